/*
 * A list row that shows a member's avatar and name, and passes a caller-supplied click listener to
 * its add button. The child views are found only once inflation ends, so setData must be called
 * after onFinishInflate.
 */
package com.ralsarex.mobile72.gsnew.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.data.Member;
import com.ralsarex.mobile72.gsnew.utils.AvatarUrlUtils;
import com.ralsarex.mobile72.gsnew.utils.ImageUtils;

public class InviteMemberItem extends LinearLayout {

    private Context mContext;
    
    private ImageView mAvatarIv;
    
    private TextView mNameTv;
    
    private ImageButton mAddBtn;
    
    public InviteMemberItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The child views are looked up once, from the inflated layout, and cached in fields for
        // every later setData call.
        mAvatarIv = (ImageView)findViewById(R.id.item_invite_member_avatar_tv);
        mNameTv = (TextView)findViewById(R.id.item_invite_member_name_tv);
        mAddBtn = (ImageButton)findViewById(R.id.item_invite_member_add_imgbtn);
    }

    /**
     * The member must not be null, because its user id and name are read directly.
     */
    public void setData(final Member member, View.OnClickListener l) {
        // 设置头像
        String avatarUrl = AvatarUrlUtils.getMiddleAvatarUrl(member.getUserid());
        ImageUtils.displayAvatar(avatarUrl, mAvatarIv);
        
        // 设置昵称
        mNameTv.setText(member.getName());
        
        // Setting the listener replaces any earlier one, so a reused row does not keep the
        // previous member's handler.
        mAddBtn.setOnClickListener(l);
    }
}
