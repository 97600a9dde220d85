/*
 * Wraps a fixed array as a BaseAdapter: count and items come from the array, while each row view
 * is built by the given IGetView.
 */
package com.ralsarex.mobile72.gsnew.data.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * An adapter over an array whose rows are made by an IGetView.
 */
public class ListDataAdapter<T> extends BaseAdapter {

	private T[] mData;
	private IGetView mGetView;

	public ListDataAdapter(T[] data, IGetView getView) {
		mData = data;
		mGetView = getView;
	}

	public static <T> ListDataAdapter<T> createAdapter(T[] data, IGetView getView) {
		return new ListDataAdapter<T>(data, getView);
	}

	@Override
	public int getCount() {
		return mData.length;
	}

	@Override
	public T getItem(int position) {
		return mData[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only the position, the recycled view and the parent are passed on; the callback never
		// receives the item itself.
		return mGetView.getView(position, convertView, parent);
	}
}
