/*
 * Binds one DynamicFavorite to a list row of avatar, text, like state, comment link and image
 * grid. onFinishInflate caches the child views and must have run before setData. setData splits
 * the comma-separated image attachment with convertStrToArray and gives the list to the inner
 * GridAdapter. The adapter uses the outer Context to inflate cells and to open the image pager at
 * the tapped position.
 */
package com.ralsarex.mobile72.gsnew.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.data.Image;
import com.ralsarex.mobile72.gsnew.activity.DynamicCommentListActivity;
import com.ralsarex.mobile72.gsnew.activity.ImagePagerActivity;
import com.ralsarex.mobile72.gsnew.data.DynamicFavorite;
import com.ralsarex.mobile72.gsnew.utils.AvatarUrlUtils;
import com.ralsarex.mobile72.gsnew.utils.ImageUtils;

import java.util.ArrayList;

public class DynamicFavoriteItem extends LinearLayout {
	private static String TAG = "DynamicFavoriteItem";

	private ImageView mAvatarImageView;
	private TextView mUserNameTv;
	private TextView mContentTv;
	/**
	 * Public and given no listener here, so any delete action is attached by code outside this
	 * class.
	 */
	public ImageView mDeleteIv;
	private TextView mDatetimeTv;
	private GridView mImgGridView;
	private TextView mPriaseNumTv;
	public CheckBox mPriaseCb;
	private LinearLayout mCommentLL;
	private ArrayList<String> imageUrls;

	private Context cxt;

	public DynamicFavoriteItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		cxt = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		mAvatarImageView = (ImageView) findViewById(R.id.dynamic_fav_item_avatar_iv);
		mUserNameTv = (TextView) findViewById(R.id.dynamic_fav_item_username_tv);
		mContentTv = (TextView) findViewById(R.id.dynamic_fav_item_content_tv);
		mDatetimeTv = (TextView) findViewById(R.id.dynamic_fav_item_time_tv);
		mImgGridView = (GridView) findViewById(R.id.dynamic_fav_imagview_gridView1);
		mPriaseNumTv = (TextView) findViewById(R.id.dynamic_fav_item_priasenum_tv);
		mPriaseCb = (CheckBox) findViewById(R.id.dynamic_fav_item_priase_cb);
		mDeleteIv = (ImageView) findViewById(R.id.dynamic_fav_item_del_iv);
		mCommentLL = (LinearLayout) findViewById(R.id.dynamic_fav_item_comment_ll);
	}

	public void setData(final DynamicFavorite d) {
		ImageUtils.displayAvatar(d.getUser_avatar(), mAvatarImageView);
		mUserNameTv.setText(d.getSender_name());
		mContentTv.setText(d.getContent());
		mDatetimeTv.setText(d.getUpdate_time());
		// Shows the count in parentheses, e.g. a like count of 5 gives 点赞(5).
		mPriaseNumTv.setText("点赞(" + d.getLike_count() + ")");
		// 如果like_flag = 1，则表明该用户已点赞
		if (d.getLike_flag() == 1) {
			mPriaseCb.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_1_zan_pressed));
		} else {
			mPriaseCb.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_1_zan_normal));
		}

		// A second avatar request for the same ImageView, this time with the URL that
		// AvatarUrlUtils builds from the sender id.
		ImageUtils.displayAvatar(AvatarUrlUtils.getMiddleAvatarUrl(d.getSender_id()), mAvatarImageView);

		mCommentLL.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(cxt, DynamicCommentListActivity.class);
				// The id is sent as a String under the key dynamicId, so the comment list must
				// read it as a String extra.
				intent.putExtra("dynamicId", d.getId() + "");
				cxt.startActivity(intent);
			}
		});

		imageUrls = convertStrToArray(d.getImage_attachment());
		mImgGridView.setAdapter(new GridAdapter(imageUrls));
	}

	/**
	 * 通过字符串逗号拆分出数组
	 * 
	 * @param str
	 * @return
	 */
	public static ArrayList<String> convertStrToArray(String str) {
		// Splits on commas only: "a.jpg,b.jpg" gives two entries, "a,,b" keeps an empty middle
		// one, and trailing empties are dropped. "" yields one empty entry, and null throws.
		ArrayList<String> listStrings = new ArrayList<String>();
		String[] strArray = str.split(",");
		for (int i = 0; i < strArray.length; i++) {
			listStrings.add(strArray[i]);
		}
		return listStrings;
	}

	/**
	 * Reads the outer cxt, so it exists only as an inner instance tied to this row.
	 */
	class GridAdapter extends BaseAdapter {
		private ArrayList<String> imgUrls;
		private LayoutInflater layoutInflater;

		public GridAdapter(ArrayList<String> imgUrls) {
			super();
			this.imgUrls = imgUrls;
		}

		@Override
		public int getCount() {
			return imgUrls.size();
		}

		@Override
		public String getItem(int position) {
			return imgUrls.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder;
			// A new cell and its Holder are built only when no recycled view is passed; otherwise
			// the Holder is taken back from the tag.
			if (convertView == null) {
				layoutInflater = (LayoutInflater) cxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				convertView = layoutInflater.inflate(R.layout.grid_item_image, null);
				holder = new Holder();
				holder.img = (ImageView) convertView.findViewById(R.id.grid_item_imageView1);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			ImageUtils.displayAlbum(getItem(position), holder.img);
			// The listener is set again on every bind, so a recycled cell opens the pager at its
			// current position.
			holder.img.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					cxt.startActivity(ImagePagerActivity.getIntent(cxt, Image.fromUrls(imgUrls), "相册图片", position, ImagePagerActivity.IMAGE_TYPE_DYNAMIC));
				}
			});

			return convertView;
		}

		class Holder {
			ImageView img;
		}

	}

}
