/*
 * Draws a horizontal row of small TextView dots that acts as a page indicator. setpagesize
 * rebuilds the dots and setpage highlights one of them, showing its 1-based number on the selected
 * dot. Tapping a dot reports its 0-based index to the registered OnDotClickListListener. Field
 * initializers run before each constructor body, so init sees size 3, page 0 and a non-null click
 * listener.
 */
package com.ralsarex.mobile72.gsnew.topic;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsarex.mobile72.gsnew.R;

public class MainIndexDotView extends LinearLayout {

	/**
	 * The number of dots; setpage uses it as the upper bound for valid indexes.
	 */
	private int size = 3;

	public MainIndexDotView(Context context) {

		super(context);
		init();

	}

	public MainIndexDotView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();

	}

	private int page = 0;

	private void init() {
		param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT); 
		// LayoutParams margins are in pixels. The same param object is shared by every dot.
		param.setMargins(16, 4, 0, 4);//4个参数按顺序分别是左上右下
		setpagesize(size);
		setpage(page);
	}

	LinearLayout.LayoutParams param;

	/**
	 * Removes and recreates every dot, then clamps page into range. For example, page 4 with a new
	 * size of 3 becomes page 2. A size of 0 makes page -1, which setpage then ignores.
	 */
	public void setpagesize(int size) {
		this.size = size;
		removeAllViews();
		setOrientation(HORIZONTAL);

		for (int i = 0; i <size; i++) {
			TextView  tView = new TextView(getContext());
			tView.setTextSize(4);
			tView.setGravity(Gravity.CENTER);
			tView.setBackgroundResource(R.drawable.home_page_dot_normal);

			// The dot's index is stored as an Integer tag so the shared click listener can tell
			// the dots apart.
			tView.setTag(i);
			tView.setOnClickListener(onClickListener);
			addView(tView, param);
		}
		if (page >= size) {
			page = size - 1;
		}
		setpage(page);

	}

	/**
	 * Indexes outside 0 to size-1 are ignored. The selected dot gets text size 10, white text and
	 * the label i+1, so page 1 shows "2"; every other dot is reset to size 4 with no text.
	 */
	public void setpage(int page) {
		if (page >= 0 && page < size) {

			this.page = page;
			for (int i = 0; i < size; i++) {
				TextView tView = (TextView) getChildAt(i);

				if (i == page) {
                     
                    tView.setBackgroundResource(R.drawable.home_page_dot_select);
					tView.setTextSize(10);
                    tView.setTextColor(Color.rgb(255, 255, 255));
                    tView.setText(String.valueOf(i + 1));
                } else {
                	tView.setTextSize(4);
                	tView.setText("");
                	 tView.setBackgroundResource(R.drawable.home_page_dot_normal);
                }    
				
				
			}
			
			
		}

	}

	private OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Integer tag = (Integer) v.getTag();
			// A click is dropped when no listener is registered.
			if (mOnDotClickListListener != null && tag != null) {
				mOnDotClickListListener.onClick(tag);
			}
		}
	};
	private OnDotClickListListener mOnDotClickListListener;

	public OnDotClickListListener getOnDotClickListListener() {
		return mOnDotClickListListener;
	}

	public interface OnDotClickListListener {
		public void onClick(int position);
	}

	public void setOnDotClickListListener(
			OnDotClickListListener onDotClickListListener) {
		this.mOnDotClickListListener = onDotClickListListener;
	}

}
