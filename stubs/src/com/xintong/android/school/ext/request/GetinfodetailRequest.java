/*
 * Stand-in for the school platform SDK (com.xintong.android.school.ext): asks for one article with
 * its content (command "getinfodetail").
 */
package com.xintong.android.school.ext.request;

import android.os.Bundle;

public class GetinfodetailRequest extends PostRequest {

	private long msg_id;
	private String site_id;

	public GetinfodetailRequest(long msgId, String siteId) {
		this.msg_id = msgId;
		this.site_id = siteId;
		setUrl("getinfodetail");
	}

	@Override
	public void prepareParams(Bundle params) {
		params.putString("msg_id", String.valueOf(msg_id));
		params.putString("site_id", site_id);
	}
}
