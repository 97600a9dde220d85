/*
 * Shows a class's posts in a pull-to-refresh list that pages by the id of the last loaded post,
 * and lets the user toggle a like on each row. `onCreate` picks the class id, and `initView` sets
 * up the list and requests the first page. Results come back through `onUpdate`, keyed by request
 * code: 411 replaces the whole list, 412 appends a page and 414 confirms a like toggle. `msgid` is
 * the paging cursor and `dynamicPos` the row whose like changed, both shared between the request
 * side and `onUpdate`. `getView` reads rows straight from `mDynamic`, so that list must match what
 * the adapter shows.
 */
package com.ralsarex.mobile72.gsnew.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.SchoolApp;
import com.ralsarex.mobile72.gsnew.activity.base.SchoolActivity;
import com.ralsarex.mobile72.gsnew.data.BaseData;
import com.ralsarex.mobile72.gsnew.data.Dynamic;
import com.ralsarex.mobile72.gsnew.data.DynamicResult;
import com.ralsarex.mobile72.gsnew.data.adapter.ArrayAdapter;
import com.ralsarex.mobile72.gsnew.utils.UIUtilities;
import com.ralsarex.mobile72.gsnew.widget.DynamicItem;
import com.ralsarex.mobile72.gsnew.widget.PullToRefreshBase;
import com.ralsarex.mobile72.gsnew.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的动态
 */
public class MyDynamicListActivity extends SchoolActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
	private static String TAG = MyDynamicListActivity.class.getSimpleName();
	
	private Context mContext;
	
	private List<Dynamic> mDynamic = new ArrayList<Dynamic>();
	
	private MyDynamicAdapter mAdapter;
	
	private PullToRefreshListView mList;
	
	/**
	 * Id of the last loaded post, sent as the cursor for the next page; it stays null until a
	 * non-empty page arrives.
	 */
	private String msgid;
	
	private long classid;
	
	/**
	 * Row index of the most recently changed like checkbox; the 414 result updates that row, so it
	 * refers to the latest tap only.
	 */
	private int dynamicPos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_dynamic);
		mContext = this;
		if (getIntent() != null) {
			// When the extra is absent, `getLongExtra` falls back to the logged-in account's class
			// id.
			classid = getIntent().getLongExtra("classId", SchoolApp
					.getInstance().getAccountManager().getAccount().getClassId());
		} else {
			classid = SchoolApp.getInstance().getAccountManager().getAccount().getClassId();
		}
		initView();
	}
	
	private void initView() {
		setTitle("我的相册");
		mList = (PullToRefreshListView) findViewById(R.id.base_pull_list);
		mDynamic = new ArrayList<Dynamic>();
		mList.setMode(PullToRefreshBase.Mode.BOTH);
		mList.setOnRefreshListener(this);
		mList.getRefreshableView().setEmptyView(findViewById(android.R.id.empty));
		getDynamic();
	}
	
	public static void launchActivity(Context cxt, long clsId) {
		Intent it = new Intent(cxt, MyDynamicListActivity.class);
		it.putExtra("classId", clsId);
		cxt.startActivity(it);
	}

	@Override
	public void onUpdate(int what, BaseData data, boolean successed) {
		super.onUpdate(what, data, successed);
		// Runs for every result code and outcome, so the pull indicator always stops, even on
		// failure.
		mList.onRefreshComplete();
		if (what == 411) {
			if (successed) {
				DynamicResult result = (DynamicResult) data;
				// The first page replaces `mDynamic` and a new adapter is built on it; later pages
				// are appended to this same list.
				mDynamic = result.getDynamicList();
				if (mDynamic.size() > 0) {
					// Only a non-empty page moves the cursor; an empty first page leaves `msgid`
					// as it was.
					msgid = mDynamic.get(mDynamic.size() - 1).getId();
				}
				mAdapter = new MyDynamicAdapter(mContext, mDynamic);
				mList.getRefreshableView().setAdapter(mAdapter);
				mList.setMode(PullToRefreshBase.Mode.BOTH);
			}
		} else if (what == 412) {
			if (successed) {
				DynamicResult reult = (DynamicResult) data;
				List<Dynamic> dynamics = reult.getDynamicList();
				if (dynamics.size() == 0) {
					UIUtilities.showToast(mContext, "无更多数据");
					// An empty page ends paging: pull-up is turned off and only pull-down stays. A
					// later successful pull-down reload switches it back on.
					mList.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
				} else {
					// The page is appended to `mDynamic`, which `getView` reads, and the cursor
					// moves to the new page's last id.
					mDynamic.addAll(dynamics);
					mAdapter.notifyDataSetChanged();
					msgid = dynamics.get(dynamics.size() - 1).getId();
				}
			}
			
		} else if (what == 414) {
			if (successed) {
				UIUtilities.showToast(mContext, "成功");
				Dynamic dynamic = mDynamic.get(dynamicPos);
				// Any flag other than 1 counts as not liked: flag 1 with count 5 becomes flag 0
				// with count 4, while flag 0 with count 5 becomes flag 1 with count 6.
				if (dynamic.getLike_flag() == 1) {
					dynamic.setLike_flag(0);
					dynamic.setLike_count(dynamic.getLike_count() - 1);
				} else {
					dynamic.setLike_flag(1);
					dynamic.setLike_count(dynamic.getLike_count() + 1);
				}
				mDynamic.set(dynamicPos, dynamic);
				mAdapter.notifyDataSetChanged();
			} else {
				UIUtilities.showToast(mContext, "失败");
			}
		}
	}
	
	private void getDynamic() {
		// The cursor "0" asks for the first page; `classid` is turned into a string by
		// concatenation.
		getTaskManager().getDynamicListTask("0", "1", classid + "");
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		getDynamic();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// With no cursor yet, pull-up falls back to loading the first page.
		if (msgid == null) {
			getDynamic();
			return;
		}
		getTaskManager().getMoreDynamicListTask(msgid, "1", classid + "");
	}
	
	/**
	 * 动态列表适配器
	 */
	class MyDynamicAdapter extends ArrayAdapter<Dynamic> {

		public MyDynamicAdapter(Context context, List<Dynamic> lists) {
			super(context, android.R.layout.simple_list_item_1, lists);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A recycled row is reused as a `DynamicItem`; a new one is inflated only when there
			// is nothing to reuse.
			DynamicItem item = (DynamicItem) convertView;
			if (item == null) {
				item = (DynamicItem) View.inflate(mContext, R.layout.widget_item_dynamic, null);
			}
			item.setData(mDynamic.get(position));
			// Each bind replaces the listener, so the callback captures this row's position; a
			// change records it in `dynamicPos` and sends the like request, whose result returns
			// as code 414.
			item.mPriaseCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					dynamicPos = position;
					getTaskManager().likeDynamicTask(mDynamic.get(position).getId() + "");
				}
			});
			return item;
		}

		@Override
		public Dynamic getItem(int position) {
			return super.getItem(position);
		}

		/**
		 * Returns the id of the item at `position`, looked up through `getItem`.
		 */
		public String getLastCommtentID(int position) {
			return getItem(position).getId();
		}
	}

}
