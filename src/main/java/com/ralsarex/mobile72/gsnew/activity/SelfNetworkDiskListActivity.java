/*
 * Shows the user's personal network-disk files as a paged pull-to-refresh list, downloads and
 * opens them, and uploads new ones. onCreate wires the list and a FileDownloaderManager bound to
 * mhandler, then doGet asks the task manager for the first page; results come back through
 * onUpdate, where onSucced installs a fresh DiskAdapter and the other result code appends further
 * pages to it. Tapping a row calls openFile, which either opens the local copy or confirms and
 * starts a background download whose progress messages drive mhandler's dialog; on completion
 * mhandler calls openFile again to open the file. The upload button launches FileDialog for a
 * result, onActivityResult checks the chosen file and runs HttpMultipartPost, and onSuccess
 * reloads the list.
 */
package com.ralsarex.mobile72.gsnew.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.activity.base.SchoolListActivity;
import com.ralsarex.mobile72.gsnew.data.BaseData;
import com.ralsarex.mobile72.gsnew.data.NetDiskFile;
import com.ralsarex.mobile72.gsnew.data.NetDiskListResult;
import com.ralsarex.mobile72.gsnew.utils.FileDownloaderManager;
import com.ralsarex.mobile72.gsnew.utils.FileUtil;
import com.ralsarex.mobile72.gsnew.utils.HttpMultipartPost;
import com.ralsarex.mobile72.gsnew.utils.L;
import com.ralsarex.mobile72.gsnew.utils.UIUtilities;
import com.ralsarex.mobile72.gsnew.widget.FileDialog;
import com.ralsarex.mobile72.gsnew.widget.CustomDialog;
import com.ralsarex.mobile72.gsnew.widget.PullToRefreshBase;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

// 网络硬盘列表
public class SelfNetworkDiskListActivity extends SchoolListActivity implements
		HttpMultipartPost.OnUploadedListener {
	private static final String TAG = "SelfNetworkDiskListActivity";
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DiskAdapter mAdapter;
	/**
	 * Static, so it is shared by every instance; doGetMore reads the id of its last element as the
	 * cursor for the next page.
	 */
	private static List<NetDiskFile> mDiskList;
	private Context mContext;

	/**
	 * Passed into every DiskAdapter; nothing in this class changes it from 0.
	 */
	private int folder_id = 0;

	/**
	 * Set by doGet or doGetMore before each request and read by onSucced to decide whether an
	 * empty page should leave the current list untouched.
	 */
	private boolean isDataAppend;
	private SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy年MM月dd日  HH:mm:ss");// 设置时间格式

	/**
	 * Shares mhandler's switch with the FileDownloaderManager message codes, so it must differ
	 * from all of them or the duplicate case label will not compile.
	 */
	private static final int MESSAGE_HTTPEXCEPTION = 100;

	/**
	 * Created on MESSAGE_OPEN_DIALOG and set back to null on stop, error, network error or cancel,
	 * so a null value means no download dialog is up.
	 */
	private ProgressDialog dialog;// 下载显示进度条

	// 是否取消下载
	private boolean isCanceled = false;
	// 删除下载文件
	private static String deletefile = "";

	/**
	 * Receives download messages on the main thread; arg1 carries the list position that openFile
	 * passed to down_file, and only MESSAGE_STOP uses it.
	 */
	@SuppressLint("HandlerLeak")
	public Handler mhandler = new Handler() {
		@SuppressWarnings("deprecation")
		public void handleMessage(Message msg) {
			int position = msg.arg1;
			switch (msg.what) {
			case FileDownloaderManager.MESSAGE_OPEN_DIALOG:
				// 开始下载
				fileDownloader.mIsStop = false;
				// Reset for each new download so a later error is reported as a failure unless the
				// user cancels again.
				isCanceled = false;
				dialog = new ProgressDialog(SelfNetworkDiskListActivity.this);
				dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				dialog.setTitle("正在下载");
				// Not cancelable, so only the cancel button or a stop or error message can close
				// it.
				dialog.setCancelable(false);
				// 取消下载
				dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消下载",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int which) {
								// Set before stopping so that an error message arriving afterwards
								// shows the cancel toast instead of the failure toast.
								isCanceled = true;
								// Rebuilds the local path from strDesc, the name last set by
								// openFile; the partial file is deleted only when its canonical
								// path lies inside the download folder, so a name such as "../x"
								// that resolves outside it is left alone.
								deletefile = mApp.getWorkspaceDownload()
										.getAbsolutePath() + "/" + strDesc;
								try {
									if (isInsideFolder(mApp.getWorkspaceDownload(),
											new File(deletefile))) {
										FileUtil.deleteFile(deletefile);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								dialogInterface.dismiss();
								fileDownloader.mIsStop = true;
								dialog = null;
							}
						});

				dialog.show();
				break;
			// Has no break, so a start message also runs the progress update below.
			case FileDownloaderManager.MESSAGE_START:
				if (dialog != null) {
					dialog.isShowing();
				}
			case FileDownloaderManager.MESSAGE_PROGRESS:
				// 更新下载进度
				if (dialog != null && dialog.isShowing() && fileDownloader.fileSize > 0) {
					// Multiplying before dividing keeps whole percent steps. For example, 512 of
					// 2048 bytes gives 25. Computed in long and skipped while the size is unknown.
					dialog.setProgress((int) ((long) fileDownloader.downLoadFileSize * 100
							/ fileDownloader.fileSize));
				}
				break;
			// Refreshing the adapter re-evaluates each row's downloaded label, and calling
			// openFile with the same position now finds the file on disk and opens it instead of
			// asking again.
			case FileDownloaderManager.MESSAGE_STOP:
				// 下载完成
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					dialog = null;
				}
				Toast.makeText(getApplicationContext(), "下载完成",
						Toast.LENGTH_LONG).show();
				mAdapter.notifyDataSetChanged();
				openFile(position);
				break;
			case FileDownloaderManager.MESSAGE_ERROR:
				// 下载失败
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					dialog = null;
				}
				if (isCanceled) {
					Toast.makeText(SelfNetworkDiskListActivity.this, "用户取消操作",
							Toast.LENGTH_SHORT).show();// 取消操作
				} else {
					Toast.makeText(SelfNetworkDiskListActivity.this, "下载失败",
							Toast.LENGTH_SHORT).show();
				}

				break;
			case MESSAGE_HTTPEXCEPTION:// 网络连接异常
				Toast.makeText(SelfNetworkDiskListActivity.this, "网络错误",
						Toast.LENGTH_SHORT).show();
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					dialog = null;
				}
				break;
			}
			super.handleMessage(msg);
		};
	};

	private HttpMultipartPost post;
	/**
	 * Set when the picker is launched to block a second launch, and cleared by every activity
	 * result.
	 */
	private Boolean upload_flag = false;// 上传管理优化标志

	@SuppressLint("SimpleDateFormat")
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Cleared before any check so even a cancelled picker re-enables the upload button.
		upload_flag = false;
		if (resultCode == RESULT_OK && requestCode == REQUEST_EX) {
			uploadFilePath = intent.getStringExtra("RESULT_PATH");
			boolean isShare;
			String strIsShare;
			isShare = intent.getBooleanExtra("IS_SHARE", false);

			// Shared maps to "0", matching getView, which shows the shared label for rows whose
			// share value is "0".
			if (isShare) {
				strIsShare = "0";
			} else
			{
				strIsShare = "1";
			}
			File file = new File(uploadFilePath);
			// Takes the text after the last dot; with no dot lastIndexOf gives -1, so a name like
			// "notes" yields "notes". The comparison is case-sensitive, so "GIF" is not caught by
			// the gif check.
			String extension = file.getName().substring(
					file.getName().lastIndexOf(".") + 1);

			{
				if (file.exists()) {
					if (file.length() == 0) {
						Toast.makeText(this, "文件大小为 0k ,请重新选择文件上传", Toast.LENGTH_LONG)
								.show();
					} else if (file.length() >= 1024 * 1024 * 10) {
						Toast.makeText(this, "文件大小需小于10M,请重新选择文件上传",
								Toast.LENGTH_LONG).show();
					} else {
						// gif is refused here even though the picker's filter offers it.
						if (!extension.equals("gif")) {
							post = new HttpMultipartPost(this, uploadFilePath,
									strIsShare);
							post.setOnUploadedListener(this);
							// This activity is the upload listener, so a finished upload reaches
							// onSuccess, which reloads the first page.
							post.execute();
						} else {
							UIUtilities.showToast(this, "哇哦不支持的文件格式，亲，再换个文件试试哟！");
						}
					}
				} else {
					Toast.makeText(this, "文件已经不存在了", Toast.LENGTH_LONG).show();
				}
			}
		}

	}

	private CustomDialog dia;
	private FileDownloaderManager fileDownloader;
	/**
	 * strDesc and fileUrl are set by openFile and read later by the cancel button and the download
	 * thread, so they describe the most recently opened row.
	 */
	private String strDesc;
	private String fileUrl;

	private String uploadFilePath;
	/**
	 * Ties startActivityForResult in the upload listener to the check in onActivityResult.
	 */
	private static final int REQUEST_EX = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_network_disk_list);
		mContext = this;

		// Both pull directions start enabled; onSucced and onUpdate narrow this to pull-down only
		// once a short page shows there is nothing more.
		mList.setMode(PullToRefreshBase.Mode.BOTH);
		setTitle("个人网盘");
		setRightButton(R.string.ok, mUploadClickListener,
				R.drawable.file_selector);
		mList.setOnRefreshListener(mOnRefreshListener);
		mList.setEmptyView(findViewById(android.R.id.empty));

		showProgressBar(true);

		// The downloader reports through mhandler, which belongs to this activity, so its messages
		// are handled on the main thread.
		fileDownloader = new FileDownloaderManager(mhandler);
		doGet();
	}

	@SuppressLint("DefaultLocale")
	@SuppressWarnings("deprecation")
	private void openFile(final int position) {

		final NetDiskFile netDiskFile = (NetDiskFile) mAdapter.getItem(position);

		strDesc = netDiskFile.getFile_desc();
		fileUrl = netDiskFile.getFile_url();
		// The local copy is named by the file description inside the download folder, the same
		// path that the cancel handler and getView's downloaded check use.
		String localurl = mApp.getWorkspaceDownload().getAbsolutePath() + "/"
				+ strDesc;

		/**
		 * 打开下载的文件先判断文件是否存在，如果存在则打开，如果不存在，再进行下载
		 */
		File file = new File(localurl);
		// Checks run in order: the name must resolve inside the download folder, a zero-size entry
		// is refused, an existing local copy is opened directly, and only otherwise is the user
		// asked to download.
		if (!isInsideFolder(mApp.getWorkspaceDownload(), file)) {
			UIUtilities.showToast(this, "文件名无效，无法下载！");

		} else if (netDiskFile.getSize() == 0) {
			UIUtilities.showToast(this, "文件大小为 0k 无法下载！");

		}else if (file.exists()) {

			FileUtil.openfile(this, file);
		} else {
			dia = new CustomDialog(SelfNetworkDiskListActivity.this)
					.setTitle("提示")
					.setMessage("您确定下载该文件吗？")
					.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									if (dia != null) {
										dia.dismiss();
									}
									// The download runs on a new thread; down_file gets the
									// URL-decoded address, the folder, the file name and the
									// position that comes back in MESSAGE_STOP's arg1.
									new Thread() {

										public void run() {
											String fileURL = URLDecoder
													.decode(netDiskFile
															.getFile_url());
											Log.i("***********download_fileurl**************",fileURL+"");
											fileDownloader.down_file(fileURL,
													mApp.getWorkspaceDownload()
															.getAbsolutePath(),
													strDesc, position);

											// For png, jpg or jpeg URLs the thread also loads the
											// image through the image loader from the undecoded
											// fileUrl and, if that succeeds, saves a JPEG copy to
											// the photo folder.
											String extension = fileUrl
													.substring(fileUrl
															.lastIndexOf(".") + 1);

											if (extension.equals("png")
													|| extension.equals("jpg")
													|| extension.equals("jpeg")) {
												Bitmap bitmap = null;
												try {
													bitmap = imageLoader
															.loadImageSync(fileUrl);
												} catch (Exception e) {
													bitmap = null;
												}

												if (bitmap != null) {

													try {
														FileUtil.checksdfilepath(FileUtil.PHOTO);
														FileOutputStream myOutput;
														try {
															// The copy is named by the current time down to the
															// second in yyMMddHHmmss form, plus ".jpg".
															SimpleDateFormat sDateFormat = new SimpleDateFormat(
																	"yyMMddHHmmss");

															String date = sDateFormat
																	.format(new Date());

															File photo_name = new File(
																	FileUtil.PHOTO,
																	date
																			 + ".jpg");
															myOutput = new FileOutputStream(
																	photo_name);

															try {
																if (bitmap
																		.compress(
																				Bitmap.CompressFormat.JPEG,
																				100,
																				myOutput)) {
																	myOutput.flush();
																}
															} finally {
																myOutput.close();
															}
															
															try {
																// Registers the saved copy with the media store and
																// then asks the media scanner to index it, so it
																// shows up in gallery apps.
																MediaStore.Images.Media
																		.insertImage(
																				getContentResolver(),
																				photo_name
																						.getAbsolutePath(),
																				date
																						 + ".jpg",
																				null);
															} catch (FileNotFoundException e) {
																e.printStackTrace();
															}
															sendBroadcast(new Intent(
																	Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
																	Uri.parse("file://"
																			+ photo_name
																					.getAbsolutePath())));
														} catch (FileNotFoundException e) {
															e.printStackTrace();
														}
													} catch (FileNotFoundException e) {
														e.printStackTrace();
													} catch (IOException e) {
														e.printStackTrace();
													}

												}
											}
										}

									}.start();
								}
							})
					.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									if (dia != null) {
										dia.dismiss();
									}
								}
							});
			dia.show();
		}

	}

	/**
	 * Compares canonical paths, so ".." and symbolic links are resolved first, and appends a
	 * separator to the base so a sibling like "/dl2/x" does not match a base of "/dl"; a path
	 * equal to the folder itself, or one whose resolution throws IOException, returns false.
	 */
	private static boolean isInsideFolder(File base, File file) {
		try {
			String basePath = base.getCanonicalPath();
			String path = file.getCanonicalPath();
			return path.startsWith(basePath.endsWith(File.separator) ? basePath
					: basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Asks for the first page and marks the result as a replacement for the current list.
	 */
	private void doGet() {
		isDataAppend = false;
		getTaskManager().getNetDiskListXXT("-6", 1);
	}

	/**
	 * Uses the id of the last loaded item as the paging cursor; with no list loaded yet it falls
	 * back to a first-page request.
	 */
	private void doGetMore() {
		if (mDiskList != null && mDiskList.size() > 0) {
			isDataAppend = true;
			getTaskManager().getNetDiskListXXT(
					"" + mDiskList.get(mDiskList.size() - 1).getId(),
					1);
		} else {
			doGet();
		}
	}

	private PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			doGet();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			doGetMore();

		}

	};

	/**
	 * Every result ends the refresh animation first and hides the progress bar at the end, except
	 * a failed first result code, which returns early after onRequestFail.
	 */
	@Override
	public void onUpdate(int what, BaseData data, boolean successed) {
		mList.onRefreshComplete();
		// The first result code is handled by onSucced and replaces the list; the second appends
		// rows to the existing adapter.
		if (what == 5501) {

			if (!successed) {
				onRequestFail(data);
				return;
			}
			onSucced(data);
		} else if (what == 5503) {
			mList.onRefreshComplete();
			if (successed) {

				NetDiskListResult result = (NetDiskListResult) data;

				if (result.mNetDiskList.size() > 0) {

					// A page shorter than 25 rows means no page follows, so pull-up is turned off;
					// for example 24 rows gives pull-down only, 25 keeps both.
					if (result.mNetDiskList.size() < 25) {
						mList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					} else {
						mList.setMode(PullToRefreshBase.Mode.BOTH);
					}

					// Needs mAdapter already created by onSucced; since the adapter holds
					// mDiskList itself, appending here also extends mDiskList, and doGetMore then
					// pages from the newly added last item.
					mAdapter.add(result.mNetDiskList);
					mAdapter.notifyDataSetChanged();
				} else {
					UIUtilities.showToast(mContext, "无更多数据");
					mList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
			} else {
				onRequestFail(data);
			}

		}

		showProgressBar(false);

	}

	/**
	 * Installs a result as the whole list, replacing any earlier rows.
	 */
	private void onSucced(BaseData data) {
		L.d(this, "onSucced");
		NetDiskListResult result = (NetDiskListResult) data;

		// An empty page after the last one leaves the list and its rows in place.
		if (isDataAppend && result.mNetDiskList.size() == 0) {
			return;
		}
		// A non-empty page with isDataAppend set still replaces the list rather than adding to it.
		mDiskList = result.mNetDiskList;

		// An empty first page leaves the current pull mode in place.
		if (mDiskList.size() > 0)
		{

			if (mDiskList.size() < 25) {
				mList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				mList.setMode(PullToRefreshBase.Mode.BOTH);
			}
		}

		// A new adapter is built on each success, wrapping mDiskList directly rather than a copy.
		mAdapter = new DiskAdapter(mDiskList, folder_id);
		mList.setAdapter(mAdapter);
		mList.onRefreshComplete();
	}

	class DiskAdapter extends BaseAdapter {

		List<NetDiskFile> disks = new ArrayList<NetDiskFile>();
		private int folderId;

		public DiskAdapter(List<NetDiskFile> disks, int folderId) {
			this.folderId = folderId;
			// Keeps the caller's list object, so clear and add change that same list.
			this.disks = disks;
		}

		public void clear() {
			disks.clear();
			notifyDataSetChanged();
		}

		public void add(List<NetDiskFile> data, boolean append) {
			if (!append) {
				disks.clear();
			}
			disks.addAll(data);
			notifyDataSetChanged();
		}

		public void add(List<NetDiskFile> data) {
			disks.addAll(data);
			notifyDataSetChanged();
		}

		/**
		 * Returns the id of the last row, or 0 when there are none.
		 */
		public long getMinid() {
			return (disks != null && disks.size() > 0) ? disks.get(
					this.getCount() - 1).id : 0L;
		}

		@Override
		public int getCount() {
			return disks.size();
		}

		@Override
		public Object getItem(int position) {
			return disks.get(position);
		}

		@Override
		public long getItemId(int position) {
			return disks.get(position).id;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Reuses a recycled row when given one; the click listener below is set again on every
			// call so a recycled row opens its current position.
			if (convertView == null) {
				convertView = LayoutInflater.from(
						SelfNetworkDiskListActivity.this).inflate(
						R.layout.network_disk_list_item, null);
			}

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openFile(position);
				}
			});
			TextView title = (TextView) convertView
					.findViewById(R.id.file_name);
			TextView time = (TextView) convertView
					.findViewById(R.id.file_uploadtime);
			title.setText(disks.get(position).getFile_desc());
			ImageView icon = (ImageView) convertView
					.findViewById(R.id.file_icon);

			String fileUrl = disks.get(position).getFile_url();
			String file_id = disks.get(position).getId() + "";
			Boolean isShare = disks.get(position).getShare().equals("0");

			// The type icon is chosen from the URL's extension, not from the displayed file
			// description.
			String extension = fileUrl.substring(fileUrl.lastIndexOf(".") + 1);

			TextView share = (TextView) convertView
					.findViewById(R.id.file_share);
			TextView downloadedView = (TextView) convertView
					.findViewById(R.id.file_downloaded);

			TextView size = (TextView) convertView.findViewById(R.id.file_size);

			if (disks.get(position).getShare().equals("0")) {
				share.setVisibility(View.VISIBLE);
				share.setText("已分享");
			} else {
				share.setVisibility(View.GONE);
			}

			if (extension != null) {
				if (extension.equals("png") || extension.equals("jpg")
						|| extension.equals("jpeg")) {
					icon.setImageResource(R.drawable.wangpan_pic);
				} else if (extension.equals("mp3")) {
					icon.setImageResource(R.drawable.wangpan_music);
				} else if (extension.equals("doc")) {
					icon.setImageResource(R.drawable.wangpan_word);
				} else if (extension.equals("txt")) {
					icon.setImageResource(R.drawable.wangpan_txt);
				} else if (extension.equals("ppt")) {
					icon.setImageResource(R.drawable.wangpan_ppt);
				} else if (extension.equals("pdf")) {
					icon.setImageResource(R.drawable.wangpan_pdf);
				} else if (extension.equals("mp4") || extension.equals("3gp")
						|| extension.equals("avi")) {
					icon.setImageResource(R.drawable.wangpan_video);
				} else {
					icon.setImageResource(R.drawable.wangpan_unknow);
				}
			}

			time.setText(disks.get(position).getUpload_time());
			// Whole kilobytes by integer division, so 1500 bytes shows as 1K and anything under
			// 1024 bytes as 0K.
			Long ksize = disks.get(position).getSize() / 1024;
			size.setText(ksize + "K");

			// A row is labelled as downloaded when FileUtil.doesExisted accepts the download
			// folder, the row's file name and its size.
			if (FileUtil.doesExisted(
					mApp.getWorkspaceDownload().getAbsolutePath(), disks
							.get(position).getFile_desc(), disks.get(position)
							.getSize())) {
				downloadedView.setText("已下载");
			} else {
				downloadedView.setText("");
			}

			return convertView;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Upload finished: reload the first page so the new file appears.
	 */
	@Override
	public void onSuccess() {
		doGet();
	}

	private View.OnClickListener mUploadClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Ignores taps while a picker launched by an earlier tap has not yet returned a
			// result.
			if (!upload_flag) {
				upload_flag = true;
				Intent intent = new Intent(getBaseContext(), FileDialog.class);
				// 指定起始路径
				intent.putExtra("START_PATH", Environment
						.getExternalStorageDirectory().getPath());
				// 是否可以选择文件夹
				intent.putExtra("CAN_SELECT_DIR", true);
				// The picker offers these extensions, but onActivityResult still rejects gif
				// files, empty files and files of 10 MB or more.
				intent.putExtra("FORMAT_FILTER", new String[] {
						"png", "jpg", "gif", "jpeg", "bmp", "pdf", "ppt","pptx", "doc",
						"docx", "xlsx", "xls", "zip", "rar", "mp3", "mp4",
						"avi", "rm", "rmvb", "flv", "wmv", "pdf", "swf", "txt" });
				startActivityForResult(intent, REQUEST_EX);
			}

		}
	};

}
