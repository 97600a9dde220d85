/*
 * Lists special apps fetched from the server and lets the user add each one to, or remove it from,
 * the local store in DataSource. onCreate builds the title bar and list, then starts a
 * GetSpecialAppTask; its success callback fills the adapter and keeps the list in mLastLoadedApps.
 * Each row's two buttons are tagged with the row position and handled by this activity's onClick,
 * which inserts or deletes through DataSource. Every row bind asks subscribed() which button to
 * show, so changes show after the adapter is notified. Back, from the title button or the key,
 * returns RESULT_OK and finishes.
 */
package com.ralsarex.mobile72.gsnew.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.SchoolApp;
import com.ralsarex.mobile72.gsnew.activity.base.BaseActivity;
import com.ralsarex.mobile72.gsnew.activity.utils.CleanUtil;
import com.ralsarex.mobile72.gsnew.data.ListSpecialAppResult;
import com.ralsarex.mobile72.gsnew.data.SpecialAppInfo;
import com.ralsarex.mobile72.gsnew.datasource.DataSource;
import com.ralsarex.mobile72.gsnew.task.network.GetSpecialAppTask;
import com.ralsarex.mobile72.gsnew.task.network.RequestUtils;
import com.ralsarex.mobile72.gsnew.topic.ArrayAdapter;
import com.ralsarex.mobile72.gsnew.utils.ImageUtils;
import com.ralsarex.mobile72.gsnew.utils.L;

import java.util.List;

/**
 * The activity is the click listener for both row buttons, so one handler serves every row and
 * finds its item through the position stored in the view's tag.
 */
public class SpecialAppListActivity extends BaseActivity implements View.OnClickListener{

	private ListView listView;
	private TextView textTitle;
	private ViewGroup vGroup;
	private SpecialAppListviewAdapter adapter;
	private static GetSpecialAppTask getSpecialAppTask;
	private Button titlebar_refresh;
	private ProgressBar titlebar_progress;
	protected SchoolApp mSchoolApp;
	protected DataSource mDataSource;
	/**
	 * Holds the last server list so an insert can rebuild the rows from it; the title back button
	 * clears it before leaving.
	 */
	List<SpecialAppInfo> mLastLoadedApps;
	/**
	 * isSpecFull reports full only when the stored count exceeds this value. With 9 stored, one more
	 * insert is allowed, making 10; after that further inserts are refused.
	 */
	private final int MAX_SPEC = 9;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topiclistactivity);
		listView = (ListView) findViewById(R.id.list);
		// The adapter starts empty; rows only appear once the fetch succeeds.
		adapter = new SpecialAppListviewAdapter(this, null);
		listView.setAdapter(adapter);

		vGroup = (ViewGroup) findViewById(R.id.title);
		textTitle = (TextView) vGroup.findViewById(R.id.textView1);
		textTitle.setText(R.string.sepcial_app_list);
		TextView title_btn_left = (TextView) findViewById(R.id.left);
		title_btn_left.setText(R.string.back);
		title_btn_left.setVisibility(View.VISIBLE);
		title_btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mLastLoadedApps = null;
				backandsave();
			}
		});
		titlebar_refresh = (Button) findViewById(R.id.titlebar_refresh);
		titlebar_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getdata();
			}
		});
		titlebar_progress = (ProgressBar) findViewById(R.id.titlebar_progress);
		// The fetch starts as soon as the screen is built; the refresh button reruns the same
		// method.
		getdata();
	}
	
	/**
	 * Runs before onCreate, so the app singleton and its data source are ready for every later
	 * callback.
	 */
	public SpecialAppListActivity() {
		mSchoolApp = SchoolApp.getInstance();
		mDataSource = mSchoolApp.getDataSource();
	}
	
	public void onClick(View v) {
		// The tag is the Integer set in getView; only the two row buttons register this listener,
		// so the cast holds.
		int position = ((Integer) v.getTag()).intValue();
		SpecialAppInfo t = adapter.getItem(position);

		switch (v.getId()) {
		case R.id.sub_addsubs:
			if (isSpecFull()) {
				Toast.makeText(this.getBaseContext(), "已达应用上限，如需加载请先删除部分应用！", Toast.LENGTH_LONG).show();	
			} else {
				mDataSource.insertSpec(t);
				// Refilling from mLastLoadedApps rebinds every row, so subscribed() now finds the
				// new id and the row swaps to the added button.
				adapter.clear();
				adapter.addAll(mLastLoadedApps);
				adapter.notifyDataSetChanged();
			}
			break;
		case R.id.sub_added:
			mDataSource.delSpec(t.getAppid());
			// A notify is enough here: rebinding calls subscribed() again, which no longer finds
			// the deleted id.
			adapter.notifyDataSetChanged();
			break;
		}
	}

	/**
	 * Counts the stored entries, taking a null list as zero; with 10 stored, 10 > 9 gives full.
	 */
	private boolean isSpecFull() {
		List<SpecialAppInfo> tmpdata = mDataSource.getSpecnow();
		int max = 0;
		if (tmpdata == null) {
			max = 0;
		} else {
			max = tmpdata.size();
		}
		boolean isMax = false;
		if (max > MAX_SPEC) {
			isMax = true;
		}
		return isMax;
	}

	/**
	 * Linear scan comparing app ids with equals; getView calls it for every bound row, so each
	 * bind reads the store again.
	 */
	private boolean subscribed(String id) {
		boolean subscribed = false;
		List<SpecialAppInfo> data = mDataSource.getSpecnow();
		for (SpecialAppInfo t : data) {
			if (t.getAppid().equals(id)) {
				subscribed = true;
				break;
			}
		}
		return subscribed;
	}

	@Override
	protected void onDestroy() {
		// Cancels the pending fetch so its callbacks do not run against this finished screen.
		CleanUtil.cancelTask(getSpecialAppTask);
		super.onDestroy();
	}

	private void getdata() {
		// Each call replaces the static reference, so onDestroy cancels only the most recent task.
		getSpecialAppTask = new GetSpecialAppTask(
				RequestUtils.createGetSpecialAppListParams()) {
			@Override
			protected void onSucceed(ListSpecialAppResult result) {
				super.onSucceed(result);
				titlebar_progress.setVisibility(View.GONE);
				titlebar_refresh.setVisibility(View.VISIBLE);
				// A null result keeps the current rows; the spinner and refresh button are
				// restored either way.
				if (result != null) {
					adapter.clear();
					adapter.addAll(result.getmSpecialList());
					mLastLoadedApps = result.getmSpecialList();
					adapter.notifyDataSetChanged();
				}
				L.d(this, "getSpecialAppTask onSucceed");
			}

			@Override
			protected void onFailed(Exception ex) {
				L.d(this, "getSpecialAppTask onFailed");
				titlebar_progress.setVisibility(View.GONE);
				titlebar_refresh.setVisibility(View.VISIBLE);
				Toast.makeText(SpecialAppListActivity.this, ex.toString(),
						Toast.LENGTH_SHORT).show();
			}

			// Swaps the refresh button for the spinner while the request runs; onSucceed and
			// onFailed swap them back.
			protected void onPreExecute() {
				titlebar_progress.setVisibility(View.VISIBLE);
				titlebar_refresh.setVisibility(View.GONE);
				super.onPreExecute();
			}
		};
		getSpecialAppTask.execute();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backandsave();
		}
		// After backandsave the key event still goes to the superclass.
		return super.onKeyDown(keyCode, event);
	}

	private void backandsave() {
		// RESULT_OK is returned whether or not anything changed, so the caller cannot tell from
		// the result alone.
		this.setResult(Activity.RESULT_OK);
		adapter.clear();
		adapter.notifyDataSetChanged();
		adapter = null;
		listView.setAdapter(null);
		this.finish();
	}

	public class SpecialAppListviewAdapter extends
			ArrayAdapter<SpecialAppInfo> {
		public SpecialAppListviewAdapter(Context ctx, List<SpecialAppInfo> list) {
			super(ctx, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SpecialAppInfo t = getItem(position);
			ViewHolder viewHolder;

			// Listeners are attached once, when the row view is inflated; recycled views reuse
			// their holder from the tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.special_listview_item,
						parent, false);
				viewHolder.sub_image = (ImageView) convertView
						.findViewById(R.id.sub_image);
				viewHolder.sub_title = (TextView) convertView
						.findViewById(R.id.sub_appname);
				viewHolder.sub_addsubs = (TextView) convertView
						.findViewById(R.id.sub_addsubs);
				// 添加订阅
				viewHolder.sub_addsubs.setOnClickListener(SpecialAppListActivity.this);
				viewHolder.sub_added = (Button) convertView
						.findViewById(R.id.sub_added);
				// 解除订阅
				viewHolder.sub_added.setOnClickListener(SpecialAppListActivity.this);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Positions are reset on every bind because a recycled view may have belonged to
			// another row.
			viewHolder.sub_addsubs.setTag(position);
			viewHolder.sub_added.setTag(position);
			if (t != null) {

				ImageUtils.displayWebImage(t.getAppicon(),
						viewHolder.sub_image);
				viewHolder.sub_title.setText(t.getAppname());
				// Exactly one of the two buttons is visible, chosen by whether the id is already
				// stored.
				if (subscribed(t.getAppid())) {
					viewHolder.sub_addsubs.setVisibility(View.GONE);
					viewHolder.sub_added.setVisibility(View.VISIBLE);
				} else {
					viewHolder.sub_addsubs.setVisibility(View.VISIBLE);
					viewHolder.sub_added.setVisibility(View.GONE);
				}
			}
			return convertView;
		}

		private class ViewHolder {
			public ImageView sub_image;
			public TextView sub_title;
			public TextView sub_desc;
			public TextView sub_addsubs;
			public Button sub_added;
		}
	}
}
