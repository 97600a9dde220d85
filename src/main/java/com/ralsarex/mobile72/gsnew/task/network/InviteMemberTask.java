/*
 * Request task for the "iclass_group_invitelimit" command. It is built with a true flag and the
 * caller's Bundle, and it hands the response JSON to Result.fromFavoriteAddJsonObject instead of
 * Gson.
 */
package com.ralsarex.mobile72.gsnew.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.gsnew.data.Result;
import com.ralsarex.mobile72.gsnew.task.BaseApiRequestTask;

import org.json.JSONObject;

/**
 * 班级邀请命令
 */
public class InviteMemberTask extends BaseApiRequestTask<Result> {

	private static final String TAG = "InviteMemberTask";
	
	public InviteMemberTask(Bundle args) {
		super(true, args);
	}

	@Override
	protected String getCommandType() {
		return "iclass_group_invitelimit";
	}

	@Override
	protected Result onHandleResponse(JSONObject jsonObject)
			throws Exception {
		// QuitGroupTask uses this same parser, so both tasks yield a Result built the same way.
		return Result.fromFavoriteAddJsonObject(jsonObject);
	}

}
