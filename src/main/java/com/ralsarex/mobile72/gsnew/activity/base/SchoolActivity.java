/*
 * Base for signed-in screens. It keeps a static stack of live instances so the topmost can be
 * found from anywhere. Each instance is registered with the task manager from onCreate to
 * onDestroy, and the shared title-bar views are wired whenever content is set. Account queries go
 * through getAccount, which throws when no account is signed in. onUpdate is empty here, so
 * subclasses override it to handle request results.
 */
package com.ralsarex.mobile72.gsnew.activity.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.ralsarex.mobile72.gsnew.ISchoolComponent;
import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.data.Account;
import com.ralsarex.mobile72.gsnew.data.BaseData;
import com.ralsarex.mobile72.gsnew.task.TaskManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录后各界面的基类：当前帐号、标题栏（title_name、左按钮 title_btn_left、右按钮 title_btn_right_text、
 * 返回按钮 title_btn_left_button），并从 onCreate 到 onDestroy 接收 TaskManager 的请求结果（onUpdate）。
 */
public class SchoolActivity extends BaseActivity implements ISchoolComponent,
		TaskManager.DataUpdateListener {

	/**
	 * 未销毁的 SchoolActivity，最后一个在最上面
	 */
	private static final List<SchoolActivity> sActivities = new ArrayList<SchoolActivity>();

	/**
	 * 标题栏右按钮（setRightButton 设置）
	 */
	protected TextView rightViewText;

	/**
	 * 最上面的 SchoolActivity，没有时为 null
	 */
	public static SchoolActivity getTopSchoolActivity() {
		// Every access to sActivities locks the list itself, so this read cannot interleave with
		// the add in onCreate or the remove in onDestroy.
		synchronized (sActivities) {
			// The last element is the most recently created instance still alive; with A then B
			// created and B destroyed, A is returned.
			return sActivities.isEmpty() ? null : sActivities.get(sActivities.size() - 1);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		synchronized (sActivities) {
			// Added only after super.onCreate has run, so an instance becomes top once its base
			// setup is done.
			sActivities.add(this);
		}
		// Paired with the unregister in onDestroy so the task manager does not keep delivering
		// results to destroyed activities.
		mTaskManager.registerDataListener(this);
	}

	@Override
	protected void onDestroy() {
		mTaskManager.unregisterDataListener(this);
		synchronized (sActivities) {
			sActivities.remove(this);
		}
		super.onDestroy();
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		// 标题栏的返回按钮
		View back = findViewById(R.id.title_btn_left_button);
		// Layouts without this id skip the listener rather than failing.
		if (back != null) {
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	@Override
	public void onUpdate(int what, BaseData data, boolean successed) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		// The window title is set as well, but the visible text is the title_name view when the
		// layout has one.
		TextView titleView = (TextView) findViewById(R.id.title_name);
		if (titleView != null) {
			titleView.setText(title);
		}
	}

	/**
	 * 标题栏左按钮
	 */
	public void setLeftButton(int textId, View.OnClickListener listener) {
		// Unlike setTitle there is no null check, so the layout must contain title_btn_left or
		// this throws NullPointerException.
		TextView left = (TextView) findViewById(R.id.title_btn_left);
		left.setText(textId);
		left.setOnClickListener(listener);
		left.setVisibility(View.VISIBLE);
	}

	/**
	 * 标题栏右按钮
	 */
	public void setRightButton(int textId, View.OnClickListener listener) {
		// The view is looked up on every call and kept in rightViewText so the three-argument
		// overload can then set its background.
		rightViewText = (TextView) findViewById(R.id.title_btn_right_text);
		rightViewText.setText(textId);
		rightViewText.setOnClickListener(listener);
		rightViewText.setVisibility(View.VISIBLE);
	}

	/**
	 * 标题栏右按钮，带背景
	 */
	public void setRightButton(int textId, View.OnClickListener listener, int backgroundId) {
		setRightButton(textId, listener);
		// Runs after the two-argument call, which has already stored the current view in
		// rightViewText.
		rightViewText.setBackgroundResource(backgroundId);
	}

	/**
	 * 隐藏标题栏右按钮
	 */
	public void resetRightButton() {
		rightViewText = (TextView) findViewById(R.id.title_btn_right_text);
		rightViewText.setOnClickListener(null);
		// GONE also removes the button's space from the title bar layout.
		rightViewText.setVisibility(View.GONE);
	}

	public void hideKeyboard(IBinder windowToken) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(windowToken, 0);
	}

	public boolean isNetworkAvailable() {
		return mApp.isNetworkAvailable();
	}

	@Override
	public Account getAccount() {
		Account account = mAccountManager.getAccount();
		if (account == null) {
			// Every account query below relies on this, so with no signed-in account they throw
			// IllegalStateException instead of returning null.
			throw new IllegalStateException("account is null");
		}
		return account;
	}

	@Override
	public String getAccountName() {
		return getAccount().getAccountName();
	}

	@Override
	public boolean isTeacher() {
		// isTeacher is true only for user type 1 and isParent only for 3; any other type makes
		// both false.
		return getAccount().getUserType() == 1;
	}

	@Override
	public boolean isParent() {
		return getAccount().getUserType() == 3;
	}
}
