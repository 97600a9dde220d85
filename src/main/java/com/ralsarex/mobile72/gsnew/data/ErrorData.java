/*
 * Carries an exception as a BaseData; the exception is set in the constructor and has no setter.
 */
package com.ralsarex.mobile72.gsnew.data;

public class ErrorData extends BaseData {
	private static final long serialVersionUID = 3926401401041911327L;

	private Exception mException;

	public ErrorData(Exception e) {
		mException = e;
	}

	public Exception getException() {
		return mException;
	}
}
