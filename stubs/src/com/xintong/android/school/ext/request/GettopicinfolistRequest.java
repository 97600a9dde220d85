/*
 * Stand-in for the school platform SDK (com.xintong.android.school.ext): asks for one page of the
 * articles of a topic (command "gettopicinfolist").
 */
package com.xintong.android.school.ext.request;

import android.os.Bundle;

public class GettopicinfolistRequest extends PostRequest {

	private int topic_id;
	private int pages;
	private int page_size;
	private String site_id;

	public GettopicinfolistRequest(int topicId, int pages, int pageSize, String siteId) {
		this.topic_id = topicId;
		this.pages = pages;
		this.page_size = pageSize;
		this.site_id = siteId;
		setUrl("gettopicinfolist");
	}

	@Override
	public void prepareParams(Bundle params) {
		params.putString("topic_id", String.valueOf(topic_id));
		params.putString("pages", String.valueOf(pages));
		params.putString("page_size", String.valueOf(page_size));
		params.putString("site_id", site_id);
	}
}
