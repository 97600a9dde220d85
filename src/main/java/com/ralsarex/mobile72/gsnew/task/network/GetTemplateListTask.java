/*
 * Request task for the "getTemplate" command. It is built from the Bundle alone, with no leading
 * flag, and turns the response JSON into a TemplateResult through Gson.
 */
package com.ralsarex.mobile72.gsnew.task.network;

import android.os.Bundle;

import com.google.gson.Gson;
import com.ralsarex.mobile72.gsnew.data.TemplateResult;
import com.ralsarex.mobile72.gsnew.task.BaseApiRequestTask;

import org.json.JSONObject;

/**
 * 获取短信模板
 * 
 */
public class GetTemplateListTask extends BaseApiRequestTask<TemplateResult> {
	private static final String TAG = "GetTemplateListTask";

	public GetTemplateListTask(Bundle args) {
		super(args);
	}

	@Override
	protected String getCommandType() {
		return "getTemplate";
	}

	@Override
	protected TemplateResult onHandleResponse(JSONObject jsonObject)
			throws Exception {
		Gson gson = new Gson();
		// A fresh Gson binds the re-serialised JSON to TemplateResult's fields.
		return gson.fromJson(jsonObject.toString(), TemplateResult.class);
	}

}
