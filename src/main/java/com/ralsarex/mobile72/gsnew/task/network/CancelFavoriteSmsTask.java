/*
 * Removes a message from favorites with the cancelfav_msg command and the caller's Bundle;
 * FavoriteSmsTask sends fav_msg to add it, and both return a Result.
 */
package com.ralsarex.mobile72.gsnew.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.gsnew.task.BaseApiRequestTask;

import org.json.JSONObject;

/**
 * 取消短信收藏
 *
 */
public class CancelFavoriteSmsTask extends BaseApiRequestTask<com.ralsarex.mobile72.gsnew.data.Result> {

	public CancelFavoriteSmsTask(Bundle httpParams) {
		super(httpParams);
	}

	@Override
	protected String getCommandType() {
		return "cancelfav_msg";
	}

	@Override
	protected com.ralsarex.mobile72.gsnew.data.Result onHandleResponse(JSONObject json) throws Exception {
		// Reply handling is the same as in FavoriteSmsTask, so both outcomes are read alike.
		return com.ralsarex.mobile72.gsnew.data.Result.fromJsonObject(json);
	}
}
