/*
 * Loads the first-level comments of a short post with getdiscusscommentlist and builds a
 * ListCommentResult through its discuss-specific parser.
 */
package com.ralsarex.mobile72.gsnew.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.gsnew.data.ListCommentResult;
import com.ralsarex.mobile72.gsnew.task.BaseApiRequestTask;

import org.json.JSONObject;

/**
 * 获取短评列表（一级）.
 * @see refer to {@link GetImageCommentsTask}.
 */
public class GetDiscussCommentsTask extends BaseApiRequestTask<ListCommentResult> {

	public GetDiscussCommentsTask(Bundle httpParams) {
		super(httpParams);
	}

	@Override
	protected String getCommandType() {
		return "getdiscusscommentlist";
	}

	@Override
	protected ListCommentResult onHandleResponse(JSONObject json) throws Exception {
		// GetImageCommentsTask has the same result type but a different factory, so a change to
		// one parser does not affect the other.
		return ListCommentResult.fromDiscussCommentJsonObject(json);
	}
}
