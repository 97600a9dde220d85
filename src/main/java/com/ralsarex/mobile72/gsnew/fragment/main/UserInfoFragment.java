/*
 * Shows the signed-in user's name, avatar and current class, and lets the user switch class from a
 * popup list or pick a new avatar. Teachers whose classes were never synced get them from the
 * server. The what 2 reply goes through SaveTask into storage, which records the sync time and
 * then reloads the list. Parents use the parent class kept on the account. A what 58 reply clears
 * the image caches and redraws the avatar from the saved user file.
 */
package com.ralsarex.mobile72.gsnew.fragment.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.data.Account;
import com.ralsarex.mobile72.gsnew.data.BaseData;
import com.ralsarex.mobile72.gsnew.data.ListTeacherClass;
import com.ralsarex.mobile72.gsnew.data.TeacherClass;
import com.ralsarex.mobile72.gsnew.data.adapter.UserClassListAdapter;
import com.ralsarex.mobile72.gsnew.data.shequ.User;
import com.ralsarex.mobile72.gsnew.fragment.SchoolFragment;
import com.ralsarex.mobile72.gsnew.skin.SkinManager;
import com.ralsarex.mobile72.gsnew.topic.TopicActivity;
import com.ralsarex.mobile72.gsnew.utils.FileUtil;
import com.ralsarex.mobile72.gsnew.utils.ImageUtils;
import com.ralsarex.mobile72.gsnew.widget.ListPopupWindow;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class UserInfoFragment extends SchoolFragment {

	private TextView mUserNameView;

	private ImageView mAvatarView;

	private TextView mUserClassesView;

	private View mLoadingBar;

	private View mArrowDownView;

	private UserClassListAdapter mAdapter;

	private ListPopupWindow mPopWindow;

	private View mClasesContainerView;

	private Animation mRotateDownAnima, mRotateUpAnima;

	private View.OnClickListener mOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			showPopupWindow();
		}
	};

	private View.OnClickListener mAvatarOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			sendToAvatarSettingActivity();
		}
	};

	private View.OnClickListener showInfoClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			TopicActivity.start(getActivity(), 1);
		}
	};

	/**
	 * Choosing a row makes that class the account's current one.
	 */
	private AdapterView.OnItemClickListener mOnItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			updateWidget(mAdapter.getItem(position));
		}
	};

	/**
	 * Turns the arrow back down whenever the popup closes, matching the upward rotation started in
	 * showPopupWindow.
	 */
	private PopupWindow.OnDismissListener mOnDismiss = new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {
			mArrowDownView.startAnimation(mRotateDownAnima);
		}

	};

	
	
	/**
	 * Opens nothing while the adapter is empty, so the arrow turns up only when a popup actually
	 * shows.
	 */
	private void showPopupWindow() {
		if (mAdapter.getCount() > 0) {
			mArrowDownView.startAnimation(mRotateUpAnima);
			mPopWindow.show();
		}
	}

	/**
	 * Writes the choice onto the account object and shows its class name; onResume reads the same
	 * getter back into the label.
	 */
	private void updateWidget(UserClassListAdapter.UserClass uc) {
		Account account = getAccount();
		account.setClassId(uc.id);
		account.setClassName(uc.name);
		mUserClassesView.setText(account.getClassName());
		mPopWindow.dismiss();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_main_user_info, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Views are looked up once for each view created; onDestroyView clears mAvatarView, so a
		// view created again gets its own.
		if (mAvatarView == null) {
			mAvatarView = (ImageView) view.findViewById(R.id.user_avatar);
			mUserNameView = (TextView) view.findViewById(R.id.user_name);
			mUserClassesView = (TextView) view.findViewById(R.id.user_classes);
			mLoadingBar = view.findViewById(R.id.loading_bar);
			mArrowDownView = view.findViewById(R.id.arrow_down);
			mClasesContainerView = view.findViewById(R.id.user_classes_container);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mAvatarView = null;
	}

	/**
	 * Runs after onViewCreated, so mUserClassesView already exists to anchor the popup and to take
	 * clicks.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mRotateUpAnima = AnimationUtils.loadAnimation(getSchoolActivity(), R.anim.arrow_up);
		mRotateDownAnima = AnimationUtils.loadAnimation(getSchoolActivity(), R.anim.arrow_down);
		mPopWindow = new ListPopupWindow(getSchoolActivity());
		mPopWindow.setModal(true);
		mPopWindow.setAnchorView(mUserClassesView);
		mPopWindow.setOnDismissListener(mOnDismiss);
		int popupWidth = (int) getResources().getDimension(R.dimen.popup_window_width);
		mPopWindow.setContentWidth(popupWidth);
		mPopWindow.setVerticalOffset(6);
		mPopWindow.setOnItemClickListener(mOnItemClick);

		mAdapter = new UserClassListAdapter(getSchoolActivity());
		mPopWindow.setAdapter(mAdapter);

		Account account = getAccount();
		mUserNameView.setText(account.getUserName());

		mUserClassesView.setOnClickListener(mOnClick);
		mAvatarView.setOnClickListener(mAvatarOnClick);
		// The avatar is drawn only when the user file in the app's files directory loads to a
		// non-null user.
		User mUser = FileUtil.loadUser(getSchoolActivity().getFilesDir() + "/user");
		if (mUser != null) {
			ImageUtils.displayAvatar(mUser.profile_url, mAvatarView,mUser.type);
		}
		loadUserClass();
	}

	@Override
	public void onResume() {
		super.onResume();
		mUserClassesView.setText(getAccount().getClassName());

		// The title background is re-skinned only when the current theme differs from the one this
		// fragment last applied.
		int currenttheme = SkinManager.getCurrentTheme();
		if (theme != currenttheme) {
			theme = currenttheme;
			SkinManager.SetViewBackground(getView(), R.id.main_title);
		}
	};

	/**
	 * A last sync time of 0 means the teacher's classes were never fetched, so they come from the
	 * server; otherwise they come from the account. A user who is neither teacher nor parent gets
	 * no classes, and the popup stays closed.
	 */
	private void loadUserClass() {
		if (isTeacher()) {
			if (getAccount().getLastSyncTeacherClass() == 0) {
				// get class from server
				syncTeacherClass();
			} else {
				mAdapter.addData(getAccount().getTeacherClass());
			}
		} else if (isParent()) {
			mAdapter.addData(getAccount().getParentClass());

		}
	}

	/**
	 * Both branches are checked for every reply; other what codes are ignored.
	 */
	@Override
	public void onUpdate(int what, BaseData data, boolean successed) {
		Log.e("***********", "onUpdate===========" + what);
		// 2: get teacher classes
		if (what == 2){
			if (successed) {
				onGetTeacherClassSucced(data);
			} else {
				onGetTeacherClassFail();
			}
		}
		
		// 58: avatar changed
		if (what == 58){
			if(successed){
				// Both image caches are cleared so that the avatar is fetched again instead of an
				// older cached image being shown.
				ImageLoader.getInstance().clearMemoryCache();
				ImageLoader.getInstance().clearDiscCache();
				User mUser = FileUtil.loadUser(getSchoolActivity().getFilesDir() + "/user");
				ImageUtils.displayAvatar(mUser.profile_url, mAvatarView,mUser.type);
			}
		}
		
		
	}

	/**
	 * The list is written to storage in the background; the popup fills only after SaveTask
	 * succeeds.
	 */
	private void onGetTeacherClassSucced(BaseData data) {
		mLoadingBar.setVisibility(View.GONE);
		mClasesContainerView.setVisibility(View.VISIBLE);
		ListTeacherClass list = (ListTeacherClass) data;
		new SaveTask(list.getTeacherClass()).execute();
	}

	private void onGetTeacherClassFail() {
		mLoadingBar.setVisibility(View.GONE);
		mClasesContainerView.setVisibility(View.VISIBLE);
	}

	/**
	 * The class name is hidden behind the loading bar until onUpdate gets a what 2 reply, whether
	 * it succeeded or failed.
	 */
	private void syncTeacherClass() {
		mClasesContainerView.setVisibility(View.GONE);
		mLoadingBar.setVisibility(View.VISIBLE);
		mTaskManager.getTeacherClass();
	}

	/**
	 * Choices 0 and 1 start the photo activity with request code 2 and the choice as its type
	 * extra; any other choice closes the dialog without action.
	 */
	private void showChoseImageDialog() {
		ArrayAdapter<String> adapter = new ArrayAdapter<>(getSchoolActivity(), android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.takePhoto_method));
		new AlertDialog.Builder(getSchoolActivity()).setTitle(R.string.avatar_up).setAdapter(adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent("com.ralsarex.mobile72.gsnew.photo.avatar");
				intent.putExtra("type",which);
				switch (which) {
				case 0:
				case 1:
					startActivityForResult(intent, 2);
					break;
				}
			}
		}).create().show();

	}

	private void sendToAvatarSettingActivity() {
		showChoseImageDialog();
	}

	/**
	 * On a successful insert, the current time is stored as the last class sync and the account is
	 * synced before onPostExecute runs loadUserClass again. A failed insert leaves the popup as it
	 * was.
	 */
	private class SaveTask extends AsyncTask<Void, Void, Boolean> {

		private List<TeacherClass> list;
		
		public SaveTask(List<TeacherClass> list){
			this.list = list;
		}
		
		@Override
		protected Boolean doInBackground(Void... params) {
			boolean succed =  mDataSource.insertTeacherClass(getAccount().getAccountName(),list);
			if(succed){
				mDataSource.updateAccountSyncTeacherClassTime(getAccount().getAccountName(), System.currentTimeMillis());
				mAccountManager.sync(false);
			}
			return succed;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			if(result){
				loadUserClass();
			}
		}

	}
	
	/**
	 * Public, so code outside this fragment can redraw the avatar from the saved user file.
	 */
	public void setAvatarView(){
		User mUser = FileUtil.loadUser(getSchoolActivity().getFilesDir() + "/user");
		ImageUtils.displayAvatar(mUser.profile_url, mAvatarView,mUser.type);
	}

}
