/*
 * Message record with sender id and name, text, time and comment count, plus a nested result type
 * that wraps a list of these records together with its size.
 */
package com.ralsarex.mobile72.gsnew.data.shequ;

import com.ralsarex.mobile72.gsnew.data.BaseData;

import java.util.List;

public class ShuoShuo extends BaseData {

	private static final long serialVersionUID = 1L;
	public long id;
	public String sender_id;
	public String sender;
	public String message;
	public String time;
	public int comment_count;

	public static class ListShuoShuoResult extends BaseData {

		private static final long serialVersionUID = -960620936298634360L;

		private int mCount;
		private List<ShuoShuo> mShuoShuos;

		/**
		 * Keeps the given list by reference and reads its size once here, so later adds or removes
		 * show in getShuoShuos but not in getCount; a null list throws NullPointerException.
		 */
		public static ListShuoShuoResult getObject(List<ShuoShuo> datas) {
			ListShuoShuoResult result = new ListShuoShuoResult();
			result.mShuoShuos = datas;
			result.mCount = datas.size();
			return result;
		}

		public int getCount() {
			return mCount;
		}

		public List<ShuoShuo> getShuoShuos() {
			return mShuoShuos;
		}
	}
}
