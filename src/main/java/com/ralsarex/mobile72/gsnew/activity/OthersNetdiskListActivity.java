/*
 * Shows the network disk files another user shares in a pull-to-refresh list, and opens a tapped
 * file from local storage, downloading it first if needed. onCreate reads the user id, user type
 * and "all" flag that getIntent packs into the intent, then doGet asks the task manager for the
 * list. The reply reaches onUpdate, and onSucced swaps in a new DiskAdapter. A download runs on a
 * worker thread in FileDownloaderManager, which posts status messages to mhandler. The static
 * deletefile holds the path of the download in progress so the dialog's cancel button can delete
 * the partial file.
 */
package com.ralsarex.mobile72.gsnew.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import com.ralsarex.mobile72.gsnew.widget.PullToRefreshBase;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the network disk files shared by another user.
 */
public class OthersNetdiskListActivity extends SchoolListActivity {
    
    // 用户id
    private static final String USER_ID_KEY = "user_id";

    // 全部老师
    private static final String ALL = "all";
    
    private static final int REQUEST_EX = 1;
    
    private static final  int MESSAGE_HTTPEXCEPTION = 100;
    
    // 查看人type
    private static final String USER_TYPE_KEY = "usertype";
    
    private int folder_id = 0;
    
    private static List<NetDiskFile> mDiskList;
    
    private DiskAdapter mAdapter;
    
    private ProgressDialog dialog ; 
   
    private HttpMultipartPost post;
    
    private String uploadFilePath;
    
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日  HH:mm:ss");
    
    /**
     * Replaced in onCreate from the extras; the -1 only remains if the activity finishes early.
     */
    private long userId = -1;
    
    /**
     * Chooses the title in onCreate: 1 gives the teachers' courseware title, 3 the parents' shares
     * title, and anything else, including the -1 from the short getIntent overload, the personal
     * disk title.
     */
    private int userType = -1;
    
    private FileDownloaderManager fileDownloader ;
    
    /**
     * Passed unchanged as the last argument of every list request; the short getIntent overload
     * sets it to 1.
     */
    private int all;
    
    /**
     * Written by openFile just before a download starts and read by the cancel button, so it
     * always names the most recently started download.
     */
    private static String deletefile = "";
    
    public Handler mhandler = new Handler() {
        @Override
        @SuppressWarnings("deprecation")
        public void handleMessage(Message msg) {
            // Only MESSAGE_STOP uses this; it is the list position handed to down_file, which
            // openFile needs again to find the finished file.
            int position = msg.arg1;
            switch (msg.what) {
                case FileDownloaderManager.MESSAGE_OPEN_DIALOG:
                    // Clears a stop flag left by an earlier cancelled download, so the new one is
                    // not halted at once.
                    fileDownloader.mIsStop = false;
                    dialog = new ProgressDialog(OthersNetdiskListActivity.this);
                    dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    dialog.setTitle("正在下载");
                    //设置ProgressDialog 是否可以按退回
                    dialog.setCancelable(false);
                    // Cancelling deletes the partial file and raises the downloader's stop flag.
                    // The dialog cannot be dismissed with Back, so this button is the only way
                    // out.
                    dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消下载", new DialogInterface.OnClickListener() {  
                        @Override  
                        public void onClick(DialogInterface dialog, int which) {  
                            Log.i("***********deletefile**************22", "" + deletefile);
                            try {
                                FileUtil.deleteFile(deletefile);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            dialog.dismiss();
                            fileDownloader.mIsStop = true;
                            // The click parameter shadows the field, so the activity's own dialog
                            // reference is cleared through the qualified name; the progress branch
                            // then sees null and skips updates.
                            OthersNetdiskListActivity.this.dialog = null;
                        }  
                    }); 
                    dialog.show();
                    break;
                case FileDownloaderManager.MESSAGE_START:
                    if(dialog != null && dialog.isShowing()) {

                    }
                    // falls through to update the progress
                case FileDownloaderManager.MESSAGE_PROGRESS:
                    // Percent done, in integer math: 512 of 2048 bytes gives 25, computed in long.
                    // The check skips updates after the dialog is cancelled or dismissed, and
                    // while the size is unknown.
                    if(dialog != null && dialog.isShowing() && fileDownloader.fileSize > 0) {
                        dialog.setProgress((int) ((long) fileDownloader.downLoadFileSize * 100
                                / fileDownloader.fileSize));
                    }
                    break;
                    
                // After a download finishes, notifyDataSetChanged redraws the rows so the
                // downloaded label appears. openFile then finds the file on disk and opens it
                // instead of downloading again.
                case FileDownloaderManager.MESSAGE_STOP:
                    if(dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        dialog = null;
                    }
                    
                    Toast.makeText(getApplicationContext(), "下载完成", Toast.LENGTH_LONG).show();
                    mAdapter.notifyDataSetChanged();
                    openFile(position);
                    break;
                case FileDownloaderManager.MESSAGE_ERROR:
                    
                    if(dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        dialog = null;
                    }
                    Toast.makeText(OthersNetdiskListActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
                    break;
                    
                // Shows the toast first, then closes the progress dialog; the case runs on into
                // default, which only breaks.
                case MESSAGE_HTTPEXCEPTION:
                    Toast.makeText(OthersNetdiskListActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                   
                    if(dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        dialog = null;
                    }
              
                default:
                    break;
            }
            super.handleMessage(msg);
        };
    };

    
    /**
     * Packs the three extras that onCreate reads back under the same keys.
     */
    public static Intent getIntent(Context context, long userId, int usertype, int all) {
        Intent intent = new Intent(context, OthersNetdiskListActivity.class);
        intent.putExtra(USER_ID_KEY, userId);
        intent.putExtra(USER_TYPE_KEY, usertype);
        intent.putExtra(ALL, all);
        return intent;
    }

    public static Intent getIntent(Context context, long userId) {
        return getIntent(context, userId, -1, 1);
    }
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.network_disk_list);
        Bundle extras = getIntent().getExtras();
        // Without extras there is no user to list, so the activity closes before any view setup or
        // request.
        if (extras == null) {
            L.e(this, "extras is null");
            finish();
        } else {
            userId = extras.getLong(USER_ID_KEY);
            userType = extras.getInt(USER_TYPE_KEY);
            all = extras.getInt(ALL);
            
            // Both pull directions are enabled, and mOnRefreshListener answers each with a full
            // reload.
            mList.setMode(PullToRefreshBase.Mode.BOTH);
            if(userType == 1){
                setTitle("老师的课件");
           }else if(userType == 3){
               setTitle("家长的分享");
           }else{
               setTitle("个人网盘");
           }
            
            
            mList.setOnRefreshListener(mOnRefreshListener);
            mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    openFile(position);
                    
                }
                
            });
            // The progress bar stays up until onUpdate receives the list reply.
            showProgressBar(true);
            // 创建下载管理器
            fileDownloader = new FileDownloaderManager(mhandler);
            doGet();
        }
    }

    private void openFile(final int position) {
        // The list view counts its header rows in the position, so they are subtracted to get the
        // adapter index; with one header, tapping position 3 reads item 2.
        int headerCount = mList.getRefreshableView().getHeaderViewsCount();
        final NetDiskFile netDiskFile = (NetDiskFile) mAdapter.getItem(position - headerCount);
        final String strDesc = netDiskFile.getFile_desc();
        // The local file name is the file's description, so the same description always maps to
        // the same cached file in the download workspace.
        final String localurl = mApp.getWorkspaceDownload().getAbsolutePath() +"/"+strDesc;
        File file = new File(localurl);
        // The check rejects any description that resolves outside the workspace, such as one
        // containing "..".
        if (!isInsideFolder(mApp.getWorkspaceDownload(), file)) {
            Toast.makeText(OthersNetdiskListActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
            return;
        }
        if(file.exists()) {
            FileUtil.openfile(OthersNetdiskListActivity.this, file);
        } else {// 如果本地文件不存在，调用下载方法
           deletefile = localurl;
           // The download runs off the UI thread; progress and completion come back through
           // mhandler.
           new Thread() {
                @Override
                public void run() {
                    // The stored URL is percent-decoded before it is handed to the downloader.
                    String fileURL = URLDecoder.decode(netDiskFile.getFile_url());
                    Log.i("***********download_fileurl**************", "" + fileURL);
                    fileDownloader.down_file(fileURL, mApp.getWorkspaceDownload().getAbsolutePath(), strDesc, position);
                };
            }.start();
        }
    }

    private static boolean isInsideFolder(File folder, File file) {
        try {
            String folderPath = folder.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            // A separator is appended before the prefix test so a sibling folder does not match.
            // With folder /sd/dl, the path /sd/dl/a.doc passes, but /sd/dl2/a.doc and /sd/x (from
            // "../x") fail. If either path cannot be resolved, the result is false.
            return filePath.startsWith(folderPath.endsWith(File.separator)
                    ? folderPath : folderPath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private void doGet() {
        // Always requests from the start, with 0 as the third argument, so each call refreshes the
        // whole list.
        getTaskManager().getOtherNetDiskListXXT(userId, userType, 0,all);
        
    }
    

    private void doGetMore() {
        getTaskManager().getNetDiskList(folder_id,mAdapter.getMinid());
    }
    

    /**
     * Both callbacks call doGet, so pulling up reloads the list from the start instead of fetching
     * the next page.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            doGet();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            doGet();
        }
    };
    
    @Override
    public void onUpdate(int what, BaseData data, boolean successed) {
        // Only replies tagged 5502 are handled here; any other task result is ignored.
        if (what == 5502) {
            showProgressBar(false);
            mList.onRefreshComplete();
            // On failure the error is reported and the empty-list text is set, but the current
            // adapter is left in place.
            if (!successed) {
                onRequestFail(data);
                setEmpty(R.string.no_disk_data);
            } else {
                onSucced(data);
            }
        } 
    }

    /**
     * Each successful reply builds a new adapter, so the list is replaced rather than appended to.
     * The adapter uses the reply's list directly, and the static mDiskList holds the same list.
     */
    private void onSucced(BaseData data) {
        L.d(this, "onSucced");
        NetDiskListResult result = (NetDiskListResult) data;
        mDiskList = result.mNetDiskList;
        mAdapter = new DiskAdapter(mDiskList, folder_id);
            
        mList.setAdapter(mAdapter);
        mList.onRefreshComplete();
        if (mAdapter.isEmpty()) {
            setEmpty(R.string.no_disk_data);
            showEmpty(true);
        } else {
            showEmpty(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Works on the list it is given, so clear and add also change the list that mDiskList points
     * to.
     */
    class DiskAdapter extends BaseAdapter {
        List<NetDiskFile> disks = new ArrayList<NetDiskFile>();

        private int fileId;

        public DiskAdapter(List<NetDiskFile> disks, int fileId) {
            this.fileId = fileId;
            this.disks = disks;
        }

        public void clear() {
            disks.clear();
            notifyDataSetChanged();
        }

        /**
         * With append false the current rows are replaced; with true the new rows are added at the
         * end. Either way the view redraws.
         */
        public void add(List<NetDiskFile> data, boolean append) {
            if (!append)
                disks.clear();
            disks.addAll(data);
            notifyDataSetChanged();
        }

        /**
         * Returns the id of the last row, which serves as the paging cursor: rows with ids 9, 7, 4
         * give 4, and an empty list gives 0.
         */
        public long getMinid() {
            return disks != null && disks.size() > 0 ? disks.get(getCount() - 1).id : 0;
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
            // A new row view is inflated only when there is none to recycle; its child views are
            // looked up again on each call.
            if (convertView == null)
                convertView = LayoutInflater.from(OthersNetdiskListActivity.this).inflate(
                        R.layout.network_disk_list_item, null);
            TextView title = (TextView) convertView.findViewById(R.id.file_name);
            TextView time = (TextView) convertView.findViewById(R.id.file_uploadtime);
            TextView uploaderClass = (TextView) convertView.findViewById(R.id.uploader_class);
            TextView uploaderName = (TextView) convertView.findViewById(R.id.uploader_name);
            title.setText(disks.get(position).getFile_desc());
            uploaderClass.setText(disks.get(position).getUploaderClass());
            String name = disks.get(position).getUploaderNickname();
            // Falls back to the real name when the nickname is null or only whitespace.
            if(name == null || name.trim().equals("")){
                name = disks.get(position).getUploaderName();
            }
           
                
            uploaderName.setText( name);
            
            ImageView icon = (ImageView) convertView.findViewById(R.id.file_icon);
            String fileUrl = disks.get(position).getFile_url();
            // Takes the text after the last dot. A URL with no dot yields the whole URL, and since
            // the comparison below is case-sensitive, "PDF" gets the unknown icon.
            String extension = fileUrl.substring(fileUrl.lastIndexOf(".") + 1);
            TextView share = (TextView) convertView.findViewById(R.id.file_share);
            TextView downloadedView = (TextView) convertView.findViewById(R.id.file_downloaded);

            TextView size = (TextView) convertView.findViewById(R.id.file_size);
            share.setVisibility(View.GONE);
            if (extension != null) {
                if (extension.equals("png") || extension.equals("jpg") || extension.equals("jpeg")) {
                    icon.setImageResource(R.drawable.wangpan_pic);
                } else if (extension.equals("mp3")) {
                    icon.setImageResource(R.drawable.wangpan_music);
                } else if (extension.equals("doc")) {
                    icon.setImageResource(R.drawable.wangpan_word);
                } else if (extension.equals("txt")) {
                    icon.setImageResource(R.drawable.wangpan_txt);
                } else if (extension.equals("ppt")) {
                    icon.setImageResource(R.drawable.wangpan_ppt);
                } else  if (extension.equals("pdf")) {
                    icon.setImageResource(R.drawable.wangpan_pdf);
                } else {
                    icon.setImageResource(R.drawable.wangpan_unknow);
                }
            }
            time.setText(disks.get(position).getUpload_time());
            // Integer division rounds down to whole kilobytes: 1536 bytes shows "1K" and anything
            // under 1024 shows "0K".
            long ksize = disks.get(position).getSize() / 1024;
            size.setText(String.valueOf(ksize) + "K");
            // The row is labelled as downloaded only when a file with this description and this
            // byte size exists in the workspace.
            boolean fileexisted = FileUtil.doesExisted(mApp.getWorkspaceDownload().getAbsolutePath(), disks.get(position).getFile_desc(), disks.get(position).getSize());
            if (fileexisted ) {
                downloadedView.setText("已下载");
            }else{
                downloadedView.setText("");
            }
            return convertView;
        }

    }

}
