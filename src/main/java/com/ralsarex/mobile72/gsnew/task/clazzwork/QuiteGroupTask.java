/*
 * Posts the Bundle to group/quite to leave a class, group or homework circle and returns the
 * verify-code Result parsed from the JSON reply.
 */
package com.ralsarex.mobile72.gsnew.task.clazzwork;

import android.os.Bundle;

import com.ralsarex.mobile72.gsnew.task.AbstractAsyncRequestTask;

import org.json.JSONObject;

/**
 * 退出班级、小组、作业圈
 */
public class QuiteGroupTask extends BaseClazzWorkRequestTask<com.ralsarex.mobile72.gsnew.data.Result> {

	public QuiteGroupTask(Bundle httpParams) {
		super(httpParams, AbstractAsyncRequestTask.RequestMethod.POST);
	}

	@Override
	protected String getRequestPath() {
		// Request and parsing match HjQuitGroupTask except for this path, so the class the caller
		// picks decides the endpoint.
		return "group/quite";
	}

	@Override
	protected com.ralsarex.mobile72.gsnew.data.Result onHandleResponse(String response) throws Exception {
		return com.ralsarex.mobile72.gsnew.data.Result.fromVerifyCodeObject(new JSONObject(response));
	}
}
