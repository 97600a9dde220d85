package com.ralsarex.mobile72.gsnew.fragment.main;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.activity.SmsBoxActivity;
import com.ralsarex.mobile72.gsnew.activity.WriteSmsActivity;
import com.ralsarex.mobile72.gsnew.data.BaseData;
import com.ralsarex.mobile72.gsnew.data.SmsCount;
import com.ralsarex.mobile72.gsnew.utils.DateUtils;
import com.ralsarex.mobile72.gsnew.utils.SmsCountUtils;

import java.util.Calendar;

public class JobSmsFragment extends MainBaseFragment {

    private static final int POS_FAVBOX = 3;

    private static final int POS_OUTBOX = 2;

    private static final int POS_INBOX = 1;

    private static final int POS_NewMessage = 0;

    private static final int[][] ITEMS = new int[][] { { R.string.new_message, R.drawable.ic_send_msg },
            { R.string.inbox, R.drawable.ic_inbox }, { R.string.outbox, R.drawable.ic_outbox },
            { R.string.favbox, R.drawable.ic_favbox } };
    private updateSmsCountdelta task;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getAdapter().loadItems(toList(ITEMS));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
        case POS_NewMessage:
            int smsType = 1;
            startActivity(WriteSmsActivity.getNewSmsIntent(getSchoolActivity(), smsType, null));
            break;
        case POS_INBOX:
            startActivity(SmsBoxActivity.getIntent(getSchoolActivity(), 1, 4, 1));
            break;
        case POS_OUTBOX:
            startActivity(SmsBoxActivity.getIntent(getSchoolActivity(), 1, 5, 1));
            break;
        case POS_FAVBOX:
            startActivity(SmsBoxActivity.getIntent(getSchoolActivity(), 1, 6, 1));
            break;
        default:
            break;
        }

    }

    @Override
    public void onUpdate(int what, BaseData date, boolean successed) {
        if (what == 60) {
            if (successed) {
                updateSmsCountdelta();
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    void updateSmsCountdelta() {
        if (task == null || task.getStatus() != AsyncTask.Status.RUNNING) {
            task = new updateSmsCountdelta();
            task.execute();
        }
    }

    private class updateSmsCountdelta extends AsyncTask<Void, Void, SmsCount.SmsCountDelta> {

        @Override
        protected SmsCount.SmsCountDelta doInBackground(Void... params) {
            SmsCount.SmsCountDelta delta = null;
            try {
                SmsCount oldCount = SmsCountUtils.getinstance(getApplicationContext()).getCountOld(getAccountName(),
                        DateUtils.getSmsMonthRequestFormat(Calendar.getInstance()));
                SmsCount newCount = SmsCountUtils.getinstance(getApplicationContext()).getCountLasted(getAccountName(),
                        DateUtils.getSmsMonthRequestFormat(Calendar.getInstance()));
                delta = SmsCountUtils.compare(oldCount, newCount);

            } catch (Exception e) {
            }

            return delta;
        }

        @Override
        protected void onPostExecute(SmsCount.SmsCountDelta result) {
            super.onPostExecute(result);
            MainGridAdapter mAdapter = getAdapter();
            if (result != null && mAdapter != null) {
                if (isTeacher()) {
                    mAdapter.setnum(POS_INBOX, result.jobmsg_delta);
                }
                mAdapter.notifyDataSetChanged();
            }
        }

    }

}
