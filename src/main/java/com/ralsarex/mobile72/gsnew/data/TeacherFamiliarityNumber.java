/*
 * Holds a relation string, a dn string and an integer count as a Serializable value with a
 * label:value toString. It is rebuilt from a database row's stored byte blob, not from separate
 * columns.
 */
package com.ralsarex.mobile72.gsnew.data;

import android.database.Cursor;

import com.ralsarex.mobile72.gsnew.utils.SerializableUtils;

import java.io.Serializable;

public class TeacherFamiliarityNumber implements Serializable{
	/**
	 * A fixed value keeps bytes written by Java serialization readable after the class changes.
	 */
	private static final long serialVersionUID = 3557889990667182361L;
	private String relation;
	private String dn;
	private int number;

	public String toString() {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("relation:").append(this.relation)
				.append(" ");
		stringBuilder.append("dn:").append(this.dn)
				.append(" ");
		stringBuilder.append("number:").append(this.number)
				.append(" ");
		return stringBuilder.toString();
	}
	public String getRelation() {
		return relation;
	}
	public void setRelation(String relation) {
		this.relation = relation;
	}
	public String getDn() {
		return dn;
	}
	public void setDn(String dn) {
		this.dn = dn;
	}
	public int getNumber() {
		return number;
	}
	public void setNumber(int number) {
		this.number = number;
	}

	/**
	 * getColumnIndexOrThrow throws IllegalArgumentException when the teacherfnum column is
	 * missing. Otherwise that column's blob goes to SerializableUtils.formBytes, whose result is
	 * returned.
	 */
	public static TeacherFamiliarityNumber fromCursor(Cursor cursor) {
		return SerializableUtils.formBytes(cursor.getBlob(cursor
				.getColumnIndexOrThrow("teacherfnum")));
	}
}
