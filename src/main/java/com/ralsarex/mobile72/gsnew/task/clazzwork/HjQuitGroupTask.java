/*
 * Sends a POST to the group/quitegrouplimit path with the caller's Bundle as parameters, then
 * turns the JSON reply into a Result through its verify-code parser.
 */
package com.ralsarex.mobile72.gsnew.task.clazzwork;

import android.os.Bundle;

import com.ralsarex.mobile72.gsnew.task.AbstractAsyncRequestTask;

import org.json.JSONObject;

/**
 * 退出班级、小组、作业圈
 */
public class HjQuitGroupTask extends BaseClazzWorkRequestTask<com.ralsarex.mobile72.gsnew.data.Result> {

	public HjQuitGroupTask(Bundle httpParams) {
		super(httpParams, AbstractAsyncRequestTask.RequestMethod.POST);
	}

	@Override
	protected String getRequestPath() {
		// Only this path sets it apart from QuiteGroupTask, which builds and parses the request
		// the same way.
		return "group/quitegrouplimit";
	}

	@Override
	protected com.ralsarex.mobile72.gsnew.data.Result onHandleResponse(String response) throws Exception {
		return com.ralsarex.mobile72.gsnew.data.Result.fromVerifyCodeObject(new JSONObject(response));
	}
}
