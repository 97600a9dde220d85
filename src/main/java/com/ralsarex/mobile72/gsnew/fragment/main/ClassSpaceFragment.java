/*
 * Fills the main grid by the user's role: teachers get real-time chat and the address book,
 * parents only chat, and the clicked position picks which activity to start. Each row of TEACHER
 * and PARENT pairs a string resource with a drawable, and row order fixes the positions that
 * POS_CHAT and POS_CONTACTS refer to.
 */
package com.ralsarex.mobile72.gsnew.fragment.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.activity.ChatsActivity;
import com.ralsarex.mobile72.gsnew.activity.ContactsActivity;

import java.util.List;

/**
 * 班级空间
 * 
 */
public class ClassSpaceFragment extends MainBaseFragment {
    private static final int POS_CHAT = 0;
    private static final int POS_CONTACTS = 1;
    private static final int[][] TEACHER = { { R.string.real_time_chat, R.drawable.ic_chat },
            { R.string.address_book, R.drawable.ic_contacts }, };
    private static final int[][] PARENT = { { R.string.real_time_chat, R.drawable.ic_chat }, };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Stays null when the user is neither teacher nor parent, and null is then what loadItems
        // receives.
        List<MainGridItem> itemList = null;
        if (isTeacher()) {
            itemList = toList(TEACHER);
        } else if (isParent()) {
            itemList = toList(PARENT);
        }
        getAdapter().loadItems(itemList);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions follow row order, so the parent grid can only produce POS_CHAT.
        switch (position) {
        case POS_CHAT:
            startActivity(new Intent(getSchoolActivity(), ChatsActivity.class));
            break;
        case POS_CONTACTS:
            startActivity(new Intent(getSchoolActivity(), ContactsActivity.class));
            break;
        }
    }
}
