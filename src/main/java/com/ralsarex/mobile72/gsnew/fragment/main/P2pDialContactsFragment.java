/*
 * Lists contact groups and their users for point-to-point calls in a pull-to-refresh expandable
 * list. On start, LoadContacts reads the groups from the local data source in the background. If
 * it finds none, syncP2PGroup asks the server for groups with request type 1. The reply comes to
 * onUpdate. On success, SaveP2pDialGroupTask stores groups (type 1) or a group's users (type 2)
 * and then reloads from the local store; on failure, onSyncEnd resets the views. Opening a group
 * that has no users requests that group's users with type 2, and tapping a user dials through the
 * hosting P2pDialActivity. mGroups is the shared list that the adapter reads and every load
 * replaces.
 */
package com.ralsarex.mobile72.gsnew.fragment.main;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.activity.P2pDialActivity;
import com.ralsarex.mobile72.gsnew.data.BaseData;
import com.ralsarex.mobile72.gsnew.data.P2pDialGroup;
import com.ralsarex.mobile72.gsnew.data.P2pDialGroupResultList;
import com.ralsarex.mobile72.gsnew.data.P2pDialUser;
import com.ralsarex.mobile72.gsnew.fragment.SchoolFragment;
import com.ralsarex.mobile72.gsnew.utils.L;
import com.ralsarex.mobile72.gsnew.widget.PullToRefreshBase;
import com.ralsarex.mobile72.gsnew.widget.PullToRefreshExpandableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 点对点通话联系人列表
 * 
 */
public class P2pDialContactsFragment extends SchoolFragment {

	private PullToRefreshExpandableListView mList;
	ContactListAdapter mAdapter;
	protected TextView mEmpty;
	protected View mProgressBar;

	/**
	 * Backing data for ContactListAdapter; it is changed only on the main thread, in
	 * setP2pDialGroups.
	 */
	private List<P2pDialGroup> mGroups = new ArrayList<P2pDialGroup>();

	private int mexpandposition = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.base_pull_load_expandablelist_layout, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mEmpty = (TextView) findViewById(android.R.id.empty);
		mList = (PullToRefreshExpandableListView) findViewById(R.id.base_pull_list);
		mProgressBar = findViewById(R.id.progress_container);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mAdapter = new ContactListAdapter();
		mList.setOnRefreshListener(mOnRefreshListener);
		// The adapter is attached before loadLocalContacts, so showProgressIfNeed sees an empty
		// adapter and shows the spinner.
		mList.getRefreshableView().setAdapter(mAdapter);
		mList.setShowIndicator(false);
		mList.getRefreshableView().setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
				// The hosting activity must be a P2pDialActivity, or this cast throws; returning
				// false leaves the click handling to the list.
				P2pDialUser user = mGroups.get(groupPosition).getList().get(childPosition);
				((P2pDialActivity)getActivity()).dop2pdial(1, user.getTel(), user.getId());
				return false;
			}
		});
		mList.getRefreshableView().setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
				boolean r = false;
				// Returning true while a refresh is running consumes the tap, so groups cannot
				// expand or collapse until onSyncEnd calls onRefreshComplete.
				if (mList.isRefreshing()) {
					r = true;
				} else {
					// 分组下还没有联系人时才同步
					
					P2pDialGroup group = mGroups.get(groupPosition);
					// A group with a null or empty user list triggers a fetch of its users, and
					// the group still expands because r stays false.
					if (group.getList() == null || group.getList() != null && group.getList().size() <= 0) {
						syncP2pUser(group.getGroup_id());
					}
				}
				return r;
			}
		});
		loadLocalContacts();
	}

	public PullToRefreshExpandableListView getList() {
		return mList;
	}

	public void setEmpty(int resId) {
		mEmpty.setText(resId);
	}

	public void showProgressBar(boolean show) {
		mProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void showList(boolean show) {
		mList.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void showEmpty(boolean show) {
		mEmpty.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * The spinner replaces the list only when there are no groups yet; with data already shown,
	 * the list stays and only the pull-to-refresh header shows progress.
	 */
	private void showProgressIfNeed() {
		showEmpty(false);
		if (mAdapter.isEmpty()) {
			showList(false);
			showProgressBar(true);
		}
	}

	/**
	 * Every path ends here: local data found, save failed or empty, or request failed; it restores
	 * visibility and stops the refresh header.
	 */
	private void onSyncEnd() {
		showList(true);
		showProgressBar(false);
		showEmpty(mAdapter.isEmpty());
		mList.onRefreshComplete();
	}

	private PullToRefreshBase.OnRefreshListener<ExpandableListView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {

		@Override
		public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
			L.d(this, "onRefresh");
			syncP2PGroup();
		}
	};

	private void syncP2PGroup() {
		L.d(this, "syncP2PGroup");
		showProgressIfNeed();
		// Puts the list into its refreshing state, which also blocks group taps, until onSyncEnd.
		mList.setRefreshing();
		// Groups and users use the same request call; the first argument (1 here, 2 in
		// syncP2pUser) comes back as the result's grouptype and picks the save path.
		getTaskManager().getP2pDialGroupsRequest(1, 0L);
	}

	private void syncP2pUser(long groupid) {
		L.d(this, "syncP2pUser");
		getTaskManager().getP2pDialGroupsRequest(2, groupid);
	}

	@Override
	public void onUpdate(int what, BaseData date, boolean successed) {
		// Only update code 72 is handled, and all other codes are ignored.
		if (what == 72) {
			if (!successed) {
				onRequestFail(date);
				onSyncEnd();
			} else {
				// The success path does not call onSyncEnd directly; the save task does that, or
				// the reload does after it.
				syncP2pDialGroupSucced(date);
			}
		}
	}

	private void syncP2pDialGroupSucced(BaseData result) {
		L.d(this, "syncP2pDialGroupSucced");
		// Assumes a successful code-72 result is always a P2pDialGroupResultList, or this cast
		// throws.
		P2pDialGroupResultList groupsresult = (P2pDialGroupResultList) result;
		new SaveP2pDialGroupTask(groupsresult.getList(), groupsresult.grouptype).execute();
	}

	/**
	 * Asynchronously save contact groups to local database
	 * 
	 */
	private class SaveP2pDialGroupTask extends AsyncTask<Void, Void, Boolean> {
		private List<P2pDialGroup> groups;
		private int grouptpe;

		SaveP2pDialGroupTask(List<P2pDialGroup> groups, int grouptype) {
			this.groups = groups;
			grouptpe = grouptype;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			boolean saveSucced = false;
			// Type 1 stores the group rows and type 2 stores the users of a group; any other type
			// leaves the result false, so onPostExecute ends the sync.
			if (grouptpe == 1)
				saveSucced = mDataSource.insertP2pDialGroups(getAccountName(), groups);
			else if (grouptpe == 2)
				saveSucced = mDataSource.insertP2pDialUser(getAccountName(), groups);
			return saveSucced;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Reloads from the local store only when the save worked and something came back; an
			// empty or failed save just ends the sync with the current list.
			if (result && groups != null && groups.size() > 0) {
				loadLocalContacts();
			} else {
				onSyncEnd();
			}
		}
	}

	/**
	 * Asynchronously load local contacts from database
	 * 
	 */
	private class LoadContacts extends AsyncTask<Integer, Void, List<P2pDialGroup>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressIfNeed();
		}

		@Override
		protected List<P2pDialGroup> doInBackground(Integer... params) {
			// Runs off the main thread, so mGroups is not touched here; the result is applied in
			// onPostExecute.
			return mDataSource.getP2pDialGroups(getAccountName());
		}

		@Override
		protected void onPostExecute(List<P2pDialGroup> result) {

			// An empty local store starts a server sync. On a first run this goes from load to
			// server request to save, then loads again and shows the data.
			if (result != null && result.size() > 0) {
				setP2pDialGroups(result);
				onSyncEnd();
			} else {
				L.d(this, "onPostExecute");
				syncP2PGroup();
			}
		}
	}

	private void loadLocalContacts() {
		L.d(this, "loadLocalContacts");
		new LoadContacts().execute();
	}

	/**
	 * Copies into mGroups instead of replacing it, since the adapter reads that field directly.
	 */
	private void setP2pDialGroups(final List<P2pDialGroup> groups) {
		mGroups.clear();
		mGroups.addAll(groups);
		mAdapter.notifyDataSetChanged();
	}

	protected class ContactListAdapter extends BaseExpandableListAdapter {

		public ContactListAdapter() {
		}

		public int getGroupCount() {
			return mGroups.size();
		}

		public int getChildrenCount(int groupPosition) {
			// A group whose user list is null counts as having no children.
			return mGroups.get(groupPosition).getList() != null ? mGroups.get(groupPosition).getList().size() : 0;
		}

		public Object getGroup(int groupPosition) {
			return mGroups.get(groupPosition);
		}

		public Object getChild(int groupPosition, int childPosition) {
			return mGroups.get(groupPosition).getList().get(childPosition);
		}

		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		public boolean hasStableIds() {
			return false;
		}

		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.sms_contact_group_item2, parent, false);
			}

			P2pDialGroup group = (P2pDialGroup) getGroup(groupPosition);
			TextView nameView = (TextView) convertView.findViewById(R.id.group_name);
			nameView.setText(group.getGroup_name());
			ImageView iv = (ImageView) convertView.findViewById(R.id.group_indicator);
			// INVISIBLE rather than GONE keeps the indicator's space, so group names stay aligned
			// whether or not the group is open.
			if (isExpanded) {
				iv.setVisibility(View.VISIBLE);
			} else {
				iv.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}

		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			ChildViewHolder holder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.p2puser_item, parent, false);
				holder = new ChildViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.relation = (TextView) convertView.findViewById(R.id.relation);
				holder.parent = (TextView) convertView.findViewById(R.id.parent);
				convertView.setTag(holder);
			} else {
				holder = (ChildViewHolder) convertView.getTag();
			}
			P2pDialUser user = (P2pDialUser) getChild(groupPosition, childPosition);
			holder.name.setText(user.getStudentname());
			
			// Users with order status 1 get a grey-olive name; all other users get black.
			if(user.getOrder_status()==1){
				holder.name.setTextColor(Color.rgb(128, 128, 105));
			}else{
				holder.name.setTextColor(Color.rgb(0, 0, 0));
			}
			
			holder.relation.setText(user.getRelation());
			holder.parent.setText(user.getParent());
			return convertView;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		/**
		 * Empty means no groups at all; groups without users still count as content.
		 */
		public boolean isEmpty() {
			return getGroupCount() == 0;
		}

		class ChildViewHolder {
			TextView name;
			TextView tel;
			TextView relation;
			TextView parent;
		}
	}

}
