/*
 * Reads the "groupList" array of a JSON reply and turns each element into a TeacherClass holding
 * only its group id and name. Unlike the other list results, no count is stored; callers use the
 * list's size.
 */
package com.ralsarex.mobile72.gsnew.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListTeacherClass extends BaseData {
	private static final long serialVersionUID = -1833604680065524931L;

	private List<TeacherClass> teacherClass;

	/**
	 * Fields beyond group_id and group_name in each element are ignored.
	 */
	public static ListTeacherClass fromJsonObject(JSONObject jsonObject)
			throws JSONException {
		JSONArray jsonArr = jsonObject.getJSONArray("groupList");
		int len = jsonArr.length();
		ListTeacherClass listTC = new ListTeacherClass();
		listTC.teacherClass = new ArrayList<TeacherClass>(len);
		for (int i = 0; i < len; i++) {
			JSONObject object = jsonArr.getJSONObject(i);
			TeacherClass tc = new TeacherClass();
			// Strict getters: an element missing either key, or with a non-numeric id, throws
			// JSONException for the whole call.
			tc.setId(object.getLong("group_id"));
			tc.setName(object.getString("group_name"));
			listTC.teacherClass.add(tc);
		}
		return listTC;
	}

	public List<TeacherClass> getTeacherClass() {
		return teacherClass;
	}

	public void setTeacherClass(List<TeacherClass> teacherClass) {
		this.teacherClass = teacherClass;
	}

}
