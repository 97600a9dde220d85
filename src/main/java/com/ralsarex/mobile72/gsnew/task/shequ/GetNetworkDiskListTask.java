/*
 * Requests the "shequ/disk/list" path through BaseClazzWorkRequestTask and parses the raw reply
 * text with Gson into a CommonRet wrapping a List of DiskRet.
 */
package com.ralsarex.mobile72.gsnew.task.shequ;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.ralsarex.mobile72.gsnew.data.shequ.CommonRet;
import com.ralsarex.mobile72.gsnew.data.shequ.DiskRet;
import com.ralsarex.mobile72.gsnew.task.clazzwork.BaseClazzWorkRequestTask;

import java.util.List;

/**
 * 社区网盘文件列表
 */
public class GetNetworkDiskListTask extends BaseClazzWorkRequestTask<CommonRet<List<DiskRet>>> {

	public GetNetworkDiskListTask(boolean needAuth, RequestMethod method, Bundle params) {
		super(needAuth, method, params);
	}

	@Override
	protected String getRequestPath() {
		return "shequ/disk/list";
	}

	@Override
	protected CommonRet<List<DiskRet>> onHandleResponse(String response) throws Exception {
		// The anonymous TypeToken subclass keeps the full generic type at runtime, so Gson builds
		// DiskRet elements instead of plain maps.
		return gson.fromJson(response, new TypeToken<CommonRet<List<DiskRet>>>(){}.getType());
	}
}
