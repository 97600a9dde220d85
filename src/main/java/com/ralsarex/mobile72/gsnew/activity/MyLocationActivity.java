/*
 * Asks the location service for a page URL for the current child and shows that page in a WebView.
 * The empty view appears instead when there is no child, the request fails or the reply lacks a
 * URL. onCreate picks the child, requestLocation sends one Volley JSON request on a queue owned by
 * this screen, and onDestroy cancels and stops that queue.
 */
package com.ralsarex.mobile72.gsnew.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.SchoolApp;
import com.ralsarex.mobile72.gsnew.activity.base.SchoolActivity;
import com.ralsarex.mobile72.gsnew.api.ApiClient;
import com.ralsarex.mobile72.gsnew.data.Account;
import com.ralsarex.mobile72.gsnew.data.LocationResult;
import com.ralsarex.mobile72.gsnew.data.ParentClass;
import com.ralsarex.mobile72.gsnew.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的位置：家长查看当前孩子的定位页面（定位服务 phoneLc 返回页面地址，在 WebView 中打开）。
 * 没有孩子（教师账号）或没有定位时显示空提示。
 */
public class MyLocationActivity extends SchoolActivity {

	private WebView mWebView;
	private View mProgressBar;
	private View mEmptyView;
	private RequestQueue mQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mylocation);
		setTitle(R.string.my_location_title);
		mWebView = (WebView) findViewById(R.id.location_webView1);
		mProgressBar = findViewById(R.id.progress_container);
		mEmptyView = findViewById(R.id.location_empty);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				mProgressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				mProgressBar.setVisibility(View.GONE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(SchoolApp.resolveUrl(url));
				return true;
			}
		});
		// One queue per screen, so onDestroy can cancel everything this screen started.
		mQueue = Volley.newRequestQueue(this);

		ParentClass child = getCurrentChild();
		if (child == null) {
			showEmpty();
		} else {
			requestLocation(String.valueOf(child.getParentid()), String.valueOf(child.getStudentid()));
		}
	}

	/**
	 * 当前班级对应的孩子；找不到时取第一个孩子，教师账号没有孩子返回 null。
	 */
	private ParentClass getCurrentChild() {
		Account account = getAccount();
		// Needs a signed-in account; null or empty parent classes end at the empty view.
		ParentClass[] children = account.getParentClass();
		if (children == null || children.length == 0) {
			return null;
		}
		// Example: with current class 7 and children in classes 5 and 7, the second child is
		// chosen; with classes 5 and 6, the first child is used.
		for (ParentClass pc : children) {
			if (pc.getClassId() == account.getClassId()) {
				return pc;
			}
		}
		return children[0];
	}

	private void showEmpty() {
		mProgressBar.setVisibility(View.GONE);
		mWebView.setVisibility(View.GONE);
		mEmptyView.setVisibility(View.VISIBLE);
	}

	private void requestLocation(String parentid, String studentid) {
		mProgressBar.setVisibility(View.VISIBLE);
		// Parent and student ids come from the chosen child; resolveUrl may swap the fixed host.
		String url = SchoolApp.resolveUrl("http://203.0.113.37:8081/classSpace/app/module/vas/phoneLc?parentid="
				+ parentid + "&studentid=" + studentid);
		mQueue.add(new JsonObjectRequest(url, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				LocationResult result = null;
				try {
					// A parse failure leaves result null and falls through to the empty view.
					result = ApiClient.toStudentLocation(response.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Only code "0" with a URL counts as success; any other code, or a missing URL,
				// shows the empty view.
				if (result != null && "0".equals(result.getCode()) && result.getUrl() != null) {
					mEmptyView.setVisibility(View.GONE);
					mWebView.setVisibility(View.VISIBLE);
					// The returned page URL also passes through resolveUrl.
					mWebView.loadUrl(SchoolApp.resolveUrl(result.getUrl()));
				} else {
					showEmpty();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				L.e(MyLocationActivity.this, "phoneLc failed: " + error);
				showEmpty();
			}
		}));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling every request keeps responses from reaching the views of a destroyed screen,
		// because Volley delivers nothing for a cancelled request.
		mQueue.cancelAll(new RequestQueue.RequestFilter() {
			@Override
			public boolean apply(com.android.volley.Request<?> request) {
				return true;
			}
		});
		// Stops the queue's dispatcher threads.
		mQueue.stop();
	}
}
