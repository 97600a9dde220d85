/*
 * Serializable comment record holding an id, text, time string and the writing User.
 */
package com.ralsarex.mobile72.gsnew.data.shequ;

import java.io.Serializable;

public class Comment_sq implements Serializable{

	private static final long serialVersionUID = 8287131525782474307L;
	public long comment_id;
	public String text;
	public String time;
	public User user;
	

}
