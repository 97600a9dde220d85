/*
 * Sends the "addDynamic" command with the given Bundle and converts the reply into a generic
 * Result; only the command string separates it from SendDynamicCommentTask.
 */
package com.ralsarex.mobile72.gsnew.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.gsnew.task.BaseApiRequestTask;

import org.json.JSONObject;

public class SendDynamicTask extends BaseApiRequestTask<com.ralsarex.mobile72.gsnew.data.Result> {

	public SendDynamicTask(Bundle parameters) {
		super(parameters);
	}

	@Override
	protected String getCommandType() {
		return "addDynamic";
	}

	@Override
	protected com.ralsarex.mobile72.gsnew.data.Result onHandleResponse(JSONObject json) throws Exception {
		return com.ralsarex.mobile72.gsnew.data.Result.fromJsonObject(json);
	}

}
