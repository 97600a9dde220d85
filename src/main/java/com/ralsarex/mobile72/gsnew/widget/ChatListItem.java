package com.ralsarex.mobile72.gsnew.widget;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.SchoolApp;
import com.ralsarex.mobile72.gsnew.data.model.ThreadItem;
import com.ralsarex.mobile72.gsnew.utils.FaceUtils;
import com.ralsarex.mobile72.gsnew.utils.Utilities;

import java.util.Date;

/**
 * One row of the chat history (R.layout.chat_history_list_item, whose root is this view): the
 * buddy or group name, the last message, its time and the unread count of a row of the thread
 * table.
 */
public class ChatListItem extends LinearLayout {

	private TextView mNameView;
	private TextView mContentView;
	private TextView mDateView;
	private TextView mUnreadView;

	public ChatListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Called once for a new row, before the first bindView.
	 */
	public void init(Cursor cursor) {
		mNameView = (TextView) findViewById(R.id.buddy_name);
		mContentView = (TextView) findViewById(R.id.thread_text);
		mDateView = (TextView) findViewById(R.id.date);
		mUnreadView = (TextView) findViewById(R.id.unread_count);
	}

	/**
	 * Shows the thread at the cursor's position.
	 */
	public void bindView(Cursor cursor) {
		SchoolApp app = SchoolApp.getInstance();
		ThreadItem item = new ThreadItem(cursor, app.getDataSource(), app.getAccountManager().getAccount());
		mNameView.setText(item.getKeyword() != null ? item.getKeyword() : "未知用户");
		// message type: 1 text, 2 voice, 3 picture, 4 and 5 push
		switch (item.getMsgType()) {
		case 2:
			mContentView.setText(R.string.audio);
			break;
		case 3:
			mContentView.setText(R.string.pic);
			break;
		default:
			mContentView.setText(FaceUtils.replaceFace(getContext(), item.getMsgBody()));
			break;
		}
		mDateView.setText(Utilities.getRelativeDate(getContext(), new Date(item.getDateTime())));
		int unread = item.getUnreadcount();
		if (unread > 0) {
			mUnreadView.setText(unread > 99 ? "99+" : String.valueOf(unread));
			mUnreadView.setVisibility(View.VISIBLE);
		} else {
			mUnreadView.setVisibility(View.GONE);
		}
	}
}
