package com.ralsarex.mobile72.gsnew.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsarex.mobile72.gsnew.R;

/**
 * A menu at the bottom of the screen: an optional title, one button per item and a cancel button.
 */
public class MMAlert {

	public interface OnAlertSelectId {
		/**
		 * @param whichButton the item's index; items.length for the cancel button
		 */
		void onClick(int whichButton);
	}

	/**
	 * @param exit the cancel button's text; null for "取消"
	 */
	public static Dialog showAlert(Context context, String title, String[] items, String exit,
			final OnAlertSelectId alertDo) {
		final Dialog dialog = new Dialog(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(context.getResources().getColor(R.color.widget_dialog_bg));
		int padding = context.getResources().getDimensionPixelSize(R.dimen.widget_dialog_padding);
		layout.setPadding(padding, padding, padding, padding);

		if (!TextUtils.isEmpty(title)) {
			TextView titleView = new TextView(context);
			titleView.setGravity(Gravity.CENTER);
			titleView.setPadding(0, 0, 0, padding);
			titleView.setText(title);
			layout.addView(titleView);
		}
		for (int i = 0; i <= items.length; i++) {
			final int which = i;
			Button button = new Button(context);
			button.setText(i < items.length ? items[i] : (exit != null ? exit : context.getString(R.string.widget_cancel)));
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if (alertDo != null) {
						alertDo.onClick(which);
					}
				}
			});
			layout.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.gravity = Gravity.BOTTOM;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
		dialog.show();
		return dialog;
	}
}
