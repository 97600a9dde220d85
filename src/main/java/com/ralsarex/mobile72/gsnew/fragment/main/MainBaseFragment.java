/*
 * Shows a grid of icon-and-label cells on a main screen, each with an optional number badge.
 * MainGridAdapter holds a list of MainGridItem values and inflates one cell per item. The fragment
 * finds the GridView in onViewCreated, then creates and attaches the adapter in onActivityCreated,
 * so getAdapter returns null before that point. Callers fill the grid through the adapter's
 * loadItems, addItem or toList. On resume, a change of skin theme makes the adapter redraw every
 * cell.
 */
package com.ralsarex.mobile72.gsnew.fragment.main;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.fragment.SchoolFragment;
import com.ralsarex.mobile72.gsnew.skin.SkinManager;

import java.util.ArrayList;
import java.util.List;

public class MainBaseFragment extends SchoolFragment implements AdapterView.OnItemClickListener {

	/**
	 * One grid cell, given as string and drawable resource ids plus a badge count; -1 is the
	 * default meaning no badge.
	 */
	public static class MainGridItem {

		public final int imageResid;
		public final int textResid;
		/**
		 * Not final, so setnum can change the badge in place without rebuilding the list.
		 */
		public int number;

		public MainGridItem(int textResid, int imageResid) {
			this(textResid, imageResid, -1);
		}

		public MainGridItem(int textResid, int imageResid, int number) {
			this.imageResid = imageResid;
			this.textResid = textResid;
			this.number = number;
		}
	}

	/**
	 * Each row is read as {textResid, imageResid} and extra columns are ignored; a row with fewer
	 * than two entries throws. For example {{s1, d1}, {s2, d2}} gives two items, each with number
	 * -1.
	 */
	public static List<MainGridItem> toList(int[][] arr) {
		List<MainGridItem> list = new ArrayList<MainGridItem>(arr.length);
		for (int i = 0; i < arr.length; i++) {
			list.add(new MainGridItem(arr[i][0], arr[i][1]));
		}
		return list;
	}

	public static class MainGridAdapter extends BaseAdapter {

		private List<MainGridItem> data = new ArrayList<MainGridItem>();
		private LayoutInflater layoutInflater;

		public MainGridAdapter(Context context) {
			layoutInflater = LayoutInflater.from(context);
		}

		/**
		 * Copies the given items into the adapter's own list, so later changes to the caller's
		 * list are not seen.
		 */
		public void loadItems(List<MainGridItem> items) {
			data.clear();
			data.addAll(items);
			notifyDataSetChanged();
		}

		public void addItem(MainGridItem item) {
			data.add(item);
			notifyDataSetChanged();
		}

		public void clearItems() {
			data.clear();
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public MainGridItem getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.fragment_main_grid_item, parent, false);
				// Keeps the layout's own background in the view's tag on first inflation, so a
				// recycled cell can get it back in the else branch below.
				View bgView = convertView.findViewById(R.id.main_grid_item_bg);
				bgView.setTag(bgView.getBackground());
			}
			final int num = data.size();
			/** first and last cell, plus the second-to-last one when there are more than six, get the item background */
			if (position == 0 || position == num - 1 || (position == num -2 && num > 6)) {
				convertView.findViewById(R.id.main_grid_item_bg).setBackgroundResource(R.drawable.main_grid_item_bg);
			} else {
				View bgView = convertView.findViewById(R.id.main_grid_item_bg);
				// Recycled cells may still carry the special background from an earlier position,
				// so the saved original is put back.
				bgView.setBackgroundDrawable((Drawable) bgView.getTag());
			}
			
			MainGridItem item = getItem(position);

			TextView textView = (TextView) convertView.findViewById(R.id.grid_item_text);
			textView.setText(item.textResid);

			ImageView imageView = (ImageView) convertView.findViewById(R.id.grid_item_image);
			imageView.setImageResource(item.imageResid);

			TextView numberView = (TextView) convertView.findViewById(R.id.grid_item_number);
			int number = item.number;
			// Zero and negative values, including the default -1, hide the badge entirely.
			if (number > 0) {
				numberView.setText(String.valueOf(number));
				numberView.setVisibility(View.VISIBLE);
			} else {
				numberView.setVisibility(View.GONE);
			}

			return convertView;
		}
		
		/**
		 * Positions out of range are ignored, and no redraw is triggered, so the caller must call
		 * notifyDataSetChanged to show the new count.
		 */
		public void setnum(int position,int num){
			if(position < 0 || position >= getCount())
				return;
			getItem(position).number = num;
		}
	}

	private GridView mGridView;
	private MainGridAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_main_gridview, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mGridView = (GridView) view.findViewById(R.id.main_gridview);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// mGridView must already have been set by onViewCreated, which runs before this callback.
		mAdapter = new MainGridAdapter(getActivity());
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}

	public MainGridAdapter getAdapter() {
		return mAdapter;
	}
	

	@Override
	public void onResume() {
		super.onResume();
		int currenttheme = SkinManager.getCurrentTheme();
		// Redraws only when the theme differs from the value stored last time, and the adapter may
		// still be null if onActivityCreated has not run.
		if(theme != currenttheme){
			theme = currenttheme;
			if(mAdapter != null)
				mAdapter.notifyDataSetChanged();
		}
	}
}
