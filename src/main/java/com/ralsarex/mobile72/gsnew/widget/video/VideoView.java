package com.ralsarex.mobile72.gsnew.widget.video;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import com.ralsarex.mobile72.gsnew.SchoolApp;

/**
 * The platform's VideoView that passes the video's title to its MediaController and plays the
 * video from the configured server (SchoolApp.resolveUrl).
 */
public class VideoView extends android.widget.VideoView {

	private MediaController mMediaController;
	private String mTitle;

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMediaController(MediaController controller) {
		super.setMediaController(controller);
		mMediaController = controller;
		mMediaController.setTitle(mTitle);
	}

	public void setTitle(String title) {
		mTitle = title;
		if (mMediaController != null) {
			mMediaController.setTitle(title);
		}
	}

	@Override
	public void setVideoURI(Uri uri) {
		super.setVideoURI(Uri.parse(SchoolApp.resolveUrl(uri.toString())));
	}
}
