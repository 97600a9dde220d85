/*
 * Shows a user's profile page. The avatar and name come from the launching intent first; then
 * GetIndividialInfoTask fetches the background, remark, disk info and up to three album thumbnails
 * from the server. The fetched IndividualInfo is kept because the call and SMS buttons later read
 * its phone number. Until it arrives, those buttons only show a toast. On one's own profile the
 * chat/call/SMS row is hidden and the net disk frame opens the user's own disk list; another
 * user's disk list opens only after the server has reported disk info.
 */
package com.ralsarex.mobile72.gsnew.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.activity.base.SchoolActivity;
import com.ralsarex.mobile72.gsnew.data.IndividualInfo;
import com.ralsarex.mobile72.gsnew.task.network.GetIndividialInfoTask;
import com.ralsarex.mobile72.gsnew.task.network.RequestUtils;
import com.ralsarex.mobile72.gsnew.utils.ImageUtils;
import com.ralsarex.mobile72.gsnew.utils.L;
import com.ralsarex.mobile72.gsnew.utils.UIUtilities;

public class IndividualCenterActivity extends SchoolActivity implements View.OnClickListener {
    private static final String USER_ID = "userid";
    private static final String USER_NAME = "username";
    private static final String USER_TYPE = "usertype";
    private static final String IS_SELF = "isself";

    /**
     * The profile id as passed in. It is kept as text for the avatar URL and the request, and is
     * also parsed into userId for comparisons with the signed-in account.
     */
    private String mUserid;

    private IndividualInfo info;
    private TextView diskInfoText;

    // header view
    private View interactLayout;
    private ImageView userBg;
    private View chat, call, sms;
    // netdisk
    private View netDiskFrame;
    private TextView remarkText;
    private ImageView avatarImage;
    private TextView userNameText;

    private View emptyAlbumView;
    private long userId;
    private int userType;
    /**
     * Set only when the server returns non-empty disk info; opening another user's net disk list
     * depends on it.
     */
    private boolean otherNetdiskSwitch = false;

    /**
     * userid must be a decimal number string, since onCreate parses it with Long.parseLong, which
     * throws otherwise.
     */
    public static Intent getIntent(Context from, String userid, String userName, int usertype) {
        Intent intent = new Intent(from, IndividualCenterActivity.class);
        intent.putExtra(USER_ID, userid);
        intent.putExtra(USER_NAME, userName);
        intent.putExtra(USER_TYPE, usertype);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.individual);
        setTitle("个人中心");

        Bundle extras = getIntent().getExtras();
        // Without extras there is no user to show, so the activity only finishes.
        if (extras == null) {
            L.e(this, "extras is null");
            finish();
        } else {
            mUserid = extras.getString(USER_ID);
            userId = Long.parseLong(mUserid);

            chat = findViewById(R.id.chat);
            call = findViewById(R.id.call);
            sms = findViewById(R.id.sms);

            // headerview
            netDiskFrame = findViewById(R.id.netdisk_frame);
            interactLayout = findViewById(R.id.interact_layout);

            remarkText = (TextView) findViewById(R.id.individual_remark_value);
            avatarImage = (ImageView) findViewById(R.id.individual_avatar);
            userNameText = (TextView) findViewById(R.id.individual_username);
            emptyAlbumView = findViewById(R.id.individual_empty_album);
            diskInfoText = (TextView) findViewById(R.id.individual_disk_value);
            userBg = (ImageView) findViewById(R.id.user_bg);

            netDiskFrame.setOnClickListener(netDiskListClickListener);

            userType = extras.getInt(USER_TYPE);
            // Fills the header from intent data right away, so the page is not blank while the
            // server request runs.
            updateInfo(extras.getString(USER_NAME), userType);

            // On one's own profile the interaction row is hidden and no listeners are attached.
            // For any other user, this activity handles all three clicks.
            if (userId == getAccount().getUserId()) {
                interactLayout.setVisibility(View.GONE);
            } else {
                chat.setOnClickListener(this);
                sms.setOnClickListener(this);
                call.setOnClickListener(this);
            }

            L.e("IndividualCenterActivity", mUserid + "     " + String.valueOf(3));
            // 获取后台数据
            GetIndividialInfoTask getIndividialInfoTask = new GetIndividialInfoTask(
                    RequestUtils.createGetIndividualParams(mUserid, String.valueOf(3))) {

                @Override
                protected void onFailed(Exception e) {
                    super.onFailed(e);
                    Toast.makeText(IndividualCenterActivity.this, "同步个人信息失败！", Toast.LENGTH_SHORT).show();
                }

                @Override
                protected void onSucceed(IndividualInfo info) {
                    super.onSucceed(info);
                    updateInfo(info);
                }

            };
            // Runs asynchronously. Failure only shows a toast and leaves the intent-based header
            // in place; success hands the data to updateInfo(IndividualInfo).
            getIndividialInfoTask.execute();
        }
    }

    /**
     * Builds the avatar URL from a fixed server path plus the user id and shows it styled by
     * userType. The name also fills the remark field until the server's remark arrives, and the
     * empty-album hint stays visible until album URLs are known.
     */
    private void updateInfo(String userName, int userType) {
        String avaterUrl = "http://203.0.113.37:8085/classSpace/upload/header/big/" + mUserid + ".jpg";
        ImageUtils.displayAvatar(avaterUrl, avatarImage, userType);

        if (!TextUtils.isEmpty(userName)) {
            userNameText.setText(userName);
        }

        if (!TextUtils.isEmpty(userName)) {
            remarkText.setText(userName);
        }

        emptyAlbumView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            /* chat */
            case R.id.chat:
                Intent intent = NewChatActivity.getIntent(this, Long.valueOf(mUserid));
                startActivity(intent);
                break;

            case R.id.call:
                // A number is usable only once server info has arrived and it is neither empty nor
                // the literal text "null". Otherwise a toast is shown instead of the dialer.
                if (info == null || TextUtils.isEmpty(info.getDn()) || "null".equals(info.getDn())) {
                    UIUtilities.showToast(this, R.string.no_phone_number);
                    break;
                }
                Uri uri = Uri.parse("tel:" + info.getDn());
                startActivity(new Intent(Intent.ACTION_DIAL, uri));
                break;

            case R.id.sms:
                // Same check as for calls. An SMSTO URI opens a messaging app addressed to that
                // number.
                if (info == null || TextUtils.isEmpty(info.getDn()) || "null".equals(info.getDn())) {
                    UIUtilities.showToast(this, R.string.no_phone_number);
                    break;
                }
                Uri uri1 = Uri.parse("smsto:" + info.getDn());
                startActivity(new Intent(Intent.ACTION_SENDTO, uri1));
                break;

        }
    }

    /**
     * Stores the info for the call and SMS buttons. Each field overwrites the intent-based header
     * only when it is non-empty, so missing data keeps what is already shown.
     */
    private void updateInfo(IndividualInfo info) {
        this.info = info;
        ImageView albumImage0, albumImage1, albumImage2;
        albumImage0 = (ImageView) findViewById(R.id.dynamic_image1);
        albumImage1 = (ImageView) findViewById(R.id.dynamic_image2);
        albumImage2 = (ImageView) findViewById(R.id.dynamic_image3);
        String bgPath = info.getUserBg();
        if (bgPath != null && !bgPath.equals("")) {
            ImageUtils.displayWebImage(bgPath, userBg);
        }
        if (!TextUtils.isEmpty(info.getUserAvatar())) {
            ImageUtils.displayAvatar(info.getUserAvatar(), avatarImage);
        }

        if (!TextUtils.isEmpty(info.getRemark())) {
            remarkText.setText(info.getRemark());
        }

        if (!TextUtils.isEmpty(info.getDiskInfo())) {
            diskInfoText.setText(info.getDiskInfo());
            otherNetdiskSwitch = true;
        }

        // A null URL array keeps the empty-album hint and leaves every thumbnail hidden.
        String[] albumUrls = info.getUrls();
        if (albumUrls == null) {
            emptyAlbumView.setVisibility(View.VISIBLE);
            return;
        }

        // 依次向下贯穿，显示前几张相册图片
        switch (Math.min(albumUrls.length, 3)) {
            // Cases fall through, so N URLs fill the first N slots. With 5 URLs, min gives 3 and
            // the slots get urls[2], urls[1] and urls[0]. With 2 URLs only the first two slots are
            // filled. Any count of at least one ends in case 1, which hides the empty hint.
            case 0:
                emptyAlbumView.setVisibility(View.VISIBLE);
                break;
            case 3:
                albumImage2.setVisibility(View.VISIBLE);
                ImageUtils.displayAlbum(albumUrls[2], albumImage2);
            case 2:
                albumImage1.setVisibility(View.VISIBLE);
                ImageUtils.displayAlbum(albumUrls[1], albumImage1);
            case 1:
                albumImage0.setVisibility(View.VISIBLE);
                ImageUtils.displayAlbum(albumUrls[0], albumImage0);
                emptyAlbumView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * The own profile always opens the own net disk list. Another user's list opens only after
     * updateInfo set otherNetdiskSwitch; otherwise the tap does nothing.
     */
    View.OnClickListener netDiskListClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (userId == getAccount().getUserId()) {
                startActivity(new Intent(IndividualCenterActivity.this, NetworkDiskListActivity.class));
            } else if (otherNetdiskSwitch) {
                startActivity(OthersNetdiskListActivity.getIntent(IndividualCenterActivity.this, userId, userType, 0));
            }

        }
    };

}
