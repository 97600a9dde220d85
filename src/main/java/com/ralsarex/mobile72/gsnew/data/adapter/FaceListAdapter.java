/*
 * Feeds a grid of face images from a list of Face entries, each cell a square ImageView sized by a
 * dimension resource.
 */
package com.ralsarex.mobile72.gsnew.data.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralsarex.mobile72.gsnew.R;

import java.util.List;

/**
 * The face images of a face panel, one cell per face.
 */
public class FaceListAdapter extends BaseAdapter {

	private Context mContext;
	private List<Face> mFaces;

	public FaceListAdapter(Context context, List<Face> faces) {
		mContext = context;
		mFaces = faces;
	}

	@Override
	public int getCount() {
		return mFaces.size();
	}

	@Override
	public Face getItem(int position) {
		return mFaces.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is reused as an ImageView; only a fresh cell gets its size and scale
		// set, so every cell keeps the same square.
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			int size = mContext.getResources().getDimensionPixelSize(R.dimen.widget_face_size);
			imageView = new ImageView(mContext);
			// AbsListView.LayoutParams is the type a list or grid child expects, with width and
			// height both the face size.
			imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		imageView.setImageResource(getItem(position).imageId);
		return imageView;
	}

	/**
	 * A face: its text in messages, such as "(#大笑)", and its image.
	 */
	public static class Face {
		public String text;
		public int imageId;

		/**
		 * The Integer is unboxed into imageId, so passing null throws NullPointerException.
		 */
		public Face(String text, Integer imageId) {
			this.text = text;
			this.imageId = imageId;
		}
	}
}
