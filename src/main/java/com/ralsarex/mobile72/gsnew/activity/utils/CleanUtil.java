/*
 * Cancels an AsyncTask, allowing its thread to be interrupted, only when it is non-null and not
 * finished; a null or finished task counts as finished, and cancelTask returns false for it.
 */
package com.ralsarex.mobile72.gsnew.activity.utils;

import android.os.AsyncTask;

public class CleanUtil {
	public static boolean cancelTask(AsyncTask<?, ?, ?> task){
		if (!isAsynctaskFinished(task)) {
			return task.cancel(true);
		}
		return false;
	}
	
	public static boolean isAsynctaskFinished(AsyncTask<?, ?, ?> task){
		if (null == task || AsyncTask.Status.FINISHED == task.getStatus()) {
			return true;
		}
		return false;
	}

}
