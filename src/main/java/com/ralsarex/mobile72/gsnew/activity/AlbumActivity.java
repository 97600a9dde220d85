/*
 * Shows albums in a pull-to-refresh grid backed by a local cache. On create, FirstLoadTask reads
 * the stored albums, then a network sync is requested. Its result arrives in onUpdate, SaveTask
 * writes it to the data source, and LoadTask then reloads the grid from that source. page tracks
 * the next page for pull-up loading, and Album_Type (the "album_type" extra) decides whether
 * requests are keyed by class id or user id. Tapping an album either returns it to the caller or
 * opens ViewAlbumActivity, and the title button opens a dialog that creates a new album.
 */
package com.ralsarex.mobile72.gsnew.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.activity.base.SchoolGridActivity;
import com.ralsarex.mobile72.gsnew.activity.utils.ClassPopupWindow;
import com.ralsarex.mobile72.gsnew.data.Album;
import com.ralsarex.mobile72.gsnew.data.BaseData;
import com.ralsarex.mobile72.gsnew.data.ListAlbumResult;
import com.ralsarex.mobile72.gsnew.data.adapter.AlbumListAdapter;
import com.ralsarex.mobile72.gsnew.fragment.dialog.ProgressDialogFragment;
import com.ralsarex.mobile72.gsnew.task.network.AddAlbumTask;
import com.ralsarex.mobile72.gsnew.utils.L;
import com.ralsarex.mobile72.gsnew.utils.UIUtilities;
import com.ralsarex.mobile72.gsnew.widget.CustomDialog;
import com.ralsarex.mobile72.gsnew.widget.PullToRefreshBase;

import java.util.List;

/**
 * 相册界面
 * 
 */
public class AlbumActivity extends SchoolGridActivity {

	/**
	 * Set by getSelectModeIntent; when the launching intent carries this action, tapping an album
	 * returns ids to the caller instead of opening the album.
	 */
	private static final String ACTION_SELECT_MODE = "action_select_mode";
		
	/**
	 * Reset to 1 by each full sync and incremented after every successful response. So after the
	 * first sync it is 2, and the first pull-up asks for page 2.
	 */
	private int page=1;
	/**
	 * Stays -1 unless the intent sets "album_type". Only 0, 1 and 2 lead syncFromNetwork to send a
	 * request.
	 */
	private int Album_Type = -1;
	
	public static Intent getSelectModeIntent(Context from) {
		Intent intent = new Intent(from, AlbumActivity.class);
		intent.setAction(ACTION_SELECT_MODE);
		return intent;
	}

	private AlbumListAdapter mAdapter;
	private EditText mAlbumNameEdit;
	private CustomDialog mDialog;

	private FirstLoadTask mFirstLoadTask;
	private LoadTask mLoadTask;
	private SaveTask mSaveTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album);
		setEmpty(getString(R.string.no_album));
		init();
		firstLoad();
	}

	/**
	 * Each branch first ends the UI wait that belongs to its request (the progress and list state,
	 * the pull indicator, or the sending dialog) and then reports failure or handles the data.
	 */
	@Override
	public void onUpdate(int msgType, BaseData queryResult,	boolean succeed) {
		// 34: album list, 35: more albums, 51: album created
		if (msgType == 34) {
			onSyncEnd();
			if (!succeed) {
				L.e(this, "onRequestFail");
				onRequestFail(queryResult);
			} else {
				onSyncSucced(queryResult);
			}
		} else if (msgType == 35) {
			mList.onRefreshComplete();
			if (!succeed) {
				L.e(this, "onRequestMoreFail");
				onRequestFail(queryResult);
			} else {
				onSyncMoreSucced(queryResult);
			}
		} else if (msgType == 51) {
			dismissDialog(SendingDialogFragment.class);
			if (!succeed) {
				L.e(this, "onCreateAlbumFail");
				onRequestFail(queryResult);
			} else {
				onCreateAlbumSucced();
			}
		}
	}
	
	private View.OnClickListener mOnRightClck = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			createAlbum();
		}
	};

	private ClassPopupWindow.OnClassChangedListener mListener = new ClassPopupWindow.OnClassChangedListener() {

		@Override
		public void onClassChanged() {
			AlbumActivity.this.onClassChanged();
		}
	};

	private PullToRefreshBase.OnRefreshListener2<GridView> mRefreshListener = new PullToRefreshBase.OnRefreshListener2<GridView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
			syncFromNetwork();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
			syncMoreFromNetwork();
		}
	};

	private AdapterView.OnItemClickListener mOnItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
			Album album = mAdapter.getItem(position);
			String action = AlbumActivity.this.getIntent().getAction();
			// Select mode returns the album id and the current class id as long extras "album_id"
			// and "class_id".
			if (ACTION_SELECT_MODE.equals(action)) {
				long aid = album.getAid();
				long classId = getAccount().getClassId();
				Intent data = new Intent();
				data.putExtra("album_id", aid);
				data.putExtra("class_id", classId);
				setResult(RESULT_OK, data);
				finish();
			} else if ("com.ralsarex.mobile72.gsnew.photo.selectalbum".equals(action)) {
				Intent intent = new Intent();
				intent.putExtra("album", album);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				startActivity(ViewAlbumActivity.getIntent(AlbumActivity.this, getAccount().getClassId(), album.getAid(), album.getName(),Album_Type,album.getUid()));
			}
		}
	};

	private void init() {
		setTitle(R.string.album_name);
		setRightButton(R.string.create_album, mOnRightClck);
		mList.setOnRefreshListener(mRefreshListener);
		mList.setOnItemClickListener(mOnItemClick);
		mAdapter = new AlbumListAdapter(this);
		mList.setAdapter(mAdapter);
		setEmpty(R.string.no_album);
		
		// Read here, before the first load started in onCreate reaches syncFromNetwork, which
		// depends on it.
		Album_Type=getIntent().getIntExtra("album_type", -1);
	}

	private void onClassChanged() {
		mAdapter.clear();
		firstLoad();
	}

	/**
	 * The dialog and its EditText are built only once. Later calls reuse them and clear the
	 * previous name before showing the dialog again.
	 */
	private void createAlbum() {
		if (mDialog == null) {
			mDialog = new CustomDialog(this);
			mDialog.setTitle(R.string.create_album);
			mDialog.setCustomView(R.layout.create_album_layout);
			mDialog.setPositiveButton(R.string.ok, mAddAlbumListener);
			mDialog.setNegativeButton(R.string.cancel, null);
			mAlbumNameEdit = (EditText) mDialog
					.findViewById(R.id.input_album_name);
		} else {
			if (mAlbumNameEdit != null) {
				mAlbumNameEdit.setText("");
			}
		}
		mDialog.show();
	}
	
	private DialogInterface.OnClickListener mAddAlbumListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			doCreateAlbum();
		}
	};

	/**
	 * An empty name only shows a toast. Otherwise the sending dialog stays up until onUpdate
	 * receives message type 51 and dismisses it.
	 */
	private void doCreateAlbum() {
		String albumName = mAlbumNameEdit.getEditableText().toString();
		if (TextUtils.isEmpty(albumName)) {
			UIUtilities.showToast(this, R.string.album_name_null);
		} else {
			showDialog(SendingDialogFragment.class);
			getTaskManager().createAlbum(albumName, getAccount().getClassId(),
					getAccount().getUserName());
		}
	}

	/**
	 * An unfinished earlier load is cancelled, and its onPostExecute checks isCancelled, so only
	 * the newest load fills the grid.
	 */
	private void firstLoad() {
		L.d(this, "firstLoad");
		if (mFirstLoadTask != null
				&& mFirstLoadTask.getStatus() != AsyncTask.Status.FINISHED) {
			mFirstLoadTask.cancel(true);
		}
		mFirstLoadTask = new FirstLoadTask();
		mFirstLoadTask.execute();
	}

	/**
	 * Returns true when a sync was started. FirstLoadTask shows the empty state only when this is
	 * false, because otherwise the sync result will update the view.
	 */
	private boolean syncIfPossible() {
		boolean flag = false;
		if (isNetworkAvailable() && shouldSync()) {
			syncFromNetwork();
			flag = true;
		}
		return flag;
	}

	private boolean shouldSync() {
		return true;
	}

	/**
	 * Type 0 requests by class id, while types 1 and 2 request by user id. Any other type sends
	 * nothing.
	 */
	private void syncFromNetwork() {
		L.d(this, "syncFromNetwork");
		showProgressIfNeed();
		page=1;
		if(Album_Type==0){
			getTaskManager().getAlbumes(getAccount().getClassId(), Album_Type);
		}else if(Album_Type==1){
			getTaskManager().getAlbumes(getAccount().getUserId(), Album_Type);
		}else if(Album_Type==2){
			getTaskManager().getAlbumes(getAccount().getUserId(), Album_Type);
		}
	}

	/**
	 * The spinner replaces the grid only when there is nothing to show, so a pull-down over
	 * existing albums keeps them visible.
	 */
	private void showProgressIfNeed() {
		if (mAdapter.isEmpty()) {
			mProgressBar.setVisibility(View.VISIBLE);
			mEmpty.setVisibility(View.GONE);
			mList.setVisibility(View.GONE);
		}
	}

	private void onSyncEnd() {
		if (mList.getVisibility() != View.VISIBLE) {
			mList.setVisibility(View.VISIBLE);
		}
		mList.onRefreshComplete();
		if (mProgressBar.getVisibility() != View.GONE) {
			mProgressBar.setVisibility(View.GONE);
		}
		if (mList.getVisibility() != View.VISIBLE) {
			mList.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A count of exactly 10 turns on pull-up loading (Mode.BOTH). The albums are saved with
	 * append=false, so the stored list is replaced rather than extended.
	 */
	private void onSyncSucced(BaseData queryResult) {
		L.d(this, "onSyncSucced");
		page++;
		ListAlbumResult albumResult = (ListAlbumResult) queryResult;
		if (albumResult.getAlbums() != null) {
			if(albumResult.getCount()==10){
				mList.setMode(PullToRefreshBase.Mode.BOTH);
			}
			saveToLocal(albumResult.getAlbums(), false);
		}
	}

	/**
	 * Only types 0 and 1 can load more; for any other type the pull-up indicator is simply closed.
	 */
	private void syncMoreFromNetwork() {
		L.d(this, "syncFromNetwork");
		if(Album_Type==0){
			getTaskManager().getAlbumesMore(getAccount().getClassId(), Album_Type,page);
		}else if(Album_Type==1){
			getTaskManager().getAlbumesMore(getAccount().getUserId(), Album_Type,page);
		}else{
			mList.onRefreshComplete();
		}
	}

	/**
	 * New albums are saved with append=true. A count below 10, for example 7, means no further
	 * page, so pull-up is turned off and only pull-down remains.
	 */
	private void onSyncMoreSucced(BaseData queryResult) {
		L.d(this, "onSyncMoreSucced");
		page++;
		ListAlbumResult albumResult = (ListAlbumResult) queryResult;
		if (albumResult.getCount()>0 && albumResult.getAlbums()!= null) {
			saveToLocal(albumResult.getAlbums(), true);
		}
		if(albumResult.getCount()<10){
			mList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
	}

	/**
	 * An unfinished earlier save is cancelled. A SaveTask that finishes with true triggers
	 * loadFromLocal.
	 */
	private void saveToLocal(List<Album> data, boolean append) {
		L.d(this, "saveToLocal");
		if (mSaveTask != null && mSaveTask.getStatus() != AsyncTask.Status.FINISHED) {
			mSaveTask.cancel(true);
		}
		mSaveTask = new SaveTask(data, append);
		mSaveTask.execute();
	}

	private void loadFromLocal() {
		L.d(this, "loadFromLocal");
		if (mLoadTask != null && mLoadTask.getStatus() != AsyncTask.Status.FINISHED) {
			mLoadTask.cancel(true);
		}
		mLoadTask = new LoadTask();
		mLoadTask.execute();
	}

	/**
	 * Runs a full sync from page 1 so the newly created album appears in the grid.
	 */
	private void onCreateAlbumSucced() {
		mDialog.dismiss();
		mAlbumNameEdit.setText("");
		UIUtilities.showToast(this, R.string.create_album_succed);
		syncFromNetwork();
	}

	/**
	 * onPreExecute clears the adapter and shows the spinner. The stored albums for this account
	 * name and class id are then read off the UI thread and shown before any network sync.
	 */
	private class FirstLoadTask extends AsyncTask<Void, Void, List<Album>> {

		@Override
		protected List<Album> doInBackground(Void... params) {
			return getDataSource().getAlbums(getAccountName(),
					getAccount().getClassId());
		}

		@Override
		protected void onPreExecute() {
			mProgressBar.setVisibility(View.VISIBLE);
			mList.setVisibility(View.GONE);
			mAdapter.clear();
		}

		@Override
		protected void onPostExecute(List<Album> result) {
			if (!isCancelled()) {
				mList.setVisibility(View.VISIBLE);
				mProgressBar.setVisibility(View.GONE);
				mAdapter.add(result);
				if (!syncIfPossible()) {
					showEmpty(mAdapter.isEmpty());
				}
			}
		}
	}

	private class LoadTask extends AsyncTask<Void, Void, List<Album>> {

		@Override
		protected List<Album> doInBackground(Void... params) {
			return getDataSource().getAlbums(getAccountName(),
					getAccount().getClassId());
		}

		@Override
		protected void onPostExecute(List<Album> result) {
			if (!isCancelled()) {
				mAdapter.add(result);
				showEmpty(mAdapter.isEmpty());
			}
		}
	}

	/**
	 * Writes albums for the current account and class. A true result reloads the grid from
	 * storage, while false leaves it unchanged.
	 */
	private class SaveTask extends AsyncTask<Void, Void, Boolean> {

		private List<Album> mData;
		private boolean mAppend;

		public SaveTask(List<Album> data, boolean append) {
			mData = data;
			mAppend = append;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			return getDataSource().insertAlbums(getAccountName(),
					getAccount().getClassId(), mData, mAppend);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				loadFromLocal();
			}
		}
	}

	/**
	 * Cancelling this progress dialog stops the running AddAlbumTask.
	 */
	public static class SendingDialogFragment extends ProgressDialogFragment {

		@Override
		protected String getMessage() {
			return getString(R.string.sending);
		}

		@Override
		protected void onCancel() {
			mTaskManager.stopTask(AddAlbumTask.class);
		}
	}
}
