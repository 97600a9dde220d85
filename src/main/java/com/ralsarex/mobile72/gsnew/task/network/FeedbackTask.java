/*
 * Sends user feedback with the feedback command; unlike its siblings, it takes the text itself and
 * builds the request parameters through RequestUtils.
 */
package com.ralsarex.mobile72.gsnew.task.network;

import com.ralsarex.mobile72.gsnew.task.BaseApiRequestTask;

import org.json.JSONObject;

/**
 * 意见反馈
 *
 */
public class FeedbackTask extends BaseApiRequestTask<com.ralsarex.mobile72.gsnew.data.Result> {

	public FeedbackTask(String feedbackContent) {
		// RequestUtils has no import, so it comes from this package; true is passed to the
		// two-argument base constructor.
		super(true, RequestUtils.createFeedbackParams(feedbackContent));
	}

	@Override
	protected String getCommandType() {
		return "feedback";
	}

	@Override
	protected com.ralsarex.mobile72.gsnew.data.Result onHandleResponse(JSONObject json) throws Exception {
		return com.ralsarex.mobile72.gsnew.data.Result.fromJsonObject(json);
	}
}
