/*
 * Offers ways to recommend the app to others: a QR code fetched from the server, and two rows that
 * open SMS screens. `onCreate` reads the class id, shows progress and requests the QR code. The
 * result arrives in `onUpdate` as code 451 and either loads the image URL or reports the failure.
 * The class row opens `SelectSmsContactActivity` with the class id, and the other row opens
 * `WriteRecommendSmsActivity` marked "other".
 */
package com.ralsarex.mobile72.gsnew.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.activity.base.SchoolActivity;
import com.ralsarex.mobile72.gsnew.data.BaseData;
import com.ralsarex.mobile72.gsnew.data.QRcodeResult;
import com.ralsarex.mobile72.gsnew.utils.ImageUtils;

/**
 * 推荐给朋友
 */
public class RecommendActivity extends SchoolActivity implements View.OnClickListener {
	
	/**
	 * Kept as a string, as `launchActivity` writes it; null when the extra is absent.
	 */
	private String classId;
	
	private Context mContext;
	
	private LinearLayout mRecommentClassLL;
	
	private LinearLayout mRecommentOtherLL;
	
	private ImageView mQRcodeIv;
	
	private View mProgressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend);
		if (getIntent() != null) {
			classId = getIntent().getStringExtra("classId");
		}
		mContext = this;
		setTitle("推荐给朋友");
		initView();
		showProgressBar(true);
		// `initView` runs first because `showProgressBar` uses the progress view it looks up.
		getTaskManager().getQRcodeTask();
	}
	
	public static void launchActivity(Context cxt, long clsId) {
		Intent it = new Intent(cxt, RecommendActivity.class);
		// The id is stored as a string because `onCreate` reads it with `getStringExtra`.
		it.putExtra("classId", clsId + "");
		cxt.startActivity(it);
	}

	private void initView() {
		mRecommentClassLL = (LinearLayout) findViewById(R.id.recommend_class_ll);
		mRecommentOtherLL = (LinearLayout) findViewById(R.id.recommend_other_ll);
		mQRcodeIv = (ImageView) findViewById(R.id.qrcode_imageView1);
		mProgressBar = findViewById(R.id.progress_container);
		mRecommentClassLL.setOnClickListener(this);
		mRecommentOtherLL.setOnClickListener(this);
	}

	@Override
	public void onUpdate(int what, BaseData data, boolean successed) {
		super.onUpdate(what, data, successed);
		if (what == 451) {
			if (successed) {
				QRcodeResult result = (QRcodeResult) data;
				String imgUrl = result.getUrl();
				ImageUtils.displayWebImageColor(imgUrl, mQRcodeIv);
			} else {
				onRequestFail(data);
			}
			// Progress is hidden on success and failure alike, but only for code 451.
			showProgressBar(false);
		}
	}
	
	/**
	 * Toggles this layout's own progress container, so it works only after `initView` has set
	 * `mProgressBar`.
	 */
	public void showProgressBar(boolean show) {
		mProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.recommend_class_ll:
			Intent intent = new Intent(mContext, SelectSmsContactActivity.class);
			intent.putExtra("classId", classId);
			startActivity(intent);
			break;
		case R.id.recommend_other_ll:
			Intent intent2 = new Intent(mContext, WriteRecommendSmsActivity.class);
			intent2.putExtra("from", "other");
			startActivity(intent2);
			break;
		}
	}
}
