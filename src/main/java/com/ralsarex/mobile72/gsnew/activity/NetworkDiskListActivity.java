/*
 * Lists the user's network disk files, downloads a tapped file and then opens it, and uploads
 * files picked in FileDialog. A pull in either direction, or a finished upload through onSuccess,
 * calls doGet, which requests the list. onUpdate receives the answer and onSucced builds a new
 * DiskAdapter on it. Tapping a row goes through openFile. If the file is already in the download
 * workspace it opens; if not, a background thread downloads it. FileDownloaderManager posts
 * progress to mhandler, which drives a progress dialog and opens the file when the stop message
 * arrives.
 */
package com.ralsarex.mobile72.gsnew.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.ralsarex.mobile72.gsnew.widget.FileDialog;
import com.ralsarex.mobile72.gsnew.widget.PullToRefreshBase;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 个人网盘activity
 */
public class NetworkDiskListActivity extends SchoolListActivity implements
		HttpMultipartPost.OnUploadedListener {
	/**
	 * Static, so the last loaded list is shared by every instance of this activity.
	 */
	private static List<NetDiskFile> mDiskList;
	private DiskAdapter mAdapter;
	
	private ProgressDialog dialog;
	/**
	 * Stays 0 in this class; it is passed to the adapter and to doGetMore.
	 */
	private int folder_id = 0;
	private FileDownloaderManager fileDownloader;
	
	private boolean isDataAppend;
	private static final int MESSAGE_HTTPEXCEPTION = 100;
	private static final int REQUEST_EX = 1;
	
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日  HH:mm:ss");
	/**
	 * Static path of the download in progress, set by openFile and deleted by the cancel button.
	 */
	private static String deletefile = "";

	/**
	 * Built during construction with no Looper argument, so it runs on the thread that created the
	 * activity; the downloader's thread posts to it.
	 */
	public Handler mhandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// arg1 carries the list position of the download, which MESSAGE_STOP passes back to
			// openFile.
			int position = msg.arg1;
			switch(msg.what){
			case FileDownloaderManager.MESSAGE_OPEN_DIALOG:
				// The stop flag is cleared before a new download's dialog appears, so a cancel
				// from an earlier download does not carry over.
				fileDownloader.mIsStop = false;
				dialog = new ProgressDialog(NetworkDiskListActivity.this);
				dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				dialog.setTitle("正在下载");
				dialog.setCancelable(false);
				// Canceling deletes the partial file, raises the downloader's stop flag and drops
				// the dialog field, so later messages skip the dialog.
				dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消下载", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Log.i("***********deletefile**************22", ""+deletefile);
						try {
							FileUtil.deleteFile(deletefile);
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						dialog.dismiss();
						fileDownloader.mIsStop = true;
						NetworkDiskListActivity.this.dialog = null;
					}
				});
				dialog.show();
				break;
			// This case has no break, so a start message falls through to the progress update.
			case FileDownloaderManager.MESSAGE_START:
				if(dialog != null && dialog.isShowing()){
					
				}
			case FileDownloaderManager.MESSAGE_PROGRESS:
				if(dialog != null && dialog.isShowing() && fileDownloader.fileSize > 0){
					// This is an integer percent: 512 of 2048 bytes gives 512 * 100 / 2048 = 25.
					// Computed in long and skipped while the size is unknown.
					dialog.setProgress((int) ((long) fileDownloader.downLoadFileSize * 100 / fileDownloader.fileSize));
				}
				break;
			// notifyDataSetChanged lets getView show the downloaded label; openFile then finds the
			// file on disk and opens it.
			case FileDownloaderManager.MESSAGE_STOP:
				if(dialog != null && dialog.isShowing()){
					dialog.dismiss();
					dialog = null;
				}
				Toast.makeText(getApplicationContext(), "下载完成", Toast.LENGTH_LONG).show();
				mAdapter.notifyDataSetChanged();
				openFile(position);
				break;
			case FileDownloaderManager.MESSAGE_ERROR:
				if(dialog != null && dialog.isShowing()){
					dialog.dismiss();
					dialog = null;
				}
				Toast.makeText(NetworkDiskListActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
				break;	
			// Shows a network error toast and closes any open progress dialog.
			case MESSAGE_HTTPEXCEPTION:
				Toast.makeText(NetworkDiskListActivity.this,  "网络错误", Toast.LENGTH_SHORT).show();
				if(dialog != null && dialog.isShowing()){
					dialog.dismiss();
					dialog = null;
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

    private HttpMultipartPost post;
    private String uploadFilePath;

    /**
     * Same picker guard as on the tab host: set when FileDialog starts and cleared on any result.
     */
    private Boolean upload_flag = false;
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		upload_flag = false;
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_EX) {
            uploadFilePath = intent.getStringExtra("RESULT_PATH");
            String strIsShare;
            // Shared files are sent as "0", the value the adapter shows with the shared label.
            if(intent.getBooleanExtra("IS_SHARE", false)){
            	strIsShare = "0";
            }else{
            	strIsShare = "1";
            }
            File file = new File(uploadFilePath);
			if(file.exists()){
				// Files of 20971520 bytes (20 × 1024 × 1024) or more are refused with a toast.
				if(file.length()>=20971520){
		            Toast.makeText(this, "文件大小需小于20M,请重新选择文件上传", Toast.LENGTH_LONG).show();
		        }else{
		        	post = new HttpMultipartPost(this, uploadFilePath,strIsShare);
		        	// Registering this activity means onSuccess reloads the list once the upload
		        	// ends.
		        	post.setOnUploadedListener(this);
			        post.execute();
		        }
				
			}else{
				Toast.makeText(this, "文件已经不存在了", Toast.LENGTH_LONG).show();
			}
            
        }
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.network_disk_list);
		// BOTH enables pull-down and pull-up, and each calls mOnRefreshListener.
		mList.setMode(PullToRefreshBase.Mode.BOTH);
		setTitle("个人网盘");
		setRightButton(R.string.upload, mUploadClickListener);
		mList.setOnRefreshListener(mOnRefreshListener);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				openFile(position);
			}
		});
		showProgressBar(true);
		// The downloader needs mhandler, so it is created here, before any row can be tapped.
		fileDownloader = new FileDownloaderManager(mhandler);
		doGet();
	}
	
	private void openFile(int position){

		
		// ListView positions count header rows, so for example with 1 header, tapped position 3 is
		// adapter item 2.
		int n = mList.getRefreshableView().getHeaderViewsCount();
		final NetDiskFile netDiskFile = (NetDiskFile) mAdapter.getItem(position - n);	
		
		final String strDesc = netDiskFile.getFile_desc();
		
		// The local copy is named by the file's description, placed straight under the download
		// workspace.
		final String localurl = mApp.getWorkspaceDownload().getAbsolutePath()+ "/" + strDesc;
		File file = new File(localurl);
		// A description such as "../x" could resolve outside the workspace, so such paths are
		// refused before anything is read or written.
		if (!isInsideDir(mApp.getWorkspaceDownload(), file)) {
			Toast.makeText(NetworkDiskListActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
			return;
		}
		if (file.exists()) {
			FileUtil.openfile(NetworkDiskListActivity.this, file);
		} else {
			// Set before the thread starts so that the cancel button deletes this download's file.
			deletefile = localurl;
			// The download runs off the UI thread; it reports back only through messages to
			// mhandler.
			new Thread() {
				@Override
				public void run() {
					final String fileURL = URLDecoder.decode(netDiskFile.getFile_url());
					Log.i("***********download_fileurl**************", ""+fileURL);	
					fileDownloader.down_file(fileURL, mApp.getWorkspaceDownload().getAbsolutePath(),strDesc,position);					
				}					
			}.start();
			
		}
	}
	
	/**
	 * Compares canonical paths, which resolve ".." and links, to tell whether file lies under dir;
	 * any IOException counts as outside.
	 */
	private static boolean isInsideDir(File dir, File file) {
		try {
			String base = dir.getCanonicalPath();
			String target = file.getCanonicalPath();
			// A separator is appended so that "/data/dl" does not match "/data/dl2/f", while
			// "/data/dl/f" passes.
			return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 获取数据
	 */
	private void doGet() {
		// Asks the task manager for the list; the result comes back to onUpdate. The second
		// argument is 1 for teachers and 3 for everyone else.
		getTaskManager().getNetDiskListXXT("-6",
				isTeacher() ? 1 : 3);
	}

	/**
	 * 获取更多数据
	 */
	private void doGetMore() {
		// Pages by cursor, passing the id of the last row held (from getMinid) as the point to
		// continue from.
		getTaskManager().getNetDiskList(folder_id,
				mAdapter.getMinid());
	}

	
	/**
	 * Both directions reload the whole list through doGet; they differ only in the isDataAppend
	 * value they set.
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			isDataAppend = false;
			doGet();

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			isDataAppend = true;
			doGet();
		}
	};

	private View.OnClickListener mUploadClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Same picker launch as on the tab host, with the same extension filter and request
			// code.
			if (upload_flag == false) {
				upload_flag = true;
				Intent intent = new Intent(getBaseContext(), FileDialog.class);
				intent.putExtra("START_PATH", Environment.getExternalStorageDirectory().getPath());

				// 可以选择文件夹  
				intent.putExtra("CAN_SELECT_DIR", true);

				String myExtensions[] = { "png" , "jpg" , "gif","jpeg","bmp","pdf","ppt","pptx","doc","docx","xlsx","xls", "zip", "rar","mp3","mp4","avi","rm","rmvb","flv","wmv","pdf","swf", "txt"}; 
				intent.putExtra("FORMAT_FILTER", myExtensions); 
				startActivityForResult(intent, REQUEST_EX);
			}
		}
	};

	/**
	 * 获取消息结果
	 */
	@Override
	public void onUpdate(int what, BaseData data, boolean successed) {
		// Only responses with what equal to 5501 are handled; every other one is ignored.
		if (what == 5501) {
			showProgressBar(false);
			mList.onRefreshComplete();
			// On failure the error goes to onRequestFail and the list shows the no-data text.
			if (!successed) {
				onRequestFail(data);
				setEmpty(R.string.no_disk_data);
			} else {
				onSucced(data);
			}
		}
	}

	/**
	 * Each success replaces the adapter with a new one on the returned list, so the rows shown are
	 * exactly that list.
	 */
	private void onSucced(BaseData data) {
		L.d(this, "onSucced");
		NetDiskListResult result = (NetDiskListResult) data;
			mDiskList = result.mNetDiskList;
			mAdapter = new DiskAdapter(mDiskList,folder_id);
			mList.setAdapter(mAdapter);
			
		mList.onRefreshComplete();
		if (mAdapter.isEmpty()) {
			setEmpty(R.string.no_disk_data);
			showEmpty(true);
		} else {
			showEmpty(false);
		}
	}

	/**
	 * Holds the list it was given, not a copy, so clear and add also change mDiskList.
	 */
	class DiskAdapter extends BaseAdapter {
		List<NetDiskFile> disks = new ArrayList<NetDiskFile>();
		private int fileId;

		public DiskAdapter(List<NetDiskFile> disks,int fileId) {
			this.fileId = fileId;
			this.disks = disks;
		}

		public void clear() {
			disks.clear();
			notifyDataSetChanged();
		}

		/**
		 * With append false the old rows are removed first; with true the new rows follow the
		 * current ones.
		 */
		public void add(List<NetDiskFile> data, boolean append) {
			if (!append)
				disks.clear();
			disks.addAll(data);
			this.notifyDataSetChanged();
		}

		/**
		 * Returns the id of the last row, or 0 when the list is null or empty.
		 */
		public long getMinid() {
			return (disks != null && disks.size() > 0) ? disks.get(
					getCount() - 1).id : 0;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(
						NetworkDiskListActivity.this).inflate(
						R.layout.network_disk_list_item, null);
			}

			TextView title = (TextView) convertView
					.findViewById(R.id.file_name);
			TextView time = (TextView) convertView
					.findViewById(R.id.file_uploadtime);
			title.setText(disks.get(position).getFile_desc());
			ImageView icon = (ImageView) convertView
					.findViewById(R.id.file_icon);
			TextView uploaderClass = (TextView) convertView
					.findViewById(R.id.uploader_class);
			TextView uploaderName = (TextView) convertView
					.findViewById(R.id.uploader_name);
			uploaderClass.setVisibility(View.GONE);
			uploaderName.setVisibility(View.GONE);
			final String fileUrl = disks.get(position).getFile_url();

			// Takes the text after the last dot of the URL, so "a/b.pdf" gives "pdf"; with no dot
			// the whole URL is used and the unknown icon is shown.
			final String extension = fileUrl.substring(fileUrl.lastIndexOf(".") + 1);
			TextView share = (TextView) convertView.findViewById(R.id.file_share);
			share.setVisibility(View.VISIBLE);
			TextView downloadedView = (TextView) convertView
					.findViewById(R.id.file_downloaded);
			TextView size = (TextView) convertView.findViewById(R.id.file_size);
			// A share value of "0" shows the shared label; any other value hides it.
			if(disks.get(position).getShare().equals("0")) {
				share.setVisibility(View.VISIBLE);
				share.setText("已分享");
			}else{
				share.setVisibility(View.GONE);
			}
			if (extension != null) 
			{
				if (extension.equals("png") || extension.equals("jpg")|| extension.equals("jpeg")) 
				{
					icon.setImageResource(R.drawable.wangpan_pic);
				} 
				else if (extension.equals("mp3")) 
				{
					icon.setImageResource(R.drawable.wangpan_music);
				} 
				else if(extension.equals("doc"))
				{
					icon.setImageResource(R.drawable.wangpan_word);
				}
				else if(extension.equals("txt"))
				{
					icon.setImageResource(R.drawable.wangpan_txt);
				}
				else if(extension.equals("ppt"))
				{
					icon.setImageResource(R.drawable.wangpan_ppt);
				}
				else if(extension.equals("pdf"))
				{
					icon.setImageResource(R.drawable.wangpan_pdf);
				}
				else
				{
					icon.setImageResource(R.drawable.wangpan_unknow);
				}
			}
			
			time.setText(disks.get(position).getUpload_time());

			// Integer division rounds down to kilobytes, so 1536 bytes shows "1K" and anything
			// below 1024 shows "0K".
			long ksize = disks.get(position).getSize() / 1024;
			size.setText(ksize + "K");
			
			
			// The downloaded label depends on doesExisted, which is given the workspace path, the
			// file name and the expected size.
			boolean fileexisted = FileUtil.doesExisted(mApp.getWorkspaceDownload().getAbsolutePath(), disks.get(position).getFile_desc(),disks.get(position).getSize());
			if(fileexisted){
				downloadedView.setText("已下载");
			}else{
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
	 * Called when an upload completes; it reloads the list so the new file shows up.
	 */
	@Override
	public void onSuccess() {
		doGet();
	}

}
