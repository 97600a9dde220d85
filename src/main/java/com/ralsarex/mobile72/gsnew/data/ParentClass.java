/*
 * Holds one child-and-class pairing from the login response's "parentclazz" array. The child id
 * and name come from the "parentid" and "parentname" keys, alongside the class id and name.
 * Parsing uses opt* accessors and never throws.
 */
package com.ralsarex.mobile72.gsnew.data;

import org.json.JSONObject;

import com.ralsarex.mobile72.gsnew.SchoolApp;

public class ParentClass {

	private long childId;
	private String childName;
	private long classId;
	private String className;

	public static ParentClass fromJsonObject(JSONObject object) {
		ParentClass pc = new ParentClass();
		// The "parentid" value goes into childId, which both getChildId and getStudentid return.
		pc.childId = object.optLong("parentid");
		pc.childName = object.optString("parentname");
		pc.classId = object.optLong("classid");
		pc.className = object.optString("clazzname");

		return pc;
	}

	/**
	 * Puts each field on its own line as a label followed directly by the value. For example,
	 * child id 42 gives "id42" followed by CRLF.
	 */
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
	 * 家长本人的 id：登录返回的 parentid 是孩子的 id（帐号的 user_id 也取它），家长的 id 是登录聊天服务器得到的 im_id。
	 */
	public long getParentid() {
		// Not stored in this object. It is looked up from the current account on every call, so
		// the result follows account changes.
		return SchoolApp.getInstance().getAccountManager().getAccount().getImId();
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
