/*
 * Loads the list of short posts with the getdiscusslist command and parses the reply into
 * ListDiscussResult.
 */
package com.ralsarex.mobile72.gsnew.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.gsnew.data.ListDiscussResult;
import com.ralsarex.mobile72.gsnew.task.BaseApiRequestTask;

import org.json.JSONObject;

/**
 * 获取短评列表
 */
public class GetDiscussListTask extends BaseApiRequestTask<ListDiscussResult> {

	public GetDiscussListTask(Bundle httpParams) {
		super(httpParams);
	}

	@Override
	protected String getCommandType() {
		// Details of a single post come from getdiscussdetail in GetDiscussDetailTask.
		return "getdiscusslist";
	}

	@Override
	protected ListDiscussResult onHandleResponse(JSONObject json) throws Exception {
		return ListDiscussResult.fromJsonObject(json);
	}
}
