/*
 * Converts the "msglist" array of a JSON reply into Image objects via Image.fromJsonObject and
 * keeps their number. getCount and getImages expose the parsed values.
 */
package com.ralsarex.mobile72.gsnew.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListImageResult extends BaseData {
	private static final long serialVersionUID = -2551181564265276030L;

	private int mCount;
	private List<Image> mImages;
	
	/**
	 * Elements are parsed in order; a non-object element throws JSONException and aborts the whole
	 * list.
	 */
	public static ListImageResult fromJsonObject(JSONObject jsonObject) throws JSONException {
		JSONArray jsonArr = jsonObject.getJSONArray("msglist");
		int len = jsonArr.length();
		ListImageResult lmr = new ListImageResult();
		lmr.mImages = new ArrayList<Image>(len);
		for (int i = 0; i < len; i++) {
			lmr.mImages.add(Image.fromJsonObject(jsonArr.getJSONObject(i)));
		}
		lmr.mCount = len;
		return lmr;
	}

	public int getCount() {
		return mCount;
	}

	public List<Image> getImages() {
		return mImages;
	}
}
