/*
 * Creates a class, group or homework circle by posting the Bundle to group/create, and reads the
 * reply with the same verify-code Result parser as the invite and quit tasks.
 */
package com.ralsarex.mobile72.gsnew.task.clazzwork;

import android.os.Bundle;

import com.ralsarex.mobile72.gsnew.task.AbstractAsyncRequestTask;

import org.json.JSONObject;

/**
 * 创建班级、小组、作业圈
 */
public class NewGroupTask extends BaseClazzWorkRequestTask<com.ralsarex.mobile72.gsnew.data.Result> {

	public NewGroupTask(Bundle httpParams) {
		super(httpParams, AbstractAsyncRequestTask.RequestMethod.POST);
	}

	@Override
	protected String getRequestPath() {
		// This is a relative path; the request method was already fixed as POST in the
		// constructor.
		return "group/create";
	}

	@Override
	protected com.ralsarex.mobile72.gsnew.data.Result onHandleResponse(String response) throws Exception {
		return com.ralsarex.mobile72.gsnew.data.Result.fromVerifyCodeObject(new JSONObject(response));
	}
}
