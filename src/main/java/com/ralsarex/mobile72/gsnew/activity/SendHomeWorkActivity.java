/*
 * Composes one message and sends it to receivers the user picks. Tapping the receivers line opens
 * SelectContactActivity, and tapping the template button opens SelectModeActivity. Their results
 * fill the receiver ids and the content box. The send button checks for a receiver and for
 * non-empty content, shows the shared loading dialog and calls doSend. onUpdate closes the dialog
 * only when isSendResult accepts the result code, and finishes the screen on success. Subclasses
 * override only getTitleRes, getContactType, isSms, doSend and isSendResult, so every variant
 * keeps the same screen flow.
 */
package com.ralsarex.mobile72.gsnew.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.activity.base.SchoolActivity;
import com.ralsarex.mobile72.gsnew.data.BaseData;
import com.ralsarex.mobile72.gsnew.utils.UIUtilities;

/**
 * 发作业：选接收人（SelectContactActivity）、写内容或选模板（SelectModeActivity），经 sendHomeworkTask（426）发送。
 * 发通知、发办公短信只是标题、联系人类型和发送接口不同，继承本类。
 */
public class SendHomeWorkActivity extends SchoolActivity {

	/**
	 * The two request codes keep the branches of onActivityResult apart, so they only need to
	 * differ from each other.
	 */
	private static final int REQUEST_CONTACT = 1;
	private static final int REQUEST_TEMPLATE = 2;

	private TextView mReceiversView;
	private EditText mContentEdit;
	/**
	 * After a contact pick, at most one of these two fields is non-empty: mClassIds when the pick
	 * was "select all", mRecivid otherwise. Both start empty, so send() refuses until something
	 * has been picked.
	 */
	private String mRecivid = "";
	private String mClassIds = "";

	public static void launchActivity(Context context) {
		context.startActivity(new Intent(context, SendHomeWorkActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_message);
		setTitle(getTitleRes());
		setRightButton(R.string.sms_send, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
		mReceiversView = (TextView) findViewById(R.id.send_receivers);
		mContentEdit = (EditText) findViewById(R.id.send_content);
		mReceiversView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SendHomeWorkActivity.this, SelectContactActivity.class);
				// Both extras come from the overridable hooks. Here they are contact type "2" with
				// SMS mode off; the office SMS subclass passes "1" with SMS mode on.
				intent.putExtra("type", getContactType());
				intent.putExtra("isms", isSms());
				startActivityForResult(intent, REQUEST_CONTACT);
			}
		});
		findViewById(R.id.send_template).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(SendHomeWorkActivity.this, SelectModeActivity.class),
						REQUEST_TEMPLATE);
			}
		});
	}

	protected int getTitleRes() {
		return R.string.send_homework_title;
	}

	/** SelectContactActivity 的联系人类型："2" 家校（各班的家长），"1" 本校教师。 */
	protected String getContactType() {
		return "2";
	}

	protected boolean isSms() {
		return false;
	}

	protected void doSend(String userId, String recivid, String content, String classId) {
		getTaskManager().sendHomeworkTask(userId, recivid, content, classId);
	}

	protected boolean isSendResult(int what) {
		return what == 426;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelling either picker returns here, so the current receivers and content stay
		// unchanged.
		if (resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		if (requestCode == REQUEST_CONTACT) {
			// 全选时 recivid 是所选班级的 id，发给这些班级的全体；否则是所选联系人的 id。
			// tels 是同一批人：类型 "1" 为其 id，类型 "2" 为其手机号，id 已能送达。
			boolean all = data.getBooleanExtra("selectall", false);
			// A missing recivid extra becomes "", so a pick without ids clears both receiver
			// fields and send() then reports that there is no receiver.
			String recivid = data.getStringExtra("recivid") == null ? "" : data.getStringExtra("recivid");
			mClassIds = all ? recivid : "";
			mRecivid = all ? "" : recivid;
			mReceiversView.setText(data.getStringExtra("result"));
		} else if (requestCode == REQUEST_TEMPLATE) {
			String template = data.getStringExtra("template");
			if (template != null) {
				mContentEdit.setText(template);
				// Places the cursor after the inserted template so the user can keep typing at the
				// end.
				mContentEdit.setSelection(template.length());
			}
		}
	}

	private void send() {
		String content = mContentEdit.getText().toString().trim();
		if (TextUtils.isEmpty(mRecivid) && TextUtils.isEmpty(mClassIds)) {
			UIUtilities.showToast(this, R.string.sms_no_receiver);
			return;
		}
		if (TextUtils.isEmpty(content)) {
			UIUtilities.showToast(this, R.string.conent_null);
			return;
		}
		hideKeyboard(mContentEdit.getWindowToken());
		// LoadingDialog is declared in SendSmsActivity, and cancelling it stops SendMsgAttTask.
		showDialog(SendSmsActivity.LoadingDialog.class);
		// When no whole classes were chosen, the account's own class id is sent as classId
		// alongside the picked contact ids. With "select all", the picked class ids go in classId
		// and recivid is "".
		doSend(String.valueOf(getAccount().getUserId()), mRecivid, content,
				mClassIds.length() > 0 ? mClassIds : String.valueOf(getAccount().getClassId()));
	}

	@Override
	public void onUpdate(int what, BaseData data, boolean successed) {
		super.onUpdate(what, data, successed);
		// Results with other codes also reach this method, so only the code accepted by
		// isSendResult closes the dialog and finishes the screen.
		if (isSendResult(what)) {
			dismissDialog(SendSmsActivity.LoadingDialog.class);
			if (successed) {
				UIUtilities.showToast(this, R.string.sms_send_succeed);
				finish();
			} else {
				onRequestFail(data);
			}
		}
	}
}
