/*
 * Request task for the command "addshuoshuo": it sends the caller's Bundle as the parameters and
 * turns the JSON reply into a plain Result through Result.fromJsonObject.
 */
package com.ralsarex.mobile72.gsnew.task.shequ;

import android.os.Bundle;

import com.ralsarex.mobile72.gsnew.data.Result;
import com.ralsarex.mobile72.gsnew.task.BaseApiRequestTask;

import org.json.JSONObject;

/**
 * 发表说说
 */
public class ShuoShuoAddTask extends BaseApiRequestTask<Result> {

	public ShuoShuoAddTask(Bundle params) {
		super(params);
	}

	@Override
	protected String getCommandType() {
		return "addshuoshuo";
	}

	@Override
	protected Result onHandleResponse(JSONObject jsonObject) throws Exception {
		return Result.fromJsonObject(jsonObject);
	}

}
