/*
 * Hosts a ChatContactFragment inside an empty layout and passes it a piece of content to forward.
 * getIntent stores that content under the extra reward_content, which onCreate reads back, using
 * an empty string when the intent has no extras. The fragment is added only on a fresh start, and
 * getChatContactFragment reuses one already registered under the class-name tag.
 */
package com.ralsarex.mobile72.gsnew.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.activity.base.SchoolActivity;
import com.ralsarex.mobile72.gsnew.fragment.main.ChatContactFragment;

public class ChatContactActivity extends SchoolActivity{


    /**
     * Content read from the launch intent; empty when there are no extras, and null if extras
     * exist without the key.
     */
    private String mForwardContent;


    /**
     * This extra key must match the one read in onCreate.
     */
    public static Intent getIntent(Context from, String content) {
        Intent intent = new Intent(from, ChatContactActivity.class);
        intent.putExtra("reward_content", content);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mForwardContent = bundle.getString("reward_content");
        }else {
            mForwardContent = "";
        }
        // On recreation the FragmentManager restores the fragment itself, so adding it again would
        // stack a second copy.
        if (savedInstanceState == null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.container, getChatContactFragment(), ChatContactFragment.class.getName());
            ft.commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * Looks the fragment up by the class-name tag used in the transaction; a new instance takes
     * mForwardContent, so onCreate must set that field first.
     */
    private ChatContactFragment getChatContactFragment() {
        ChatContactFragment chatContactFragment = (ChatContactFragment) getSupportFragmentManager()
                .findFragmentByTag(ChatContactFragment.class.getName());
        if (chatContactFragment == null) {
        	chatContactFragment = ChatContactFragment.newInstance(mForwardContent);
        }
        return chatContactFragment;
    }
}
