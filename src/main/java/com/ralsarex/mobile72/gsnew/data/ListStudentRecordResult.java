/*
 * Typed reply with one student's swipe records for a day; the getter returns the stored list
 * itself.
 */
package com.ralsarex.mobile72.gsnew.data;

import java.util.List;

/**
 * 学生某天的刷卡记录（getStudentRecord，Gson）。
 */
public class ListStudentRecordResult extends BaseData {
	private static final long serialVersionUID = 3758931987141037803L;

	private List<StudentRecord> recordList;

	public List<StudentRecord> getRecordList() {
		return recordList;
	}
}
