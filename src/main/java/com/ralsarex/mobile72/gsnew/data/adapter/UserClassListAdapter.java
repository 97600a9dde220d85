package com.ralsarex.mobile72.gsnew.data.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.data.ParentClass;
import com.ralsarex.mobile72.gsnew.data.TeacherClass;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows class names from parent or teacher class arrays, after converting them to UserClass.
 */
public class UserClassListAdapter extends BaseAdapter {

	private List<UserClass> mData = new ArrayList<UserClass>();
	
	private LayoutInflater mInflater;
	
	public UserClassListAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}
	
	/**
	 * Replaces all rows. The data must not be null.
	 */
	public void addData(List<UserClass> data) {
		mData.clear();
		mData.addAll(data);
		notifyDataSetChanged();
	}
	
	public void addData(ParentClass[] array) {
		addData(UserClassListAdapter.toUserClassList(array));
	}
	
	public void addData(TeacherClass[] array) {
		addData(UserClassListAdapter.toUserClassList(array));
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public UserClass getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0. Read the class id from getItem(position).id.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = mInflater.inflate(R.layout.class_list_item, parent, false);
		UserClass uc = getItem(position);
		TextView nameView = (TextView) convertView.findViewById(R.id.item_text);
		// A TextView marquee scrolls only while the view is selected.
		nameView.setSelected(true);
		nameView.setText(uc.name);
		return convertView;
	}
	
	/**
	 * Keeps the array order. An empty array gives an empty list, and a null array throws.
	 */
	static List<UserClass> toUserClassList(ParentClass[] array) {
		List<UserClass> list = new ArrayList<UserClass>(array.length);
		for (int i = 0; i < array.length; i++) {
			UserClass uc = new UserClass();
			uc.id = array[i].getClassId();
			uc.name = array[i].getClassName();
			list.add(uc);
		}
		return list;
	}
	
	static List<UserClass> toUserClassList(TeacherClass[] array) {
		List<UserClass> list = new ArrayList<UserClass>(array.length);
		for (int i = 0; i < array.length; i++) {
			UserClass uc = new UserClass();
			uc.id = array[i].getId();
			uc.name = array[i].getName();
			list.add(uc);
		}
		return list;
	}
	
	public static class UserClass {
		public long id;
		public String name;
	}

}
