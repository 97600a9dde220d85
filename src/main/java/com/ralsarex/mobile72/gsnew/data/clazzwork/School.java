/*
 * Holds a school's ids, name, location and type code, filled from a JSON object by fromJsonObject.
 */
package com.ralsarex.mobile72.gsnew.data.clazzwork;

import com.ralsarex.mobile72.gsnew.data.BaseData;

import org.json.JSONException;
import org.json.JSONObject;

public class School extends BaseData {

	private static final long serialVersionUID = -5349995900705508786L;
	
	public long id;
	
	public long remoteId;
	
	public String name;
	
	public String province;
	
	public String city;
	
	public String country;
	
	public int type;
	
	/**
	 * Each missing key yields 0 for numbers and an empty string for text.
	 */
	public static School fromJsonObject(JSONObject jSchool) throws JSONException {
		School school = new School();
		school.id = jSchool.optLong("id");
		school.remoteId = jSchool.optLong("remoteId");
		school.name = jSchool.optString("name");
		school.province = jSchool.optString("province");
		school.city = jSchool.optString("city");
		school.country = jSchool.optString("country");
		school.type = jSchool.optInt("type");
		return school;
	}
}
