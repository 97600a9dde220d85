/*
 * Wraps an already-built list of Comment_sq items together with its size, giving the same
 * count-and-list shape as the JSON-backed results.
 */
package com.ralsarex.mobile72.gsnew.data;

import com.ralsarex.mobile72.gsnew.data.shequ.Comment_sq;

import java.util.List;

public class ListCommentResult_sq extends BaseData {
	private static final long serialVersionUID = 3554288208650995755L;

	private int mCount;
	private List<Comment_sq> mComments;
	
	/**
	 * Keeps the caller's list itself, not a copy; mCount holds the size at call time, and a null
	 * list throws at size().
	 */
	public static ListCommentResult_sq getObject(List<Comment_sq>  list) {
		ListCommentResult_sq lsr = new ListCommentResult_sq();
		lsr.mComments=list;
		lsr.mCount = list.size();
		return lsr;
	}


	public int getCount() {
		return mCount;
	}

	public List<Comment_sq> getComments() {
		return mComments;
	}
	
}
