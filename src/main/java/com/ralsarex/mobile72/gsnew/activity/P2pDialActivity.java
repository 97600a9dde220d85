/*
 * Lets the user switch between two ViewPager pages, a contacts page and a TeacherFNumFragment
 * page, using either the radio buttons or a swipe, with each kept in step with the other. The
 * title-bar add button is shown only on page 1 and forwards to that page's fragment. dop2pdial
 * sends a dial request through the task manager, and the reply (code 69) closes the sending dialog
 * and shows the server's summary in a toast. When the edit screen returns RESULT_OK, page 1 is
 * told to sync its contacts.
 */
package com.ralsarex.mobile72.gsnew.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.activity.base.SchoolActivity;
import com.ralsarex.mobile72.gsnew.data.BaseData;
import com.ralsarex.mobile72.gsnew.data.Result;
import com.ralsarex.mobile72.gsnew.fragment.dialog.ProgressDialogFragment;
import com.ralsarex.mobile72.gsnew.fragment.main.P2pDialContactsFragment;
import com.ralsarex.mobile72.gsnew.fragment.main.TeacherFNumFragment;
import com.ralsarex.mobile72.gsnew.task.network.Teacherp2pDialRequestTask;
import com.ralsarex.mobile72.gsnew.utils.L;
import com.ralsarex.mobile72.gsnew.utils.UIUtilities;

public class P2pDialActivity extends SchoolActivity implements View.OnClickListener {

    private ViewPager mPager;

    private RadioButton mRadioContacts;

    private RadioButton mRadioFnum;

    private TeacherFNumFragment mTeacherFNumFragment;

    /**
     * mTeacherFNumFragment is set when page 1 is created or restored here. The add button and
     * onActivityResult call it.
     */
    private FragmentPagerAdapter mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

        // The fragment manager calls this only for a page it does not already hold. Case 1 runs on
        // into default, which only breaks.
        @Override
        public Fragment getItem(int position) {

            Fragment result = null;
            switch (position) {
                case 0:
                    result = new P2pDialContactsFragment();
                    break;

                case 1:
                    mTeacherFNumFragment = new TeacherFNumFragment();
                    result = mTeacherFNumFragment;
                default:
                    break;
            }
            return result;
        }

        // After the activity is recreated, the fragment manager restores page 1 without calling
        // getItem, so the field is refreshed here; otherwise it would stay null or point to a
        // stale fragment.
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            if (position == 1) {
                mTeacherFNumFragment = (TeacherFNumFragment) item;
            }
            return item;
        }

        @Override
        public int getCount() {
            return 2;
        }
    };

    private ViewPager.SimpleOnPageChangeListener mPagerListener = new ViewPager.SimpleOnPageChangeListener() {

        // Keeps the radio buttons in step with swipes, and shows the add button only on page 1.
        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    mRadioContacts.setChecked(true);
                    rightViewText.setVisibility(View.GONE);
                    break;
                case 1:
                    mRadioFnum.setChecked(true);
                    rightViewText.setVisibility(View.VISIBLE);
                    break;
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p2pdial_activity);
        mPager = (ViewPager) findViewById(R.id.pager);
        mRadioContacts = (RadioButton) findViewById(R.id.radio_contacts);
        mRadioFnum = (RadioButton) findViewById(R.id.radio_fnum);
        mRadioContacts.setOnClickListener(this);
        mRadioFnum.setOnClickListener(this);
        // The listener is set before the adapter, so it is in place for every later page change.
        mPager.setOnPageChangeListener(mPagerListener);
        mPager.setAdapter(mAdapter);
        setTitle(R.string.p2pdial);
        setRightButton(R.string.add_fn, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button is visible only while page 1 is selected, and by then instantiateItem
                // has set the fragment.
                mTeacherFNumFragment.startEditActivity(null);
            }
        });
        // Hidden at start because the pager opens on page 0, and onPageSelected does not fire for
        // that first page.
        rightViewText.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.radio_contacts:
                mPager.setCurrentItem(0);
                break;
            case R.id.radio_fnum:
                mPager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onUpdate(int what, BaseData data, boolean successed) {
        if (what == 69) {
            // The sending dialog closes whether the request succeeded or failed.
            dismissDialog(SendingDialogFragment.class);
            if (!successed) {
                L.e(this, "onCreateAlbumFail");
                onRequestFail(data);
            } else {
                ondialSuccess(data);
            }
        }
    }

    private void ondialSuccess(BaseData data) {
        Result result = (Result) data;
        if (result != null) {
            UIUtilities.showToast(this, result.getSummary());
        }
    }

    /**
     * The two-argument form shows the sending dialog and passes 0 as the student id. The
     * three-argument form only sends the request, although onUpdate still dismisses the dialog
     * when the reply arrives.
     */
    public void dop2pdial(int type,String tel) {
        showDialog(SendingDialogFragment.class);
        dop2pdial(type,tel,0);

    }
    public void dop2pdial(int type,String tel,long studentid) {
        getTaskManager().Teacherp2pDialRequest(type,tel,studentid);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the edit screen started by page 1 triggers a contact sync.
        if (requestCode == TeacherFNumFragment.REQUEST_FAMILIARITYNUMEDIT && resultCode == RESULT_OK) {
            mTeacherFNumFragment.syncContact();
        }
    }

    /**
     * Cancelling the dialog stops the dial task, so no reply for that request comes back to
     * onUpdate.
     */
    public static class SendingDialogFragment extends ProgressDialogFragment {
        @Override
        protected String getMessage() {
            return getString(R.string.sending);
        }

        @Override
        protected void onCancel() {
            mTaskManager.stopTask(Teacherp2pDialRequestTask.class);
        }
    }
}
