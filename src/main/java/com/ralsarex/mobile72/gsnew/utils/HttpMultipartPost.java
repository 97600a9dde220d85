/*
 * Uploads one local file as a multipart POST in the background while a horizontal progress dialog
 * tracks it. onPreExecute shows the dialog on the UI thread. doInBackground builds the form fields
 * and the file part and posts them with a short-lived client of its own. The entity's transfer
 * callback feeds onProgressUpdate, and onPostExecute closes the dialog and shows the server's
 * reply as a toast. An optional OnUploadedListener, set before execute, is told when the reply
 * carries a desc field.
 */
package com.ralsarex.mobile72.gsnew.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralsarex.mobile72.gsnew.SchoolApp;

import java.io.File;
import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpMultipartPost extends AsyncTask<String, Integer, String> {
	private Context context;
	private String filePath; // 本地文件路径
	private String folder_id = "0"; // 目录ID，默认为0
	private ProgressDialog pd;
	private long totalSize;
	private OnUploadedListener listener;
	private String mIsShare;

	public HttpMultipartPost(Context context, String filePath, String folderid,
			String isShare) {
		this.context = context;
		this.filePath = filePath;
		this.folder_id = folderid;
		this.mIsShare = isShare;
	}

	public HttpMultipartPost(Context context, String filePath, String isShare) {
		this(context, filePath, "0", isShare);
	}

	@Override
	protected void onPreExecute() {
		pd = new ProgressDialog(context);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("文件正在上传");
		pd.setCancelable(false);
		pd.setButton(ProgressDialog.BUTTON_NEGATIVE, "取消上传",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// cancel(true) interrupts the worker; AsyncTask then calls onCancelled
						// instead of onPostExecute, so no result toast appears.
						cancel(true);
						pd.dismiss();
					}

				});

		pd.show();
	}

	@Override
	protected String doInBackground(String... params) {
		String serverResponse = null;

		// A fresh client is made for each upload, separate from the shared one in HttpExecuter,
		// and it is shut down in the finally block whether the post succeeds or fails.
		HttpClient httpClient = new DefaultHttpClient();
		HttpContext httpContext = new BasicHttpContext();
		String baseURL = SchoolApp.resolveUrl("http://203.0.113.10:8085/classSpace/module/terminal/terminal");
		HttpPost httpPost = new HttpPost(baseURL);

		try {
			CustomMultipartEntity multipartContent = new CustomMultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE, null,
					Charset.forName("UTF-8"),
					new CustomMultipartEntity.ProgressListener() {
						@Override
						public void transferred(long num) {
							// Reports progress as a percent of totalSize; for example, 1,000 of
							// 4,000 bytes written gives 25.
							L.i("*****num", num + "");
							// 更新进度条
							publishProgress((int) ((num / (float) totalSize) * 100));
						}
					});

			String commandType = "uploadToNetDisk";
			if (commandType == null || commandType.trim().length() == 0) {
				throw new IllegalStateException(
						"command type can't be null");
			}
			multipartContent.addPart("commandtype", new StringBody(
					commandType));
			
			multipartContent.addPart("origin", new StringBody(SchoolApp.getInstance()
					.getRequestParamOrigin()));

			StringBuilder extend = new StringBuilder();
            String accessToken = SchoolApp.getInstance().getXxtAccessToken();
            if (TextUtils.isEmpty(accessToken)) {
                throw new IllegalStateException(
                        "need an accessToken, but now is null");
            }
            // The extend value is the access token, the current time from Utilities.formatNow and
            // a random integer, joined by commas and then encrypted. An empty token throws here,
            // and the catch below turns that into a null result and the failure toast.
            extend.append(accessToken).append(",").append(Utilities.formatNow(null)).append(",").append(Utilities.randomInt());
			multipartContent.addPart("extend", new StringBody(
					SchoolApp.getInstance().encrypt(extend.toString())));
			
			File file = new File(filePath);
			// Only the file name is given an explicit UTF-8 charset, so non-ASCII names survive;
			// the other text parts use the library's default charset.
			multipartContent.addPart("file_desc", new StringBody(file.getName(), Charset.forName("UTF-8")));
			multipartContent.addPart("share", new StringBody(mIsShare));
			multipartContent.addPart("folder_id", new StringBody(folder_id));
			
			multipartContent.addPart("fileupload", new FileBody(new File(
					filePath)));
			// Set before execute, because the progress callbacks fire while the entity is written
			// during execute and divide by this value.
			totalSize = multipartContent.getContentLength();
			httpPost.setEntity(multipartContent);
			HttpResponse response = httpClient.execute(httpPost, httpContext);
			serverResponse = EntityUtils.toString(response.getEntity());

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}

		// Null after any exception, which onPostExecute treats as a failed upload.
		return serverResponse;
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		pd.setProgress((int) (progress[0]));
	}

	@Override
	protected void onPostExecute(String result) {
		pd.dismiss();
		if (result != null) {
			String message = "上传失败";
			try {
				JSONObject json = new JSONObject(result);
				// A reply that is not JSON or has no desc key throws here, so the default failure
				// text is shown and the listener is not notified.
				message = json.getString("desc");
				if (listener != null) {
					listener.onSuccess();
				}
			} catch (JSONException e) {
			}
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(context, "上传失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onCancelled() {
	}
	
	public void setOnUploadedListener(OnUploadedListener listener) {
		this.listener = listener;
	}
	
	public interface OnUploadedListener {
		public void onSuccess();
	}
}
