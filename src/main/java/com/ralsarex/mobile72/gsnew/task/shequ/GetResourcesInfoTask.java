/*
 * Requests the "shequ/resource/info" path through BaseClazzWorkRequestTask and parses the raw
 * reply text with Gson into a CommonRet wrapping one ResourceInfo.
 */
package com.ralsarex.mobile72.gsnew.task.shequ;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.ralsarex.mobile72.gsnew.data.shequ.CommonRet;
import com.ralsarex.mobile72.gsnew.data.shequ.ResourceInfo;
import com.ralsarex.mobile72.gsnew.task.clazzwork.BaseClazzWorkRequestTask;

/**
 * 社区资源详情
 */
public class GetResourcesInfoTask extends BaseClazzWorkRequestTask<CommonRet<ResourceInfo>> {

	public GetResourcesInfoTask(boolean needAuth, RequestMethod method, Bundle params) {
		super(needAuth, method, params);
	}

	@Override
	protected String getRequestPath() {
		return "shequ/resource/info";
	}

	@Override
	protected CommonRet<ResourceInfo> onHandleResponse(String response) throws Exception {
		// TypeToken carries the generic CommonRet<ResourceInfo> type to Gson, which a plain class
		// token cannot express.
		return gson.fromJson(response, new TypeToken<CommonRet<ResourceInfo>>(){}.getType());
	}
}
