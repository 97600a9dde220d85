package com.ralsarex.mobile72.gsnew;

import static org.junit.Assert.fail;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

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
		View row = find(root, text);
		if (row == null) {
			fail("no row shows \"" + text + "\"");
		}
		while (!(row.getParent() instanceof AdapterView)) {
			row = (View) row.getParent();
		}
		AdapterView<?> list = (AdapterView<?>) row.getParent();
		if (!row.performClick()) {
			int position = list.getPositionForView(row);
			list.performItemClick(row, position, list.getItemIdAtPosition(position));
		}
	}
}
