/*
 * Carries one card-swipe record's time, type and student name as strings, written by setters.
 */
package com.ralsarex.mobile72.gsnew.data;

/**
 * 一个学生某天的一次刷卡（getStudentRecord 的 recordList 项）。
 */
public class StudentRecord {

	// 刷卡时间
	private String recordDate;
	// "0" 进校，"1" 离校，其他 普通
	private String recordType;
	/**
	 * studentName has a setter but no getter here, so it can be written but not read through this
	 * class.
	 */
	private String studentName;

	public String getRecordDate() {
		return recordDate;
	}

	public void setRecordDate(String recordDate) {
		this.recordDate = recordDate;
	}

	public String getRecordType() {
		return recordType;
	}

	public void setRecordType(String recordType) {
		this.recordType = recordType;
	}

	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}
}
