/*
 * Base fragment that gives subclasses the app-wide task manager, account manager and data source,
 * forwards Activity-style calls to the hosting SchoolActivity, and turns request failures into
 * toasts. It registers itself with the TaskManager in onCreate and unregisters in onDetach and
 * onDestroy, so overrides of the empty onUpdate receive results only in between. Account helpers
 * throw when no account is signed in.
 */
package com.ralsarex.mobile72.gsnew.fragment.main;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;

import com.ralsarex.mobile72.gsnew.AccountManager;
import com.ralsarex.mobile72.gsnew.Consts;
import com.ralsarex.mobile72.gsnew.ISchoolComponent;
import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.SchoolApp;
import com.ralsarex.mobile72.gsnew.activity.base.SchoolActivity;
import com.ralsarex.mobile72.gsnew.data.Account;
import com.ralsarex.mobile72.gsnew.data.BaseData;
import com.ralsarex.mobile72.gsnew.data.RemoteErrorData;
import com.ralsarex.mobile72.gsnew.datasource.DataSource;
import com.ralsarex.mobile72.gsnew.exceptions.NetworkNotAvaiableException;
import com.ralsarex.mobile72.gsnew.exceptions.SchoolException;
import com.ralsarex.mobile72.gsnew.exceptions.ServerException;
import com.ralsarex.mobile72.gsnew.exceptions.TokenExpiresException;
import com.ralsarex.mobile72.gsnew.fragment.dialog.SchoolDialogFragment;
import com.ralsarex.mobile72.gsnew.task.TaskManager;
import com.ralsarex.mobile72.gsnew.utils.L;
import com.ralsarex.mobile72.gsnew.utils.UIUtilities;

public class SchoolFragment extends Fragment implements ISchoolComponent,
        TaskManager.DataUpdateListener, Consts.DATA_TYPE {

    public static final int REQUEST_FIRST_USER = 1;
    public static final int RESULT_TOKEN_EXPIRES = 2;

    /**
     * Resolved when the fragment is constructed, so SchoolApp.getInstance must already return the
     * app before any subclass is instantiated.
     */
    protected SchoolApp mSchoolApp = SchoolApp.getInstance();
    protected TaskManager mTaskManager = mSchoolApp.getTaskManager();
    protected AccountManager mAccountManager = mSchoolApp.getAccountManager();
    protected DataSource mDataSource = mSchoolApp.getDataSource();
    protected int theme = -1;

    public DataSource getDataSource() {
        return mDataSource;
    }

    public AccountManager getAccountManager() {
        return mAccountManager;
    }

    public TaskManager getTaskManager() {
        return mTaskManager;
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
        mTaskManager.unregisterDataListener(this);
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered right after super.onCreate, so subclass onUpdate overrides start receiving
        // results from this point.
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
    }

    @Override
    public void startActivity(Intent intent) {
        // Every plain startActivity becomes startActivityForResult on the host with
        // REQUEST_FIRST_USER, so results come back through the activity.
        getSchoolActivity().startActivityForResult(intent, REQUEST_FIRST_USER);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        getSchoolActivity().startActivityForResult(intent, requestCode);
    }

    /**
     * Expects a RemoteErrorData; any other BaseData fails the cast. Branches are tested in order,
     * the first matching type wins, and an exception of none of these types shows nothing.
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

    /**
     * server exception happend
     */
    protected void onServerException(ServerException e) {
        L.e(this, e);
        UIUtilities.showToast(getSchoolActivity(), R.string.server_error);
    }

    /**
     * get desc from exception and show it as a toast
     */
    protected void onSchoolException(SchoolException e) {
        UIUtilities.showToast(getSchoolActivity(), e.getDesc());
    }

    @SuppressWarnings("rawtypes")
    protected <T extends SchoolDialogFragment> void dismissDialog(Class<T> clss) {
        getSchoolActivity().dismissDialog(clss);
    }

    protected View findViewById(int id) {
        // Uses getView, so it only works between onCreateView and onDestroyView; outside that
        // window getView is null and this throws.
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

    protected PackageManager getPackageManager() {
        return mSchoolApp.getPackageManager();
    }

    public FragmentManager getSupportFragmentManager() {
        // The only forwarder that tolerates a detached fragment, returning null instead of
        // throwing.
        return getSchoolActivity() == null ? null : getSchoolActivity().getSupportFragmentManager();
    }

    protected Object getSystemService(String serviceName) {
        return getSchoolActivity().getSystemService(serviceName);
    }

    protected SchoolActivity getSchoolActivity() {
        // The host must be a SchoolActivity. Once the fragment is detached this returns null and
        // the forwarders that use it throw.
        return (SchoolActivity) getActivity();
    }

    protected void setIntent(Intent intent) {
        getSchoolActivity().setIntent(intent);
    }

    protected void setResult(int result) {
        getSchoolActivity().setResult(result);
    }

    @SuppressWarnings("rawtypes")
    protected <T extends DialogFragment> T showDialog(Class<T> clss) {
        return getSchoolActivity().showDialog(clss);
    }

    @SuppressWarnings("rawtypes")
    protected <T extends DialogFragment> T showDialog(Class<T> clss, Bundle args) {
        return getSchoolActivity().showDialog(clss, args);
    }

    /**
     * Forwards to the activity; the caller always receives null, not the dialog.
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
        return getSchoolActivity().showDialogAllowingStateLoss(clss, null);
    }

    @Override
    public Account getAccount() {
        Account account = mAccountManager.getAccount();
        // Throws instead of returning null, so isTeacher, isParent and getAccountName also throw
        // when no one is signed in, rather than returning false or null.
        if (account == null)
            throw new IllegalStateException("account is null");
        return account;
    }

    @Override
    public boolean isTeacher() {
        Account account = getAccount();

        // A user type of 1 counts as teacher.
        return account != null && getAccount().getUserType() == 1;
    }

    @Override
    public boolean isParent() {
        // A user type of 3 counts as parent.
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
     * No-op by default; subclasses override it to react to task results while registered.
     */
    @Override
    public void onUpdate(int what, BaseData date, boolean successed) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results delivered to this fragment are also passed on to the host activity's handler.
        getSchoolActivity().onActivityResult(requestCode, resultCode, data);

    }

}
