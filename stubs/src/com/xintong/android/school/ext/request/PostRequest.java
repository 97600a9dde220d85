/*
 * Stand-in for the school platform SDK (com.xintong.android.school.ext): the base of every request.
 * The url is the server command the request names; prepareParams fills the form fields sent with it.
 */
package com.xintong.android.school.ext.request;

import android.os.Bundle;

public abstract class PostRequest {

	private String mUrl;

	public void setUrl(String url) {
		mUrl = url;
	}

	public String getUrl() {
		return mUrl;
	}

	public abstract void prepareParams(Bundle params);

	/**
	 * Whether the request needs the user's token. The news commands of the server stand-in are
	 * public, so no token is sent either way.
	 */
	public boolean needToken() {
		return true;
	}
}
