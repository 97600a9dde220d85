/*
 * Settings screen with menu rows that open activities, a cache-clearing dialog and a
 * logout-or-exit dialog. It keeps classId, parentId and studentId for the current selection.
 * onCreateView seeds them from the account's first parent class, onResume recomputes them from the
 * app's current item index, and the "student_changed" broadcast updates them. The receiver is
 * registered in onCreateView and unregistered in onDestroy. Rows that open per-class screens pass
 * the current classId, so they use whatever value these three paths last set.
 */
package com.ralsarex.mobile72.gsnew.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.SchoolApp;
import com.ralsarex.mobile72.gsnew.activity.AboutActivity;
import com.ralsarex.mobile72.gsnew.activity.ChangeAccountActivity;
import com.ralsarex.mobile72.gsnew.activity.ChangePasswordActivity;
import com.ralsarex.mobile72.gsnew.activity.DynamicFavoriteListActivity;
import com.ralsarex.mobile72.gsnew.activity.MyDynamicListActivity;
import com.ralsarex.mobile72.gsnew.activity.MySendBoxActivity;
import com.ralsarex.mobile72.gsnew.activity.RecommendActivity;
import com.ralsarex.mobile72.gsnew.data.ParentClass;
import com.ralsarex.mobile72.gsnew.data.TeacherClass;
import com.ralsarex.mobile72.gsnew.fragment.dialog.ProgressDialogFragment;
import com.ralsarex.mobile72.gsnew.fragment.main.SchoolFragment;
import com.ralsarex.mobile72.gsnew.utils.UIUtilities;
import com.ralsarex.mobile72.gsnew.widget.CustomDialog;
import com.ralsarex.mobile72.gsnew.widget.MMAlert;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyFragment5 extends SchoolFragment implements View.OnClickListener {

	private static final String TAG = "MyFragment5";
	
	private View view;
	private LinearLayout mTeacherLL,mCollectLL,mMyPhotosLL,mRecommentLL,
						mCutAccountLL,mResetPasswordLL,mCleanLL,mAboutLL,
						mHomeworkLL,mNoticeLL,mSmsLL;
	private Button mLogoutBtn;
	private SchoolApp mApp;
	private CustomDialog mCDialog;
    private SharedPreferences mSP;
    private SharedPreferences.Editor edit;
    public static boolean ISFRESHAVATER = false;
    /**
     * Passed to the favorites, my-photos and recommend activities; the last writer among
     * onCreateView, onResume and the receiver wins.
     */
    private long classId; 
    private long parentId; 
    private long studentId;
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 view = inflater.inflate(R.layout.fragment_t5, null);
		 // intiView sets mApp and mSP, which onResume and the logout dialog read later.
		 initTitle();
		 intiView();
		 // Seeds parentId and studentId from the first parent class; the ids stay 0 when the
		 // account has none.
		 if(getAccount() != null){
			 classId = getAccount().getClassId();
			 ParentClass []pclasses = getAccount().getParentClass();
				if (pclasses != null && pclasses.length > 0) {
					parentId = pclasses[0].getParentid();
				    studentId = pclasses[0].getStudentid();
				}  else{
		          Log.e(TAG, "aaaa pclasses is null or empty, pclasses="+pclasses);
				}
			 Log.e(TAG, "onCreateView classid==" + classId);
			 Log.e(TAG, "onCreateView parentid==" + parentId);
			 Log.e(TAG, "onCreateView studentid==" + studentId);
		 }
		 // Lets another screen switch the selected student while this view exists.
		 getActivity().registerReceiver(receiver, new IntentFilter("com.ralsarex.educloud.ah.fragment.student_changed"));
		return view;
	}
	 
	 @Override
		public void onResume() {
			super.onResume();
			// Tells the title bar to switch to the layout for type 5.
			Intent intent = new Intent("com.ralsarex.educloud.ah.fragment.title_changed");
			intent.putExtra("type", 5);
			getActivity().sendBroadcast(intent);
			

			
			   // Resolution order: a teacher uses the teacher class at the current index, else the
			   // account classId. A parent uses the parent class at the index, else the first one,
			   // else the account classId. Example: a parent with 2 classes and index 3 gets
			   // pclasses[0].
			   if(mApp != null){
					int index = mApp.getCurrentItemIndex();
				  if( isTeacher() ){
					  List<TeacherClass> teachList = mApp.getTeacherClasses();
					  if(teachList != null && index >= 0 && index < teachList.size()){
					  classId = teachList.get(index).getId();
					  }else{
						  if(getAccount() != null){
							  classId = getAccount().getClassId();
						  }
						  Log.e(TAG, "teacher -->can not get classid, use defaut classId="+classId);
					  }
				  }else{
			          ParentClass []pclasses = getAccount().getParentClass();
			          if(pclasses != null && pclasses.length > 0){
			        	  if(index >= 0 && pclasses.length > index){
			                   classId = pclasses[index].getClassId();
			                   parentId = pclasses[index].getParentid();
			                   studentId = pclasses[index].getStudentid();
			        	  }else{
			        		  classId = pclasses[0].getClassId();
			        		  parentId = pclasses[0].getParentid();
			        		   studentId = pclasses[0].getStudentid();
			        		   Log.e(TAG, "parent -->index is invalid, use 0 postion classId="+classId);
			        	  }
			          }else{
			        	  Log.e(TAG, "aaaa pclasses is null or empty, pclasses="+pclasses);
			        	  if(getAccount() != null){
			        		  classId = getAccount().getClassId();
			        	  }
			        	  Log.e(TAG, "parent -->can not get classid, use defaut classId="+classId);
			          }
				  }
				  
			   }else{
				   if(getAccount() != null){
					      classId = getAccount().getClassId();
				   }
				   Log.e(TAG, "mApp is null! can not get classid, use defaut classId="+classId);
			   }
			         
			   Log.e(TAG, "onResume---> classid==" + classId);
		}
	 
		@Override
		public void onDestroy() {
			super.onDestroy();
			if( getActivity() != null ){
				getActivity().unregisterReceiver(receiver);
			}
		}
		private BroadcastReceiver receiver = new BroadcastReceiver() {  
			@Override  
			public void onReceive(Context context, Intent intent) {
				Log.i(TAG, "MyFragment5 get broadcast....");
				if(intent == null){
					Log.e(TAG, "intent is null!!");
					return;
				}
				// A missing extra defaults to 1, so with a single class (length 1) the bounds
				// check fails and nothing changes.
				final int index = intent.getIntExtra("index", 1);
				Log.e(TAG, "index ="+index);
				if(index >= 0 && getAccount() != null){
					ParentClass []pclasses = getAccount().getParentClass();
					if (pclasses != null && pclasses.length > 0 && index < pclasses.length) {
					  classId = pclasses[index].getClassId();
					  parentId = pclasses[index].getParentid();
					  studentId = pclasses[index].getStudentid();
					  
					  Log.e(TAG, "classid==" + classId);
					  Log.e(TAG, "parentid==" + parentId);
					  Log.e(TAG, "studentid==" + studentId);
					  
					} else{
			          Log.e(TAG, "pclasses is null, empty or shorter than index, pclasses="+pclasses);
					}
				}else{
		          Log.e(TAG, "index < 0 or  getAccount is null, index="+index);
				}
			 } 
		};
		
	private void initTitle() {
		// Makes a tap on the title avatar open the image-source chooser.
		TitleFragment.currentInstance.hindCamera();
		TitleFragment.currentInstance.displayAvatarClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showChoseImageDialog();
				
			}
		});
	}

	private void showChoseImageDialog() {
		showChoseImageDialog("com.ralsarex.mobile72.gsnew.photo.avatar",
				getResources().getString(R.string.avatar_up));

	}

	private void showChoseImageDialog(final String action, final String title) {
		MMAlert.showAlert(getActivity(), "",
				getResources().getStringArray(R.array.send_img_item), null,
				new MMAlert.OnAlertSelectId() {
					@Override
					public void onClick(int whichButton) {
						// The chosen item travels as "type"; only items 0 and 1 start the avatar
						// activity, with request code 2, and other choices do nothing.
						Intent intent = new Intent(action);
						intent.putExtra("type", whichButton);
						switch (whichButton) {
						case 0:
						case 1:
							startActivityForResult(intent, 2);
							break;
						}

					}
				});
	}

	private void intiView() {
		mApp  = SchoolApp.getInstance();
		// The logout dialog writes true under "notifi_login" in this file before logging out.
		mSP = mApp.getSharedPreferences("notifi_login", Activity.MODE_MULTI_PROCESS);
		mTeacherLL = (LinearLayout) view.findViewById(R.id.my_teacher_ll);
		mHomeworkLL = (LinearLayout) view.findViewById(R.id.fragment4_teacher_homework_ll);
		mNoticeLL = (LinearLayout) view.findViewById(R.id.fragment4_teacher_notice_ll);
		mSmsLL = (LinearLayout) view.findViewById(R.id.fragment4_teacher_sms_ll);
		// Teacher rows get click handlers only for teachers; for others their container is hidden,
		// so those ids never reach onClick.
		if(isTeacher()){
			mTeacherLL.setVisibility(View.VISIBLE);
			mHomeworkLL.setOnClickListener(this);
			mNoticeLL.setOnClickListener(this);
			mSmsLL.setOnClickListener(this);
		}else{
			mTeacherLL.setVisibility(View.GONE);
		}
		mLogoutBtn = (Button) view.findViewById(R.id.fragment4_logout_btn);
		mCollectLL = (LinearLayout) view.findViewById(R.id.fragment4_collect_ll);
		mMyPhotosLL = (LinearLayout) view.findViewById(R.id.fragment4_myphotos_ll);
		mRecommentLL = (LinearLayout) view.findViewById(R.id.fragment4_recommend_ll);
		mCutAccountLL = (LinearLayout) view.findViewById(R.id.fragment4_cut_account_ll);
		mResetPasswordLL = (LinearLayout) view.findViewById(R.id.fragment4_reset_password_ll);
		mCleanLL = (LinearLayout) view.findViewById(R.id.fragment4_claen_ll);
		mAboutLL = (LinearLayout) view.findViewById(R.id.fragment4_about_ll);
		//set OnClick
		mLogoutBtn.setOnClickListener(this);
		mCollectLL.setOnClickListener(this);
		mMyPhotosLL.setOnClickListener(this);
		mRecommentLL.setOnClickListener(this);
		mCutAccountLL.setOnClickListener(this);
		mResetPasswordLL.setOnClickListener(this);
		mCleanLL.setOnClickListener(this);
		mAboutLL.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.fragment4_teacher_homework_ll:	//作业
				// MySendBoxActivity is opened with a Chinese category label: homework, notice or
				// office SMS.
				MySendBoxActivity.launchActivity(getActivity(),"作业");
				break;
			case R.id.fragment4_teacher_notice_ll://通知
				MySendBoxActivity.launchActivity(getActivity(),"通知");
				break;
			case R.id.fragment4_teacher_sms_ll:	//办公短信
				MySendBoxActivity.launchActivity(getActivity(),"办公短信");
				break;
			case R.id.fragment4_collect_ll:	//我的收藏
				DynamicFavoriteListActivity.launchActivity(getActivity(), classId);
				break;
			case R.id.fragment4_myphotos_ll://我的照片
				MyDynamicListActivity.launchActivity(getActivity(), classId);
				break;
			case R.id.fragment4_recommend_ll:	//推荐给好友
				RecommendActivity.launchActivity(getActivity(), classId);
				break;
			case R.id.fragment4_cut_account_ll://切换账号
				ChangeAccountActivity.launchActivity(getActivity());
				break;
			case R.id.fragment4_reset_password_ll:	//修改密码
				ChangePasswordActivity.launchAcitivty(getActivity());
				break;
			case R.id.fragment4_claen_ll:		//清空缓存
				// mCDialog is shared by the cache and logout dialogs; each click builds a new one,
				// and the button handlers dismiss whichever is current.
				mCDialog = new CustomDialog(getActivity());
				mCDialog.setTitle("清空缓存");
				mCDialog.setMessage("确定清空缓存？");
				mCDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {					
					// Belongs to this listener only, so the status check stops a second task only
					// for repeated presses on the same dialog.
					private clearCacheTask mclearCacheTask;
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mCDialog.dismiss();
						// The loading dialog is dismissed in clearCacheTask.onPostExecute.
						showDialog(LoadingDialog.class);
						if(mclearCacheTask == null || mclearCacheTask.getStatus() == AsyncTask.Status.FINISHED){
							UIUtilities.showToast(getSchoolActivity(), R.string.clearcache_now);
							mclearCacheTask = new clearCacheTask();
							mclearCacheTask.execute();
						}
					}
				});
				mCDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mCDialog.dismiss();
					}
				});
				mCDialog.show();
				break;
			case R.id.fragment4_about_ll://关于
				AboutActivity.launchActivity(getActivity());
				break;
			case R.id.fragment4_logout_btn:		//注销
				mCDialog = new CustomDialog(getActivity());
				mCDialog.setTitle("提示");
				mCDialog.setMessage("请选择您要执行的操作");
				mCDialog.setPositiveButton("注销账号", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mCDialog.dismiss();
						// commit writes synchronously, so the flag is stored before logout and
						// finish run.
						edit = mSP.edit();
			        	edit.putBoolean("notifi_login", true);
			        	edit.commit();
						mApp.logout(getActivity());
						getActivity().finish();
					}
				});
				mCDialog.setNegativeButton("关闭程序", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {			
						mCDialog.dismiss();
						// Starting the home screen sends the app to the background; the process is
						// not ended here.
						Intent i = new Intent(Intent.ACTION_MAIN);  
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
						i.addCategory(Intent.CATEGORY_HOME);  
						startActivity(i);
					}
				});
				mCDialog.show();
				break;
		}
	}
	/**
	 * Progress dialog shown while the cache is cleared; cancelling it stops every task held by the
	 * inherited mTaskManager.
	 */
	public static class LoadingDialog extends ProgressDialogFragment {

		@Override
		protected String getMessage() {
			return getString(R.string.logining);
		}

		@Override
		protected void onCancel() {
			mTaskManager.stopAll();
		}
	}       
	/**
	 * Clears the ImageLoader memory and disc caches in doInBackground. onPostExecute then shows
	 * the finished toast and closes the loading dialog.
	 */
	private class clearCacheTask extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			ImageLoader.getInstance().clearMemoryCache();
			ImageLoader.getInstance().clearDiscCache();
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			UIUtilities.showToast(getSchoolActivity(), R.string.clearcache_finished);
			dismissDialog(LoadingDialog.class);
		}
		
	}
}
