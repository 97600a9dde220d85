/*
 * Requests the "shequ/userinfo" path through BaseClazzWorkRequestTask and maps the raw reply text
 * with Gson onto a User.
 */
package com.ralsarex.mobile72.gsnew.task.shequ;

import android.os.Bundle;

import com.ralsarex.mobile72.gsnew.data.shequ.User;
import com.ralsarex.mobile72.gsnew.task.clazzwork.BaseClazzWorkRequestTask;

/**
 * 获取社区用户信息
 */
public class GetUserInfoTask extends BaseClazzWorkRequestTask<User> {

	public GetUserInfoTask(boolean needAuth, RequestMethod method, Bundle params) {
		super(needAuth, method, params);
	}

	@Override
	protected String getRequestPath() {
		return "shequ/userinfo";
	}

	@Override
	protected User onHandleResponse(String response) throws Exception {
		// User is not generic, so a plain class token is enough for Gson here.
		return gson.fromJson(response, User.class);
	}
}
