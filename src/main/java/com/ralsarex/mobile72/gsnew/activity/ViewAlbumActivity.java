/*
 * Shows one album's images as a three-column pull-to-refresh grid and lets permitted users add
 * photos. handleIntent reads the extras built by getIntent, then sets up the grid, adapter and
 * upload button. It must run before doGet, because doGet reads mAdapter. Requests go through the
 * task manager, and the results come back in onUpdate. A first-page result goes to onSucced, which
 * replaces mImages, and a next-page result goes to onMoreSucced, which appends to it; page tracks
 * which page the next pull-up asks for.
 */
package com.ralsarex.mobile72.gsnew.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.activity.base.SchoolGridActivity;
import com.ralsarex.mobile72.gsnew.data.Account;
import com.ralsarex.mobile72.gsnew.data.BaseData;
import com.ralsarex.mobile72.gsnew.data.Image;
import com.ralsarex.mobile72.gsnew.data.ListImageResult;
import com.ralsarex.mobile72.gsnew.utils.ImageUtils;
import com.ralsarex.mobile72.gsnew.utils.L;
import com.ralsarex.mobile72.gsnew.widget.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

public class ViewAlbumActivity extends SchoolGridActivity {

	/**
	 * Keys shared by getIntent and handleIntent, so a key changed in one place must change in the
	 * other.
	 */
	private static final String EXTRAS_CREATOR_ID = "creator_id";
	private static final String EXTRAS_ALBUM_NAME = "extras_album_name";
	public static final String EXTRAS_ALBUM_TYPE = "album_type";
	private static final String EXTRAS_CLASS_ID = "extras_class_id";
	private static final String EXTRAS_ALBUM_ID = "extras_album_id";
	private long mClassId;
	private long mAlbumId;
	private long uid;
	private String mAlbumName;

	/**
	 * 0 asks for images by the account's class id and 1 by the creator uid; syncFromNetwork and
	 * doGetMore send no request for any other value.
	 */
	private int Album_Type;

	private GridImageAdapter mAdapter;
	private List<Image> mImages;

	/**
	 * Page number for the next doGetMore. syncFromNetwork resets it to 1 and each successful load
	 * raises it, so after the first page arrives it is 2.
	 */
	int page = 1;

	/**
	 * uid is the album creator's user id, which handleIntent compares with the signed-in account
	 * to decide whether the upload button appears.
	 */
	public static Intent getIntent(Context from, long classId, long albumId,
			String albumName, int type, long uid) {
		Intent intent = new Intent(from, ViewAlbumActivity.class);
		intent.putExtra(EXTRAS_CLASS_ID, classId);
		intent.putExtra(EXTRAS_ALBUM_ID, albumId);
		intent.putExtra(EXTRAS_ALBUM_NAME, albumName);
		intent.putExtra(EXTRAS_ALBUM_TYPE, type);
		intent.putExtra(EXTRAS_CREATOR_ID, uid);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_album);
		handleIntent();
		doGet();
	}

	private void handleIntent() {
		Bundle extras = getIntent().getExtras();
		// Without extras the activity finishes and skips all of the grid setup below.
		if (extras == null) {
			L.e(this, "no extras");
			finish();
			return;
		}
		mClassId = extras.getLong(EXTRAS_CLASS_ID);
		mAlbumId = extras.getLong(EXTRAS_ALBUM_ID);
		mAlbumName = extras.getString(EXTRAS_ALBUM_NAME);
		Album_Type = extras.getInt(EXTRAS_ALBUM_TYPE);
		uid = extras.getLong(EXTRAS_CREATOR_ID);

		setTitle(mAlbumName);
		setEmpty(R.string.no_photo);
		mList.setOnRefreshListener(mRefreshListener);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				onImageItemClick(position);
			}
		});

		// Layout settings go on the inner GridView that mList wraps; the spacing dimensions are
		// truncated to whole pixels.
		GridView gridView = mList.getRefreshableView();
		gridView.setNumColumns(3);
		gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		gridView.setGravity(Gravity.CENTER);
		int hGap = (int) getResources().getDimension(R.dimen.album_image_h_gap);
		int vGap = (int) getResources().getDimension(R.dimen.album_image_v_gap);
		gridView.setHorizontalSpacing(hGap);
		gridView.setVerticalSpacing(vGap);
		// The list is created once and afterwards only cleared or appended to, so it stays an
		// ArrayList, which the cast in onImageItemClick relies on.
		mImages = new ArrayList<Image>();
		mAdapter = new GridImageAdapter();

		mList.setAdapter(mAdapter);

		// Uploading is allowed for class albums or for the album's creator
		Account acc = getAccountManager().getAccount();
		if (Album_Type == 0 || uid == acc.getUserId()) {
			setRightButton(R.string.upload, mRightButtonClickListener);
		}
	}

	/**
	 * Passes the whole loaded list and the tapped position, so the pager opens at that image.
	 */
	private void onImageItemClick(int position) {
		startActivity(ImagePagerActivity.getIntent(this,
				(ArrayList<Image>) mImages, mAlbumName, position, Album_Type));
	}

	/**
	 * Pull-down reloads from page 1; pull-up fetches the next page.
	 */
	private PullToRefreshBase.OnRefreshListener2<GridView> mRefreshListener = new PullToRefreshBase.OnRefreshListener2<GridView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
			doGet();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
			doGetMore();
		}
	};

	private View.OnClickListener mRightButtonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			showChoseImageDialog();
		}
	};

	private class GridImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mImages.size();
		}

		@Override
		public Image getItem(int position) {
			return mImages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are recycled: a view is inflated only when none is handed back, and its image is
		 * set again from the item's head URL on every call.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ViewAlbumActivity.this)
						.inflate(R.layout.album_grid_image_item, parent, false);
			}

			Image image = getItem(position);

			ImageView imageView = (ImageView) convertView
					.findViewById(R.id.item_image);
			ImageUtils.displayWebImage(image.getUrl_head(), imageView);

			return convertView;
		}
	}

	/**
	 * The full-screen progress bar appears only when nothing is loaded yet; otherwise the grid
	 * stays visible under the pull indicator.
	 */
	private void doGet() {

		if (mAdapter.isEmpty()) {
			mProgressBar.setVisibility(View.VISIBLE);
			mList.setVisibility(View.GONE);
		}
		mEmpty.setVisibility(View.GONE);

		syncFromNetwork();
	}

	/**
	 * Resets page to 1 before asking, using the account's class id as owner for type 0 and the
	 * creator uid for type 1.
	 */
	private void syncFromNetwork() {
		page = 1;
		if (Album_Type == 0) {
			getTaskManager().getAlbumImages(getAccount().getClassId(),
					Album_Type, mAlbumId);
		} else if (Album_Type == 1) {
			getTaskManager().getAlbumImages(uid,
					Album_Type, mAlbumId);
		}

	}

	/**
	 * Requests page number page, and only when at least one image is already loaded.
	 */
	private void doGetMore() {
		if (mImages.size() > 0) {
			if (Album_Type == 0) {
				getTaskManager().getAlbumImagesMore(getAccount().getClassId(),
						Album_Type, mAlbumId, page);
			} else if (Album_Type == 1) {
				getTaskManager().getAlbumImagesMore(uid,
						Album_Type, mAlbumId, page);
			}
		}
	}

	/**
	 * Code 36 is handled as the first page and 37 as a next page; other codes are ignored. Both
	 * stop the refresh animation, and only 36 swaps the progress bar for the grid.
	 */
	@Override
	public void onUpdate(int what, BaseData data, boolean successed) {
		if (what == 36) {
			mList.onRefreshComplete();
			mProgressBar.setVisibility(View.GONE);
			mList.setVisibility(View.VISIBLE);
			if (!successed) {
				L.e(this, "onRequestMoreFail");
				onRequestFail(data);
			} else {
				onSucced(data);
			}
		} else if (what == 37) {
			mList.onRefreshComplete();
			if (!successed) {
				L.e(this, "onRequestMoreFail");
				onRequestFail(data);
			} else {
				onMoreSucced(data);
			}
		}
	}

	/**
	 * Replaces the list with the first page, and page becomes 2. Exactly 10 images switches
	 * pull-up on as well; any other count leaves the mode as it was.
	 */
	private void onSucced(BaseData data) {
		L.d(this, "onSucced");
		page++;
		ListImageResult result = (ListImageResult) data;
		mImages.clear();
		mImages.addAll(result.getImages());
		mAdapter.notifyDataSetChanged();
		showEmpty(mAdapter.isEmpty());
		// A full page of 10 means more images may follow
		if (mAdapter.getCount() == 10) {
			mList.setMode(PullToRefreshBase.Mode.BOTH);
		}
	}

	/**
	 * Appends a page. For example, 10 images from the first page plus 4 here gives 14 images and
	 * page 3, and because 4 is under 10 the mode drops back to pull-down only.
	 */
	private void onMoreSucced(BaseData data) {
		L.d(this, "onMoreSucced");
		page++;
		ListImageResult result = (ListImageResult) data;
		mImages.addAll(result.getImages());
		mAdapter.notifyDataSetChanged();
		if (result.getCount() < 10) {
			mList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
	}

	/**
	 * Lists the photo methods from resources. Only choices 0 and 1 start the photo screen, with
	 * request code 2, and the chosen index goes in the type extra.
	 */
	private void showChoseImageDialog() {

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.takePhoto_method));

		new AlertDialog.Builder(this).setTitle(R.string.takePhoto)
				.setAdapter(adapter, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(
								"com.ralsarex.mobile72.gsnew.photo.album");
						intent.putExtra("albumid", mAlbumId);
						intent.putExtra("albumname", mAlbumName);
						intent.putExtra("type", which);
						intent.putExtra("album_type", Album_Type);

						switch (which) {
						case 0:
						case 1:
							startActivityForResult(intent, 2);
							break;
						default:
							break;
						}
					}
				}).create().show();
	}

	/**
	 * Only forwards to the superclass; the returned data is not read here.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
