package com.ralsarex.mobile72.gsnew.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.data.ParentClass;
import com.ralsarex.mobile72.gsnew.data.TeacherClass;
import com.ralsarex.mobile72.gsnew.data.adapter.UserClassListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A drop-down menu of classes. Its rows are the list given to the constructor: addItems replaces
 * them by the given classes (in their order) and shows them through a UserClassListAdapter. A tap
 * on a row calls the OnItemClickListener with the row's index; the listener dismisses the menu.
 */
public class PopMenu {

	public interface OnItemClickListener {
		void onItemClick(int index);
	}

	/**
	 * A row: the class id and name (the same bean as the class list's).
	 */
	public static class UserClass extends UserClassListAdapter.UserClass {
	}

	private ArrayList<UserClass> mItems;
	private UserClassListAdapter mAdapter;
	private PopupWindow mPopupWindow;
	private OnItemClickListener mOnItemClickListener;

	public PopMenu(Context context, ArrayList<UserClass> items) {
		mItems = items;
		mAdapter = new UserClassListAdapter(context);
		ListView listView = new ListView(context);
		listView.setBackgroundColor(context.getResources().getColor(R.color.widget_dialog_bg));
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(position);
				}
			}
		});
		mPopupWindow = new PopupWindow(listView, context.getResources().getDimensionPixelSize(
				R.dimen.widget_pop_menu_width), ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background lets a touch outside the menu close it.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
		mPopupWindow.setOutsideTouchable(true);
		showItems();
	}

	public void addItems(List<TeacherClass> classes) {
		mItems.clear();
		for (TeacherClass tc : classes) {
			addItem(tc.getId(), tc.getName());
		}
		showItems();
	}

	public void addItems(TeacherClass[] classes) {
		mItems.clear();
		for (TeacherClass tc : classes) {
			addItem(tc.getId(), tc.getName());
		}
		showItems();
	}

	public void addItems(ParentClass[] classes) {
		mItems.clear();
		for (ParentClass pc : classes) {
			addItem(pc.getClassId(), pc.getClassName());
		}
		showItems();
	}

	private void addItem(long id, String name) {
		UserClass uc = new UserClass();
		uc.id = id;
		uc.name = name;
		mItems.add(uc);
	}

	private void showItems() {
		mAdapter.addData(new ArrayList<UserClassListAdapter.UserClass>(mItems));
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	public void showAsDropDown(View anchor, int xoff, int yoff) {
		mPopupWindow.showAsDropDown(anchor, xoff, yoff);
	}

	public void dismiss() {
		mPopupWindow.dismiss();
	}
}
