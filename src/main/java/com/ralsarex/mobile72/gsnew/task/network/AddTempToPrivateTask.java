/*
 * Saves a custom template by sending the addprivatetemplet command with the Bundle; the reply is
 * read as a plain Result. DeleteTempFromPrivateTask is the matching removal.
 */
package com.ralsarex.mobile72.gsnew.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.gsnew.task.BaseApiRequestTask;

import org.json.JSONObject;

/**
 * 添加自定义模板
 */
public class AddTempToPrivateTask extends BaseApiRequestTask<com.ralsarex.mobile72.gsnew.data.Result> {

	public AddTempToPrivateTask(Bundle httpParams) {
		super(httpParams);
	}

	@Override
	protected String getCommandType() {
		return "addprivatetemplet";
	}

	@Override
	protected com.ralsarex.mobile72.gsnew.data.Result onHandleResponse(JSONObject json) throws Exception {
		// Exceptions from Result.fromJsonObject reach the caller through the throws clause.
		return com.ralsarex.mobile72.gsnew.data.Result.fromJsonObject(json);
	}

}
