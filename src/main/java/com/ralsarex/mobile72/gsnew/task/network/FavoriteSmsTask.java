/*
 * Adds a message to favorites by sending fav_msg with the caller's Bundle and returns the parsed
 * Result; CancelFavoriteSmsTask undoes it.
 */
package com.ralsarex.mobile72.gsnew.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.gsnew.task.BaseApiRequestTask;

import org.json.JSONObject;

/**
 * 短信收藏
 *
 */
public class FavoriteSmsTask extends BaseApiRequestTask<com.ralsarex.mobile72.gsnew.data.Result> {

	public FavoriteSmsTask(Bundle httpParams) {
		// Uses the one-argument base constructor, like the other write tasks in this package.
		super(httpParams);
	}

	@Override
	protected String getCommandType() {
		return "fav_msg";
	}

	@Override
	protected com.ralsarex.mobile72.gsnew.data.Result onHandleResponse(JSONObject json) throws Exception {
		return com.ralsarex.mobile72.gsnew.data.Result.fromJsonObject(json);
	}
}
