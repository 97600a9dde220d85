/*
 * Holds one dial group: its name, id and server-reported member count, plus the P2pDialUser list
 * parsed from "group_members". It can also be rebuilt from a serialized blob read from a database
 * cursor.
 */
package com.ralsarex.mobile72.gsnew.data;

import android.database.Cursor;

import com.ralsarex.mobile72.gsnew.utils.SerializableUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P2pDialGroup extends BaseData {
     
	private static final long serialVersionUID = -663325913986151101L;

	private String group_name;
	/**
	 * Copied as-is from "group_members_count". It can differ from mCount, which is the size of the
	 * parsed member list.
	 */
	private int group_members_count;
	private long group_id;
	
	/**
	 * Stays 0, and mList stays null, when "group_members" is absent or JSON null.
	 */
	private int mCount;
	
	private List<P2pDialUser> mList;

	public List<P2pDialUser> getList() {
		return mList;
	}

	public void setList(List<P2pDialUser> mList) {
		this.mList = mList;
	}

	public int getCount() {
		return mCount;
	}

	public static P2pDialGroup fromJsonObject(JSONObject object)
			throws JSONException {
		P2pDialGroup group = new P2pDialGroup();
		group.group_name = object.getString("group_name");
		group.group_members_count =  object.getInt("group_members_count");
		group.group_id = object.getLong("group_id");
		// isNull is also true for a missing key, so only the name, count and id are required; the
		// members array is optional.
		if(!object.isNull("group_members")){
			JSONArray array = object.getJSONArray("group_members");
			if (array != null) {
				int size = array.length();
				List<P2pDialUser> list = new ArrayList<P2pDialUser>(size);
				for (int i = 0; i < size; ++i) {
					list.add(P2pDialUser.fromJsonObject(array.getJSONObject(i)));
				}
				group.setList(list);
				group.mCount = group.getList().size();
			}
		}
		
		return group;
	}

	public long getGroup_id() {
		return group_id;
	}

	public void setGroup_id(long group_id) {
		this.group_id = group_id;
	}

	public String getGroup_name() {
		return group_name;
	}

	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}

	public int getGroup_members_count() {
		return group_members_count;
	}

	public void setGroup_members_count(int group_members_count) {
		this.group_members_count = group_members_count;
	}

	/**
	 * Reads the blob in the "P2pDialGroup" column and returns what SerializableUtils.formBytes
	 * builds from it. getColumnIndexOrThrow throws IllegalArgumentException if that column is
	 * missing.
	 */
	public static P2pDialGroup fromCursor(Cursor cursor){
		byte[] data = cursor.getBlob(cursor
				.getColumnIndexOrThrow("P2pDialGroup"));
		return SerializableUtils.formBytes(data);
	}
	
}
