/*
 * Uploads a discussion image through BaseApiRequestTask under the "uploaddiscussimage" command and
 * turns the JSON reply into a Result with Result.fromUploadImageJsonObject.
 */
package com.ralsarex.mobile72.gsnew.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.gsnew.data.Result;
import com.ralsarex.mobile72.gsnew.task.BaseApiRequestTask;

import org.json.JSONObject;

/**
 * 上传讨论区图片, 返回的图片名放在Result的extras中
 */
public class UploadDiscussImageTask extends BaseApiRequestTask<Result> {

	public UploadDiscussImageTask(Bundle params) {
		// The Bundle goes to the base unchanged through its one-argument constructor.
		super(params);
	}

	@Override
	protected String getCommandType() {
		return "uploaddiscussimage";
	}

	@Override
	protected Result onHandleResponse(JSONObject jsonObject) throws Exception {
		return Result.fromUploadImageJsonObject(jsonObject);
	}

}
