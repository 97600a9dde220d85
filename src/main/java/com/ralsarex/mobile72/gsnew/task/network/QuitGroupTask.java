/*
 * Request task for the "iclass_group_quitegrouplimit" command. It is built with a true flag and
 * the caller's Bundle, and it parses the response with Result.fromFavoriteAddJsonObject.
 */
package com.ralsarex.mobile72.gsnew.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.gsnew.data.Result;
import com.ralsarex.mobile72.gsnew.task.BaseApiRequestTask;

import org.json.JSONObject;

/**
 * 解散班级,退出班级
 */
public class QuitGroupTask extends BaseApiRequestTask<Result> {

	private static final String TAG = "QuitGroupTask";
	
	public QuitGroupTask(Bundle args) {
		super(true, args);
	}

	@Override
	protected String getCommandType() {
		return "iclass_group_quitegrouplimit";
	}

	@Override
	protected Result onHandleResponse(JSONObject jsonObject)
			throws Exception {
		// This is the same parser InviteMemberTask uses, so callers of both get a Result built the
		// same way.
		return Result.fromFavoriteAddJsonObject(jsonObject);
	}

}
