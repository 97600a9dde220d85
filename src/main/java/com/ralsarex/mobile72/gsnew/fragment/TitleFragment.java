/*
 * Draws the title bar: avatar, a name or class label, a drop-down arrow, camera and back buttons,
 * and lets a parent or a teacher with several classes switch the current class from a PopMenu. A
 * chosen index is saved under "userinfo_index" in the "notice" preferences, set as the app's
 * current item index, and broadcast to other screens. A receiver for the title_changed action
 * reads "type" and "acType" extras to switch the label between class mode and teacher-name mode.
 * onCreate registers the receiver, and onViewCreated must run loadUserClass before any click
 * handler can use mPopMenu. The static currentInstance and mAvatarView let other code reach the
 * bound view.
 */
package com.ralsarex.mobile72.gsnew.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.SchoolApp;
import com.ralsarex.mobile72.gsnew.data.TeacherClass;
import com.ralsarex.mobile72.gsnew.fragment.main.SchoolFragment;
import com.ralsarex.mobile72.gsnew.utils.ImageUtils;
import com.ralsarex.mobile72.gsnew.utils.StringUtil;
import com.ralsarex.mobile72.gsnew.widget.PopMenu;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class TitleFragment  extends SchoolFragment{
	private static final String TAG = "TitleFragment";
	private Context mContext = getActivity();
	/**
	 * Starts empty and is handed to each new PopMenu; menu entries are then added through
	 * addItems.
	 */
	private ArrayList<PopMenu.UserClass> mData = new ArrayList<PopMenu.UserClass>();

	/**
	 * Static, so it is shared by every instance; onViewCreated sets it and onDestroyView clears
	 * it, and the static clearCache also reads it.
	 */
	public static ImageView mAvatarView;
	public TextView mNameTv; // 名称、班级
	private View mNameViewLL;

	private Animation mRotateUpAnima;
	private Animation mRotateDownAnima;
	private ImageView mArrowDownIv;
	private ImageView mCameraIv; // 相机
	private ImageView  back;//回退
	private PopMenu mPopMenu;
	/**
	 * Set from the broadcast "type" extra, default 1; 3 selects class mode, which shows a class
	 * name instead of the user name with the teacher suffix. onViewCreated reads it, so a
	 * broadcast that arrives before the view exists still decides the first label.
	 */
	private int type = 1;
	/**
	 * Set from the broadcast "acType" extra, default 0; 1 asks a teacher's class list to be
	 * reloaded.
	 */
	private int acType = 0;
	
	
	private SharedPreferences mSP;
	private  SharedPreferences.Editor edit;
	private int pos;
	private SchoolApp mApp;
	private List<TeacherClass> teacherClsList = new ArrayList<TeacherClass>();
    /**
     * When onResume finds this true, it clears the image caches and reloads the avatar, then
     * resets it to false.
     */
    public static boolean ISUPLOADSUCC = false;
    /**
     * Holds the mid-size avatar URL last passed to ImageUtils.displayAvatar.
     */
    private static String avaterUrl = "";// 头像地址
    /**
     * Points at the instance whose views are bound now; onDestroyView clears it only if it still
     * points at that instance.
     */
    public static TitleFragment currentInstance;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApp = SchoolApp.getInstance();
		// Both click handlers share this editor and save the chosen index here under
		// "userinfo_index".
		mSP = mApp.getSharedPreferences("notice", Context.MODE_MULTI_PROCESS);
		edit = mSP.edit();
		pos = mSP.getInt("userinfo_index", 0);
		// Every creation starts from item 0, whatever index the preferences hold.
		mApp.setCurrentItemIndex(0);
		Log.i(TAG, "-->onCreate, setCurrentItemIndex(0)");
	    // The receiver lives from onCreate until onDestroy, not for the view's lifetime, so it can
	    // fire while mNameTv is still null.
	    getActivity().registerReceiver(this.receiver, new IntentFilter("com.ralsarex.educloud.ah.fragment.title_changed"));      
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(getActivity()!=null)
			getActivity().unregisterReceiver(this.receiver); 
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing only when this instance is still the current one stops a newer instance that
		// already bound its views from losing them.
		if (currentInstance == this) {
			currentInstance = null;
			mAvatarView = null;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent, so container is not used and the root's layout params are not
		// taken from it.
		return getLayoutInflater(savedInstanceState).inflate(R.layout.fragment_title, null, false); 
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		currentInstance = this;
		
		mAvatarView = (ImageView) view.findViewById(R.id.title_avatar_iv);
		mNameTv = (TextView) view.findViewById(R.id.title_name_tv);
		mNameViewLL = view.findViewById(R.id.title_name_view_ll);
		mArrowDownIv = (ImageView) view.findViewById(R.id.title_account_arrow_down_iv);
		mCameraIv = (ImageView) view.findViewById(R.id.title_camera_iv);
		back = (ImageView) view.findViewById(R.id.title_back);
		// Arrow and camera start hidden; the role branches below, showRrowDown or showCamera can
		// show them.
		mArrowDownIv.setVisibility(View.GONE);
		mCameraIv.setVisibility(View.GONE);

		mRotateUpAnima = AnimationUtils.loadAnimation(getSchoolActivity(), R.anim.arrow_up);
		mRotateDownAnima = AnimationUtils.loadAnimation(getSchoolActivity(), R.anim.arrow_down);

		// Must run before the role branches, because it builds mPopMenu and fills teacherClsList,
		// which both the listeners and the class counts read.
		loadUserClass();
		
		
		//家长角色和老师角色
		if(isParent()){
			// A parent with at least one linked class gets the arrow and a menu; picking an entry
			// makes that child's class, parent id and student id the account's current values.
			if(getAccount().getParentClass().length!=0){//代表有属性的班级
				mArrowDownIv.setVisibility(View.VISIBLE);
				mNameViewLL.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mArrowDownIv.startAnimation(mRotateDownAnima);
						mPopMenu.setOnItemClickListener(new PopMenu.OnItemClickListener() {
							
							@Override
							public void onItemClick(int index) {
								edit.putInt("userinfo_index", index);
								edit.commit();
								mPopMenu.dismiss();
								mArrowDownIv.startAnimation(mRotateUpAnima);
								// Two notifications go out: a normal broadcast and an ordered one
								// that carries the same index.
								send(index);
								sendStudentChange(index);
								mApp.setCurrentItemIndex(index);

				        		getAccount().setClassId(getAccount().getParentClass()[index].getClassId()); 
				        		getAccount().setClassName(getAccount().getParentClass()[index].getClassName());
				        		getAccount().setUserId(getAccount().getParentClass()[index].getParentid());  
				        		getAccount().setStudentId(getAccount().getParentClass()[index].getStudentid());  

				        		Log.e(TAG, "classid==" + getAccount().getParentClass()[index].getClassId());
				        		Log.e(TAG, "parentid==" + getAccount().getParentClass()[index].getParentid());
				        		Log.e(TAG, "studentid==" + getAccount().getParentClass()[index].getStudentid());
				        		Log.e(TAG, "getAccount studentid==" + getAccount().getStudentId());
				        		
				        		mNameTv.setText(getAccount().getParentClass()[index].getChildName()+"的家长");
				        		
				        		Log.i(TAG, "index="+index+" account classid=" + getAccount().getClassId() + " account student id="+getAccount().getStudentId());

							}
						});
						
						mPopMenu.showAsDropDown(v, -60, 1);
						
					}
				});
				
				// The first label always comes from entry 0, even if the preferences hold a
				// different saved index.
				mNameTv.setText(getAccount().getParentClass()[0].getChildName()+"的家长");
				
			} else {//代表无属性班级
				
				if (getAccount().getParentClass().length==0) {
					mArrowDownIv.setVisibility(View.GONE);
					mNameTv.setText(getAccount().getAccountName());
				}else{
					//not happened
					mArrowDownIv.setVisibility(View.GONE);
					mNameTv.setText(getAccount().getAccountName());
				}
				
				
				
			}
			
			// Both roles end with the app's current item index at 0, which matches the entry-0
			// label.
			mApp.setCurrentItemIndex(0);
			Log.e(TAG, "onViewCreated, parent, set index = 0");
		} else{ // 老师的逻辑
			// In teacher mode with type 3, the label is the first class's name, or the account's
			// class name if that name is empty. Otherwise it is the user name with the teacher
			// suffix; for example type 1 with three classes shows the name and hides the arrow.
			if( teacherClsList.size() > 1 ){ // 老师班级数目大于1 
			    List<com.ralsarex.mobile72.gsnew.data.TeacherClass> tcList = SchoolApp.getInstance().getTeacherClasses();
				if (3 == type) {
					String clsName  = tcList.get(0).getName();
					if(StringUtil.isNullOrEmpty(clsName)){
						mNameTv.setText(getAccount().getClassName());
					}else{
						mNameTv.setText(clsName);
					}
					mArrowDownIv.setVisibility(View.VISIBLE);
					// Only this case, more than one class in class mode, makes the label open the
					// class menu.
					mNameViewLL.setOnClickListener(tClassClickListener);
				} else {
					mNameTv.setText(getAccount().getUserName() + "老师");
					mArrowDownIv.setVisibility(View.GONE);
				}
				
			} else if (teacherClsList.size() == 1){ // 老师班级数目等于1 
				List<com.ralsarex.mobile72.gsnew.data.TeacherClass> tcList = SchoolApp.getInstance().getTeacherClasses();
				if (3 == type) {
					String clsName  = tcList.get(0).getName();
					if(StringUtil.isNullOrEmpty(clsName)){
						mNameTv.setText(getAccount().getClassName());
					}else{
						mNameTv.setText(clsName);
					}
				} else {
					mNameTv.setText(getAccount().getUserName() + "老师");
				}
				mArrowDownIv.setVisibility(View.GONE);
			} else { // 老师班级数目等于0 
				mArrowDownIv.setVisibility(View.GONE);
				if (3 == type) {
				    mNameTv.setText(getAccount().getClassName());
				} else {
					mNameTv.setText(getAccount().getUserName() + "老师");
				}
			}
			mApp.setCurrentItemIndex(0);
			Log.e(TAG, "onViewCreated, teacher, set index = 0");
		}
	}
	
	/**
	 * Attached by the receiver and when views are bound, in class mode with more than one teacher class.
	 */
	private View.OnClickListener tClassClickListener = new View.OnClickListener() {

        @Override  
        public void onClick(View v) {
            mArrowDownIv.startAnimation(mRotateDownAnima);
            mPopMenu.setOnItemClickListener(new PopMenu.OnItemClickListener() {
                
                @Override
                public void onItemClick(int index) {
                    // Unlike the parent handler, this one sends no ordered student_changed
                    // broadcast and does not change any account fields.
                    edit.putInt("userinfo_index", index);
                    edit.commit();
                    mPopMenu.dismiss();
                    mArrowDownIv.startAnimation(mRotateUpAnima);
                    Log.e(TAG, "send teacher class broadcast index=" + index);
                    send(index);
                    mApp.setCurrentItemIndex(index);
                        
                    // The label changes only when index lies inside teacherClsList; otherwise the
                    // index is still saved and broadcast, but only logged here.
                    if(null !=teacherClsList  && teacherClsList.size() > index){
                        mNameTv.setText(teacherClsList.get(index).getName());
                        Log.i(TAG, "index="+index+" account classid=" +  teacherClsList.get(index).getId()
                                + " account classname="+teacherClsList.get(index).getName());
                    } else{
                        Log.e(TAG, "teacherClsList is null or invide index, index=" + index);
                    }
                }
            });
            
            mPopMenu.showAsDropDown(v, -60, 1);
        }
    };
	
	@Override
	public void onResume() {
		super.onResume();
        
        // The avatar is reloaded from the account's mid-size URL each time the fragment resumes.
        loadAvatarPhoto();
        
        
        try {
          // After an upload, the cleared caches force a fresh fetch, so the old picture is not
          // shown from cache.
          if (ISUPLOADSUCC) {
              clearCache();
              loadAvatarPhoto();
              ISUPLOADSUCC = false;
          }
              loadAvatarPhoto();
        } catch (Exception e) { 
            e.printStackTrace();
        }
        
        Log.e(TAG, "onResume, index=" + SchoolApp.getInstance().getCurrentItemIndex());
	}
	
	/**
     * 加载头像。
     */
    private void loadAvatarPhoto() { 
        try {
            // Any exception from the account lookup or from the display call is printed, and the
            // avatar stays as it was.
            avaterUrl = SchoolApp.getInstance().getAccountManager().getAccount().getMidAvatarUrl();
            ImageUtils.displayAvatar(avaterUrl, mAvatarView);
        } catch (Exception e) { 
            e.printStackTrace();
        }
    }
	
	private void loadUserClass(){
		// Each call makes a new menu. A reload from the receiver replaces it, and the click
		// handlers read mPopMenu at click time, so they use the newest one.
		mPopMenu = new PopMenu(getActivity(), mData); 
		if(isTeacher()){// 老师
			// If the app holds no teacher class list, teacherClsList keeps its previous value and
			// the new menu stays empty.
			if(SchoolApp.getInstance() == null || SchoolApp.getInstance().getTeacherClasses() == null){
				Log.i("new", "tcls is null!!!");
				return;
			}
			teacherClsList = SchoolApp.getInstance().getTeacherClasses(); 
			mPopMenu.addItems(teacherClsList);
			
	        List<com.ralsarex.mobile72.gsnew.data.TeacherClass> tcls = SchoolApp.getInstance().getTeacherClasses();
	        int total = tcls.size();
	        Log.i("new", "class total=" + total);
	        com.ralsarex.mobile72.gsnew.data.TeacherClass teacherClass;
	        // This loop only logs each class id and name.
	        for(int i=0; i<total; i++) {
	            teacherClass = tcls.get(i);
	            Log.i("new", "i = " + i + "class id=" + teacherClass.getId() + " name="
	                    + teacherClass.getName());
	        }
		}else if (isParent()){// 家长
			mPopMenu.addItems(getAccount().getParentClass());
		}
	}
	 /**
     * 清理缓存.
     */
    public  static void clearCache() { 
        // Static, so it works with no bound instance: any display task pending on the shared
        // avatar view is cancelled, then the global ImageLoader's disc and memory caches are
        // emptied.
        if (mAvatarView != null) {
            ImageLoader.getInstance().cancelDisplayTask(mAvatarView);
        }
        ImageLoader.getInstance().clearDiscCache();
        ImageLoader.getInstance().clearMemoryCache();
    }
    
    /**
     * These public setters replace any listener set in onViewCreated and need the views bound
     * first, since the fields are null before that.
     */
    public void displayAvatarClickListener(View.OnClickListener listener) {
    	mAvatarView.setOnClickListener(listener);
    }
    
    public void displayCameraClickListener(View.OnClickListener listener) {
    	mCameraIv.setOnClickListener(listener);
    }
    
    public void displayNameViewClickListener(View.OnClickListener listener) {
    	mNameViewLL.setOnClickListener(listener);
    }
    
    /**
     * Shows the arrow only; the label gets no click listener here.
     */
    public void showRrowDown() {
    	mArrowDownIv.setVisibility(View.VISIBLE);
    }
    
    public void hindRrowDown() {
    	mArrowDownIv.setVisibility(View.GONE);
    }
    /**
     * 显示回退
     */
    public void showBack() {
    	// The back button takes the avatar's place.
    	mAvatarView.setVisibility(View.GONE);
    	back.setVisibility(View.VISIBLE);
    }
    /**
     * 回退监听
     * @param listener
     */
    public void displayBackClickListener(View.OnClickListener listener) {
    	back.setOnClickListener(listener);
    }
    
    public void showCamera(int bg) { 
    	// getResources needs the fragment to be attached, so the call returns early when it is
    	// not.
    	if (null == getActivity() || !isAdded()) { 
    		Log.e(TAG, "has not add to activity, can not control view!");
			return;
		}
    	mCameraIv.setVisibility(View.VISIBLE);
    	// bg is a drawable resource id that is set as the camera's background.
    	mCameraIv.setBackgroundDrawable(getResources().getDrawable(bg));
    }
    
    public void hindCamera() {
    	mCameraIv.setVisibility(View.GONE);
    }
	
	/**
	 * Sends a normal broadcast with the chosen index under "index"; it needs an attached activity.
	 */
	public void send(int index){
        Intent intent = new Intent("android.intent.action.MY_BROADCAST");
        intent.putExtra("index", index);
        getActivity().sendBroadcast(intent);
        Log.e(TAG, "send teacher class broadcast 2222 index=" + index);
	}
	
	/**
	 * Sent as an ordered broadcast with no permission, so receivers get the index one at a time in
	 * priority order.
	 */
	public void sendStudentChange(int index){
        Intent intent = new Intent("com.ralsarex.educloud.ah.fragment.student_changed");
        intent.putExtra("index", index);
        getActivity().sendOrderedBroadcast(intent, null);
        Log.e(TAG, "发广播了....");
	}
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        public void onReceive(Context paramContext, Intent intent) {
            Log.i("new tilte", "get broadcast...." );
            if(intent == null){
                Log.e("new tilte", "intent is null!!");
            }else{
                // If an extra is missing, type falls back to 1 and acType to 0.
                type = intent.getIntExtra("type", 1);
                acType = intent.getIntExtra("acType", 0);
                Log.e("new tilte", "type =" + type+" isParent()="+isParent()+" acType="+acType);
                // Before onViewCreated binds the views only type and acType are kept; onViewCreated
                // reads type and loads the classes itself.
                if (mNameTv == null) {
                    return;
                }
                // acType 1 only reloads a teacher's classes; the label and arrow are left as they
                // are, and the type branch is skipped.
                if(1 == acType){ 
                    Log.e("new tilte", ">>>>>>>>>> actype is 1");
                    if(isTeacher()){
                    	loadUserClass();
                    }
                }
                
                else if (!isParent()) {
                    Log.e("new tilte", "type =" + type+" teachclass size="+teacherClsList.size());
                    if(3 == type){ // 班级
                        
                        if(SchoolApp.getInstance() != null ){
                            
                            if(null !=teacherClsList  && teacherClsList.size() > 0){
                                if(teacherClsList.size() > 1){ // 多班级 显示箭头
                                    mArrowDownIv.setVisibility(View.VISIBLE);
                                    mNameViewLL.setOnClickListener(tClassClickListener);
                                }else{ // 单班级
                                    mArrowDownIv.setVisibility(View.GONE);
                                }
                                // 老师当前选择班级有有效值，并且在有效班级范围之内
                                if(mApp.getCurrentItemIndex()>0 && mApp.getCurrentItemIndex() < teacherClsList.size()){ 
                                    mNameTv.setText(teacherClsList.get(mApp.getCurrentItemIndex()).getName());
                                } else{
                                    Log.e(TAG, "invid index="+mApp.getCurrentItemIndex()+" teachlist size="+
                                            teacherClsList.size()+" change choose title item to 0");
                                    mNameTv.setText(teacherClsList.get(0).getName());
                                    mApp.setCurrentItemIndex(0);
                                }
                                
                            }else{
                                // Class mode with no classes shows the account's class name with
                                // no arrow.
                                mArrowDownIv.setVisibility(View.GONE);
                                mNameTv.setText(getAccount().getClassName());
                            }
                        }else{
                            mNameTv.setText(getAccount().getClassName());
                            Log.e(TAG, "SchoolApp.getInstance is null!! change choose title item to 0");
                            mArrowDownIv.setVisibility(View.GONE);
                            mApp.setCurrentItemIndex(0);
                        }
                    }else{ // 老师
                        // Teacher-name mode removes the menu listener and stops any arrow
                        // animation. INVISIBLE keeps the arrow's space in the layout, while other
                        // paths use GONE.
                        mNameViewLL.setOnClickListener(null);
                        mArrowDownIv.clearAnimation();
                        mArrowDownIv.setVisibility(View.INVISIBLE);
                        
                        mNameTv.setText(getAccount().getUserName()+"老师");
                    }
                }
            }
        }
    };
}
