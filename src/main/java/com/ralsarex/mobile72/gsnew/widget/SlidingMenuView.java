package com.ralsarex.mobile72.gsnew.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A menu beside a body, side by side and scrolled as one. The first child is the menu (its width
 * from its layout_width, at most this view's width), the second the body (this view's full
 * width). The body shows at first; scrollLeft() brings the menu in from the left and
 * scrollRight() hides it again.
 */
public class SlidingMenuView extends ViewGroup {

	private boolean mMenuShown = false;

	public SlidingMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		View menu = getChildAt(0);
		menu.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), 0,
				menu.getLayoutParams().width), heightSpec);
		getChildAt(1).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		View menu = getChildAt(0);
		View body = getChildAt(1);
		int menuWidth = menu.getMeasuredWidth();
		menu.layout(0, 0, menuWidth, menu.getMeasuredHeight());
		body.layout(menuWidth, 0, menuWidth + body.getMeasuredWidth(), body.getMeasuredHeight());
		scrollTo(mMenuShown ? 0 : menuWidth, 0);
	}

	/**
	 * Shows the menu: the content moves right by the menu's width.
	 */
	public void scrollLeft() {
		mMenuShown = true;
		scrollTo(0, 0);
	}

	/**
	 * Hides the menu: the body fills the view again.
	 */
	public void scrollRight() {
		mMenuShown = false;
		scrollTo(getChildAt(0).getWidth(), 0);
	}
}
