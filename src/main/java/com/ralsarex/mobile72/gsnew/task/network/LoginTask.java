/*
 * Sends the "login" command and builds a LoginResult from the reply.
 */
package com.ralsarex.mobile72.gsnew.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.gsnew.data.LoginResult;
import com.ralsarex.mobile72.gsnew.task.BaseApiRequestTask;

import org.json.JSONObject;

/**
 * 登陆请求task。
 */
public class LoginTask extends BaseApiRequestTask<LoginResult> {


	public LoginTask(Bundle parameters) {
		// Passes false to the base constructor, like GetVCodeTask and ResetPasswordTask, instead
		// of the one-argument form.
		super(false, parameters);
	}

	@Override
	protected String getCommandType() {
		return "login";
	}

	@Override
	protected LoginResult onHandleResponse(JSONObject json) throws Exception {
		// Uses fromJsonObjectCS rather than a plain fromJsonObject parser.
		return LoginResult.fromJsonObjectCS(json);
	}
}
