/*
 * Ties a SchoolActivity's title bar to a list popup of the account's classes. Tapping the title
 * rotates the arrow up and opens the popup, but only when there are classes. Picking a different
 * class writes its id and name into the account, retitles the activity and notifies the listener.
 * Closing the popup rotates the arrow back. The constructor needs the title_name and title_arrow
 * views and an account, and install is the only way to create an instance.
 */
package com.ralsarex.mobile72.gsnew.activity.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.activity.base.SchoolActivity;
import com.ralsarex.mobile72.gsnew.data.adapter.UserClassListAdapter;
import com.ralsarex.mobile72.gsnew.widget.ListPopupWindow;

/**
 * Helper class for {@link SchoolActivity}, when user click class title, this
 * class will show a PopupWindow and let user to switch class if necessary.
 */
public class ClassPopupWindow {
	public static interface OnClassChangedListener {
		void onClassChanged();
	}

	private SchoolActivity mActivity;
	private View mTitleView;
	private View mTitleArrowView;
	private Animation mRotateUpAnima;
	private Animation mRotateDownAnima;
	private ListPopupWindow mPopupWin;
	private UserClassListAdapter mClassAdapter;
	private OnClassChangedListener mListener;

	/**
	 * Click and dismiss handling are wired in the constructor, so the returned object only matters
	 * for changing the listener later.
	 */
	public static ClassPopupWindow install(SchoolActivity activity, OnClassChangedListener listener) {
		ClassPopupWindow pw = new ClassPopupWindow(activity);
		pw.setOnClassChangedListener(listener);
		return pw;
	}

	private ClassPopupWindow(SchoolActivity activity) {
		mActivity = activity;
		mTitleView = mActivity.findViewById(R.id.title_name);
		mTitleArrowView = mActivity.findViewById(R.id.title_arrow);
		// The title starts as the account's current class name.
		mActivity.setTitle(mActivity.getAccount().getClassName());

		mRotateUpAnima = AnimationUtils.loadAnimation(mActivity, R.anim.arrow_up);
		mRotateDownAnima = AnimationUtils.loadAnimation(mActivity, R.anim.arrow_down);
		mPopupWin = new ListPopupWindow(mActivity);
		mPopupWin.setModal(true);
		mPopupWin.setVerticalOffset(6);
		mPopupWin.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				UserClassListAdapter.UserClass item = mClassAdapter.getItem(position);
				switchClass(item);
			}
		});
		mPopupWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Runs on every dismissal, including a tap on the current class or outside the
				// modal popup, and undoes the up rotation started in showPopupWindow.
				mTitleArrowView.startAnimation(mRotateDownAnima);
			}
		});
		mClassAdapter = new UserClassListAdapter(mActivity);
		// A user who is neither teacher nor parent gets an empty adapter, so showPopupWindow never
		// opens the popup.
		if (mActivity.isTeacher()) {
			mClassAdapter.addData(mActivity.getAccount().getTeacherClass());
		} else if (mActivity.isParent()) {
			mClassAdapter.addData(mActivity.getAccount().getParentClass());
		}
		mPopupWin.setAdapter(mClassAdapter);
		mPopupWin.setAnchorView(mTitleArrowView);
		int popupWidth = (int) mActivity.getResources().getDimension(R.dimen.popup_window_width);
		mPopupWin.setContentWidth(popupWidth);
		// Moves the popup left by half its width; for a 200 px width that is 100 px.
		mPopupWin.setHorizontalOffset(-popupWidth / 2);
		mTitleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopupWindow();
			}
		});
	}

	private void showPopupWindow() {
		if (!mClassAdapter.isEmpty()) {
			mTitleArrowView.startAnimation(mRotateUpAnima);
			mPopupWin.show();
		}
	}

	private void switchClass(UserClassListAdapter.UserClass item) {
		// Choosing the class that is already current only closes the popup, with no account change
		// and no listener call.
		if (item.id == mActivity.getAccount().getClassId()) {
			mPopupWin.dismiss();
		} else {
			// The account is updated before onClassChanged runs, so the listener sees the new id
			// and name.
			mActivity.getAccount().setClassId(item.id);
			mActivity.getAccount().setClassName(item.name);
			mActivity.setTitle(item.name);
			mPopupWin.dismiss();
			if (mListener != null) {
				mListener.onClassChanged();
			}
		}
	}

	public void setOnClassChangedListener(OnClassChangedListener listener) {
		mListener = listener;
	}
}
