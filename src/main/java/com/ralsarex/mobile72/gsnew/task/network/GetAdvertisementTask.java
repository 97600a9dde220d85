/*
 * Builds a post request to the getimagelist URL with fixed query parameters and asks for no token.
 */
package com.ralsarex.mobile72.gsnew.task.network;

import android.os.Bundle;

import com.xintong.android.school.ext.request.PostRequest;

public class GetAdvertisementTask extends PostRequest {
    private int pages = 0;
    
    private int page_size = 1;
    private String site_id = "1000960";
    private String keystring = "";

    /**
     * The URL is set once, during construction.
     */
    public GetAdvertisementTask() {
    	setUrl("getimagelist");
    }

    @Override
    public void prepareParams(Bundle params) {
        params.putString("topic_id", "1174517");
        params.putString("page_size", "5");
        params.putString("site_id", site_id);
        params.putString("pages", "1");
    }

    @Override
	public boolean needToken() {
		return false;
	}
}
