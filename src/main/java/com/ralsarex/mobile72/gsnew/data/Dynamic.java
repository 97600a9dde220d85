/*
 * Holds one class-feed post and builds it either from a server JSON object or from the current row
 * of a local table cursor. The two factories fill the same fields, but each reads them from
 * differently named sources. After construction only the like count and the like flag have
 * setters, so those are the only values a screen can change in place. Many fields have two
 * getters, a camelCase one and an underscore one, and both return the same value.
 */
package com.ralsarex.mobile72.gsnew.data;

import android.database.Cursor;

import org.json.JSONObject;

/**
 * 班级动态（getDynamicList 返回的 dynamicList 项，本地存于 T_DYNAMIC 表）。
 * <p>
 * 同一份数据有两套读法：DynamicListActivity 等用 getDynamicId/getSenderName 等，DynamicFragment3 等
 * 用 Gson（DynamicResult）按字段名读取后用 getSender_name/getLike_count 等。字段名即 JSON 键名。
 */
public class Dynamic {

	// 本地表的行 id，服务器数据为 0
	private long _id;
	/**
	 * Server id of the post. It is filled from the "id" JSON key or from the "dynamic_id" column,
	 * and it is returned both as a long by getDynamicId and as text by getId.
	 */
	private long id;
	private long sender_id;
	// 发送人类型：1 教师，3 家长
	private String sender_type;
	private String sender_name;
	private String sender_nickname;
	private String content;
	// 语音附件："秒数,地址" 或地址，多个用逗号分隔
	private String audio_attachment;
	// 图片附件地址，多个用逗号分隔
	private String image_attachment;
	private String video_attachment;
	private String dynamic_type;
	private String update_time;
	private String user_avatar;
	private String voice_length;
	private int like_count;
	private int reply_count;
	// 1 = 当前用户已点赞
	private int like_flag;
	// 收藏 id，为空表示未收藏
	private String favId;

	/**
	 * Builds a post from one server JSON item and leaves _id at 0 and favId null, because neither
	 * is read here. Missing keys do not throw: optLong and optInt give 0 and optString gives an
	 * empty string. A reply without like_count therefore yields a post with 0 likes.
	 */
	public static Dynamic fromJsonObject(JSONObject obj) {
		Dynamic dynamic = new Dynamic();
		dynamic.id = obj.optLong("id");
		dynamic.sender_id = obj.optLong("sender_id");
		dynamic.sender_type = obj.optString("sender_type");
		dynamic.sender_name = obj.optString("sender_name");
		dynamic.sender_nickname = obj.optString("sender_nickname");
		dynamic.content = obj.optString("content");
		dynamic.audio_attachment = obj.optString("audio_attachment");
		dynamic.image_attachment = obj.optString("image_attachment");
		dynamic.video_attachment = obj.optString("video_attachment");
		dynamic.dynamic_type = obj.optString("dynamic_type");
		dynamic.update_time = obj.optString("update_time");
		dynamic.user_avatar = obj.optString("user_avatar");
		dynamic.voice_length = obj.optString("voice_length");
		dynamic.like_count = obj.optInt("like_count");
		dynamic.reply_count = obj.optInt("reply_count");
		dynamic.like_flag = obj.optInt("like_flag");
		return dynamic;
	}

	/**
	 * 读取 T_DYNAMIC 表当前行。
	 */
	public static Dynamic fromCursor(Cursor cursor) {
		// Reads the same fields from columns whose names differ from the JSON keys:
		// dynamic_content goes into content, the three *_attachment_path columns go into the
		// attachments, and send_time goes into update_time. The cursor must already point at a
		// row, and favId is not read, so it stays null.
		Dynamic dynamic = new Dynamic();
		dynamic._id = cursor.getLong(cursor.getColumnIndex("_id"));
		dynamic.id = cursor.getLong(cursor.getColumnIndex("dynamic_id"));
		dynamic.sender_id = cursor.getLong(cursor.getColumnIndex("sender_id"));
		dynamic.sender_type = cursor.getString(cursor.getColumnIndex("sender_type"));
		dynamic.sender_name = cursor.getString(cursor.getColumnIndex("sender_name"));
		dynamic.sender_nickname = cursor.getString(cursor.getColumnIndex("sender_nickname"));
		dynamic.content = cursor.getString(cursor.getColumnIndex("dynamic_content"));
		dynamic.audio_attachment = cursor.getString(cursor.getColumnIndex("audio_attachment_path"));
		dynamic.image_attachment = cursor.getString(cursor.getColumnIndex("image_attachment_path"));
		dynamic.video_attachment = cursor.getString(cursor.getColumnIndex("video_attachment_path"));
		dynamic.dynamic_type = cursor.getString(cursor.getColumnIndex("dynamic_type"));
		dynamic.update_time = cursor.getString(cursor.getColumnIndex("send_time"));
		dynamic.user_avatar = cursor.getString(cursor.getColumnIndex("user_avatar"));
		dynamic.voice_length = cursor.getString(cursor.getColumnIndex("voice_length"));
		dynamic.like_count = cursor.getInt(cursor.getColumnIndex("like_count"));
		dynamic.reply_count = cursor.getInt(cursor.getColumnIndex("reply_count"));
		dynamic.like_flag = cursor.getInt(cursor.getColumnIndex("like_flag"));
		return dynamic;
	}

	public long get_id() {
		return _id;
	}

	public long getDynamicId() {
		return id;
	}

	/**
	 * Text form of the server id; for example, 1025 becomes "1025", and a post built without an id
	 * gives "0".
	 */
	public String getId() {
		return String.valueOf(id);
	}

	public long getSenderId() {
		return sender_id;
	}

	public long getSender_id() {
		return sender_id;
	}

	public String getSenderType() {
		return sender_type;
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

	public String getDynamicContent() {
		return content;
	}

	public String getContent() {
		return content;
	}

	public String getAudioAttachmentUrl() {
		return audio_attachment;
	}

	public String getImageAttachmentUrl() {
		return image_attachment;
	}

	public String getImage_attachment() {
		return image_attachment;
	}

	public String getVideoAttachmentUrl() {
		return video_attachment;
	}

	public String getDynamicType() {
		return dynamic_type;
	}

	public String getUpdateTime() {
		return update_time;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public String getUserAvatar() {
		return user_avatar;
	}

	public String getUser_avatar() {
		return user_avatar;
	}

	public String getVoiceLength() {
		return voice_length;
	}

	public int getLikeCount() {
		return like_count;
	}

	public int getLike_count() {
		return like_count;
	}

	/**
	 * Lets the like count change in place without rebuilding the whole post.
	 */
	public void setLike_count(int like_count) {
		this.like_count = like_count;
	}

	public int getReplyCount() {
		return reply_count;
	}

	public int getLikeFlag() {
		return like_flag;
	}

	public int getLike_flag() {
		return like_flag;
	}

	public void setLike_flag(int like_flag) {
		this.like_flag = like_flag;
	}

	/**
	 * Neither factory sets favId, so a post built by them reports null here.
	 */
	public String getFavId() {
		return favId;
	}
}
