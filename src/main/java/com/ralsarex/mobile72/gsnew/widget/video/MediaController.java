/*
 * Adds a title line above the platform's media controls by wrapping the superclass's controller
 * view in a vertical layout.
 */
package com.ralsarex.mobile72.gsnew.widget.video;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsarex.mobile72.gsnew.R;

/**
 * The platform's play/pause/seek controls with the video's title above them.
 */
public class MediaController extends android.widget.MediaController {

	private TextView mTitleView;
	/**
	 * Kept so that a title set before the controller view exists still shows: makeControllerView
	 * reads it when it builds the title view.
	 */
	private String mTitle;

	public MediaController(Context context) {
		super(context);
	}

	public void setTitle(String title) {
		mTitle = title;
		// Before makeControllerView has run there is no view yet, so only the stored title
		// changes.
		if (mTitleView != null) {
			mTitleView.setText(title);
		}
	}

	@Override
	protected View makeControllerView() {
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		mTitleView = new TextView(getContext());
		int padding = getResources().getDimensionPixelSize(R.dimen.widget_dialog_padding);
		mTitleView.setPadding(padding, padding, padding, 0);
		mTitleView.setTextColor(getResources().getColor(R.color.widget_text_inverse));
		mTitleView.setText(mTitle);
		layout.addView(mTitleView);
		layout.addView(super.makeControllerView());
		return layout;
	}
}
