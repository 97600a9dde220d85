/*
 * Tracks each Activity from creation until destruction in a static list, filled by lifecycle
 * callbacks, and finshAllActivity finishes all of them at once. Only onActivityCreated and
 * onActivityDestroyed change the list; the other callbacks do nothing. Every access to the list
 * takes its own monitor.
 */
package com.ralsarex.mobile72.gsnew.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录运行中的 Activity，以便一次全部结束（如切换账号）。
 * 应用启动时注册：registerActivityLifecycleCallbacks(new ActivityList())。
 */
public class ActivityList implements Application.ActivityLifecycleCallbacks {

	private static final List<Activity> sActivities = new ArrayList<Activity>();

	/**
	 * 结束所有 Activity
	 */
	public static void finshAllActivity() {
		List<Activity> activities;
		synchronized (sActivities) {
			// The work is done on a snapshot: the list is cleared under the lock, and the finish
			// calls then run without holding the lock and without iterating the list that
			// onActivityDestroyed removes from.
			activities = new ArrayList<Activity>(sActivities);
			sActivities.clear();
		}
		for (Activity activity : activities) {
			// Activities already finishing are skipped, so finish is not called on them twice.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		synchronized (sActivities) {
			sActivities.add(activity);
		}
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		synchronized (sActivities) {
			sActivities.remove(activity);
		}
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}
}
