/*
 * Sends the same command requests to a different default endpoint. Request building and response
 * checks are inherited unchanged, and auth stays on unless passed as false.
 */
package com.ralsarex.mobile72.gsnew.task;

import android.os.Bundle;

public abstract class BaseXXTRequestTask<T> extends BaseApiRequestTask<T> {


	public BaseXXTRequestTask(Bundle params) {
		super("http://school-terminal.example:8081/xxtbus5/terminal/terminal.do", params);
	}
	public BaseXXTRequestTask(boolean needAuth, Bundle params) {
	
		super("http://school-terminal.example:8081/xxtbus5/terminal/terminal.do", needAuth,
				params);
	}

	/**
	 * Same as the parent's (url, params) constructor, with auth on.
	 */
	public BaseXXTRequestTask(String url, Bundle params) {
		super(url, true, params);
	}
	
}
