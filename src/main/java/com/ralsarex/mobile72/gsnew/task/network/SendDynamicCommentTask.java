/*
 * Sends "addDynamicComment" with the caller's Bundle and parses the reply with
 * Result.fromJsonObject, the same handling that SendDynamicTask uses for "addDynamic".
 */
package com.ralsarex.mobile72.gsnew.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.gsnew.task.BaseApiRequestTask;

import org.json.JSONObject;

public class SendDynamicCommentTask extends BaseApiRequestTask<com.ralsarex.mobile72.gsnew.data.Result> {

	public SendDynamicCommentTask(Bundle parameters) {
		super(parameters);
	}

	@Override
	protected String getCommandType() {
		return "addDynamicComment";
	}

	@Override
	protected com.ralsarex.mobile72.gsnew.data.Result onHandleResponse(JSONObject json) throws Exception {
		return com.ralsarex.mobile72.gsnew.data.Result.fromJsonObject(json);
	}

}
