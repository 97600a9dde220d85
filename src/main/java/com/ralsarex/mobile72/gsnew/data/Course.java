/*
 * One timetable entry built from JSON with opt getters, so a missing section gives 0 and a missing
 * name an empty string.
 */
package com.ralsarex.mobile72.gsnew.data;

import org.json.JSONObject;

/**
 * 课表中的一节课（getschedule 返回的 msglist 项）。
 */
public class Course {

	// 第几节
	private int section;
	// 课程名
	private String name;

	public int getSection() {
		return section;
	}

	public String getName() {
		return name;
	}

	public static Course fromJsonObject(JSONObject obj) {
		Course course = new Course();
		course.section = obj.optInt("section");
		course.name = obj.optString("name");
		return course;
	}
}
