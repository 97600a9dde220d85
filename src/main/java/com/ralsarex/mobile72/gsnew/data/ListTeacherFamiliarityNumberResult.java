/*
 * Parses the "qqlist" array of a JSON reply into TeacherFamiliarityNumber objects, each with a
 * relation, an integer number and a dn string. The array length is kept as the count read by
 * getCount.
 */
package com.ralsarex.mobile72.gsnew.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListTeacherFamiliarityNumberResult extends BaseData {

	private static final long serialVersionUID = -1093325913986156921L;

	private List<TeacherFamiliarityNumber> mList;
	private int mCount;

	public static ListTeacherFamiliarityNumberResult fromJsonObject(JSONObject obj) throws JSONException {
		// A missing "qqlist" key throws JSONException; an empty array gives an empty list and
		// count 0.
		JSONArray jsonArray = obj.getJSONArray("qqlist");
		int size = jsonArray.length();
		ListTeacherFamiliarityNumberResult lss = new ListTeacherFamiliarityNumberResult();
		lss.mList = new ArrayList<TeacherFamiliarityNumber>(size);
		for (int i = 0; i < size; i++) {
			JSONObject item = jsonArray.getJSONObject(i);
			TeacherFamiliarityNumber number = new TeacherFamiliarityNumber();
			// optString and optInt default to an empty string and 0. For example, {"relation":"x"}
			// yields number 0 and an empty dn.
			number.setRelation(item.optString("relation"));
			number.setNumber(item.optInt("number"));
			number.setDn(item.optString("dn"));
			lss.mList.add(number);
		}
		lss.mCount = size;
		return lss;
	}

	public List<TeacherFamiliarityNumber> getList() {
		return mList;
	}

	public void setList(List<TeacherFamiliarityNumber> list) {
		this.mList = list;
	}

	public int getCount() {
		return mCount;
	}

}
