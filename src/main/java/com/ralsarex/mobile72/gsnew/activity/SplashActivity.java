/*
 * Startup screen that shows a splash layout, then requests a version check and the notice list in
 * parallel. Results come back through onUpdate: notices are saved into the data source, and the
 * version result either shows a forced or optional update dialog or moves on. jump() waits the
 * given delay, closes the splash and routes to the guide on the first run of a version code, to
 * the main screen when a stored IM token exists, or else to login.
 */
package com.ralsarex.mobile72.gsnew.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.view.Window;
import android.widget.CheckBox;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.SchoolApp;
import com.ralsarex.mobile72.gsnew.activity.base.SchoolActivity;
import com.ralsarex.mobile72.gsnew.data.Account;
import com.ralsarex.mobile72.gsnew.data.BaseData;
import com.ralsarex.mobile72.gsnew.data.ListNoticeResult;
import com.ralsarex.mobile72.gsnew.data.Notice;
import com.ralsarex.mobile72.gsnew.data.VersionInfo;
import com.ralsarex.mobile72.gsnew.utils.Utilities;
import com.ralsarex.mobile72.gsnew.widget.CustomDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;
import java.util.List;

public class SplashActivity extends SchoolActivity {
	protected final SchoolApp mSchoolApp;
	
	public SplashActivity() {
		mSchoolApp = SchoolApp.getInstance();
	}
	
	private void sendToMainActivity() {
		final Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
	}

	protected void removeSplashScreen() {
		finish();
	}

	/**
	 * Returns true only for a non-null, non-empty token, and as a side effect starts the IM login
	 * with that token, an empty username and user id 1.
	 */
	private boolean isEverLogined() {
		final Account account = getAccountManager().getAccount();
		if (account != null) {
			final String im = account.getimAccessToken();
			if (im != null && !"".equalsIgnoreCase(im)) {
				 loginIm(im, "", 1);
				return true;
			}
		}
		return false;
	}

	private void sendToLoginActivity() {
		final Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		// Must run before any other content is set, because requestWindowFeature only works before
		// setContentView.
		showSplashScreen();
		// Both requests are asynchronous; their results arrive in onUpdate.
		mTaskManager.checkVersionInfo(Utilities.getClientInfo(this));
		getTaskManager().getNotices();
	}

	@SuppressWarnings("unused")
	private void produceFakeNotice() {
		final List<Notice> list = new LinkedList<Notice>();
		final Notice notice = Notice.getFilledEntity();
		notice.setNoticeContent("广告内容");
		notice.setNoticeTitle("广告标题");
		notice.setNoticeTime("2012-03-13");
		notice.setNoticeId(2L);
		list.add(notice);
		getDataSource().insertNotices(list);
	}

	protected void showSplashScreen() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash_screen);
		findViewById(R.id.ll_splash).setBackgroundResource(R.drawable.login_page_bg);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * The dialog cannot be dismissed except by its button; a ticked checkbox turns the warning
	 * off, then navigation continues at once.
	 */
	private void showWarningDialog() {
		final CustomDialog dialog = new CustomDialog(this);
		dialog.setTitle(R.string.warm_tip).
		setCanceledOnTouchOutside(false).
		setCancelable(false).
		setCustomView(R.layout.warning_layout).
		setPositiveButton(R.string.iknow, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				CheckBox checkBox = (CheckBox) dialog.findViewById(R.id.no_warning_checkbox);
				if (checkBox.isChecked()) {
					mApp.setShowWarning(false);
				}
				jump(0);
			}
		}).show();
		
	}
	
	private void jump(long delayed) {
		// The Handler binds to the calling thread's looper, here the main thread, so the routing
		// runs on the UI thread after the delay in milliseconds.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				removeSplashScreen();
				Boolean isFirstRun = true;  
				
				try {
					PackageManager pm = getPackageManager();  
					PackageInfo pi;
					pi = pm.getPackageInfo(SplashActivity.this.getPackageName(), 0);
				
				
				// The flag is keyed by version code, so version code 12 reads key "12"; the first
				// launch of each new version gets the default true, stores false, opens the guide
				// and returns before main or login.
				String version = String.valueOf(pi.versionCode);
				SharedPreferences sh = getSharedPreferences("xxt_gsnew", MODE_PRIVATE);
				isFirstRun = Boolean.valueOf(sh.getBoolean(version, true));    
				if (isFirstRun) {
				    SharedPreferences.Editor editor = sh.edit();  
				    editor.putBoolean(version, false);  
				    editor.commit();
				    GuideActivity.start(SplashActivity.this, "splash");
				    return;
				}
				} catch (PackageManager.NameNotFoundException e) {
					//never occurred 
				}
				// If the package lookup throws, routing still reaches this point as on a normal
				// later launch.
				if (isEverLogined()) {
					sendToMainActivity();
				} else {
					sendToLoginActivity();
				}
			}
		}, delayed);
	}
	@Override
	public void onUpdate(int what, BaseData data, boolean successed) {
		// A failed version check still proceeds after one second, logging an analytics event
		// first.
		if (what == 54) {
			if (successed) {
				onCheckUpdateSuccessed(data);
			} else {
				MobclickAgent.onEvent(this, "login");
				jump(1000);
			}
		} else if (what == 206) {
			// The type check skips any result that is not a notice list.
			if (successed && data instanceof ListNoticeResult) {
				ListNoticeResult result = (ListNoticeResult) data;
				getDataSource().insertNotices(result.getNotices());
			}
		}
	}

	private void onCheckUpdateSuccessed(BaseData data) {
		final VersionInfo info = (VersionInfo) data;
		if (info.isUpdate()) {
			// The forced dialog cannot be cancelled; its buttons either open the download URL or
			// stop the app, and neither leaves the splash screen.
			if (info.isForce()) {
				new CustomDialog(this).
				setTitle(R.string.verisonupdate).
				setCancelable(false).
				setCanceledOnTouchOutside(false).
				setMessage(getResources().getString(R.string.verisonupdate_force) + "\n\t" 
				+ info.getDescription()).
				setPositiveButton(R.string.verisonupdate_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						update(info.getUrl());
					}
				}).
				setNegativeButton(R.string.verisonupdate_exit, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mSchoolApp.stopself(SplashActivity.this);
					}
				}).
				show();
			} else {
				// For an optional update, cancel continues after one second, while the update
				// button only opens the download URL.
				new CustomDialog(this).
				setTitle(R.string.verisonupdate).
				setMessage(getResources().getString(R.string.verisonupdate_wanted) + "\n\t" 
				+ info.getDescription()).
				setPositiveButton(R.string.verisonupdate_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						update(info.getUrl());
					}
				}).
				setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						jump(1000);
					}
				}).
				show();
			}
		} else {
			// With no update available, navigation continues immediately.
			jump(0);
		}
	}

	// open a browser to download newer version
	private int update(String url) {
		// Returns -1 when parsing or starting the viewer throws, for example when nothing can
		// handle the URI, and 0 otherwise; the callers ignore the value.
		int ret = -1;
		try {
			Uri uri = Uri.parse(url);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
			ret = 0;
		} catch (Exception e) {
			// noop
		}
		return ret;
	}

	private void loginIm(final String token, final String username, final int userId) {
		// The login is deferred until the chat service is connected; a RemoteException is only
		// printed.
		mSchoolApp.callWhenServiceConnected(new Runnable() {
			@Override
			public void run() {
				try {
					mSchoolApp.getChatService().login(token, username, userId);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
