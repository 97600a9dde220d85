/*
 * Shows the notices from the data source in a list. onCreate attaches an adapter over an empty
 * list and starts LoadTask, which fetches the notices in doInBackground, off the UI thread, and
 * hands them to the adapter in onPostExecute. The adapter copies the result into the list it
 * shares with the activity and refreshes the rows. The left title button closes the screen.
 */
package com.ralsarex.mobile72.gsnew.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.activity.base.SchoolActivity;
import com.ralsarex.mobile72.gsnew.data.Notice;

import java.util.ArrayList;
import java.util.List;

public class NoticeListActivity extends SchoolActivity {

	private ListView mList;
	private NoticeAdapter mAdapter;
	private List<Notice> mNotices;

	private View.OnClickListener mOnClickTitleLeft = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mc_notice_list);
		mNotices = new ArrayList<Notice>();
		mAdapter = new NoticeAdapter(mNotices);
		mList = (ListView) findViewById(R.id.notice_list);
		mList.setAdapter(mAdapter);
		new LoadTask().execute();
		

		TextView title_btn_left = (TextView) findViewById(R.id.title_btn_left);
		title_btn_left.setText(R.string.back);
		title_btn_left.setVisibility(View.VISIBLE);
		title_btn_left.setOnClickListener(mOnClickTitleLeft);

		setTitle("通告列表");

	}

	private class LoadTask extends AsyncTask<Void, Void, List<Notice>> {
		
		@Override
		protected List<Notice> doInBackground(Void... params) {
			return getDataSource().getNotices();
		}

		@Override
		protected void onPostExecute(List<Notice> result) {
			if (!isCancelled() && result != null) {
				mAdapter.setNotices(result);
			}
		}
	}

	private class NoticeAdapter extends BaseAdapter {
		private List<Notice> mNotices;

		NoticeAdapter(List<Notice> notices) {
			this.mNotices = notices;
		}

		/**
		 * Row ids come from getNoticeId but are declared not stable.
		 */
		public boolean hasStableIds() {
			return false;
		}

		/**
		 * Fills the list passed to the constructor, which is the activity's mNotices, rather than
		 * replacing that reference.
		 */
		public void setNotices(List<Notice> notices) {
			mNotices.clear();
			mNotices.addAll(notices);
			notifyDataSetChanged();
		}

		public int getCount() {
			return mNotices.size();
		}

		public Object getItem(int position) {
			return mNotices.get(position);
		}

		public long getItemId(int position) {
			return mNotices.get(position).getNoticeId();
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			Notice notice = (Notice) getItem(position);
			MsgCenterListViewHolder holder;
			// A recycled row is reused only if its tag is this holder type; otherwise a fresh row
			// is inflated, its views looked up once, and the holder kept in the tag.
			if (convertView != null && convertView.getTag() instanceof MsgCenterListViewHolder) {
				holder = (MsgCenterListViewHolder) convertView.getTag();
			} else {
				convertView = getLayoutInflater().inflate(R.layout.notice_list_item, parent, false);
				holder = new MsgCenterListViewHolder();
				holder.senderName = (TextView) convertView.findViewById(R.id.sender_name);
				holder.avatar = (ImageView) convertView.findViewById(R.id.sender_avatar);
				holder.sendTime = (TextView) convertView.findViewById(R.id.send_time);
				holder.content = (TextView) convertView.findViewById(R.id.msg_content);
				convertView.setTag(holder);
			}
			// The notice title goes into the sender name field, and the avatar view is hidden on
			// every bind.
			holder.senderName.setText(notice.getNoticeTitle());
			holder.sendTime.setText(notice.getNoticeTime());
			holder.content.setText(notice.getNoticeContent());
			holder.avatar.setVisibility(View.GONE);
			return convertView;
		}

	}

	private class MsgCenterListViewHolder {
		public TextView senderName;
		public ImageView avatar;
		public TextView sendTime;
		public TextView content;
	}

}
