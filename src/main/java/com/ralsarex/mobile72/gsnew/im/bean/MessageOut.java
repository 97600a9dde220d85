/*
 * Builds an outgoing JSON object field by field; json serializes whatever has been put so far.
 */
package com.ralsarex.mobile72.gsnew.im.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发往聊天服务器的消息：一个 JSON 文本帧，子类用 put 填字段。
 */
public class MessageOut {

	private JSONObject mJson = new JSONObject();

	protected void put(String key, Object value) {
		try {
			mJson.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static String json(MessageOut message) {
		return message.mJson.toString();
	}
}
