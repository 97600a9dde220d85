/*
 * Turns the "msglist" array of a JSON reply into an ordered list of Comment objects plus its
 * length. Two static factories differ only in which Comment parser handles each element. Both set
 * the count from the same array length, so getCount always equals the size of getComments.
 */
package com.ralsarex.mobile72.gsnew.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListCommentResult extends BaseData {
	private static final long serialVersionUID = 3554288208650995755L;

	private int mCount;
	private List<Comment> mComments;
	
	/**
	 * Parses each element with Comment.fromJsonObject in array order; a missing "msglist" key or a
	 * non-object element throws JSONException and no result is returned.
	 */
	public static ListCommentResult fromJsonObject(JSONObject jsonObject) throws JSONException {
		JSONArray jsonArr = jsonObject.getJSONArray("msglist");
		int len = jsonArr.length();
		ListCommentResult lsr = new ListCommentResult();
		lsr.mComments = new ArrayList<Comment>(len);
		for (int i = 0; i < len; i++) {
			lsr.mComments.add(Comment.fromJsonObject(jsonArr.getJSONObject(i)));
		}
		lsr.mCount = len;
		return lsr;
	}
	
	/**
	 * Same loop as fromJsonObject, but each element goes through
	 * Comment.fromDiscussCommentJsonObject instead.
	 */
	public static ListCommentResult fromDiscussCommentJsonObject(JSONObject jsonObject) throws JSONException {
		JSONArray jsonArr = jsonObject.getJSONArray("msglist");
		int len = jsonArr.length();
		ListCommentResult lsr = new ListCommentResult();
		lsr.mComments = new ArrayList<Comment>(len);
		for (int i = 0; i < len; i++) {
			lsr.mComments.add(Comment.fromDiscussCommentJsonObject(jsonArr.getJSONObject(i)));
		}
		lsr.mCount = len;
		return lsr;
	}

	public int getCount() {
		return mCount;
	}

	public List<Comment> getComments() {
		return mComments;
	}
	
}
