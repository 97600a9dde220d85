/*
 * Base fragment that takes the shared task manager, account manager and data source from the
 * application singleton when it is constructed, and forwards most activity-style calls to its
 * host, which must be a SchoolActivity. It registers as a TaskManager data listener in onCreate
 * and unregisters on detach and destroy. Failed requests are routed by exception type to toasts or
 * token-expiry handling. Launching community activities first checks for a stored access token and
 * a saved user file. If either is missing, it runs an OAuth login, stores the token, fetches and
 * saves the user info, then starts the intended activity and posts update 58 through the task
 * manager.
 */
package com.ralsarex.mobile72.gsnew.fragment;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.ralsarex.mobile72.gsnew.AccountManager;
import com.ralsarex.mobile72.gsnew.Consts;
import com.ralsarex.mobile72.gsnew.ISchoolComponent;
import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.SchoolApp;
import com.ralsarex.mobile72.gsnew.activity.base.SchoolActivity;
import com.ralsarex.mobile72.gsnew.activity.utils.CleanUtil;
import com.ralsarex.mobile72.gsnew.data.Account;
import com.ralsarex.mobile72.gsnew.data.BaseData;
import com.ralsarex.mobile72.gsnew.data.RemoteErrorData;
import com.ralsarex.mobile72.gsnew.data.shequ.AccessToken;
import com.ralsarex.mobile72.gsnew.data.shequ.User;
import com.ralsarex.mobile72.gsnew.datasource.DataSource;
import com.ralsarex.mobile72.gsnew.exceptions.NetworkNotAvaiableException;
import com.ralsarex.mobile72.gsnew.exceptions.SchoolException;
import com.ralsarex.mobile72.gsnew.exceptions.ServerException;
import com.ralsarex.mobile72.gsnew.exceptions.TokenExpiresException;
import com.ralsarex.mobile72.gsnew.fragment.dialog.SchoolDialogFragment;
import com.ralsarex.mobile72.gsnew.task.AbstractAsyncRequestTask;
import com.ralsarex.mobile72.gsnew.task.TaskManager;
import com.ralsarex.mobile72.gsnew.task.network.RequestUtils;
import com.ralsarex.mobile72.gsnew.task.shequ.GetUserInfoTask;
import com.ralsarex.mobile72.gsnew.task.shequ.OAuthTask;
import com.ralsarex.mobile72.gsnew.task.shequ.SheQuRequestUtils;
import com.ralsarex.mobile72.gsnew.utils.FileUtil;
import com.ralsarex.mobile72.gsnew.utils.L;
import com.ralsarex.mobile72.gsnew.utils.UIUtilities;

public class SchoolFragment extends Fragment implements ISchoolComponent,
		TaskManager.DataUpdateListener, Consts.DATA_TYPE {
	/**
	 * Request code used by startActivity, startActivity_sq and the post-login launch, so all of
	 * those results come back tagged 1.
	 */
	public static final int REQUEST_FIRST_USER = 1;

	public static final int RESULT_TOKEN_EXPIRES = 2;

	protected SchoolApp mSchoolApp;

	/**
	 * Kept so that a repeated doLogin can cancel an unfinished login and onDestroy can cancel it
	 * too.
	 */
	private OAuthTask mOAuthTask;

	protected TaskManager mTaskManager;

	protected AccountManager mAccountManager;

	protected DataSource mDataSource;

	protected int theme = -1;
	
	/**
	 * Created after a successful login and cancelled in onDestroy.
	 */
	private GetUserInfoTask mGetUserInfoTask;

	public DataSource getDataSource() {
		return mDataSource;
	}

	public AccountManager getAccountManager() {
		return mAccountManager;
	}

	public TaskManager getTaskManager() {
		return mTaskManager;
	}

	/**
	 * These are the application's shared instances, not per-fragment copies, so
	 * SchoolApp.getInstance() must already be usable when any fragment is constructed.
	 */
	public SchoolFragment() {
		super();
		mSchoolApp = SchoolApp.getInstance();
		mTaskManager = mSchoolApp.getTaskManager();
		mAccountManager = mSchoolApp.getAccountManager();
		mDataSource = mSchoolApp.getDataSource();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		L.d(this, "onActivityCreated() called");
	}

	@Override
	public void onStart() {

		super.onStart();
	}

	@Override
	public void onStop() {

		super.onStop();
	}

	@Override
	public void onDetach() {
		// Registered in onCreate; the listener is removed both here and again in onDestroy.
		mTaskManager.unregisterDataListener(this);
		super.onDetach();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// From here on, onUpdate receives results posted to the shared TaskManager until the
		// fragment detaches.
		mTaskManager.registerDataListener(this);
		L.d(this, "onCreate() called");
	}

	@Override
	public void onResume() {

		super.onResume();
		L.d(this, "onResume() called");
	}

	@Override
	public void onPause() {

		super.onPause();
		L.d(this, "onPause() called");
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		L.d(this, "onDestroy() called");
		mTaskManager.unregisterDataListener(this);
		// Cancels pending tasks because their callbacks call getSchoolActivity(), which is null
		// once the fragment has left its activity.
		CleanUtil.cancelTask(mOAuthTask);
		CleanUtil.cancelTask(mGetUserInfoTask);
	}

	/**
	 * Launches from the host activity with REQUEST_FIRST_USER, so the result is delivered to the
	 * activity, which onActivityResult below also forwards to.
	 */
	public void startActivity(Intent intent) {
		getSchoolActivity().startActivityForResult(intent, REQUEST_FIRST_USER);
	}
	
	//启动帖吧相关的activity时。先判断登录没
	public void startActivity_sq(Intent intent){
		// Reads the same file path that onLoginSucced writes, so after one successful login later
		// calls go straight through.
		User mUser = FileUtil.loadUser(getSchoolActivity().getFilesDir() + "/user");
		if(SchoolApp.getInstance().getSQAccessToken()!=null&&mUser!=null){
			getSchoolActivity().startActivityForResult(intent, REQUEST_FIRST_USER);
		}else{
			doLogin(intent);
		}
	}

	/**
	 * The request code is handed to the host activity, so the activity receives the result first.
	 */
	public void startActivityForResult(Intent intent, int requestCode) {
		getSchoolActivity().startActivityForResult(intent, requestCode);
	}

	/**
	 * Casts to RemoteErrorData, so this must only be given failure data. Checks run in order and
	 * the first match wins; an exception matching none of the four types gives no feedback.
	 */
	protected void onRequestFail(BaseData data) {
		RemoteErrorData error = (RemoteErrorData) data;
		Exception exception = error.getException();
		if (exception instanceof NetworkNotAvaiableException) {
			UIUtilities.showToast(getSchoolActivity(), R.string.network_not_avaiable);
		} else if (exception instanceof ServerException) {
			onServerException((ServerException) exception);
		} else if (exception instanceof SchoolException) {
			onSchoolException((SchoolException) exception);
		} else if (exception instanceof TokenExpiresException) {
			onTokenExpires();
		}
	}

	protected void onServerException(ServerException e) {
		L.e(this, e);
		UIUtilities.showToast(getSchoolActivity(), R.string.server_error);
	}

	protected void onSchoolException(SchoolException e) {
		UIUtilities.showToast(getSchoolActivity(), e.getDesc());
	}

	protected <T extends SchoolDialogFragment> void dismissDialog(Class<T> clss) {
		getSchoolActivity().dismissDialog(clss);
	}

	/**
	 * Uses getView(), so it only works once onCreateView has returned a view, for example in
	 * onViewCreated.
	 */
	protected View findViewById(int id) {
		return getView().findViewById(id);
	}

	protected View findViewByIdWithActivity(int id) {
		return getSchoolActivity().findViewById(id);
	}

	protected void finish() {
		getSchoolActivity().finish();
	}

	public Context getApplicationContext() {
		return getSchoolActivity().getApplicationContext();
	}

	protected ComponentName getComponentName() {
		return getSchoolActivity().getComponentName();
	}

	protected ContentResolver getContentResolver() {
		return getSchoolActivity().getContentResolver();
	}

	protected Intent getIntent() {
		return getSchoolActivity().getIntent();
	}

	public LayoutInflater getLayoutInflater() {
		return getSchoolActivity().getLayoutInflater();
	}

	/**
	 * Taken from the application rather than the activity, so it works while the fragment is
	 * detached.
	 */
	protected PackageManager getPackageManager() {
		return mSchoolApp.getPackageManager();
	}

	/**
	 * Returns null when there is no host activity, instead of throwing like the other delegates.
	 */
	public FragmentManager getSupportFragmentManager() {
		return getSchoolActivity() == null ? null : getSchoolActivity().getSupportFragmentManager();
	}

	protected Object getSystemService(java.lang.String serviceName) {
		return getSchoolActivity().getSystemService(serviceName);
	}

	/**
	 * getActivity() is null when the fragment is detached, so every delegate that dereferences
	 * this result then throws a NullPointerException.
	 */
	protected SchoolActivity getSchoolActivity() {
		return (SchoolActivity) getActivity();
	}

	protected void setIntent(Intent intent) {
		getSchoolActivity().setIntent(intent);
	}

	protected void setResult(int result) {
		getSchoolActivity().setResult(result);
	}

	protected <T extends DialogFragment> T showDialog(Class<T> clss) {
		return getSchoolActivity().showDialog(clss);
	}

	protected <T extends DialogFragment> T showDialog(Class<T> clss, Bundle args) {
		return getSchoolActivity().showDialog(clss, args);
	}

	/**
	 * The dialog is shown by the activity, but this method always returns null rather than the
	 * dialog.
	 */
	protected Dialog showDialog(int id) {
		getSchoolActivity().showDialog(id);
		return null;
	}

	protected void showDialog(int id, Bundle args) {
		getSchoolActivity().showDialog(id, args);
	}

	public void showToast(int resId) {
		UIUtilities.showToast(getSchoolActivity(), resId);
	}

	public void showToast(String message) {
		UIUtilities.showToast(getSchoolActivity(), message);
	}

	public void startManagingCursor(Cursor cursor) {
		getSchoolActivity().startManagingCursor(cursor);
	}

	protected <T extends DialogFragment> T showDialogAllowingStateLoss(Class<T> clss) {
		// Passes null arguments to the activity.
		return getSchoolActivity().showDialogAllowingStateLoss(clss, null);
	}

	@Override
	public Account getAccount() {
		// Throws when no account is loaded, so isTeacher, isParent, getAccountName and doLogin all
		// require an account to be present.
		Account account = mAccountManager.getAccount();
		if (account == null) {
			throw new IllegalStateException("account is null");
		}

		return account;
	}

	@Override
	public boolean isTeacher() {
		// User type 1 counts as teacher here; isParent checks for 3, and any other value is
		// neither.
		return getAccount().getUserType() == 1;
	}

	@Override
	public boolean isParent() {
		return getAccount().getUserType() == 3;
	}

	@Override
	public String getAccountName() {
		return getAccount().getAccountName();
	}

	@Override
	public void onTokenExpires() {
		getSchoolActivity().onTokenExpires();
	}

	/**
	 * No-op default; subclasses override it to react to the TaskManager updates this fragment is
	 * registered for.
	 */
	@Override
	public void onUpdate(int what, BaseData date, boolean successed) {
	}

	/**
	 * Lets the fragment handle the result normally, then passes the same result on to the host
	 * activity.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		getSchoolActivity().onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 启动帖吧登录
	 */
	private void doLogin(final Intent intent) {

		// Cancels an unfinished earlier login so that only the newest task's callbacks go on to
		// start the intent.
		if (mOAuthTask != null && mOAuthTask.getStatus() != AsyncTask.Status.FINISHED) {
			mOAuthTask.cancel(true);
		}

		Account account = getAccount();
		// The login name prefixes the account name, for example "abc" becomes "SH_abc". The
		// password comes from the account and the user type is fixed at 1.
		String name = "SH_" + account.getAccountName();
		String password = account.getAccountPassword();
		int userType = 1;

		mOAuthTask = new OAuthTask(SheQuRequestUtils.createOAuthParams(name, password, userType)) {

			@Override
			protected void onFailed(Exception e) {
				L.d(this, "chat service login is fail");
				L.e(this, e);
				// The fragment may have been detached by the time the task fails, so the toast is
				// shown only when a host activity exists.
				if (getSchoolActivity() != null) {
					Toast.makeText(getSchoolActivity(), "服务器连接失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			protected void onSucceed(AccessToken result) {
				L.d(this, "chat service login is success");
				onLoginSucced(result, intent);
			}
		};
		mOAuthTask.execute();

	}

	private void onLoginSucced(AccessToken result, final Intent intent) {
		// Sync is called before the account is read, and again after the new access token is
		// stored for that account name through the data source.
		mAccountManager.sync(false);
		Account account = mAccountManager.getAccount();
		mDataSource.updateAccountSheQuAccessToken(account.getAccountName(), result.getAccessToken());

		mAccountManager.sync(false);
		// Fetches user info with a GET request built from an empty-string argument.
		mGetUserInfoTask = new GetUserInfoTask(true, AbstractAsyncRequestTask.RequestMethod.GET, RequestUtils.getUserInfo("")) {

			@Override
			protected void onFailed(Exception e) {
				L.e(this, "GetUserInfoTask is fail");
				L.e(this, e);
				Toast.makeText(getSchoolActivity(), "服务器连接失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			protected void onSucceed(User result) {
				L.e(this, "GetUserInfoTask is success");
				// Saves to the path startActivity_sq checks, then opens the pending intent with
				// REQUEST_FIRST_USER.
				FileUtil.saveUser(result, getSchoolActivity().getFilesDir() + "/user");
				getSchoolActivity().startActivityForResult(intent, REQUEST_FIRST_USER);
				// Posts update 58 with null data and success through the shared TaskManager so
				// that registered listeners can react.
				getTaskManager().updateResult(58, null, true);
			}
		};
		mGetUserInfoTask.execute();

	}

}
