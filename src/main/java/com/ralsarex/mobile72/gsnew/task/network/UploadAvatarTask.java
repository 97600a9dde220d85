/*
 * Request task for the "send_avatar" command. It is built from the Bundle alone, with no leading
 * flag, and parses the response with Result.fromJsonObject.
 */
package com.ralsarex.mobile72.gsnew.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.gsnew.data.Result;
import com.ralsarex.mobile72.gsnew.task.BaseApiRequestTask;

import org.json.JSONObject;

/**
 * 上传头像
 */
public class UploadAvatarTask extends BaseApiRequestTask<Result> {

	public UploadAvatarTask(Bundle args) {
		super(args);
	}

	@Override
	protected String getCommandType() {
		return "send_avatar";
	}

	@Override
	protected Result onHandleResponse(JSONObject jsonObject)
			throws Exception {
		return Result.fromJsonObject(jsonObject);
	}

}
