/*
 * Stand-in for the school platform SDK (com.xintong.android.school.ext), a closed library that no
 * registry serves. It posts each request as a form (commandtype = the request's url, then the
 * request's fields, UTF-8) to the school server given by its Config and parses the server's JSON
 * answers: {"result":1,"desc":...} plus "topiclist" / "msglist" / the article's own fields.
 * The address setting: when the system property school.server.host is set, it replaces the fixed
 * hosts 203.0.113.37, 203.0.113.10 and school-terminal.example in the URL (ports and paths stay).
 */
package com.xintong.android.school.ext;

import android.content.Context;
import android.os.Bundle;

import com.xintong.android.school.ext.exception.SchoolException;
import com.xintong.android.school.ext.model.Article;
import com.xintong.android.school.ext.model.Topic;
import com.xintong.android.school.ext.request.GetinfodetailRequest;
import com.xintong.android.school.ext.request.GettopicinfolistRequest;
import com.xintong.android.school.ext.request.GettopiclistRequset;
import com.xintong.android.school.ext.request.PostRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolApiExt {

	/**
	 * Where the SDK sends its requests.
	 */
	public static class Config {
		private String mBaseUrl = "http://203.0.113.37:8085/classSpace/module/terminal/terminal";

		public String getBaseUrl() {
			return mBaseUrl;
		}
	}

	private static final int RESULT_OK = 1;
	private static final int TIMEOUT = 30 * 1000;

	private final Config mConfig;

	public SchoolApiExt(Context context, Config config) {
		mConfig = config;
	}

	public List<Topic> gettopiclist(GettopiclistRequset request) throws SchoolException {
		JSONObject json = toJSONObject(request2(request));
		checkResponse(json);
		JSONArray array = json.optJSONArray("topiclist");
		List<Topic> topics = new ArrayList<Topic>();
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			topics.add(new Topic(item.optLong("topic_id"), item.optString("topic_title"),
					item.optString("topic_desc")));
		}
		return topics;
	}

	public List<Article> gettopicinfolist(GettopicinfolistRequest request) throws SchoolException {
		JSONObject json = toJSONObject(request2(request));
		checkResponse(json);
		JSONArray array = json.optJSONArray("msglist");
		List<Article> articles = new ArrayList<Article>();
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			articles.add(new Article(item.optLong("msg_id"), item.optString("msg_title"),
					item.optString("msg_time"), item.optString("msg_content")));
		}
		return articles;
	}

	public Article getinfodetail(GetinfodetailRequest request) throws SchoolException {
		JSONObject json = toJSONObject(request2(request));
		checkResponse(json);
		return new Article(json.optLong("msg_id"), json.optString("msg_title"),
				json.optString("msg_time"), json.optString("msg_content"));
	}

	/**
	 * Posts the request and returns the answer's body.
	 */
	protected String request2(PostRequest request) throws SchoolException {
		Bundle params = new Bundle();
		request.prepareParams(params);
		HttpURLConnection conn = null;
		try {
			StringBuilder form = new StringBuilder();
			form.append("commandtype=").append(URLEncoder.encode(request.getUrl(), "UTF-8"));
			for (String key : params.keySet()) {
				form.append('&').append(URLEncoder.encode(key, "UTF-8")).append('=')
						.append(URLEncoder.encode(params.getString(key), "UTF-8"));
			}
			byte[] body = form.toString().getBytes("UTF-8");

			conn = (HttpURLConnection) new URL(resolveUrl(mConfig.getBaseUrl())).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();

			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new SchoolException("服务器错误: " + code);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			return new String(bytes.toByteArray(), "UTF-8");
		} catch (IOException e) {
			throw new SchoolException("网络连接失败: " + e.getMessage());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	protected JSONObject toJSONObject(String response) throws SchoolException {
		try {
			return new JSONObject(response);
		} catch (JSONException e) {
			throw new SchoolException("服务器返回数据格式错误");
		}
	}

	/**
	 * Throws the server's message unless the answer reports success (result 1).
	 */
	protected void checkResponse(JSONObject json) throws SchoolException {
		if (json.optInt("result") != RESULT_OK) {
			throw new SchoolException(json.optString("desc"));
		}
	}

	private static String resolveUrl(String url) {
		String host = System.getProperty("school.server.host");
		if (host == null || host.length() == 0) {
			return url;
		}
		return url.replace("203.0.113.37", host).replace("203.0.113.10", host)
				.replace("school-terminal.example", host);
	}
}
