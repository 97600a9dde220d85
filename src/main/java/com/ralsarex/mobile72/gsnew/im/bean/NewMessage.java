/*
 * Parses a chat message into sender, content, content type, timestamp and group id through
 * fromJson; the nested From holds the sender's id and name.
 */
package com.ralsarex.mobile72.gsnew.im.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * type 为 "message" 的消息：
 * {"type":"message","from":{"id":7,"name":"..."},"contentType":"txt","content":"...",
 * "timestamp":毫秒,"groupId":0}。groupId 为 0 或 -1 是单聊，否则是群消息。
 */
public class NewMessage {

	/**
	 * 发送者
	 */
	public static class From {
		private long id;
		private String name;

		public long getId() {
			return id;
		}

		public String getName() {
			return name;
		}
	}

	private From from;
	private String content;
	private String contentType;
	private long timestamp;
	private long groupId;

	public From getFrom() {
		return from;
	}

	public String getContent() {
		return content;
	}

	public String getContentType() {
		return contentType;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public long getGroupId() {
		return groupId;
	}

	public static NewMessage fromJson(String json) throws JSONException {
		JSONObject obj = new JSONObject(json);
		NewMessage msg = new NewMessage();
		// from, its id, content, contentType and timestamp are required and throw JSONException
		// when absent; the sender's name may be missing and becomes empty.
		JSONObject fromObj = obj.getJSONObject("from");
		msg.from = new From();
		msg.from.id = fromObj.getLong("id");
		msg.from.name = fromObj.optString("name");
		msg.content = obj.getString("content");
		msg.contentType = obj.getString("contentType");
		msg.timestamp = obj.getLong("timestamp");
		// A missing groupId reads 0, which the rule above treats as a one-to-one chat.
		msg.groupId = obj.optLong("groupId", 0);
		return msg;
	}
}
