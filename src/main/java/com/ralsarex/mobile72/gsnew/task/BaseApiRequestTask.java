/*
 * Builds POST requests for a JSON command API and checks the shared result envelope before a
 * subclass parses the body. Every request carries commandtype, origin and an encrypted extend
 * value, which joins the optional access token, the current time and a random number with commas.
 * If the params bundle has an entry under FILE_KEY, the body is a hand-built multipart payload:
 * one part per bundle field, one part per common field, then a single file part. Otherwise the
 * body is a UTF-8 url-encoded form. Subclasses supply the command type and the parsing, and may
 * override the file field name and content type.
 */
package com.ralsarex.mobile72.gsnew.task;

import android.os.Bundle;
import android.text.TextUtils;

import com.ralsarex.mobile72.gsnew.SchoolApp;
import com.ralsarex.mobile72.gsnew.exceptions.SchoolException;
import com.ralsarex.mobile72.gsnew.exceptions.TokenExpiresException;
import com.ralsarex.mobile72.gsnew.utils.FileUtil;
import com.ralsarex.mobile72.gsnew.utils.ImageUtils;
import com.ralsarex.mobile72.gsnew.utils.Utilities;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

public abstract class BaseApiRequestTask<T> extends AbstractAsyncRequestTask<T> {

	@Override
	protected HttpGet getHttpGet() throws Exception {
		
		// No GET request is built. Every constructor passes RequestMethod.POST.
		return null;
	}

	/**
	 * Each part starts with "--" plus the boundary. The closing delimiter also adds a trailing
	 * "--".
	 */
	private static final String MP_BOUNDARY = "--" + BaseApiRequestTask.BOUNDARY;
	private static final String END_MP_BOUNDARY = "--" + BaseApiRequestTask.BOUNDARY + "--";

	@Override
	protected HttpPost getHttpPost() throws Exception {
		HttpPost httpPost = new HttpPost(mRequestUrl);

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		String commandType = getCommandType();
		// A null, empty or whitespace-only command type is rejected before anything else is built.
		if (commandType == null || commandType.trim().length() == 0) {
			throw new IllegalStateException("command type can't be null");
		}
		nameValuePairs.add(new BasicNameValuePair("commandtype", commandType));

		String origin = SchoolApp.getInstance().getRequestParamOrigin();
		nameValuePairs.add(new BasicNameValuePair("origin", origin));

		final StringBuilder extend = new StringBuilder();

		// When auth is on, a missing token throws. Without auth, extend begins with the comma, as
		// in ",time,random".
		if (mNeedAuth) {
			final String accessToken = SchoolApp.getInstance().getXxtAccessToken();
			if (TextUtils.isEmpty(accessToken)) {
				throw new IllegalStateException(
						"need an accessToken, but now is null");
			}
			extend.append(accessToken);
		}

		extend.append(",").append(Utilities.formatNow(null));
		extend.append(",").append(Utilities.randomInt());
		nameValuePairs.add(new BasicNameValuePair("extend", SchoolApp.getInstance()
				.encrypt(extend.toString())));

		// With null params no entity or content type is set, and the common fields built above are
		// not sent.
		if (mParams != null) {
			if (mParams.containsKey(FILE_KEY)) { // file upload
				httpPost.setHeader(HTTP.CONTENT_TYPE, MULTIPART_FORM_DATA + "; boundary="
						+ BOUNDARY);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();

				for (String key : mParams.keySet()) {
					// The file key's value is a path, which is written later as the file part, not
					// as text.
					if (FILE_KEY.equals(key)) continue;
					StringBuilder tSb = new StringBuilder();
					tSb.append(MP_BOUNDARY).append("\r\n");
					tSb.append("content-disposition: form-data; name=\"")
							.append(key).append("\"");
					tSb.append("\r\n\r\n");
					tSb.append(mParams.getString(key)).append("\r\n");
					baos.write(tSb.toString().getBytes());
				}
				
				// The common fields (commandtype, origin, extend) follow the bundle fields as
				// separate text parts.
				for (NameValuePair pair : nameValuePairs) {
					StringBuilder tSb = new StringBuilder();
					tSb.append(MP_BOUNDARY).append("\r\n");
					tSb.append("content-disposition: form-data; name=\"")
							.append(pair.getName()).append("\"");
					tSb.append("\r\n\r\n");
					tSb.append(pair.getValue()).append("\r\n");
					baos.write(tSb.toString().getBytes());
				}

				final String filePath = mParams.getString(FILE_KEY);	

				StringBuilder sb = new StringBuilder();
				sb.append(MP_BOUNDARY).append("\r\n");
				// A null from the subclass falls back to FILE_KEY as the form field name.
				String fileKey = modifyFileKey();
				if(fileKey == null){
					fileKey = FILE_KEY;
				}
				sb.append("Content-Disposition: form-data; name=\"").append(fileKey)
						.append("\";");
				sb.append(" filename=\"").append(new File(filePath).getName())
						.append("\"\r\n");
				// The content type also decides how the file bytes are produced. For a type other
				// than JPEG or audio/ogg, the header is written with no file content.
				String contentType = modifyContentType();
				sb.append("Content-Type: ").append(contentType).append("\r\n\r\n");
				baos.write(sb.toString().getBytes());

				//图片提交压缩
				if(contentType.equals(MIME_JPG)){
					// The file is passed to ImageUtils with the 400 limit, and only the returned
					// bytes are sent, not the raw file.
					byte[] image = ImageUtils.processUploadImage(filePath, MAX_UPLOAD_IMAGE_SIZE);
					baos.write(image);
				}else if(contentType.equals(MIME_SPX)){       //支持Speex语音
					baos.write(FileUtil.LoadFilebyte(filePath));
				}
				
				// The CRLF ends the file content so that the closing delimiter starts on its own
				// line.
				baos.write(("\r\n" + END_MP_BOUNDARY).getBytes()); // 自己要加 \r\n的
				httpPost.setEntity(new ByteArrayEntity(
						baos.toByteArray()));
			} else { // common post
				httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded");
				// In the form branch, bundle values come after the common fields in the same list.
				for (String key : mParams.keySet()) {
					nameValuePairs.add(new BasicNameValuePair(key, mParams
							.getString(key)));
				}
				httpPost.setEntity(new UrlEncodedFormEntity(
						nameValuePairs, HTTP.UTF_8));
			}
		}
		return httpPost;
	}

	/**
	 * Serves both as the bundle key that switches to multipart and as the default field name of
	 * the file part.
	 */
	public static final String FILE_KEY = "fileupload"; // 默认的文件字段
	private static final String BOUNDARY = "7cd4a6d158c";
	private static final String MULTIPART_FORM_DATA = "multipart/form-data";
	public static final String MIME_JPG = "image/jpeg";
	public static final String MIME_SPX = "audio/ogg";  //Speex音频编码
	private Bundle mParams;
	private static final int RESULT_OK = 1;
	private static final int TOKEN_EXPIRES = -10000;

	// image upload max scale
	private static final int MAX_UPLOAD_IMAGE_SIZE = 400;

	/**
	 * Return null to keep FILE_KEY as the file part's field name.
	 */
	protected String modifyFileKey() {
		
		return null;
	}

	/**
	 * Defaults to JPEG, so uploads go through image compression unless a subclass overrides this.
	 */
	protected String modifyContentType() {

		return MIME_JPG;
	}

	protected abstract String getCommandType();

	protected abstract T onHandleResponse(JSONObject jObject) throws Exception;

	@Override
	protected T handleResponse(JSONObject jObject) throws Exception {

		String remoteId = null;
		// A missing remoteId leaves it null. Any response that has remoteId skips the result check
		// entirely.
		try {
			remoteId = jObject.getString("remoteId");
		} catch (Exception e) {
		}
		if (remoteId == null) {
			// getInt throws if result is absent. Code 1 passes, -10000 raises
			// TokenExpiresException, and any other code raises SchoolException carrying desc.
			int result = jObject.getInt("result");
			if (result == TOKEN_EXPIRES) {
				throw new TokenExpiresException();
			} else if (result != RESULT_OK) {
				throw new SchoolException(jObject.getString("desc"));
			}
		}
		return onHandleResponse(jObject);
	}

	/**
	 * Uses the default endpoint with auth on, through the (url, params) constructor.
	 */
	public BaseApiRequestTask(Bundle params) {
		this("http://203.0.113.37:8085/classSpace/module/terminal/terminal", params);
	}

	public BaseApiRequestTask(boolean needAuth, Bundle params) {
		this("http://203.0.113.37:8085/classSpace/module/terminal/terminal", needAuth,
				params);
	}

	public BaseApiRequestTask(String url, Bundle params) {
		this(url, true, params);
	}

	/**
	 * Every constructor ends here.
	 */
	public BaseApiRequestTask(String url, boolean needAuth, Bundle params) {
		super(url, needAuth, RequestMethod.POST);
		mParams = params;
	}

}
