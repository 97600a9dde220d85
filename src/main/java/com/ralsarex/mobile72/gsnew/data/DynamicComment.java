/*
 * Holds one comment on a post and builds it from a server JSON object or from a local table row.
 * Getter pairs in camelCase and underscore form return the same fields, and nothing can be changed
 * after building, since the class has no setters.
 */
package com.ralsarex.mobile72.gsnew.data;

import android.database.Cursor;

import org.json.JSONObject;

/**
 * 动态的一条评论（getDynamicCommentList 返回的 dynamicCommentList 项，本地存于 T_DYNAMIC_COMMENT 表）。
 * 字段名即 JSON 键名（Gson 的 DynamicCommentResult 同样按字段名读取）。
 */
public class DynamicComment {

	// 本地表的行 id，服务器数据为 0
	private long _id;
	/**
	 * Server id of the comment itself, separate from the local row id _id.
	 */
	private long comment_id;
	/**
	 * Id of the post the comment is under.
	 */
	private long dynamic_id;
	private long sender_id;
	private String sender_name;
	private String sender_nickname;
	private String content;
	private String user_avatar;
	private String update_time;

	/**
	 * Builds a comment from one JSON item, and _id stays 0. Missing keys give 0 for ids and an
	 * empty string for text instead of throwing.
	 */
	public static DynamicComment fromJsonObject(JSONObject obj) {
		DynamicComment comment = new DynamicComment();
		comment.comment_id = obj.optLong("comment_id");
		comment.dynamic_id = obj.optLong("dynamic_id");
		comment.sender_id = obj.optLong("sender_id");
		comment.sender_name = obj.optString("sender_name");
		comment.sender_nickname = obj.optString("sender_nickname");
		comment.content = obj.optString("content");
		comment.user_avatar = obj.optString("user_avatar");
		comment.update_time = obj.optString("update_time");
		return comment;
	}

	/**
	 * 读取 T_DYNAMIC_COMMENT 表当前行。
	 */
	public static DynamicComment fromCursor(Cursor cursor) {
		// Maps renamed columns onto the JSON-named fields: comment_content into content,
		// sender_avatar into user_avatar and send_time into update_time. The cursor must already
		// be on a row.
		DynamicComment comment = new DynamicComment();
		comment._id = cursor.getLong(cursor.getColumnIndex("_id"));
		comment.comment_id = cursor.getLong(cursor.getColumnIndex("comment_id"));
		comment.dynamic_id = cursor.getLong(cursor.getColumnIndex("dynamic_id"));
		comment.sender_id = cursor.getLong(cursor.getColumnIndex("sender_id"));
		comment.sender_name = cursor.getString(cursor.getColumnIndex("sender_name"));
		comment.sender_nickname = cursor.getString(cursor.getColumnIndex("sender_nickname"));
		comment.content = cursor.getString(cursor.getColumnIndex("comment_content"));
		comment.user_avatar = cursor.getString(cursor.getColumnIndex("sender_avatar"));
		comment.update_time = cursor.getString(cursor.getColumnIndex("send_time"));
		return comment;
	}

	public long get_id() {
		return _id;
	}

	public long getCommentId() {
		return comment_id;
	}

	public long getDynamicId() {
		return dynamic_id;
	}

	public long getSenderId() {
		return sender_id;
	}

	public String getSenderName() {
		return sender_name;
	}

	public String getSender_name() {
		return sender_name;
	}

	public String getSenderNickname() {
		return sender_nickname;
	}

	public String getCommentContent() {
		return content;
	}

	public String getContent() {
		return content;
	}

	public String getUserAvatar() {
		return user_avatar;
	}

	public String getUser_avatar() {
		return user_avatar;
	}

	public String getUpdateTime() {
		return update_time;
	}

	public String getUpdate_time() {
		return update_time;
	}
}
