/*
 * Fetches a video list with a plain HTTP GET on a URL instead of through a command name, and
 * parses the reply into a ListVideoResult.
 */
package com.ralsarex.mobile72.gsnew.task.network;

import com.ralsarex.mobile72.gsnew.data.ListVideoResult;
import com.ralsarex.mobile72.gsnew.task.AbstractAsyncRequestTask;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.json.JSONObject;

public class GetVideoListTask extends AbstractAsyncRequestTask<ListVideoResult> {
	
	public GetVideoListTask(){
		// Uses a fixed built-in endpoint; the other constructor takes any URL with the same false
		// flag and GET method.
		super("http://203.0.113.10:4885/xyt/resource/video/list", false, RequestMethod.GET);
	}
	
	public GetVideoListTask(String url){
		super(url, false, RequestMethod.GET);
	}

	@Override
	protected ListVideoResult handleResponse(JSONObject json) throws Exception {
		return ListVideoResult.fromJsonObject(json);
	}

	@Override
	protected HttpGet getHttpGet() throws Exception {
		return new HttpGet(mRequestUrl);
	}

	@Override
	protected HttpPost getHttpPost() throws Exception {
		// Returns null, because both constructors choose RequestMethod.GET and only getHttpGet
		// builds a request, from the inherited mRequestUrl.
		return null;
	}

}
