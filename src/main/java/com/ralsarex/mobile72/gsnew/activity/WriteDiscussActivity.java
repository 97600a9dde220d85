/*
 * Writes a new discussion post or forwards an existing one, with one optional picture from the
 * gallery. A picked image is copied to a local jpg, compressed, previewed, and its path is kept in
 * mImagePath. When a picture is set, publishing takes two steps: uploadDiscussImage runs first,
 * and its result (code 46) passes the server's picture name to write, which calls writeDiscuss.
 * Without a picture, write runs at once with an empty picture name. The sending dialog stays up
 * across both steps and closes on an upload failure or on the writeDiscuss result (code 45).
 */
package com.ralsarex.mobile72.gsnew.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.activity.base.SchoolActivity;
import com.ralsarex.mobile72.gsnew.data.BaseData;
import com.ralsarex.mobile72.gsnew.data.Result;
import com.ralsarex.mobile72.gsnew.fragment.dialog.ProgressDialogFragment;
import com.ralsarex.mobile72.gsnew.task.network.UploadDiscussImageTask;
import com.ralsarex.mobile72.gsnew.task.network.WriteDiscussTask;
import com.ralsarex.mobile72.gsnew.utils.BitmapUtil;
import com.ralsarex.mobile72.gsnew.utils.FileUtil;
import com.ralsarex.mobile72.gsnew.utils.UIUtilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 发表讨论，或转发一条讨论（discussId 不为 0 时）。type：0 班级微博，1 个人微博。
 * 选了图片时先上传图片（uploadDiscussImage，46），再带着返回的图片名发表。
 */
public class WriteDiscussActivity extends SchoolActivity {

	private static final String EXTRA_DISCUSS_ID = "discuss_id";
	private static final String EXTRA_CLASS_ID = "class_id";
	private static final String EXTRA_TYPE = "type";
	private static final int REQUEST_PICK_IMAGE = 1;

	/**
	 * 0 means a new post. Any other value is the id of the discussion being forwarded; it also
	 * sets the title and lets the content be empty.
	 */
	private long mForwardId;
	private long mClassId;
	private int mType;
	private EditText mContentEdit;
	private ImageView mImageView;
	// 选中的图片复制到本地的路径，没选图片时为 null
	private String mImagePath;

	public static Intent getIntent(Context context, long discussId, long classId, int type) {
		Intent intent = new Intent(context, WriteDiscussActivity.class);
		intent.putExtra(EXTRA_DISCUSS_ID, discussId);
		intent.putExtra(EXTRA_CLASS_ID, classId);
		intent.putExtra(EXTRA_TYPE, type);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.write_discuss);
		mForwardId = getIntent().getLongExtra(EXTRA_DISCUSS_ID, 0);
		mClassId = getIntent().getLongExtra(EXTRA_CLASS_ID, 0);
		mType = getIntent().getIntExtra(EXTRA_TYPE, 0);
		setTitle(mForwardId == 0 ? R.string.new_discuss : R.string.forward_discuss);
		setRightButton(R.string.publish, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
		mContentEdit = (EditText) findViewById(R.id.discuss_content);
		mImageView = (ImageView) findViewById(R.id.discuss_image);
		mImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
						REQUEST_PICK_IMAGE);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks and results without a content URI are ignored.
		if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
			saveImage(data.getData());
		}
	}

	/**
	 * 把选中的图片复制到本地文件夹并压缩，然后显示出来
	 */
	private void saveImage(Uri uri) {
		try {
			// The copy is placed in FileUtil's photo folder under a name from FileUtil.getfilename
			// with a .jpg suffix.
			File file = new File(FileUtil.getFilePhoto(), FileUtil.getfilename() + ".jpg");
			FileOutputStream out = new FileOutputStream(file);
			FileUtil.copy(getContentResolver().openInputStream(uri), out);
			// The file is compressed in place before its path is stored, so the upload sends the
			// compressed copy.
			BitmapUtil.compress(file, 480, 60);
			// The path is set only after both the copy and the compression succeed. An IOException
			// keeps the previous path, or null, and the previous preview.
			mImagePath = file.getAbsolutePath();
			mImageView.setImageBitmap(BitmapFactory.decodeFile(mImagePath));
		} catch (IOException e) {
			UIUtilities.showToast(this, "获取图片失败");
		}
	}

	private void send() {
		String content = mContentEdit.getText().toString().trim();
		// 转发时可以不写内容
		if (mForwardId == 0 && TextUtils.isEmpty(content)) {
			UIUtilities.showToast(this, R.string.conent_null);
			return;
		}
		hideKeyboard(mContentEdit.getWindowToken());
		// The dialog is shown before either path starts and stays open until a code 45 result or a
		// failed upload.
		showDialog(SendingDialogFragment.class);
		if (mImagePath != null) {
			// Only the upload starts here; writeDiscuss waits for its code 46 result.
			getTaskManager().uploadDiscussImage(mImagePath, mClassId);
		} else {
			write("");
		}
	}

	private void write(String picPath) {
		// The content is read and trimmed again here, so after an upload it reflects the box as it
		// is when the upload returns.
		getTaskManager().writeDiscuss(mContentEdit.getText().toString().trim(), mClassId, picPath, mForwardId,
				getAccount().getUserName(), mType, String.valueOf(getAccount().getUserId()));
	}

	@Override
	public void onUpdate(int what, BaseData data, boolean successed) {
		if (what == 46) {
			if (successed) {
				// The upload result's extras string is sent as the picture name. The dialog stays
				// open for the writeDiscuss step.
				write(((Result) data).getExtras());
			} else {
				dismissDialog(SendingDialogFragment.class);
				onRequestFail(data);
			}
		} else if (what == 45) {
			dismissDialog(SendingDialogFragment.class);
			if (successed) {
				UIUtilities.showToast(this, R.string.publish_succeed);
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
			// Both tasks are stopped because either one may be running when the dialog is
			// cancelled.
			mTaskManager.stopTask(UploadDiscussImageTask.class);
			mTaskManager.stopTask(WriteDiscussTask.class);
		}
	}
}
