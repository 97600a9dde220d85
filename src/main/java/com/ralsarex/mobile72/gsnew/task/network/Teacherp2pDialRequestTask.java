/*
 * Sends the "teacher_p2p_dial" command with the given parameters and returns the generic Result
 * parsed from the reply; this class adds nothing to the Bundle it receives.
 */
package com.ralsarex.mobile72.gsnew.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.gsnew.task.BaseApiRequestTask;

import org.json.JSONObject;

public class Teacherp2pDialRequestTask extends BaseApiRequestTask<com.ralsarex.mobile72.gsnew.data.Result> {

	public Teacherp2pDialRequestTask(Bundle parameters) {
		super(parameters);
	}

	@Override
	protected String getCommandType() {
		return "teacher_p2p_dial";
	}

	@Override
	protected com.ralsarex.mobile72.gsnew.data.Result onHandleResponse(JSONObject json) throws Exception {
		return com.ralsarex.mobile72.gsnew.data.Result.fromJsonObject(json);
	}

}
