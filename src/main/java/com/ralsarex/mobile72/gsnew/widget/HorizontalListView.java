/*
 * Lays every adapter item side by side in one row and scrolls by shifting the children, not by
 * scrolling the view. A new adapter or a data change sets mDataChanged and requests a layout; the
 * next onMeasure drops all children and builds one view per item, with no recycling. onLayout
 * places the children left to right, less mScrollOffset, and records the total content width,
 * which scrollContent uses to clamp drags reported by the gesture detector. Child index equals
 * adapter position, which the tap handler and setSelection rely on.
 */
package com.ralsarex.mobile72.gsnew.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list laid out in one row that the finger scrolls sideways (the preview images of an app). It
 * makes a view for every item when the data changes and keeps them; a tap on an item calls the
 * OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	private boolean mDataChanged = false;
	private int mScrollOffset = 0;
	private int mContentWidth = 0;
	private GestureDetector mGestureDetector;

	/**
	 * A change and an invalidation are handled alike: both force a full rebuild of the children at
	 * the next measure.
	 */
	private DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			mDataChanged = true;
			requestLayout();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true from onDown is what makes the detector go on to report scrolls
				// and taps for the gesture.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Stops a parent that scrolls vertically from taking over the touch once a
				// sideways drag has begun; distanceX is previous x minus current x, so a drag to
				// the left raises the offset.
				getParent().requestDisallowInterceptTouchEvent(true);
				scrollContent((int) distanceX);
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					// Child left and right already include the scroll offset, so the raw touch x
					// is tested against them, and the child index is used as the adapter position.
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
						performItemClick(child, i, mAdapter.getItemId(i));
						break;
					}
				}
				return true;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		// A new adapter always starts at the left edge.
		mScrollOffset = 0;
		mDataChanged = true;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/**
	 * Scrolls so that the item is at the left edge.
	 */
	@Override
	public void setSelection(int position) {
		if (position >= 0 && position < getChildCount()) {
			// A child's left is in view coordinates, so its left minus the padding is the extra
			// offset needed: a child at 300 with a left padding of 10 scrolls by 290, clamped at
			// the content end.
			scrollContent(getChildAt(position).getLeft() - getPaddingLeft());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mDataChanged) {
			mDataChanged = false;
			// Children are rebuilt inside measure so that they exist before they are measured; the
			// InLayout variants add and remove them without requesting another layout.
			removeAllViewsInLayout();
			if (mAdapter != null) {
				for (int i = 0; i < mAdapter.getCount(); i++) {
					View child = mAdapter.getView(i, null, this);
					ViewGroup.LayoutParams params = child.getLayoutParams();
					if (params == null) {
						params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.MATCH_PARENT);
					}
					addViewInLayout(child, -1, params, true);
				}
			}
		}
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ViewGroup.LayoutParams params = child.getLayoutParams();
			// A fixed width is measured exactly; wrap_content or match_parent items are measured
			// with no width limit, so they take their natural width.
			int childWidthSpec = params.width >= 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			int childHeightSpec;
			if (params.height >= 0) {
				childHeightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
			} else if (heightMode == MeasureSpec.UNSPECIFIED) {
				childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			} else {
				// Under a bounded height, match_parent children fill the height less the padding,
				// and wrap_content children may take up to that height.
				childHeightSpec = MeasureSpec.makeMeasureSpec(heightSize,
						params.height == ViewGroup.LayoutParams.MATCH_PARENT ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
			}
			child.measure(childWidthSpec, childHeightSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		int height;
		if (heightMode == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		} else {
			// Unless the height is exact, it wraps the tallest child plus the padding, capped by
			// an AT_MOST limit: children 80 and 120 tall with 8 padding top and bottom give 136.
			height = maxHeight + getPaddingTop() + getPaddingBottom();
			if (heightMode == MeasureSpec.AT_MOST) {
				height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
			}
		}
		// The width follows the parent's spec (or the suggested minimum when it is unspecified),
		// never the content.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int x = getPaddingLeft();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x - mScrollOffset, getPaddingTop(), x - mScrollOffset + child.getMeasuredWidth(),
					getPaddingTop() + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		// x already includes the left padding, so the content width counts both paddings.
		mContentWidth = x + getPaddingRight();
	}

	private void scrollContent(int dx) {
		// Example: content 1000 wide in a view 400 wide allows offsets 0 to 600; a drag of 50 at
		// offset 580 stops at 600 and moves each child 20 to the left.
		int maxOffset = Math.max(0, mContentWidth - getWidth());
		int offset = Math.max(0, Math.min(maxOffset, mScrollOffset + dx));
		if (offset != mScrollOffset) {
			int delta = mScrollOffset - offset;
			mScrollOffset = offset;
			for (int i = 0; i < getChildCount(); i++) {
				// Moving the children directly avoids a layout on each move; a later onLayout
				// applies the same offset again.
				getChildAt(i).offsetLeftAndRight(delta);
			}
			invalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Intercepts only a move that the detector reported as a scroll, so downs and taps still
		// reach the children.
		return mGestureDetector.onTouchEvent(ev) && ev.getAction() == MotionEvent.ACTION_MOVE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}
}
