/*
 * Uploads the personal center background image under the "uploadPersonalCenterBg" command and
 * builds the Result from the reply with Result.fromPersonalCenterBgObject.
 */
package com.ralsarex.mobile72.gsnew.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.gsnew.data.Result;
import com.ralsarex.mobile72.gsnew.task.BaseApiRequestTask;

import org.json.JSONObject;

/**
 * 上传个人中心背景图, 新背景的地址放在Result的extras中
 */
public class UploadPersonalCenterBgTask extends BaseApiRequestTask<Result> {

	/**
	 * The Bundle goes to the base unchanged through its one-argument constructor.
	 */
	public UploadPersonalCenterBgTask(Bundle params) {
		super(params);
	}

	@Override
	protected String getCommandType() {
		return "uploadPersonalCenterBg";
	}

	@Override
	protected Result onHandleResponse(JSONObject jsonObject) throws Exception {
		return Result.fromPersonalCenterBgObject(jsonObject);
	}

}
