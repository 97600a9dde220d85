/*
 * Builds the HTTP request for the endpoint tasks in this package and vets each reply before a
 * subclass parses it. A subclass supplies a path through getRequestPath, which handleRequestUrl
 * appends to the base URL, and a parser through onHandleResponse. For authenticated calls the
 * parameter Bundle gets a token and, when needsig is set, an MD5 signature. POST then sends a
 * multipart body if a file path was given, or a URL-encoded form otherwise, while GET encodes the
 * Bundle into the query string. handleResponse checks the result field for token expiry or failure
 * and only then hands the text on.
 */
package com.ralsarex.mobile72.gsnew.task.clazzwork;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ralsarex.mobile72.gsnew.SchoolApp;
import com.ralsarex.mobile72.gsnew.data.Account;
import com.ralsarex.mobile72.gsnew.exceptions.SchoolException;
import com.ralsarex.mobile72.gsnew.exceptions.TokenExpiresException;
import com.ralsarex.mobile72.gsnew.task.AbstractAsyncRequestTask;
import com.ralsarex.mobile72.gsnew.utils.FileUtil;
import com.ralsarex.mobile72.gsnew.utils.L;
import com.ralsarex.mobile72.gsnew.utils.Utilities;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.TreeSet;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

public abstract class BaseClazzWorkRequestTask<T> extends
		AbstractAsyncRequestTask<T> {
	private static final String ERROR_EXPIRED_TOKEN = "expired_token";
	private static final String ERROR_ACCESS_DENIED = "access_denied";
	private static final String BOUNDARY = "7cd4a6d158c";
	private static final String MP_BOUNDARY = "--" + BOUNDARY;
	private static final String END_MP_BOUNDARY = "--" + BOUNDARY + "--";
	private static final String MULTIPART_FORM_DATA = "multipart/form-data";
	private static final String UPLOAD_FILE_KEY = "file";
	private static final int MAX_UPLOAD_IMAGE_SIZE = 400;
	/**
	 * Bundle key holding the local path of a file to upload; getHttpPost takes it out of the
	 * parameters before building the body.
	 */
	protected String mUploadFileKey = UPLOAD_FILE_KEY;
	/**
	 * result value that makes handleResponse throw TokenExpiresException.
	 */
	private static final int TOKEN_EXPIRES = -10000;
	/**
	 * The only result value handleResponse accepts; any other value that is present raises
	 * SchoolException with the desc text.
	 */
	private static final int RESULT_OK = 1;
	private String data;
	/**
	 * When true, authenticated requests also carry a sig parameter computed from the sorted
	 * parameters plus the app secret.
	 */
	protected boolean needsig = false;
	
	private Bundle mParams;

	/**
	 * Leaves mParams null and turns auth off, so getHttpPost sends data as a JSON body.
	 */
	public BaseClazzWorkRequestTask(AbstractAsyncRequestTask.RequestMethod method,String data)
	{
		super("http://203.0.113.10:9040/iclass", false, method);
		this.data=data;
	}
	public BaseClazzWorkRequestTask(String url, boolean needAuth,
			RequestMethod method, Bundle params) {
		super(url, needAuth, method);
		mParams = params;
	}
	/**
	 * Chains through the url constructor, which passes needAuth true, so tasks built this way
	 * always add a token.
	 */
	public BaseClazzWorkRequestTask(Bundle params, RequestMethod method) {
		this("http://203.0.113.10:9040/iclass", method, params);
		L.d("", "BaseSheQuApiRequestTask===========");
	}
	
	public BaseClazzWorkRequestTask(boolean needAuth, RequestMethod method, Bundle params) {
		this("http://203.0.113.10:9040/iclass", needAuth, method, params);
	}
	
	public BaseClazzWorkRequestTask(String url, RequestMethod method, Bundle params) {
		this(url, true, method, params);
	}

	protected abstract String getRequestPath();

	protected abstract T onHandleResponse(String response) throws Exception;

	/**
	 * Inserts a slash only when the base lacks one: a base ending in iclass plus group/join gives
	 * iclass/group/join. An empty or null path leaves the URL unchanged.
	 */
	private void handleRequestUrl() {
		String path = getRequestPath();
		if (!TextUtils.isEmpty(path)) {
			if (mRequestUrl.endsWith("/")) {
				mRequestUrl += path;
			} else {
				mRequestUrl += "/" + path;
			}
		}
	}

	public void setUploadFileKey(String fileKey) {
		mUploadFileKey = fileKey;
	}

	@Override
	protected HttpPost getHttpPost() throws Exception {
		handleRequestUrl();
		HttpPost post = new HttpPost(mRequestUrl);
		 L.w(this, "============================================");
		String filePath = "";
		if (mParams != null) {
			// The file path is read and removed before any signing or body building, so it is
			// neither signed nor sent as a text field.
			filePath = mParams.getString(mUploadFileKey);
			mParams.remove(mUploadFileKey);
		}
		if (mNeedAuth) {
			Account account = SchoolApp.getInstance()
					.getAccountManager().getAccount();
			String token = "";
			if (account != null) {
				token = account.getimAccessToken();
			}
			
			// Put in before signing so the signature covers it; the token stays empty when there
			// is no account.
			mParams.putString("token", token);

			if(needsig){
				// Signature input is each key in sorted order as key=value with no separators,
				// then the app secret: for a=1 and b=2 that is a=1b=2 followed by the secret, and
				// its MD5 becomes sig.
				StringBuilder sb = new StringBuilder();
				TreeSet<String> treeSet = new TreeSet<String>(mParams.keySet());
				for (String key : treeSet) {
					if (!mUploadFileKey.equals(key)) {
						sb.append(key + "=" + mParams.getString(key));
					}
				}
				sb.append(SchoolApp.getInstance().getSQAppSerect());
				mParams.putString("sig", Utilities.md5(sb.toString()));
			}

			// With a file path, each parameter becomes a text part and the file is added as one
			// more part under mUploadFileKey.
			if (!TextUtils.isEmpty(filePath)) {
				MultipartEntity entity = new MultipartEntity();
				for (String key : mParams.keySet()) {
					entity.addPart(key, new StringBody(mParams.getString(key)));
				}

				entity.addPart(mUploadFileKey, new FileBody(new File(filePath)));
				post.setEntity(entity);
				return post;
			} else {
				post.setHeader("Content-Type",
						"application/x-www-form-urlencoded");
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				for (String key : mParams.keySet()) {
					if (!key.equalsIgnoreCase("attachments")) {
						params.add(new BasicNameValuePair(key, mParams.getString(key)));
					}else {
						// comma-separated list ending with a trailing comma; each entry is sent as its own field
						String attachmentsValue = mParams.getString("attachments");
						if("".equalsIgnoreCase(attachmentsValue)){
							continue;
						}
						// For a,b, this cuts the value to a,b and yields two fields named
						// attachments, a and b.
						attachmentsValue = attachmentsValue.substring(0, attachmentsValue.length()-1);
						String[] parts = attachmentsValue.split(",");
						for (int i = 0; i < parts.length; i++) {
							L.d("", "BaseSheQuApiRequestTask=========:=="+parts[i]);
							params.add(new BasicNameValuePair("attachments", parts[i]));
						}
					}
				}
				post.setEntity(new UrlEncodedFormEntity(
						params, HTTP.UTF_8));
				return post;
				
			}
		} else {
			// Unauthenticated calls send the Bundle as it is, with no token or signature.
			if (mParams != null) {
				ArrayList<NameValuePair> parmas = new ArrayList<NameValuePair>();
				post.setHeader("Content-Type",
						"application/x-www-form-urlencoded");
				for (String key : mParams.keySet()) {
					parmas.add(new BasicNameValuePair(key, mParams.getString(key)));
				}
				post.setEntity(new UrlEncodedFormEntity(
						parmas, HTTP.UTF_8));
				return post;
			} else {
				// Reached when mParams is null, as with the data constructor.
				post.addHeader("Content-Type", "application/json");
				StringEntity se = new StringEntity(data,"UTF-8");  
				post.setEntity(se); 
				return post;
			}
		}
	}

	@Override
	protected HttpGet getHttpGet() throws Exception {
		handleRequestUrl();
		if (mNeedAuth) {
			// GET takes the token from getSQAccessToken rather than from the account, and signs
			// over every key, since no file key is removed here.
			mParams.putString("token", SchoolApp.getInstance().getSQAccessToken());
			StringBuilder sb;
			if(needsig){
				sb = new StringBuilder();
				TreeSet<String> treeSet = new TreeSet<String>(mParams.keySet());
				for (String key : treeSet) {
						sb.append(key + "=" + mParams.getString(key));
				}
				sb.append(SchoolApp.getInstance().getSQAppSerect());
				mParams.putString("sig", Utilities.md5(sb.toString()));
			}
			sb = new StringBuilder();
			boolean first = true;
			// Keys follow the Bundle's iteration order, each key and value URL-encoded as UTF-8; a
			// value getString cannot return as a String is sent as the text null.
			for (String key : mParams.keySet()) {
				if (first) {
					first = false;
				} else {
					sb.append("&");
				}
				sb.append(URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(String.valueOf(mParams.getString(key)), "UTF-8"));
			}
			 mRequestUrl =  mRequestUrl + "?" +  sb.toString();
		}else if (mParams != null) {
			StringBuilder sb = new StringBuilder();
			boolean first = true;
			for (String key : mParams.keySet()) {
				if (first) {
					first = false;
				} else {
					sb.append("&");
				}
				sb.append(URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(String.valueOf(mParams.getString(key)), "UTF-8"));
			}
			 mRequestUrl =  mRequestUrl + "?" + sb.toString();
		}
		// Logs only the part before the query, leaving parameters such as the token out of the
		// log.
		Log.i("*********url********", mRequestUrl.split("\\?")[0]);
		HttpGet get = new HttpGet(mRequestUrl);
		get.setHeader("Referer", mRequestUrl);
		return get;
	}

	@Override
	protected T handleResponse(String response) throws Exception {
		L.d(this, "handleResponse**********:" + response);
		JSONObject json = new JSONObject(response);
		// A reply with no result field skips both checks and goes straight to the subclass parser.
		if(json.has("result")){
			int result = json.getInt("result");
			if (result == TOKEN_EXPIRES) {
				throw new TokenExpiresException();
			}
			if (result != RESULT_OK) {
				throw new SchoolException(json.getString("desc"));
			}
		}
		return onHandleResponse(response);
	}

	@Override
	protected void HandleServerException(int code, String info)
			throws Exception {
		super.HandleServerException(code, info);
	}

	/**
	 * Writes one multipart section whose field name and file name are both fixed to file, then the
	 * file bytes and the closing boundary; headers use the platform default charset.
	 */
	protected void HandleFile(ByteArrayOutputStream out, String filePath) throws IOException{
		 StringBuilder sb = new StringBuilder();
	       
	     sb.append(MP_BOUNDARY).append("\r\n");
	     sb.append("Content-Disposition: form-data; name=\"").append("file").append("\"; filename=\"").append("file").append("\"\r\n");
	     sb.append("\r\n");
	     out.write(sb.toString().getBytes());
	     out.write(FileUtil.LoadFilebyte(filePath));
	     out.write(("\r\n" + END_MP_BOUNDARY).getBytes());
	}
}
