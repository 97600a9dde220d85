/*
 * Shows one post, with its forwarded post if there is one, and opens the post's comment list.
 * setupViews draws the Discuss passed in the intent at once. If the network is up, doGetDetail
 * asks for a fresh copy, and the tag-41 reply in onUpdate replaces mDiscuss and draws the screen
 * again through setupViews. The post id and type given to getIntent are passed on unchanged to the
 * comments and write screens, and any detail fetch still running is stopped in onDestroy.
 */
package com.ralsarex.mobile72.gsnew.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.activity.base.SchoolActivity;
import com.ralsarex.mobile72.gsnew.activity.utils.AvatarUtil;
import com.ralsarex.mobile72.gsnew.data.BaseData;
import com.ralsarex.mobile72.gsnew.data.Discuss;
import com.ralsarex.mobile72.gsnew.task.network.GetDiscussDetailTask;
import com.ralsarex.mobile72.gsnew.utils.DateUtils;
import com.ralsarex.mobile72.gsnew.utils.FaceUtils;
import com.ralsarex.mobile72.gsnew.utils.ImageUtils;
import com.ralsarex.mobile72.gsnew.utils.L;

public class DiscussDetailActivity extends SchoolActivity {

    private static final String EXTRAS_DISSCUSS = "extras_discuss";
    private static final String EXTRAS_DISSCUSS_ID = "extras_discuss_id";
    private static final String EXTRAS_AVATAR_INDEX = "extras_avatar_index";
    /**
     * "weibo_type" is the same key that DiscussAreaActivity reads and DiscussCommentsActivity
     * writes.
     */
    private static final String WEIBOTYPE = "weibo_type";

    private View mProgressBar;
    private View mDiscussView;
    private ImageView mAvatarView;
    private TextView mNameView;
    private TextView mDateView;
    private TextView mContentView;
    private ImageView mContentImage;

    private View mForwardView;
    private TextView mForwardNameView;
    private TextView mForwardDateView;
    private TextView mForwardContentView;
    private ImageView mForwardContentImage;

    private Button mForwardBtn;
    private Button mCommentBtn;
    private TextView mSourceView;

    /**
     * Starts as the intent's copy, which may be null, and is replaced by the network result in
     * onSucced.
     */
    private Discuss mDiscuss;

    private long mDiscussId;
    /**
     * Index into AvatarUtil.discussavatars. It is 0 when the caller used the getIntent overload
     * that has no avatar index.
     */
    private int avatarindex;
    private int Weibo_Type = -1;

    public static Intent getIntent(Context from, Discuss discuss, long discussId,int weibo_type) {
        Intent i = new Intent(from, DiscussDetailActivity.class);
        i.putExtra(EXTRAS_DISSCUSS, discuss);
        i.putExtra(EXTRAS_DISSCUSS_ID, discussId);
        i.putExtra(WEIBOTYPE, weibo_type);//1 为个人微博，0为班级微博
        return i;
    }

    public static Intent getIntent(Context from, Discuss discuss, long discussId, int avatarindex,int weibo_type) {
        Intent i = new Intent(from, DiscussDetailActivity.class);
        i.putExtra(EXTRAS_DISSCUSS, discuss);
        i.putExtra(EXTRAS_DISSCUSS_ID, discussId);
        i.putExtra(EXTRAS_AVATAR_INDEX, avatarindex);
        i.putExtra(WEIBOTYPE, weibo_type);//1 为个人微博，0为班级微博
        return i;
    }

    /**
     * These lookups search only inside the given parent, so the forwarded-post fields are found
     * within mForwardView.
     */
    private TextView textView(View parent, int id) {
        return (TextView)parent.findViewById(id);
    }

    private ImageView imageView(View parent, int id) {
        return (ImageView)parent.findViewById(id);
    }

    private TextView textView(int id) {
        return (TextView)findViewById(id);
    }

    private ImageView imageView(int id) {
        return (ImageView)findViewById(id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discuss_detail);
        setTitle(R.string.discuss_detail);
        Bundle extras = getIntent().getExtras();
        // finish() does not end onCreate, so the else branch holds all setup. Without extras,
        // nothing is wired and nothing is requested.
        if (extras == null) {
            L.e(this, "extras is null");
            finish();
        } else {
            mDiscuss = (Discuss)extras.getSerializable(EXTRAS_DISSCUSS);
            mDiscussId = extras.getLong(EXTRAS_DISSCUSS_ID);
            Weibo_Type = extras.getInt(WEIBOTYPE);//1 为个人微博，0为班级微博
            mProgressBar = findViewById(R.id.progress_container);
            mDiscussView = findViewById(R.id.discuss_layout);
            mAvatarView = imageView(R.id.avatar_image);
            mNameView = textView(R.id.name_text);
            mDateView = textView(R.id.date_text);
            mContentView = textView(R.id.content_text);
            mContentImage = imageView(R.id.content_image);

            mForwardView = findViewById(R.id.forward_discuss_layout);
            mForwardNameView = textView(mForwardView, R.id.forward_name_text);
            mForwardDateView = textView(mForwardView, R.id.forward_date_text);
            mForwardContentView = textView(mForwardView, R.id.forward_content_text);
            mForwardContentImage = imageView(mForwardView, R.id.forward_content_image);

            mForwardBtn = (Button)findViewById(R.id.forward_btn);
            mCommentBtn = (Button)findViewById(R.id.comment_btn);
            mSourceView = textView(R.id.source_text);

            mForwardBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendToForwardActivity();
                }
            });
            mCommentBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendToCommentsActivity();
                }
            });
            // Draws the intent's copy before any network call, so with no network the screen still
            // shows what was passed in. When mDiscuss is null, setupViews leaves the layout as it
            // is.
            setupViews();

            if (isNetworkAvailable()) {
                doGetDetail();
            }
            avatarindex = extras.getInt(EXTRAS_AVATAR_INDEX, 0);
            // Applied after setupViews has called ImageUtils.displayAvatar on the same view.
            // onSucced draws the screen again through setupViews without setting this resource
            // again. An index outside the array throws ArrayIndexOutOfBoundsException.
            mAvatarView.setImageResource(AvatarUtil.discussavatars[avatarindex]);
        }
    }

    private void setupViews() {
        if (mDiscuss != null) {
            mProgressBar.setVisibility(View.GONE);
            mDiscussView.setVisibility(View.VISIBLE);

            ImageUtils.displayAvatar(mDiscuss.getAvatarUrl(), mAvatarView);
            mNameView.setText(mDiscuss.getUserName());
            mDateView.setText(DateUtils.getRelativeDate(mDiscuss.getCreatedAt()));
            mContentView.setText(FaceUtils.replaceFace(this, mDiscuss.getContent()));
            // An image is shown only when its URL is not empty. The URL is held in a final local,
            // so each click listener opens the image that was current when the screen was set up.
            final String imageUrl = mDiscuss.getImageUrl();
            if (!TextUtils.isEmpty(imageUrl)) {
                mContentImage.setVisibility(View.VISIBLE);
                ImageUtils.displayWebImage(mDiscuss.getImageUrl(), mContentImage);
                mContentImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewBigImage(imageUrl);
                    }
                });
            }
            Discuss forwardDiscuss = mDiscuss.getForwardedDiscuss();
            // getForwardedDiscuss() is used without a null check. An id of 0 means there is no
            // forwarded post to show, and the forwarded block keeps its layout state.
            if (forwardDiscuss.getId() != 0) {
                mForwardView.setVisibility(View.VISIBLE);
                mForwardNameView.setText(forwardDiscuss.getUserName());
                mForwardDateView.setText(DateUtils.getRelativeDate(forwardDiscuss.getCreatedAt()));
                mForwardContentView.setText(FaceUtils.replaceFace(this, forwardDiscuss.getContent()));
                final String imageUrl2 = forwardDiscuss.getImageUrl();
                if (!TextUtils.isEmpty(imageUrl2)) {
                    mForwardContentImage.setVisibility(View.VISIBLE);
                    ImageUtils.displayWebImage(forwardDiscuss.getImageUrl(), mForwardContentImage);
                    mForwardContentImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewBigImage(imageUrl2);
                        }
                    });
                }
            }
            mSourceView.setText(mDiscuss.getSource());
            mForwardBtn.setText(getString(R.string.forward_format, mDiscuss.getForwardCount()));
            mCommentBtn.setText(getString(R.string.comment_format, mDiscuss.getCommentCount()));
            // Both counts are written into the button labels, but the forward button is then
            // hidden, so of the two buttons only the comment button is visible.
            mForwardBtn.setVisibility(View.GONE);

        }
    }

    private void viewBigImage(String url) {
        startActivity(BigImageActivity.getViewIntent(DiscussDetailActivity.this, Uri.parse(url)));
    }

    private void sendToForwardActivity() {
        // Passes this post's id in the position where DiscussAreaActivity passes 0 to start a new
        // post.
        startActivity(WriteDiscussActivity.getIntent(this, mDiscussId, getAccount().getClassId(),Weibo_Type));
    }

    private void sendToCommentsActivity() {
        // Uses mDiscussId from the intent rather than mDiscuss.getId(), so it works even when no
        // Discuss object was passed.
        startActivity(DiscussCommentsActivity.getIntent(this, mDiscussId,Weibo_Type));
    }

    private void doGetDetail() {
        getTaskManager().getDiscussDetail(mDiscussId,Weibo_Type);
    }

    @Override
    public void onUpdate(int what, BaseData data, boolean successed) {
        // Only tag 41 is handled; this method ignores any other tag.
        if (what == 41) {
            Log.d("DiscussDetail","GET_DISCUSS_DETAIL_RESULT");
            if (!successed) {
                onRequestFail(data);
            } else {
                onSucced(data);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any pending detail fetch, by task class, when the screen is destroyed.
        getTaskManager().stopTask(GetDiscussDetailTask.class);
    }

    private void onSucced(BaseData data) {
        // The network copy replaces the intent's copy, including the forwarded post, and
        // setupViews draws everything again from it.
        mDiscuss = (Discuss)data;
        setupViews();
    }
}
