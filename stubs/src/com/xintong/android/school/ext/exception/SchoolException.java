/*
 * Stand-in for the school platform SDK (com.xintong.android.school.ext), a closed library that no
 * registry serves: the error its calls throw, carrying the server's (or the transport's) message.
 */
package com.xintong.android.school.ext.exception;

public class SchoolException extends Exception {

	private static final long serialVersionUID = 2873416525412381620L;

	public SchoolException(String message) {
		super(message);
	}
}
