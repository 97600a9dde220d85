/*
 * Posts the caller's Bundle to group/invitelimit and converts the JSON reply into a Result through
 * the verify-code parser, so callers read the outcome the same way as for the other group actions.
 */
package com.ralsarex.mobile72.gsnew.task.clazzwork;

import android.os.Bundle;

import com.ralsarex.mobile72.gsnew.task.AbstractAsyncRequestTask;

import org.json.JSONObject;

/**
 * 邀请成员
 */
public class InviteGroupTask extends BaseClazzWorkRequestTask<com.ralsarex.mobile72.gsnew.data.Result> {

	public InviteGroupTask(Bundle httpParams) {
		super(httpParams, AbstractAsyncRequestTask.RequestMethod.POST);
	}

	@Override
	protected String getRequestPath() {
		return "group/invitelimit";
	}

	@Override
	protected com.ralsarex.mobile72.gsnew.data.Result onHandleResponse(String response) throws Exception {
		// new JSONObject throws JSONException if the body is not a JSON object, and the error
		// leaves this method through its throws clause.
		return com.ralsarex.mobile72.gsnew.data.Result.fromVerifyCodeObject(new JSONObject(response));
	}
}
