package com.ralsarex.mobile72.gsnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ralsarex.mobile72.gsnew.activity.ChatGroupActivity1;

import stubs.host.Host;

/** What a user's finger does in the tests: finds a shown view by its text and taps it. */
public class Ui {
	public static View find(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public static void click(View root, String text) {
		View view = find(root, text);
		if (view == null) {
			fail("no view shows \"" + text + "\"");
		}
		view.performClick();
	}

	public static void click(Dialog dialog, String text) {
		click(dialog.getWindow().getDecorView(), text);
	}

	/** Taps the list row that shows the text: the row's own click listener, else its list's item click. */
	public static void clickRow(View root, String text) {
		View row = row(root, text);
		AdapterView<?> list = (AdapterView<?>) row.getParent();
		if (!row.performClick()) {
			int position = list.getPositionForView(row);
			list.performItemClick(row, position, list.getItemIdAtPosition(position));
		}
	}

	public static View root(Activity activity) {
		return activity.getWindow().getDecorView();
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The row of a list or grid (the AdapterView's child) that shows the text. */
	public static View row(View root, String text) {
		View row = find(root, text);
		if (row == null) {
			fail("no row shows \"" + text + "\"");
		}
		while (!(row.getParent() instanceof AdapterView)) {
			row = (View) row.getParent();
		}
		return row;
	}

	public static View row(Activity activity, String text) {
		return row(root(activity), text);
	}

	/** Taps the list or grid row that shows the text as an item of its list; tells whether the list took it. */
	public static boolean tapRow(View root, String text) {
		View row = row(root, text);
		AdapterView<?> list = (AdapterView<?>) row.getParent();
		int position = list.getPositionForView(row);
		return list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	public static boolean tapRow(Activity activity, String text) {
		return tapRow(root(activity), text);
	}

	/** The number badge of a tab of the main screen, or null while it is hidden. */
	public static String badge(Activity main, int tab) {
		ViewGroup pager = (ViewGroup) main.findViewById(R.id.tab_pager);
		ViewGroup strip = (ViewGroup) pager.getChildAt(pager.getChildCount() - 1);
		TextView num = (TextView) strip.getChildAt(tab).findViewById(R.id.widget_tab_num);
		return num.isShown() ? num.getText().toString() : null;
	}

	/** Swipes the main screen to the page. */
	public static void turnTo(Host host, Activity main, int page) {
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(page);
		host.settle(300);
	}

	/** Taps the view, then lets the app run until the next screen is up. */
	public static Activity open(Host host, View view, long millis) {
		view.performClick();
		return host.settle(millis);
	}

	/** The intent that starts the screen, as Android builds it. */
	public static Intent intent(Class<? extends Activity> cls) {
		return new Intent(RuntimeEnvironment.getApplication(), cls);
	}

	/** 联系人 → 群聊: the groups. */
	public static Activity groups(Host host, Activity main) {
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
		host.settle(500);
		main.findViewById(R.id.massChat).performClick();
		Activity groups = host.settle(700);
		assertEquals(ChatGroupActivity1.class, groups.getClass());
		return groups;
	}
}
