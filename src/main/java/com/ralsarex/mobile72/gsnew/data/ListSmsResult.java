/*
 * Parses the "msglist" array of a JSON reply into Sms objects, copying each field by hand. The
 * count is the array length and is exposed with the list through getCount and getSmsList.
 */
package com.ralsarex.mobile72.gsnew.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListSmsResult extends BaseData {

	private static final long serialVersionUID = -2308985913986126134L;
	
	private List<Sms> mSmsList;
	private int mCount;
	
	/**
	 * Each element must be a JSON object, or getJSONObject throws. Individual fields are optional.
	 */
	public static ListSmsResult fromJsonObject(JSONObject obj) throws JSONException {
		JSONArray jsonArray = obj.getJSONArray("msglist");
		int size = jsonArray.length();
		ListSmsResult lss = new ListSmsResult();
		lss.mSmsList = new ArrayList<Sms>(size);
		for (int i = 0; i < size; i++) {
			JSONObject item = jsonArray.getJSONObject(i);
			Sms sms = new Sms();
			// opt getters give 0 or an empty string for any absent field. For example, an item
			// with only "content" yields an Sms with id 0 and an empty sender.
			sms.setId(item.optLong("msg_id"));
			sms.setContent(item.optString("content"));
			sms.setSenderId(item.optLong("senderid"));
			sms.setSender(item.optString("sendername"));
			sms.setType(item.optInt("msg_type"));
			sms.setStudentId(item.optLong("student_id"));
			sms.setTimestamp(item.optString("timestamp"));
			sms.setReceiver(item.optString("receiver"));
			lss.mSmsList.add(sms);
		}
		lss.mCount = size;
		return lss;
	}

	public List<Sms> getSmsList() {
		return mSmsList;
	}

	public void setSmsList(List<Sms> smsList) {
		mSmsList = smsList;
	}

	public int getCount() {
		return mCount;
	}
	
}
