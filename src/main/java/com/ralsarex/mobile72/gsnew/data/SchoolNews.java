/*
 * Represents a school news item: id, title and time, plus content, image URL and author for the
 * detail view. fromJsonObject parses one list entry. fromDetailJsonObject parses the "msglist"
 * array of a detail reply. fromCursor restores an item from a serialized blob.
 */
package com.ralsarex.mobile72.gsnew.data;

import android.database.Cursor;

import com.ralsarex.mobile72.gsnew.utils.SerializableUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 校园新闻
 * 
 */
public class SchoolNews extends BaseData {

	private static final long serialVersionUID = 4853922838201367871L;

	private long id;
	private String title;
	private String time;
	private String content;
	private String imageUrl;
	private String author;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * List form: reads only id, title and time, leaving content, image URL and author null.
	 */
	public static SchoolNews fromJsonObject(JSONObject obj) throws JSONException {
		SchoolNews news = new SchoolNews();
		news.id = obj.getLong("news_id");
		news.title = obj.getString("news_name");
		news.time = obj.getString("insert_time");
		return news;
	}

	/**
	 * Throws JSONException when "msglist" is empty. Each pass replaces the previous object, so the
	 * result is built from the last element; with three entries, the third is returned.
	 */
	public static SchoolNews fromDetailJsonObject(JSONObject obj) throws JSONException {
		JSONArray arr = obj.getJSONArray("msglist");
		int size = arr.length();
		if (size <= 0) {
			throw new JSONException("size=0");
		}
		SchoolNews news = null;
		for (int i = 0; i < size; ++i) {
			news = new SchoolNews();

			obj = arr.getJSONObject(i);

			news.id = obj.getLong("news_id");
			news.title = obj.getString("news_name");
			news.time = obj.getString("insert_time");
			news.content = obj.getString("news_content");
			news.imageUrl = obj.getString("image_url");
			news.author = obj.getString("user_name");
		}

		return news;
	}

	/**
	 * Deserializes the blob in the "school_news" column through SerializableUtils.formBytes. A
	 * missing column makes getColumnIndexOrThrow throw IllegalArgumentException.
	 */
	public static SchoolNews fromCursor(Cursor cursor) {
		byte[] data = cursor.getBlob(cursor.getColumnIndexOrThrow("school_news"));
		return SerializableUtils.formBytes(data);
	}

}
