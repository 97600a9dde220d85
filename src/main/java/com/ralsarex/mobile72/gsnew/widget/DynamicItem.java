/*
 * Binds one Dynamic to a feed row with avatar, text, like state, collect button, comment link and
 * image grid. Views are looked up in onFinishInflate, which has to precede setData. The post's
 * comma-separated image string becomes a URL list through convertStrToArray and feeds the inner
 * GridAdapter. The adapter's cells use the outer Context to open the image pager, while the
 * comment area opens the post's comment list.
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
import com.ralsarex.mobile72.gsnew.data.Dynamic;
import com.ralsarex.mobile72.gsnew.utils.AvatarUrlUtils;
import com.ralsarex.mobile72.gsnew.utils.ImageUtils;

import java.util.ArrayList;

public class DynamicItem extends LinearLayout {
	private ImageView mAvatarImageView;
	private TextView mUserNameTv;
	private TextView mContentTv;
	/**
	 * Public and without a listener here; any collect action is attached outside this class.
	 */
	public ImageView mCollectIv;
	private TextView mDatetimeTv;
	private GridView mImgGridView;
	private TextView mPriaseNumTv;
	/**
	 * Its background reflects like_flag; click handling is not set in this class.
	 */
	public CheckBox mPriaseCb;
	private LinearLayout mCommentLL;
	private ArrayList<String> imageUrls;

	private Context cxt;

	public DynamicItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		cxt = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		mAvatarImageView = (ImageView) findViewById(R.id.dynamic__item_avatar_iv);
		mUserNameTv = (TextView) findViewById(R.id.dynamic__item_username_tv);
		mContentTv = (TextView) findViewById(R.id.dynamic__item_content_tv);
		mDatetimeTv = (TextView) findViewById(R.id.dynamic__item_time_tv);
		mImgGridView = (GridView) findViewById(R.id.dynamic_imagview_gridView1);
		mPriaseNumTv = (TextView) findViewById(R.id.dynamic_item_priasenum_tv);
		mPriaseCb = (CheckBox) findViewById(R.id.dynamic__item_priase_cb);
		mCollectIv = (ImageView) findViewById(R.id.dynamic_item_collect_cb);
		mCommentLL = (LinearLayout) findViewById(R.id.dynamic_item_comment_ll);
	}

	public void setData(final Dynamic d) {
		ImageUtils.displayAvatar(d.getUser_avatar(), mAvatarImageView);
		mUserNameTv.setText(d.getSender_name());
		mContentTv.setText(d.getContent());
		mDatetimeTv.setText(d.getUpdate_time());
		mPriaseNumTv.setText("点赞(" + d.getLike_count() + ")");
		// 如果like_flag = 1，则表明该用户已点赞
		if (d.getLike_flag() == 1) {
			// A like_flag of 1 selects the pressed icon; any other value, including 0, selects the
			// normal one.
			mPriaseCb.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_1_zan_pressed));
		} else {
			mPriaseCb.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_1_zan_normal));
		}

		// Repeats the avatar request on the same ImageView, using the sender-id URL from
		// AvatarUrlUtils.
		ImageUtils.displayAvatar(AvatarUrlUtils.getMiddleAvatarUrl(d.getSender_id()), mAvatarImageView);

		mCommentLL.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(cxt, DynamicCommentListActivity.class);
				// The extra keeps getId's own type, so DynamicCommentListActivity must read
				// dynamicId with the matching getter.
				intent.putExtra("dynamicId", d.getId());
				cxt.startActivity(intent);
			}
		});

		// A null attachment string throws inside convertStrToArray; "x.jpg" alone gives a one-cell
		// grid.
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
		ArrayList<String> listStrings = new ArrayList<String>();
		// Only commas separate entries and spaces stay part of a URL, so "a, b" gives "a" and "
		// b".
		String[] strArray = str.split(",");
		for (int i = 0; i < strArray.length; i++) {
			listStrings.add(strArray[i]);
		}
		return listStrings;
	}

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
			// All cells report id 0; nothing here reads item ids.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder;
			// Recycled views keep their Holder in the tag, so inflation and findViewById run only
			// for fresh cells.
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
			// Rebinding the listener each time keeps the captured position in step with a recycled
			// cell's current slot.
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
