/*
 * Extends ErrorData with an integer error type. The exception constructor leaves the type at 0;
 * the int constructor passes a null exception up and stores the given type, such as ERROR_NETWORK.
 */
package com.ralsarex.mobile72.gsnew.data;

public class RemoteErrorData extends ErrorData {

	private static final long serialVersionUID = 8210549516392211676L;

	public static final int ERROR_NETWORK = 1;

	private int mErrorType = 0;

	public RemoteErrorData(Exception e) {
		super(e);
	}

	public RemoteErrorData(int errorType) {
		super(null);
		mErrorType = errorType;
	}

	public int getErrorType() {
		return mErrorType;
	}

	public void setErrorType(int type) {
		this.mErrorType = type;
	}
}
