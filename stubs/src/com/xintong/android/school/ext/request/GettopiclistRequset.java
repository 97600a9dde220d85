/*
 * Stand-in for the school platform SDK (com.xintong.android.school.ext): asks for one page of the
 * site's news topics (command "gettopiclist"). The class name's spelling is the SDK's.
 */
package com.xintong.android.school.ext.request;

import android.os.Bundle;

public class GettopiclistRequset extends PostRequest {

	private int pages;
	private int page_size;
	private String site_id;
	private String keystring;

	public GettopiclistRequset(int pages, int pageSize, String siteId, String keystring) {
		this.pages = pages;
		this.page_size = pageSize;
		this.site_id = siteId;
		this.keystring = keystring;
		setUrl("gettopiclist");
	}

	@Override
	public void prepareParams(Bundle params) {
		params.putString("pages", String.valueOf(pages));
		params.putString("page_size", String.valueOf(page_size));
		params.putString("site_id", site_id);
		params.putString("keystring", keystring);
	}
}
