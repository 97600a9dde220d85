/*
 * Home screen for messages: it shows a teacher panel or a parent panel and a list of the latest
 * threads. onCreateView picks the panel with isTeacher() and wires only that panel's buttons to
 * onClick. onClick starts the compose or message-box activity with fixed numeric arguments.
 * onResume registers with ThreadsManager, binds a fresh adapter and pushes the current thread list
 * through updated(). onPause unregisters. Each later update copies the incoming threads into the
 * list the adapter reads.
 */
package com.ralsarex.mobile72.gsnew.fragment.main;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.activity.SmsBoxActivity;
import com.ralsarex.mobile72.gsnew.activity.WriteSmsActivity;
import com.ralsarex.mobile72.gsnew.data.BaseData;
import com.ralsarex.mobile72.gsnew.data.adapter.ThreadListAdapter;
import com.ralsarex.mobile72.gsnew.data.model.ThreadItem;
import com.ralsarex.mobile72.gsnew.fragment.SchoolFragment;
import com.ralsarex.mobile72.gsnew.task.ThreadsManager;
import com.ralsarex.mobile72.gsnew.widget.ChatListItem;

import java.util.ArrayList;

/**
 * 老师登录：发作业、发通知、家长回复；
 * 家长登录：查看作业、通知。
 * 
 */
public class McMainFragment extends SchoolFragment implements ThreadsManager.ThreadsUpdateListener, View.OnClickListener {

	private long noticeId;
	
	private TextView messageCenterNoti;
	
	private ListView mListView;
	
	/**
	 * The list the current ThreadListAdapter reads; displayLastestList changes its contents, never
	 * the reference.
	 */
	private ArrayList<ThreadItem> lastestThreadList;
	
	private ThreadListAdapter mAdapter;
	
	
	private View parentLayout;
	private View teacherLayout;
	

	private boolean first = true;
	
	@Override
	public void onResume() {
		super.onResume();
		// Registering here and leaving in onPause means manager updates arrive through updated()
		// while the fragment is shown.
		ThreadsManager.getInstance(getActivity()).addThreadsUpdateListener(this);
		
		ArrayList<ThreadItem> currentThreads = ThreadsManager.getInstance(getActivity()).getThreadList();
		// A new list and adapter are made on every resume, so the list never shows threads from
		// before the fragment was paused.
		lastestThreadList = new ArrayList<ThreadItem>();
		mAdapter = new ThreadListAdapter(getActivity(), lastestThreadList);
		mListView.setAdapter(mAdapter);
		
		// Fills the list right away from the manager's current threads instead of waiting for the
		// next change.
		updated(currentThreads);
		
	}

	@Override
	public void onPause() {
		super.onPause();
		ThreadsManager.getInstance(getActivity()).removeThreadsUpdateListener(this);
	}

	@Override
	public void onUpdate(int what, BaseData date, boolean successed) {
		
	}
	
	@Override
	public void onClick(View v) {
		// The teacher homework and notice buttons open the compose screen, and the other buttons
		// open the message box; the numeric arguments are passed unchanged to those intent
		// builders.
		switch(v.getId()){
		case R.id.teacher_homework:
			startActivity(WriteSmsActivity.getNewSmsIntent(getActivity(), 10, null));
			break;
		case R.id.teacher_notice:
			startActivity(WriteSmsActivity.getNewSmsIntent(getActivity(), 2, null));
			break;
		case R.id.teacher_parent_reply:
			startActivity(SmsBoxActivity.getIntent(getSchoolActivity(), 1));
			break;
		case R.id.parent_homework:
			startActivity(SmsBoxActivity.getIntent(getSchoolActivity(), 10, 1, 6));
			break;
		case R.id.parent_notice:
			startActivity(SmsBoxActivity.getIntent(getSchoolActivity(), 2, 1, 3));
			break;
		}
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mc_main_fragment, null);
		mListView = (ListView) view.findViewById(R.id.latest_two_list);
		parentLayout = view.findViewById(R.id.parent_layout);
		teacherLayout = view.findViewById(R.id.teacher_layout);

		// Only the buttons of the visible panel get click listeners; the hidden panel's buttons
		// stay inert.
		if(isTeacher()){
			parentLayout.setVisibility(View.GONE);
			teacherLayout.setVisibility(View.VISIBLE);
			View sendHomework = view.findViewById(R.id.teacher_homework);
			View sendNotice = view.findViewById(R.id.teacher_notice);
			View parentReply = view.findViewById(R.id.teacher_parent_reply);
			sendHomework.setOnClickListener(this);
			sendNotice.setOnClickListener(this);
			parentReply.setOnClickListener(this);
		}else{
			parentLayout.setVisibility(View.VISIBLE);
			teacherLayout.setVisibility(View.GONE);

			View sendHomework = view.findViewById(R.id.parent_homework);
			View sendNotice = view.findViewById(R.id.parent_notice);
			sendHomework.setOnClickListener(this);
			sendNotice.setOnClickListener(this);
		}
		return view;
	}
	
	
	/**
	 * Adds up unread counts only for threads of type 0 with a positive count. For example, type-0
	 * counts 2 and 3 plus a type-1 count of 4 give the label "聊天 （5 ）", and a sum of 0 gives the
	 * plain label.
	 */
	private void displayUnreadCountSum(ArrayList<ThreadItem> threadList){
		int unreadSum = 0;
		for(int i=0; i<threadList.size(); i++){
			ThreadItem item = threadList.get(i);
			if(item.getThreadType() == 0 && item.getUnreadcount() > 0){
				unreadSum += item.getUnreadcount();
			}
		}
		if(unreadSum > 0){
			messageCenterNoti.setText("聊天 （"+unreadSum+" ）");
		}else{
			messageCenterNoti.setText("聊天");
		}
	}
	
	/**
	 * Copies the threads one by one into the existing list, because the adapter holds that exact
	 * instance; swapping in the new list would leave the adapter showing the old data.
	 */
	private void displayLastestList(ArrayList<ThreadItem> threadList){
		lastestThreadList.clear();
		for(int i=0; i<threadList.size(); i++){
			lastestThreadList.add(threadList.get(i));
		}
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void updated(ArrayList<ThreadItem> threadList) {
		displayLastestList(threadList);
	}

	/**
	 * Cursor-backed list of chat rows: newView inflates and initializes a ChatListItem, and
	 * bindView fills it from the cursor's current row and hides its delete button.
	 */
	private final class MsgCenterIndexAdapter extends CursorAdapter {
		private LayoutInflater mLayoutInflater;
		private Context mContext;

		public MsgCenterIndexAdapter(Context context, Cursor c) {
			super(context, c);
			mContext = context;
			mLayoutInflater = LayoutInflater.from(context);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			ChatListItem item = (ChatListItem) view;
			item.bindView(cursor);
			item.findViewById(R.id.chat_delete).setVisibility(View.GONE);
			int position = cursor.getPosition();
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			ChatListItem item = (ChatListItem) mLayoutInflater.inflate(R.layout.chat_history_list_item, parent, false);
			item.init(cursor);
			return item;
		}
	}

}
