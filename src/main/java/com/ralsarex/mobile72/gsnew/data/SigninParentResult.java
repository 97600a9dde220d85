/*
 * Typed reply with swipes grouped by day: recordList.get(i).get(j) is swipe j of day i.
 */
package com.ralsarex.mobile72.gsnew.data;

import java.util.List;

/**
 * 孩子一个月的刷卡记录（getRecordByStudent，Gson）。
 */
public class SigninParentResult extends BaseData {
	private static final long serialVersionUID = 773305690182928315L;

	// 每天一个列表
	private List<List<RecordParent>> recordList;

	public List<List<RecordParent>> getRecordList() {
		return recordList;
	}
}
