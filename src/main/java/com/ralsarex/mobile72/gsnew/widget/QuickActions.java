/*
 * Builds a horizontal popup of text actions that drops down below an anchor view. Items are only
 * collected by addActionItem and read when show() runs, so an item added later appears on the next
 * show(). Each show() makes a new PopupWindow and one TextView per item, in the order added. A tap
 * dismisses the popup before running that item's listener.
 */
package com.ralsarex.mobile72.gsnew.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralsarex.mobile72.gsnew.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of actions that pops up under the view it was made for. A tap on an action closes the row
 * and runs the action's click listener.
 */
public class QuickActions {

	/**
	 * One action: its title and what a tap does.
	 */
	public static class ActionItem {
		private String mTitle;
		private View.OnClickListener mOnClickListener;

		public void setTitle(String title) {
			mTitle = title;
		}

		public void setOnClickListener(View.OnClickListener listener) {
			mOnClickListener = listener;
		}
	}

	private View mAnchor;
	private List<ActionItem> mItems = new ArrayList<ActionItem>();

	public QuickActions(View anchor) {
		mAnchor = anchor;
	}

	public void addActionItem(ActionItem item) {
		mItems.add(item);
	}

	public void show() {
		Context context = mAnchor.getContext();
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setBackgroundColor(context.getResources().getColor(R.color.widget_quick_action_bg));
		// The last argument makes the window focusable, so it takes key events such as back while
		// it is open.
		final PopupWindow popup = new PopupWindow(row, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		int padding = context.getResources().getDimensionPixelSize(R.dimen.widget_dialog_padding);
		for (final ActionItem item : mItems) {
			TextView action = new TextView(context);
			// Titles are read at show() time, so changing a title afterwards does not change an
			// open popup.
			action.setText(item.mTitle);
			action.setTextColor(context.getResources().getColor(R.color.widget_text_inverse));
			action.setPadding(padding, padding, padding, padding);
			action.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popup.dismiss();
					item.mOnClickListener.onClick(v);
				}
			});
			row.addView(action);
		}
		popup.setBackgroundDrawable(new ColorDrawable(0));
		popup.setOutsideTouchable(true);
		popup.showAsDropDown(mAnchor);
	}
}
