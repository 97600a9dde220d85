/*
 * Shows the chat session list by placing ChatsFragment into the empty layout's container once, and
 * gives notifications an intent that opens this screen.
 */
package com.ralsarex.mobile72.gsnew.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.activity.base.SchoolActivity;
import com.ralsarex.mobile72.gsnew.fragment.main.ChatsFragment;

/**
 * 聊天会话列表，承载 ChatsFragment。聊天通知也打开这里。
 */
public class ChatsActivity extends SchoolActivity {

	/**
	 * A plain explicit intent; no extras or flags are set here.
	 */
	public static Intent getNotifyIntent(Context context) {
		return new Intent(context, ChatsActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_empty);
		// 重建时 FragmentManager 会自己恢复会话列表
		if (savedInstanceState == null) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.container, ChatsFragment.newInstance(), ChatsFragment.class.getName());
			ft.commit();
		}
	}
}
