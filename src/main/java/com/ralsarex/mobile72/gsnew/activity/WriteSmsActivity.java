package com.ralsarex.mobile72.gsnew.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.activity.base.SchoolActivity;
import com.ralsarex.mobile72.gsnew.data.BaseData;
import com.ralsarex.mobile72.gsnew.data.ListSmsContact;
import com.ralsarex.mobile72.gsnew.data.SmsContactGroup;
import com.ralsarex.mobile72.gsnew.fragment.dialog.ProgressDialogFragment;
import com.ralsarex.mobile72.gsnew.task.network.SendSmsTask;
import com.ralsarex.mobile72.gsnew.utils.UIUtilities;

import java.util.ArrayList;
import java.util.List;

/**
 * 写短信（家校：10 作业、2 通知、4 成绩、3 评语、8 联系老师；校务：1）。
 * 发给某人时接收人已定（getSendSomeone）；新短信由用户选择接收的班级/分组。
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
	private String mReceiverIds = "";
	private String mReceiverClassIds = "";
	private TextView mReceiversView;
	private EditText mContentEdit;
	private List<SmsContactGroup> mGroups;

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
		String receiverId = getIntent().getStringExtra(EXTRA_RECEIVER_ID);
		if (receiverId != null) {
			mReceiverIds = receiverId;
			mReceiversView.setText(getIntent().getStringExtra(EXTRA_RECEIVER_NAME));
		} else {
			mReceiversView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					chooseReceivers();
				}
			});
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
			return getString(R.string.contact_teacher);
		case 10:
			return getString(R.string.homework);
		default:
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
	 * 接收分组：校务短信取工作通讯录（1），其他取家校通讯录（2）。取到后弹出多选。
	 */
	private void chooseReceivers() {
		if (mGroups != null) {
			showGroupChoice();
		} else {
			showDialog(LoadingDialogFragment.class);
			getTaskManager().getSmsContact(mSmsType == 1 ? 1 : 2, 0, 0);
		}
	}

	private void showGroupChoice() {
		if (mGroups.isEmpty()) {
			UIUtilities.showToast(this, R.string.sms_no_receiver);
			return;
		}
		final String[] names = new String[mGroups.size()];
		final boolean[] checked = new boolean[mGroups.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = mGroups.get(i).getName();
			checked[i] = ("," + mReceiverClassIds + ",").contains("," + mGroups.get(i).getId() + ",");
		}
		new android.app.AlertDialog.Builder(this).setTitle(R.string.sms_choose_receiver)
				.setMultiChoiceItems(names, checked, new DialogInterface.OnMultiChoiceClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which, boolean isChecked) {
						checked[which] = isChecked;
					}
				}).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						StringBuilder ids = new StringBuilder();
						StringBuilder shown = new StringBuilder();
						for (int i = 0; i < names.length; i++) {
							if (checked[i]) {
								if (ids.length() > 0) {
									ids.append(",");
									shown.append("，");
								}
								ids.append(mGroups.get(i).getId());
								shown.append(names[i]);
							}
						}
						mReceiverClassIds = ids.toString();
						mReceiversView.setText(shown.toString());
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}

	private void send() {
		String content = mContentEdit.getText().toString().trim();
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
				if (mGroups == null) {
					mGroups = new ArrayList<SmsContactGroup>();
				}
				showGroupChoice();
			} else if (!successed) {
				onRequestFail(data);
			}
		} else if (what == 10) {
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
