/*
 * Lets the user pick contacts from groups loaded by a background task, then returns the picks to
 * the caller as a result and closes. The "type" extra picks which list to load, and the "isms"
 * extra picks how the result is built. onCreate starts the load, and onUpdate receives the reply.
 * onUpdate keeps only members with order status 0 and then builds the expandable list's adapter.
 * The OK button reads the select-all box, groupLists and the adapter to fill the result intent, so
 * it only has data to return after a successful load.
 */
package com.ralsarex.mobile72.gsnew.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.activity.base.SchoolListActivity;
import com.ralsarex.mobile72.gsnew.data.BaseData;
import com.ralsarex.mobile72.gsnew.data.ContactGroup;
import com.ralsarex.mobile72.gsnew.data.ContactResult;
import com.ralsarex.mobile72.gsnew.data.ContactUser;
import com.ralsarex.mobile72.gsnew.data.adapter.ContactListAdapter;
import com.ralsarex.mobile72.gsnew.widget.PullToRefreshExpandableListView;

import java.util.ArrayList;
import java.util.List;

public class SelectContactActivity extends SchoolListActivity {

	private static final String TAG = "SelectContactActivity";

	private Context mContext;
	private PullToRefreshExpandableListView mEPListView;
	private ContactListAdapter mAdapter;
	private List<ContactGroup> groupLists;

	/**
	 * Static, so it outlives this instance; onDestroy clears it only while it still refers to this
	 * activity's own box.
	 */
	public static CheckBox mCheckBoxAll;// 全选checkBox
	private LinearLayout mAllLayout;

	private String typeExtra;
	/**
	 * Sent back as the "tels" extra; it stays empty unless the adapter exists and type is "1" or
	 * "2".
	 */
	private ArrayList<String> tels = new ArrayList<String>();
	private boolean isSms = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_contact);
		setTitle("选择联系人");
		mContext = this;
		initView();

		typeExtra = getIntent().getStringExtra("type");

		isSms = getIntent().getBooleanExtra("isms", false);
		Log.i(TAG, "isSms=" + isSms);
		setRightButton(R.string.ok, new View.OnClickListener() {
			// These are fields of the listener, not locals, so they keep their last values between
			// taps and stay empty if no adapter was ever built.
			private String dataNameString = "";
			private String recividString = "";

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				if (isSms) {
					if (mAdapter != null) {
						dataNameString = mAdapter.getDataNameString();
						recividString = mAdapter.getDataString();
					}
					intent.putExtra("result", dataNameString);
					intent.putExtra("recivid", recividString);
				} else {
					// With select-all ticked, every loaded group is returned by name and id
					// instead of the adapter's selection; e.g. groups A (id 1) and B (id 2) give
					// result "A,B" and recivid "1,2".
					if (mCheckBoxAll.isChecked()) {
						// 班级名
						StringBuilder clsNamesb = new StringBuilder();
						// 班级id
						StringBuilder clsIdsb = new StringBuilder();
						if (groupLists != null && groupLists.size() > 0) {
							// flag puts a comma before every entry but the first.
							boolean flag = false;
							for (int i = 0; i < groupLists.size(); i++) {
								if (flag) {
									clsNamesb.append(",");
									clsIdsb.append(",");
								} else {
									flag = true;
								}
								clsNamesb.append(groupLists.get(i).getGroup_name());
								clsIdsb.append(groupLists.get(i).getGroup_id() + "");
							}
						} else {
							Log.e(TAG, "cls no data!!!");
						}
						intent.putExtra("result", clsNamesb.toString());
						intent.putExtra("recivid", clsIdsb.toString());
						intent.putExtra("selectall", true);
					} else {
						if (mAdapter != null) {
							dataNameString = mAdapter.getDataNameString();
							recividString = mAdapter.getDataString();
						}
						intent.putExtra("result", dataNameString);
						intent.putExtra("recivid", recividString);
						intent.putExtra("selectall", false);
					}
				}
				// Type "2" returns the selected phone numbers and type "1" the selected ids; this
				// list is sent on both the SMS and the non-SMS paths.
				if (mAdapter != null && typeExtra.equals("2")) {
					tels = mAdapter.getSelectListTels();
				} else if (mAdapter != null && typeExtra.equals("1")) {
					tels = mAdapter.getSelectListIds();
				}
				intent.putStringArrayListExtra("tels", tels);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
		showProgressBar(true);
		// The reply arrives in onUpdate with code 425, which hides the progress bar shown above.
		getTaskManager().getSelectContactListTask(typeExtra);
	}

	@Override
	public void onUpdate(int what, BaseData data, boolean successed) {
		super.onUpdate(what, data, successed);
		// The progress bar is hidden after every update, whatever its code or outcome; a failed or
		// empty 425 reply leaves the select-all row hidden and no adapter set.
		if (what == 425) {
			if (successed) {
				ContactResult result = (ContactResult) data;
				Log.e(TAG, result.toString());
				if (result.getGroupList().size() > 0) {
					showAllLayout(true);
					groupLists = result.getGroupList();

					// 过滤班级成员，只显示正常的成员
					for (ContactGroup gpTmp : groupLists) {
						List<ContactUser> tmpUsList = gpTmp.getGroup_members();
						List<ContactUser> validUsList = new ArrayList<ContactUser>();
						for (int i = 0; i < tmpUsList.size(); i++) {
							ContactUser usTmp = tmpUsList.get(i);
							// Only members with order status 0 are kept; e.g. statuses 0, 1, 0
							// leave two members, and the group's count is set to 2 so the adapter
							// sees filtered counts.
							if (usTmp.getOrder_status() == 0) {
								validUsList.add(usTmp);
							}
						}
						gpTmp.setGroup_members(validUsList);
						gpTmp.setGroup_members_count(validUsList.size());
					}

					// A new adapter is built on each successful load over the same group objects
					// as groupLists, so the select-all loop's indexes match the adapter's groups.
					mAdapter = new ContactListAdapter(mContext, ContactListAdapter.ShowMode.All);
					mAdapter.setSmsContactGroups(groupLists);
					mEPListView.getRefreshableView().setAdapter(mAdapter);
				}
			}
		}
		showProgressBar(false);
	}

	private void initView() {
		mAllLayout = (LinearLayout) findViewById(R.id.all_layout);
		showAllLayout(false);

		mEPListView = (PullToRefreshExpandableListView) findViewById(R.id.base_pull_expandablelist);
		mEPListView.getRefreshableView().setGroupIndicator(null);
		// 设置分隔线
		mEPListView.getRefreshableView().setDivider(getResources().getDrawable(R.color.gray_light));
		mEPListView.getRefreshableView().setDividerHeight(1);

		mCheckBoxAll = (CheckBox) findViewById(R.id.all_checked_cb);
		// A tap, not the adapter's setChecked, applies the box's state to every group.
		mCheckBoxAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean isChecked = mCheckBoxAll.isChecked();
				if (isChecked) {
					for (int i = 0; i < groupLists.size(); i++) {
						mAdapter.selecteGroupContact(true, i);
					}
				} else {
					for (int i = 0; i < groupLists.size(); i++) {
						mAdapter.selecteGroupContact(false, i);
					}
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// This only clears the field if it still refers to this activity's box, so a box set by a
		// newer instance of this screen is left in place.
		if (mCheckBoxAll == findViewById(R.id.all_checked_cb)) {
			mCheckBoxAll = null;
		}
		super.onDestroy();
	}

	private void showAllLayout(boolean show) {
		mAllLayout.setVisibility(show ? View.VISIBLE : View.GONE);
	}
}
