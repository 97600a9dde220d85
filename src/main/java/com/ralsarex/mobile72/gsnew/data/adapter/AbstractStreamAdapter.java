/*
 * Base list adapter that keeps items in its own list and recycles row views through a holder of
 * type H. getView inflates the subclass layout only when no recycled view is passed in. It builds
 * the holder once and keeps it in the view tag, and each call ends in bindView with that row's
 * item. clear, addNew and addMore change the list and then notify the attached list view.
 */
package com.ralsarex.mobile72.gsnew.data.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractStreamAdapter<T, H> extends BaseAdapter {
	
	private List<T> mData = new ArrayList<T>();
	private LayoutInflater mLayoutInflater;	
	protected Activity mCtx;
	/**
	 * Set through setOnUserImageClickListener and left for subclasses' bindView to call. It stays
	 * null until a listener is set.
	 */
	protected OnUserProfileImageClick mUserImageClkListener;
	public AbstractStreamAdapter(Activity ctx){
		mCtx = ctx;
		mLayoutInflater = mCtx.getLayoutInflater();
	}
	public void clear() {
		mData.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * Replaces the list instead of appending, so {a,b} followed by addNew({c}) leaves only {c}.
	 * addMore is the call that appends a further page.
	 */
	public void addNew(List<T> data){
		mData.clear();
		mData.addAll(data);
		notifyDataSetChanged();
	}
	
	public void addMore(List<T> data) {
		mData.addAll(data);
		notifyDataSetChanged();
	}
	
	public void setOnUserImageClickListener(OnUserProfileImageClick l){
		mUserImageClkListener = l;
	}
	
	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mData.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public boolean isEmpty() {
		return getCount() == 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		H viewHloder;
		if(convertView == null){
			convertView = mLayoutInflater.inflate(this.getItemLayoutId(), parent, false);
			viewHloder = this.createHolder(convertView);
			convertView.setTag(viewHloder);
		}else{
			viewHloder = (H)convertView.getTag();
		}
		this.bindView(position, viewHloder, mData.get(position));
		return convertView;
	}
	
	public abstract int getItemLayoutId();
	public abstract H createHolder(View convertView);
	public abstract void bindView(int position, H holder, T data);
	
}
