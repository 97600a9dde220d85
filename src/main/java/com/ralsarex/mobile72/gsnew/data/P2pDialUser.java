/*
 * Represents one member of a dial group: student name, parent, relation, phone number, and an
 * order status with its description. fromJsonObject reads every field with opt* accessors, so
 * missing keys give defaults instead of exceptions. fromCursor restores an instance from a
 * serialized blob.
 */
package com.ralsarex.mobile72.gsnew.data;

import android.database.Cursor;

import com.ralsarex.mobile72.gsnew.utils.SerializableUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class P2pDialUser implements Serializable {

	private static final long serialVersionUID = 110088999066717878L;

	private String studentname;
	private String parent;
	private int order_status;
	private String order_des;
	private String relation;
	private String tel;
	/**
	 * Boxed, so it is null on a fresh instance. fromJsonObject always sets it, because optLong
	 * returns 0 for a missing or unparsable id.
	 */
	private Long id;

	/**
	 * Never throws; an absent key simply leaves that field at its opt* default.
	 */
	public static P2pDialUser fromJsonObject(JSONObject object) {
		P2pDialUser pc = new P2pDialUser();
		pc.id = object.optLong("id");
		pc.studentname = object.optString("studentname");
		pc.parent = object.optString("parent");
		pc.order_status = object.optInt("order_status");
		pc.relation = object.optString("relation");
		pc.order_des = object.optString("order_des");
		pc.tel = object.optString("tel");

		return pc;
	}

	/**
	 * Lists relation, order_des, parent, studentname, id and order_status, each as "label:value "
	 * with a trailing space. tel is left out.
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("relation:").append(relation).append(" ");
		sb.append("order_des:").append(order_des).append(" ");
		sb.append("parent:").append(parent).append(" ");
		sb.append("studentname:").append(studentname).append(" ");
		sb.append("id:").append(id).append(" ");
		sb.append("order_status:").append(order_status).append(" ");
		return sb.toString();
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getStudentname() {
		return studentname;
	}

	public void setStudentname(String studentname) {
		this.studentname = studentname;
	}

	public String getParent() {
		return parent;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	public int getOrder_status() {
		return order_status;
	}

	public void setOrder_status(int order_status) {
		this.order_status = order_status;
	}

	public String getOrder_des() {
		return order_des;
	}

	public void setOrder_des(String order_des) {
		this.order_des = order_des;
	}

	public String getRelation() {
		return relation;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	/**
	 * Restores an instance the same way as P2pDialGroup.fromCursor, reading the blob from the
	 * "P2pDialUser" column.
	 */
	public static P2pDialUser fromCursor(Cursor cursor) {
		byte[] data = cursor.getBlob(cursor.getColumnIndexOrThrow("P2pDialUser"));
		return SerializableUtils.formBytes(data);
	}

}
