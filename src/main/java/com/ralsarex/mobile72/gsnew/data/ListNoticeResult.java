/*
 * Parses the "getNotice" array of a JSON reply into Notice objects in order and records how many
 * there were. getCount and getNotices expose the results.
 */
package com.ralsarex.mobile72.gsnew.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListNoticeResult extends BaseData {
	private static final long serialVersionUID = 386873696382290804L;

	private int mCount;
	private List<Notice> mNotices;
	
	/**
	 * A missing "getNotice" key or a non-object element throws JSONException; an empty array gives
	 * count 0 and an empty list.
	 */
	public static ListNoticeResult fromJsonObject(JSONObject jsonObject) throws JSONException {
		JSONArray jsonArr = jsonObject.getJSONArray("getNotice");
		int len = jsonArr.length();
		ListNoticeResult lsr = new ListNoticeResult();
		lsr.mNotices = new ArrayList<Notice>(len);
		for (int i = 0; i < len; i++) {
			JSONObject object = jsonArr.getJSONObject(i);
			Notice notice = Notice.fromJsonObject(object);
			lsr.mNotices.add(notice);
		}
		lsr.mCount = len;
		return lsr;
	}

	public int getCount() {
		return mCount;
	}

	public List<Notice> getNotices() {
		return mNotices;
	}
}
