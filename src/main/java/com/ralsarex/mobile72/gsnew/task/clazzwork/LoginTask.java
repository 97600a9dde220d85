/*
 * Logs in the homework account with a GET to api/login, built with the three-argument base
 * constructor, and parses the reply into a LoginResult.
 */
package com.ralsarex.mobile72.gsnew.task.clazzwork;

import android.os.Bundle;

import com.ralsarex.mobile72.gsnew.data.clazzwork.LoginResult;
import com.ralsarex.mobile72.gsnew.task.AbstractAsyncRequestTask;

import org.json.JSONObject;

/**
 * 作业帐号登录
 */
public class LoginTask extends BaseClazzWorkRequestTask<LoginResult> {

	public LoginTask(Bundle httpParams) {
		super(false, AbstractAsyncRequestTask.RequestMethod.GET, httpParams);
		// Set after super returns, so it overrides whatever value the base constructor gave
		// needsig.
		super.needsig = false;
	}

	@Override
	protected String getRequestPath() {
		return "api/login";
	}

	@Override
	protected LoginResult onHandleResponse(String response) throws Exception {
		return LoginResult.fromJsonObject(new JSONObject(response));
	}
}
