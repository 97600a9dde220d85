/*
 * Posts a discussion under the "adddiscuss" command through BaseApiRequestTask and turns the JSON
 * reply into a Result with Result.fromJsonObject.
 */
package com.ralsarex.mobile72.gsnew.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.gsnew.data.Result;
import com.ralsarex.mobile72.gsnew.task.BaseApiRequestTask;

import org.json.JSONObject;

/**
 * 发表讨论(可转发)
 */
public class WriteDiscussTask extends BaseApiRequestTask<Result> {

	public WriteDiscussTask(Bundle params) {
		super(params);
	}

	@Override
	protected String getCommandType() {
		return "adddiscuss";
	}

	@Override
	protected Result onHandleResponse(JSONObject jsonObject) throws Exception {
		return Result.fromJsonObject(jsonObject);
	}

}
