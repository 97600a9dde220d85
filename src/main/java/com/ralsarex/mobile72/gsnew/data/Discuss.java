/*
 * One class discussion post, parsed from JSON or restored from a database row. A single JSON
 * object carries both the post and, under o_-prefixed keys, the post it forwards. Every JSON
 * parser therefore goes through the private prefix-based reader, and fromDetailJsonObject runs
 * that reader twice on the same object. From a cursor, the post and its forwarded post come from
 * two separate serialized columns.
 */
package com.ralsarex.mobile72.gsnew.data;

import java.util.Date;

import android.database.Cursor;

import com.ralsarex.mobile72.gsnew.utils.SerializableUtils;

import org.json.JSONObject;

/**
 * 班级微博（getdiscusslist 返回的 msglist 项 / getdiscussdetail 的应答）。
 * <p>
 * 同一个 JSON 对象既含本条微博（msg_id、username……），也含被转发的原微博（o_ 前缀的键，o_id 为 0 表示没有转发）。
 * 本地以序列化形式存于 discuss 表，原微博另存在 forwarded_discuss 列。
 */
public class Discuss extends BaseData {
	private static final long serialVersionUID = -5640425812254913640L;

	private long id;
	private String userName;
	private String avatarUrl;
	private String content;
	private String imageUrl;
	// 发表时间（服务器给出毫秒数）
	private Date createdAt;
	// 来源，如“来自Android客户端”
	private String source;
	private int commentCount;
	private int forwardCount;
	/**
	 * Set only by fromDetailJsonObject, fromCursor or the setter; the public fromJsonObject leaves
	 * it null.
	 */
	private Discuss forwardedDiscuss;

	public static Discuss fromJsonObject(JSONObject obj) {
		return fromJsonObject(obj, "");
	}

	/**
	 * 读取同一对象中被转发的原微博（o_ 前缀的键）。
	 */
	public static Discuss fromForForwardJsonObject(JSONObject obj) {
		return fromJsonObject(obj, "o_");
	}

	/**
	 * 微博详情：本条微博及其转发的原微博。
	 */
	public static Discuss fromDetailJsonObject(JSONObject obj) {
		Discuss discuss = fromJsonObject(obj);
		// The forwarded post is created even when o_id is 0, so callers detect a missing forward
		// by its id being 0 rather than by null.
		discuss.forwardedDiscuss = fromForForwardJsonObject(obj);
		return discuss;
	}

	private static Discuss fromJsonObject(JSONObject obj, String prefix) {
		Discuss discuss = new Discuss();
		// The main post's id key is msg_id while the forwarded post's is o_id, so the prefix alone
		// cannot form it; prefix "" reads msg_id and "o_" reads o_id.
		discuss.id = obj.optLong(prefix.length() == 0 ? "msg_id" : prefix + "id");
		discuss.userName = obj.optString(prefix + "username");
		discuss.avatarUrl = obj.optString(prefix + "avatar_url");
		discuss.content = obj.optString(prefix + "content");
		discuss.imageUrl = obj.optString(prefix + "image_url");
		// A missing created_at gives 0, which becomes the epoch, not null.
		discuss.createdAt = new Date(obj.optLong(prefix + "created_at"));
		discuss.source = obj.optString(prefix + "source");
		discuss.commentCount = obj.optInt(prefix + "comment_count");
		discuss.forwardCount = obj.optInt(prefix + "forward_count");
		return discuss;
	}

	/**
	 * 读取 discuss 表当前行；数据无法反序列化时返回 null。
	 */
	public static Discuss fromCursor(Cursor cursor) {
		Discuss discuss = SerializableUtils.formBytes(cursor.getBlob(cursor.getColumnIndex("discuss")));
		if (discuss != null) {
			// Read only when the main post deserialized; this column can itself yield null,
			// leaving no forwarded post.
			discuss.forwardedDiscuss = SerializableUtils.formBytes(cursor.getBlob(cursor.getColumnIndex("forwarded_discuss")));
		}
		return discuss;
	}

	public long getId() {
		return id;
	}

	public String getUserName() {
		return userName;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public String getContent() {
		return content;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public Date getCreatedAt() {
		return createdAt;
	}

	public String getSource() {
		return source;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public int getForwardCount() {
		return forwardCount;
	}

	public Discuss getForwardedDiscuss() {
		return forwardedDiscuss;
	}

	public void setForwardedDiscuss(Discuss forwardedDiscuss) {
		this.forwardedDiscuss = forwardedDiscuss;
	}
}
