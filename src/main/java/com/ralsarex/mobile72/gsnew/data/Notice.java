/*
 * Holds one system notice and builds it in one of three ways: from a JSON item, from a table row,
 * or as a blank ready for storage. The JSON path starts from the blank, so a notice from the
 * server is unread. User id and read status have no setters and are set only by the factories, so
 * a changed read state needs a new object built from the row.
 */
package com.ralsarex.mobile72.gsnew.data;

import android.database.Cursor;

import org.json.JSONObject;

/**
 * 系统通知（getNotice 返回的 getNotice 项），本地存于 T_NOTICE 表。
 */
public class Notice {

	private long noticeId;
	private long userId;
	private String noticeTitle;
	private String noticeContent;
	private String noticeTime;
	// "0" 未读，"1" 已读
	private String readStatus;

	/**
	 * 各字段都有值（空串、0、未读）的新通知，可直接存入数据库。
	 */
	public static Notice getFilledEntity() {
		Notice notice = new Notice();
		notice.noticeTitle = "";
		notice.noticeContent = "";
		notice.noticeTime = "";
		notice.readStatus = "0";
		return notice;
	}

	/**
	 * Overwrites id, title, content and time from JSON, where missing text gives an empty string.
	 * readStatus stays "0" and userId stays 0, because the reply is not read for them.
	 */
	public static Notice fromJsonObject(JSONObject obj) {
		Notice notice = getFilledEntity();
		notice.noticeId = obj.optLong("noticeId");
		notice.noticeTitle = obj.optString("noticeTitle");
		notice.noticeContent = obj.optString("noticeContent");
		notice.noticeTime = obj.optString("noticeTime");
		return notice;
	}

	/**
	 * 读取 T_NOTICE 表当前行。
	 */
	public static Notice fromCursor(Cursor cursor) {
		// Starts from a plain Notice rather than the blank, because every field is taken from the
		// row, including read status and user id.
		Notice notice = new Notice();
		notice.noticeId = cursor.getLong(cursor.getColumnIndex("notice_id"));
		notice.userId = cursor.getLong(cursor.getColumnIndex("user_id"));
		notice.noticeTitle = cursor.getString(cursor.getColumnIndex("notice_title"));
		notice.noticeContent = cursor.getString(cursor.getColumnIndex("notice_content"));
		notice.noticeTime = cursor.getString(cursor.getColumnIndex("notice_time"));
		notice.readStatus = cursor.getString(cursor.getColumnIndex("read_status"));
		return notice;
	}

	public long getNoticeId() {
		return noticeId;
	}

	public void setNoticeId(long noticeId) {
		this.noticeId = noticeId;
	}

	public long getUserId() {
		return userId;
	}

	public String getNoticeTitle() {
		return noticeTitle;
	}

	public void setNoticeTitle(String noticeTitle) {
		this.noticeTitle = noticeTitle;
	}

	public String getNoticeContent() {
		return noticeContent;
	}

	public void setNoticeContent(String noticeContent) {
		this.noticeContent = noticeContent;
	}

	public String getNoticeTime() {
		return noticeTime;
	}

	public void setNoticeTime(String noticeTime) {
		this.noticeTime = noticeTime;
	}

	public String getReadStatus() {
		return readStatus;
	}
}
