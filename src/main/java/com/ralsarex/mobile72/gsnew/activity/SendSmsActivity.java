/*
 * Reuses the homework sending screen for office SMS. It asks the contact picker for type "1" in
 * SMS mode, sends through sendSMSTask and waits for result code 429. It also declares
 * LoadingDialog, which SendHomeWorkActivity shows while any of the three variants is sending.
 */
package com.ralsarex.mobile72.gsnew.activity;

import android.content.Context;
import android.content.Intent;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.fragment.dialog.ProgressDialogFragment;
import com.ralsarex.mobile72.gsnew.task.network.SendMsgAttTask;

/**
 * 发办公短信：接收人为本校教师（联系人类型 "1"，短信模式），经 sendSMSTask（429）发送；界面同发作业。
 */
public class SendSmsActivity extends SendHomeWorkActivity {

	public static void launchActivity(Context context) {
		context.startActivity(new Intent(context, SendSmsActivity.class));
	}

	@Override
	protected int getTitleRes() {
		return R.string.send_sms_title;
	}

	@Override
	protected String getContactType() {
		return "1";
	}

	@Override
	protected boolean isSms() {
		return true;
	}

	@Override
	protected void doSend(String userId, String recivid, String content, String classId) {
		getTaskManager().sendSMSTask(userId, recivid, content, classId);
	}

	@Override
	protected boolean isSendResult(int what) {
		return what == 429;
	}

	/**
	 * 发送、加载时的等待框，发作业/通知/短信和其他页面共用。
	 */
	public static class LoadingDialog extends ProgressDialogFragment {
		@Override
		protected String getMessage() {
			return getString(R.string.please_wait);
		}

		/**
		 * 取消对话框时停止正在发送的任务。
		 */
		@Override
		protected void onCancel() {
			// Stops SendMsgAttTask by class, whichever screen showed the dialog.
			mTaskManager.stopTask(SendMsgAttTask.class);
		}
	}
}
