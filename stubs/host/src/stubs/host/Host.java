/*
 * Stand-in for the part of Android that hosts the app (the activity manager, the alarm manager
 * and the window system): it launches the manifest's launcher activity under Robolectric, starts
 * each activity the app asks for, closes those the app finishes (handing a result back to the one
 * that asked for it), creates the services the app
 * binds or starts, fires its alarms when due, runs the main looper and draws the window on top.
 * It is no part of the app; the start and the tests drive the app through it.
 */
package stubs.host;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.TypedArray;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.SystemClock;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

public class Host {
	private final List<ActivityController<? extends Activity>> mStack = new ArrayList<ActivityController<? extends Activity>>();
	private final Map<String, ServiceController<? extends Service>> mServices = new HashMap<String, ServiceController<? extends Service>>();
	private final java.util.Set<String> mBoundOnly = new java.util.HashSet<String>();
	// An activity started for a result: the one that asked for it, and the intent it asked with.
	private final Map<Activity, Activity> mOpeners = new HashMap<Activity, Activity>();
	private final Map<Activity, Intent> mRequests = new HashMap<Activity, Intent>();
	// Activities hidden by a full-screen one started over them.
	private final java.util.Set<ActivityController<? extends Activity>> mStopped = new java.util.HashSet<ActivityController<? extends Activity>>();
	private int mStartId;

	/** Starts the app as Android does from the home screen: the MAIN/LAUNCHER activity of the manifest. */
	public Activity launch() {
		Application app = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		List<ResolveInfo> list = app.getPackageManager().queryIntentActivities(main, 0);
		if (list.isEmpty()) {
			throw new IllegalStateException("no launcher activity in the manifest");
		}
		main.setClassName(app.getPackageName(), list.get(0).activityInfo.name);
		main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		bindableServices();
		return start(main);
	}

	/** The app's services answer its bindService calls as on a device: the first bind creates the service. */
	private void bindableServices() {
		Application app = RuntimeEnvironment.getApplication();
		try {
			ServiceInfo[] services = app.getPackageManager().getPackageInfo(app.getPackageName(),
					PackageManager.GET_SERVICES).services;
			for (int i = 0; services != null && i < services.length; i++) {
				final Intent intent = new Intent().setClassName(app, services[i].name);
				shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), new Binder() {
					@Override
					public IInterface queryLocalInterface(String descriptor) {
						if (!mServices.containsKey(intent.getComponent().getClassName())) {
							mBoundOnly.add(intent.getComponent().getClassName());
						}
						IBinder binder = service(intent).get().onBind(intent);
						return binder == null ? null : binder.queryLocalInterface(descriptor);
					}
				});
			}
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Ends the services the app left running, as Android ends its process. */
	public void close() {
		for (ServiceController<? extends Service> c : mServices.values()) {
			c.destroy();
		}
		mServices.clear();
		mBoundOnly.clear();
	}

	/** The running instance of the service that the intent names, created on first use. */
	@SuppressWarnings("unchecked")
	public ServiceController<? extends Service> service(Intent intent) {
		Application app = RuntimeEnvironment.getApplication();
		if (intent.getComponent() == null) {
			intent.setClassName(app, app.getPackageManager().resolveService(intent, 0).serviceInfo.name);
		}
		String name = intent.getComponent().getClassName();
		ServiceController<? extends Service> c = mServices.get(name);
		if (c == null) {
			try {
				c = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
			mServices.put(name, c);
		}
		return c;
	}

	/** Creates, starts and resumes the activity that the intent names. */
	@SuppressWarnings("unchecked")
	public Activity start(Intent intent) {
		Application app = RuntimeEnvironment.getApplication();
		if (intent.getComponent() == null) {
			ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
			if (info == null || info.activityInfo == null) {
				return null; // no activity of this app handles it (a browser, the dialer ...)
			}
			// a copy: the asker's intent stays as it was asked with
			intent = new Intent(intent).setClassName(info.activityInfo.packageName, info.activityInfo.name);
		}
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			ActivityController<? extends Activity> below = mStack.isEmpty() ? null : top();
			if (below != null) {
				below.pause();
			}
			ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
			mStack.add(c);
			if (below != null && !c.get().isFinishing() && covers(c.get())) {
				below.stop(); // no longer visible
				mStopped.add(below);
			}
			return c.get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Whether the activity's window hides the one below (not a dialog or translucent window). */
	private static boolean covers(Activity activity) {
		TypedArray a = activity.getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowIsTranslucent });
		boolean translucent = a.getBoolean(0, false);
		a.recycle();
		return !translucent && !activity.getWindow().isFloating();
	}

	private ActivityController<? extends Activity> top() {
		return mStack.get(mStack.size() - 1);
	}

	/** The activity on top, or null when the app has closed all its windows. */
	public Activity current() {
		return mStack.isEmpty() ? null : top().get();
	}

	/**
	 * Runs the app for the given time: the main looper with its clock, the real background
	 * threads (network requests) beside it, the activities it starts and finishes.
	 */
	public Activity settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			step();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				break;
			}
		} while (System.currentTimeMillis() < end);
		shadowOf(Looper.getMainLooper()).idle();
		step();
		return current();
	}

	private void step() {
		Application app = RuntimeEnvironment.getApplication();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			boolean rtc = alarm.type == AlarmManager.RTC || alarm.type == AlarmManager.RTC_WAKEUP;
			if (alarm.triggerAtTime <= (rtc ? System.currentTimeMillis() : SystemClock.elapsedRealtime())) {
				alarms.fireAlarm(alarm);
			}
		}
		Intent next;
		while ((next = shadowOf(app).getNextStartedService()) != null) {
			service(next).withIntent(next).startCommand(0, ++mStartId);
			mBoundOnly.remove(next.getComponent().getClassName());
		}
		if (shadowOf(app).getBoundServiceConnections().isEmpty()) {
			// a service that only binds created ends when its last client unbinds
			for (String name : mBoundOnly) {
				mServices.remove(name).destroy();
			}
			mBoundOnly.clear();
		}
		while ((next = shadowOf(app).getNextStoppedService()) != null) {
			ServiceController<? extends Service> c = mServices.remove(next.getComponent().getClassName());
			if (c != null) {
				c.destroy();
			}
		}
		while ((next = shadowOf(app).getNextStartedActivity()) != null) {
			Activity opener = current();
			ShadowActivity.IntentForResult forResult = opener == null ? null
					: shadowOf(opener).peekNextStartedActivityForResult();
			Activity started = start(next);
			if (started != null && forResult != null && forResult.intent == next) {
				// answered here; a request to an outside app (camera, gallery) stays for the test to answer
				shadowOf(opener).getNextStartedActivityForResult();
				mOpeners.put(started, opener);
				mRequests.put(started, next);
			}
		}
		boolean closed = false;
		List<Object[]> results = new ArrayList<Object[]>();
		for (int i = mStack.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> c = mStack.get(i);
			if (c.get().isFinishing()) {
				if (i == mStack.size() - 1) {
					c.pause();
				}
				if (!mStopped.remove(c)) {
					c.stop();
				}
				c.destroy();
				mStack.remove(i);
				closed = true;
				Activity opener = mOpeners.remove(c.get());
				Intent request = mRequests.remove(c.get());
				if (opener != null && !opener.isFinishing()) {
					results.add(new Object[] { opener, request, c.get() });
				}
			}
		}
		if (closed && !mStack.isEmpty() && !top().get().isFinishing()) {
			if (mStopped.remove(top())) {
				top().restart(); // visible again: onRestart, onStart
			}
			// a result goes back to the activity that asked for it, before that one resumes
			for (Object[] r : results) {
				Activity finished = (Activity) r[2];
				shadowOf((Activity) r[0]).receiveResult((Intent) r[1], shadowOf(finished).getResultCode(),
						shadowOf(finished).getResultIntent());
			}
			top().resume();
		}
	}

	/** Draws the window on top (and a dialog showing over it) into a PNG file. */
	public File screenshot(File file) throws Exception {
		View root = current().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		root.draw(canvas);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			View d = dialog.getWindow().getDecorView();
			canvas.drawARGB(0x80, 0, 0, 0);
			canvas.translate((root.getWidth() - d.getWidth()) / 2f, (root.getHeight() - d.getHeight()) / 2f);
			d.draw(canvas);
		}
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}
}
