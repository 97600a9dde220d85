/*
 * Shows the selected student's location in a WebView. onCreate takes the parent/student pairs from
 * the account and creates a Volley queue. The pair to show is picked by an index: onResume reads
 * it from the "notice" preferences, and a broadcast carrying an "index" extra can change it at any
 * time. Both paths call getLocationMessage, which asks the server for a page URL and then either
 * loads that page or shows the empty view. The receiver is registered in onStart and unregistered
 * in onStop, and the queue is stopped in onDestroy.
 */
package com.ralsarex.mobile72.gsnew.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.SchoolApp;
import com.ralsarex.mobile72.gsnew.api.ApiClient;
import com.ralsarex.mobile72.gsnew.data.LocationResult;
import com.ralsarex.mobile72.gsnew.data.ParentClass;
import com.ralsarex.mobile72.gsnew.fragment.main.SchoolFragment;
import com.ralsarex.mobile72.gsnew.widget.PopMenu;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationFragment4 extends SchoolFragment{
	
	private static final String TAG = "LocationFragment";
	/**
	 * Action the receiver listens for; senders must put the chosen pair's position in the int
	 * extra "index".
	 */
	public static final String DYNAMICACTION = "android.intent.action.MY_BROADCAST";
	private WebView mWebView;
	private View mProgressBar;
	private View mEmptyView;
	private RequestQueue mQueue;
	private JsonObjectRequest jsonObjectRequest;
	private String weburl;
	/**
	 * Parent/student pairs of the logged-in account; pos indexes into this array.
	 */
	private ParentClass[] mParentClasses;
	private View view;
	private SchoolApp mApp;
	private SharedPreferences mSP;
	private SharedPreferences.Editor edit;
	/**
	 * Position of the pair last requested, set from preferences in onResume or from a broadcast.
	 */
	private int pos;
	private PopMenu mPopMenu;
	private ArrayList<PopMenu.UserClass> mData = new ArrayList<PopMenu.UserClass>();


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApp = SchoolApp.getInstance();
		// Holds "userinfo_index", the stored selection that onResume reads.
		mSP = mApp.getSharedPreferences("notice", Activity.MODE_MULTI_PROCESS);
		mParentClasses = getAccount().getParentClass();
		mQueue = Volley.newRequestQueue(getActivity());
	}
	private void initTitle() {
		if (TitleFragment.currentInstance == null) { // in LocationActivity, which has its own title bar
			return;
		}
		TitleFragment.currentInstance.hindCamera();
		TitleFragment.currentInstance.displayAvatarClickListener(null);
	}

	public BroadcastReceiver receiver = new BroadcastReceiver() {  
		@Override  
		public void onReceive(Context context, Intent intent) {  
			// A missing extra gives 0; the bounds check drops out-of-range values, so the array
			// access cannot throw.
			int index = intent.getIntExtra("index", 0);
			if (mParentClasses != null && index >= 0 && index < mParentClasses.length) {
				pos = index;
				getLocationMessage(String.valueOf(mParentClasses[pos].getParentid()), String.valueOf(mParentClasses[pos].getStudentid()));
			}
		}  
	};
	@Override
	public void onStart() {
		// Registration here is matched by unregisterReceiver in onStop, so the receiver is active
		// only while the fragment is started.
		super.onStart();

		IntentFilter dynamic_filter = new IntentFilter();  
		dynamic_filter.addAction(DYNAMICACTION);//添加动态广播的Action  

		//注册自定义动态广播消息  
		getActivity().registerReceiver(receiver, dynamic_filter);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_location, container,
				false);
		mWebView = (WebView) view.findViewById(R.id.location_webView1);
		mProgressBar = view.findViewById(R.id.progress_container);
		mEmptyView = view.findViewById(R.id.location_empty);
		// webSettings and the getSettings() calls below configure the same WebView.
		WebSettings webSettings = mWebView.getSettings();
		mWebView.getSettings().setDefaultTextEncodingName("gbk");// 设置文本编码
		mWebView.getSettings().setJavaScriptEnabled(true);// 设置支持javascript脚本
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// 获取手机屏幕密度
		DisplayMetrics metrics = new DisplayMetrics();
		this.getActivity().getWindowManager().getDefaultDisplay()
		.getMetrics(metrics);

		int mDensity = metrics.densityDpi;
		Log.e(TAG, "densityDpi = " + mDensity);
		// Density buckets: 240, DENSITY_XHIGH and DENSITY_TV zoom FAR, 160 zooms MEDIUM and 120
		// zooms CLOSE; any other value, e.g. 480, falls through to MEDIUM.
		if (mDensity == 240) {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		} else if (mDensity == 160) {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		} else if (mDensity == 120) {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		} else if (mDensity == DisplayMetrics.DENSITY_XHIGH) {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		} else if (mDensity == DisplayMetrics.DENSITY_TV) {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		} else {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		}
		//自适应屏幕
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		// The account id and name are only logged.
		long id = getAccount().getUserId();
		String nameString = getAccount().getAccountName();
		Log.e(TAG, "userId ==" + id);
		Log.e(TAG, "nameString ==" + nameString);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		initTitle();
		edit = mSP.edit();
		
		// The stored index defaults to 0; a request is made only when the account has a pair at
		// that position.
		pos = mSP.getInt("userinfo_index", 0);
		if (mParentClasses != null && mParentClasses.length > pos) {
			getLocationMessage(String.valueOf(mParentClasses[pos].getParentid()), String.valueOf(mParentClasses[pos].getStudentid()));
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		getActivity().unregisterReceiver(receiver);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the queue's dispatchers, so requests still queued are not processed after the
		// fragment is destroyed.
		mQueue.stop();
	}

	/**
	 * 获取学生定位URL
	 * 
	 * @param parentid
	 * @param studentid
	 */
	private void getLocationMessage(String parentid , String studentid) {
		// The query carries the chosen pair's parent and student ids; SchoolApp.resolveUrl is
		// applied before sending.
		String urlString = "http://203.0.113.37:8081/classSpace/app/module/vas/phoneLc?parentid="+parentid+"&studentid="+studentid;
		Log.d(TAG, "urlString=" + urlString);
		// A null request body makes this a GET; the response is handed to
		// ApiClient.toStudentLocation.
		jsonObjectRequest = new JsonObjectRequest(SchoolApp.resolveUrl(urlString),null, new Response.Listener<JSONObject>() {
			private LocationResult result;
			@Override
			public void onResponse(JSONObject response) {
				Log.d(TAG, "学生定位的json==" + response.toString());
				try {
					result = ApiClient.toStudentLocation(response.toString());
					if (result != null) {
						// Code "0" loads the returned URL and "-1" shows the empty view; any other
						// code leaves both views as they were.
						if(result.getCode().equals("0")){
							mWebView.setVisibility(View.VISIBLE);
							weburl = result.getUrl();
							// The client is set before loadUrl so the first load also drives the
							// progress view: shown on page start, hidden on page finish.
							mWebView.setWebViewClient(new WebViewClient() {
								@Override
								public void onPageFinished(WebView view, String url)
								{
									super.onPageFinished(view, url);
									mProgressBar.setVisibility(View.GONE);
								}
								@Override
								public void onPageStarted(WebView view, String url,Bitmap favicon) 
								{
									super.onPageStarted(view, url, favicon);
									mProgressBar.setVisibility(View.VISIBLE);
								}
								@Override
								public boolean shouldOverrideUrlLoading(WebView view, String url) {
									view.loadUrl(url); // 所有的链接跳转全部都在自己的WebView里打开，不调用系统浏览器
									return true;
								}
							});

							mWebView.loadUrl(SchoolApp.resolveUrl(weburl));
							mEmptyView.setVisibility(View.GONE);
						}else if(result.getCode().equals("-1")){
							mEmptyView.setVisibility(View.VISIBLE);
							mWebView.setVisibility(View.GONE);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
					mEmptyView.setVisibility(View.VISIBLE);
					mWebView.setVisibility(View.GONE);
				}
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				// Network errors are only logged; the views keep their current state.
				Log.e(TAG, error.getMessage(), error);		
			}
		});	
		mQueue.add(jsonObjectRequest);
	}


}
