/*
 * Parses the "dynamicList" array of a JSON reply into Dynamic objects in array order, recording
 * the array length as the count. It also carries a separate message string that callers set and
 * read themselves.
 */
package com.ralsarex.mobile72.gsnew.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListDynamicResult extends BaseData {
	private static final long serialVersionUID = 386873696382290804L;

	private int mCount;
	private List<Dynamic> mDynamics;
	/**
	 * Not touched by fromJsonObject, so it stays null until setMsg is called.
	 */
	private String msg;
	public static ListDynamicResult fromJsonObject(JSONObject jsonObject) throws JSONException {
		// A missing key throws JSONException; an empty array gives an empty list and count 0.
		JSONArray jsonArr = jsonObject.getJSONArray("dynamicList");
		int len = jsonArr.length();
		ListDynamicResult lsr = new ListDynamicResult();
		lsr.mDynamics = new ArrayList<Dynamic>(len);
		for (int i = 0; i < len; i++) {
			JSONObject object = jsonArr.getJSONObject(i);
			Dynamic dynamic = Dynamic.fromJsonObject(object);
			lsr.mDynamics.add(dynamic);
		}
		lsr.mCount = len;
		return lsr;
	}

	public int getCount() {
		return mCount;
	}

	public List<Dynamic> getDynamics() {
		return mDynamics;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	

}
