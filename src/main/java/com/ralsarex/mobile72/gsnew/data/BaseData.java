/*
 * Common serializable base for data objects; its toString only calls Object's, unless a subclass
 * such as Account overrides it.
 */
package com.ralsarex.mobile72.gsnew.data;

import java.io.Serializable;

public class BaseData implements Serializable {
	private static final long serialVersionUID = -3315314175507739235L;

	@Override
	public String toString() {
		return super.toString();
	}
}
