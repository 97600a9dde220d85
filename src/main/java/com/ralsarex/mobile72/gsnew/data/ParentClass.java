package com.ralsarex.mobile72.gsnew.data;

import org.json.JSONObject;

public class ParentClass {

	private long childId;
	private String childName;
	private long classId;
	private String className;

	public static ParentClass fromJsonObject(JSONObject object) {
		ParentClass pc = new ParentClass();
		pc.childId = object.optLong("parentid");
		pc.childName = object.optString("parentname");
		pc.classId = object.optLong("classid");
		pc.className = object.optString("clazzname");

		return pc;
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("id").append(this.childId).append("\r\n");
		sb.append("name").append(this.childName).append("\r\n");
		sb.append("classId").append(this.classId).append("\r\n");
		sb.append("className").append(this.className).append("\r\n");
		return sb.toString();
	}

	public long getChildId() {
		return childId;
	}

	/**
	 * 家长在该孩子名下的用户 id，即登录返回的 parentid（childId），登录时也作为帐号的 user_id。
	 */
	public long getParentid() {
		return childId;
	}

	/**
	 * 孩子（学生）的 id，即 childId。
	 */
	public long getStudentid() {
		return childId;
	}

	public void setChildId(long childId) {
		this.childId = childId;
	}

	public String getChildName() {
		return childName;
	}

	public void setChildName(String childName) {
		this.childName = childName;
	}

	public long getClassId() {
		return classId;
	}

	public void setClassId(long classId) {
		this.classId = classId;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

}
