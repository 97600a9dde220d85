/*
 * Lets the user take or pick a photo, copy it into the app's photo folder, show a preview and
 * upload it for the purpose named by the intent action: avatar, dynamic attachment,
 * personal-center background, or album photo. onCreate chooses the temp file and starts the camera
 * (request 1) or the gallery (request 2), and onActivityResult routes each result: avatar images
 * go through a crop screen (request 4), while other images are copied by saveImage and previewed
 * by setImageView. The upload button calls upload(), which starts a task-manager call; onUpdate
 * receives the outcome by code and the success handlers set the result and finish. mfilename is
 * the shared state between these steps: the copy step sets it, the preview and upload steps read
 * it, and it is null when the copy failed.
 */
package com.ralsarex.mobile72.gsnew.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.activity.base.SchoolActivity;
import com.ralsarex.mobile72.gsnew.data.Album;
import com.ralsarex.mobile72.gsnew.data.BaseData;
import com.ralsarex.mobile72.gsnew.data.RemoteErrorData;
import com.ralsarex.mobile72.gsnew.data.Result;
import com.ralsarex.mobile72.gsnew.data.UploadDynamicAttachmentResult;
import com.ralsarex.mobile72.gsnew.fragment.main.PersonalSettingFragment;
import com.ralsarex.mobile72.gsnew.task.network.UploadAvatarTask;
import com.ralsarex.mobile72.gsnew.utils.BitmapUtil;
import com.ralsarex.mobile72.gsnew.utils.FileUtil;
import com.ralsarex.mobile72.gsnew.utils.L;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SendPhotoActivity extends SchoolActivity implements View.OnClickListener{

	static final String TAG = "SendPhotoActivity";

	public static final String EXTRA_IMAGE_ATTACHMENT_ID = "attachment_id";
	public static final String EXTRA_DYNAMIC_IMAGE_LOCAL_PATH = "dynamic_image_local_path";

	public static final String DYNAMIC_IMAGE_ATTACHMENT_PREFIX = "DIA_";

    private ImageView imageView;
    private Button upload_button;
    private EditText editText;
    private Button change_photo_album;
    private Button cancle_button;
    private TextView photo_album_name;
    private TextView photo_album_name_label;
    private String action;
    private String mfilename;
    private int phototype = 0;
    Album album;
    private String mAlbumName;
    protected File sdcardTempFile;
    /**
     * Built once per instance from the current time, for example "DIA_" followed by the
     * millisecond count and ".jpg". For the dynamic-attachment action the camera writes straight
     * to this name, and onDestroy keeps that file.
     */
    private String imageAttachmentName = DYNAMIC_IMAGE_ATTACHMENT_PREFIX
            + System.currentTimeMillis() + ".jpg";
    /**
     * Set by upload() and cleared by onUpdate(), so a second tap on the upload button does not
     * start another upload while one is running.
     */
    private boolean uploading;
    private View mProgressBar;
    /**
     * Comes from the "album_type" extra and defaults to -1; upload() starts an album-photo upload
     * only for 0 or 1.
     */
    private int Album_Type = -1;
    private View changeAlbumFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_photo);
        setTitle("上传图片");

        mProgressBar = findViewById(R.id.progress_container);
        photo_album_name = (TextView) findViewById(R.id.photo_album_name);
        editText = (EditText) findViewById(R.id.editText);
        change_photo_album = (Button) findViewById(R.id.change_photo_album);
        imageView= (ImageView) findViewById(R.id.imageView);
        upload_button= (Button) findViewById(R.id.upload_button);
        photo_album_name_label = (TextView) findViewById(R.id.photo_album_name_label);
        cancle_button= (Button) findViewById(R.id.cancle_button);
        changeAlbumFrame = findViewById(R.id.temp_lay);

        upload_button.setOnClickListener(this);
        change_photo_album.setOnClickListener(this);
        cancle_button.setOnClickListener(this);

        // The action is compared against fixed strings in nearly every method below, so it decides
        // both the layout and the upload path.
        action = getIntent().getAction();

        // Makes sure the photo folder exists before any File below is written into it.
        FileUtil.checksdfilepath(FileUtil.PHOTO);
        // Dynamic attachments get a unique file that outlives this screen, and the album chooser
        // is hidden because no album applies.
        if ("com.ralsarex.mobile72.gsnew.photo.dynamicattachment".equals(action)) {
        	// 发动态没调用系统截图
            sdcardTempFile = new File(FileUtil.PHOTO, imageAttachmentName);
            changeAlbumFrame.setVisibility(View.INVISIBLE);
        } else {
            // All other actions share one fixed file name, which onDestroy deletes.
            sdcardTempFile = new File(FileUtil.PHOTO, "upload.jpg");
        }
        
        // A type of 0 opens the camera and 1 opens the gallery; any other value starts neither, so
        // the screen opens with no image.
        phototype = getIntent().getIntExtra("type", 0);
        mAlbumName = getIntent().getStringExtra("albumname");
        Album_Type = getIntent().getIntExtra("album_type", -1);

		if (phototype == 0) {
			starttakepictrue();
		} else if (phototype == 1) {
			startLibrary_photo();
		}

        // Avatar and background uploads send only the image, so the album fields and the
        // description box are hidden.
        if ("com.ralsarex.mobile72.gsnew.photo.avatar".equals(action)) {
            photo_album_name_label.setVisibility(View.INVISIBLE);
            photo_album_name.setVisibility(View.INVISIBLE);
            change_photo_album.setVisibility(View.GONE);
            editText.setVisibility(View.INVISIBLE);
        } else if ("com.ralsarex.mobile72.gsnew.photo.personalcenterbg".equals(action)) {
            photo_album_name_label.setVisibility(View.INVISIBLE);
            photo_album_name.setVisibility(View.INVISIBLE);
            change_photo_album.setVisibility(View.GONE);
            editText.setVisibility(View.INVISIBLE);
        } else {
            // Album uploads show the name passed in; a later pick from the album chooser (request
            // 3) replaces it.
            photo_album_name.setText(mAlbumName);
        }
    }

    /**
     * 拍照
     */
    private void starttakepictrue() {
		String state = Environment.getExternalStorageState();
		boolean exist = state.equals(android.os.Environment.MEDIA_MOUNTED);
		// The camera is started only when external storage is mounted; otherwise a toast is shown
		// and no image is taken.
		if (exist) {
			Uri uri = Uri.fromFile(sdcardTempFile);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// EXTRA_OUTPUT makes the camera write the full image into sdcardTempFile instead of
			// returning it in the result, which is why the request-1 branch reads the file and not
			// the Intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent, 1);
		} else {
			Toast.makeText(this, "请插入sd卡", Toast.LENGTH_LONG).show();
		}
	}


    /**
     * 选择本地图片
     */
    private void startLibrary_photo() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult");
        // Any cancelled request closes the screen, including a cancelled album chooser, except a
        // cancelled crop (4) that started from the gallery, which reopens the gallery.
        if (resultCode != RESULT_OK) {
            if (requestCode == 4) {
            	if (1 == phototype) {// 截图取消后，继续选择图片
					startLibrary_photo();
            	} else {
            		finish();
            	}
            } else {
            	finish();
            }
            return;
        }
        // Request codes: 1 is the camera, 2 the gallery, 3 the album chooser and 4 the crop
        // screen.
        if (1 == requestCode) {
        	Log.d(TAG, "take photo success");
        	// Avatars go on to the square crop; every other action copies the camera file into a
        	// new file and previews it.
        	if ("com.ralsarex.mobile72.gsnew.photo.avatar"
					.equals(action)) {
				onTakePhotoSucced(data);
			} else {
				saveImage(Uri.fromFile(sdcardTempFile));
				setImageView();// 保存图片（拍照后）
			}
        } else if (2 == requestCode) {
            // A gallery result without a Uri returns without finishing, so the screen stays open
            // with no image.
            if (data.getData() == null) {
                Log.i("data", "data is null");
                return;
            } else {

                if ("com.ralsarex.mobile72.gsnew.photo.avatar"
                        .equals(action)) {
                    onSelectPhotoSucced(data);
                } else {
                    saveImage(data.getData());
                    setImageView();// 保存图片（选择相册后）
                }
            }
        } else if (3 == requestCode) {
            // The chooser returns a serialized Album under "album"; upload() then takes the album
            // id from it in place of the "albumid" extra.
            album = (Album) data.getSerializableExtra("album");
            photo_album_name.setText(album.getName());
        } else if (4 == requestCode) {
        	onEditImageSucced(data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads the cropped image first from the file path in the result Uri, then from the "data"
     * bitmap extra that cropImage asks for with return-data. It writes that image as a quality-100
     * JPEG to avatar.jpg and points mfilename at it. If no bitmap is found, mfilename keeps its
     * previous value; an IOException sets it to null.
     */
    private void onEditImageSucced(Intent data) {
        L.d(this, "onEditImageSucced:" + data);
        Bitmap photo = null;
        Uri photoUri = data.getData();
        if (photoUri != null) {
            photo = BitmapFactory.decodeFile(photoUri.getPath());
        }
        if (photo == null) {
            Bundle extra = data.getExtras();
            if (extra != null)
                photo = (Bitmap) extra.get("data");
        }
        if (photo != null) {
        	try {
				// A fixed name, so each crop overwrites the previous avatar.jpg.
				File file = new File (FileUtil.PHOTO, "avatar.jpg");
				FileOutputStream outstream = new FileOutputStream(file);
				if (photo.compress(Bitmap.CompressFormat.JPEG, 100, outstream)) {
					outstream.flush();
				}
				outstream.close();
				mfilename = file.getName();
				setImageView();
			} catch (IOException e) {
				e.printStackTrace();
				mfilename = null;
			}
        }
    }

    private void onSelectPhotoSucced(Intent data) {
        L.d(this, "onSelectPhotoSucced:" + data);
        Uri uri= data.getData();
        // The picked image is cropped before use; the result arrives as request 4.
        cropImage(uri);
    }

    private void onTakePhotoSucced(Intent data) {
        L.d(this, "onTakePhotoSucced:" + data);
        cropImage(Uri.fromFile(sdcardTempFile));
    }

    /**
     * Avatars are cropped to a 240 by 240 square, and the result returns under request code 4,
     * which onActivityResult sends to onEditImageSucced.
     */
    public void cropImage(Uri uri) {
    	cropImage(uri, 240, 240, 4);
    }

    public void cropImage(Uri uri, int outputX, int outputY, int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// An aspect ratio of 1:1 keeps the crop square; with return-data set, the cropped bitmap
		// comes back in the result extras.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("outputFormat", "JPEG");// 图片格式
		intent.putExtra("noFaceDetection", true);// 人脸识别
		intent.putExtra("return-data", true);
		startActivityForResult(intent, requestCode);
    }

    /**
     * 把图片保存到本地文件夹
     */
    private void saveImage(Uri uri) {
        // Streams the content at the Uri into a new file named by FileUtil.getfilename() plus
        // ".jpg", then passes that file to BitmapUtil.compress with 120 for avatars or 480
        // otherwise, and 60 in both cases. Success returns early with mfilename set. Any exception
        // falls through to clear mfilename; a missing source also shows a toast.
        try {
            InputStream myInput = getContentResolver().openInputStream(uri);
            mfilename = FileUtil.getfilename() + ".jpg";
            File file = new File(FileUtil.PHOTO, mfilename);
            FileOutputStream myOutput = new FileOutputStream(file);
            FileUtil.copy(myInput, myOutput);
            if ("com.ralsarex.mobile72.gsnew.photo.avatar".equals(action)) {
				BitmapUtil.compress(file, 120, 60);
			} else {
				BitmapUtil.compress(file, 480, 60);
			}
            return;
        } catch (FileNotFoundException e) {
            Toast.makeText(this, "获取图片失败", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mfilename = null;
    }

    /**
     * 把本地的图片显示出来
     * */
    private void setImageView() {
        // Decodes the saved file and shows a centre-cropped 240 by 240 thumbnail made by
        // ThumbnailUtils.extractThumbnail. It does nothing when mfilename is null.
        if (mfilename != null) {
            try {
                FileInputStream fis = new FileInputStream(FileUtil.PHOTO + "/" + mfilename);
                imageView.setImageBitmap(ThumbnailUtils.extractThumbnail(BitmapFactory.decodeStream(fis), 240, 240));
                fis.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void upload() {
    	// The progress bar is shown before the guard, so a repeated tap only keeps the spinner
    	// visible; onUpdate hides it again.
    	mProgressBar.setVisibility(View.VISIBLE);
    	if (uploading) {
    		return;
    	}
    	uploading = true;
        setImageView();

        if ("com.ralsarex.mobile72.gsnew.photo.avatar".equals(action)) {
			getTaskManager().uploadAvatarImage(
					FileUtil.PHOTO + File.separator
							+ mfilename);
		} else if ("com.ralsarex.mobile72.gsnew.photo.dynamicattachment".equals(action)) {
        	// The path comes from getDynamicImageAttachmentPath, which depends on whether the
        	// image came from the camera or the gallery.
        	getTaskManager().sendDynamicAttachment(getDynamicImageAttachmentPath(), "0", "");
        } else if ("com.ralsarex.mobile72.gsnew.photo.personalcenterbg".equals(action)) {
            getTaskManager().uploadPersonalCenterBg(FileUtil.PHOTO + File.separator
                    + mfilename);
        } else {
			// The album picked in the chooser takes priority; otherwise the "albumid" extra is
			// used, with -1 when it is absent.
			long aid = 0;
			if (album == null) {
				aid = getIntent().getLongExtra("albumid", -1);
			} else {
				aid = album.getAid();
			}
			Log.i("********album_id***********", aid + "");
			// Class albums send the account's class id and personal albums send its user id; the
			// album id fills both of the two id arguments.
			if (Album_Type == 0) {// 班级相册
				getTaskManager().uploadPhotoImage(
						FileUtil.PHOTO + File.separator + mfilename,
						String.valueOf(aid),
						String.valueOf(aid),
						editText.getText().toString(),
						String.valueOf(getAccount().getClassId()),
						getAccount().getUserName(),
						Album_Type);
			} else if (Album_Type == 1) {// 个人相册
				getTaskManager().uploadPhotoImage(
						FileUtil.PHOTO + File.separator + mfilename,
						String.valueOf(aid),
						String.valueOf(aid),
						editText.getText().toString(),
						String.valueOf(getAccount().getUserId()),
						getAccount().getUserName(),
						Album_Type);
			}
		}
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the album chooser with album_type 2; its answer comes back as request 3.
            case R.id.change_photo_album:
                Intent intent = new Intent("com.ralsarex.mobile72.gsnew.photo.selectalbum");
                intent.putExtra("album_type", 2);
                startActivityForResult(intent, 3);
                break;
            case R.id.upload_button:
                upload();
                break;
            case R.id.cancle_button:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onUpdate(int what, BaseData data, boolean successed) {
    	// Every callback clears the upload guard and hides the spinner before the code is checked,
    	// so the user can retry after any failure.
    	uploading = false;
    	mProgressBar.setVisibility(View.GONE);
        // Code 58 leads to onSuccedAvatar, 59 to onSuccedPhoto, 204 to the dynamic-attachment
        // handler and 211 to the background handler. A RemoteErrorData result is checked first; it
        // shows a toast and sets no result.
        if (what == 58) {
            if(data instanceof RemoteErrorData){
                Toast.makeText(this, "服务器通讯错误", Toast.LENGTH_SHORT).show();
                ((RemoteErrorData)data).getException().printStackTrace();
            } else if (!successed) {
                onRequestFail(data);
                Toast.makeText(this, "上传失败", Toast.LENGTH_SHORT).show();
                setResult(RESULT_CANCELED);
            } else {
                onSuccedAvatar(data);
            }
        } else if (what == 59) {
            // A failure on code 59 also finishes the screen, whereas failures on codes 58, 204 and
            // 211 leave it open.
            if(!successed) {
                onRequestFail(data);
                Toast.makeText(this, "上传失败", Toast.LENGTH_SHORT).show();
                setResult(RESULT_CANCELED);
                finish();
            }else{
                onSuccedPhoto(data);
            }
        } else if (what == 204) {
        	// 204 and 211 reach the success handlers only when successed is set and the data has
        	// the result type; otherwise the screen stays open for a retry.
        	if (!successed || !(data instanceof UploadDynamicAttachmentResult)) {
        		onRequestFail(data);
        		Toast.makeText(this, "上传失败", Toast.LENGTH_SHORT).show();
        		setResult(RESULT_CANCELED);
        	} else {
        		onSucceedUploadDynamicAttachment(data);
        	}
        } else if (what == 211) {
            if (!successed || !(data instanceof Result)) {
                onRequestFail(data);
                Toast.makeText(this, "上传失败", Toast.LENGTH_SHORT).show();
                setResult(RESULT_CANCELED);
            } else {
                onSucceedUploadPersonalCenterBg(data);
            }
        }
    }

    private void onSuccedAvatar(BaseData data) {
        // Sets PersonalSettingFragment.ISFRESHAVATER before returning RESULT_OK.
        PersonalSettingFragment.ISFRESHAVATER = true;
        Toast.makeText(this, "上传成功", Toast.LENGTH_SHORT).show();
        setResult(RESULT_OK);
        finish();
    }


    private void onSuccedPhoto(BaseData data) {
        Toast.makeText(this, "上传成功", Toast.LENGTH_SHORT).show();
        setResult(RESULT_OK);
        finish();
    }
    
    private void onSucceedUploadDynamicAttachment(BaseData data) {
    	// This cast depends on the instanceof check made in onUpdate. The caller receives both the
    	// local file path and the server's attachment id.
    	UploadDynamicAttachmentResult res = (UploadDynamicAttachmentResult) data;
    	Toast.makeText(this, "上传成功", Toast.LENGTH_SHORT).show();
    	Intent intent = new Intent();
    	intent.putExtra(EXTRA_DYNAMIC_IMAGE_LOCAL_PATH, getDynamicImageAttachmentPath());
    	intent.putExtra(EXTRA_IMAGE_ATTACHMENT_ID, res.getAttachmentId());
    	setResult(RESULT_OK, intent);
    	finish();
    }

    private void onSucceedUploadPersonalCenterBg(BaseData data) {
        Result res = (Result) data;
        Toast.makeText(this, "上传成功", Toast.LENGTH_SHORT).show();
        // The value from res.getExtras() is written to the account's "personal_center_bg" column,
        // the account is synced, and the same value is returned to the caller.
        getDataSource().updateAccountAColumn(getAccountName(), "personal_center_bg", res.getExtras());
        getAccountManager().sync(true);
        Intent intent = new Intent();
        intent.putExtra(EXTRA_PERSONAL_CENTER_BG_PATH, res.getExtras());
        setResult(RESULT_OK, intent);
        finish();
    }

    private String getDynamicImageAttachmentPath() {
        // For camera images this returns the camera's own output file under imageAttachmentName,
        // not the copy made by saveImage; gallery images return that copy through mfilename.
        if (phototype == 0) {
            return FileUtil.PHOTO + File.separator + imageAttachmentName;
        } else {
            return FileUtil.PHOTO + File.separator + mfilename;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dynamic-attachment file is kept because its path is handed back to the caller;
        // otherwise the temp file is deleted. In both cases any UploadAvatarTask is stopped.
        if ("com.ralsarex.mobile72.gsnew.photo.dynamicattachment".equals(action)) {
            //不删除
        } else {
            FileUtil.deleteFile(sdcardTempFile.getAbsolutePath());
        }
        getTaskManager().stopTask(UploadAvatarTask.class);
    }
    /**
     * Result extra that carries the new background value from onSucceedUploadPersonalCenterBg.
     */
    public static final String EXTRA_PERSONAL_CENTER_BG_PATH = "personal_center_bg_path";
}
