/*
 * Collects the old password and a new one typed twice, checks them locally, and sends both through
 * SchoolApp.encrypt to the task manager's updatePassword. A progress dialog fragment is shown
 * before the request and dismissed in onUpdate when the result arrives. A success closes the
 * screen with a toast; a failure hands the data to onRequestFail. Cancelling the dialog stops
 * UpdatePasswordTask.
 */
package com.ralsarex.mobile72.gsnew.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.SchoolApp;
import com.ralsarex.mobile72.gsnew.activity.base.SchoolActivity;
import com.ralsarex.mobile72.gsnew.data.BaseData;
import com.ralsarex.mobile72.gsnew.fragment.dialog.ProgressDialogFragment;
import com.ralsarex.mobile72.gsnew.task.network.UpdatePasswordTask;
import com.ralsarex.mobile72.gsnew.utils.UIUtilities;

public class ChangePasswordActivity extends SchoolActivity{

    private EditText mOldPwdEdit;
    private EditText mFirstPwdEdit;
    private EditText mSecondPwdEdit;
    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.change_password);
        setTitle(R.string.change_password);
        setRightButton(R.string.ok, mOkClickListener);
        mOldPwdEdit = (EditText) findViewById(R.id.input_old_pwd);
        mFirstPwdEdit = (EditText) findViewById(R.id.input_first_pwd);
        mSecondPwdEdit = (EditText) findViewById(R.id.input_second_pwd);
        // The done or unspecified IME action on the last field hides the keyboard and consumes the
        // event; it does not submit.
        mSecondPwdEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED
                        || actionId == EditorInfo.IME_ACTION_DONE) {
                    hideKeyboard(mSecondPwdEdit.getWindowToken());
                    return true;
                }
                return false;
            }
        });
    }


    private View.OnClickListener mOkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            submit();
        }
    };

    /**
     * Checks run in order and stop at the first failure: empty old password, then either new field
     * empty, then a mismatch. Example: new fields abc and abd pass the empty checks and fail on
     * equals.
     */
    private void submit() {
        String oldPwd = mOldPwdEdit.getEditableText().toString();
        if(TextUtils.isEmpty(oldPwd)) {
            UIUtilities.showToast(this, R.string.old_password_null);
            return;
        }

        String firstPwd = mFirstPwdEdit.getEditableText().toString();
        String secondPwd = mSecondPwdEdit.getEditableText().toString();
        if(TextUtils.isEmpty(firstPwd)
                || TextUtils.isEmpty(secondPwd)) {
            UIUtilities.showToast(this, R.string.password_null);
            return;
        }
        if(!firstPwd.equals(secondPwd)) {
            UIUtilities.showToast(this, R.string.password_not_equal);
            return;
        }
        // Shown before the request is made; onUpdate dismisses it when the result comes back.
        showDialog(SubmitingDialgFragment.class);

        try {
            // Both passwords are encrypted before the call; the new one comes from the first
            // field, which equals the second by this point.
            getTaskManager().updatePassword(SchoolApp.getInstance().encrypt(oldPwd), SchoolApp.getInstance().encrypt(firstPwd));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpdate(int what, BaseData data, boolean successed) {
        switch (what) {
            // Only callbacks with what equal to 14 are acted on; any other value is ignored.
            case 14:{
                dismissDialog(SubmitingDialgFragment.class);
                if(successed) {
                    onSucced();
                }else{
                    onRequestFail(data);
                }
            }
        }
    }

    public static void launchAcitivty(android.content.Context context) {
        context.startActivity(new android.content.Intent(context, ChangePasswordActivity.class));
    }

    private void onSucced() {
        Toast.makeText(this,"修改密码成功",Toast.LENGTH_SHORT).show();
        finish();
    }

    public static class SubmitingDialgFragment extends ProgressDialogFragment {
        @Override
        protected String getMessage() {
            return getString(R.string.submiting);
        }
        @Override
        protected void onCancel() {
            // Cancelling the dialog stops the running UpdatePasswordTask through the task manager.
            mTaskManager.stopTask(UpdatePasswordTask.class);
        }
    }
}
