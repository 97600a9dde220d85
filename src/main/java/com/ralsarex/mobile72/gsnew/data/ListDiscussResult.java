/*
 * Builds a list of Discuss objects from the "msglist" array of a JSON reply, attaching to each one
 * a second Discuss parsed from the same element for its forwarded content. The count is the array
 * length and is read through getCount alongside getDiscusses.
 */
package com.ralsarex.mobile72.gsnew.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListDiscussResult extends BaseData {
	private static final long serialVersionUID = 386873696382290804L;

	private int mCount;
	private List<Discuss> mDiscussList;

	public static ListDiscussResult fromJsonObject(JSONObject jsonObject)
			throws JSONException {
		JSONArray jsonArr = jsonObject.getJSONArray("msglist");
		int len = jsonArr.length();
		ListDiscussResult lsr = new ListDiscussResult();
		lsr.mDiscussList = new ArrayList<Discuss>(len);
		for (int i = 0; i < len; i++) {
			JSONObject object = jsonArr.getJSONObject(i);
			Discuss discuss = Discuss.fromJsonObject(object);
			// The same element object is parsed twice: once as the discussion itself and once by
			// fromForForwardJsonObject, whose result is attached as that item's forwarded
			// discussion.
			discuss.setForwardedDiscuss(Discuss.fromForForwardJsonObject(object));
			lsr.mDiscussList.add(discuss);
		}
		lsr.mCount = len;
		return lsr;
	}

	public int getCount() {
		return mCount;
	}

	public List<Discuss> getDiscusses() {
		return mDiscussList;
	}

}
