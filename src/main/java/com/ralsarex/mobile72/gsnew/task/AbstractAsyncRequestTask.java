/*
 * Runs one HTTP request per task after checking connectivity: the subclass builds the request,
 * resolveRequestUrl rewrites its address, and HttpExecuter sends it. The body is read and the
 * status checked before the text reaches handleResponse, and a thrown exception anywhere turns
 * into the task's failure. A RequestManager can register the task, which then removes itself when
 * it finishes or is cancelled.
 */
package com.ralsarex.mobile72.gsnew.task;

import com.google.gson.Gson;
import com.ralsarex.mobile72.gsnew.SchoolApp;
import com.ralsarex.mobile72.gsnew.exceptions.NetworkNotAvaiableException;
import com.ralsarex.mobile72.gsnew.exceptions.ServerException;
import com.ralsarex.mobile72.gsnew.utils.HttpExecuter;

import java.net.URI;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 网络请求任务的基类：在后台线程按 RequestMethod 发出 GET 或 POST 请求（请求由 getHttpGet / getHttpPost
 * 构造），HTTP 状态码不是 200 时交给 HandleServerException，否则把响应文本交给 handleResponse 解析。
 * 结果通过 onSucceed / onFailed 回调。
 */
public abstract class AbstractAsyncRequestTask<T> extends AsyncTaskWithExecuteResult<Void, Void, T>
		implements IManageableTask {

	public enum RequestMethod {
		GET, POST
	}

	protected String mRequestUrl;

	protected boolean mNeedAuth;

	protected RequestMethod mRequestMethod;

	/**
	 * Shared by subclasses that parse the response text with Gson.
	 */
	protected Gson gson = new Gson();

	/**
	 * Set by RequestManager.manageTask and cleared by leaveRequestManager; null when the task is
	 * not managed.
	 */
	private RequestManager mRequestManager;

	public AbstractAsyncRequestTask(String url, boolean needAuth, RequestMethod method) {
		mRequestUrl = url;
		mNeedAuth = needAuth;
		mRequestMethod = method;
	}

	protected HttpGet getHttpGet() throws Exception {
		return new HttpGet(mRequestUrl);
	}

	protected HttpPost getHttpPost() throws Exception {
		return new HttpPost(mRequestUrl);
	}

	/**
	 * 解析响应文本，默认按 JSON 对象交给 handleResponse(JSONObject)
	 */
	protected T handleResponse(String response) throws Exception {
		// A body that is not a JSON object, including the empty string used when there is no
		// entity, throws JSONException and so fails the task.
		return handleResponse(new JSONObject(response));
	}

	protected T handleResponse(JSONObject json) throws Exception {
		// Returning null here still counts as success, with a null result.
		return null;
	}

	/**
	 * HTTP 状态码不是 200 时调用
	 */
	protected void HandleServerException(int code, String info) throws Exception {
		// Throwing makes the task fail; an override that returns normally lets the body go on to
		// handleResponse despite the status code.
		throw new ServerException(code, info);
	}

	@Override
	protected T innerRun(Void... params) throws Exception {
		// Checked before the request is built, so no request is attempted offline.
		if (!SchoolApp.getInstance().isNetworkAvailable()) {
			throw new NetworkNotAvaiableException();
		}

		HttpResponse response;
		if (mRequestMethod == RequestMethod.GET) {
			HttpGet get = getHttpGet();
			// Whatever URI the subclass set is replaced by its resolved form before sending.
			resolveRequestUrl(get);
			response = HttpExecuter.executeGet(get);
		} else {
			HttpPost post = getHttpPost();
			resolveRequestUrl(post);
			response = HttpExecuter.executePost(post);
		}

		HttpEntity entity = response.getEntity();
		// Read before the status check, so the body is consumed even on an error status.
		String body = entity == null ? "" : EntityUtils.toString(entity, HTTP.UTF_8);
		int code = response.getStatusLine().getStatusCode();
		if (code != HttpStatus.SC_OK) {
			HandleServerException(code, response.getStatusLine().getReasonPhrase());
		}
		return handleResponse(body);
	}

	/**
	 * 请求地址经过服务器地址设置（SchoolApp.resolveUrl）
	 */
	private void resolveRequestUrl(HttpRequestBase request) throws Exception {
		// If the resolved string is not a valid URI, URISyntaxException fails the task.
		request.setURI(new URI(SchoolApp.resolveUrl(request.getURI().toString())));
	}

	@Override
	public T syncExecute() {
		// Made public so any caller can run the task on its own thread; unlike onPostExecute this
		// path does not leave the RequestManager.
		return super.syncExecute();
	}

	@Override
	protected void onPostExecute(T result) {
		// Leaving first means a RequestManager.contains check made from onSucceed or onFailed no
		// longer counts this task.
		leaveRequestManager();
		super.onPostExecute(result);
	}

	@Override
	protected void onCancelled() {
		leaveRequestManager();
		super.onCancelled();
	}

	@Override
	public void setRequestManager(RequestManager requestManager) {
		mRequestManager = requestManager;
	}

	@Override
	public boolean stop(boolean forceInterrupt) {
		// cancel(true) may interrupt the request thread; onCancelled then runs instead of
		// onPostExecute and also leaves the manager.
		return cancel(forceInterrupt);
	}

	private void leaveRequestManager() {
		// Null when the task was never managed or has already left, so a second call does nothing.
		if (mRequestManager != null) {
			mRequestManager.removeTask(this);
			mRequestManager = null;
		}
	}
}
