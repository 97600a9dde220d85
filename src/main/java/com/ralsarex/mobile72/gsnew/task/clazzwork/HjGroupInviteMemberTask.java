/*
 * Posts the Bundle with the token added by the base class to group/invitelimit and converts the
 * JSON reply to a Result with fromVerifyCodeObject.
 */
package com.ralsarex.mobile72.gsnew.task.clazzwork;

import android.os.Bundle;

import com.ralsarex.mobile72.gsnew.data.Result;

import org.json.JSONObject;

public class HjGroupInviteMemberTask extends BaseClazzWorkRequestTask<Result>{

	public HjGroupInviteMemberTask(Bundle params) {
		super(params, RequestMethod.POST);
	}

	@Override
	protected String getRequestPath() {
		return "group/invitelimit";
	}

	@Override
	protected Result onHandleResponse(String response) throws Exception {
		return Result.fromVerifyCodeObject(new JSONObject(response));
	}
}
