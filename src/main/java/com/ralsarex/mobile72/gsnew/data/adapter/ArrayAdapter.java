/*
 * Abstract BaseAdapter backed by the caller's List: count and items read it live, and addAll
 * appends and then refreshes.
 */
package com.ralsarex.mobile72.gsnew.data.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 以 List 为数据的 Adapter，直接使用传入的 List（不复制），子类实现 getView
 */
public abstract class ArrayAdapter<T> extends BaseAdapter {

	private List<T> mObjects;

	/**
	 * @param resource 列表项布局（子类在 getView 中自己决定布局时可不用）
	 */
	public ArrayAdapter(Context context, int resource, List<T> objects) {
		mObjects = objects;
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
		// Item ids are just positions.
		return position;
	}

	/**
	 * Appends to the shared list itself, so the caller's list grows too, then notifies observers
	 * to redraw.
	 */
	public void addAll(List<T> objects) {
		mObjects.addAll(objects);
		notifyDataSetChanged();
	}
}
