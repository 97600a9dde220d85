package com.ralsarex.mobile72.gsnew.fragment.main;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.activity.SmsBoxActivity;
import com.ralsarex.mobile72.gsnew.data.BaseData;
import com.ralsarex.mobile72.gsnew.data.SmsCount;
import com.ralsarex.mobile72.gsnew.utils.DateUtils;
import com.ralsarex.mobile72.gsnew.utils.SmsCountUtils;

import java.util.Calendar;
import java.util.List;

public class HomeSchoolInteractFragment extends MainBaseFragment {

    private static final int POS_PARENT_REPLY = 5;

    private static final int POS_CONTACT_TEACHER = 5;

    private static final int POS_FAVBOX = 4;

    private static final int POS_STUDENT_COMMENT = 3;

    private static final int POS_EXAM_SCORES = 2;

    private static final int POS_HOMEWORK = 1;

    private static final int POS_NOTICE = 0;

    // 第一个：文字资源ID；第二个：drawable资源ID
    private static final int[][] PARENT = new int[][] { { R.string.notice, R.drawable.ic_notice },
            { R.string.homework, R.drawable.ic_homework }, { R.string.exam_scores, R.drawable.ic_exam_score },
            { R.string.student_comment, R.drawable.ic_student_comment }, { R.string.favbox, R.drawable.ic_favbox },
            { R.string.contact_teacher, R.drawable.ic_contact_teacher } };

    private static final int[][] TEACHER = new int[][] { { R.string.notice, R.drawable.ic_notice },
            { R.string.homework, R.drawable.ic_homework }, { R.string.exam_scores, R.drawable.ic_exam_score },
            { R.string.student_comment, R.drawable.ic_student_comment }, { R.string.favbox, R.drawable.ic_favbox },
            { R.string.parent_reply, R.drawable.ic_parent_reply } };
    private HomeSchoolInteractFragment.updateSmsCountdelta task;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        List<MainGridItem> itemList = null;
        if (isTeacher()) {
            itemList = toList(TEACHER);

        } else if (isParent()) {
            itemList = toList(PARENT);
        }
        getAdapter().loadItems(itemList);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (isParent()) {
            switch (position) {
            case POS_NOTICE:
                // 家长端校园公告
                startActivity(SmsBoxActivity.getIntent(getSchoolActivity(), 2, 1, 3));
                break;
            case POS_HOMEWORK:
                // 家长端作业检查
                startActivity(SmsBoxActivity.getIntent(getSchoolActivity(), 10, 1, 6));
                break;
            case POS_EXAM_SCORES:
                // 家长端成绩管理
                startActivity(SmsBoxActivity.getIntent(getSchoolActivity(), 4, 1, 5));
                break;
            case POS_STUDENT_COMMENT:
                // 家长端成绩评语
                startActivity(SmsBoxActivity.getIntent(getSchoolActivity(), 3, 1, 4));
                break;
            case POS_FAVBOX:
                startActivity(SmsBoxActivity.getIntent(getSchoolActivity(), 3));
                break;
            case POS_CONTACT_TEACHER:
                startActivity(SmsBoxActivity.getIntent(getSchoolActivity(), 2));
                break;
            default:
                break;
            }
        } else if (isTeacher()) {
            switch (position) {
            case POS_NOTICE:
                // 老师端校园公告
                startActivity(SmsBoxActivity.getIntent(getSchoolActivity(), 2, 2, 3));
                break;
            case POS_HOMEWORK:
                // 作业管理
                startActivity(SmsBoxActivity.getIntent(getSchoolActivity(), 10, 2, 6));
                break;
            case POS_STUDENT_COMMENT:
                startActivity(SmsBoxActivity.getIntent(getSchoolActivity(), 3, 2, 4));
                break;
            case POS_EXAM_SCORES:
                // 老师端成绩管理
                startActivity(SmsBoxActivity.getIntent(getSchoolActivity(), 4, 2, 5));
                break;
            case POS_FAVBOX:
                startActivity(SmsBoxActivity.getIntent(getSchoolActivity(), 3));
                break;
            case POS_PARENT_REPLY:
                startActivity(SmsBoxActivity.getIntent(getSchoolActivity(), 1));
                break;
            default:
                break;
            }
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
                    mAdapter.setnum(POS_PARENT_REPLY, result.homemsg_delta);
                } else if (isParent()) {
                    mAdapter.setnum(POS_NOTICE, result.notice_delta);
                    mAdapter.setnum(POS_HOMEWORK, result.homework_delta);
                    mAdapter.setnum(POS_EXAM_SCORES, result.score_delta);
                    mAdapter.setnum(POS_STUDENT_COMMENT, result.remark_delta);

                }
                mAdapter.notifyDataSetChanged();
            }
        }

    }

}
