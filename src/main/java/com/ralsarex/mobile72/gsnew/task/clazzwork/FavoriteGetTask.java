/*
 * Requests the favorites list from favorite/list with an authenticated POST and builds a
 * FavoriteResult from the reply with its fromJsonObject factory.
 */
package com.ralsarex.mobile72.gsnew.task.clazzwork;

import android.os.Bundle;

import com.ralsarex.mobile72.gsnew.data.FavoriteResult;

import org.json.JSONObject;

public class FavoriteGetTask extends BaseClazzWorkRequestTask<FavoriteResult>{

	public FavoriteGetTask(Bundle params) {
		super(params, RequestMethod.POST);
	}

	@Override
	protected String getRequestPath() {
		return "favorite/list";
	}

	@Override
	protected FavoriteResult onHandleResponse(String response) throws Exception {
		return FavoriteResult.fromJsonObject(new JSONObject(response));
	}

}
