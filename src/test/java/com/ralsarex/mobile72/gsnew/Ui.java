package com.ralsarex.mobile72.gsnew;

import static org.junit.Assert.fail;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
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
}
