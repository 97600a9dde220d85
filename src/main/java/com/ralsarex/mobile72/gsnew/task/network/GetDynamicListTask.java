/*
 * Loads the class activity feed with getDynamicList and parses the reply into ListDynamicResult.
 */
package com.ralsarex.mobile72.gsnew.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.gsnew.data.ListDynamicResult;
import com.ralsarex.mobile72.gsnew.task.BaseApiRequestTask;

import org.json.JSONObject;

/**
 * 获取班级动态列表.
 */
public class GetDynamicListTask extends BaseApiRequestTask<ListDynamicResult> {

	public GetDynamicListTask(Bundle httpParams) {
		super(httpParams);
	}

	@Override
	protected String getCommandType() {
		return "getDynamicList";
	}

	@Override
	protected ListDynamicResult onHandleResponse(JSONObject json) throws Exception {
		// Comments on these entries are fetched separately by GetDynamicCommentTask.
		return ListDynamicResult.fromJsonObject(json);
	}
}
