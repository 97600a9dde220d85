/*
 * Lets the user write a description for an already chosen set of photos and post both to the
 * selected class through addDynamicTask. onCreate picks the class id, and initView takes the photo
 * paths from the launching intent, shows them in a grid and wires the confirm button. Tapping any
 * grid cell hands the current paths to MultiSelectPhotoActivity and finishes this activity. When
 * taskid 413 reports, onUpdate closes the loading dialog and finishes on success.
 */
package com.ralsarex.mobile72.gsnew.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.SchoolApp;
import com.ralsarex.mobile72.gsnew.activity.base.SchoolActivity;
import com.ralsarex.mobile72.gsnew.data.BaseData;
import com.ralsarex.mobile72.gsnew.data.TeacherClass;
import com.ralsarex.mobile72.gsnew.fragment.dialog.ProgressDialogFragment;
import com.ralsarex.mobile72.gsnew.task.network.AddDynamicTask;
import com.ralsarex.mobile72.gsnew.utils.UIUtilities;
import com.ralsarex.mobile72.gsnew.utils.addimgs.ImageManager2;

import java.util.ArrayList;
import java.util.List;

public class WritePhotoActivity extends SchoolActivity {
	private static String TAG=WritePhotoActivity.class.getSimpleName();
	private EditText mDescEt;
	private GridView mPhotoGrid;// 网格显示缩略图
	private GridImageAdapter mAdapter;
	private Context mContext;
	private ArrayList<String> selectedPaths = new ArrayList<String>();// 已选中的图片
	
	private SharedPreferences mSP; 
	private long classId;
	private List<TeacherClass> teacherList=new ArrayList<TeacherClass>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write_photo);
		mContext = this;
		teacherList = SchoolApp.getInstance().getTeacherClasses();
		mSP=mApp.getSharedPreferences("notice", Context.MODE_MULTI_PROCESS);
		// classId comes from the teacher class at the app's current item index when that index
		// falls inside the teacher list; otherwise it comes from the account. For example, with 3
		// classes, index 1 uses the second class's id and index 3 falls back to the account's
		// class id.
		if(mSP!=null){
			int index=SchoolApp.getInstance().getCurrentItemIndex();
			if(teacherList.size() > 0 && teacherList.size() > index){
				classId=teacherList.get(index).getId();
			}else{
				classId= getAccount().getClassId();
			}
		}else{
			classId= getAccount().getClassId();
		}
		
		Log.e(TAG, "--->classId="+classId);
		setTitle("发照片");
		initView();
	}

	@Override
	public void onUpdate(int taskid, BaseData result, boolean successed) {
		super.onUpdate(taskid, result, successed);
		switch (taskid) {
		// The loading dialog is closed after either outcome; success also shows a toast and
		// finishes.
		case 413:
			if(successed){
				UIUtilities.showToast(mContext, "发动态成功");
				finish();
			}else{
				onRequestFail(result);
			}
			dismissDialog(LoadingDialog.class);
			break;

		default:
			break;
		}
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		mDescEt = (EditText) findViewById(R.id.write_desc_et);
		mPhotoGrid = (GridView) findViewById(R.id.write_gridView1);
		selectedPaths = getIntent().getStringArrayListExtra("extra_select_result");
		if(selectedPaths == null){
			selectedPaths = new ArrayList<String>();
		}
		// With no paths the grid gets no adapter, so it stays empty and offers no add cell to tap.
		if(selectedPaths.size() > 0){
		mAdapter = new GridImageAdapter(selectedPaths, mContext);
		mPhotoGrid.setAdapter(mAdapter);
		}
		setRightButton(R.string.ok, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String desc=mDescEt.getText().toString();
				// An empty description only shows a toast. Otherwise the loading dialog opens and
				// the task receives the class id as a string, the text and all selected paths.
				if(TextUtils.isEmpty(desc)){
					UIUtilities.showToast(mContext, "亲，请输入此刻的想法...");
				}else{
					showDialog(LoadingDialog.class);//显示加载对话框
					getTaskManager().addDynamicTask(classId+"",desc,selectedPaths);
				}
			}
		}, R.drawable.selector_ok);
	}
	@SuppressLint("NewApi")
	public class GridImageAdapter extends BaseAdapter {
		private DisplayMetrics dm;

		private ArrayList<String> dataList;
		private Context cxt;
		@SuppressLint("NewApi")
		public GridImageAdapter(ArrayList<String> dataList, Context context) {
			this.dataList = dataList;
			this.cxt = context;
			dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);

		}

		/**
		 * Fewer than 9 photos get one extra trailing cell for adding more; exactly 9 get none. For
		 * example, 4 paths give 5 cells, the add cell being position 4.
		 */
		@Override
		public int getCount() {
			return dataList.size() == 9 ? dataList.size() : dataList.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Holds only the view bound by the current getView call and is overwritten on every call.
		 */
		private ImageView imageView;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				imageView = new ImageView(cxt);
				ViewGroup.LayoutParams lp = new AbsListView.LayoutParams(
						dipToPx(70),dipToPx(70));
				imageView.setLayoutParams(lp);
				imageView.setRight(4);
				imageView.setBottom(4);
				imageView.setAdjustViewBounds(false);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			} else {
				imageView = (ImageView) convertView;
			}
			// The position equal to the path count is the add cell, the only one given the upload
			// icon as its background.
			if (position == dataList.size()) {
				imageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_uploadpicturer));
			}
			// Every cell, photo or add, reopens the picker with a limit of 9 and the current
			// paths, then finishes this activity, so any typed description is not carried over.
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(mContext, MultiSelectPhotoActivity.class);
					intent.putExtra("extra_max_select_num", 9);
					intent.putExtra("extra_from", "dynamic");
					intent.putStringArrayListExtra("extra_exist_paths", GridImageAdapter.this.dataList);
					startActivity(intent);
					finish();
				}
			});
			
			// The add cell gets an empty path. The loader is also given the upload icon as its
			// default image and 200 by 200 as sizes.
			String path = "";
			if (dataList != null && position < dataList.size()) {
				path = dataList.get(position);
			}
			Log.e(TAG, "path:" + path);
			ImageManager2.from(mContext).displayImage(imageView, path,
					R.drawable.icon_uploadpicturer, 200, 200);
			return imageView;
		}

		/**
		 * Adding 0.5 before the int cast rounds to the nearest pixel. For example, 70 dp at
		 * density 1.5 gives 105.5, cut to 105; at density 2.0 it gives 140.
		 */
		public int dipToPx(int dip) {
			return (int) (dip * dm.density + 0.5f);
		}

	}

	/**
	 * Cancelling this dialog stops a running AddDynamicTask through the task manager; its text is
	 * R.string.logining.
	 */
	public static class LoadingDialog extends ProgressDialogFragment {
		@Override
		protected String getMessage() {
			return getString(R.string.logining);
		}
		@Override
		protected void onCancel() {
			if (AddDynamicTask.class != null)
				mTaskManager.stopTask(AddDynamicTask.class);
		}
	}

	/**
	 * Starts without the selection extra, so the screen opens with an empty grid.
	 */
	public static void launchActivity(Context cxt) {
		Intent intent = new Intent(cxt, WritePhotoActivity.class);
		cxt.startActivity(intent);
	}
}
