/*
 * Loads the list of entries with the getDynamicList command and maps the JSON reply onto
 * DynamicResult with Gson.
 */
package com.ralsarex.mobile72.gsnew.task.network;

import android.os.Bundle;

import com.google.gson.Gson;
import com.ralsarex.mobile72.gsnew.data.DynamicResult;
import com.ralsarex.mobile72.gsnew.task.BaseApiRequestTask;

import org.json.JSONObject;

public class DynamicListTask extends BaseApiRequestTask<DynamicResult> {

	private static final String TAG = "DynamicListTask";
	
	/**
	 * Passes true before the bundle to the base constructor.
	 */
	public DynamicListTask(Bundle bundle){
		super(true,bundle);
	}

	@Override
	protected String getCommandType() {
		return "getDynamicList";
	}

	@Override
	protected DynamicResult onHandleResponse(JSONObject json) throws Exception {
		// Gson binds by field name, and a syntax error in the text is thrown to the caller.
		Gson gson = new Gson();
		return gson.fromJson(json.toString(), DynamicResult.class);
	}

}
