/*
 * Folds code and info into one message, e.g. 500 and Error give "500 Error".
 */
package com.ralsarex.mobile72.gsnew.exceptions;

/**
 * 服务器异常（HTTP 状态码不是 200）
 */
public class ServerException extends Exception {

	private static final long serialVersionUID = -2683127930216523432L;

	public ServerException(int code, String info) {
		super(code + " " + info);
	}
}
