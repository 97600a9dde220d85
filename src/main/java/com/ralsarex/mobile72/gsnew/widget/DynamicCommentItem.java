/*
 * Binds one DynamicComment to a list row. onFinishInflate looks up the avatar, name, content and
 * time child views, so setData must only be called after the view has been inflated from a layout
 * that contains those ids.
 */
package com.ralsarex.mobile72.gsnew.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.data.DynamicComment;
import com.ralsarex.mobile72.gsnew.utils.ImageUtils;

public class DynamicCommentItem extends LinearLayout {
	private ImageView mAvatarImageView;
	private TextView mUserNameTv;
	private TextView mContentTv;
	private TextView mDatetimeTv;

	private Context cxt;

	public DynamicCommentItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		cxt = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mAvatarImageView = (ImageView) findViewById(R.id.item_comment_avatar_img);
		mUserNameTv = (TextView) findViewById(R.id.item_comment_name_tv);
		mContentTv = (TextView) findViewById(R.id.item_comment_content_tv);
		mDatetimeTv = (TextView) findViewById(R.id.item_comment_time_tv);
	}

	/**
	 * Avatar loading is handed to ImageUtils; the three text views show the sender name, content
	 * and update time exactly as they come.
	 */
	public void setData(DynamicComment dc) {
		ImageUtils.displayAvatar(dc.getUser_avatar(), mAvatarImageView);
		mUserNameTv.setText(dc.getSender_name());
		mContentTv.setText(dc.getContent());
		mDatetimeTv.setText(dc.getUpdate_time());
		
	}
	
}
