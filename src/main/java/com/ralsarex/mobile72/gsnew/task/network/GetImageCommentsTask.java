/*
 * Loads the comments on a photo with getalbumcomment and parses them with
 * ListCommentResult.fromJsonObject.
 */
package com.ralsarex.mobile72.gsnew.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.gsnew.data.ListCommentResult;
import com.ralsarex.mobile72.gsnew.task.BaseApiRequestTask;

import org.json.JSONObject;

/**
 * 获取照片评论列表
 */
public class GetImageCommentsTask extends BaseApiRequestTask<ListCommentResult> {

	public GetImageCommentsTask(Bundle httpParams) {
		super(httpParams);
	}

	@Override
	protected String getCommandType() {
		return "getalbumcomment";
	}

	@Override
	protected ListCommentResult onHandleResponse(JSONObject json) throws Exception {
		// GetDiscussCommentsTask shares this result type but uses fromDiscussCommentJsonObject.
		return ListCommentResult.fromJsonObject(json);
	}
}
