/*
 * Mutable record of one card swipe, with day, time and type all kept as strings. Tests of the type
 * against "0" or "1" need equals, and any other value counts as an ordinary swipe.
 */
package com.ralsarex.mobile72.gsnew.data;

/**
 * 家长查看的一次刷卡（getRecordByStudent 的 recordList 项）。
 */
public class RecordParent {

	// 日期 yyyyMMdd
	private String recordDay;
	// 刷卡时间
	private String recordDate;
	// "0" 进校，"1" 离校，其他 普通
	private String recordType;

	public String getRecordDay() {
		return recordDay;
	}

	public void setRecordDay(String recordDay) {
		this.recordDay = recordDay;
	}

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
}
