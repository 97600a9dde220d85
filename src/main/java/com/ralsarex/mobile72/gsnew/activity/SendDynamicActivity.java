package com.ralsarex.mobile72.gsnew.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.activity.base.SchoolActivity;
import com.ralsarex.mobile72.gsnew.data.BaseData;
import com.ralsarex.mobile72.gsnew.fragment.dialog.ProgressDialogFragment;
import com.ralsarex.mobile72.gsnew.task.network.SendDynamicTask;
import com.ralsarex.mobile72.gsnew.utils.UIUtilities;

import java.io.File;

/**
 * 发班级动态：文字，可附一张图片。图片由 SendPhotoActivity（动作 photo.dynamicattachment）
 * 拍照或从相册选取并上传，返回附件 id；发表走 sendDynamic（201）。
 */
public class SendDynamicActivity extends SchoolActivity {

	private static final String ACTION_DYNAMIC_ATTACHMENT = "com.ralsarex.mobile72.gsnew.photo.dynamicattachment";
	private static final int REQUEST_PHOTO = 1;

	private EditText mContentEdit;
	private ImageView mImageView;
	private String mImageAttachmentId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_dynamic);
		setTitle(R.string.mc_send_dynamic_title);
		setRightButton(R.string.publish, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
		mContentEdit = (EditText) findViewById(R.id.dynamic_content);
		mImageView = (ImageView) findViewById(R.id.dynamic_image);
		findViewById(R.id.dynamic_take_photo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickPhoto(0);
			}
		});
		findViewById(R.id.dynamic_pick_photo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickPhoto(1);
			}
		});
	}

	/**
	 * type 0 拍照，1 相册。
	 */
	private void pickPhoto(int type) {
		Intent intent = new Intent(this, SendPhotoActivity.class);
		intent.setAction(ACTION_DYNAMIC_ATTACHMENT);
		intent.putExtra("type", type);
		startActivityForResult(intent, REQUEST_PHOTO);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_PHOTO && resultCode == RESULT_OK && data != null) {
			mImageAttachmentId = data.getStringExtra(SendPhotoActivity.EXTRA_IMAGE_ATTACHMENT_ID);
			if (mImageAttachmentId == null) {
				mImageAttachmentId = "";
			}
			String path = data.getStringExtra(SendPhotoActivity.EXTRA_DYNAMIC_IMAGE_LOCAL_PATH);
			if (path != null) {
				mImageView.setImageURI(Uri.fromFile(new File(path)));
				mImageView.setVisibility(View.VISIBLE);
			}
		}
	}

	private void send() {
		String content = mContentEdit.getText().toString().trim();
		if (TextUtils.isEmpty(content) && TextUtils.isEmpty(mImageAttachmentId)) {
			UIUtilities.showToast(this, R.string.conent_null);
			return;
		}
		hideKeyboard(mContentEdit.getWindowToken());
		showDialog(SendingDialogFragment.class);
		getTaskManager().sendDynamic(content, "", mImageAttachmentId, "");
	}

	@Override
	public void onUpdate(int what, BaseData data, boolean successed) {
		if (what == 201) {
			dismissDialog(SendingDialogFragment.class);
			if (successed) {
				UIUtilities.showToast(this, R.string.publish_succeed);
				setResult(RESULT_OK);
				finish();
			} else {
				onRequestFail(data);
			}
		}
	}

	public static class SendingDialogFragment extends ProgressDialogFragment {
		@Override
		protected String getMessage() {
			return getString(R.string.sending);
		}

		@Override
		protected void onCancel() {
			mTaskManager.stopTask(SendDynamicTask.class);
		}
	}
}
