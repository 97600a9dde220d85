/*
 * Sends the "getgroupinfo" command with the given parameters and returns the ListTeacherClass that
 * ListTeacherClass.fromJsonObject builds from the reply.
 */
package com.ralsarex.mobile72.gsnew.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.gsnew.data.ListTeacherClass;
import com.ralsarex.mobile72.gsnew.task.BaseApiRequestTask;

import org.json.JSONObject;

/**
 * 查询班级名下的老师列表请求
 */
public class GetTeacherClassTask extends BaseApiRequestTask<ListTeacherClass> {

	public GetTeacherClassTask(Bundle parameters) {
		super(parameters);
	}

	@Override
	protected String getCommandType() {
		return "getgroupinfo";
	}

	@Override
	protected ListTeacherClass onHandleResponse(JSONObject json) throws Exception {
		return ListTeacherClass.fromJsonObject(json);
	}

}
