/*
 * Sends "modifyNickname" with the caller's Bundle and turns the reply into a generic Result
 * through Result.fromJsonObject; this class adds nothing to the parameters it is given.
 */
package com.ralsarex.mobile72.gsnew.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.gsnew.task.BaseApiRequestTask;

import org.json.JSONObject;

/**
 * 修改用户昵称请求
 */
public class ModifyNickNameTask extends BaseApiRequestTask<com.ralsarex.mobile72.gsnew.data.Result> {

	public ModifyNickNameTask(Bundle parameters) {
		super(parameters);
	}
	
	@Override
	protected String getCommandType() {
		return "modifyNickname";
	}

	@Override
	protected com.ralsarex.mobile72.gsnew.data.Result onHandleResponse(JSONObject json) throws Exception {
		return com.ralsarex.mobile72.gsnew.data.Result.fromJsonObject(json);
	}

}
