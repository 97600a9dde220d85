/*
 * Reuses the homework sending screen for notices. It overrides only the title, the task started in
 * doSend and the result code 432 that onUpdate waits for; the contact type and SMS mode stay as
 * inherited.
 */
package com.ralsarex.mobile72.gsnew.activity;

import android.content.Context;
import android.content.Intent;

import com.ralsarex.mobile72.gsnew.R;

/**
 * 发通知，经 sendNoticeTask（432）发送；界面同发作业。
 */
public class SendNoticeActivity extends SendHomeWorkActivity {

	public static void launchActivity(Context context) {
		context.startActivity(new Intent(context, SendNoticeActivity.class));
	}

	@Override
	protected int getTitleRes() {
		return R.string.send_notice_title;
	}

	@Override
	protected void doSend(String userId, String recivid, String content, String classId) {
		getTaskManager().sendNoticeTask(userId, recivid, content, classId);
	}

	@Override
	protected boolean isSendResult(int what) {
		return what == 432;
	}
}
