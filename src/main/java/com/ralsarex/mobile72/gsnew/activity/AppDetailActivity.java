/*
 * Shows the detail page for one app, fetched by the id passed in the launching intent, and turns
 * its single action button into add, open or download based on the app's type and state. Each
 * resume shows the progress bar and requests the detail again. The reply comes to onUpdate with
 * code 462, which stores it in result, fills the views and picks the button text. A button tap
 * branches on the app type. Adding goes through an add task answered with 457. Some paths first
 * fetch a product record answered with 466 or 467, whose handlers open a web page or launch
 * another installed app.
 */
package com.ralsarex.mobile72.gsnew.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.activity.base.SchoolActivity;
import com.ralsarex.mobile72.gsnew.data.AppDetailResult;
import com.ralsarex.mobile72.gsnew.data.AppPreview;
import com.ralsarex.mobile72.gsnew.data.BaseData;
import com.ralsarex.mobile72.gsnew.data.EduProResult;
import com.ralsarex.mobile72.gsnew.data.adapter.HorizontalAppPreviewListAdapter;
import com.ralsarex.mobile72.gsnew.utils.ImageUtils;
import com.ralsarex.mobile72.gsnew.utils.StringUtil;
import com.ralsarex.mobile72.gsnew.utils.UIUtilities;
import com.ralsarex.mobile72.gsnew.utils.Utilities;
import com.ralsarex.mobile72.gsnew.widget.HorizontalListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class AppDetailActivity extends SchoolActivity {
	private static final String TAG = AppDetailActivity.class.getSimpleName();

	private ImageView appImg;
	private TextView appName;
	private TextView appNum;
	private TextView appDesc;
	private Button appOpen;
	private HorizontalListView mHorListView;
	private HorizontalAppPreviewListAdapter previewImgAdapter;
	private View mProgressBar;

	private String appId;
	/**
	 * Holds the detail from the latest successful 462 reply and is null until one arrives. The
	 * click handler and the 457, 466 and 467 branches all read it.
	 */
	private AppDetailResult result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_detail);
		setTitle("应用详情");

		Intent intent = getIntent();
		if (intent != null) {
			// appId may be null here. In that case getAppDetail only logs and sends no request.
			appId = intent.getStringExtra("appId");
			initView();
		} else {
			Log.e(TAG, "intent is null, finish!!!");
			finish();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.e(TAG, ".....>my resume");
		// The detail is requested again on every resume, so coming back to this screen recomputes
		// the button text. For example, download becomes open once the package is installed.
		showProgressBar(true);
		getAppDetail();
	}

	private void initView() {
		appImg = (ImageView) findViewById(R.id.app_img);
		appName = (TextView) findViewById(R.id.app_name);
		appNum = (TextView) findViewById(R.id.app_num);
		appDesc = (TextView) findViewById(R.id.app_desc);
		appOpen = (Button) findViewById(R.id.btn_open);
		mHorListView = (HorizontalListView) findViewById(R.id.app_preview);
		mProgressBar = findViewById(R.id.progress_container);
		appDesc.setMovementMethod(ScrollingMovementMethod.getInstance());
		appOpen.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Until a detail reply has arrived, a tap only shows a toast made of the button
				// text plus the failure suffix.
				if (result == null) {
					Log.e(TAG, "result is null!!!");
					Toast.makeText(
							AppDetailActivity.this,
							AppDetailActivity.this.appOpen.getText().toString()
									+ "失败", Toast.LENGTH_SHORT).show();
				} else
					ItemBtnProcess(AppDetailActivity.this.appOpen.getText()
							.toString());
			}
		});
	}

	/**
	 * The button text is passed in so that types 3 and 4 can tell a download from an open. The
	 * text matches app_download only when getBtnTextId found the package missing.
	 */
	private void ItemBtnProcess(String text) {
		int appType = 0;
		try {
			// A null or non-numeric type leaves appType at 0, which matches no case, so the tap
			// does nothing.
			appType = Integer.valueOf(result.getAppType());
		} catch (Exception e) {
			// unknown app type stays 0
		}

		switch (appType) {
		// Type 1 opens in the web view with the token once addFlag is "1". Otherwise the tap sends
		// the add request, whose 457 reply switches the button to open.
		case 1:
			String addflag = result.getAddFlag();
			if ("1".equals(addflag)) {
				openLocalHtml(result.getAppUrl(), result.getAccesstoken(),
						result.getAppName());
			} else {
				getTaskManager().addMyAppTask(appId);
			}
			break;
		case 2:
			String addflag1 = result.getAddFlag();
			if ("1".equals(addflag1)) {
				// The id 466 is passed along as the request code, so the reply lands in the 466
				// branch of onUpdate, which opens the returned URL in the web view.
				openIncApp(result.getParams(), "", 466);
			} else {
				getTaskManager().addMyAppTask(appId);
			}
			break;
		case 3:
			if (text.equals(getResources().getString(R.string.app_download))) {
				startDownLoad(result.getDownloadUrl());
				break;
			}
			// For an installed type 3 app, the add request is sent and the app is launched at
			// once, without waiting for the 457 reply.
			getTaskManager().addMyAppTask(appId);
			// 启动并登陆
			startAnotherAPK(result.getAppPackage(), result.getAccesstoken());
			break;
		case 4:
			if (text.equals(getResources().getString(R.string.app_download))) {
				startDownLoad(result.getDownloadUrl());
				break;
			}
			getTaskManager().addMyAppTask(appId);
			// Code 467 routes the reply to the branch that launches the package with the access
			// token from that reply, not the detail's token.
			openIncApp(result.getParams(), "", 467);
			break;

		}
	}

	private void openIncApp(String params, String type, int id) {
		getTaskManager().getEduProTask(params, type, id);
	}

	private void openLocalHtml(String url, String token, String appName) {
		// 打开页面
		if (!StringUtil.isNullOrEmpty(token))
			url = url + (url.contains("?") ? "&" : "?") + "token=" + token;

		Intent intent = new Intent(this, McWebViewActivity.class);
		intent.putExtra("weburl", url);
		intent.putExtra("title", appName);
		startActivity(intent);
	}

	private void startAnotherAPK(String pkgName, String token) {
		PackageManager packageManager = getPackageManager();
		Intent intent = new Intent();
		// getLaunchIntentForPackage returns null when the package is not installed or has no
		// launcher entry. The branch below reports that case with a toast.
		intent = packageManager.getLaunchIntentForPackage(pkgName);
		if (intent == null) {
			System.out.println("APP not found!");
			Toast.makeText(this, R.string.failed_to_open_apk,
					Toast.LENGTH_SHORT).show();
		} else {
			intent.putExtra("token", token);
			startActivity(intent);
		}
	}

	// 根据下载地址下载APK
	private void startDownLoad(String strUrl) {
		Uri uri = Uri.parse(strUrl);
		// An ACTION_VIEW intent on the URL hands the download to whichever app handles that URL.
		// Nothing is downloaded inside this activity.
		Intent downloadIntent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(downloadIntent);
	}

	private void getAppDetail() {
		if (StringUtil.isNullOrEmpty(appId))
			Log.e(TAG, "appId is null or empty, can not get app detail!!!");
		else
			getTaskManager().getAppDetailTask(appId);
	}

	public void showProgressBar(boolean show) {
		mProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onUpdate(int what, BaseData data, boolean successed) {
		super.onUpdate(what, data, successed);
		if (what == 462) {
			if (successed) {
				result = (AppDetailResult) data;
				List<AppPreview> preList = result.getAppPreviewList();
				// The preview strip gets a new adapter only when the list has items. Otherwise the
				// strip keeps whatever it showed before.
				if (null != preList && preList.size() > 0) {
					previewImgAdapter = new HorizontalAppPreviewListAdapter(
							this, preList);
					mHorListView.setAdapter(previewImgAdapter);
					previewImgAdapter.notifyDataSetChanged();
				} else
					Log.d(TAG, "preList is null or empty!");

				ImageLoader imageLoader = ImageLoader.getInstance();
				imageLoader.displayImage(result.getAppPic(), appImg,
						ImageUtils.DISYPLAY_OPTION_AVATAR_TEACHER,
						new SimpleImageLoadingListener());
				appName.setText(result.getAppName());
				String appNumStr = getString(R.string.app_use_num,
						result.getAppNum());
				appNum.setText(appNumStr);
				appDesc.setText(result.getAppDesc());
				// The button text is chosen only after result has been assigned, because
				// getBtnTextId reads it.
				appOpen.setText(getBtnTextId());

			} else {
				UIUtilities.showToast(this, "失败");
				onRequestFail(data);
			}
			showProgressBar(false);

		} else if (what == 457) {// 添加成功
			// On the add reply, only types 1 and 2 switch to open and set addFlag to "1", so a
			// later tap opens the app instead of adding it again. Types 3 and 4 keep their text.
			if (successed) {
				UIUtilities.showToast(this, "添加成功");

				int type = 0;
				try {
					type = Integer.parseInt(result.getAppType());
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (2 == type || 1 == type) {
					appOpen.setText(R.string.app_open);
					if (result != null)
						result.setAddFlag("1");
					else
						Log.e(TAG, "result is null, can not set addFlag!!");
				}
			} else
				UIUtilities.showToast(this, "添加失败");
		}

		else if (what == 466) {
			Log.i(TAG, "onUpdate--->GET_EDU_PRODUCT_DETAIL_H");
			if (successed) {
				EduProResult eduRet = (EduProResult) data;
				// 打开页面
				if (result != null) {
					Intent intent = new Intent(this, McWebViewActivity.class);
					// The 466 reply supplies the page URL, while the title comes from the stored
					// detail.
					intent.putExtra("weburl", eduRet.getUrl());
					intent.putExtra("title", result.getAppName());
					startActivity(intent);
				} else
					Toast.makeText(this, R.string.failed_to_open_app,
							Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, R.string.failed_to_open_app1,
						Toast.LENGTH_SHORT).show();
			}
		} else if (what == 467) {
			Log.i(TAG, "onUpdate--->GET_EDU_PRODUCT_DETAIL_A");
			if (successed) {
				EduProResult eduRet = (EduProResult) data;
				// 打开APK
				if (result != null) {
					// The 467 reply supplies the access token that is handed to the launched
					// package.
					startAnotherAPK(result.getAppPackage(),
							eduRet.getAccesstoken());
				} else
					Toast.makeText(this, R.string.failed_to_open_app,
							Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, R.string.failed_to_open_app1,
						Toast.LENGTH_SHORT).show();
			}
		}
		// The progress bar is hidden after every update code, not only after the detail reply.
		showProgressBar(false);
	}

	/**
	 * Returns a string resource id and defaults to app_open when there is no detail or the type is
	 * unknown. Types 1 and 2 show open or add based on addFlag. Types 3 and 4 show open or
	 * download based on Utilities.checkApkExist for the package name.
	 */
	private int getBtnTextId() {
		int resId = R.string.app_open;

		if (result == null) {
			Log.e(TAG, "result is null, can not get textid!!!");
		} else {

			int appType = 0;
			try {
				appType = Integer.valueOf(result.getAppType());
			} catch (Exception e) {
				// unknown app type stays 0
			}
			switch (appType) {
			case 1:
			case 2:
				String addflag = result.getAddFlag();
				if ("1".equals(addflag)) {
					resId = R.string.app_open;
				} else {
					resId = R.string.app_add;
				}
				break;
			case 3:
			case 4:
				String packageName = result.getAppPackage();
				if (Utilities.checkApkExist(this, packageName))
					resId = R.string.app_open;
				else
					resId = R.string.app_download;
				break;
			}
		}

		return resId;
	}

}
