/*
 * Offers a teacher four entry points, for homework, notices, homework SMS and sign-in records,
 * each a layout in fragment_notice_teacher. A click on each one launches its activity with only
 * the host activity as argument. onCreateView inflates the layout before initView, because
 * initView looks its children up in view.
 */
package com.ralsarex.mobile72.gsnew.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.activity.RecordFromTeacherActivity;
import com.ralsarex.mobile72.gsnew.activity.SendHomeWorkActivity;
import com.ralsarex.mobile72.gsnew.activity.SendNoticeActivity;
import com.ralsarex.mobile72.gsnew.activity.SendSmsActivity;
import com.ralsarex.mobile72.gsnew.fragment.main.SchoolFragment;

public class NoticeTeacherFragment extends SchoolFragment implements View.OnClickListener{
	
	/**
	 * Root of the inflated layout, kept so that initView can find the four entries in it.
	 */
	private View view;
	/***作业*/
	private LinearLayout mHomeworkLL;
	/***通知*/
	private LinearLayout mNoticeLL;
	/***作业短信*/
	private LinearLayout mJobsmsLL;
	/***签到*/
	private LinearLayout mSigninLL;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the root's layout_ attributes in the XML are not applied
		// here; the caller attaches the returned view.
		view = inflater.inflate(R.layout.fragment_notice_teacher, null);
		initView();
		return view;
	}
	
	private void initView() {
		mHomeworkLL = (LinearLayout) view.findViewById(R.id.notice_teacher_homework_ll);
		mNoticeLL = (LinearLayout) view.findViewById(R.id.notice_teacher_notice_ll);
		mJobsmsLL = (LinearLayout) view.findViewById(R.id.notice_teacher_jobsms_ll);
		mSigninLL = (LinearLayout) view.findViewById(R.id.notice_teacher_signin_ll);
		
		mHomeworkLL.setOnClickListener(this);
		mNoticeLL.setOnClickListener(this);
		mJobsmsLL.setOnClickListener(this);
		mSigninLL.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Clicks from an id not listed here do nothing. None of these launches passes a class or
		// student id.
		switch(v.getId()){
			//作业
			case R.id.notice_teacher_homework_ll:
				SendHomeWorkActivity.launchActivity(getActivity());
				break;
			// 通知
			case R.id.notice_teacher_notice_ll:
				SendNoticeActivity.launchActivity(getActivity());
				break;
			//作业短信
			case R.id.notice_teacher_jobsms_ll:
				SendSmsActivity.launchActivity(getActivity());
				break;
			//签到
			case R.id.notice_teacher_signin_ll:
				RecordFromTeacherActivity.launchActivity(getActivity());
				break;
			
		}
	}


}
