/*
 * Shows the account's group contacts in a pull-to-refresh list fed from the local data source,
 * mDataSource. The first load reads local data on a background task. If that comes back empty, it
 * shows the refresh indicator and fetches groups over the network. The network rows are stored
 * with insertContact and then re-read locally into the list. Pull-to-refresh only repeats the
 * local read. Each finishing path shows the list, hides the progress view, toggles the empty view
 * and ends the refresh state.
 */
package com.ralsarex.mobile72.gsnew.activity;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.activity.base.SchoolActivity;
import com.ralsarex.mobile72.gsnew.activity.utils.AlertUtil;
import com.ralsarex.mobile72.gsnew.data.clazzwork.ClazzWorkContact;
import com.ralsarex.mobile72.gsnew.data.clazzwork.ClazzWorkContactGroup;
import com.ralsarex.mobile72.gsnew.data.clazzwork.CommonRet;
import com.ralsarex.mobile72.gsnew.task.clazzwork.GetGroupTask;
import com.ralsarex.mobile72.gsnew.task.network.RequestUtils;
import com.ralsarex.mobile72.gsnew.widget.PullToRefreshBase;
import com.ralsarex.mobile72.gsnew.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ChatGroupActivity extends SchoolActivity {

	private PullToRefreshListView mListView;
	private ChatContactPersonAdapter mAdapter;

	/**
	 * Same list instance the adapter holds. setIMContacts clears and refills it in place.
	 */
	private ArrayList<ClazzWorkContact> mGroups = new ArrayList<ClazzWorkContact>();
	protected View mProgressBar;
	protected TextView mEmpty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mc_group_list);
		mListView = (PullToRefreshListView) findViewById(R.id.base_pull_list);

		mProgressBar = findViewById(R.id.progress_container);
		mEmpty = (TextView) findViewById(android.R.id.empty);

		setLeftButton(R.string.back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			public void onRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// false means a pull only rereads local data and never starts the network sync.
				loadData(false);
			}
		});

		mAdapter = new ChatContactPersonAdapter(mGroups);
		mListView.setAdapter(mAdapter);

		setTitle(R.string.mc_contact_group);
		// true allows the network sync when the local list comes back empty.
		loadData(true);
	}
	
	private void loadData(boolean firstLoad) {
		new LoadContacts(firstLoad).execute();
	}

	/**
	 * Finishing step for the network path. It mirrors LoadContacts.onSyncEnd: show list, hide
	 * progress, show the empty view only when the adapter has no rows, end the refresh animation.
	 */
	private void onGroupSyncEnd() {
		mListView.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.GONE);
		mEmpty.setVisibility(mAdapter.isEmpty() ? View.VISIBLE : View.GONE);
		mListView.onRefreshComplete();
	}

	// 从网络获取群组列表
	private void syncFromNetwork() {
		// Anonymous subclass of GetGroupTask. Both the success and failure callbacks hide the
		// progress alert and end the refresh state, so the indicator does not stay on.
		GetGroupTask getGroupTask = new GetGroupTask(
				RequestUtils.createGetGroupParams("",
						String.valueOf(0), "")) {
			protected void onSucceed(CommonRet<List<ClazzWorkContactGroup>> data) {
				AlertUtil.hideeProcess();
				// The fetched groups are saved first and the list is then reloaded from local
				// storage, so it shows what was stored rather than the raw response.
				mDataSource.insertContact(getAccountName(), data.list);
				mAdapter.setIMContacts(mDataSource
						.getContacts(getAccount().getAccountName(),false));
				onGroupSyncEnd();
			}

			@Override
			protected void onFailed(Exception exception) {
				AlertUtil.hideeProcess();
				onGroupSyncEnd();
				// Some exceptions carry no message, so the toast falls back to the exception's
				// toString.
				String msg = exception.getMessage();
				Toast.makeText(ChatGroupActivity.this, msg != null ? msg : exception.toString(),
						Toast.LENGTH_SHORT).show();
			}
		};
		getGroupTask.execute();
	}

	private class LoadContacts extends
			AsyncTask<Integer, Void, List<ClazzWorkContact>> {
		/**
		 * Set by the constructor; only the first load may fall through to the network sync.
		 */
		boolean firstload = true;
		public LoadContacts(boolean firstload){
			this.firstload = firstload;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected List<ClazzWorkContact> doInBackground(Integer... arg0) {
			return mDataSource.getContacts(getAccount().getAccountName(),false);
		}

		@Override
		protected void onPostExecute(List<ClazzWorkContact> result) {
			mAdapter.setIMContacts(result);
			// Network sync happens only when this is the first load and local storage produced no
			// rows; every other case ends the refresh immediately.
			if(firstload&&mAdapter.isEmpty()){
				mListView.setRefreshing();
				syncFromNetwork();
			}else{
				onSyncEnd();
			}
		}
		/**
		 * 列表刷新结束
		 */
		public void onSyncEnd() {
			showList(true);
			showProgressBar(false);
			showEmpty(mAdapter.isEmpty());
			mListView.onRefreshComplete();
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
	}

	/**
	 * List adapter over the shared contact list. Each row shows the contact's name and a fixed
	 * group avatar.
	 */
	class ChatContactPersonAdapter extends BaseAdapter {

		private List<ClazzWorkContact> mContacts;

		ChatContactPersonAdapter(List<ClazzWorkContact> groups) {
			mContacts = groups;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		/**
		 * Clears and then copies the incoming rows into the held list, and notifies the list view
		 * so it redraws.
		 */
		public void setIMContacts(List<ClazzWorkContact> groups) {
			mContacts.clear();
			mContacts.addAll(groups);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mContacts.size();
		}

		@Override
		public Object getItem(int position) {
			return mContacts.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Uses the contact's own id field as the row id, although hasStableIds reports false.
			return mContacts.get(position).id;
		}

		@Override
		public View getView(int positon, View convertView, ViewGroup parent) {
			EntityHolder holder;
			ClazzWorkContact entityItem = (ClazzWorkContact) getItem(positon);
			// The call and chat buttons are hidden once when the row is inflated; reused rows keep
			// that state.
			if (convertView == null
					|| !(convertView.getTag() instanceof EntityHolder)) {
				convertView = getLayoutInflater().inflate(
						R.layout.mc_contact_list_item, parent, false);
				holder = new EntityHolder();
				holder.nameView = (TextView) convertView
						.findViewById(R.id.name_text);
				holder.avatarView = (ImageView) convertView
						.findViewById(R.id.avatar_image);
				ImageView mButton_call = (ImageView) convertView
						.findViewById(R.id.button_call);
				mButton_call.setVisibility(View.INVISIBLE);
				ImageView mButton_chat = (ImageView) convertView
						.findViewById(R.id.button_chat);
				mButton_chat.setVisibility(View.INVISIBLE);
				convertView.setTag(holder);
			} else {
				holder = (EntityHolder) convertView.getTag();
			}

			holder.nameView.setText(entityItem.getname());
			// Every row gets the same group_avatar drawable; no per-contact image is loaded.
			Drawable drawable = getResources().getDrawable(
					R.drawable.group_avatar);
		    holder.avatarView.setImageDrawable(drawable);			
			return convertView;
		}

	}

	class LabelHolder {
		TextView nameView;
		TextView numView;
	}

	/**
	 * Cached name and avatar views stored in the row's tag.
	 */
	class EntityHolder {
		TextView nameView;
		ImageView avatarView;
	}

}
