/*
 * Request task for the command "addshuoshuocomment": the caller's Bundle is sent as the
 * parameters, and the JSON reply becomes a plain Result through Result.fromJsonObject.
 */
package com.ralsarex.mobile72.gsnew.task.shequ;

import android.os.Bundle;

import com.ralsarex.mobile72.gsnew.data.Result;
import com.ralsarex.mobile72.gsnew.task.BaseApiRequestTask;

import org.json.JSONObject;

/**
 * 评论说说
 */
public class ShuoShuoAddCommentTask extends BaseApiRequestTask<Result> {

	public ShuoShuoAddCommentTask(Bundle params) {
		super(params);
	}

	@Override
	protected String getCommandType() {
		return "addshuoshuocomment";
	}

	@Override
	protected Result onHandleResponse(JSONObject jsonObject) throws Exception {
		return Result.fromJsonObject(jsonObject);
	}

}
