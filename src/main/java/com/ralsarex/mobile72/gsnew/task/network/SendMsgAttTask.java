/*
 * Request task for the "sendMsgAtt" command. It is built from the Bundle alone and reads the
 * response with Result.fromJsonObject.
 */
package com.ralsarex.mobile72.gsnew.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.gsnew.data.Result;
import com.ralsarex.mobile72.gsnew.task.BaseApiRequestTask;

import org.json.JSONObject;

/**
 * 发送考勤短信
 */
public class SendMsgAttTask extends BaseApiRequestTask<Result> {

	@SuppressWarnings("unused")
	private static final String TAG = "SendMsgAttTask";
	public SendMsgAttTask(Bundle args) {
		super(args);
	}

	@Override
	protected String getCommandType() {
		return "sendMsgAtt";
	}

	@Override
	protected Result onHandleResponse(JSONObject jsonObject)
			throws Exception {
		// This uses fromJsonObject rather than the fromFavoriteAddJsonObject variant used by the
		// group invite and quit tasks.
		return Result.fromJsonObject(jsonObject);
	}

}
