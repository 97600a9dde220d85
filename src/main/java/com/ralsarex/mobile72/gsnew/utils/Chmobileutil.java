/*
 * Reports whether the device has a connected active network, treating the absence of an active
 * network as offline.
 */
package com.ralsarex.mobile72.gsnew.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Chmobileutil {

	/**
	 * 网络是否可用
	 */
	public static boolean checkNet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
