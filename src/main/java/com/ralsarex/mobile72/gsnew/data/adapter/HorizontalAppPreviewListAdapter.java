/*
 * Supplies one ImageView per preview in the given list and loads each picture from its url; cells
 * are built once and then reused by the horizontal list.
 */
package com.ralsarex.mobile72.gsnew.data.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.data.AppPreview;
import com.ralsarex.mobile72.gsnew.utils.ImageUtils;

import java.util.List;

/**
 * The preview pictures of an app, side by side in a HorizontalListView.
 */
public class HorizontalAppPreviewListAdapter extends BaseAdapter {

	private Context mContext;
	private List<AppPreview> mPreviews;

	public HorizontalAppPreviewListAdapter(Context context, List<AppPreview> previews) {
		mContext = context;
		mPreviews = previews;
	}

	@Override
	public int getCount() {
		return mPreviews.size();
	}

	@Override
	public AppPreview getItem(int position) {
		return mPreviews.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		// Only a new cell gets its fixed width and height from dimension resources, horizontal
		// padding and FIT_CENTER; a recycled one keeps them.
		if (imageView == null) {
			imageView = new ImageView(mContext);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(
					mContext.getResources().getDimensionPixelSize(R.dimen.widget_app_preview_width),
					mContext.getResources().getDimensionPixelSize(R.dimen.widget_app_preview_height)));
			// Spacing goes on the left and right of each image, so two neighbours sit twice the
			// spacing apart.
			int padding = mContext.getResources().getDimensionPixelSize(R.dimen.widget_app_preview_spacing);
			imageView.setPadding(padding, 0, padding, 0);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		// Called on every bind, recycled cells included, so each view is asked to load the url of
		// its current position.
		ImageUtils.displayWebImage(getItem(position).getPicUrl(), imageView);
		return imageView;
	}
}
