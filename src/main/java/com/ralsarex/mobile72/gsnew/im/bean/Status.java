package com.ralsarex.mobile72.gsnew.im.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * type 为 "status" 的消息：联系人在线状态，{"type":"status","id":1,"status":1}
 */
public class Status {

	private long id;

	private int status;

	public static Status fromJson_2(String json) throws JSONException {
		JSONObject obj = new JSONObject(json);
		Status s = new Status();
		s.id = obj.getLong("id");
		s.status = obj.getInt("status");
		return s;
	}
}
