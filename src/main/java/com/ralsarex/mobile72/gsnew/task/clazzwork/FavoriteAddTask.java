/*
 * Posts the Bundle with the token added by the base class to favorite/add and converts the JSON
 * reply to a Result with fromFavoriteAddJsonObject.
 */
package com.ralsarex.mobile72.gsnew.task.clazzwork;

import android.os.Bundle;

import com.ralsarex.mobile72.gsnew.data.Result;

import org.json.JSONObject;

public class FavoriteAddTask extends BaseClazzWorkRequestTask<Result>{

	public FavoriteAddTask(Bundle params) {
		super(params, RequestMethod.POST);
	}

	@Override
	protected String getRequestPath() {
		return "favorite/add";
	}

	@Override
	protected Result onHandleResponse(String response) throws Exception {
		return Result.fromFavoriteAddJsonObject(new JSONObject(response));
	}

}
