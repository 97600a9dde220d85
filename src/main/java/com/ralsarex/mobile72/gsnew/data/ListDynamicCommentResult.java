/*
 * Reads the "dynamicCommentList" array of a JSON reply and converts each element with
 * DynamicComment.fromJsonObject, keeping array order. getCount returns the array length and
 * getDynamicComments the parsed list.
 */
package com.ralsarex.mobile72.gsnew.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListDynamicCommentResult extends BaseData {
	private static final long serialVersionUID = 386873696382290804L;

	private int mCount;
	private List<DynamicComment> mComments;
	
	/**
	 * A missing key or a non-object element throws JSONException; an empty array yields an empty
	 * list and a count of 0.
	 */
	public static ListDynamicCommentResult fromJsonObject(JSONObject jsonObject) throws JSONException {
		JSONArray jsonArr = jsonObject.getJSONArray("dynamicCommentList");
		int len = jsonArr.length();
		ListDynamicCommentResult lsr = new ListDynamicCommentResult();
		lsr.mComments = new ArrayList<DynamicComment>(len);
		for (int i = 0; i < len; i++) {
			JSONObject object = jsonArr.getJSONObject(i);
			DynamicComment comment = DynamicComment.fromJsonObject(object);
			lsr.mComments.add(comment);
		}
		lsr.mCount = len;
		return lsr;
	}

	public int getCount() {
		return mCount;
	}

	public List<DynamicComment> getDynamicComments() {
		return mComments;
	}

}
