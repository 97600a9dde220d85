/*
 * Fetches the details of one short post with getdiscussdetail and parses them with
 * Discuss.fromDetailJsonObject.
 */
package com.ralsarex.mobile72.gsnew.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.gsnew.data.Discuss;
import com.ralsarex.mobile72.gsnew.task.BaseApiRequestTask;

import org.json.JSONObject;

/**
 * 获取短评详情
 */
public class GetDiscussDetailTask extends BaseApiRequestTask<Discuss> {

	public GetDiscussDetailTask(Bundle httpParams) {
		super(httpParams);
	}

	@Override
	protected String getCommandType() {
		return "getdiscussdetail";
	}

	@Override
	protected Discuss onHandleResponse(JSONObject json) throws Exception {
		// The detail factory is used here, while GetDiscussListTask reads posts through
		// ListDiscussResult.
		return Discuss.fromDetailJsonObject(json);
	}
}
