/*
 * Parses a friends message into two contact lists, friends and classFriends, which start empty and
 * are filled in array order.
 */
package com.ralsarex.mobile72.gsnew.im.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * type 为 "friends" 的消息：{"type":"friends","friends":[...],"classFriends":[...]}
 */
public class FriendList {

	/**
	 * The lists are returned as they are, so callers share them and can change them.
	 */
	private List<Contact> friends = new ArrayList<Contact>();

	private List<Contact> classFriends = new ArrayList<Contact>();

	public List<Contact> getFriends() {
		return friends;
	}

	public List<Contact> getClassFriends() {
		return classFriends;
	}

	public static FriendList fromJson(String json) throws JSONException {
		JSONObject obj = new JSONObject(json);
		FriendList list = new FriendList();
		readContacts(obj.optJSONArray("friends"), list.friends);
		readContacts(obj.optJSONArray("classFriends"), list.classFriends);
		return list;
	}

	private static void readContacts(JSONArray array, List<Contact> out)
			throws JSONException {
		// An absent array leaves its list empty; one bad entry throws and aborts the whole parse.
		if (array == null) {
			return;
		}
		for (int i = 0; i < array.length(); i++) {
			out.add(Contact.fromJsonObject(array.getJSONObject(i)));
		}
	}
}
