/*
 * Receives broadcasts but acts on none of them, since onReceive returns at once without reading
 * the context or intent.
 */
package com.ralsarex.mobile72.gsnew.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetworkStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }

}
