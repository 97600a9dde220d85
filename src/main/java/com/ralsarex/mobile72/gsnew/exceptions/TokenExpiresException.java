/*
 * Checked exception with a fixed message, carrying no code, cause or other detail.
 */
package com.ralsarex.mobile72.gsnew.exceptions;

/**
 * 登录凭证过期
 */
public class TokenExpiresException extends Exception {

	private static final long serialVersionUID = 2297451283610935530L;

	public TokenExpiresException() {
		super("token expires");
	}
}
