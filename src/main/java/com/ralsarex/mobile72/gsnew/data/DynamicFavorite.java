/*
 * Holds one favorited post as a getter-only object that keeps a subset of the post fields. Unlike
 * Dynamic, it stores the post id as a String. It also carries a second id for the favorite record
 * itself, so the two ids must not be mixed up when removing a favorite.
 */
package com.ralsarex.mobile72.gsnew.data;

/**
 * 收藏的动态（Gson 按字段名读取，字段同 Dynamic）。
 */
public class DynamicFavorite {

	private String id;
	// 收藏本身的 id（删除收藏时用）
	private String fav_id;
	private String content;
	private long sender_id;
	private String sender_name;
	private String user_avatar;
	private String update_time;
	private int like_count;
	// 1 = 当前用户已点赞
	private int like_flag;
	// 图片地址，多个用逗号分隔
	private String image_attachment;

	public String getId() {
		return id;
	}

	public String getFav_id() {
		return fav_id;
	}

	public String getContent() {
		return content;
	}

	public long getSender_id() {
		return sender_id;
	}

	public String getSender_name() {
		return sender_name;
	}

	public String getUser_avatar() {
		return user_avatar;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public int getLike_count() {
		return like_count;
	}

	public int getLike_flag() {
		return like_flag;
	}

	public String getImage_attachment() {
		return image_attachment;
	}
}
