/*
 * Posts the Bundle with the token added by the base class to favorite/del and reads the reply with
 * the same fromFavoriteAddJsonObject parser that FavoriteAddTask uses.
 */
package com.ralsarex.mobile72.gsnew.task.clazzwork;

import android.os.Bundle;

import com.ralsarex.mobile72.gsnew.data.Result;

import org.json.JSONObject;

public class FavoriteDelTask extends BaseClazzWorkRequestTask<Result>{

	public FavoriteDelTask(Bundle params) {
		super(params, RequestMethod.POST);
	}

	@Override
	protected String getRequestPath() {
		return "favorite/del";
	}

	@Override
	protected Result onHandleResponse(String response) throws Exception {
		return Result.fromFavoriteAddJsonObject(new JSONObject(response));
	}

}
