/*
 * One comment parsed from JSON with opt getters, so absent keys give 0 or empty strings. The
 * discussion variant delegates to the photo variant, so a key change in only one of the two
 * responses means the parsers must be split.
 */
package com.ralsarex.mobile72.gsnew.data;

import org.json.JSONObject;

/**
 * 一条评论：照片评论（getalbumcomment 返回的 msglist 项）或班级微博评论（getdiscusscommentlist 返回的 msglist 项）。
 * 由 CommentListAdapter 显示；id 作为翻页的 msgid。
 */
public class Comment {

	private long id;
	private String userName;
	private String content;
	private String time;

	/**
	 * 照片评论。
	 */
	public static Comment fromJsonObject(JSONObject obj) {
		Comment comment = new Comment();
		// A missing msg_id gives 0, which would then be sent as the paging msgid.
		comment.id = obj.optLong("msg_id");
		comment.userName = obj.optString("username");
		comment.content = obj.optString("content");
		comment.time = obj.optString("time");
		return comment;
	}

	/**
	 * 班级微博评论，键名与照片评论相同。
	 */
	public static Comment fromDiscussCommentJsonObject(JSONObject obj) {
		return fromJsonObject(obj);
	}

	public long getId() {
		return id;
	}

	public String getUserName() {
		return userName;
	}

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}
}
