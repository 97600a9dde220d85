/*
 * Sets a teacher's close contacts with the editteacherfamiliaritynumber command, sending the
 * caller's Bundle unchanged and returning the parsed Result.
 */
package com.ralsarex.mobile72.gsnew.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.gsnew.task.BaseApiRequestTask;

import org.json.JSONObject;

/**
 * 设置老师亲密联系人
 *
 */
public class EditFamiliarityNumTask extends BaseApiRequestTask<com.ralsarex.mobile72.gsnew.data.Result> {
	public EditFamiliarityNumTask(Bundle httpParams) {
		super(httpParams);
	}

	@Override
	protected String getCommandType() {
		return "editteacherfamiliaritynumber";
	}

	@Override
	protected com.ralsarex.mobile72.gsnew.data.Result onHandleResponse(JSONObject json) throws Exception {
		// Uses the same Result.fromJsonObject parser as the other write commands in this package.
		return com.ralsarex.mobile72.gsnew.data.Result.fromJsonObject(json);
	}
}
