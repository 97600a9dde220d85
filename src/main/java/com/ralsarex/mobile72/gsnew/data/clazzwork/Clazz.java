/*
 * Holds one class record; fromJsonObject fills only id, remoteId and name from JSON.
 */
package com.ralsarex.mobile72.gsnew.data.clazzwork;

import com.ralsarex.mobile72.gsnew.data.BaseData;

import org.json.JSONException;
import org.json.JSONObject;

public class Clazz extends BaseData {

	private static final long serialVersionUID = -280837177776838431L;

	public long id;

	public long remoteId;

	public String name;

	public School school;

	/**
	 * 年级名称
	 */
	public String gradeName;

	/**
	 * Missing keys give 0 or an empty string, and school and gradeName are left null here.
	 */
	public static Clazz fromJsonObject(JSONObject jClazz) throws JSONException {

		Clazz clazz = new Clazz();
		clazz.id = jClazz.optLong("id");
		clazz.remoteId = jClazz.optLong("remoteId");
		clazz.name = jClazz.optString("name");
		return clazz;
	}
	
}
