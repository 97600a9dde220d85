/*
 * Base screen that gives subclasses the app singleton's data source, task manager and account
 * manager. It shows and dismisses DialogFragments keyed by their class name, and turns a failed
 * request into a toast or a logout. Dialogs are built by reflection with optional arguments. They
 * are then either shown normally or added with a commit that tolerates state loss. dismissDialog
 * finds a dialog again under the same class-name tag. onRequestFail expects the error object of a
 * failed request and chooses the message by the type of the wrapped exception.
 */
package com.ralsarex.mobile72.gsnew.activity.base;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.ralsarex.mobile72.gsnew.AccountManager;
import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.SchoolApp;
import com.ralsarex.mobile72.gsnew.data.BaseData;
import com.ralsarex.mobile72.gsnew.data.RemoteErrorData;
import com.ralsarex.mobile72.gsnew.datasource.DataSource;
import com.ralsarex.mobile72.gsnew.exceptions.NetworkNotAvaiableException;
import com.ralsarex.mobile72.gsnew.exceptions.SchoolException;
import com.ralsarex.mobile72.gsnew.exceptions.ServerException;
import com.ralsarex.mobile72.gsnew.exceptions.TokenExpiresException;
import com.ralsarex.mobile72.gsnew.task.TaskManager;
import com.ralsarex.mobile72.gsnew.utils.UIUtilities;

/**
 * 所有界面的基类：应用的管理器、对话框（DialogFragment，以类名为 tag）和请求失败的提示。
 */
public class BaseActivity extends FragmentActivity {

	protected SchoolApp mApp = SchoolApp.getInstance();

	/**
	 * mDataSource, mTaskManager and mAccountManager read mApp during field initialization in
	 * declaration order, so mApp must stay declared above them.
	 */
	protected DataSource mDataSource = mApp.getDataSource();

	protected TaskManager mTaskManager = mApp.getTaskManager();

	protected AccountManager mAccountManager = mApp.getAccountManager();

	public DataSource getDataSource() {
		return mDataSource;
	}

	public TaskManager getTaskManager() {
		return mTaskManager;
	}

	public AccountManager getAccountManager() {
		return mAccountManager;
	}

	public <T extends DialogFragment> T showDialog(Class<T> clss) {
		return showDialog(clss, null);
	}

	public <T extends DialogFragment> T showDialog(Class<T> clss, Bundle args) {
		T dialog = newDialog(clss, args);
		// The class name becomes the fragment tag, which is the key dismissDialog later searches
		// for.
		dialog.show(getSupportFragmentManager(), clss.getName());
		return dialog;
	}

	/**
	 * 界面状态已保存（如在后台）时也能显示
	 */
	public <T extends DialogFragment> T showDialogAllowingStateLoss(Class<T> clss, Bundle args) {
		T dialog = newDialog(clss, args);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(dialog, clss.getName());
		// commitAllowingStateLoss lets the add go through after onSaveInstanceState, where a plain
		// commit would throw; the dialog may then be missing after the activity is restored.
		ft.commitAllowingStateLoss();
		return dialog;
	}

	/**
	 * 关闭 showDialog 显示的该类对话框，没有显示时不做任何事
	 */
	public <T extends DialogFragment> void dismissDialog(Class<T> clss) {
		Fragment dialog = getSupportFragmentManager().findFragmentByTag(clss.getName());
		if (dialog != null) {
			((DialogFragment) dialog).dismiss();
		}
	}

	private <T extends DialogFragment> T newDialog(Class<T> clss, Bundle args) {
		// Fragment.instantiate creates the fragment by reflection, so the class needs a public
		// no-argument constructor; a null args attaches no arguments, and clss.cast checks the
		// result against the requested type.
		return clss.cast(Fragment.instantiate(this, clss.getName(), args));
	}

	/**
	 * 请求失败的提示。data 为 RemoteErrorData，按其中的异常提示
	 */
	protected void onRequestFail(BaseData data) {
		// The cast throws ClassCastException for any BaseData other than RemoteErrorData.
		RemoteErrorData error = (RemoteErrorData) data;
		Exception exception = error.getException();
		// An exception of none of these four types, or a null exception, produces no message at
		// all.
		if (exception instanceof NetworkNotAvaiableException) {
			UIUtilities.showToast(this, R.string.network_not_avaiable);
		} else if (exception instanceof ServerException) {
			UIUtilities.showToast(this, R.string.server_error);
		} else if (exception instanceof SchoolException) {
			UIUtilities.showToast(this, ((SchoolException) exception).getDesc());
		} else if (exception instanceof TokenExpiresException) {
			onTokenExpires();
		}
	}

	/**
	 * 登录凭证过期：注销并回到登录界面
	 */
	public void onTokenExpires() {
		UIUtilities.showToast(this, "登录已过期，请重新登录");
		mApp.logout(this);
	}
}
