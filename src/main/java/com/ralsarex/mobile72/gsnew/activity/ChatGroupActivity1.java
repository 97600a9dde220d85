/*
 * Wraps one ChatContactGroupFragment in the empty layout's container and passes it the
 * reward_content extra, which may be null.
 */
package com.ralsarex.mobile72.gsnew.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.activity.base.SchoolActivity;
import com.ralsarex.mobile72.gsnew.fragment.main.ChatContactGroupFragment;

/**
 * 群聊列表，承载 ChatContactGroupFragment（标题栏、返回和创建群组都在该 fragment 里）。
 */
public class ChatGroupActivity1 extends SchoolActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_empty);
		// Added only on first creation: after recreation the FragmentManager restores the fragment
		// under its class-name tag, and replacing it again would throw away that restored state.
		if (savedInstanceState == null) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			// 转发时带着要转发的内容（reward_content），否则点击群组打开群聊
			ft.replace(R.id.container, ChatContactGroupFragment.newInstance(getIntent().getStringExtra("reward_content")),
					ChatContactGroupFragment.class.getName());
			ft.commit();
		}
	}
}
