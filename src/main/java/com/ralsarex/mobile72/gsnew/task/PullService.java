/*
 * Runs as a started service that asks the shared task manager for the current account's SMS count
 * on each start. On creation it registers itself as a data listener with the application's task
 * manager, and onDestroy removes it. Binding is not offered. Update callbacks only log when the
 * count result arrives.
 */
package com.ralsarex.mobile72.gsnew.task;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ralsarex.mobile72.gsnew.Consts;
import com.ralsarex.mobile72.gsnew.SchoolApp;
import com.ralsarex.mobile72.gsnew.data.Account;
import com.ralsarex.mobile72.gsnew.data.BaseData;
import com.ralsarex.mobile72.gsnew.utils.DateUtils;
import com.ralsarex.mobile72.gsnew.utils.L;
import com.ralsarex.mobile72.gsnew.utils.SmsCountUtils;

import java.util.Calendar;

public class PullService extends Service implements TaskManager.DataUpdateListener , Consts.DATA_TYPE {
	SchoolApp mApp;
	protected TaskManager mTaskManager;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}


	
	@Override
	public void onCreate() {
		super.onCreate();
		L.d(this, "onCreate");
		mApp = SchoolApp.getInstance();
		mTaskManager = mApp.getTaskManager();
		// Must stay paired with the unregister call in onDestroy, or the manager keeps a reference
		// to a destroyed service.
		mTaskManager.registerDataListener(this);
		
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		getsmscount();
	}
	
	private void getsmscount(){
		try {
			Account account = mApp.getAccountManager().getAccount();
			// Sends the account's user type and name plus the current month in request format. Any
			// failure, such as no account yet, is caught and logged, so a start never crashes the
			// service.
			mTaskManager.getsmsCount(account.getUserType(),  SmsCountUtils.getinstance(getApplication()), account.getAccountName(), DateUtils
					.getSmsMonthRequestFormat(Calendar.getInstance()));
		} 
		catch (Exception e) {
			L.d(this, "getsmscount failed: " + e);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		mTaskManager.unregisterDataListener(this);
	}


	@Override
	public void onUpdate(int what, BaseData data, boolean successed) {
		// Every other code is ignored, and the data and success flag are not read.
		switch (what) {
			case 60: // 短信条数查询结果
				L.d(this, "GET_SMS_COUNT");
				break;
		}
	}
}
