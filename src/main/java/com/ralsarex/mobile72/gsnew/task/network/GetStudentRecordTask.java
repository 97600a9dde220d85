/*
 * Request task for the "getStudentRecord" command. It passes the caller's Bundle behind a leading
 * true flag and maps the response JSON into a ListStudentRecordResult.
 */
package com.ralsarex.mobile72.gsnew.task.network;

import android.os.Bundle;

import com.google.gson.Gson;
import com.ralsarex.mobile72.gsnew.data.ListStudentRecordResult;
import com.ralsarex.mobile72.gsnew.task.BaseApiRequestTask;

import org.json.JSONObject;

/**
 * 获取学生考勤记录列表
 */
public class GetStudentRecordTask extends BaseApiRequestTask<ListStudentRecordResult> {

	@SuppressWarnings("unused")
	private static final String TAG = "GetStudentRecordTask";
	
	public GetStudentRecordTask(Bundle args) {
		super(true, args);
	}

	@Override
	protected String getCommandType() {
		return "getStudentRecord";
	}

	@Override
	protected ListStudentRecordResult onHandleResponse(JSONObject jsonObject)
			throws Exception {
		Gson gson = new Gson();
		// The parsed JSONObject goes back to text so Gson can bind it to the result class's
		// fields.
		return gson.fromJson(jsonObject.toString(), ListStudentRecordResult.class);
	}
}
