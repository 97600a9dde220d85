/*
 * Request task for the "getTeacherClass" command. It passes the caller's Bundle behind a leading
 * true flag and binds the response JSON to a TeacherClsResult with Gson.
 */
package com.ralsarex.mobile72.gsnew.task.network;

import android.os.Bundle;

import com.google.gson.Gson;
import com.ralsarex.mobile72.gsnew.data.TeacherClsResult;
import com.ralsarex.mobile72.gsnew.task.BaseApiRequestTask;

import org.json.JSONObject;

/**
 * 获取老师班级列表
 *
 */
public class TeacherClsListTask extends BaseApiRequestTask<TeacherClsResult> {

	@SuppressWarnings("unused")
	private static final String TAG = "TeacherClsListTask";
	
	public TeacherClsListTask(Bundle args) {
		super(true, args);
	}

	@Override
	protected String getCommandType() {
		return "getTeacherClass";
	}

	@Override
	protected TeacherClsResult onHandleResponse(JSONObject jsonObject)
			throws Exception {
		Gson gson = new Gson();
		// A new Gson reads the re-serialised JSON for each response.
		return gson.fromJson(jsonObject.toString(), TeacherClsResult.class);
	}
}
