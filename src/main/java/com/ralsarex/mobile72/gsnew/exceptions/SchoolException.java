/*
 * Checked exception that keeps the server's description both as its message and in mDesc for
 * getDesc.
 */
package com.ralsarex.mobile72.gsnew.exceptions;

/**
 * 服务器返回的业务错误，desc 为服务器给出的错误描述
 */
public class SchoolException extends Exception {

	private static final long serialVersionUID = 6094416310396398723L;

	private String mDesc;

	public SchoolException(String desc) {
		super(desc);
		mDesc = desc;
	}

	public String getDesc() {
		return mDesc;
	}
}
