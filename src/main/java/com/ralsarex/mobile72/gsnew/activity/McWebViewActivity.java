/*
 * Opens the weburl extra in a JavaScript-enabled WebView titled by the title extra. Every URL, the
 * first one and each clicked link, passes through SchoolApp.resolveUrl; a progress view shows
 * while a page loads, and Back walks the page history before leaving.
 */
package com.ralsarex.mobile72.gsnew.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.SchoolApp;
import com.ralsarex.mobile72.gsnew.activity.base.SchoolActivity;

/**
 * 应用内网页：extras "weburl"（地址）和 "title"（标题）。返回键先在网页里后退。
 */
public class McWebViewActivity extends SchoolActivity {

	private WebView mWebView;
	private View mProgressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mc_webview);
		String title = getIntent().getStringExtra("title");
		String url = getIntent().getStringExtra("weburl");
		// A missing title shows as empty.
		setTitle(title == null ? "" : title);
		mProgressBar = findViewById(R.id.progress_container);
		mWebView = (WebView) findViewById(R.id.webview);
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
				// 链接都在本页面里打开
				view.loadUrl(SchoolApp.resolveUrl(url));
				// Returning true stops the WebView from loading the original URL itself, so only
				// the rewritten one loads.
				return true;
			}
		});
		// Without a weburl extra, nothing loads.
		if (url != null) {
			mWebView.loadUrl(SchoolApp.resolveUrl(url));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes one page back while there is history and leaves only from the first page.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
