/*
 * Grid adapter for albums that inflates a cover cell, loads each album's image URL into the cover
 * and shows its name. add replaces the whole list, and getMinId exposes the last album's aid for
 * requesting the next page.
 */
package com.ralsarex.mobile72.gsnew.data.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.data.Album;
import com.ralsarex.mobile72.gsnew.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class AlbumListAdapter extends BaseAdapter {
	
	public static final int NO_DATA = -1;
	
	private List<Album> mAlbums = new ArrayList<Album>();
	private LayoutInflater mLayoutInflater;
	
	public AlbumListAdapter(Context context) {
		mLayoutInflater = LayoutInflater.from(context);
	}
	
	public void clear() {
		mAlbums.clear();
		notifyDataSetChanged();
	}
	
	public void add(List<Album> data) {
		mAlbums.clear();
		mAlbums.addAll(data);
		notifyDataSetChanged();
	}
	
	/**
	 * Reads the last position, so it is the smallest aid only when the list is sorted by
	 * descending aid. For example, aids 9, 7, 4 give 4. An empty list returns NO_DATA, which is
	 * -1.
	 */
	public long getMinId() {
		return mAlbums.size() > 0 ? getItem(getCount() - 1).getAid() : NO_DATA;
	}
	
	@Override
	public int getCount() {
		return mAlbums.size();
	}

	@Override
	public Album getItem(int position) {
		return mAlbums.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled cells carry no holder, so both findViewById lookups run again on every bind.
		if(convertView == null){
			convertView = mLayoutInflater.inflate(R.layout.album_grid_cover_item, parent, false);
		} 
		Album album = getItem(position);	
		ImageView imageView = (ImageView) convertView.findViewById(R.id.album_cover_image);
		ImageUtils.displayWebImage(album.getUrl(), imageView);
		TextView nameView = (TextView) convertView.findViewById(R.id.album_name);
		nameView.setText(album.getName());
		return convertView;
	}

}
