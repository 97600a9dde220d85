/*
 * Keeps its own list of videos, filled by add, and shows each as a one-line row with the title.
 */
package com.ralsarex.mobile72.gsnew.data.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralsarex.mobile72.gsnew.data.Video;

import java.util.ArrayList;
import java.util.List;

/**
 * The video list: one row with the title per video.
 */
public class VideoListAdapter extends BaseAdapter {

	private List<Video> mData = new ArrayList<Video>();
	private LayoutInflater mInflater;

	public VideoListAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * @param append true adds the videos after the rows, false replaces the rows
	 */
	public void add(List<Video> data, boolean append) {
		// With append false the old rows are dropped first, e.g. 10 rows then add of 3 with false
		// leaves 3, while with true it leaves 13.
		if (!append) {
			mData.clear();
		}
		mData.addAll(data);
		// One notify after the change redraws the list once for the whole batch.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Video getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Uses the platform one-line layout, whose single TextView has the id text1 that is
			// filled below.
			convertView = mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position).getTitle());
		return convertView;
	}
}
