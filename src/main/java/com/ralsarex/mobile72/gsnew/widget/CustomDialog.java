package com.ralsarex.mobile72.gsnew.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsarex.mobile72.gsnew.R;

/**
 * The app's dialog: title, message, a custom view, a single-choice list or a progress message,
 * and up to two buttons, set builder-style and shown by show(). The setters may be called again
 * on a shown or reused dialog.
 * <p>
 * A button dismisses the dialog, as a dialog's button does; one with a listener first calls it (with
 * this dialog's Dialog and BUTTON_POSITIVE / BUTTON_NEGATIVE).
 */
public class CustomDialog {

	private Context mContext;
	private Dialog mDialog;
	private TextView mTitleView;
	private TextView mMessageView;
	private View mProgressLayout;
	private TextView mProgressMessageView;
	private ListView mListView;
	private ViewGroup mCustomContainer;
	private View mButtonBar;
	private Button mPositiveButton;
	private Button mNegativeButton;

	public CustomDialog(Context context) {
		this(context, false);
	}

	/**
	 * @param systemAlert true when shown from a service: the window becomes a system alert, so it
	 *            can appear without an activity.
	 */
	public CustomDialog(Context context, boolean systemAlert) {
		mContext = context;
		mDialog = new Dialog(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.widget_custom_dialog);
		if (systemAlert) {
			mDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		}
		mTitleView = (TextView) mDialog.findViewById(R.id.widget_dialog_title);
		mMessageView = (TextView) mDialog.findViewById(R.id.widget_dialog_message);
		mProgressLayout = mDialog.findViewById(R.id.widget_dialog_progress);
		mProgressMessageView = (TextView) mDialog.findViewById(R.id.widget_dialog_progress_message);
		mListView = (ListView) mDialog.findViewById(R.id.widget_dialog_list);
		mCustomContainer = (ViewGroup) mDialog.findViewById(R.id.widget_dialog_custom);
		mButtonBar = mDialog.findViewById(R.id.widget_dialog_buttons);
		mPositiveButton = (Button) mDialog.findViewById(R.id.widget_dialog_positive);
		mNegativeButton = (Button) mDialog.findViewById(R.id.widget_dialog_negative);
	}

	public Dialog getDialog() {
		return mDialog;
	}

	public Window getWindow() {
		return mDialog.getWindow();
	}

	/**
	 * Finds a view of the dialog, including the custom view.
	 */
	public View findViewById(int id) {
		return mDialog.findViewById(id);
	}

	public CustomDialog setTitle(int titleId) {
		return setTitle(mContext.getString(titleId));
	}

	public CustomDialog setTitle(String title) {
		mTitleView.setText(title);
		mTitleView.setVisibility(View.VISIBLE);
		return this;
	}

	public CustomDialog setMessage(int messageId) {
		return setMessage(mContext.getString(messageId));
	}

	public CustomDialog setMessage(String message) {
		mMessageView.setText(message);
		mMessageView.setVisibility(View.VISIBLE);
		return this;
	}

	/**
	 * Shows a spinner with the message (a dialog that waits for a request).
	 */
	public CustomDialog setProgressMessage(String message) {
		mProgressMessageView.setText(message);
		mProgressLayout.setVisibility(View.VISIBLE);
		return this;
	}

	/**
	 * Puts the layout into the dialog's body; its views are found with findViewById.
	 */
	public CustomDialog setCustomView(int layoutId) {
		mCustomContainer.removeAllViews();
		LayoutInflater.from(mContext).inflate(layoutId, mCustomContainer, true);
		mCustomContainer.setVisibility(View.VISIBLE);
		return this;
	}

	/**
	 * A list of the array's items with one checked (checkedItem, or none if -1); the choice is
	 * read back with getSingleChoicePosition(). The listener, if any, is called on every tap.
	 */
	public CustomDialog setSingleChoiceItems(int itemsId, int checkedItem,
			final DialogInterface.OnClickListener listener) {
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(mContext,
				android.R.layout.simple_list_item_single_choice, mContext.getResources().getTextArray(itemsId));
		mListView.setAdapter(adapter);
		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		if (checkedItem >= 0) {
			mListView.setItemChecked(checkedItem, true);
		}
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listener != null) {
					listener.onClick(mDialog, position);
				}
			}
		});
		mListView.setVisibility(View.VISIBLE);
		return this;
	}

	/**
	 * The checked position of the single-choice list, -1 if none.
	 */
	public int getSingleChoicePosition() {
		return mListView.getCheckedItemPosition();
	}

	public CustomDialog setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
		return setPositiveButton(mContext.getString(textId), listener);
	}

	public CustomDialog setPositiveButton(String text, DialogInterface.OnClickListener listener) {
		setButton(mPositiveButton, text, listener, DialogInterface.BUTTON_POSITIVE);
		return this;
	}

	public CustomDialog setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
		return setNegativeButton(mContext.getString(textId), listener);
	}

	public CustomDialog setNegativeButton(String text, DialogInterface.OnClickListener listener) {
		setButton(mNegativeButton, text, listener, DialogInterface.BUTTON_NEGATIVE);
		return this;
	}

	private void setButton(Button button, String text, final DialogInterface.OnClickListener listener,
			final int which) {
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		mButtonBar.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(mDialog, which);
				}
				mDialog.dismiss();
			}
		});
	}

	public CustomDialog setCancelable(boolean cancelable) {
		mDialog.setCancelable(cancelable);
		return this;
	}

	public CustomDialog setCanceledOnTouchOutside(boolean cancel) {
		mDialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public CustomDialog setOnCancelListener(DialogInterface.OnCancelListener listener) {
		mDialog.setOnCancelListener(listener);
		return this;
	}

	public void show() {
		mDialog.show();
	}

	public void dismiss() {
		mDialog.dismiss();
	}
}
