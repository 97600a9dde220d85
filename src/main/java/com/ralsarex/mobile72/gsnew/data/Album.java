/*
 * One album, built either from a JSON object or by deserializing the album blob of a database row.
 * fromJsonObject uses opt getters, so a missing key gives 0 or an empty string rather than an
 * exception.
 */
package com.ralsarex.mobile72.gsnew.data;

import java.io.Serializable;

import android.database.Cursor;

import com.ralsarex.mobile72.gsnew.utils.SerializableUtils;

import org.json.JSONObject;

/**
 * 相册（getalbums 返回的 msglist 项），本地以序列化形式存于 album 表。
 */
public class Album implements Serializable {
	/**
	 * Must stay unchanged, or blobs already stored in the album table no longer deserialize.
	 */
	private static final long serialVersionUID = 1592765830471249960L;

	private long aid;
	// 相册所有者（个人相册）的用户 id
	private long uid;
	private String name;
	// 封面图片地址
	private String url;

	public static Album fromJsonObject(JSONObject obj) {
		Album album = new Album();
		album.aid = obj.optLong("aid");
		album.uid = obj.optLong("uid");
		album.name = obj.optString("name");
		album.url = obj.optString("url");
		return album;
	}

	/**
	 * 读取 album 表当前行。
	 */
	public static Album fromCursor(Cursor cursor) {
		// The cursor must sit on a row that has an album column, since getColumnIndex returns -1
		// when the column is absent.
		return SerializableUtils.formBytes(cursor.getBlob(cursor.getColumnIndex("album")));
	}

	public long getAid() {
		return aid;
	}

	public long getUid() {
		return uid;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}
}
