/*
 * Abstract adapter that copies the given items into its own list, so later changes to the caller's
 * list do not show up here. Subclasses build rows in getView with mInflater, and addAll and clear
 * notify the view after each change.
 */
package com.ralsarex.mobile72.gsnew.topic;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 以 List 为数据的 Adapter，数据复制到自己的列表中，子类用 mInflater 在 getView 中生成列表项
 */
public abstract class ArrayAdapter<T> extends BaseAdapter {

	protected LayoutInflater mInflater;

	private List<T> mObjects = new ArrayList<T>();

	/**
	 * @param objects 初始数据，可为 null
	 */
	public ArrayAdapter(Context context, List<T> objects) {
		mInflater = LayoutInflater.from(context);
		if (objects != null) {
			mObjects.addAll(objects);
		}
	}

	@Override
	public int getCount() {
		return mObjects.size();
	}

	@Override
	public T getItem(int position) {
		return mObjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids are not stable after clear or addAll.
		return position;
	}

	public void addAll(List<T> objects) {
		// The constructor accepts null, but this method does not: ArrayList.addAll(null) throws
		// NullPointerException.
		mObjects.addAll(objects);
		notifyDataSetChanged();
	}

	public void clear() {
		mObjects.clear();
		notifyDataSetChanged();
	}
}
