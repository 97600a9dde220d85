/*
 * Base dialog fragment that takes the application singleton and its TaskManager when it is
 * constructed. Its dialog, inflater and cursor helpers all forward to the hosting activity through
 * getBaseActivity. They therefore work only while the fragment is attached to a BaseActivity.
 */
package com.ralsarex.mobile72.gsnew.fragment.dialog;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;

import com.ralsarex.mobile72.gsnew.SchoolApp;
import com.ralsarex.mobile72.gsnew.activity.base.BaseActivity;
import com.ralsarex.mobile72.gsnew.task.TaskManager;

public class SchoolDialogFragment extends DialogFragment {
    protected SchoolApp mSchoolApp;
    protected TaskManager mTaskManager;

    public SchoolDialogFragment() {
        mSchoolApp = SchoolApp.getInstance();
        mTaskManager = mSchoolApp.getTaskManager();
    }

    protected <T extends SchoolDialogFragment> void dismissDialog(Class<T> clss) {
        getBaseActivity().dismissDialog(clss);
    }

    protected LayoutInflater getInflater() {
        return LayoutInflater.from(getBaseActivity());
    }

    /**
     * getActivity returns null while the fragment is detached, and a host that is not a
     * BaseActivity fails this cast with a ClassCastException.
     */
    protected BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    protected <T extends DialogFragment> void showDialog(Class<T> clss) {
        getBaseActivity().showDialog(clss);
    }

    protected <T extends DialogFragment> void showDialog(Class<T> clss, Bundle args) {
        getBaseActivity().showDialog(clss, args);
    }

    protected void startManagingCursor(Cursor c) {
        getBaseActivity().startManagingCursor(c);
    }
}
