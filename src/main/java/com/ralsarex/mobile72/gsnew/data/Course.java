package com.ralsarex.mobile72.gsnew.data;

import org.json.JSONObject;

/**
 * 课表中的一节课（getschedule 返回的 msglist 项）；各项的内容没有页面读取。
 */
public class Course {

	public static Course fromJsonObject(JSONObject obj) {
		return new Course();
	}
}
