/*
 * Loads the teachers and parents of one class into a flat checkable list and passes the chosen
 * people on to WriteRecommendSmsActivity. The class comes from the "classId" extra, or from the
 * account when that extra is empty. The reply arrives in onUpdate under code 410, which rebuilds
 * the adapter. The adapter keeps each member's selected flag and the select-all box in step. The
 * mSyncingAllCb flag stops the box's listener from reacting when the adapter sets the box from
 * code. The OK button reads the adapter's selection, so it does nothing useful until a load has
 * succeeded.
 */
package com.ralsarex.mobile72.gsnew.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.activity.base.SchoolListActivity;
import com.ralsarex.mobile72.gsnew.data.BaseData;
import com.ralsarex.mobile72.gsnew.data.LinkmanMemberList;
import com.ralsarex.mobile72.gsnew.data.LinkmanResult;
import com.ralsarex.mobile72.gsnew.data.adapter.ArrayAdapter;
import com.ralsarex.mobile72.gsnew.utils.StringUtil;
import com.ralsarex.mobile72.gsnew.utils.UIUtilities;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择短信联系人Activity
 * 
 */
public class SelectSmsContactActivity extends SchoolListActivity implements View.OnClickListener {
	private static String TAG = "SelectSmsContactActivity";
	private LinearLayout mCbLL;
	private CheckBox mAllCb;
	/**
	 * True while setSelectedList sets the select-all box from code, telling its listener to ignore
	 * that change.
	 */
	private boolean mSyncingAllCb;
	private ListView mListView;
	private Context mContext;
	private ContactAdapter mAdapter;
	private String classId;
	private List<LinkmanMemberList> lists = new ArrayList<LinkmanMemberList>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_sms_contact);
		mContext = this;
		setTitle("选择联系人");

		showProgressBar(true);
		setRightButton(R.string.ok, new View.OnClickListener() {
			private boolean flag;
			private StringBuilder builder;
			private ArrayList<String> telsList;

			@Override
			public void onClick(View v) {
				builder = new StringBuilder();
				if (mAdapter != null) {
					List<LinkmanMemberList> sm = mAdapter.getSelectedMembers();
					// With nothing selected, the user stays on this screen with a prompt.
					if (sm == null || sm.size() == 0) {
						UIUtilities.showToast(mContext, "请选择联系人");
						return;
					} else {
						telsList = new ArrayList<String>();
						for (int i = 0; i < sm.size(); i++) {
							Log.e(TAG, sm.get(i).getName());
							telsList.add(sm.get(i).getPhone());
							// flag puts a comma before every entry but the first.
							if (flag) {
								builder.append(",");
							} else {
								flag = true;
							}
							// Each entry is name(phone); e.g. members A with 111 and B with 222
							// give "A(111),B(222)", and tels holds 111 and 222 in the same order.
							builder.append(sm.get(i).getName() + "(" + sm.get(i).getPhone()
									+ ")");
						}
						Intent intent = new Intent(mContext,
								WriteRecommendSmsActivity.class);
						intent.putExtra("name", builder.toString());
						intent.putExtra("from", "contact");
						intent.putStringArrayListExtra("tels", telsList);
						startActivity(intent);
						// This screen closes once the compose screen starts, so going back does
						// not return here.
						finish();
					}
				} else {
					UIUtilities.showToast(mContext, "请选择联系人");
				}
			}
		});
		initView();
		if (getIntent() != null) {
			classId = getIntent().getStringExtra("classId");
		}
		// A missing or empty extra falls back to the account's own class id.
		if (StringUtil.isNullOrEmpty(classId)) {
			classId = getAccount().getClassId() + "";
		}
		getTaskManager().getLinkmanTask(classId);
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.sms_listView1);
		mListView.setEmptyView(findViewById(android.R.id.empty));
		mAllCb = (CheckBox) findViewById(R.id.sms_all_checked_cb);
		mAllCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Without this guard, deselecting one row while all were selected would uncheck
				// the box from code and run selecteAllContact(false), deselecting everyone.
				if (mSyncingAllCb) {
					return;
				}
				if (mAdapter == null) {
					Log.e(TAG, "mAdapter is null !!");
					return;
				}
				if (isChecked) {
					mAdapter.selecteAllContact(true);
				} else {
					mAdapter.selecteAllContact(false);
				}
			}
		});
	}

	@Override
	public void onUpdate(int what, BaseData data, boolean successed) {
		super.onUpdate(what, data, successed);
		if (what == 410) {
			if (successed) {
				// Each reply replaces the list, with teachers first and then parents when that
				// list is present.
				lists.clear();
				LinkmanResult result = (LinkmanResult) data;
				if (result.getTeacherList().size() > 0) {
					lists.addAll(result.getTeacherList());
				}
				if (result.getParentList() != null) {
					if (result.getParentList().size() > 0) {
						lists.addAll(result.getParentList());
					}
				}
				// The adapter fixes its size from lists here, so a new one is built for every
				// load.
				mAdapter = new ContactAdapter(mContext, lists);
				mListView.setAdapter(mAdapter);
			} else {
				onRequestFail(data);
			}
			showProgressBar(false);
		}
	}

	/**
	 * 联系人列表数据适配器
	 * 
	 */
	class ContactAdapter extends ArrayAdapter<LinkmanMemberList> {
		private List<LinkmanMemberList> members;
		private String dataString;
		private List<LinkmanMemberList> selectMembers = new ArrayList<LinkmanMemberList>();
		/**
		 * Member count taken at construction; select-all loops over it, and the box shows checked
		 * only when the selected count equals it.
		 */
		int size;
		boolean flag = false;
		private StringBuilder builder;

		public ContactAdapter(Context context, List<LinkmanMemberList> members) {
			super(context, android.R.layout.simple_list_item_1, members);
			this.members = members;
			size = members.size();
		}

		/**
		 * 全选或者全不选
		 * 
		 * @param b
		 */
		public void selecteAllContact(boolean b) {
			for (int i = 0; i < size; i++) {
				members.get(i).setSelected(b);
			}
			setSelectedList();
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.list_item_contact_child, null);
			}
			final LinkmanMemberList item = members.get(position);
			CheckBox ck = (CheckBox) convertView.findViewById(R.id.contact_child_cb);
			TextView nameView = (TextView) convertView.findViewById(R.id.contact_child_name_tv);
			nameView.setText(item.getName());
			ck.setChecked(item.isSelected());
			if (item.isSelected()) {
				ck.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_cb_checked));
			} else {
				ck.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_cb_normal));
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A row tap flips that member, then recomputes the selection and the
					// select-all box.
					if (item.isSelected()) {
						item.setSelected(false);
					} else {
						item.setSelected(true);
					}
					setSelectedList();
					notifyDataSetChanged();
				}
			});
			return convertView;
		}

		/**
		 * 
		 * 功能：设置选取的列表，并且设置全选按钮
		 * 
		 */
		public void setSelectedList() {
			// Rebuilt from the members' flags each time, so it always matches what the rows show.
			selectMembers.clear();
			for (int i = 0; i < members.size(); i++) {
				if (members.get(i).isSelected()) {
					selectMembers.add(members.get(i));
				}
			}
			// The select-all box is drawn as checked only when every member is selected. Its
			// checked state is kept in step with the background without running its listener.
			mSyncingAllCb = true;
			mAllCb.setChecked(selectMembers.size() == size);
			mSyncingAllCb = false;
			if (selectMembers.size() == size) {
				mAllCb.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_cb_checked));
			} else {
				mAllCb.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_cb_normal));
			}
		}

		/**
		 * Returns the adapter's own list, which the next call to this method or to setSelectedList
		 * clears and refills.
		 */
		public List<LinkmanMemberList> getSelectedMembers() {
			selectMembers.clear();
			for (int i = 0; i < members.size(); i++) {
				if (members.get(i).isSelected()) {
					selectMembers.add(members.get(i));
				}
			}
			return selectMembers;

		}

		public String getNameString() {
			return dataString;
		}

	}

	@Override
	public void onClick(View v) {
		v.getId();
	}
}
