/*
 * Sends the "send_pwd" command and parses the reply into a generic Result.
 */
package com.ralsarex.mobile72.gsnew.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.gsnew.task.BaseApiRequestTask;

import org.json.JSONObject;

public class ResetPasswordTask extends BaseApiRequestTask<com.ralsarex.mobile72.gsnew.data.Result> {

	public ResetPasswordTask(Bundle parameters) {
		// Uses the base constructor that takes false first, like LoginTask and GetVCodeTask and
		// unlike UpdatePasswordTask.
		super(false, parameters);
	}

	@Override
	protected String getCommandType() {
		return "send_pwd";
	}

	@Override
	protected com.ralsarex.mobile72.gsnew.data.Result onHandleResponse(JSONObject json) throws Exception {
		return com.ralsarex.mobile72.gsnew.data.Result.fromJsonObject(json);
	}

}
