/*
 * Shows a progress dialog built from a CustomDialog and hands its inner Dialog to the fragment
 * framework. Subclasses override getTitle and getMessage to fill in the text, and override
 * onCancel() to react when the user cancels a cancelable dialog.
 */
package com.ralsarex.mobile72.gsnew.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.ralsarex.mobile72.gsnew.widget.CustomDialog;

public class ProgressDialogFragment extends SchoolDialogFragment {

    /**
     * Returning null leaves the title unset; getMessage works the same way for the progress text.
     */
    protected String getTitle() {
        return null;
    }

    protected String getMessage() {
        return null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        CustomDialog dialog = new CustomDialog(getBaseActivity());
        Dialog realDialog = dialog.getDialog();
        // Touching outside the dialog never cancels it.
        realDialog.setCanceledOnTouchOutside(false);

        if (isCancelable()) {
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    ProgressDialogFragment.this.onCancel();
                }
            });
        }

        String title = getTitle();
        String message = getMessage();

        if (title != null) {
            dialog.setTitle(title);
        }

        if (message != null) {
            dialog.setProgressMessage(message);
        }

        return realDialog;
    }

    protected void onCancel() {

    }

    /**
     * DialogFragment's own cancel callback, which forwards to the subclass hook only when the
     * fragment is cancelable.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (isCancelable()) {
            onCancel();
        }
    }
}
