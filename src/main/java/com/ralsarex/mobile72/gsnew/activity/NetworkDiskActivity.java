/*
 * Shows a personal network disk screen that embeds one of six folder tabs and uploads files chosen
 * by the user. Each tab method, and the default tab at startup, starts a NetworkDiskListActivity
 * inside this ActivityGroup and puts its window into the sliding menu's body. Each tab also
 * records the chosen folder index in folder_id. The title bar's upload button opens FileDialog for
 * a result. onActivityResult then checks the chosen file and posts it with HttpMultipartPost to
 * the folder last selected.
 */
package com.ralsarex.mobile72.gsnew.activity;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.skin.SkinManager;
import com.ralsarex.mobile72.gsnew.utils.HttpMultipartPost;
import com.ralsarex.mobile72.gsnew.widget.FileDialog;
import com.ralsarex.mobile72.gsnew.widget.SlidingMenuView;

import java.io.File;

public class NetworkDiskActivity extends ActivityGroup {
    private ViewGroup tabcontent;
    private SlidingMenuView slidingMenuView;
    private TextView rightButton;
    private TextView leftButton;
    private TextView centerView;
    /**
     * Guards against opening more than one file picker at once; it is set when the picker starts
     * and cleared in onActivityResult.
     */
    private Boolean upload_flag = false;
    private static final int REQUEST_EX = 1;
    private String uploadFilePath;
    private HttpMultipartPost post;
    /**
     * Index of the folder tab shown last (0 to 5), sent with each upload as the target folder.
     */
    private int folder_id = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.network_disk);
        SkinManager.SetBackground(NetworkDiskActivity.this,
                R.id.commen_title);

        centerView = (TextView) findViewById(R.id.title_name);
        leftButton = (TextView) findViewById(R.id.title_btn_left);
        rightButton = (TextView) findViewById(R.id.title_btn_right_text2);
        centerView.setText(R.string.personal_network_disk);
        leftButton.setText(R.string.back);
        rightButton.setText(R.string.upload);
        // The back button just finishes this activity, which also takes down the embedded tab
        // activities it hosts.
        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        rightButton.setVisibility(View.VISIBLE);
        // Upload starts from here rather than a tab, so the file goes to whichever folder_id the
        // last tab change set.
        rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	// A second tap while the picker is still open does nothing, because the flag stays
            	// true until a result comes back.
            	if (upload_flag == false) {
    				upload_flag = true;
    				Intent intent = new Intent(getBaseContext(), FileDialog.class);
    				intent.putExtra("START_PATH", Environment.getExternalStorageDirectory().getPath());

    				// 可以选择文件夹  
    				intent.putExtra("CAN_SELECT_DIR", true);

    				// Only files with these extensions are offered, and CAN_SELECT_DIR also lets
    				// the dialog pick folders.
    				String myExtensions[] = { "png" , "jpg" , "gif","jpeg","bmp","pdf","ppt","pptx","doc","docx","xlsx","xls", "zip", "rar","mp3","mp4","avi","rm","rmvb","flv","wmv","pdf","swf","txt"}; 
    				intent.putExtra("FORMAT_FILTER", myExtensions); 
    				startActivityForResult(intent, REQUEST_EX);
    			}
            }
        });
        slidingMenuView = (SlidingMenuView) findViewById(R.id.sliding_menu_view);
        tabcontent = (ViewGroup) slidingMenuView
                .findViewById(R.id.sliding_body);
        showDefaultTab();
    }

    /**
     * hideMenu and showMenu have the public void (View) shape that a layout onClick attribute
     * requires, and only scroll the sliding menu.
     */
    public void hideMenu(View v) {
        slidingMenuView.scrollRight();
    }

    public void showMenu(View v) {
        slidingMenuView.scrollLeft();
    }

    /**
     * Every changeTabN method follows the same steps, with N as the folder index, the fileId
     * extra, the embedded activity id and the disk_file_N title.
     */
    public void changeTab0(View v) {
        Intent i = new Intent(this, NetworkDiskListActivity.class);
        folder_id = 0;
        i.putExtra("fileId", 0);
        i.putExtra("fileStr", getResources().getString(R.string.disk_file_0));
        // The string id names the embedded activity in the LocalActivityManager, and its window's
        // decor view becomes the tab's content.
        Window w = getLocalActivityManager().startActivity("0", i);
        View wd = w.getDecorView();
        // Old views are removed first so that only the selected folder's window stays in the body.
        tabcontent.removeAllViews();
        tabcontent.addView(wd);
    }

    public void changeTab1(View v) {
        Intent i = new Intent(this, NetworkDiskListActivity.class);
        folder_id = 1;
        i.putExtra("fileId", 1);
        i.putExtra("fileStr", getResources().getString(R.string.disk_file_1));
        Window w = getLocalActivityManager().startActivity("1", i);
        View wd = w.getDecorView();
        tabcontent.removeAllViews();
        tabcontent.addView(wd);
    }

    public void changeTab2(View v) {
        Intent i = new Intent(this, NetworkDiskListActivity.class);
        folder_id = 2;
        i.putExtra("fileId", 2);
        i.putExtra("fileStr", getResources().getString(R.string.disk_file_2));
        Window w = getLocalActivityManager().startActivity("2", i);
        View wd = w.getDecorView();
        tabcontent.removeAllViews();
        tabcontent.addView(wd);
    }

    public void changeTab3(View v) {
        Intent i = new Intent(this, NetworkDiskListActivity.class);
        folder_id = 3;
        i.putExtra("fileId", 3);
        i.putExtra("fileStr", getResources().getString(R.string.disk_file_3));
        Window w = getLocalActivityManager().startActivity("3", i);
        View wd = w.getDecorView();
        tabcontent.removeAllViews();
        tabcontent.addView(wd);
    }

    public void changeTab4(View v) {
        Intent i = new Intent(this, NetworkDiskListActivity.class);
        folder_id = 4;
        i.putExtra("fileId", 4);
        i.putExtra("fileStr", getResources().getString(R.string.disk_file_4));
        Window w = getLocalActivityManager().startActivity("4", i);
        View wd = w.getDecorView();
        tabcontent.removeAllViews();
        tabcontent.addView(wd);
    }

    public void changeTab5(View v) {
        Intent i = new Intent(this, NetworkDiskListActivity.class);
        folder_id = 5;
        i.putExtra("fileId", 5);
        i.putExtra("fileStr", getResources().getString(R.string.disk_file_5));
        Window w = getLocalActivityManager().startActivity("5", i);
        View wd = w.getDecorView();
        tabcontent.removeAllViews();
        tabcontent.addView(wd);
    }

    /**
     * Shows folder 0 at startup, doing the same steps as changeTab0; it needs tabcontent, which
     * onCreate sets before the call.
     */
    void showDefaultTab() {
        Intent i = new Intent(this, NetworkDiskListActivity.class);
        folder_id = 0;
        i.putExtra("fileId", 0);
        i.putExtra("fileStr", getResources().getString(R.string.disk_file_0));
        Window w = getLocalActivityManager().startActivity("0", i);
        View wd = w.getDecorView();
        tabcontent.removeAllViews();
        tabcontent.addView(wd);
    }

 // 重写onActivityResult()方法，接收并处理文件列表  
    @Override 
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    	// The flag is cleared for every result, canceled ones too, so the upload button works
    	// again.
    	upload_flag= false;
    	if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_EX) {  
    		uploadFilePath = intent.getStringExtra("RESULT_PATH");  
    		File file = new File(uploadFilePath);
			if(file.exists()){
				// Files of 20971520 bytes (20 × 1024 × 1024) or more are rejected with a toast and
				// not sent.
				if(file.length()>=20971520){
		            Toast.makeText(this, "文件大小需小于20M,请重新选择文件上传", Toast.LENGTH_LONG).show();
		        }else{
		        	// IS_SHARE true is sent as "0" and false as "1", and the folder index goes as
		        	// a decimal string, so tab 3 sends "3".
		        	post = new HttpMultipartPost(this, uploadFilePath,String.valueOf(folder_id),
		        			intent.getBooleanExtra("IS_SHARE", false) ? "0" : "1");
			        post.execute();
		        }
				
			}else{
				// The path came back from the picker but the file is gone by now, so nothing is
				// uploaded.
				Toast.makeText(this, "文件已经不存在了", Toast.LENGTH_LONG).show();
			}
    	} 
	}
}
