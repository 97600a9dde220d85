/*
 * Shows a parent the first homework message for the selected child and opens the sign-in records
 * or the full homework list. The selected child is kept in classId and studentId. They are set in
 * two places: in getInfos from SchoolApp's current item index on each resume, and in the receiver
 * when a "student_changed" broadcast arrives. Both paths then call getData, which asks the task
 * manager for the current month's receive box. The reply comes back through onUpdate with code 447
 * and picks which of the two text views shows the message.
 */
package com.ralsarex.mobile72.gsnew.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.SchoolApp;
import com.ralsarex.mobile72.gsnew.activity.HomeWorkActivity;
import com.ralsarex.mobile72.gsnew.activity.RecordFromParentActivity;
import com.ralsarex.mobile72.gsnew.data.BaseData;
import com.ralsarex.mobile72.gsnew.data.ParentClass;
import com.ralsarex.mobile72.gsnew.data.ReceiveBox;
import com.ralsarex.mobile72.gsnew.data.ReceiveBoxResult;
import com.ralsarex.mobile72.gsnew.fragment.main.SchoolFragment;
import com.ralsarex.mobile72.gsnew.utils.DateUtils;
import com.ralsarex.mobile72.gsnew.widget.VerticalScrollTextView;

public class NoticeParentFragment extends SchoolFragment implements View.OnClickListener{
	private static final String TAG = "NoticeParentFragment";
	private View view;
	/***签到*/
	private ImageView mSigninIv;
	/***家庭作业*/
	private LinearLayout mHomeworkLL;
	
	/***最新作业内容*/
	private VerticalScrollTextView mTv;
	private TextView mOtherTv;
	private String studentId;
	private String classId;
	
	/**
	 * Handles a child switch. It reads "index" (1 when the extra is absent) and goes on only if
	 * that index is inside the account's parent classes; with 2 classes, index 2 fails the index
	 * >= length check. It then replaces the ids, requests data and shows the loading text until
	 * onUpdate overwrites it.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i(TAG, "get broadcast....");
			if (intent == null) {
				Log.e(TAG, "intent is null!!");
				return;
			}
			int index = intent.getIntExtra("index", 1);
			Log.e(TAG, "index =" + index);
			if (index < 0 || getAccount() == null) {
				Log.e(TAG, "index < 0 or  getAccount is null, index=" + index);
				return;
			}
			ParentClass[] pclasses = getAccount().getParentClass();
			if (pclasses == null || pclasses.length <= 0 || index >= pclasses.length) {
				Log.e(TAG, "pclasses is null or empty, pclasses=" + pclasses);
				return;
			}
			classId = String.valueOf(pclasses[index].getClassId());
			studentId = String.valueOf(pclasses[index].getStudentid());
			Log.e(TAG, "classid==" + classId);
			Log.e(TAG, "studentid==" + studentId);
			getData();
			mTv.setVisibility(View.GONE);
			mOtherTv.setText("正在加载...");
			mOtherTv.setVisibility(View.VISIBLE);
		}
	};
	
	/**
	 * Year-month string set only in onCreateView, not in onResume, and sent with every request.
	 */
	private String nowMonth;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_notice_parent, null);
		nowMonth = DateUtils.nowYYMM(); //当前年月
		if(getActivity() != null){
			// Registered on the host activity so onDestroy can unregister the same receiver; the
			// action string must match the one the sender broadcasts.
			getActivity().registerReceiver(receiver, new IntentFilter("com.ralsarex.educloud.ah.fragment.student_changed"));
		}
		initView();
		return view;
	}
	
	/**
	 * With a negative index or no account, this falls back to the account's default ids, or leaves
	 * them as they are when there is no account, and makes no request itself. Otherwise it uses
	 * the indexed parent class, or the defaults when the index is out of range, and then requests.
	 */
	private void getInfos() {
		int index = SchoolApp.getInstance().getCurrentItemIndex();
		if (index < 0 || getAccount() == null) {
			Log.e(TAG, "index < 0 or  getAccount is null use default classid and studentid, index=" + index);
			if (getAccount() != null) {
				studentId = getAccount().getStudentId() + "";
				classId = getAccount().getClassId() + "";
			}
			
		} else {
			ParentClass[] pclasses = getAccount().getParentClass();
			if (pclasses == null || pclasses.length <= 0 || index >= pclasses.length) {
				Log.e(TAG, "pclasses is null or empty, pclasses=" + pclasses);
				studentId = getAccount().getStudentId() + "";
				classId = getAccount().getClassId() + "";
				
			} else {
				classId = String.valueOf(pclasses[index].getClassId());
				studentId = String.valueOf(pclasses[index].getStudentid());
				Log.e(TAG, "classid==" + classId);
				Log.e(TAG, "studentid==" + studentId);
			}
			Log.e(TAG, "onCreateView--> classId" + classId + " studentId=" + studentId);
			getData();
		}
	}

	@Override
	public void onResume() {
		// The getData here runs even when getInfos skipped its own request, so whatever ids are
		// set at that point are still sent.
		getInfos();
		getData();
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(getActivity() != null){
			getActivity().unregisterReceiver(receiver);
		}
	}
	
	private void initView() {
		mSigninIv = (ImageView) view.findViewById(R.id.fragment1_signin_iv);
		mHomeworkLL = (LinearLayout) view.findViewById(R.id.fragment1_homework_ll);
		
		mTv = (VerticalScrollTextView) view.findViewById(R.id.verticall_tv);
		mOtherTv = (TextView) view.findViewById(R.id.other_tv);
		
		mSigninIv.setOnClickListener(this);
		mHomeworkLL.setOnClickListener(this);
	}
	private void getData() {
		// classId is appended to an empty string before it is passed, so the task receives the
		// text form of the field.
		getTaskManager().getReceiverBoxTask("0", "0", nowMonth, classId + "", studentId);
	}

	@Override
	public void onUpdate(int what, BaseData data, boolean successed) {
		super.onUpdate(what, data, successed);
		// Only reply code 447 changes these views; other codes go only to the superclass.
		if(what == 447){
			if (successed) {
				ReceiveBoxResult result = (ReceiveBoxResult) data;
				if (result.getMsglist().size() > 0) {
					// Only the first entry of the message list is shown.
					ReceiveBox box = result.getMsglist().get(0);
					String contentType = box.getContentType();
					// 文本作业
					if (contentType.equals("-1")) {
						int length = box.getContent().length();
						// Short text goes in the plain view and longer text in the scrolling one
						// after resetHeight; for example, 12 characters go to mOtherTv and 45 go
						// to mTv.
						if (length < 30) {
							mTv.setVisibility(View.GONE);
							mOtherTv.setVisibility(View.VISIBLE);
							mOtherTv.setText(box.getContent());
						} else {
							mTv.resetHeight();
							mTv.setVisibility(View.VISIBLE);
							mOtherTv.setVisibility(View.GONE);
							mTv.setText(box.getContent());
						}

					} 
					// 图片作业
					else if (contentType.equals("0")) {
						mTv.setVisibility(View.GONE);
						mOtherTv.setVisibility(View.VISIBLE);
						mOtherTv.setText("图片作业，点击查看详情...");
					} 
					// 录音作业
					else if (contentType.equals("1")) {
						mTv.setVisibility(View.GONE);
						mOtherTv.setVisibility(View.VISIBLE);
						mOtherTv.setText("语音作业，点击查看详情...");
					}
				} else {
					// 没有作业
					mTv.setVisibility(View.GONE);
					mOtherTv.setVisibility(View.VISIBLE);
					mOtherTv.setText("暂时无新作业");
				}

			} 
			else {
				// A failed request shows the "no content" text instead of the "no homework" text
				// used for an empty list.
				mTv.setVisibility(View.GONE);
				mOtherTv.setVisibility(View.VISIBLE);
				mOtherTv.setText("暂时无内容");
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Both targets receive the ids as last set by getInfos or by the receiver.
		switch(v.getId()){
			//签到
			case R.id.fragment1_signin_iv:
				RecordFromParentActivity.launchActivity(getActivity(), studentId);
				break;
			//作业
			case R.id.fragment1_homework_ll:
				HomeWorkActivity.launchActivity(getActivity(), classId,
						studentId);
				
				break;
		}
	}


}
