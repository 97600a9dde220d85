package com.ralsarex.mobile72.gsnew.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.activity.base.SchoolActivity;
import com.ralsarex.mobile72.gsnew.data.BaseData;
import com.ralsarex.mobile72.gsnew.fragment.dialog.ProgressDialogFragment;
import com.ralsarex.mobile72.gsnew.task.network.WriteDiscussTask;
import com.ralsarex.mobile72.gsnew.utils.UIUtilities;

/**
 * 发表讨论，或转发一条讨论（discussId 不为 0 时）。type：0 班级微博，1 个人微博。
 */
public class WriteDiscussActivity extends SchoolActivity {

	private static final String EXTRA_DISCUSS_ID = "discuss_id";
	private static final String EXTRA_CLASS_ID = "class_id";
	private static final String EXTRA_TYPE = "type";

	private long mForwardId;
	private long mClassId;
	private int mType;
	private EditText mContentEdit;

	public static Intent getIntent(Context context, long discussId, long classId, int type) {
		Intent intent = new Intent(context, WriteDiscussActivity.class);
		intent.putExtra(EXTRA_DISCUSS_ID, discussId);
		intent.putExtra(EXTRA_CLASS_ID, classId);
		intent.putExtra(EXTRA_TYPE, type);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.write_discuss);
		mForwardId = getIntent().getLongExtra(EXTRA_DISCUSS_ID, 0);
		mClassId = getIntent().getLongExtra(EXTRA_CLASS_ID, 0);
		mType = getIntent().getIntExtra(EXTRA_TYPE, 0);
		setTitle(mForwardId == 0 ? R.string.new_discuss : R.string.forward_discuss);
		setRightButton(R.string.publish, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
		mContentEdit = (EditText) findViewById(R.id.discuss_content);
	}

	private void send() {
		String content = mContentEdit.getText().toString().trim();
		// 转发时可以不写内容
		if (mForwardId == 0 && TextUtils.isEmpty(content)) {
			UIUtilities.showToast(this, R.string.conent_null);
			return;
		}
		hideKeyboard(mContentEdit.getWindowToken());
		showDialog(SendingDialogFragment.class);
		getTaskManager().writeDiscuss(content, mClassId, "", mForwardId, getAccount().getUserName(), mType,
				String.valueOf(getAccount().getUserId()));
	}

	@Override
	public void onUpdate(int what, BaseData data, boolean successed) {
		if (what == 45) {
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
			mTaskManager.stopTask(WriteDiscussTask.class);
		}
	}
}
