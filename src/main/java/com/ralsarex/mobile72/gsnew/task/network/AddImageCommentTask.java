/*
 * Adds a photo comment through the addalbumcomment command; the caller's Bundle is sent as given,
 * and the JSON reply becomes a Result.
 */
package com.ralsarex.mobile72.gsnew.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.gsnew.task.BaseApiRequestTask;

import org.json.JSONObject;

/**
 * 添加照片评论
 */
public class AddImageCommentTask extends BaseApiRequestTask<com.ralsarex.mobile72.gsnew.data.Result> {

	public AddImageCommentTask(Bundle httpParams) {
		super(httpParams);
	}

	@Override
	protected String getCommandType() {
		// The read side of these comments uses the getalbumcomment command in
		// GetImageCommentsTask.
		return "addalbumcomment";
	}

	@Override
	protected com.ralsarex.mobile72.gsnew.data.Result onHandleResponse(JSONObject json) throws Exception {
		return com.ralsarex.mobile72.gsnew.data.Result.fromJsonObject(json);
	}
}
