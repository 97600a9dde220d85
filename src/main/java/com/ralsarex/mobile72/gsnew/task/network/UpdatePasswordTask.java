/*
 * Sends "setpwd" with the caller's Bundle through the one-argument base constructor, unlike
 * ResetPasswordTask, and parses the reply into a generic Result.
 */
package com.ralsarex.mobile72.gsnew.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.gsnew.task.BaseApiRequestTask;

import org.json.JSONObject;

public class UpdatePasswordTask extends BaseApiRequestTask<com.ralsarex.mobile72.gsnew.data.Result> {

	public UpdatePasswordTask(Bundle parameters) {
		super(parameters);
	}

	@Override
	protected String getCommandType() {
		return "setpwd";
	}

	@Override
	protected com.ralsarex.mobile72.gsnew.data.Result onHandleResponse(JSONObject json) throws Exception {
		return com.ralsarex.mobile72.gsnew.data.Result.fromJsonObject(json);
	}

}
