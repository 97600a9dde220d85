/*
 * Sends "getdentify" and parses the reply into a generic Result.
 */
package com.ralsarex.mobile72.gsnew.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.gsnew.task.BaseApiRequestTask;

import org.json.JSONObject;

public class GetVCodeTask extends BaseApiRequestTask<com.ralsarex.mobile72.gsnew.data.Result> {

	public GetVCodeTask(Bundle parameters) {
		// Uses the two-argument base constructor with false, as LoginTask and ResetPasswordTask
		// do.
		super(false, parameters);
	}

	@Override
	protected String getCommandType() {
		return "getdentify";
	}

	@Override
	protected com.ralsarex.mobile72.gsnew.data.Result onHandleResponse(JSONObject json) throws Exception {
		return com.ralsarex.mobile72.gsnew.data.Result.fromJsonObject(json);
	}

}
