/*
 * Collects a title, a body and a private flag, and publishes them as a log entry with sendLog
 * under the account's user id. Both fields are trimmed and must be non-empty before the sending
 * dialog opens. The result with code 177 closes the dialog and finishes the screen on success. A
 * text watcher keeps a counter under the body showing how many of the 500 characters are left.
 */
package com.ralsarex.mobile72.gsnew.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.activity.base.SchoolActivity;
import com.ralsarex.mobile72.gsnew.data.BaseData;
import com.ralsarex.mobile72.gsnew.fragment.dialog.ProgressDialogFragment;
import com.ralsarex.mobile72.gsnew.task.network.SendLogTask;
import com.ralsarex.mobile72.gsnew.utils.UIUtilities;

/**
 * 写心情/日志：标题、内容（最多 500 字，下方显示还可输入的字数），可设为仅自己可见（flag 1，否则 0），经 sendLog（177）发表。
 */
public class WriteLogActivity extends SchoolActivity {

	private static final int CONTENT_MAX_LENGTH = 500;

	private EditText mTitleEdit;
	private EditText mContentEdit;
	private CheckBox mPrivateBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.log_write);
		setTitle(R.string.write_log);
		setRightButton(R.string.publish, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
		mTitleEdit = (EditText) findViewById(R.id.log_title);
		mContentEdit = (EditText) findViewById(R.id.log_content_edit);
		final TextView limitView = (TextView) findViewById(R.id.textView_limit_number);
		mContentEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Counts the raw text, spaces included, before any trimming; for example, 480
				// characters show 20. The watcher itself does not cap the length, so longer text
				// would show a negative count.
				limitView.setText(String.valueOf(CONTENT_MAX_LENGTH - s.length()));
			}
		});
		mPrivateBox = (CheckBox) findViewById(R.id.log_private);
	}

	private void send() {
		String title = mTitleEdit.getText().toString().trim();
		String content = mContentEdit.getText().toString().trim();
		// The title is checked first, so when both fields are empty the user sees the
		// missing-title message.
		if (TextUtils.isEmpty(title)) {
			UIUtilities.showToast(this, R.string.log_title_null);
			return;
		}
		if (TextUtils.isEmpty(content)) {
			UIUtilities.showToast(this, R.string.conent_null);
			return;
		}
		hideKeyboard(mContentEdit.getWindowToken());
		showDialog(SendingDialogFragment.class);
		// A ticked private box sends flag 1; an unticked one sends 0.
		getTaskManager().sendLog(String.valueOf(getAccount().getUserId()), title, content,
				mPrivateBox.isChecked() ? 1 : 0);
	}

	@Override
	public void onUpdate(int what, BaseData data, boolean successed) {
		if (what == 177) {
			dismissDialog(SendingDialogFragment.class);
			if (successed) {
				UIUtilities.showToast(this, R.string.publish_succeed);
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
			// Cancelling the dialog stops SendLogTask.
			mTaskManager.stopTask(SendLogTask.class);
		}
	}
}
