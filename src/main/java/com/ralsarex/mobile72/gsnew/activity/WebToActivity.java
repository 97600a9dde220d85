/*
 * Shows web pages in a WebView with title-bar buttons for going back, reloading and choosing one
 * of two fixed pages from a popup list. Each load, reload or back step first shows a progress
 * indicator through AlertUtil.processThread, and the WebViewClient set in onStart hides it in
 * onPageFinished, so the two calls work as a pair. The popup uses a UserClassListAdapter that
 * loadUserClass fills with two fixed entries, and mOnItemClick maps their positions to the list
 * and detail pages. The detail page opens on start only while the WebView has no URL yet.
 */
package com.ralsarex.mobile72.gsnew.activity;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.SchoolApp;
import com.ralsarex.mobile72.gsnew.activity.base.SchoolActivity;
import com.ralsarex.mobile72.gsnew.activity.utils.AlertUtil;
import com.ralsarex.mobile72.gsnew.data.ParentClass;
import com.ralsarex.mobile72.gsnew.data.adapter.UserClassListAdapter;
import com.ralsarex.mobile72.gsnew.widget.ListPopupWindow;

public class WebToActivity extends SchoolActivity {

	private WebView webview;
	private TextView newsMenuButton, backButton, refreshButton;

	private ListPopupWindow mPopWindow;
	private UserClassListAdapter mAdapter;

	private Animation mRotateUpAnima;
	private Animation mRotateDownAnima;
	private View mArrowDownView;
	
	/**
	 * Both addresses go through SchoolApp.resolveUrl before loading; popup position 0 opens
	 * newsListUrl and position 1 opens newsDetailUrl.
	 */
	String newsDetailUrl = "http://portal.example/app/xxtnewwsite/detail.php?newsid=211";
	String newsListUrl = "http://portal.example/app/xxtnewwsite/list.php?catid=5";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webshow);
		webview = (WebView) this.findViewById(R.id.webView1);
		newsMenuButton = (TextView) findViewById(R.id.title_btn_right_text);
		newsMenuButton.setText("资讯");
		newsMenuButton.setVisibility(View.VISIBLE);
		newsMenuButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showPopupWindow();
			}
		});
		backButton = (TextView) findViewById(R.id.status_btn_left1);
		backButton.setText("回退");
		backButton.setVisibility(View.VISIBLE);
		// Goes back one history step and shows progress; when there is no earlier page, a toast
		// says so instead.
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(webview.canGoBack()){
					webview.goBack();
					AlertUtil.processThread(WebToActivity.this, "", "");
				}
				else
					Toast.makeText(WebToActivity.this, "已回退到最初页面", Toast.LENGTH_SHORT).show();
			}
		});
		refreshButton = (TextView) findViewById(R.id.status_btn_right_text1);
		refreshButton.setText("刷新");
		refreshButton.setVisibility(View.VISIBLE);
		refreshButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				webview.reload();
				AlertUtil.processThread(WebToActivity.this, "", "");
			}
		});
		
		// The popup is modal, anchored below the menu button and sized from a dimension resource;
		// its adapter is filled before it is attached.
		mPopWindow = new ListPopupWindow(this);
		mPopWindow.setModal(true);
		mPopWindow.setAnchorView(newsMenuButton);
		mPopWindow.setOnDismissListener(mOnDismiss);
		int popupWidth = (int) getResources().getDimension(R.dimen.popup_window_width);
		mPopWindow.setContentWidth(popupWidth);
		mPopWindow.setVerticalOffset(6);
		mPopWindow.setOnItemClickListener(mOnItemClick);
		mRotateUpAnima = AnimationUtils.loadAnimation(this, R.anim.arrow_up);
		mRotateDownAnima = AnimationUtils.loadAnimation(this, R.anim.arrow_down);
		mAdapter = new UserClassListAdapter(this);
		loadUserClass();
		mPopWindow.setAdapter(mAdapter);

	}

	// Fills the popup with two fixed entries that act as links
	private void loadUserClass() {
		// The ids and names are fixed, and only the order of the entries decides which page opens.
		ParentClass[] pc = new ParentClass[2];
		pc[0] = new ParentClass();
		pc[0].setChildId(1111);
		pc[0].setChildName("链接1");
		pc[0].setClassId(11111);
		pc[0].setClassName("链接1");
		pc[1] = new ParentClass();
		pc[1].setChildId(2222);
		pc[1].setChildName("链接2");
		pc[1].setClassId(22222);
		pc[1].setClassName("链接2");
		mAdapter.addData(pc);
	}

	/**
	 * Opens only when the adapter has entries.
	 */
	private void showPopupWindow() {
		if (mAdapter.getCount() > 0) {
			mPopWindow.show();
		}
	}

	private PopupWindow.OnDismissListener mOnDismiss = new PopupWindow.OnDismissListener() {

		@Override
		public void onDismiss() {
		}
	};

	private AdapterView.OnItemClickListener mOnItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Positions other than 0 and 1 load nothing, but the popup is dismissed in every case.
			if(position==0){
				webview.loadUrl(SchoolApp.resolveUrl(newsListUrl));
				AlertUtil.processThread(WebToActivity.this, "", "");
			}else if(position==1){
				webview.loadUrl(SchoolApp.resolveUrl(newsDetailUrl));
				AlertUtil.processThread(WebToActivity.this, "", "");
			}
			mPopWindow.dismiss();
		}
	};

	@Override
	protected void onStart() {
		super.onStart();

		 // The client is set again on each onStart. Every link followed in the page shows the
		 // progress indicator, which onPageFinished hides, and returning true stops the default
		 // handling of the URL.
		 webview.setWebViewClient(new WebViewClient(){
	           @Override
	           public void onPageFinished(WebView view, String url) {
	            	super.onPageFinished(view, url);
	            	AlertUtil.hideeProcess();
	           }
	           
	           @Override
	           public boolean shouldOverrideUrlLoading(WebView view, String url) {
	        	   // Keep navigation inside this WebView
	        	   view.loadUrl(url);
	        	   AlertUtil.processThread(WebToActivity.this, "", "");
	        	   return true;
	           }
	       });

		// A null URL means nothing has loaded yet, so coming back to the activity keeps the
		// current page instead of reopening the detail page.
		if (webview.getUrl() == null) {
			webview.loadUrl(SchoolApp.resolveUrl(newsDetailUrl));
			AlertUtil.processThread(this, "", "");
		}
	}
}
