/*
 * Posts to the "shequ/oauth" path through BaseClazzWorkRequestTask and maps the reply text with
 * Gson onto an AccessToken.
 */
package com.ralsarex.mobile72.gsnew.task.shequ;

import android.os.Bundle;

import com.ralsarex.mobile72.gsnew.data.shequ.AccessToken;
import com.ralsarex.mobile72.gsnew.task.clazzwork.BaseClazzWorkRequestTask;

/**
 * 社区登录, 获取社区的AccessToken
 */
public class OAuthTask extends BaseClazzWorkRequestTask<AccessToken> {

	public OAuthTask(Bundle params) {
		// The auth flag and method are fixed here, false and POST, instead of being chosen by the
		// caller.
		super(false, RequestMethod.POST, params);
	}

	@Override
	protected String getRequestPath() {
		return "shequ/oauth";
	}

	@Override
	protected AccessToken onHandleResponse(String response) throws Exception {
		return gson.fromJson(response, AccessToken.class);
	}
}
