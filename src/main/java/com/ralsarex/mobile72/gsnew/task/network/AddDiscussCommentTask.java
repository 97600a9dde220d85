/*
 * Sends the adddiscusscomment command with the Bundle to add a short comment, and converts the
 * JSON reply into a Result through Result.fromJsonObject.
 */
package com.ralsarex.mobile72.gsnew.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.gsnew.task.BaseApiRequestTask;

import org.json.JSONObject;

/**
 * 添加短评
 */
public class AddDiscussCommentTask extends BaseApiRequestTask<com.ralsarex.mobile72.gsnew.data.Result> {

	public AddDiscussCommentTask(Bundle httpParams) {
		super(httpParams);
	}

	@Override
	protected String getCommandType() {
		return "adddiscusscomment";
	}

	@Override
	protected com.ralsarex.mobile72.gsnew.data.Result onHandleResponse(JSONObject json) throws Exception {
		// Unlike the clazzwork tasks, the base class passes in a parsed JSONObject here, so this
		// method does no string parsing.
		return com.ralsarex.mobile72.gsnew.data.Result.fromJsonObject(json);
	}
}
