/*
 * Reacts to any broadcast it is registered for by writing a debug log entry and calling the
 * application's logout with the received context, without checking the intent.
 */
package com.ralsarex.mobile72.gsnew.im.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralsarex.mobile72.gsnew.SchoolApp;

public class DisconnectReceiver extends BroadcastReceiver {
	private static final String TAG = "DisconnectReceiver";
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, "receive disconnect");
		
		SchoolApp.getInstance().logout(context);
	}

}
