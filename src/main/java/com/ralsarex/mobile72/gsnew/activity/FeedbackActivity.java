/*
 * Sends the feedback text the user typed to the server. The title-bar submit button calls submit,
 * which rejects blank text and starts a FeedbackTask unless one is already running. The submitting
 * flag, shared with the task callbacks, blocks repeat taps. Success clears the field and closes
 * the screen; failure shows a message and allows another try.
 */
package com.ralsarex.mobile72.gsnew.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.activity.base.SchoolActivity;
import com.ralsarex.mobile72.gsnew.task.network.FeedbackTask;
import com.ralsarex.mobile72.gsnew.utils.UIUtilities;

/**
 *  意见反馈模块
 * 
 */
public class FeedbackActivity extends SchoolActivity {
    private EditText feedbackEditText;
    /**
     * Set to true when a request starts and cleared only on failure. It is never reset on success,
     * because the activity finishes.
     */
    private boolean submitting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_layout);
        setTitle(R.string.suggestion);

        setRightButton(R.string.submit, submitClickListener);
        feedbackEditText = (EditText) findViewById(R.id.feedback_edittext);
        feedbackEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView exampleView, int actionId, KeyEvent event) {
                boolean handled = false;
                // IME_NULL is reported for the enter key. Both it and the done action only hide
                // the keyboard; neither submits.
                if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE) {
                    // hide virtual keyboard
                    hideKeyboard(feedbackEditText.getWindowToken());
                    handled = true;
                }
                return handled;
            }
        });
    }

    private View.OnClickListener submitClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            submit();
        }
    };

    private void submit() {
        String content = feedbackEditText.getEditableText().toString();
        // The text is trimmed only for this check: text made only of spaces is rejected, but the
        // untrimmed text is what gets sent.
        if (TextUtils.isEmpty(content.trim())) {
            UIUtilities.showToast(this, R.string.conent_null);
        } else if (!submitting) {
            // A tap on submit starts a task only when none is in progress.
            submitting = true;
            FeedbackTask feedbackTask = new FeedbackTask(content) {
                @Override
                protected void onFailed(Exception e) {
                    super.onFailed(e);
                    // Clearing the flag on failure is what lets the user submit again.
                    submitting = false;
                    UIUtilities.showToast(FeedbackActivity.this, R.string.submit_failed);
                }

                @Override
                protected void onSucceed(com.ralsarex.mobile72.gsnew.data.Result result) {
                    super.onSucceed(result);
                    UIUtilities.showToast(FeedbackActivity.this, R.string.submit_success);
                    feedbackEditText.setText("");
                    finish();
                }
            };
            feedbackTask.execute();
        }
    }
}
