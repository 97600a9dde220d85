/*
 * Request task for the "getRecordByStudent" command. It passes the caller's Bundle behind a
 * leading true flag and maps the response JSON into a SigninParentResult.
 */
package com.ralsarex.mobile72.gsnew.task.network;

import android.os.Bundle;

import com.google.gson.Gson;
import com.ralsarex.mobile72.gsnew.data.SigninParentResult;
import com.ralsarex.mobile72.gsnew.task.BaseApiRequestTask;

import org.json.JSONObject;

/**
 * 获取单个学生考勤记录列表
 */
public class SigninParentListTask extends BaseApiRequestTask<SigninParentResult> {

	@SuppressWarnings("unused")
	private static final String TAG = "SigninParentListTask";
	
	public SigninParentListTask(Bundle args) {
		super(true, args);
	}

	@Override
	protected String getCommandType() {
		return "getRecordByStudent";
	}

	@Override
	protected SigninParentResult onHandleResponse(JSONObject jsonObject)
			throws Exception {
		Gson gson = new Gson();
		// The JSONObject is serialised back to a string so Gson can bind it to
		// SigninParentResult's fields.
		return gson.fromJson(jsonObject.toString(), SigninParentResult.class);
	}
}
