/*
 * Shows the comments of one dynamic, identified by a long id read from the launching intent. Each
 * load first reads stored comments off the main thread through LoadComments, then may ask the task
 * manager for a network refresh. Results arrive in onUpdate under integer codes; they fill the
 * adapter, write comments to the data source and switch the list's pull modes. The send button
 * hands the typed text to the task manager, and a successful send clears the list and reloads it.
 * The adapter and the activity share mComments as the single backing list.
 */
package com.ralsarex.mobile72.gsnew.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.activity.base.SchoolActivity;
import com.ralsarex.mobile72.gsnew.activity.utils.AlertUtil;
import com.ralsarex.mobile72.gsnew.data.BaseData;
import com.ralsarex.mobile72.gsnew.data.DynamicComment;
import com.ralsarex.mobile72.gsnew.data.ListDynamicCommentResult;
import com.ralsarex.mobile72.gsnew.data.RemoteErrorData;
import com.ralsarex.mobile72.gsnew.data.Result;
import com.ralsarex.mobile72.gsnew.utils.AvatarUrlUtils;
import com.ralsarex.mobile72.gsnew.utils.ImageUtils;
import com.ralsarex.mobile72.gsnew.widget.PullToRefreshBase;
import com.ralsarex.mobile72.gsnew.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class DynamicCommentListActivity extends SchoolActivity {
	
	private EditText inputMessage;
	private Button sendBtn;
	
	public static final String BUNDLE_DYNAMIC_ID = "dynamic_id";
	/**
	 * Read in onCreate, defaulting to 0 when the extra is absent, and passed to every fetch, send
	 * and data source query.
	 */
	private long dynamicId;
	
	/**
	 * Backing list for the adapter; setDynamicComments replaces its contents wholesale, and its
	 * last element supplies the id for loading more.
	 */
	private ArrayList<DynamicComment> mComments = new ArrayList<DynamicComment>();
	private DynamicCommentAdapter mAdapter;
	private PullToRefreshListView mListView;
	protected View mProgressBar;
	
	/**
	 * The value of what selects the branch, and data is cast to the type that branch expects; in
	 * the 203 and 209 branches a RemoteErrorData means the call failed.
	 */
	@Override
	public void onUpdate(int what, BaseData data, boolean successed) {
		if (what == 203) {
			if (data instanceof RemoteErrorData) {
				Toast.makeText(this, "服务器通讯错误", Toast.LENGTH_SHORT).show();
				mListView.onRefreshComplete();
			} else {
				ListDynamicCommentResult res = (ListDynamicCommentResult) data;
				// A null or empty result shows the empty view but leaves the adapter's current
				// contents in place.
				if(res.getDynamicComments() == null || res.getDynamicComments().size() == 0) {
					mEmpty.setVisibility(View.VISIBLE);
					mListView.onRefreshComplete();
				} else {
					mEmpty.setVisibility(View.GONE);
					mAdapter.setDynamicComments(res.getDynamicComments());
					mAdapter.notifyDataSetChanged();
					getDataSource().insertDynamicComments(res.getDynamicComments(), getAccount().getUserId());
					// Exactly 8 items also enables pulling from the end, which loads more; fewer
					// leaves the mode as it was.
					if(res.getDynamicComments().size() == 8) {
						mListView.setMode(PullToRefreshBase.Mode.BOTH);
					}
					mListView.onRefreshComplete();
				}
		    }
		} else if (what == 205) {
			Result res = (Result) data;
			// Only a result of 1 counts as success; any other value shows the failure message and
			// keeps the typed text.
			Toast.makeText(this, res.getResult() == 1 ? "评论发表成功" : "评论发表失败" ,Toast.LENGTH_SHORT).show();
			if(res.getResult() == 1) {
				inputMessage.setText("");
				// The list is emptied at once, then loadData(true) refills it from the data source
				// and starts a network sync.
				mComments.clear();
				mAdapter.notifyDataSetChanged();
				//消失键盘
				InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				//刷新评论列表
				loadData(true);
			}
			// Hides the progress dialog that the send button opened, on both success and failure.
			AlertUtil.hideeProcess();
		}  else if (what == 209) {
			if (data instanceof RemoteErrorData) {
				Toast.makeText(this, "服务器通讯错误", Toast.LENGTH_SHORT).show();
				mListView.onRefreshComplete();
				return;
			}
			ListDynamicCommentResult commentResult = (ListDynamicCommentResult) data;
			List<DynamicComment> list = commentResult.getDynamicComments();
			// New comments are stored first, then loadData(false) rereads everything for this
			// dynamic, so old and new comments show together without another sync.
			getDataSource().insertDynamicComments(list, getAccount().getUserId(), true);
			loadData(false);
			mListView.onRefreshComplete();
			// A batch of fewer than 8, for example 3, turns off pulling up; a full batch of 8
			// keeps both directions.
			if(list.size() < 8) {
				mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
		}
	}
	
	/**
	 * onCreate reads the id from BUNDLE_DYNAMIC_ID, so an intent built another way without that
	 * extra yields 0.
	 */
	public static Intent getIntent(Context context, long dynamicId) {
		Intent intent = new Intent(context, DynamicCommentListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putLong(DynamicCommentListActivity.BUNDLE_DYNAMIC_ID, dynamicId);
		intent.putExtras(bundle);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mc_dynamic_comment_list);
		setTitle(R.string.mc_dynamic_comment_list_title);
		dynamicId = getIntent().getLongExtra(BUNDLE_DYNAMIC_ID, 0);
		inputMessage = (EditText) findViewById(R.id.input_message);
		sendBtn = (Button) findViewById(R.id.send_btn);
		mListView = (PullToRefreshListView) findViewById(R.id.base_pull_list);
		mProgressBar = findViewById(R.id.progress_container);
		mEmpty = (TextView)findViewById(android.R.id.empty);
		mEmpty.setText("暂无评论");
		
		sendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Whitespace-only input is rejected, but the untrimmed text is what gets sent.
				if (inputMessage.getText() == null || inputMessage.getText().toString().trim().equals("")) {
					Toast.makeText(DynamicCommentListActivity.this, "评论不能为空", Toast.LENGTH_SHORT).show();
				} else {
					AlertUtil.processThread(DynamicCommentListActivity.this, "提示", "正在发送，请稍候...");
					getTaskManager().sendDynamicComment(inputMessage.getText().toString(), dynamicId);
				}
			}
		});
		
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				syncFromNetwork();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				syncMoreFromNetwork();
			}
		});
		
		mAdapter = new DynamicCommentAdapter();
		mListView.setAdapter(mAdapter);
		
		// The adapter must already be set, since LoadComments writes into it when it finishes.
		loadData(true);
	}
	
	class DynamicCommentAdapter extends BaseAdapter {

		@Override
		public boolean hasStableIds() {
			return false;
		}
		
		@Override
		public boolean isEmpty() {
			return mComments.isEmpty();
		}

		public void setDynamicComments(List<DynamicComment> comments) {
			mComments.clear();
			mComments.addAll(comments);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mComments.size();
		}

		@Override
		public Object getItem(int position) {
			return mComments.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Uses get_id, while paging uses getCommentId.
			return mComments.get(position).get_id();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DynamicComment comment = (DynamicComment) getItem(position);
			MsgCenterListViewHolder holder;
			// Reuses convertView only when its tag is this holder type; otherwise it inflates a
			// new row.
			if (convertView == null || !(convertView.getTag() instanceof MsgCenterListViewHolder)) {
				convertView = getLayoutInflater().inflate(R.layout.dynamic_comment_list_item, parent, false);
				holder = new MsgCenterListViewHolder();
				holder.senderName = (TextView) convertView.findViewById(R.id.sender_name);
				holder.avatar = (ImageView) convertView.findViewById(R.id.sender_avatar);
				holder.sendTime = (TextView) convertView.findViewById(R.id.send_time);
				holder.content = (TextView) convertView.findViewById(R.id.msg_content);
				convertView.setTag(holder);
			} else {
				holder = (MsgCenterListViewHolder) convertView.getTag();
			}
			String senderName = comment.getSenderNickname();
			// Falls back to getSenderName when the nickname is null or blank.
			if (senderName == null || senderName.trim().equals("")) {
				senderName = comment.getSenderName();
			}
			holder.senderName.setText(senderName);
			holder.sendTime.setText(comment.getUpdateTime());
			holder.content.setText(comment.getCommentContent());
			ImageUtils.displayAvatar(AvatarUrlUtils.getLargeAvatarUrl(comment.getUserAvatar()),
					holder.avatar);
			return convertView;
		}
	}

	private class MsgCenterListViewHolder {
		public ImageView avatar;
		public TextView senderName;
		public TextView sendTime;
		public TextView content;
	}
	
	/**
	 * 获取更多动态评论
	 */
	private void syncMoreFromNetwork() {
		// Paging is keyed on the comment id of the last shown item; the request is sent only when
		// that element is non-null.
		DynamicComment last = mComments.get(mComments.size() - 1);
		if(last != null) {
			long lastId = last.getCommentId();
			getTaskManager().getMoreDynamicComments(lastId, dynamicId);
		}
	}
	
	/**
	 * 先获取数据库中的动态评论数据
	 * @param shouldSync 是否随后从网络刷新
	 */
	private void loadData(boolean shouldSync) {
		new LoadComments(shouldSync).execute();
	}
	
	protected TextView mEmpty;
	/**
	 * 从网络上获取最新的评论列表
	 */
	private void syncFromNetwork() {
		// Passes 0 as the first argument, where syncMoreFromNetwork passes the last comment id.
		getTaskManager().getDynamicComments(0, dynamicId);
	}

	/**
	 * Reads the stored comments in the background and hands them to the adapter on the main
	 * thread; shouldSync decides whether a network refresh follows.
	 */
	private class LoadComments extends AsyncTask<Integer, Void, List<DynamicComment>> {
		boolean shouldSync = true;

		public LoadComments(boolean shouldSync) {
			this.shouldSync = shouldSync;
		}

		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected List<DynamicComment> doInBackground(Integer... params) {
			return mDataSource.getDynamicCommentsByDynamicId(dynamicId);
		}

		protected void onPostExecute(List<DynamicComment> result) {
			mAdapter.setDynamicComments(result);
			if (shouldSync) {
				// Shows the refresh indicator while the request runs; onUpdate clears it with
				// onRefreshComplete.
				mListView.setRefreshing();
				syncFromNetwork();
			} else {
				onSyncEnd();
			}
		}

		/**
		 * Finishes a load that has no network step: shows the list, hides the progress container,
		 * and shows the empty text only when nothing was read.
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
}
