package com.ralsarex.mobile72.gsnew.widget.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView with header views above the items and footer views below them, each across the
 * whole width. Each header or footer takes a row of cells: its first cell holds the view (as wide
 * as the grid) and the others are empty cells of the same height. The last item row is filled up
 * with empty cells. Header, footer and empty cells are not enabled, so they take no clicks.
 * <p>
 * Add the headers and footers before setAdapter; item positions count the header cells.
 */
public class GridViewWithHeaderAndFooter extends GridView {

	private List<View> mHeaderViews = new ArrayList<View>();
	private List<View> mFooterViews = new ArrayList<View>();
	private FixedViewsAdapter mAdapter;

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addHeaderView(View view) {
		mHeaderViews.add(wrap(view));
	}

	public void addFooterView(View view) {
		mFooterViews.add(wrap(view));
	}

	private View wrap(View view) {
		FullWidthLayout layout = new FullWidthLayout(getContext());
		layout.addView(view);
		return layout;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mAdapter = new FixedViewsAdapter(adapter, Math.max(1, getNumColumns()));
		super.setAdapter(mAdapter);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// With auto_fit the number of columns is known only now.
		int columns = getNumColumns();
		if (mAdapter != null && columns > 0 && columns != mAdapter.mColumns) {
			mAdapter.mColumns = columns;
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Holds a header or footer; measured as wide as the grid's content.
	 */
	private class FullWidthLayout extends FrameLayout {

		FullWidthLayout(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			GridView grid = GridViewWithHeaderAndFooter.this;
			// The grid's width is known once the grid itself is measured; before that the cell's
			// width is used.
			if (grid.getMeasuredWidth() > 0) {
				widthMeasureSpec = MeasureSpec.makeMeasureSpec(grid.getMeasuredWidth() - grid.getPaddingLeft()
						- grid.getPaddingRight(), MeasureSpec.EXACTLY);
			}
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/**
	 * An empty cell as high as the cell before it in its row (the grid lays a row out left to
	 * right, so that cell is measured first, and the row's height is its last cell's).
	 */
	private static class FillerView extends View {

		FillerView(Context context) {
			super(context);
			setVisibility(View.INVISIBLE);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			ViewGroup parent = (ViewGroup) getParent();
			View previous = parent.getChildAt(parent.indexOfChild(this) - 1);
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), previous.getMeasuredHeight());
		}
	}

	private class FixedViewsAdapter extends BaseAdapter {

		private final ListAdapter mItems;
		int mColumns;

		FixedViewsAdapter(ListAdapter items, int columns) {
			mItems = items;
			mColumns = columns;
			mItems.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		private int headerCells() {
			return mHeaderViews.size() * mColumns;
		}

		/** Item cells with the empty cells that end the last row. */
		private int itemCells() {
			return (mItems.getCount() + mColumns - 1) / mColumns * mColumns;
		}

		/** The item's position in the items adapter, or -1 for a header, footer or empty cell. */
		private int itemPosition(int position) {
			int item = position - headerCells();
			return item >= 0 && item < mItems.getCount() ? item : -1;
		}

		@Override
		public int getCount() {
			return headerCells() + itemCells() + mFooterViews.size() * mColumns;
		}

		@Override
		public Object getItem(int position) {
			int item = itemPosition(position);
			return item >= 0 ? mItems.getItem(item) : null;
		}

		@Override
		public long getItemId(int position) {
			int item = itemPosition(position);
			return item >= 0 ? mItems.getItemId(item) : -1;
		}

		@Override
		public boolean hasStableIds() {
			return mItems.hasStableIds();
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			int item = itemPosition(position);
			return item >= 0 && mItems.isEnabled(item);
		}

		@Override
		public int getViewTypeCount() {
			return mItems.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			int item = itemPosition(position);
			return item >= 0 ? mItems.getItemViewType(item) : AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int item = itemPosition(position);
			if (item >= 0) {
				return mItems.getView(item, convertView, parent);
			}
			if (position % mColumns != 0) {
				return new FillerView(getContext());
			}
			if (position < headerCells()) {
				return mHeaderViews.get(position / mColumns);
			}
			return mFooterViews.get((position - headerCells() - itemCells()) / mColumns);
		}
	}
}
