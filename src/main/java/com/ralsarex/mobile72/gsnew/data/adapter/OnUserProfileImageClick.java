/*
 * A callback for a tap on a profile image that receives the tapped view and its user.
 */
package com.ralsarex.mobile72.gsnew.data.adapter;

import android.view.View;

import com.ralsarex.mobile72.gsnew.data.shequ.User;

public interface OnUserProfileImageClick{
	public void onClick(View view, User user);
}
