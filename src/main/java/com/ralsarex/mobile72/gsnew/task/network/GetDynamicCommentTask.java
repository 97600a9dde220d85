/*
 * Loads comments on class-circle posts with the getDynamicCommentList command and parses them into
 * ListDynamicCommentResult.
 */
package com.ralsarex.mobile72.gsnew.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.gsnew.data.ListDynamicCommentResult;
import com.ralsarex.mobile72.gsnew.task.BaseApiRequestTask;

import org.json.JSONObject;

/**
 * 获取班级圈评论列表.
 */
public class GetDynamicCommentTask extends
		BaseApiRequestTask<ListDynamicCommentResult> {

	public GetDynamicCommentTask(Bundle httpParams) {
		super(httpParams);
	}

	@Override
	protected String getCommandType() {
		// Like getDynamicList, this command is camelCase, unlike most commands here, and the
		// literal is sent exactly as written.
		return "getDynamicCommentList";
	}

	@Override
	protected ListDynamicCommentResult onHandleResponse(JSONObject json)
			throws Exception {
		return ListDynamicCommentResult.fromJsonObject(json);
	}
}
