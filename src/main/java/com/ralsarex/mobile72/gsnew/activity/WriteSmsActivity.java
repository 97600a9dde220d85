/*
 * Writes and sends one SMS of type mSmsType, either to a fixed receiver given by the intent or to
 * receivers ticked in an expandable contact list. In list mode, getSmsContact loads the groups
 * (result 11) and mChecked gets one boolean array per group. Every member tick, group tick or
 * select-all calls onReceiversChanged, which rebuilds the group ids, the person ids and the shown
 * names from mChecked. send checks for receivers and content and then calls sendSms; result 10
 * closes the sending dialog and finishes the screen on success. A template picked in TempActivity
 * replaces the content.
 */
package com.ralsarex.mobile72.gsnew.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.activity.base.SchoolActivity;
import com.ralsarex.mobile72.gsnew.data.BaseData;
import com.ralsarex.mobile72.gsnew.data.ListSmsContact;
import com.ralsarex.mobile72.gsnew.data.SmsContact;
import com.ralsarex.mobile72.gsnew.data.SmsContactGroup;
import com.ralsarex.mobile72.gsnew.fragment.dialog.ProgressDialogFragment;
import com.ralsarex.mobile72.gsnew.task.network.SendSmsTask;
import com.ralsarex.mobile72.gsnew.utils.UIUtilities;

import java.util.ArrayList;
import java.util.List;

/**
 * 写短信（家校：10 作业、2 通知、4 成绩、3 评语、8 联系老师；校务：1）。
 * 发给某人时接收人已定（getSendSomeone）；新短信由用户在各分组里逐个勾选接收人（可全选分组或全部），
 * 整组选中的按分组（recivclassid）发，其余按人（recivid）发。
 * 可从模板（TempActivity）选取内容，经 sendSms（10）发送。
 */
public class WriteSmsActivity extends SchoolActivity {

	/** TempActivity 把选中的模板内容放在这个 extra 里返回。 */
	public static final String BACKCONTENT = "back_content";

	private static final String EXTRA_SMS_TYPE = "sms_type";
	private static final String EXTRA_CONTENT = "content";
	private static final String EXTRA_RECEIVER_ID = "receiver_id";
	private static final String EXTRA_RECEIVER_NAME = "receiver_name";
	private static final int REQUEST_TEMPLATE = 1;

	private int mSmsType;
	/**
	 * Holds the fixed receiver id, or the comma-joined member ids of groups that are only partly
	 * ticked. mReceiverClassIds holds the comma-joined ids of fully ticked groups. If both are
	 * empty, sending is blocked.
	 */
	private String mReceiverIds = "";
	private String mReceiverClassIds = "";
	private TextView mReceiversView;
	private EditText mContentEdit;
	/**
	 * Null until the contact list arrives; the receivers click uses null to mean "not loaded yet".
	 */
	private List<SmsContactGroup> mGroups;
	/** 各分组里每个成员是否选中，与 mGroups 对应。 */
	private List<boolean[]> mChecked = new ArrayList<boolean[]>();
	private CheckBox mChooseAll;
	private ContactAdapter mContactAdapter;

	public static Intent getNewSmsIntent(Context context, int smsType, String content) {
		Intent intent = new Intent(context, WriteSmsActivity.class);
		intent.putExtra(EXTRA_SMS_TYPE, smsType);
		intent.putExtra(EXTRA_CONTENT, content);
		return intent;
	}

	public static Intent getSendSomeone(Context context, int smsType, String receiverId, String receiverName) {
		Intent intent = new Intent(context, WriteSmsActivity.class);
		intent.putExtra(EXTRA_SMS_TYPE, smsType);
		intent.putExtra(EXTRA_RECEIVER_ID, receiverId);
		intent.putExtra(EXTRA_RECEIVER_NAME, receiverName);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.write_sms);
		// Without the extra, the type defaults to 2 and the title is the notice title.
		mSmsType = getIntent().getIntExtra(EXTRA_SMS_TYPE, 2);
		setTitle(getTypeTitle());
		setRightButton(R.string.sms_send, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
		mReceiversView = (TextView) findViewById(R.id.sms_receivers);
		mContentEdit = (EditText) findViewById(R.id.sms_content);
		String content = getIntent().getStringExtra(EXTRA_CONTENT);
		if (content != null) {
			mContentEdit.setText(content);
		}
		mChooseAll = (CheckBox) findViewById(R.id.sms_choose_all_contact);
		ExpandableListView contactList = (ExpandableListView) findViewById(R.id.sms_contact_list);
		String receiverId = getIntent().getStringExtra(EXTRA_RECEIVER_ID);
		// In fixed-receiver mode the id goes straight into mReceiverIds and the list is hidden.
		// mContactAdapter stays null, so onReceiversChanged must not run in this mode.
		if (receiverId != null) {
			mReceiverIds = receiverId;
			mReceiversView.setText(getIntent().getStringExtra(EXTRA_RECEIVER_NAME));
			mChooseAll.setVisibility(View.GONE);
			contactList.setVisibility(View.GONE);
		} else {
			mContactAdapter = new ContactAdapter();
			contactList.setAdapter(mContactAdapter);
			mChooseAll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					for (boolean[] checked : mChecked) {
						// Sets every member of every group to the state of the select-all box,
						// then recomputes the receivers.
						java.util.Arrays.fill(checked, mChooseAll.isChecked());
					}
					onReceiversChanged();
				}
			});
			// 通讯录没取到时点接收人再取
			mReceiversView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mGroups == null) {
						chooseReceivers();
					}
				}
			});
			// The contacts are requested at once; tapping the receivers line asks again only while
			// mGroups is still null, for example after a failed load.
			chooseReceivers();
		}
		findViewById(R.id.sms_template).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(WriteSmsActivity.this, TempActivity.class), REQUEST_TEMPLATE);
			}
		});
	}

	private String getTypeTitle() {
		switch (mSmsType) {
		case 1:
			return getString(R.string.sms_type_job);
		case 3:
			return getString(R.string.student_comment);
		case 4:
			return getString(R.string.exam_scores);
		case 8:
			// 家校互动：家长联系老师，老师回复家长
			return getString(isParent() ? R.string.contact_teacher : R.string.reply);
		case 10:
			return getString(R.string.homework);
		default:
			// Type 2 and any type not listed above get the notice title.
			return getString(R.string.notice);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_TEMPLATE && resultCode == RESULT_OK && data != null) {
			String content = data.getStringExtra(BACKCONTENT);
			if (content != null) {
				mContentEdit.setText(content);
				mContentEdit.setSelection(content.length());
			}
		}
	}

	/**
	 * 接收分组：校务短信取工作通讯录（1），其他取家校通讯录（2）。
	 */
	private void chooseReceivers() {
		showDialog(LoadingDialogFragment.class);
		// Type 1 asks for contact list 1; every other type asks for contact list 2.
		getTaskManager().getSmsContact(mSmsType == 1 ? 1 : 2, 0, 0);
	}

	/**
	 * 勾选变了：重算接收的分组和人，显示已选的人。
	 */
	private void onReceiversChanged() {
		StringBuilder classIds = new StringBuilder();
		StringBuilder ids = new StringBuilder();
		List<String> names = new ArrayList<String>();
		// all starts true only when there are groups, and any group that is not fully ticked
		// clears it. The select-all box therefore ends ticked only when every group is fully
		// ticked.
		boolean all = !mChecked.isEmpty();
		for (int i = 0; i < mChecked.size(); i++) {
			boolean[] checked = mChecked.get(i);
			List<SmsContact> members = mGroups.get(i).getContact();
			int count = 0;
			for (int j = 0; j < checked.length; j++) {
				if (checked[j]) {
					count++;
					// Names are deduplicated, so a name ticked in two groups is shown once; ids
					// are not deduplicated.
					if (!names.contains(members.get(j).getName())) {
						names.add(members.get(j).getName());
					}
				}
			}
			// For example, a group of 3 with all 3 ticked adds only its group id, while 2 of 3
			// ticked adds those two member ids. A group with no members never counts as fully
			// ticked and adds nothing.
			if (count > 0 && count == checked.length) {
				classIds.append(classIds.length() > 0 ? "," : "").append(mGroups.get(i).getId());
			} else {
				all = false;
				for (int j = 0; j < checked.length; j++) {
					if (checked[j]) {
						ids.append(ids.length() > 0 ? "," : "").append(members.get(j).getId());
					}
				}
			}
		}
		mReceiverClassIds = classIds.toString();
		mReceiverIds = ids.toString();
		// The names are joined with a full-width comma, in group and member order.
		mReceiversView.setText(TextUtils.join("，", names));
		mChooseAll.setChecked(all);
		// Rebinding refreshes the group checkboxes and the "ticked/total" counts.
		mContactAdapter.notifyDataSetChanged();
	}

	private class ContactAdapter extends BaseExpandableListAdapter {
		@Override
		public int getGroupCount() {
			// Reports 0 groups while mGroups is null, so the other getters are never reached
			// before the contacts arrive.
			return mGroups == null ? 0 : mGroups.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return mGroups.get(groupPosition).getContact().size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return mGroups.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return mGroups.get(groupPosition).getContact().get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.sms_contact_group_item, parent, false);
			}
			// The listener below captures this group's array and fills it in place, so mChecked
			// changes directly.
			final boolean[] checked = mChecked.get(groupPosition);
			int count = 0;
			for (boolean c : checked) {
				count += c ? 1 : 0;
			}
			CheckBox box = (CheckBox) convertView.findViewById(R.id.check_box);
			box.setText(mGroups.get(groupPosition).getName());
			// The group box shows ticked only when every member is ticked; a partly ticked group
			// shows unticked, with its count, such as 2/5, next to it.
			box.setChecked(count > 0 && count == checked.length);
			// The listener is set again on each bind because group views are recycled.
			box.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					java.util.Arrays.fill(checked, ((CheckBox) v).isChecked());
					onReceiversChanged();
				}
			});
			((TextView) convertView.findViewById(R.id.choose_number)).setText(count + "/" + checked.length);
			return convertView;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.sms_contact_item, parent, false);
			}
			SmsContact contact = mGroups.get(groupPosition).getContact().get(childPosition);
			((TextView) convertView.findViewById(R.id.contact_name)).setText(contact.getName());
			((TextView) convertView.findViewById(R.id.contact_order_desc)).setText(contact.getOrderDes());
			((CheckBox) convertView.findViewById(R.id.check_box))
					.setChecked(mChecked.get(groupPosition)[childPosition]);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean[] checked = mChecked.get(groupPosition);
					// Flips one member's tick, then recomputes, which rebinds the list so the
					// checkbox shows the new state.
					checked[childPosition] = !checked[childPosition];
					onReceiversChanged();
				}
			});
			return convertView;
		}
	}

	private void send() {
		String content = mContentEdit.getText().toString().trim();
		// Receivers are checked before content, so with neither the user sees the no-receiver
		// message.
		if (TextUtils.isEmpty(mReceiverIds) && TextUtils.isEmpty(mReceiverClassIds)) {
			UIUtilities.showToast(this, R.string.sms_no_receiver);
			return;
		}
		if (TextUtils.isEmpty(content)) {
			UIUtilities.showToast(this, R.string.conent_null);
			return;
		}
		hideKeyboard(mContentEdit.getWindowToken());
		showDialog(SendingDialogFragment.class);
		// 立即发送（sendMode 0，不定时）
		getTaskManager().sendSms(mSmsType, getAccount().getUserId(), 0, mReceiverIds, mReceiverClassIds, 0L,
				"", content);
	}

	@Override
	public void onUpdate(int what, BaseData data, boolean successed) {
		if (what == 11) {
			dismissDialog(LoadingDialogFragment.class);
			if (successed && data instanceof ListSmsContact) {
				mGroups = ((ListSmsContact) data).getSmsContact();
				// A null group list is treated as empty, so mChecked, the adapter and the expand
				// loop all still work.
				if (mGroups == null) {
					mGroups = new ArrayList<SmsContactGroup>();
				}
				if (mGroups.isEmpty()) {
					UIUtilities.showToast(this, R.string.sms_no_receiver);
				}
				// mChecked is rebuilt in group order, so index i matches mGroups index i. New
				// arrays start all false, so every member begins unticked.
				mChecked.clear();
				for (SmsContactGroup group : mGroups) {
					mChecked.add(new boolean[group.getContact().size()]);
				}
				mContactAdapter.notifyDataSetChanged();
				ExpandableListView contactList = (ExpandableListView) findViewById(R.id.sms_contact_list);
				for (int i = 0; i < mGroups.size(); i++) {
					// Every group is expanded so its members are visible without tapping.
					contactList.expandGroup(i);
				}
			} else if (!successed) {
				onRequestFail(data);
			}
		} else if (what == 10) {
			// The sending dialog closes whether or not the send succeeded.
			dismissDialog(SendingDialogFragment.class);
			if (successed) {
				UIUtilities.showToast(this, R.string.sms_send_succeed);
				finish();
			} else {
				onRequestFail(data);
			}
		}
	}

	public static class SendingDialogFragment extends ProgressDialogFragment {
		@Override
		protected String getMessage() {
			return getString(R.string.sending);
		}

		@Override
		protected void onCancel() {
			mTaskManager.stopTask(SendSmsTask.class);
		}
	}

	public static class LoadingDialogFragment extends ProgressDialogFragment {
		@Override
		protected String getMessage() {
			return getString(R.string.sms_loading_receivers);
		}
	}
}
