package com.ralsarex.mobile72.gsnew.fragment.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralsarex.mobile72.gsnew.Consts;
import com.ralsarex.mobile72.gsnew.SchoolApp;
import com.ralsarex.mobile72.gsnew.data.BaseData;
import com.ralsarex.mobile72.gsnew.task.TaskManager;

/**
 * Any broadcast delivered here makes the shared TaskManager run notifyAvatarChanged. The intent is not
 * inspected, and onUpdate is empty, so results never reach this receiver.
 */
public class SmsBroadCastReceiver extends BroadcastReceiver implements TaskManager.DataUpdateListener,Consts.DATA_TYPE{
	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.e("", "SmsBroadCastReceiver===========");
		SchoolApp.getInstance().getTaskManager().notifyAvatarChanged();
		
	}

	@Override
	public void onUpdate(int what, BaseData date, boolean successed) {
	}
}
