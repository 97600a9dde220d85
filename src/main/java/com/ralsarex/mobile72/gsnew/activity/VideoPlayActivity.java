/*
 * Plays one remote video whose server-relative path and title come in as the extras set by
 * getIntent. onCreate finishes at once when the extras or the path are missing. Otherwise it
 * rewrites the path into an absolute mp4 URL on a fixed host and starts it in the VideoView with a
 * MediaController. A playback error shows a toast and closes the screen.
 */
package com.ralsarex.mobile72.gsnew.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralsarex.mobile72.gsnew.Consts;
import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.activity.base.BaseActivity;
import com.ralsarex.mobile72.gsnew.utils.L;
import com.ralsarex.mobile72.gsnew.widget.video.MediaController;
import com.ralsarex.mobile72.gsnew.widget.video.VideoView;

public class VideoPlayActivity extends BaseActivity implements Consts {

    private static final String VIDEO_URL = "videourl";

    private static final String VIDEO_TITLE = "videotitle";

    private static final String VIDEO_TYPE = "mp4";

    private VideoView mVideoView;

    private String video_url;

    private String video_title;

    /**
     * These keys must match the ones onCreate reads.
     */
    public static Intent getIntent(Context from, String videourl, String videotitle) {
        Intent intent = new Intent(from, VideoPlayActivity.class);
        intent.putExtra(VIDEO_URL, videourl);
        intent.putExtra(VIDEO_TITLE, videotitle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            L.e(this, "extras is null");
            finish();
            return;
        }
        video_url = extras.getString(VIDEO_URL); //  /video/01100.flv
        video_title = extras.getString(VIDEO_TITLE);

        // Checked before setContentView, so a missing path finishes without inflating any layout.
        if (TextUtils.isEmpty(video_url)) {
            L.e(this, "video_url is null");
            finish();
            return;
        }

        setContentView(R.layout.videoplay);

        // Only the video directory segment and the .flv suffix are changed. For example,
        // /video/flvdemo.flv becomes /mp4/flvdemo.mp4.
        video_url = "http://203.0.113.10:4885/xyt" + video_url.replaceAll("(^|/)video/", "$1" + VIDEO_TYPE + "/").replaceFirst("\\.flv$", "." + VIDEO_TYPE); //  /mp4/01100.mp4

        mVideoView = (VideoView) findViewById(R.id.videoview);
        mVideoView.setMediaController(new MediaController(this));
        // On any player error this shows a toast, closes the activity, and returns true to report
        // the error as handled.
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Toast.makeText(VideoPlayActivity.this, R.string.videoview_error_text_invalid_progressive_playback, Toast.LENGTH_SHORT).show();
                finish();
                return true;
            }
        });
        // Playback starts as soon as the URI is set.
        mVideoView.setTitle(video_title);
        mVideoView.setVideoURI(Uri.parse(video_url));
        mVideoView.start();
    }

}
