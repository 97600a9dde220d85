/*
 * Read-only contact built either from a JSON object, by FriendList, or from a database cursor.
 * Only the cursor path fills contactType, so contacts from JSON keep it at 0.
 */
package com.ralsarex.mobile72.gsnew.im.bean;

import android.database.Cursor;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天联系人：服务器 friends 消息里的一项，也是 Ws 联系人表的一行。
 * contactType：1 好友，2 同班同学。
 */
public class Contact implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private String name;
	private int type;
	private int status;
	private long groupId;
	private String groupName;
	private String avatarUrl;
	private int contactType;

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public int getStatus() {
		return status;
	}

	public long getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public int getContactType() {
		return contactType;
	}

	/**
	 * Package-private and used when parsing lists in this package; id and name are required and
	 * throw JSONException when absent.
	 */
	static Contact fromJsonObject(JSONObject obj) throws JSONException {
		Contact c = new Contact();
		c.id = obj.getLong("id");
		c.name = obj.getString("name");
		// Optional fields fall back to 0 for numbers and to an empty string for text, so a groupId
		// of 0 can mean absent.
		c.type = obj.optInt("type");
		c.status = obj.optInt("status");
		c.groupId = obj.optLong("groupId");
		c.groupName = obj.optString("groupName");
		c.avatarUrl = obj.optString("avatarUrl");
		return c;
	}

	public static Contact fromCursor(Cursor cursor) {
		Contact c = new Contact();
		// Every column is required: a cursor missing any of them throws IllegalArgumentException
		// instead of returning defaults.
		c.id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
		c.name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
		c.type = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
		c.status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
		c.groupId = cursor.getLong(cursor.getColumnIndexOrThrow("group_id"));
		c.groupName = cursor.getString(cursor.getColumnIndexOrThrow("group_name"));
		c.avatarUrl = cursor.getString(cursor.getColumnIndexOrThrow("avatar_url"));
		c.contactType = cursor.getInt(cursor.getColumnIndexOrThrow("contact_type"));
		return c;
	}
}
