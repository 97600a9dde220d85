/*
 * Shows a topic's articles as a pull-to-refresh list that loads page by page. onCreate reads the
 * Topic from the Intent, wires the adapter and pull listener, and starts the first load through
 * dogetlist. dogetlist decides whether to start a getlistTask for an initial load, a pull-down
 * refresh or a pull-up load-more. Each task fetches the current page from the network or from a
 * cache keyed "cache" plus the topic id. Its onPostExecute then replaces or extends the adapter
 * contents, advances page, and sets which pull directions are enabled.
 */
package com.ralsarex.mobile72.gsnew.topic;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.SchoolApp;
import com.ralsarex.mobile72.gsnew.activity.base.BaseActivity;
import com.ralsarex.mobile72.gsnew.activity.utils.CleanUtil;
import com.ralsarex.mobile72.gsnew.data.RemoteErrorData;
import com.ralsarex.mobile72.gsnew.utils.CacheUtil;
import com.ralsarex.mobile72.gsnew.utils.Chmobileutil;
import com.ralsarex.mobile72.gsnew.widget.PullToRefreshBase;
import com.ralsarex.mobile72.gsnew.widget.PullToRefreshBase.Mode;
import com.ralsarex.mobile72.gsnew.widget.PullToRefreshBase.OnRefreshListener2;
import com.ralsarex.mobile72.gsnew.widget.PullToRefreshListView;
import com.xintong.android.school.ext.exception.SchoolException;
import com.xintong.android.school.ext.model.Article;
import com.xintong.android.school.ext.model.Topic;
import com.xintong.android.school.ext.request.GettopicinfolistRequest;

import java.util.ArrayList;
import java.util.List;

public class ArticleListActivity extends BaseActivity implements
		OnItemClickListener {
	public static void start(Context ctx, Topic topic) {
		Intent intent = new Intent(ctx, ArticleListActivity.class);
		intent.putExtra("topic", topic);
		ctx.startActivity(intent);
	}

	/**
	 * A page holding 1 to 24 items is taken as the last page.
	 */
	public static final int DEFAULT_PAGE_SIZE = 25;
	public static final int LISTVIEW_ACTION_INIT = 1;
	public static final int LISTVIEW_ACTION_REFRESH = 2;
	public static final int LISTVIEW_ACTION_MORE = 3;

	private TextView topic_title;

	private ArticleListviewAdapter adapter;

	/**
	 * Refresh and load-more keep separate tasks so each can be checked or cancelled on its own.
	 */
	private getlistTask refreshttask;
	private getlistTask getmoretask;

	private int page = 1;
	private Topic topic;

	protected TextView mEmpty;
	protected View mProgressBar;
	protected PullToRefreshListView mList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.articlelistactivity);
		topic_title = (TextView) findViewById(R.id.topic_title);
		topic = (Topic) getIntent().getSerializableExtra("topic");
		topic_title.setText(topic.getTitle());
		adapter = new ArticleListviewAdapter(this, null);
		mEmpty = (TextView) findViewById(android.R.id.empty);
		mList = ((PullToRefreshListView) findViewById(R.id.base_pull_list));
		mList.setMode(Mode.PULL_FROM_START);
		mProgressBar = findViewById(R.id.progress_container);

		mList.setAdapter(adapter);
		mList.setOnRefreshListener(mOnRefreshListener);
		mList.setOnItemClickListener(this);
		findViewById(R.id.left).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		dogetlist(LISTVIEW_ACTION_INIT);
	}

	/**
	 * INIT always clears the list and cancels both tasks before loading page 1. REFRESH starts
	 * only when no refresh is running, resets page to 1 and cancels any load-more. MORE starts
	 * only when no load-more is running and requests the current page.
	 */
	public void dogetlist(int action) {
		if (action == LISTVIEW_ACTION_INIT) {
			page = 1;

			adapter.clear();
			CleanUtil.cancelTask(refreshttask);
			CleanUtil.cancelTask(getmoretask);

			refreshttask = new getlistTask(action);
			refreshttask.execute();

		} else if (action == LISTVIEW_ACTION_REFRESH) {
			if (CleanUtil.isAsynctaskFinished(refreshttask)) {
				page = 1;

				CleanUtil.cancelTask(getmoretask);

				refreshttask = new getlistTask(action);
				refreshttask.execute();
			}

		} else if (action == LISTVIEW_ACTION_MORE) {
			if (CleanUtil.isAsynctaskFinished(getmoretask)) {
				getmoretask = new getlistTask(action);
				getmoretask.execute();
			}

		}
	}

	private OnRefreshListener2<ListView> mOnRefreshListener = new OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			dogetlist(LISTVIEW_ACTION_REFRESH);

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			dogetlist(LISTVIEW_ACTION_MORE);

		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Header views count as list positions, so they are subtracted. With one header, position
		// 1 maps to adapter item 0.
		int n = mList.getRefreshableView().getHeaderViewsCount();
		Article article = adapter.getItem(position - n);
		ArticleActivity.start(this, article);
	}

	public class getlistTask extends AsyncTask<Void, Void, List<Article>> {
		private int action = LISTVIEW_ACTION_INIT;
		RemoteErrorData errorData = null;

		public getlistTask(int action) {
			this.action = action;

		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();

			showProgressBar(true);

		}

		@SuppressWarnings("unchecked")
		@Override
		protected List<Article> doInBackground(Void... params) {
			// REFRESH and MORE always go to the network; only INIT may use the cache.
			boolean refresh = false;
			String key = "cache" + topic.getId();
			if (this.action == LISTVIEW_ACTION_REFRESH
					|| this.action == LISTVIEW_ACTION_MORE) {
				refresh = true;
			}

			List<Article> l = new ArrayList<Article>();
			// && binds tighter than ||, so INIT reads the cache whenever a cache entry exists or
			// the device is offline.
			if ((Chmobileutil.checkNet(ArticleListActivity.this)
					&& !CacheUtil.isExistDataCache(ArticleListActivity.this,
							key) || refresh)) {
				try {
					GettopicinfolistRequest req = new GettopicinfolistRequest(
							(int) topic.getId(), page,
							ArticleListActivity.DEFAULT_PAGE_SIZE,
							"1000960");

					l = SchoolApp.mXxtApisExt.gettopicinfolist(req);
					// Only page 1 is saved, so the cache always holds the first page of the topic.
					if (page == 1) {
						if (l != null) {
							CacheUtil.saveObject(ArticleListActivity.this, l,
									key);
						}
					}
				} catch (SchoolException e2) {
					// A null result makes onPostExecute skip the adapter update and leave page
					// unchanged.
					l = null;
					errorData = new RemoteErrorData(
							new com.ralsarex.mobile72.gsnew.exceptions.SchoolException(e2.getMessage()));
				}
			} else {
				l = (List<Article>) CacheUtil.readObject(
						ArticleListActivity.this, key);

			}
			return l;
		}

		@Override
		protected void onPostExecute(List<Article> result) {
			super.onPostExecute(result);
			boolean nomore = false;
			if (errorData != null) {
				onRequestFail(errorData);
			}
			// INIT and REFRESH replace the adapter contents, while MORE appends to them.
			switch (action) {
			case LISTVIEW_ACTION_INIT:
				if (result != null) {
					adapter.clear();
					adapter.addAll(result);
					adapter.notifyDataSetChanged();
					// An empty list leaves nomore false.
					if (result.size() > 0
							&& result.size() < DEFAULT_PAGE_SIZE) {
						nomore = true;
					}
				}
				break;

			case LISTVIEW_ACTION_REFRESH:
				if (result != null) {
					adapter.clear();
					adapter.addAll(result);
					adapter.notifyDataSetChanged();
					if (result.size() > 0
							&& result.size() < DEFAULT_PAGE_SIZE) {
						nomore = true;
					}
				}
				break;
			case LISTVIEW_ACTION_MORE:
				if (result != null) {
					adapter.addAll(result);
					adapter.notifyDataSetChanged();
					if (result.size() > 0
							&& result.size() < DEFAULT_PAGE_SIZE) {
						nomore = true;
					}
				}

				break;
			}
			// page is the next page to request; it advances unless the last page was reached or
			// the request returned nothing.
			if (!nomore && result != null) {
				page++;
			}
			// The pull indicator is reset before the mode changes.
			mList.onRefreshComplete();
			if (nomore) {
				mList.setMode(Mode.PULL_FROM_START);
			} else {
				// 允许上拉、下拉
				mList.setMode(Mode.BOTH);
			}
			showProgressBar(false);
		}

		/**
		 * onPostExecute does not run for a cancelled task, so the progress bar is hidden here
		 * instead.
		 */
		@Override
		protected void onCancelled() {
			showProgressBar(false);
			super.onCancelled();
		}

	}

	/**
	 * Each row view is inflated once, its two TextViews are stored in a ViewHolder kept as the
	 * view's tag, and recycled rows reuse them.
	 */
	public class ArticleListviewAdapter extends ArrayAdapter<Article> {
		public ArticleListviewAdapter(Context ctx, List<Article> l) {
			super(ctx, l);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.articlelist_item,
						parent, false);
				viewHolder.sub_title = (TextView) convertView
						.findViewById(R.id.sub_title);
				viewHolder.sub_time = (TextView) convertView
						.findViewById(R.id.sub_time);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			Article a = getItem(position);
			viewHolder.sub_title.setText(a.getTitle());
			viewHolder.sub_time.setText(a.getTime());
			return convertView;
		}

		private class ViewHolder {
			public TextView sub_title;
			public TextView sub_time;

		}
	}

	/**
	 * Sets the empty view's text from a string resource id.
	 */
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
}
