/*
 * Parses an error message's numeric code and text with fromJson.
 */
package com.ralsarex.mobile72.gsnew.im.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * type 为 "error" 的消息：{"type":"error","code":401,"message":"..."}
 */
public class AuthError {

	private int errorCode;

	private String erroMessage;

	public int getErrorCode() {
		return errorCode;
	}

	public String getErroMessage() {
		return erroMessage;
	}

	public static AuthError fromJson(String json) throws JSONException {
		JSONObject obj = new JSONObject(json);
		AuthError error = new AuthError();
		// getInt throws when code is missing, while a missing message becomes an empty string.
		error.errorCode = obj.getInt("code");
		error.erroMessage = obj.optString("message");
		return error;
	}
}
