/*
 * Request task for the "getClassSubject" command. Unlike the tasks built with a true flag, it
 * gives the base constructor the Bundle alone, and it parses the response into a SubjectResult
 * with Gson.
 */
package com.ralsarex.mobile72.gsnew.task.network;

import android.os.Bundle;

import com.google.gson.Gson;
import com.ralsarex.mobile72.gsnew.data.SubjectResult;
import com.ralsarex.mobile72.gsnew.task.BaseApiRequestTask;

import org.json.JSONObject;

/**
 * 获取科目列表
 */
public class GetSubjectTask extends BaseApiRequestTask<SubjectResult> {

	private static final String TAG = "GetSubjectTask";
	
	public GetSubjectTask(Bundle args) {
		super(args);
	}

	@Override
	protected String getCommandType() {
		return "getClassSubject";
	}

	@Override
	protected SubjectResult onHandleResponse(JSONObject jsonObject)
			throws Exception {
		Gson gson = new Gson();
		// The JSON object is re-serialised because Gson binds from a string.
		return gson.fromJson(jsonObject.toString(),SubjectResult.class);
	}
}
