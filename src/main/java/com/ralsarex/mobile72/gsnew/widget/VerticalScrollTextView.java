/*
 * TextView that paints its own text as an upward-scrolling column. onMeasure requires an EXACTLY
 * width, cuts the text into 12-character lines and lets computeStartX centre the widest one.
 * onDraw draws the lines offset by step, requests the next frame and advances step, wrapping it to
 * 0 once the block has scrolled past.
 */
package com.ralsarex.mobile72.gsnew.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ralsarex.mobile72.gsnew.data.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class VerticalScrollTextView extends TextView {
	private String text;
	private float step = 0;
	private float width;
	private Paint mPaint = new Paint();
	private List<String> textList = new ArrayList<String>();
	private int startX = 36;
	private Context mContext;

	public VerticalScrollTextView(Context context) {
		super(context);
		mContext = context;
	}

	public VerticalScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		width = MeasureSpec.getSize(widthMeasureSpec);
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);

		if (widthMode != MeasureSpec.EXACTLY) {
			Log.e("new", "----->not EXACTLY!!!");
			throw new IllegalStateException("ScrollLayout only canmCurScreen run at EXACTLY mode!");
		}
		text = this.getText().toString();
		// Empty text returns before textList is cleared, so lines from an earlier measure remain.
		if (text == null | text.length() == 0) {
			Log.e("new", "text is null!!");
			return;
		}
		textList.clear();
		// 每 12 个字符拆成一行
		StringBuilder sb = null;
		for (int i = 0; i < text.length(); i++) {
			// For example, 26 characters give lines of 12, 12 and 2; a line is stored at each
			// chunk's index 11 or at the last character.
			if (i % 12 == 0) {
				sb = new StringBuilder();
			}
			if (i % 12 <= 11) {
				sb.append(text.charAt(i));
			}

			if (i % 12 == 11 || i == text.length() - 1) {
				textList.add(sb.toString());
			}
		}
		computeStartX();
		Log.e("new", "startX=" + startX);
	}

	private void computeStartX() {  
		if (textList.size() > 0) {
			Paint mTextPaint = new Paint();
			mTextPaint.setTextSize(DensityUtils.dp2px(mContext, 14));
			int maxWidth = 0;
			int textWidth = 0;
			for (int i = 0; i < textList.size(); i++) {
				textWidth = (int) mTextPaint.measureText(textList.get(i));
				if (textWidth > maxWidth) {
					maxWidth = textWidth;
				}
			}
			// A 300px width and a 200px widest line give startX 50; text wider than the view keeps
			// the previous startX, which is 36 at first.
			if (getMeasuredWidth() >= maxWidth) {
				startX = (getMeasuredWidth() - maxWidth) / 2;
				return;
			} else {
				Log.e("new", "getWidth() < maxWidth!");
			}
		} else {
			Log.e("new", "computeStartX textList <= 0");
		}
	} 

	@Override
	public void onDraw(Canvas canvas) {
		if (textList.size() == 0) {
			Log.e("new", "textList is 0");
			return;
		}
		mPaint.setColor(getResources().getColor(android.R.color.white));
		mPaint.setTextSize(DensityUtils.dp2px(mContext, 14));
		for (int i = 0; i < textList.size(); i++) {
			// The baseline of line i is height + (i+1)*textSize + 30 - step, so at step 0 every
			// line starts below the view.
			canvas.drawText(textList.get(i), startX,
					(getHeight() + (i + 1) * mPaint.getTextSize()) - step + 30,
					mPaint);
		}
		invalidate();
		step += 0.4f;
		// At this step the last line's baseline is at -20, above the top edge.
		if (step >= (getHeight() + mPaint.getTextSize() * textList.size() + 50)) {
			step = 0;
		}
	}

	public void resetHeight() {
		step = getHeight();
	}

}
