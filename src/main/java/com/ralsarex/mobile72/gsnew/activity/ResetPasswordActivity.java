/*
 * Lets a user reset a password in two server round trips: a verification code is requested for the
 * typed username, then the code, the new password typed twice and a user type taken from the radio
 * button are submitted. Both requests go through getTaskManager(), and their replies come back
 * through onUpdate. onUpdate tells the replies apart by the what value, closes the matching
 * progress dialog and routes to a success or failure handler. After a code is sent, a
 * Handler-driven countdown keeps the code button disabled, and a successful reset closes the
 * activity.
 */
package com.ralsarex.mobile72.gsnew.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.activity.base.DecorTitleActivity;
import com.ralsarex.mobile72.gsnew.data.BaseData;
import com.ralsarex.mobile72.gsnew.data.RemoteErrorData;
import com.ralsarex.mobile72.gsnew.fragment.dialog.ProgressDialogFragment;
import com.ralsarex.mobile72.gsnew.skin.SkinManager;
import com.ralsarex.mobile72.gsnew.task.network.ResetPasswordTask;
import com.ralsarex.mobile72.gsnew.utils.UIUtilities;
import com.ralsarex.mobile72.gsnew.widget.CustomDialog;

public class ResetPasswordActivity extends DecorTitleActivity {

	/**
	 * Seconds the verification-code button stays disabled after a code is sent; delayedEnableBtn
	 * loads this into mTime.
	 */
	private static final int DISABLE_TIME = 30;

	private EditText mUsernameEdit;
	private EditText mVCodeEdit;
	private EditText mFirstPwdEdit;
	private EditText mSecondPwdEdit;
	private Button mGetVCodeBtn;
	private RadioButton mTeacherRadio;
	
	private View.OnClickListener mOkClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			submit();
		}
	};

	private View.OnClickListener mGetVCodeClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			doGetVCode();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reset_password);
		SkinManager.SetBackground(this, R.id.ll_splash);

		setTitle(R.string.reset_password);
		setRightButton(R.string.ok, mOkClickListener);

		mUsernameEdit = (EditText) findViewById(R.id.input_username);
		mGetVCodeBtn = (Button) findViewById(R.id.get_verification_code_btn);
		mGetVCodeBtn.setOnClickListener(mGetVCodeClickListener);
		mVCodeEdit = (EditText) findViewById(R.id.input_varification_code);
		mFirstPwdEdit = (EditText) findViewById(R.id.input_new_password);
		mSecondPwdEdit = (EditText) findViewById(R.id.input_conform_new_password);
		mTeacherRadio = (RadioButton) findViewById(R.id.radio_teacher);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops a pending countdown tick so the runnable does not touch the button of a destroyed
		// activity.
		mHander.removeCallbacks(mDelayedBtnEnable);
	}

	private void doGetVCode() {

		final String username = mUsernameEdit.getEditableText().toString();

		// An empty username is rejected locally with a toast, and no request is made.
		if (TextUtils.isEmpty(username)) {
			UIUtilities.showToast(this, R.string.username_null);
		} else {
			// The loading dialog opens before the request and is dismissed in onUpdate when the
			// reply with what 12 arrives.
			showDialog(LoadingDialogFragment.class);
			getTaskManager().getVCode(username);
		}
	}

	@Override
	public void onUpdate(int what, BaseData data, boolean successed) {
		// Only what 12 (code request) and 13 (reset) are handled, each paired with the dialog that
		// was shown when its request started; other values are ignored.
		if (what == 12) {
			dismissDialog(LoadingDialogFragment.class);
			if (successed) {
				onGetVCodeSucced(data);
			} else {
				onGetVCodeFail(data);
			}
		} else if (what == 13) {
			dismissDialog(SubmitingDialogFragment.class);
			if (successed) {
				onResetPassowrdSucced(data);
			} else {
				onResetPasswordFail(data);
			}
		}
	}

	private void onGetVCodeSucced(BaseData data) {

		// The countdown starts only on success, so a failed request leaves the button usable for a
		// retry.
		delayedEnableBtn();

		new CustomDialog(this).setTitle(R.string.notice).setMessage(R.string.get_vcode_succed_notice)
				.setPositiveButton(R.string.ok, null).show();

	}

	private void onGetVCodeFail(BaseData data) {
		onRequestFail(data);
	}

	public static class LoadingDialogFragment extends ProgressDialogFragment {
		@Override
		protected String getMessage() {
			return getString(R.string.geting_vcode);
		}

		@Override
		protected void onCancel() {
			// Cancelling the code request stops every task of the manager, not one task class.
			mTaskManager.stopAll();
		}
	}

	/**
	 * Seconds left in the countdown; only mDelayedBtnEnable reads and decrements it, on the main
	 * thread.
	 */
	private int mTime;

	private Handler mHander = new Handler();
	private Runnable mDelayedBtnEnable = new Runnable() {

		@Override
		public void run() {

			// Each tick shows the current value, decrements it and reschedules itself one second
			// later. Starting from 30, the label shows 30, 29 ... 1, and the tick at 0 restores
			// the original text and re-enables the button, about 30 seconds after the code was
			// sent.
			if (mTime == 0) {
				mGetVCodeBtn.setEnabled(true);
				mGetVCodeBtn.setText(R.string.get_varification_code);
			} else {
				mGetVCodeBtn.setText(getString(R.string.get_vocde_delayed_format, String.valueOf(mTime--)));
				mHander.postDelayed(this, 1000);
			}

		}
	};

	private void delayedEnableBtn() {
		mGetVCodeBtn.setEnabled(false);
		mTime = DISABLE_TIME;
		// The first tick is posted without delay, so the label switches to the countdown at once.
		mHander.post(mDelayedBtnEnable);
	}

	private void submit() {

		// Checks run in order: username, code, both passwords, then equality. The first failure
		// shows its toast and returns without sending a request.
		String username = mUsernameEdit.getEditableText().toString();

		if (TextUtils.isEmpty(username)) {
			UIUtilities.showToast(this, R.string.username_null);
			return;
		}

		String authCode = mVCodeEdit.getEditableText().toString();
		if (TextUtils.isEmpty(authCode)) {
			UIUtilities.showToast(this, R.string.vcode_null);
			return;
		}

		String firstPwd = mFirstPwdEdit.getEditableText().toString();
		String secondPwd = mSecondPwdEdit.getEditableText().toString();

		if (TextUtils.isEmpty(firstPwd) || TextUtils.isEmpty(secondPwd)) {
			UIUtilities.showToast(this, R.string.password_null);
			return;
		}

		// Both non-empty passwords must be equal.
		if (!firstPwd.equals(secondPwd)) {
			UIUtilities.showToast(this, R.string.password_not_equal);
			return;
		}

		int userType;
		// The request carries 1 when the teacher radio is checked and 3 otherwise.
		if (mTeacherRadio.isChecked()) {
			userType = 1;
		} else {
			userType = 3;
		}

		showDialog(SubmitingDialogFragment.class);
		getTaskManager().resetPassword(username, userType, authCode, firstPwd);
	}

	public static class SubmitingDialogFragment extends ProgressDialogFragment {
		@Override
		protected String getMessage() {
			return getString(R.string.submiting);
		}

		@Override
		protected void onCancel() {
			// Cancelling here stops only the reset task.
			mTaskManager.stopTask(ResetPasswordTask.class);
		}
	}

	private void onResetPassowrdSucced(BaseData data) {
		UIUtilities.showToast(this, R.string.reset_password_succed);
		// Closes this screen once the server has accepted the new password.
		finish();
	}

	private void onResetPasswordFail(BaseData data) {
		// Failure data is cast to RemoteErrorData. Its exception message is shown when present,
		// and a generic failure string otherwise.
		RemoteErrorData result = (RemoteErrorData) data;

		Exception exception = result.getException();
		if (exception != null) {
			UIUtilities.showToast(this, exception.getMessage());
		} else {
			UIUtilities.showToast(this, R.string.reset_password_fail);
		}
	}

}
