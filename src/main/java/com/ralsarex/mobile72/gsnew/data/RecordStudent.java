/*
 * Mutable record of one student and that student's swipe count on the teacher's attendance page.
 * It implements Serializable, so it can travel in a Bundle or an Intent extra. The count is a
 * String, so numeric use needs parsing; for example, Integer.parseInt("3") gives 3.
 */
package com.ralsarex.mobile72.gsnew.data;

import java.io.Serializable;

/**
 * 教师考勤页面的一个学生及其刷卡次数（getAttendanceRecord 的 recordList/noRecordList 项）。
 */
public class RecordStudent implements Serializable {
	private static final long serialVersionUID = 695656249098505039L;

	private String studentId;
	private String studentName;
	private String recordCount;

	public String getStudentId() {
		return studentId;
	}

	public void setStudentId(String studentId) {
		this.studentId = studentId;
	}

	public String getStudentName() {
		return studentName;
	}

	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}

	public String getRecordCount() {
		return recordCount;
	}

	public void setRecordCount(String recordCount) {
		this.recordCount = recordCount;
	}
}
