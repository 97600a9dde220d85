/*
 * Shows a pull-to-refresh feed of Dynamic items for one class of a parent or teacher account, and
 * lets the user like and favourite items. The selected class index pos is set in onResume and by a
 * broadcast carrying "index". getDynamic, getMoreDynamic and addDynamicFav turn pos into a class
 * id, using the account's class id when pos is out of range. Requests go through the task manager,
 * and replies come back in onUpdate keyed by request code: 411 replaces the list, 412 appends a
 * page, 414 toggles a like, and 419 and 424 reload. The last item's id, held in msgid, is the
 * paging cursor, and dynamicPos records which row's like reply is pending.
 */
package com.ralsarex.mobile72.gsnew.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.SchoolApp;
import com.ralsarex.mobile72.gsnew.activity.MultiSelectPhotoActivity;
import com.ralsarex.mobile72.gsnew.data.BaseData;
import com.ralsarex.mobile72.gsnew.data.Dynamic;
import com.ralsarex.mobile72.gsnew.data.DynamicResult;
import com.ralsarex.mobile72.gsnew.data.ParentClass;
import com.ralsarex.mobile72.gsnew.data.TeacherClass;
import com.ralsarex.mobile72.gsnew.data.adapter.ArrayAdapter;
import com.ralsarex.mobile72.gsnew.fragment.main.SchoolFragment;
import com.ralsarex.mobile72.gsnew.utils.StringUtil;
import com.ralsarex.mobile72.gsnew.utils.UIUtilities;
import com.ralsarex.mobile72.gsnew.widget.DynamicItem;
import com.ralsarex.mobile72.gsnew.widget.PullToRefreshBase;
import com.ralsarex.mobile72.gsnew.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class DynamicFragment3 extends SchoolFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView> {

	private View view;

	private PullToRefreshListView mList;
	private DynamicListAdapter mAdapter;

	private View mProgressBar;
	private TextView mEmpty, mEmptyTv;
	private FrameLayout mEmptyLayout;

	private List<Dynamic> mDynamic = new ArrayList<Dynamic>();

	/**
	 * Id of the last loaded item, sent as the paging cursor on pull-up; it is set only by
	 * successful 411 and 412 replies and stays null until the first non-empty load.
	 */
	private String msgid;

	private SchoolApp mApp;
	/**
	 * Index into parentclass (parents) or teacherList (teachers) that selects the class whose feed
	 * is shown.
	 */
	private int pos = 0;
	private SharedPreferences mSP;

	private ParentClass[] parentclass;
	private TeacherClass[] teacherclass;
	private SharedPreferences.Editor edit;

	private static final String TAG = "DynamicFragment3";

	/**
	 * Switches to the class at the broadcast's "index" extra (0 when absent) and reloads the first
	 * page.
	 */
	public BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			pos = intent.getIntExtra("index", 0);
			getDynamic();
		}
	};

	/**
	 * Teachers pick classes from this list taken from the app, not from the teacherclass array.
	 */
	private List<TeacherClass> teacherList = new ArrayList<TeacherClass>();
	
	@Override
	public void onStart() {
		super.onStart();
		IntentFilter dynamic_filter = new IntentFilter();
        dynamic_filter.addAction("android.intent.action.MY_BROADCAST");
		// Registered on every onStart and unregistered in onStop.
		getActivity().registerReceiver(receiver, dynamic_filter);
	}

	@Override
	public void onStop() {
		super.onStop();
		getActivity().unregisterReceiver(receiver);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Teachers broadcast title type 3 and take the index from the app; parents read it from
		// the "notice" preferences key "userinfo_index".
		if(isTeacher()){
			Intent intent = new Intent("com.ralsarex.educloud.ah.fragment.title_changed");
			intent.putExtra("type", 3);
			getActivity().sendBroadcast(intent);
			pos = mApp.getCurrentItemIndex();
		}else{
			edit = mSP.edit();
			pos = mSP.getInt("userinfo_index", 0);
		}
		
		// Reloads on every resume, so a class chosen elsewhere while paused is picked up.
		getDynamic();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e(TAG, ">>> dynamicfragment onDestroy!");
		if(getActivity() != null){
			Log.e(TAG, ">>> dynamicfragment onDestroy! 222");
		}
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_t3, null);;
		mProgressBar = view.findViewById(R.id.progress_container);
		// mApp, mSP, the class arrays and mList must be set here before onResume, because
		// getDynamic reads them.
		mApp = SchoolApp.getInstance();
		mSP = mApp.getSharedPreferences("notice",
				Context.MODE_MULTI_PROCESS);
		parentclass = getAccount().getParentClass();
		teacherclass = getAccount().getTeacherClass();

		if(SchoolApp.getInstance()!=null ){
			teacherList = SchoolApp.getInstance().getTeacherClasses();
		}
		
		initTitle();
		intiView();

		// Stays visible until the first 411 reply hides it, whether that reply succeeds or fails.
		showProgressBar(true);
		return view;
	}

	private void initTitle() {
		// The camera button opens the photo picker with at most 9 selections, no preset paths, and
		// "dynamic" as the source.
		TitleFragment.currentInstance.showCamera(R.drawable.icon_camera_normal);
		TitleFragment.currentInstance.displayAvatarClickListener(null);
		TitleFragment.currentInstance.displayCameraClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), MultiSelectPhotoActivity.class);
        		intent.putExtra("extra_max_select_num", 9);
        		intent.putStringArrayListExtra("extra_exist_paths", null);
        		intent.putExtra("extra_from", "dynamic");
        		startActivity(intent);
			}
		});
	}

	/**
	 * Requests the first page, with "0" as the cursor, for the selected class; if the account is
	 * neither parent nor teacher, nothing is sent.
	 */
	private void getDynamic() {
		// Restores pull-up, which an empty 412 reply turns off by switching to pull-down only.
		mList.setMode(PullToRefreshBase.Mode.BOTH);
		
		if (isParent()) {
			Log.e(TAG, "pos====" + pos + " parentclass.length="
					+ parentclass.length);
			// Example: with 3 parent classes and pos 3, the check fails and the account's class id
			// is used instead.
			if (parentclass.length > 0 && parentclass.length > pos) {
				Log.e(TAG,
						"pos====" + pos + " classid="
								+ parentclass[pos].getClassId() + " name="
								+ parentclass[pos].getClassName());

				getTaskManager().getDynamicListTask("0", "0",
						parentclass[pos].getClassId() + "");
			} else {
				getTaskManager().getDynamicListTask("0", "0",
						getAccount().getClassId() + "");
			}
		} else if (isTeacher()) {
			Log.e(TAG, "pos====" + pos);
			if (teacherList.size() > 0 && teacherList.size() > pos) {
				Log.e(TAG,
						"pos====" + pos + " classid="
								+ teacherList.get(pos).getId() + " name="
								+ teacherList.get(pos).getName());

				getTaskManager().getDynamicListTask("0", "0",
						teacherList.get(pos).getId() + "");
			} else {
				Log.e(TAG, "use default: id=" + getAccount().getClassId());
				getTaskManager().getDynamicListTask("0", "0",
						getAccount().getClassId() + "");
			}
		}

	}

	/**
	 * As in getDynamic, the parent branch falls back to the account's class id when pos is
	 * outside the array.
	 */
	private void getMoreDynamic(String msgid) {
		mList.setMode(PullToRefreshBase.Mode.BOTH);
		// Same class choice as getDynamic, but the last loaded id is passed as the first argument
		// in place of "0".
		if (isParent()) {
			getTaskManager().getMoreDynamicListTask(msgid, "0",
					(parentclass.length > pos ? parentclass[pos].getClassId()
							: getAccount().getClassId()) + "");
		} else if (isTeacher()) {
			if (teacherList.size() > 0 && teacherList.size() > pos) {
				getTaskManager().getMoreDynamicListTask(msgid, "0",
						teacherList.get(pos).getId() + "");
			} else {
				getTaskManager().getMoreDynamicListTask(msgid, "0",
						getAccount().getClassId() + "");
			}
		}
	}

	/**
	 * Resolves the class id the same way as getDynamic; on success the 419 reply reloads the first
	 * page so each item's fav id is refreshed.
	 */
	private void addDynamicFav(String msgid) {
		mList.setMode(PullToRefreshBase.Mode.BOTH);
		if (isParent()) {
			getTaskManager().addDynamicFavTask(msgid,
					(parentclass.length > pos ? parentclass[pos].getClassId()
							: getAccount().getClassId()) + "");
		} else if (isTeacher()) {
			if (teacherList.size() > 0 && teacherList.size() > pos) {

				getTaskManager().addDynamicFavTask(msgid,
						teacherList.get(pos).getId() + "");
			} else {
				getTaskManager().addDynamicFavTask(msgid,
						getAccount().getClassId() + "");
			}
		}
	}

	/**
	 * Takes the favourite's own id (getFavId), not the message id.
	 */
	private void delDynamicFav(String favId) {
		mList.setMode(PullToRefreshBase.Mode.BOTH);
		getTaskManager().delteDynamicFavTask(favId);
	}

	private void cancelDynamicFav(String msgId) {
		mList.setMode(PullToRefreshBase.Mode.BOTH);
		getTaskManager().cancelDynamicFavTask(msgId);
	}

	private void intiView() {
		mList = (PullToRefreshListView) view.findViewById(R.id.base_pull_list);
		mDynamic = new ArrayList<Dynamic>();

		mList.setMode(PullToRefreshBase.Mode.BOTH);
		mList.setOnRefreshListener(this);
		// The ListView shows this view by itself whenever the adapter has no rows.
		mList.getRefreshableView().setEmptyView(
				view.findViewById(android.R.id.empty));

	}

	/**
	 * Row index of the last like tapped, read by the 414 handler; a second tap before the reply
	 * overwrites it.
	 */
	private int dynamicPos;

	@Override
	public void onUpdate(int what, BaseData date, boolean successed) {
		super.onUpdate(what, date, successed);

		// Replies can arrive before onCreateView has built the list; they are dropped then.
		if (mList == null) {
			Log.e(TAG, "mList is null!!");
			return;
		}
		// Any reply ends the refresh animation, including failures and unrelated codes.
		mList.onRefreshComplete();
		if (what == 411) {
			if (successed) {
				DynamicResult reult = (DynamicResult) date;
				// The new list replaces the old one and gets a new adapter, while getView reads
				// mDynamic directly, so both share this list.
				mDynamic = reult.getDynamicList();

				mAdapter = new DynamicListAdapter(getActivity(), mDynamic);
				mList.getRefreshableView().setAdapter(mAdapter);
				if (mDynamic.size() > 0) {
					// On an empty first page msgid keeps its previous value.
					msgid = mDynamic.get(mDynamic.size() - 1).getId();
				}
			} else {
				onRequestFail(date);
			}

			showProgressBar(false);
		} else if (what == 412) {
			if (successed) {
				DynamicResult reult = (DynamicResult) date;
				List<Dynamic> moreDynamics = reult.getDynamicList();
				if (moreDynamics.size() != 0) {
					// Appending to mDynamic and notifying is enough, since getView reads rows from
					// mDynamic.
					mDynamic.addAll(moreDynamics);
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}

					msgid = mDynamic.get(mDynamic.size() - 1).getId();
				} else {
					// No more items: shows a toast and disables pull-up until getDynamic sets both
					// modes again.
					UIUtilities.showToast(getActivity(), "无更多数据");
					mList.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
				}
			}
		} else if (what == 414) {
			if (successed) {
				UIUtilities.showToast(getActivity(), "成功");
				// Toggles the like locally instead of reloading; for example, flag 1 with count 5
				// becomes flag 0 with count 4.
				Dynamic dynamic = mDynamic.get(dynamicPos);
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
				UIUtilities.showToast(getActivity(), "失败");
			}
		} else if (what == 419) {
			// On success the first page is reloaded, so favourite icons reflect the server's new
			// fav ids.
			if (successed) {
				UIUtilities.showToast(getActivity(), "收藏成功");
				getDynamic();
			} else {
				onRequestFail(date);
			}
		} else if (what == 424) {
			if (successed) {
				UIUtilities.showToast(getActivity(), "取消收藏成功");
				getDynamic();
			} else {
				onRequestFail(date);
			}
		}

	}

	private void setEmpty(String str) {
		mEmptyLayout.setVisibility(View.VISIBLE);
		mEmpty.setVisibility(View.VISIBLE);
		mEmpty.setText(str);
	}

	public void showProgressBar(boolean show) {
		mProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	private void showList(boolean show) {
		mList.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	private void showEmpty(boolean show) {
		mEmptyLayout.setVisibility(show ? View.VISIBLE : View.GONE);
		mEmpty.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * Pulling down reloads the first page and resets paging.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

		getDynamic();
	}

	/**
	 * Pulling up fetches the page after the item whose id is in msgid.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

		getMoreDynamic(msgid);


	}

	/**
	 * Binds each Dynamic to a DynamicItem row and wires its like checkbox and favourite icon to
	 * the fragment's tasks.
	 */
	class DynamicListAdapter extends ArrayAdapter<Dynamic> {

		public DynamicListAdapter(Context context, List<Dynamic> lists) {
			super(context, android.R.layout.simple_list_item_1, lists);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// The cast holds because every row this getView returns is a DynamicItem.
			DynamicItem item = (DynamicItem) convertView;
			if (item == null) {
				item = (DynamicItem) View.inflate(getActivity(),
						R.layout.widget_item_dynamic, null);
			}
			item.setData(mDynamic.get(position));


			// Set on every bind so the listener captures this row's position; any check change
			// sends a like request and records the row for the 414 handler.
			item.mPriaseCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					dynamicPos = position;
					getTaskManager().likeDynamicTask(
							mDynamic.get(position).getId() + "");
				}
			});

			Log.i("new dynamic","favid="+mDynamic.get(position).getFavId()+" id="+mDynamic.get(position).getId());
			// An empty or null fav id means the item is not a favourite, so the normal icon is
			// shown; otherwise the pressed icon.
			if (StringUtil.isNullOrEmpty(mDynamic.get(position).getFavId())) {
				item.mCollectIv.setImageResource(R.drawable.icon_2_sc_normal);
			} else {
				item.mCollectIv.setImageResource(R.drawable.icon_2_sc_pressed);
			}

			item.mCollectIv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// An item that is not a favourite is added by its message id; one that is a
					// favourite is removed by its fav id.
					if (StringUtil
							.isNullOrEmpty(mDynamic.get(position).getFavId())) {
						addDynamicFav(mDynamic.get(position).getId() + "");

					} else {
						delDynamicFav(mDynamic.get(position).getFavId() + "");
					}
				}
			});

			return item;
		}

		@Override
		public Dynamic getItem(int position) {
			return super.getItem(position);
		}

		public String getLastCommtentID(int position) {
			return getItem(position).getId();
		}
	}

}
