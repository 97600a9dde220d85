/*
 * Deletes a custom template by sending deleteprivatetemplet with the Bundle, mirroring
 * AddTempToPrivateTask, and reads the reply into a Result.
 */
package com.ralsarex.mobile72.gsnew.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.gsnew.task.BaseApiRequestTask;

import org.json.JSONObject;

/**
 * 删除自定义模板
 */
public class DeleteTempFromPrivateTask extends BaseApiRequestTask<com.ralsarex.mobile72.gsnew.data.Result> {

	public DeleteTempFromPrivateTask(Bundle httpParams) {
		super(httpParams);
	}

	@Override
	protected String getCommandType() {
		// This class adds no parameters, so the constructor's Bundle carries all of the request
		// data.
		return "deleteprivatetemplet";
	}

	@Override
	protected com.ralsarex.mobile72.gsnew.data.Result onHandleResponse(JSONObject json) throws Exception {
		return com.ralsarex.mobile72.gsnew.data.Result.fromJsonObject(json);
	}	

}
