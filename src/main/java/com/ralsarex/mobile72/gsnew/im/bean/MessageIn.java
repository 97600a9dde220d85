/*
 * Reads only the type field of an incoming message so callers can pick the matching parser.
 */
package com.ralsarex.mobile72.gsnew.im.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天服务器发来的消息，按 "type" 分发。
 */
public class MessageIn {

	public static final String KEY_TYPE = "type";

	private String type;

	public String getType() {
		return type;
	}

	public static MessageIn fromJson(String json) throws JSONException {
		JSONObject obj = new JSONObject(json);
		MessageIn in = new MessageIn();
		// getString throws when type is missing.
		in.type = obj.getString(KEY_TYPE);
		return in;
	}
}
