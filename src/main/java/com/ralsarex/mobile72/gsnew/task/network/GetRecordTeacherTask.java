/*
 * Request task for the "getAttendanceRecord" command. It passes the caller's Bundle to the base
 * task behind a leading true flag and turns the response JSON into a RecordTeacherResult.
 */
package com.ralsarex.mobile72.gsnew.task.network;

import android.os.Bundle;

import com.google.gson.Gson;
import com.ralsarex.mobile72.gsnew.data.RecordTeacherResult;
import com.ralsarex.mobile72.gsnew.task.BaseApiRequestTask;

import org.json.JSONObject;

/**
 * 获取老师考勤查寻列表
 */
public class GetRecordTeacherTask extends BaseApiRequestTask<RecordTeacherResult> {

	@SuppressWarnings("unused")
	private static final String TAG = "GetRecordTeacherTask";
	
	public GetRecordTeacherTask(Bundle args) {
		super(true, args);
	}

	@Override
	protected String getCommandType() {
		return "getAttendanceRecord";
	}

	@Override
	protected RecordTeacherResult onHandleResponse(JSONObject jsonObject)
			throws Exception {
		Gson gson = new Gson();
		// Gson reads text, so the JSONObject is turned back into a string and then bound to
		// RecordTeacherResult's fields.
		return gson.fromJson(jsonObject.toString(), RecordTeacherResult.class);
	}
}
