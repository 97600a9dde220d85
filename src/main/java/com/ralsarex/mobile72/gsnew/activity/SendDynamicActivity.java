/*
 * Builds a class post from text, up to three image attachment ids and one voice attachment id,
 * then submits them through the task manager. Attachments are uploaded before publishing. Image
 * ids come back from SendPhotoActivity in onActivityResult, and the voice upload from stopRecord
 * answers in onUpdate as 207. The voice area moves through record, finish and delete states via
 * showVoiceButton, and mRecorder is non-null only while recording.
 */
package com.ralsarex.mobile72.gsnew.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.activity.base.SchoolActivity;
import com.ralsarex.mobile72.gsnew.data.BaseData;
import com.ralsarex.mobile72.gsnew.data.UploadDynamicAttachmentResult;
import com.ralsarex.mobile72.gsnew.fragment.dialog.ProgressDialogFragment;
import com.ralsarex.mobile72.gsnew.task.network.SendDynamicTask;
import com.ralsarex.mobile72.gsnew.utils.L;
import com.ralsarex.mobile72.gsnew.utils.VoiceRecorder;
import com.ralsarex.mobile72.gsnew.utils.UIUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 发班级动态：文字，可附至多三张图片和一段语音。图片由 SendPhotoActivity（动作 photo.dynamicattachment）
 * 拍照或从相册选取并上传，返回附件 id；语音在此录制，完成后经 sendDynamicAttachment（类型 "1"，207）
 * 上传；发表走 sendDynamic（201），图片 id 以逗号分隔。
 */
public class SendDynamicActivity extends SchoolActivity {

	private static final String ACTION_DYNAMIC_ATTACHMENT = "com.ralsarex.mobile72.gsnew.photo.dynamicattachment";
	private static final int REQUEST_PHOTO = 1;
	private static final int MAX_IMAGES = 3;

	private EditText mContentEdit;
	private ImageView[] mImageViews;
	/**
	 * Order matters: each id's index picks which image view shows its thumbnail, and the list size
	 * is the count checked against MAX_IMAGES.
	 */
	private List<String> mImageAttachmentIds = new ArrayList<String>();
	/**
	 * An empty value means no voice attachment. send passes it on as is, and the delete button
	 * resets it to empty.
	 */
	private String mAudioAttachmentId = "";
	private MediaRecorder mRecorder;
	private File mVoiceFile;
	private long mRecordStart;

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
		mImageViews = new ImageView[] { (ImageView) findViewById(R.id.image_attachment_1),
				(ImageView) findViewById(R.id.image_attachment_2), (ImageView) findViewById(R.id.image_attachment_3) };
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
		findViewById(R.id.speak_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startRecord();
			}
		});
		findViewById(R.id.speak_finish).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopRecord();
			}
		});
		findViewById(R.id.delete_audio_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the id means a later publish leaves out the removed clip; the local
				// file is removed as well.
				mAudioAttachmentId = "";
				mVoiceFile.delete();
				showVoiceButton(R.id.speak_button);
			}
		});
	}

	/**
	 * 录音、完成录音、删除语音三个按钮只显示其一。
	 */
	private void showVoiceButton(int id) {
		findViewById(R.id.speak_button).setVisibility(id == R.id.speak_button ? View.VISIBLE : View.GONE);
		findViewById(R.id.speak_finish).setVisibility(id == R.id.speak_finish ? View.VISIBLE : View.GONE);
		findViewById(R.id.delete_audio_btn).setVisibility(id == R.id.delete_audio_btn ? View.VISIBLE : View.GONE);
	}

	private void startRecord() {
		mVoiceFile = new File(mApp.getWorkspaceVoice(), "dynamic_voice.amr");
		mRecorder = VoiceRecorder.startAmr(mVoiceFile);
		// When no recorder is returned, the record button stays visible and mRecorder stays null,
		// so stopRecord returns at once.
		if (mRecorder != null) {
			mRecordStart = System.currentTimeMillis();
			showVoiceButton(R.id.speak_finish);
		}
	}

	/**
	 * 停止录音并上传，长度按秒计（至少 1 秒）。
	 */
	private void stopRecord() {
		if (mRecorder == null) {
			return;
		}
		// Integer division rounds down before the floor of 1 applies: 2,700 ms gives 2 seconds,
		// and 400 ms gives 0, which becomes 1.
		int seconds = (int) Math.max(1, (System.currentTimeMillis() - mRecordStart) / 1000);
		try {
			mRecorder.stop();
		} catch (RuntimeException e) {
			L.e(this, "record stop failed: " + e);
			mRecorder.release();
			mRecorder = null;
			mVoiceFile.delete();
			showVoiceButton(R.id.speak_button);
			return;
		}
		mRecorder.release();
		mRecorder = null;
		// The dialog stays up until the 207 reply in onUpdate dismisses it.
		showDialog(SendingDialogFragment.class);
		getTaskManager().sendDynamicAttachment(mVoiceFile.getAbsolutePath(), "1", String.valueOf(seconds));
	}

	/**
	 * type 0 拍照，1 相册。
	 */
	private void pickPhoto(int type) {
		// This limit is checked again in onActivityResult; the take and pick buttons are hidden
		// only once three ids are held.
		if (mImageAttachmentIds.size() >= MAX_IMAGES) {
			return;
		}
		Intent intent = new Intent(this, SendPhotoActivity.class);
		intent.setAction(ACTION_DYNAMIC_ATTACHMENT);
		intent.putExtra("type", type);
		startActivityForResult(intent, REQUEST_PHOTO);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_PHOTO && resultCode == RESULT_OK && data != null) {
			String id = data.getStringExtra(SendPhotoActivity.EXTRA_IMAGE_ATTACHMENT_ID);
			if (TextUtils.isEmpty(id) || mImageAttachmentIds.size() >= MAX_IMAGES) {
				return;
			}
			// The slot is read before adding: with one id already held, size is 1, so the second
			// image goes into mImageViews[1].
			ImageView imageView = mImageViews[mImageAttachmentIds.size()];
			mImageAttachmentIds.add(id);
			String path = data.getStringExtra(SendPhotoActivity.EXTRA_DYNAMIC_IMAGE_LOCAL_PATH);
			if (path != null) {
				// The decoded file is scaled to a 240 by 240 thumbnail. With no path, the view is
				// shown without a new image.
				imageView.setImageBitmap(ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(path), 240, 240));
			}
			imageView.setVisibility(View.VISIBLE);
			findViewById(R.id.image_attachment_frame).setVisibility(View.VISIBLE);
			if (mImageAttachmentIds.size() == MAX_IMAGES) {
				findViewById(R.id.dynamic_take_photo).setVisibility(View.GONE);
				findViewById(R.id.dynamic_pick_photo).setVisibility(View.GONE);
			}
		}
	}

	private void send() {
		String content = mContentEdit.getText().toString().trim();
		// Ids are joined with commas; with no images the result is an empty string.
		String imageIds = TextUtils.join(",", mImageAttachmentIds);
		// The post is refused only when text, images and voice are all empty; any one of them is
		// enough.
		if (TextUtils.isEmpty(content) && TextUtils.isEmpty(imageIds) && TextUtils.isEmpty(mAudioAttachmentId)) {
			UIUtilities.showToast(this, R.string.conent_null);
			return;
		}
		hideKeyboard(mContentEdit.getWindowToken());
		showDialog(SendingDialogFragment.class);
		getTaskManager().sendDynamic(content, mAudioAttachmentId, imageIds, "");
	}

	@Override
	public void onUpdate(int what, BaseData data, boolean successed) {
		// Each branch dismisses the dialog opened by send or stopRecord before handling the
		// outcome.
		if (what == 201) {
			dismissDialog(SendingDialogFragment.class);
			if (successed) {
				UIUtilities.showToast(this, R.string.publish_succeed);
				setResult(RESULT_OK);
				// the list closed itself when it opened this screen: open it again, synced, with the post on top
				startActivity(DynamicListActivity.getIntent(this, false, true));
				finish();
			} else {
				onRequestFail(data);
			}
		} else if (what == 207) {
			dismissDialog(SendingDialogFragment.class);
			if (successed) {
				// The cast relies on the 207 reply carrying an UploadDynamicAttachmentResult; this
				// id is what send later publishes.
				mAudioAttachmentId = ((UploadDynamicAttachmentResult) data).getAttachmentId();
				showVoiceButton(R.id.delete_audio_btn);
			} else {
				onRequestFail(data);
				// On failure the clip id stays empty and recording can be retried; the local file
				// is not deleted.
				showVoiceButton(R.id.speak_button);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases a recorder still running if the screen closes mid-recording.
		if (mRecorder != null) {
			mRecorder.release();
			mRecorder = null;
		}
	}

	public static class SendingDialogFragment extends ProgressDialogFragment {
		@Override
		protected String getMessage() {
			return getString(R.string.sending);
		}

		@Override
		protected void onCancel() {
			// Cancelling the dialog stops any SendDynamicTask held by the task manager.
			mTaskManager.stopTask(SendDynamicTask.class);
		}
	}
}
