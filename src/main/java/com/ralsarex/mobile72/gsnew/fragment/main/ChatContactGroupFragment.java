/*
 * Shows the current account's group chats and either opens one or forwards a pending text to it.
 * On start, loadGroupList issues a group-list request; a result reaching onUpdate under code 402
 * is written to the local data source. LoadContacts then reads the groups back on a background
 * thread and refills the adapter, whose list is this fragment's own mGroups. showProgressIfNeed
 * and onSyncEnd switch between the list, progress and empty views around these loads. The static
 * mForwardContent and mBuddyId carry the forward text and the clicked group id from newInstance
 * and the click handler into the dialog callbacks.
 */
package com.ralsarex.mobile72.gsnew.fragment.main;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.SchoolApp;
import com.ralsarex.mobile72.gsnew.activity.NewChatActivity;
import com.ralsarex.mobile72.gsnew.activity.NewGroupAct;
import com.ralsarex.mobile72.gsnew.activity.NewGroupInfo;
import com.ralsarex.mobile72.gsnew.data.BaseData;
import com.ralsarex.mobile72.gsnew.data.clazzwork.ClazzWorkContactGroup;
import com.ralsarex.mobile72.gsnew.data.clazzwork.CommonRet;
import com.ralsarex.mobile72.gsnew.fragment.SchoolFragment;
import com.ralsarex.mobile72.gsnew.im.bean.SendAction;
import com.ralsarex.mobile72.gsnew.im.provider.Ws;
import com.ralsarex.mobile72.gsnew.task.ThreadsManager;
import com.ralsarex.mobile72.gsnew.utils.L;
import com.ralsarex.mobile72.gsnew.widget.PullToRefreshBase;
import com.ralsarex.mobile72.gsnew.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ChatContactGroupFragment extends SchoolFragment {

	protected TextView mEmpty;

	protected TextView mNewGroup;

	private PullToRefreshListView mListView;

	private ChatContactGroupAdapter mAdapter;

	/**
	 * The adapter is built on this same list object, so setIMContactGroups refills it in place and
	 * both views of the data stay identical.
	 */
	private List<ClazzWorkContactGroup> mGroups = new ArrayList<ClazzWorkContactGroup>();

	/**
	 * Static, so it is shared across instances; each item click overwrites it, and the confirm
	 * callback and saveMessage read it later.
	 */
	private static long mBuddyId;
	protected SchoolApp mApp;
	
	private static String mForwardContent;

	protected View mProgressBar;

	private PullToRefreshBase.OnRefreshListener<ListView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			showSyncProgress();
		}
	};

	private OnClickListener mOnNewGroupListenner = new OnClickListener() {
		@Override
		public void onClick(View v) {
			startActivity(new Intent(getActivity(), NewGroupAct.class));
		}
	};

	/**
	 * The forward content is stored in a static field, so it is shared by every instance and stays
	 * set until the next newInstance call or until a forward is confirmed or cancelled. A non-empty
	 * value switches item clicks into forward mode.
	 */
	public static ChatContactGroupFragment newInstance(String forwardContent) {
		ChatContactGroupFragment f = new ChatContactGroupFragment();
		mForwardContent = forwardContent;
		return f;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApp = SchoolApp.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.mc_group_list1, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		((TextView) view.findViewById(R.id.title_name)).setText("群聊");
		TextView left = (TextView)view.findViewById(R.id.title_btn_left);
		left.setText("返回");
		((TextView) view.findViewById(R.id.textView1)).setVisibility(View.GONE);
		// The left title button closes the whole host activity rather than popping this fragment.
		left.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}						
		});
		// These views are looked up once here; every show and set helper below dereferences them
		// without a null check, so they must run after this method.
		mEmpty = (TextView) view.findViewById(android.R.id.empty);
		mNewGroup = (TextView) view.findViewById(R.id.textView1);
		mListView = (PullToRefreshListView) view.findViewById(R.id.base_pull_list);
		mProgressBar = view.findViewById(R.id.progress_container);
		TextView right = (TextView)view.findViewById(R.id.title_btn_right_text);
		right.setText(R.string.mc_contact_group_create);
		right.setVisibility(View.VISIBLE);
		right.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				Intent intent = new Intent();
				intent.setClass(getActivity(), NewGroupInfo.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter is wired here, after onViewCreated has found mListView; onStart relies on
		// mAdapter existing when showProgressIfNeed calls isEmpty.
		mAdapter = new ChatContactGroupAdapter(mGroups);
		mNewGroup.setOnClickListener(mOnNewGroupListenner);
		mListView.setOnItemClickListener(mOnItemClickListener);
		mListView.setOnRefreshListener(mOnRefreshListener);
		mListView.getRefreshableView().setAdapter(mAdapter);
		mListView.setPullToRefreshEnabled(false);
	}
	
	private OnItemClickListener mOnItemClickListener = new OnItemClickListener() {
		@SuppressLint("NewApi")
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// the pull-to-refresh list has a header row at position 0
			ClazzWorkContactGroup contact = (ClazzWorkContactGroup)mAdapter.getItem(position - 1);
			// Kept in the static field because the dialog's button callbacks run after this method
			// returns.
			mBuddyId = contact.group_id;
			//  如果是转发消息
			if (mForwardContent != null && !mForwardContent.isEmpty()){
				new AlertDialog.Builder(getActivity()).setTitle("确定转发:").setMessage(contact.group_name).setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								// Local copies are captured so the runnable sends the id and text
								// current at confirm time, whenever the service connection lets it
								// run.
								final long buddyId = mBuddyId;
								final String content = mForwardContent;
								mApp.callWhenServiceConnected(new Runnable() {
									@Override
									public void run() {
										try {
											// On RemoteException the trace is printed and neither
											// forward field is cleared, so forward mode stays
											// active.
											mApp.getChatService().send(
												SendAction.sendTextToGroup(buddyId, content));
											// Sent: forward mode ends here and on the contact page.
											mForwardContent = null;
											ChatContactFragment.mForwardContent = null;
										}
										catch (RemoteException e) {
											e.printStackTrace();
										}
									}
								});
								// Stores an outbound row for the forwarded text in the message
								// table under the clicked group's id.
								saveMessage(mForwardContent);
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						// Clearing both this fragment's and ChatContactFragment's forward text
						// returns later clicks on either page to normal chat opening.
						mForwardContent = null;
						ChatContactFragment.mForwardContent = null;
					}
				}).show();
			}else{
				// Opening a chat also finishes the host activity, so going back from the chat does
				// not return to this list.
				Intent intent = NewChatActivity.getIntent(getActivity(), contact.group_id, contact.group_name, contact.role);
				startActivity(intent);
				getActivity().finish();
			}
		}
	};
		
	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, so each return to the fragment issues a new group-list request.
		loadGroupList();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	class ChatContactGroupAdapter extends BaseAdapter {

		private List<ClazzWorkContactGroup> mGroups;

		ChatContactGroupAdapter(List<ClazzWorkContactGroup> groups) {
			mGroups = groups;
		}

		@Override
		public int getCount() {
			return mGroups.size();
		}

		@Override
		public Object getItem(int position) {
			return mGroups.get(position);
		}

		@Override
		public long getItemId(int position) {
			return mGroups.get(position).group_id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when the list offers one and inflates only when none exists.
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(R.layout.chat_contact_list_group_item, parent, false);
			}
			ClazzWorkContactGroup group = (ClazzWorkContactGroup)getItem(position);
			ImageView avatar = (ImageView)convertView.findViewById(R.id.avatar_image);
			// Group type 1 gets the self-group avatar; every other type gets the default one.
			if(group.type == 1){
				avatar.setImageResource(R.drawable.group_avatar_self);
			}else{
				avatar.setImageResource(R.drawable.group_avatar);
			}
			TextView nameView = (TextView) convertView.findViewById(R.id.group_name);
			// The shown count is group_members_count plus one, for example a stored count of 4
			// displays as 5.
			nameView.setText(group.group_name+"（"+ (group.group_members_count + 1)+"人）");
			TextView talkView = (TextView) convertView.findViewById(R.id.group_talk_content);
			talkView.setText("聊天最后说的话。。。");
			TextView timeView = (TextView) convertView.findViewById(R.id.group_talk_time);
			timeView.setText("17:20");
			return convertView;
		}

		/**
		 * Clears and refills the shared list before notifying, so the list view redraws from the
		 * new contents.
		 */
		public void setIMContactGroups(List<ClazzWorkContactGroup> groups) {
			mGroups.clear();
			mGroups.addAll(groups);
			notifyDataSetChanged();
		}
	}

	class EntityHolder {
		ImageView avatarView;
		TextView nameView;
	}

	class LabelHolder {
		TextView nameView;
		TextView numView;
	}

	public PullToRefreshListView getList() {
		return mListView;
	}

	public void setEmpty(int resId) {
		mEmpty.setText(resId);
	}

	public void showProgressBar(boolean show) {
		mProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void showList(boolean show) {
		mListView.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void showEmpty(boolean show) {
		mEmpty.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * The spinner replaces the list only while no rows exist, so a reload with data already shown
	 * leaves the list visible.
	 */
	private void showProgressIfNeed() {
		if (mAdapter.isEmpty()) {
			showList(false);
			showProgressBar(true);
		}
	}

	/**
	 * Called when a load ends, whether it succeeded or failed: it shows the list, hides the
	 * spinner, shows the empty text only with zero rows, and ends any refresh animation.
	 */
	private void onSyncEnd() {
		showList(true);
		showProgressBar(false);
		showEmpty(mAdapter.isEmpty());
		mListView.onRefreshComplete();
	}

	private void showSyncProgress() {
		showProgressIfNeed();
	}

	@Override
	public void onUpdate(int what, BaseData result, boolean successed) {
		// Results under other codes are ignored by this fragment.
		if(what == 402){
			if(result instanceof CommonRet){
				CommonRet<List<ClazzWorkContactGroup>> cwcgs = (CommonRet<List<ClazzWorkContactGroup>>)result;
				
				// Threads are fetched only when the insert reports true; the local reload below
				// runs either way.
				if (mDataSource.insertContact(getAccount().getAccountName(), cwcgs.list)){
					ThreadsManager.getInstance(getSchoolActivity()).fetchThreads();
				}
				loadLocalContacts(false);
			}else{
				Toast.makeText(getSchoolActivity(), "获取群组失败", Toast.LENGTH_SHORT).show();
				onSyncEnd();
			}
		}
	}

	private void syncContactsSucced(BaseData result) {
		loadLocalContacts(false);
	}

	private void loadLocalContacts(boolean firstload) {
		L.d(this, "loadLocalContacts");
		// Each call starts a new task; overlapping loads each replace the adapter contents when
		// they finish.
		new LoadContacts(firstload).execute();
	}

	private class LoadContacts extends AsyncTask<Integer, Void, List<ClazzWorkContactGroup>> {

		boolean firstload = true;

		public LoadContacts(boolean firstload) {
			this.firstload = firstload;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressIfNeed();
		}

		@Override
		protected List<ClazzWorkContactGroup> doInBackground(Integer... params) {
			// Runs off the main thread; only onPostExecute touches the adapter and views.
			return mDataSource.getContactGroups(getAccount().getAccountName(), false);
		}

		@Override
		protected void onPostExecute(List<ClazzWorkContactGroup> result) {
			mAdapter.setIMContactGroups(result);
			// With firstload set and nothing stored, the refresh indicator and spinner stay on
			// while waiting for the network result; otherwise the load is finished.
			if (firstload && mAdapter.isEmpty()) {
				mListView.setRefreshing();
				showSyncProgress();
			} else {
				onSyncEnd();
			}
		}
	}

	/**
	 * Writes the given groups on a background thread and then reloads them from the local store;
	 * doInBackground always yields true, so the reload always follows.
	 */
	private class SaveContactTask extends AsyncTask<Void, Void, Boolean> {

		private List<ClazzWorkContactGroup> groups;

		SaveContactTask(List<ClazzWorkContactGroup> groups) {
			this.groups = groups;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			mDataSource.insertContact(getAccount().getAccountName(), groups);
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				loadLocalContacts(false);
			}
		}
	}
	
	/**
	 * Builds one outbound message row for the group in mBuddyId, sent by the current user and
	 * stamped with the current time in milliseconds.
	 */
	private void saveMessage(String message) {
		ContentValues cv = new ContentValues();
		cv.put("buddy_id", mBuddyId);
		cv.put("sender_id", getAccount().getUserId());
		cv.put("body", message);
		cv.put("is_inbound", 0);
		cv.put("type", 1);
		cv.put("sent_time", System.currentTimeMillis());
		cv.put("account_name", getAccountName());
		cv.put("chat_type", 1);
		// The status is -1 when the chat service is not ready at insert time and 0 when it is.
		cv.put("outbound_status", !mApp.chatServiceReady() ? -1 : 0);
		cv.put("sender_name", getAccountName());
		getContentResolver().insert(Ws.MessageTable.CONTENT_URI, cv);
	}
	
	private void loadGroupList(){
		// The spinner is shown right after the request is issued and stays until onUpdate or a
		// local load calls onSyncEnd.
		getTaskManager().getGroupList("", String.valueOf(0), "");
		showProgressIfNeed();
	}
}
