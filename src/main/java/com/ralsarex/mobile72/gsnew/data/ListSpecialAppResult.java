/*
 * Parses a reply with a status code, a description and, on success, an "applist" array. Each entry
 * becomes a SpecialAppInfo with id, name, icon, url and package name. The list and count are
 * filled only for status 1.
 */
package com.ralsarex.mobile72.gsnew.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListSpecialAppResult extends BaseData {
	private static final long serialVersionUID = -3962276228550671074L;

	private List<SpecialAppInfo> mSpecialList ;
	private int mCount;
	private int result ;
	private String desc ;
	
	public static ListSpecialAppResult fromJsonObject(JSONObject jsonObject)
			throws JSONException {
		ListSpecialAppResult logResult = new ListSpecialAppResult();
		// A reply lacking an integer "result" or a "desc" string throws JSONException here.
		logResult.setResult(jsonObject.getInt("result"));
		logResult.setDesc(jsonObject.getString("desc"));
		// Any other result value returns early in effect: mSpecialList stays null and mCount 0.
		if (jsonObject.getInt("result") == 1) {
			JSONArray jsonArr = jsonObject.getJSONArray("applist");
			int len = jsonArr.length();
			logResult.mSpecialList = new ArrayList<SpecialAppInfo>(len);
			for (int i = 0; i < len; i++) {
				JSONObject object = jsonArr.getJSONObject(i);
				SpecialAppInfo appinfo = new SpecialAppInfo();
				// Missing app fields become empty strings via optString, so incomplete entries are
				// still added.
				appinfo.setAppid(object.optString("appid"));
				appinfo.setAppname(object.optString("appname"));
				appinfo.setAppicon(object.optString("appicon"));
				appinfo.setAppurl(object.optString("appurl"));
				// The JSON key "apppackagename" feeds the apppackname property.
				appinfo.setApppackname(object.optString("apppackagename"));

				logResult.mSpecialList.add(appinfo);
			}
			logResult.mCount = len;
			return logResult;
		}

		return logResult;
	}

	public List<SpecialAppInfo> getmSpecialList() {
		return mSpecialList;
	}

	public void setmSpecialList(List<SpecialAppInfo> mSpecialList) {
		this.mSpecialList = mSpecialList;
	}

	public int getmCount() {
		return mCount;
	}

	public void setmCount(int mCount) {
		this.mCount = mCount;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
