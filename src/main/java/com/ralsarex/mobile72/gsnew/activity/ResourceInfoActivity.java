/*
 * Shows the details of one shared resource and lets the user download its file into the app's
 * download workspace. The resource id comes from the launching intent, and the details are
 * requested through getTaskManager(). They arrive in onUpdate, which stores them in info and fills
 * the text views. A download runs on its own thread through FileHelper, which is given mhandler;
 * the handler drives a progress dialog and, after success, re-checks the file so the right
 * title-bar button switches from download to a file viewer. The destroyed flag and
 * fileHelper.mIsStop end handling of late messages and the download once the activity is
 * destroyed.
 */
package com.ralsarex.mobile72.gsnew.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.SchoolApp;
import com.ralsarex.mobile72.gsnew.activity.base.SchoolActivity;
import com.ralsarex.mobile72.gsnew.data.BaseData;
import com.ralsarex.mobile72.gsnew.data.shequ.CommonRet;
import com.ralsarex.mobile72.gsnew.data.shequ.ResourceInfo;
import com.ralsarex.mobile72.gsnew.task.shequ.GetResourcesInfoTask;
import com.ralsarex.mobile72.gsnew.utils.FileHelper;
import com.ralsarex.mobile72.gsnew.utils.FileUtil;
import com.ralsarex.mobile72.gsnew.widget.FileDialog;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ResourceInfoActivity extends SchoolActivity {

	private TextView fileTitle, resDesc, resGrade, resSubject, resVersion,resUploadtime,resView,resDownload,resSize;
	/**
	 * Formats upload_time for display, in the device's default locale and time zone.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日  HH:mm:ss");
	private int resId;
	private View mProgressBar;

	private FileHelper fileHelper;
	private ProgressDialog dialog;
	private CommonRet<ResourceInfo> info;
	private static final int MESSAGE_HTTPEXCEPTION = 100;
	/**
	 * Path of the file being downloaded, set by the download thread so the cancel button can
	 * delete a partly written file; it is static, so every instance of the activity shares it.
	 */
	private static String deletefile = "";
	
	/**
	 * Set by setRightBtn; an exception there keeps the previous value.
	 */
	boolean fileexisted = false;
	private Thread downloadThread;
	private boolean destroyed;

	public Handler mhandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Messages that arrive after onDestroy are dropped, because the dialog and views would
			// belong to a finished activity.
			if (destroyed) {
				return;
			}
			switch (msg.what) {
			case FileHelper.MESSAGE_OPEN_DIALOG:
				// Clears a stop flag left by an earlier cancel before the new download reports
				// progress.
				fileHelper.mIsStop = false;
				dialog = new ProgressDialog(ResourceInfoActivity.this);
				dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				dialog.setTitle("正在下载");
				// Back cannot dismiss the dialog. The only way out is the cancel button, which
				// sets fileHelper.mIsStop and deletes the file at deletefile.
				dialog.setCancelable(false);
				dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消下载",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int i) {
								dialog.dismiss();
								fileHelper.mIsStop = true;
								ResourceInfoActivity.this.dialog = null;
								try {
									FileUtil.deleteFile(deletefile);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
				dialog.show();
				break;
			// There is no break here, so after the START check this case falls through to the
			// progress update.
			case FileHelper.MESSAGE_START:
				if(dialog != null) {
					dialog.isShowing();
				}
			case FileHelper.MESSAGE_PROGRESS:
				if (dialog != null && dialog.isShowing() && fileHelper.fileSize > 0) {
					// Integer percent, for example 512 * 100 / 2048 = 25. Computed in long and
					// skipped while fileSize is not above zero.
					dialog.setProgress((int) ((long) fileHelper.downLoadFileSize * 100 / fileHelper.fileSize));
				}
				break;
			case FileHelper.MESSAGE_STOP:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					dialog = null;
				}
				// setRightBtn re-checks the target file, so a finished download turns the button
				// into the file viewer.
				Toast.makeText(ResourceInfoActivity.this, "下载成功", Toast.LENGTH_SHORT).show();
				setRightBtn();
				break;
			case FileHelper.MESSAGE_ERROR:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					dialog = null;
				}
				// A failed download leaves the right button as it was.
				Toast.makeText(ResourceInfoActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
				break;
			case MESSAGE_HTTPEXCEPTION:
				Toast.makeText(ResourceInfoActivity.this, "网络错误",Toast.LENGTH_SHORT).show();
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					dialog = null;
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resource_info_main);
		setRightButton(R.string.download,mDownloadClickListener);
		setTitle("详情");
		mProgressBar = findViewById(R.id.progress_container);

		// The id arrives as a long extra and is narrowed to int; a missing extra gives 0.
		resId = (int) getIntent().getLongExtra("id", 0);
		initTextView();
		
		// FileHelper gets mhandler, whose cases handle the FileHelper MESSAGE_ codes.
		fileHelper = new FileHelper(mhandler);

		mProgressBar.setVisibility(View.VISIBLE);
		doGetDetail();
	}

	void initTextView() {
		fileTitle = (TextView) findViewById(R.id.file_title);
		resDesc = (TextView) findViewById(R.id.res_desc);
		resGrade = (TextView) findViewById(R.id.res_grade);
		resSubject = (TextView) findViewById(R.id.res_subject);
		resVersion = (TextView) findViewById(R.id.res_version);
		resUploadtime = (TextView) findViewById(R.id.res_uploadtime);
		resView = (TextView) findViewById(R.id.res_view);
		resDownload = (TextView) findViewById(R.id.res_download);
		resSize = (TextView) findViewById(R.id.res_size);
	}

	private void setupViews() {

		// Nothing is filled in until a reply with a non-null obj arrives.
		if (info != null && info.obj != null) {
			mProgressBar.setVisibility(View.GONE);

			ResourceInfo ri = info.obj;

			fileTitle.setText(ri.res_name);
			resDesc.setText(ri.res_info);
			resGrade.setText(ri.grade);
			resSubject.setText(ri.subject);
			resVersion.setText(ri.version);
			String time = "";
			try {
				// upload_time is passed to Date as milliseconds since the epoch; if formatting
				// throws, the field stays empty.
				time = dateFormat.format(new Date(ri.upload_time));
			} catch (Exception e) {
			}
			resUploadtime.setText(time);
			resView.setText(""+ri.view_count);
			resDownload.setText(""+ri.down_count);
			resSize.setText(ri.res_size);
			
			setRightBtn();
		}
	}

	private void doGetDetail() {
		mProgressBar.setVisibility(View.VISIBLE);
		getTaskManager().getResourcesInfo(resId);
	}

	@Override
	public void onUpdate(int what, BaseData data, boolean successed) {
		// The spinner is hidden for every reply, whatever its what value, but only 57 (details) is
		// acted on.
		mProgressBar.setVisibility(View.GONE);
		if (what == 57) {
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
		destroyed = true;
		// This is the same flag the cancel button sets, and the destroyed flag above keeps any
		// further download messages from being handled.
		fileHelper.mIsStop = true;
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		// Stops a detail request that is still in flight.
		getTaskManager().stopTask(GetResourcesInfoTask.class);
	}

	private void onSucced(BaseData data) {
		
		info = (CommonRet<ResourceInfo>) data;
		setupViews();

	}
	
	private View.OnClickListener mDownloadClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			downFile();

		}

	};
	
	private View.OnClickListener mViewFileClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent i = new Intent(ResourceInfoActivity.this,
					FileDialog.class);
			i.putExtra("START_PATH", SchoolApp.getInstance().getWorkspaceDownload().getAbsolutePath());
			i.putExtra("OPEN", true);
			i.putExtra("theme", R.style.Default);
			ResourceInfoActivity.this.startActivity(i);
		}

	};
	
	private void downFile() {
		if (info != null && info.obj != null) {
			// Ignored while a download dialog is showing or a download thread is still running,
			// so only one download runs at a time.
			if ((dialog == null || !dialog.isShowing())
					&& (downloadThread == null || !downloadThread.isAlive())) {
				// A missing or empty URL shows a toast instead of starting a thread.
				if (info.obj.res_url != null && !"".equals(info.obj.res_url)) {
					downloadThread = new Thread() {
						public void run() {
							 // The thread decodes the URL and builds the file name from res_name,
							 // a dot and the extension FileUtil takes from the decoded URL.
							 final String fileURL = URLDecoder
								 .decode(info.obj.res_url);
							 
							 Log.i("***********download_fileurl**************",""+fileURL);
							 
							 // A name that resolves outside the download folder, such as a
							 // res_name of "../x", is reported as a download error, and nothing is
							 // written.
							 if (!isInsideFolder(mApp.getWorkspaceDownload().getAbsolutePath(),
									 info.obj.res_name + "." + FileUtil.getFileExtension(fileURL))) {
								 mhandler.sendEmptyMessage(FileHelper.MESSAGE_ERROR);
								 return;
							 }
							 
							 try {
								deletefile = mApp.getWorkspaceDownload()
										.getAbsolutePath() + "/" + info.obj.res_name + "." +FileUtil.getFileExtension(fileURL);
							} catch (Exception e1) {
								e1.printStackTrace();
							}
							 
							 
	                    	 // FileHelper does the transfer on this background thread; the UI
	                    	 // learns of progress and outcome only through mhandler.
	                    	 fileHelper.down_file(fileURL, mApp.getWorkspaceDownload().getAbsolutePath(), info.obj.res_name + "." +FileUtil.getFileExtension(fileURL));

						}
					};
					downloadThread.start();

				} else {
					Toast.makeText(this, "该文件可能已经被删除了~", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	private void setRightBtn(){
		// Clears the current right button before one of the two buttons is set.
		resetRightButton();

		try {
			final String fileURL = URLDecoder.decode(info.obj.res_url);
			// The file counts as present only when its name stays inside the download folder and
			// FileUtil finds it there. A null info, a null URL or any other exception skips the
			// update.
			fileexisted = isInsideFolder(mApp.getWorkspaceDownload().getAbsolutePath(),
					 info.obj.res_name + "." +FileUtil.getFileExtension(fileURL))
					 && FileUtil.doesExisted(mApp.getWorkspaceDownload().getAbsolutePath(),
					 info.obj.res_name + "." +FileUtil.getFileExtension(fileURL));
		} catch (Exception e) {
		}
		
		if(!fileexisted){
			setRightButton(R.string.download,mDownloadClickListener);
		}else{
			setRightButton(R.string.file_view,mViewFileClickListener);
		}
		
	}

	/**
	 * Resolves both paths canonically, so ".." segments and symbolic links are gone before
	 * comparing. Requiring the base path plus a separator as the prefix means folder /dl accepts
	 * /dl/a.pdf but rejects /dl2/a.pdf and /dl itself. An IOException counts as outside.
	 */
	private static boolean isInsideFolder(String folder, String name) {
		try {
			File base = new File(folder).getCanonicalFile();
			File target = new File(base, name).getCanonicalFile();
			return target.getPath().startsWith(base.getPath() + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

}
