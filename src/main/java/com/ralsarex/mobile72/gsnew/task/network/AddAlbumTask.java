/*
 * Adds a class album by sending the addclazzalbum command with the caller's Bundle and reading the
 * already-parsed JSON reply into a generic Result.
 */
package com.ralsarex.mobile72.gsnew.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.gsnew.task.BaseApiRequestTask;

import org.json.JSONObject;

/**
 * 添加相册
 *
 */
public class AddAlbumTask extends BaseApiRequestTask<com.ralsarex.mobile72.gsnew.data.Result> {

	public AddAlbumTask(Bundle httpParams) {
		super(httpParams);
	}

	@Override
	protected String getCommandType() {
		// Command name the base API task sends; the network tasks differ mainly in this string and
		// in the parser they call.
		return "addclazzalbum";
	}

	@Override
	protected com.ralsarex.mobile72.gsnew.data.Result onHandleResponse(JSONObject json) throws Exception {
		return com.ralsarex.mobile72.gsnew.data.Result.fromJsonObject(json);
	}
}
