/*
 * A photo picker that shows gallery images in a grid, with a camera cell at position 0. The caller
 * sets the maximum count and may pass paths that are already chosen. restNum is the number of free
 * slots: it goes down when the user checks a photo and up when the user unchecks one. An AsyncTask
 * loads the photo list from MediaStore. selectedPaths (paths) and checks (photo indices) record
 * the selection, and masks grey out unchecked cells when no slots are left. The OK button or a
 * finished camera capture either returns the paths as the activity result or passes them to
 * WritePhotoActivity when the "from" extra is "dynamic".
 */
package com.ralsarex.mobile72.gsnew.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.activity.base.SchoolActivity;
import com.ralsarex.mobile72.gsnew.data.PhotoVO;
import com.ralsarex.mobile72.gsnew.utils.FileUtil;
import com.ralsarex.mobile72.gsnew.utils.L;
import com.ralsarex.mobile72.gsnew.utils.UIUtilities;
import com.ralsarex.mobile72.gsnew.utils.addimgs.ImageManager2;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;

public class MultiSelectPhotoActivity extends SchoolActivity implements OnItemClickListener,OnClickListener
{

	/**
	 * Intent extra keys. The first two and EXTRA_FROM are read in onCreate. The result and camera
	 * flag keys are written in setResultAndFinish.
	 */
	public static final String EXTRA_MAX_SELECT_NUM = "extra_max_select_num";

	public static final String EXTRA_EXIST_PATHS = "extra_exist_paths";

	public static final String EXTRA_SELECT_RESULT = "extra_select_result";

	public static final String EXTRA_CAMERA_FLAG = "extra_camera_flag";

	public static final String EXTRA_FROM = "extra_from";

	public static final String TEMP_FILE_PREFIX = "msptemp_";

	private static final String TEMP_FILE_SURFFIX = ".jpg";

	private static final String TAG = "MultiSelectPhotoActivity";

	private Context mContext;

	private int mImageThumbSize;

	private int mImageThumbSpacing;

	private GridView photoGrid;

	/**
	 * Photos in query order. Grid position p shows photos.get(p - 1), because position 0 is the
	 * camera cell.
	 */
	private ArrayList<PhotoVO> photos = new ArrayList<PhotoVO>();

	/**
	 * Starts with the existing paths, so they count toward the OK label and toward a non-empty
	 * selection.
	 */
	private LinkedList<String> selectedPaths = new LinkedList<String>();

	private PhotoGridAdapter adapter = new PhotoGridAdapter();

	private Button mOkButton;

	/**
	 * Indices into photos (grid position minus one) of checked cells. refreshMasks reads them.
	 */
	private LinkedList<Integer> checks = new LinkedList<Integer>();

	/**
	 * Indexed like photos and filled by getView as cells are inflated. An entry stays null until
	 * its cell has been drawn.
	 */
	private View[] masks;

	private String from = "";

	private View mProgressBar;

	private int maxSelectNum = 9;

	/**
	 * Free selection slots, recomputed in onCreate as maxSelectNum minus the number of existing
	 * paths.
	 */
	private int restNum = maxSelectNum;

	private ArrayList<String> existPaths = new ArrayList<String>();

	private File sdcardTempFile;

	/**
	 * A null existPaths adds no extra, so onCreate then reads null for it.
	 */
	public static final Intent getIntent(Context context, int maxSelectNum, ArrayList<String> existPaths, String from)
	{
		Intent intent = new Intent(context, MultiSelectPhotoActivity.class);
		intent.putExtra(EXTRA_MAX_SELECT_NUM, maxSelectNum);
		intent.putExtra(EXTRA_FROM, from);
		if (existPaths != null)
		{
			intent.putStringArrayListExtra(EXTRA_EXIST_PATHS, existPaths);
		}
		return intent;
	}
	/**
	 * 获取创建临时文件
	 */
	private void refreshTempFile()
	{
		File dir = FileUtil.getFilePhoto();
		// The file is named from the current time, for example msptemp_<millis>.jpg. It is created
		// once in onCreate and becomes the camera output.
		sdcardTempFile = new File(dir, TEMP_FILE_PREFIX + System.currentTimeMillis() + TEMP_FILE_SURFFIX);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		maxSelectNum = getIntent().getExtras().getInt(EXTRA_MAX_SELECT_NUM, 9);
		existPaths = getIntent().getStringArrayListExtra(EXTRA_EXIST_PATHS);
		restNum = maxSelectNum;
		if (existPaths != null)
		{
			// Example: with a maximum of 9 and 2 existing paths, restNum starts at 7.
			restNum -= existPaths.size();
			selectedPaths.addAll(existPaths);
		}
		from = getIntent().getExtras().getString(EXTRA_FROM);

		Log.e(TAG, "from="+from);
		setContentView(R.layout.activity_multiselectphoto);
		mContext = this;
		photoGrid = (GridView)findViewById(R.id.multiselect_photogrid);
		photoGrid.setAdapter(adapter);
		photoGrid.setOnItemClickListener(this);

		mProgressBar = findViewById(R.id.progress_container);

		mOkButton = (Button)findViewById(R.id.ok_btn);
		LinkedList<String> nums = new LinkedList<String>();
		for (int i = 1; i < maxSelectNum + 1; i++)
		{
			nums.add(String.valueOf(i));
		}
		mOkButton.setOnClickListener(this);
		// Sets the OK label before any photos load, using the count of existing paths.
		refreshOkBtn();

		mImageThumbSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
		mImageThumbSpacing = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_spacing);
		refreshTempFile();
		setTitle(R.string.choose_photo);
		refreshData();
		photoGrid.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{

			public void onGlobalLayout()
			{
				// Example: width 720, thumbnail 100 and spacing 20 give 720 / 120 = 6 columns, so
				// each column is 720 / 6 - 20 = 100 px. The listener stays until the grid has a
				// width that gives at least one column, and is then removed.
				final int numColumns = (int)Math.floor(photoGrid.getWidth()
					/ (mImageThumbSize + mImageThumbSpacing));
				if (numColumns > 0)
				{
					final int columnWidth = (photoGrid.getWidth() / numColumns) - mImageThumbSpacing;
					adapter.setItemHeight(columnWidth);
					photoGrid.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.ok_btn:
				// selectedPaths includes the existing paths, so the picker can finish with only
				// those.
				if (selectedPaths.size() > 0)
				{
					setResultAndFinish(false);
				}
				else
				{
					UIUtilities.showToast(mContext, "请选择图片");
				}
				break;

			default:
				break;
		}
	}

	private void setResultAndFinish(boolean isCamera)
	{
		// For "dynamic", WritePhotoActivity is started with a copy of the list. Otherwise the
		// LinkedList itself goes back as a Serializable extra in the result. Both branches finish
		// this screen.
		if (from.equals("dynamic"))
		{
			//动态页面
			Intent intent = new Intent(this, WritePhotoActivity.class);
			intent.putStringArrayListExtra(EXTRA_SELECT_RESULT, new ArrayList<String>(selectedPaths));
			intent.putExtra(EXTRA_CAMERA_FLAG, isCamera);
			startActivity(intent);
			finish();
		}
		else
		{
			Intent intent = new Intent();
			intent.putExtra(EXTRA_SELECT_RESULT, selectedPaths);
			intent.putExtra(EXTRA_CAMERA_FLAG, isCamera);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	private void modifyRestNum(boolean increase)
	{
		if (increase)
		{
			restNum += 1;
		}
		else
		{
			restNum -= 1;
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	private void refreshData()
	{

		// Runs the MediaStore query off the UI thread. onPostExecute replaces photos and allocates
		// masks with the new size.
		new AsyncTask<Void, Void, ArrayList<PhotoVO>>()
		{
			protected void onPreExecute()
			{
				mProgressBar.setVisibility(View.VISIBLE);
				super.onPreExecute();
			}

			@Override
			protected ArrayList<PhotoVO> doInBackground(Void... params)
			{
				return listAlldir();
			}

			protected void onPostExecute(final ArrayList<PhotoVO> tmpList)
			{
				// A finishing screen skips the view updates.
				if (MultiSelectPhotoActivity.this == null || isFinishing())
					return;
				mProgressBar.setVisibility(View.GONE);
				photos.clear();
				photos.addAll(tmpList);
				masks = new View[photos.size()];
				adapter.notifyDataSetChanged();
			};
		}.execute();
	}

	private ArrayList<PhotoVO> listAlldir()
	{
		// The ACTION_PICK intent is only used to carry Media.EXTERNAL_CONTENT_URI as its data.
		Intent intent = new Intent(Intent.ACTION_PICK, Media.EXTERNAL_CONTENT_URI);
		Uri uri = intent.getData();

		return getPvosByUri(uri);
	}

	private ArrayList<PhotoVO> getPvosByUri(Uri uri)
	{
		ArrayList<PhotoVO> list = new ArrayList<PhotoVO>();
		String[] proj = {Media.DATA};
		// Keeps images wider and taller than 300 px and sorts them by DATE_TAKEN, newest first.
		String selection = Media.WIDTH + ">? and " + Media.HEIGHT + ">? ";
		String[] selectionArgs = {300 + "", 300 + ""};
		String orderBy = Media.DATE_TAKEN + " desc ";
		// managedQuery returns a cursor managed by the activity. The code closes it itself only
		// when the SDK level is below 14.
		Cursor cursor = managedQuery(uri, proj, selection, selectionArgs, orderBy);
		if (cursor != null)
		{
			int i = 0;
			try
			{
				// An exception stops the loop, and the rows read so far are still returned.
				while (cursor.moveToNext())
				{
					String path = cursor.getString(0);
					PhotoVO pvo = new PhotoVO();
					pvo.setPhotoPath(new File(path).getAbsolutePath());
					// Preselection compares the raw DATA path with the existing paths. Each match
					// is checked and its index goes into checks.
					if (existPaths != null && existPaths.contains(path))
					{
						pvo.setChecked(true);
						checks.add(i);
					}
					list.add(pvo);
					i++;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			if (Integer.parseInt(Build.VERSION.SDK) < 14)
				cursor.close();
		}
		return list;
	}

	/**
	 * 点击拍照按钮触发
	 */
	private void starttakepictrue()
	{
		// Capture only starts when external storage is mounted. The photo is written to
		// sdcardTempFile, and request code 1 is handled in onActivityResult.
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (sdCardExist)
		{
			Uri uri = Uri.fromFile(sdcardTempFile);
			Intent imageCaptureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
			imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(imageCaptureIntent, 1);
		}
		else
		{
			Toast.makeText(this, "请插入sd卡", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 当返回数据回调了此方法
	 *
	 * 当Intent接受到一个从其它组件返回的信息 onActivityResult就会被触发
	 * requestCode表示我们发送请求时的值 resultCode 表示返回的处理状态，属于客户端自己的一个策略 data
	 * 表示返回的结果，比如我们可以从中取出传递过来的值
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
			case 1:
				switch (resultCode)
				{
					case RESULT_OK:
						// The captured file is added and returned at once with the camera flag set
						// to true. A cancelled capture returns early and does not call super.
						selectedPaths.add(sdcardTempFile.getAbsolutePath());

						setResultAndFinish(true);

						break;
					default:
						return;
				}
				break;

		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	private void refreshMasks()
	{
		// Goes through every mask that has been drawn. A mask is hidden while slots remain or when
		// its cell is checked, and shown otherwise.
		for (int i = 0; i < masks.length; i++)
		{
			View mask = masks[i];
			if (mask != null)
			{
				//判断当前的剩余照片数量大于0或者当前该位置的项已经被选中，则不会进入遮罩
				if (restNum > 0 || checks.contains(i))
				{
					mask.setVisibility(View.GONE);
				}
				else
				{
					mask.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	private void refreshOkBtn()
	{
		if (selectedPaths.size() > 0)
		{
			// The label shows selected count over maximum, for example 2/9.
			mOkButton.setText("完成(" + selectedPaths.size() + "/" + maxSelectNum + ")");
		}
		else
		{
			mOkButton.setText("完成(0/" + maxSelectNum + ")");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> grid, View item, int position, long id)
	{
		L.d(this, position + "");
		if (position == 0)
		{
			// The camera cell does nothing when no slots are left.
			if (restNum > 0)
			{
				starttakepictrue();
			}
		}
		else
		{
			// Converts the grid position to a photo index. getItem adds the 1 back.
			position -= 1;
			// 点击某一项
			ImageView view = (ImageView)item.findViewById(R.id.multiselectphoto_item_photo);
			View checkStat = item.findViewById(R.id.multiselectphoto_item_checkedsign);
			View mask = item.findViewById(R.id.multiselectphoto_item_mask);
			PhotoVO pvo = (PhotoVO)adapter.getItem(position + 1);
			String path = pvo.getPhotoPath();
			//如果已经选中了，则取消选中
			if (selectedPaths.contains(path))
			{
				modifyRestNum(true);
				selectedPaths.remove(path);
				checkStat.setVisibility(View.GONE);
				pvo.setChecked(false);
				// new Integer selects remove(Object), which removes the index value. remove(int)
				// would remove by list position instead.
				checks.remove(new Integer(position));
				mask.setVisibility(View.GONE);
				refreshOkBtn();
				mOkButton.setText("完成(" + selectedPaths.size() + "/" + maxSelectNum + ")");
			}
			else
			{
				//如果尚未选中，则判断是否超过剩余数量
				if (restNum > 0)
				{
					modifyRestNum(false);
					pvo.setChecked(true);
					checkStat.setVisibility(View.VISIBLE);
					selectedPaths.add(path);
					checks.add(new Integer(position));
					refreshOkBtn();
					mOkButton.setText("完成(" + selectedPaths.size() + "/" + maxSelectNum + ")");
				}
			}
			// Runs after both branches. Filling the last slot masks the other cells, and freeing a
			// slot unmasks them.
			refreshMasks();
		}
	}

	private class PhotoGridAdapter extends BaseAdapter
	{
		private int mItemHeight = 0;

		@Override
		public int getCount()
		{
			// One extra item for the camera cell at position 0.
			return photos.size() + 1;
		}

		@Override
		public Object getItem(int position)
		{
			return position == 0 ? "takepicture" : photos.get(position - 1);
		}

		@Override
		public long getItemId(int position)
		{
			// The camera cell gets id -1, and photo items get their index in photos.
			return position - 1;
		}

		public void setItemHeight(int height)
		{
			// An unchanged height skips the redraw.
			if (height == mItemHeight)
			{
				return;
			}
			mItemHeight = height;
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{

			// Every call inflates a new view. masks therefore always holds the mask of the most
			// recent view drawn for each position.
			if (position == 0)
			{
				View itemView = getLayoutInflater().inflate(R.layout.multiselectphoto_item_camera, parent, false);
				if (mItemHeight > 0)
				{
					if (itemView.getLayoutParams().height != mItemHeight)
					{
						itemView.getLayoutParams().height = mItemHeight;
						itemView.getLayoutParams().width = mItemHeight;
					}
				}
				return itemView;

			}
			else
			{
				PhotoVO pvo = photos.get(position - 1);

				final View itemView = getLayoutInflater().inflate(R.layout.multiselectphoto_item, parent, false);
				final ImageView imageView = (ImageView)itemView.findViewById(R.id.multiselectphoto_item_photo);
				final View mask = itemView.findViewById(R.id.multiselectphoto_item_mask);
				// Keeps this cell's mask so refreshMasks can change it later.
				masks[position - 1] = mask;
				if (mItemHeight > 0)
				{
					if (imageView.getLayoutParams().height != mItemHeight)
					{
						imageView.getLayoutParams().height = mItemHeight;
						imageView.getLayoutParams().width = mItemHeight;
						mask.getLayoutParams().height = mItemHeight;
						mask.getLayoutParams().width = mItemHeight;
					}
				}
				final View checkStat = itemView.findViewById(R.id.multiselectphoto_item_checkedsign);
				// Checked cells show the sign and no mask. Unchecked cells are dimmed and get a
				// mask when fewer than one slot is left.
				if (pvo.isChecked())
				{
					checkStat.setVisibility(View.VISIBLE);
					mask.setVisibility(View.GONE);
					Log.d("getView>checked", "position:" + position + ",pvo.isChecked:" + pvo.isChecked());
				}
				else
				{
					checkStat.setVisibility(View.GONE);
					imageView.setAlpha(100);

					// 初始化时，如果允许选择的数量小于1，则遮罩。
					if (restNum < 1)
					{
						mask.setVisibility(View.VISIBLE);
					}
				}
				ImageManager2.from(MultiSelectPhotoActivity.this).displayImage(imageView, pvo.getPhotoPath(),
					R.drawable.icon_picturer, 300, 300);
				return itemView;
			}
		}
	};
}
