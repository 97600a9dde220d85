/*
 * Converts the "msglist" array of a JSON reply into SchoolNews objects using
 * SchoolNews.fromJsonObject. The array length becomes the count returned by getCount.
 */
package com.ralsarex.mobile72.gsnew.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListSchoolNewResult extends BaseData {
	private static final long serialVersionUID = 1099884431819251403L;
	private int mCount;
	private List<SchoolNews> mSchoolNews;
	
	
	/**
	 * Order matches the array; any element that is not a JSON object throws JSONException and no
	 * partial list is returned.
	 */
	public static ListSchoolNewResult fromJsonObject(JSONObject jsonObject) throws JSONException {
		JSONArray jsonArr = jsonObject.getJSONArray("msglist");
		ListSchoolNewResult lsr = new ListSchoolNewResult();
		int len = jsonArr.length();
		lsr.mSchoolNews = new ArrayList<SchoolNews>(len);
		for (int i = 0; i < len; i++) {
			lsr.mSchoolNews.add(SchoolNews.fromJsonObject(jsonArr.getJSONObject(i)));
		}
		lsr.mCount = len;
		return lsr;
	}

	public int getCount() {
		return mCount;
	}

	public List<SchoolNews> getSchoolNews() {
		return mSchoolNews;
	}

}
