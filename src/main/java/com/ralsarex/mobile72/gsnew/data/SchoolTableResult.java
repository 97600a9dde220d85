/*
 * Parses the "msglist" array into Course objects in array order and sets mCount to the array
 * length. An empty array gives an empty list and a count of 0. Any course that fails to parse
 * aborts the whole result.
 */
package com.ralsarex.mobile72.gsnew.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课表实体类
 * 
 *
 */
public class SchoolTableResult extends BaseData {

	private static final long serialVersionUID = 5518204988470138481L;

	private int mCount;
	private List<Course> mCourses;

	public int getCount() {
		return mCount;
	}

	public List<Course> getCourses() {
		return mCourses;
	}

	public static SchoolTableResult fromJsonObject(JSONObject obj) throws JSONException {
		SchoolTableResult result = new SchoolTableResult();
		JSONArray arr = obj.getJSONArray("msglist");
		int size = arr.length();

		result.mCourses = new ArrayList<Course>(size);

		for (int i = 0; i < size; ++i) {
			result.mCourses.add(Course.fromJsonObject(arr.getJSONObject(i)));
		}

		result.mCount = size;
		return result;
	}
}
