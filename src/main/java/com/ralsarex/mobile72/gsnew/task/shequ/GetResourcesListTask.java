/*
 * Requests the "shequ/resource/list" path through BaseClazzWorkRequestTask and parses the raw
 * reply text with Gson into a CommonRet wrapping a List of Resource.
 */
package com.ralsarex.mobile72.gsnew.task.shequ;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.ralsarex.mobile72.gsnew.data.shequ.CommonRet;
import com.ralsarex.mobile72.gsnew.data.shequ.Resource;
import com.ralsarex.mobile72.gsnew.task.clazzwork.BaseClazzWorkRequestTask;

import java.util.List;

/**
 * 社区资源列表
 */
public class GetResourcesListTask extends BaseClazzWorkRequestTask<CommonRet<List<Resource>>> {

	public GetResourcesListTask(boolean needAuth, RequestMethod method, Bundle params) {
		super(needAuth, method, params);
	}

	@Override
	protected String getRequestPath() {
		return "shequ/resource/list";
	}

	@Override
	protected CommonRet<List<Resource>> onHandleResponse(String response) throws Exception {
		// The anonymous TypeToken keeps the element type, so the list holds Resource objects
		// rather than maps.
		return gson.fromJson(response, new TypeToken<CommonRet<List<Resource>>>(){}.getType());
	}
}
