/*
 * Schedules or cancels a repeating wake-up alarm that starts PullService. The interval comes from
 * the account's rate type, as returned by SmsCountUtils. stopAlarm cancels it with a matching
 * PendingIntent.
 */
package com.ralsarex.mobile72.gsnew.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.ralsarex.mobile72.gsnew.Consts;
import com.ralsarex.mobile72.gsnew.task.PullService;

public class AppNewMsgAlarm implements Consts.RATE_SMSCOUNT_NOTICE{
    public static final int REQ_CODE = 100;
    
    /**
     * One minute in milliseconds.
     */
    private static long MIN = 1000 * 60;
    
    
    public static void updateAlarm(Context context, String accountname) {
        // -1 stays when the rate type matches no case, which cancels the alarm instead of
        // scheduling it.
        long span = -1;
        // Type 0 gives 5 minutes, type 2 gives 10 and type 1 gives 30. For example, type 2 yields
        // 10 * 60000 = 600000 ms.
        switch (SmsCountUtils.getinstance(context.getApplicationContext()).getRateType(accountname)) {
            case 0:
                span = 5 * MIN;
                break;
            case 2:
                span = 10 * MIN;
                break;
            case 1:
                span = 30 * MIN;
                break;
        }

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Both methods use the same request code and intent, so stopAlarm cancels the alarm set
        // here. FLAG_CANCEL_CURRENT replaces any earlier matching PendingIntent.
        PendingIntent pi = PendingIntent.getService(context, REQ_CODE, new Intent(context, PullService.class), PendingIntent.FLAG_CANCEL_CURRENT);

        if (span != -1) {
            // The first run fires at the current time, then the alarm repeats every span.
            am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), span, pi);
        } else {
            am.cancel(pi);
        }
    }

    
    
    
    public static void stopAlarm(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pi = PendingIntent.getService(context, REQ_CODE, new Intent(context, PullService.class), PendingIntent.FLAG_CANCEL_CURRENT);
        am.cancel(pi);
    }


}
