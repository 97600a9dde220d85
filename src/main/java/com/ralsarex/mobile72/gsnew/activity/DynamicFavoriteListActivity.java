/*
 * Lists the favorited class posts for one class, paged by the id of the last item shown. load runs
 * a DynamicFavoriteListTask and either replaces or appends to mFavorites, and the pull-to-refresh
 * callbacks pick which. Unfavorite and like taps go through the TaskManager, and their results
 * come back in onUpdate as 424 and 414. mPending remembers which row the unfavorite was for, so
 * that row can be removed on success.
 */
package com.ralsarex.mobile72.gsnew.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.activity.base.SchoolActivity;
import com.ralsarex.mobile72.gsnew.data.BaseData;
import com.ralsarex.mobile72.gsnew.data.DynamicFavorite;
import com.ralsarex.mobile72.gsnew.data.DynamicFavoriteResult;
import com.ralsarex.mobile72.gsnew.task.network.DynamicFavoriteListTask;
import com.ralsarex.mobile72.gsnew.task.network.RequestUtils;
import com.ralsarex.mobile72.gsnew.utils.UIUtilities;
import com.ralsarex.mobile72.gsnew.widget.DynamicFavoriteItem;
import com.ralsarex.mobile72.gsnew.widget.PullToRefreshBase;
import com.ralsarex.mobile72.gsnew.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏：收藏的班级动态（getDynamicFavList），下拉刷新、上拉更多；可取消收藏（424）和点赞（414）。
 */
public class DynamicFavoriteListActivity extends SchoolActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView> {

	/**
	 * Class whose favorites are listed: from the classId extra, else the current account's class.
	 */
	private long mClassId;
	private List<DynamicFavorite> mFavorites = new ArrayList<DynamicFavorite>();
	private FavoriteAdapter mAdapter;
	private PullToRefreshListView mList;
	private View mEmpty;
	/**
	 * Row waiting for an unfavorite result. There is one slot, so a second tap before the result
	 * arrives replaces it.
	 */
	private DynamicFavorite mPending;

	public static void launchActivity(Context context, long classId) {
		Intent intent = new Intent(context, DynamicFavoriteListActivity.class);
		intent.putExtra("classId", classId);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_dynamic);
		setTitle(R.string.dynamic_favorite_title);
		// getAccount() must be non-null here, because the default class id is evaluated even when
		// the extra is present.
		mClassId = getIntent().getLongExtra("classId", getAccount().getClassId());
		mList = (PullToRefreshListView) findViewById(R.id.base_pull_list);
		mEmpty = findViewById(android.R.id.empty);
		mAdapter = new FavoriteAdapter();
		mList.setAdapter(mAdapter);
		// BOTH enables pull-down for the first page and pull-up for the next page.
		mList.setMode(PullToRefreshBase.Mode.BOTH);
		mList.setOnRefreshListener(this);
		load("0", false);
	}

	/**
	 * msgId 为 "0" 取第一页，否则取这条之后的。
	 */
	private void load(String msgId, final boolean append) {
		// Each call starts a new task and nothing here cancels an earlier one, so results apply in
		// the order they arrive.
		new DynamicFavoriteListTask(RequestUtils.createDynamicListParams(msgId, "0", String.valueOf(mClassId))) {
			@Override
			protected void onFailed(Exception e) {
				// The refresh indicator is stopped first on both outcomes.
				mList.onRefreshComplete();
				onRequestFail(new com.ralsarex.mobile72.gsnew.data.RemoteErrorData(e));
			}

			@Override
			protected void onSucceed(DynamicFavoriteResult result) {
				mList.onRefreshComplete();
				List<DynamicFavorite> list = result.getDynamicFavList();
				if (list == null) {
					list = new ArrayList<DynamicFavorite>();
				}
				// A fresh load replaces the list; an append that brings nothing keeps the list and
				// tells the user there is no more. Example: with 20 rows, an empty append gives a
				// toast and still 20 rows; an empty fresh load gives no rows and shows the empty
				// view.
				if (!append) {
					mFavorites.clear();
				} else if (list.isEmpty()) {
					UIUtilities.showToast(DynamicFavoriteListActivity.this, "无更多数据");
				}
				mFavorites.addAll(list);
				mAdapter.notifyDataSetChanged();
				mEmpty.setVisibility(mFavorites.isEmpty() ? View.VISIBLE : View.GONE);
			}
		}.execute();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		load("0", false);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// With nothing shown there is no last id to page from, so pull-up falls back to the first
		// page.
		if (mFavorites.isEmpty()) {
			load("0", false);
		} else {
			// The last row's id is the cursor: rows after it are requested and appended.
			load(mFavorites.get(mFavorites.size() - 1).getId(), true);
		}
	}

	@Override
	public void onUpdate(int what, BaseData data, boolean successed) {
		super.onUpdate(what, data, successed);
		if (what == 424) {
			// The pending row is removed only on success, matched by equals. mPending is cleared
			// for every 424 result, so a stale row is never removed later.
			if (successed && mPending != null) {
				mFavorites.remove(mPending);
				mAdapter.notifyDataSetChanged();
				mEmpty.setVisibility(mFavorites.isEmpty() ? View.VISIBLE : View.GONE);
				UIUtilities.showToast(this, "取消收藏成功");
			} else if (!successed) {
				onRequestFail(data);
			}
			mPending = null;
		} else if (what == 414) {
			// Reloading from the first page drops any pages appended by pull-up.
			if (successed) {
				// 点赞后重新取一遍，显示新的点赞数
				load("0", false);
			} else {
				onRequestFail(data);
			}
		}
	}

	private class FavoriteAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mFavorites.size();
		}

		@Override
		public DynamicFavorite getItem(int position) {
			return mFavorites.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Positions serve as ids; the list has no stable ids.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused; otherwise a new one is inflated without attaching it to
			// the parent, as ListView requires.
			DynamicFavoriteItem item = (DynamicFavoriteItem) convertView;
			if (item == null) {
				item = (DynamicFavoriteItem) getLayoutInflater().inflate(R.layout.list_item_dynamic_favorite,
						parent, false);
			}
			final DynamicFavorite favorite = getItem(position);
			item.setData(favorite);
			// Listeners are set again on every bind, so a recycled row always acts on the favorite
			// it now shows.
			item.mDeleteIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mPending = favorite;
					// Unfavoriting uses fav_id, while paging and liking use the post id.
					getTaskManager().delteDynamicFavTask(favorite.getFav_id());
				}
			});
			item.mPriaseCb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getTaskManager().likeDynamicTask(favorite.getId());
				}
			});
			return item;
		}
	}
}
