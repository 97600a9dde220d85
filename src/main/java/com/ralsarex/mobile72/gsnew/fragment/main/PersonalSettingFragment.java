/*
 * Shows the personal center for the logged-in account: its name, large avatar and background
 * picture. A single onClick switch routes each tapped row to the password screen, the sendboxes
 * (teachers only), cache clearing, the about screen or logout. Editing the nickname swaps a
 * display frame for an edit frame, and the entered name is kept in nickName until the task
 * manager's reply reaches onUpdate, which then stores it and updates the views. Avatar and
 * background pictures are chosen through an intent-action dialog. onUpdate and onResume redisplay
 * the images, removing the cached copy first so the same URL loads fresh. A static currentInstance
 * and a public static refresh flag give other code access to the live fragment.
 */
package com.ralsarex.mobile72.gsnew.fragment.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.SchoolApp;
import com.ralsarex.mobile72.gsnew.activity.AboutActivity;
import com.ralsarex.mobile72.gsnew.activity.ChangePasswordActivity;
import com.ralsarex.mobile72.gsnew.activity.SkinManageActivity;
import com.ralsarex.mobile72.gsnew.activity.SmsBoxActivity;
import com.ralsarex.mobile72.gsnew.data.Account;
import com.ralsarex.mobile72.gsnew.data.BaseData;
import com.ralsarex.mobile72.gsnew.data.Result;
import com.ralsarex.mobile72.gsnew.fragment.SchoolFragment;
import com.ralsarex.mobile72.gsnew.utils.AppNewMsgAlarm;
import com.ralsarex.mobile72.gsnew.utils.ImageUtils;
import com.ralsarex.mobile72.gsnew.utils.SmsCountUtils;
import com.ralsarex.mobile72.gsnew.utils.UIUtilities;
import com.ralsarex.mobile72.gsnew.utils.Utilities;
import com.ralsarex.mobile72.gsnew.widget.CustomDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PersonalSettingFragment extends SchoolFragment implements View.OnClickListener {
	
	/**
	 * Read and reset in onResume: when it is set and an account is loaded, the avatar is
	 * redisplayed once on the next resume.
	 */
	public static boolean ISFRESHAVATER=false;  //标识是否需要刷新头像
			
	private View changePassword;
	private View clearCache;
	private View about;
	private View logout;
	/**
	 * Job started by clearCache. It is kept so that taps while it runs start nothing new and
	 * onDestroy can cancel it.
	 */
	private clearCacheTask mclearCacheTask;
	
	private ImageView bgView;


	//教师可见 作业／通知发件箱
	private View homeworkSendbox, noticeSendbox;
	
	private ImageView settingAvatar;
	private TextView accountName;
	
	/**
	 * Preselected item of the alert-rate dialog, and the value a new pick is compared against
	 * before anything is saved.
	 */
	private int message_rate_type;
	/**
	 * Loaded in onCreateView and may be null; in that case the name, avatar, sendbox setup and
	 * background are all skipped, and onResume skips its refresh.
	 */
	private Account currentAccount;
	
	/**
	 * Holds the fragment whose onCreateView ran most recently, until its view is destroyed.
	 */
	private static PersonalSettingFragment currentInstance;
	public static PersonalSettingFragment getCurrentInstance() {
		return currentInstance;
	}
	
	private EditText newNickname;
	private View showNameFrame, modifyNameFrame, showModifyFrameBtn, commitModifyNameBtn;
	/**
	 * Name from the latest submit. onUpdate writes this field on success, so a second submit
	 * before the reply changes what gets stored.
	 */
	private String nickName;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Set before the view is built so getCurrentInstance returns this fragment. onDestroyView
		// clears it only if no newer fragment has replaced it.
		currentInstance = this;
		
		View convertView = inflater.inflate(R.layout.fragment_main_setting, container, false);
		
		changePassword = convertView.findViewById(R.id.setting_change_password);
		clearCache = convertView.findViewById(R.id.setting_clear_cache);
		about = convertView.findViewById(R.id.setting_about);
		logout = convertView.findViewById(R.id.setting_logout);
		bgView = ((ImageView)convertView.findViewById(R.id.personal_center_bg));

		newNickname=(EditText)convertView.findViewById(R.id.new_nickname);
		showNameFrame=convertView.findViewById(R.id.show_name_frame);
		modifyNameFrame=convertView.findViewById(R.id.modify_name_frame);
		showModifyFrameBtn=convertView.findViewById(R.id.modify_nickname_btn);
		commitModifyNameBtn=convertView.findViewById(R.id.modify_nickname_ok);
		homeworkSendbox = convertView.findViewById(R.id.homework_sendbox);
		noticeSendbox = convertView.findViewById(R.id.notice_sendbox);
		
		
		showModifyFrameBtn.setOnClickListener(this);
		commitModifyNameBtn.setOnClickListener(this);
		changePassword.setOnClickListener(this);
		clearCache.setOnClickListener(this);
		about.setOnClickListener(this);
		logout.setOnClickListener(this);
		bgView.setOnClickListener(this);
		
		settingAvatar = (ImageView) convertView.findViewById(R.id.setting_avatar);
		accountName = (TextView) convertView.findViewById(R.id.setting_account_name);
		
		currentAccount = getAccountManager().getAccount();
		if (currentAccount != null) {
			// A null or blank nickname such as "  " falls back to the user name, which is shown in
			// the label and prefilled in the edit box.
			String name = currentAccount.getNickName();
			if (name == null || name.trim().equals("")) {
				name = currentAccount.getUserName();
			}
			accountName.setText(name);
			newNickname.setText(name);
			ImageUtils.displayAvatar(currentAccount.getBigAvatarUrl(), settingAvatar);

			
			// Teachers get both sendbox rows shown with click listeners; for others the rows are
			// GONE and no listener is attached.
			if (isTeacher()) {
				homeworkSendbox.setVisibility(View.VISIBLE);
				noticeSendbox.setVisibility(View.VISIBLE);
				homeworkSendbox.setOnClickListener(this);
				noticeSendbox.setOnClickListener(this);
			} else {
				homeworkSendbox.setVisibility(View.GONE);
				noticeSendbox.setVisibility(View.GONE);
			}
		}
		// The background is loaded only for a non-blank path; otherwise bgView is left as
		// inflated.
		String bgpath = currentAccount != null ? currentAccount.getPersonalCenterBg() : null;
		if( bgpath!=null &&  !"".equals(bgpath.trim()))
		{
			 ImageUtils.displayWebImage(currentAccount.getPersonalCenterBg(), bgView);
		}
		
		settingAvatar.setOnClickListener(this);
		return convertView;
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		if(ISFRESHAVATER && currentAccount != null)
		{
			ISFRESHAVATER = false;
			ImageUtils.displayAvatar(currentAccount.getBigAvatarUrl(), settingAvatar);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personal_center_bg:
			
			// Opens the same picker as the avatar but with the background action and title, so the
			// started screen receives a different action.
			showChoseImageDialog("com.ralsarex.mobile72.gsnew.photo.personalcenterbg", "设置背景");
			
			break;
		case R.id.setting_avatar:
			sendToAvatarSettingActivity();
			break;
		case R.id.modify_nickname_btn:
			showNameFrame.setVisibility(View.GONE);
			modifyNameFrame.setVisibility(View.VISIBLE);
			// Focusing and selecting all makes typing replace the whole old name; the soft
			// keyboard is then forced open.
			newNickname.requestFocus();
			newNickname.selectAll();
			InputMethodManager imm = (InputMethodManager)newNickname.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(newNickname, InputMethodManager.SHOW_FORCED);
			break;
		case R.id.modify_nickname_ok:
			
			nickName=newNickname.getText().toString();
			// Input made only of spaces shows a toast, and break leaves the edit frame open for
			// another try.
			if(nickName==null || nickName.trim().equals(""))
			{
				UIUtilities.showToast(getSchoolActivity(), R.string.nickname_null);
				break;
			}

			// Only sends the request. The frames switch back now, but the label text changes only
			// when onUpdate reports success.
			getTaskManager().modifyNickname(nickName);
			showNameFrame.setVisibility(View.VISIBLE);
			modifyNameFrame.setVisibility(View.GONE);
			break;
		
		case R.id.setting_change_password:
			sendToChangePwdActivity();
			break;
		case R.id.homework_sendbox:
			// Both sendboxes open the same activity; only the three integer arguments differ.
			startActivity(SmsBoxActivity.getIntent(getSchoolActivity(), 10, 2, 6));
			break;
		case R.id.notice_sendbox:
			startActivity(SmsBoxActivity.getIntent(getSchoolActivity(), 2, 2, 3));
			break;
		case R.id.setting_clear_cache:
			clearCache();
			break;
		case R.id.setting_about:
			sendToAboutActivity();
			break;
		case R.id.setting_logout:
			dialogLogout();
			break;
		
		
		}

	}

	private void showChoseImageDialog()
	{
		// Avatar variant: the default action with the avatar upload title.
		showChoseImageDialog("com.ralsarex.mobile72.gsnew.photo.avatar", getResources().getString(R.string.avatar_up));
	}
	
	private void showChoseImageDialog( String action , String title ) {
		// Final copy so the anonymous listener can read the action.
		final String action1=action;
		String[] methods = getResources().getStringArray(R.array.takePhoto_method);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getSchoolActivity(), android.R.layout.simple_list_item_1, methods);
		
		AlertDialog dialog = new AlertDialog.Builder(getSchoolActivity())
		.setTitle( title )
		.setAdapter(adapter, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The intent is built from the action alone, with the tapped list index in the
				// "type" extra; both choices start it with request code 2.
				Intent intent = new Intent(action1);
				intent.putExtra("type", which);
				switch (which) {

				case 0:
					startActivityForResult(intent, 2);
					break;
				case 1:
					startActivityForResult(intent, 2);
					break;
				}
			}
		}).create();
		
		dialog.show();
	}
	
	/**
	 * Empty; in this class images are refreshed in onUpdate and onResume instead.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {		
	}

	private void sendToAvatarSettingActivity() {
		showChoseImageDialog();
	}
	
	private void sendToChangePwdActivity() {

		startActivity(new Intent(getSchoolActivity(), ChangePasswordActivity.class));
		
	}
	
	
	private void sendToAboutActivity() {
		Context context = getSchoolActivity();
		// Reads the version name of the app's own package, prefixes it with "V " and passes it
		// with a fixed title to the about screen.
		PackageManager pm = getPackageManager();
		PackageInfo packageInfo = null;
		try {
			packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String vername = "甘肃校讯通";
		String vercode = "V " + packageInfo.versionName;
		startActivity(AboutActivity.getAboutIntent(context, vername, vercode));
	}

	
	/**
	 * Builds "<title> v<versionName>"; if the package lookup fails, the version part stays empty
	 * and the text ends in " v".
	 */
	private void dialogAbout() 
	{
		PackageManager pm = getSchoolActivity().getPackageManager();
		String msg = "";
		try {
			PackageInfo packageInfo = pm.getPackageInfo(getSchoolActivity().getPackageName(), 0);
			msg = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		
		msg = "龙江微聊" + " v" + msg;
		
		new CustomDialog(getSchoolActivity())
				.setTitle(R.string.about)
				.setMessage(msg)
				.setPositiveButton(R.string.ok, null)
				.show();
	}
	
	
	//扩展入口-换肤
	private void changeSkinFunc() {
		startActivity(new Intent(getSchoolActivity(), SkinManageActivity.class));
	}

	/**
	 * Shows the toast first, then asks the task manager to check the version using the client
	 * info.
	 */
	private void checkUpdate() {
		UIUtilities.showToast(getSchoolActivity(), R.string.verisonupdate_now);
		mTaskManager.checkVersionInfo(Utilities.getClientInfo(getActivity()));
	}
	
	private void clearCache() {
		// A new task starts only if none exists or the last one has finished; taps during a run
		// are ignored without a message.
		if(mclearCacheTask == null || mclearCacheTask.getStatus() == AsyncTask.Status.FINISHED) {
			UIUtilities.showToast(getSchoolActivity(), R.string.clearcache_now);
			mclearCacheTask = new clearCacheTask();
			mclearCacheTask.execute();
		}
	}
	
	private class clearCacheTask extends AsyncTask<Void,Void, Void>{
		@Override
		protected Void doInBackground(Void... params) {
			// Off the main thread, deletes the account's stored data, then its SMS count cache,
			// then both the memory and disk image caches.
			mDataSource.deleteDataByAccountName(getAccountName());
			SmsCountUtils.getinstance(getApplicationContext()).clearCache(getAccountName());

			ImageLoader.getInstance().clearMemoryCache();
			ImageLoader.getInstance().clearDiscCache();
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			UIUtilities.showToast(getSchoolActivity(),R.string.clearcache_finished);
		}
	}
	
	
	
	@Override
	public void onDestroy() {
		// Cancels a pending or running task with interruption; after a cancel AsyncTask skips
		// onPostExecute, so no toast is posted for a destroyed fragment.
		if(mclearCacheTask != null && mclearCacheTask.getStatus() != AsyncTask.Status.FINISHED) {
			mclearCacheTask.cancel(true);
		}
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		if (currentInstance == this) {
			currentInstance = null;
		}
		super.onDestroyView();
	}
	
	private void dialogLogout() {
		new CustomDialog(getSchoolActivity())
				.setTitle(R.string.message_alter)
				.setMessage(R.string.exit_dialog_content)
				.setPositiveButton(R.string.exit_option_logout,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The positive button logs out and then finishes; the negative
								// button stops the app through stopself with false.
								mSchoolApp.logout(getSchoolActivity());
								dialog.dismiss();
								finish();
							}
						})
				.setNegativeButton(R.string.exit_option_exit,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								SchoolApp.getInstance().stopself(getActivity(),false);
							}
						}).show();
	}
	
	private void dialogMessageAlter() {
		final CustomDialog customDialog = new CustomDialog(getSchoolActivity());
		customDialog
				.setTitle(R.string.choose_alter)
				.setSingleChoiceItems(R.array.alarm, message_rate_type, null)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The rate type is saved and the alarm rescheduled only when the chosen
						// position differs from message_rate_type.
						int position = customDialog.getSingleChoicePosition();
						if (position != message_rate_type){
							SmsCountUtils.getinstance(getApplicationContext()).setRateType(getAccountName(), position);
							AppNewMsgAlarm.updateAlarm(getApplicationContext(), getAccountName());
						}
						dialog.dismiss();
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}

	@Override
	public void onUpdate(int what, BaseData date, boolean successed) 
	{
		// The what codes are checked independently and taken as they stand.
		if(what==210)
		{
			if(successed)
			{
				// On success the nickname column is stored, the account manager is synced, and the
				// label and edit box show the kept nickName.
				getDataSource().updateAccountAColumn(getAccountName(), "nickname", nickName);
				getAccountManager().sync(true);
				UIUtilities.showToast(getSchoolActivity(),"修改成功");
				accountName.setText(nickName);
				newNickname.setText(nickName);
			}
			else
			{
				UIUtilities.showToast(getSchoolActivity(),"修改失败");
				onRequestFail(date);
			}
		}
		if (what == 211) {

			if(!successed){
				return ;
			}
			
			// Assumes this code delivers a Result; its extras hold the new background path.
			Result res = (Result) date;
			String path = res.getExtras();

			// the server may keep the new picture at the old address: drop the cached copy
			ImageUtils.removeFromCache(path);
			ImageUtils.displayWebImage(path, bgView);


		}
		if(what == 58)
		{
			if(successed)
			{
				// If the account has no large avatar URL, one is built from a fixed base plus the
				// account name and ".jpg" and set on the account. The cached copy is then removed
				// so the avatar reloads.
				String url = currentAccount.getBigAvatarUrl();
				if(url == null || url.trim().equals(""))
				{
					url = "http://203.0.113.10:8085/classSpace/upload/header/big/"
							+ currentAccount.getAccountName() + ".jpg";
					currentAccount.setBigAvatarUrl(url);
				}
				ImageUtils.removeFromCache(currentAccount.getBigAvatarUrl());
				ImageUtils.displayAvatar(currentAccount.getBigAvatarUrl(), settingAvatar);
			}
		}
	}
}
