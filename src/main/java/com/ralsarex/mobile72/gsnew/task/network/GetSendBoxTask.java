/*
 * Request task for the "send_box_att" command. It is built with a true flag plus the caller's
 * Bundle, and the response JSON is converted into a SendBoxResult.
 */
package com.ralsarex.mobile72.gsnew.task.network;

import android.os.Bundle;

import com.google.gson.Gson;
import com.ralsarex.mobile72.gsnew.data.SendBoxResult;
import com.ralsarex.mobile72.gsnew.task.BaseApiRequestTask;

import org.json.JSONObject;

/**
 * 获取发件箱
 */
public class GetSendBoxTask extends BaseApiRequestTask<SendBoxResult> {

	@SuppressWarnings("unused")
	private static final String TAG = "GetSendBoxTask";
	
	public GetSendBoxTask(Bundle args) {
		super(true, args);
	}

	@Override
	protected String getCommandType() {
		return "send_box_att";
	}

	@Override
	protected SendBoxResult onHandleResponse(JSONObject jsonObject)
			throws Exception {
		Gson gson = new Gson();
		// A new Gson is made for each response, and the JSONObject is serialised back to a string
		// for it.
		return gson.fromJson(jsonObject.toString(), SendBoxResult.class);
	}
}
