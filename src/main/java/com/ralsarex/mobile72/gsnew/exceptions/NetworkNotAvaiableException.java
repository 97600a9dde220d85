/*
 * Checked exception carrying a fixed message and no cause or extra data.
 */
package com.ralsarex.mobile72.gsnew.exceptions;

/**
 * 网络不可用
 */
public class NetworkNotAvaiableException extends Exception {

	private static final long serialVersionUID = -6373862932271581796L;

	public NetworkNotAvaiableException() {
		super("network not avaiable");
	}
}
