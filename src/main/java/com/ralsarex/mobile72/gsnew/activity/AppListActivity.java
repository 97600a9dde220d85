/*
 * Shows a fixed list of downloadable files built from four parallel string-array resources. Each
 * row has one button that either starts a download or, if the file is already in the download
 * workspace, opens FileDialog on that folder. A tap runs FileHelper.down_file on a new thread.
 * FileHelper is built with mhandler, whose cases cover FileHelper's message codes, create and
 * dismiss the progress dialog, and clear the adapter's isDown flag. The dialog field and isDown
 * together decide whether another tap may start a download. A finished download refreshes the
 * adapter, so the row rechecks the disk and switches to the view label.
 */
package com.ralsarex.mobile72.gsnew.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.SchoolApp;
import com.ralsarex.mobile72.gsnew.activity.base.DecorTitleActivity;
import com.ralsarex.mobile72.gsnew.data.AppInfo;
import com.ralsarex.mobile72.gsnew.utils.FileHelper;
import com.ralsarex.mobile72.gsnew.utils.FileUtil;
import com.ralsarex.mobile72.gsnew.utils.ImageUtils;
import com.ralsarex.mobile72.gsnew.utils.L;
import com.ralsarex.mobile72.gsnew.widget.FileDialog;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class AppListActivity extends DecorTitleActivity {
    private AppListAdapter mAdapter;

    private ListView mList;
    /**
     * Handled next to FileHelper's codes: it clears isDown and drops the dialog like the error
     * case, but shows a network-error toast.
     */
    private static final int MESSAGE_HTTPEXCEPTION = 100;
    /**
     * Progress dialog of the current download, or null when none is showing; set on
     * MESSAGE_OPEN_DIALOG and cleared on stop, error, HTTP exception or cancel.
     */
    private ProgressDialog dialog;
    /**
     * Its mIsStop, fileSize and downLoadFileSize fields are read and written from the handler
     * cases below.
     */
    private FileHelper fileHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_list);
        mList = (ListView)findViewById(android.R.id.list);
        mAdapter = new AppListAdapter(this, getdata());
        mList.setAdapter(mAdapter);
        setTitle(R.string.app_list);
        // Created after the adapter; it is only read by click listeners and handler cases, which
        // run after onCreate returns.
        fileHelper = new FileHelper(mhandler);
    }

    /**
     * Builds one AppInfo per entry of appinfo_name, taking the same index from the description,
     * URL and image arrays. Those three arrays need at least as many entries as the names array,
     * or the loop throws ArrayIndexOutOfBoundsException. Example: three names give three items,
     * and item 1 uses app_des[1], app_url[1] and app_img[1].
     */
    private List<AppInfo> getdata() {
        final String[] app_names = getResources().getStringArray(R.array.appinfo_name);
        final String[] app_des = getResources().getStringArray(R.array.appinfo_des);
        final String[] app_url = getResources().getStringArray(R.array.appinfo_url);
        final String[] app_img = getResources().getStringArray(R.array.appinfo_img);
        List<AppInfo> list = new ArrayList<AppInfo>();
        for(int i=0;i<app_names.length;i++){
            AppInfo appInfo = new AppInfo();
            appInfo.setName(app_names[i]);
            appInfo.setDescription(app_des[i]);
            appInfo.setFileurl(app_url[i]);
            appInfo.setImg(app_img[i]);
            list.add(appInfo);
        }
        return list;
    }

    private class AppListAdapter extends BaseAdapter {
        private List<AppInfo> mData = new ArrayList<AppInfo>();
        private LayoutInflater mLayoutInflater;
        /**
         * True from a tap until the open-dialog, stop or error message arrives; it blocks a second
         * download from starting in the gap before the dialog exists.
         */
        private boolean isDown;
        /**
         * A null list is replaced by an empty one so getCount never sees null; a non-null list is
         * kept by reference, so clear and add change the caller's list.
         */
        public AppListAdapter(Context context, List<AppInfo> data) {
            mLayoutInflater = LayoutInflater.from(context);
            if (data == null) {
                mData = new ArrayList<AppInfo>();
            } else {
                mData = data;
            }
        }

        public void clear() {
            mData.clear();
            notifyDataSetChanged();
        }

        /**
         * With append false the existing rows are dropped first; either way the view is refreshed.
         */
        public void add(List<AppInfo> data, boolean append) {
            if (!append) {
                mData.clear();
            }
            mData.addAll(data);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public AppInfo getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused when given, but the label and listener are set again on
            // every bind, so a recycled row never keeps another app's state.
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.app_list_item, parent, false);
            }
            final AppInfo app = getItem(position);
            ImageView previewimg = (ImageView)convertView.findViewById(R.id.app_image);
            ImageUtils.displayCacheInMemImage(app.getImg(), previewimg);
            TextView name = (TextView)convertView.findViewById(R.id.app_name);
            name.setText(app.getName());
            TextView des = (TextView)convertView.findViewById(R.id.app_des);
            des.setText(app.getDescription());
            Button downloadBtn = (Button)convertView.findViewById(R.id.btn_down);
            // The local name is the app name plus the extension of the decoded URL, e.g. name Foo
            // and a URL ending in .apk gives Foo.apk in the download workspace.
            String fileURL = URLDecoder.decode(app.getFileurl());
            // Checked at bind time and captured by the listener, so the button follows the disk
            // state as of the last notifyDataSetChanged.
            final boolean file_isExsit = FileUtil.doesExisted(mApp.getWorkspaceDownload().getAbsolutePath(), app.getName()+"."+FileUtil.getFileExtension(fileURL));
            if(file_isExsit){
                downloadBtn.setText(R.string.file_view);
            }
            else{
                downloadBtn.setText(R.string.download);
            }
            downloadBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(file_isExsit){
                        // Opens the file browser at the download folder, not at the specific file.
                        Intent intent = new Intent(AppListActivity.this, FileDialog.class);
                        intent.putExtra("START_PATH", SchoolApp.getInstance().getWorkspaceDownload().getAbsolutePath());
                        intent.putExtra("OPEN", true);
                        intent.putExtra("theme",R.style.Default);
                        startActivity(intent);
                    }
                    else{
                        // A tap is ignored while a download is starting or its dialog is on screen.
                        if (!isDown && (dialog == null || !dialog.isShowing())) {
                            isDown = true;
                            // Runs off the main thread; the URL and target name are derived
                            // exactly as for the existence check, so the saved file matches the
                            // name checked above.
                            new Thread(){

                                @Override
                                public void run() {
                                    String fileURL = URLDecoder.decode(app.getFileurl());
                                    L.i("***********download_fileurl**************",""+fileURL);
                                    fileHelper.down_file(fileURL,mApp.getWorkspaceDownload().getAbsolutePath(), app.getName()+"."+FileUtil.getFileExtension(fileURL));
                                }
                            }.start() ;
                        }
                    }
                }
            });

            return convertView;
        }
    }


    /**
     * Created with no looper argument while the activity is built on the main thread, so every
     * case may touch views and the dialog.
     */
    public Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case FileHelper.MESSAGE_OPEN_DIALOG:
                    // Resets the stop flag for the new download and releases isDown, because from
                    // now on the showing dialog blocks further taps.
                    fileHelper.mIsStop = false;
                    mAdapter.isDown = false;
                    dialog = new ProgressDialog(AppListActivity.this);
                    dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    dialog.setTitle("正在下载");
                    // The back key cannot close it, so the negative button is the only way to stop
                    // the download from the dialog.
                    dialog.setCancelable(false);
                    dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消下载",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,int which) {

                                    dialog.dismiss();
                                    // Sets the stop flag that FileHelper reads; the activity's
                                    // dialog field is nulled so later progress messages skip it.
                                    fileHelper.mIsStop = true;
                                    AppListActivity.this.dialog = null;
                                }
                            });
                    dialog.show();
                    break;
                case FileHelper.MESSAGE_START:

                    if (dialog != null && dialog.isShowing()) {
                    }
                    // falls through to update the progress
                case FileHelper.MESSAGE_PROGRESS:
                    // Integer percentage, for example 512 * 100 / 2048 = 25. It is computed in
                    // long and skipped while fileSize is not above zero.
                    if (dialog != null && dialog.isShowing() && fileHelper.fileSize > 0) {
                        // Integer percentage, for example 512 * 100 / 2048 = 25. Computed in long
                        // and skipped while fileSize is not above zero.
                        dialog.setProgress((int) ((long) fileHelper.downLoadFileSize * 100
                                / fileHelper.fileSize));
                    }
                    break;
                // Dismisses the dialog if still showing, clears isDown, and refreshes the list so
                // the finished file's row shows the view label.
                case FileHelper.MESSAGE_STOP:
                    if(dialog!= null && dialog.isShowing()){
                        dialog.dismiss();
                        dialog = null;
                    }
                    mAdapter.isDown = false;
                    Toast.makeText(getApplicationContext(), "下载完成", Toast.LENGTH_LONG)
                            .show();
                    mAdapter.notifyDataSetChanged();

                    break;
                // Drops the dialog and clears isDown so the button can start a new attempt; unlike
                // the stop case, the list is not refreshed.
                case FileHelper.MESSAGE_ERROR:
                    if(dialog!= null && dialog.isShowing()){
                        dialog.dismiss();
                        dialog = null;
                    }
                    mAdapter.isDown = false;
                    Toast.makeText(AppListActivity.this, "下载失败",Toast.LENGTH_SHORT).show();
                    break;
                case MESSAGE_HTTPEXCEPTION:
                    mAdapter.isDown = false;
                    Toast.makeText(AppListActivity.this, "网络错误",Toast.LENGTH_SHORT).show();
                    if(dialog!= null && dialog.isShowing()){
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
}
