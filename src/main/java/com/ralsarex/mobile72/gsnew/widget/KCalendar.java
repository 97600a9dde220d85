/*
 * Draws one month in a fixed 6×7 grid of TextViews built once in the constructor; render() refills
 * every cell from the current year and month, the marks and the backgrounds, and runs after each
 * change to any of them. Each cell's click listener reads mCellDates at click time, so a cell
 * reports whatever day the last render put there and stays silent when blank. Marks and
 * backgrounds are keyed by day string and kept across months, so they reappear when their month is
 * shown again. Today is fixed when the view is created and is matched by string.
 */
package com.ralsarex.mobile72.gsnew.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.utils.DateUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A month calendar: a row of week days and six rows of seven days, Sunday first. Days are named
 * by DateUtils.getStrData ("yyyy-MM-dd"); marked days show a dot under the number, today is in
 * bold, and a day can be given a background. A tap on a day of the shown month calls the
 * OnCalendarClickListener; showing another month calls the OnCalendarDateChangedListener.
 */
public class KCalendar extends LinearLayout {

	public interface OnCalendarClickListener {
		/**
		 * row and col count from 0, starting at the first row of days below the week-day row;
		 * dateFormat is the "yyyy-MM-dd" string of the tapped cell.
		 */
		void onCalendarClick(int row, int col, String dateFormat);
	}

	public interface OnCalendarDateChangedListener {
		/**
		 * month runs from 1 to 12, as in showCalendar.
		 */
		void onCalendarDateChanged(int year, int month);
	}

	/**
	 * Sunday to Saturday, the column order that render's first-column arithmetic assumes.
	 */
	private static final String[] WEEK_DAYS = { "日", "一", "二", "三", "四", "五", "六" };
	private static final int ROWS = 6;
	private static final int COLUMNS = 7;

	private Date mThisday;
	private int mCalendarYear;
	/** 1 to 12. */
	private int mCalendarMonth;
	private TextView[][] mCells = new TextView[ROWS][COLUMNS];
	/** The day of each cell, null for cells outside the shown month. */
	private String[][] mCellDates = new String[ROWS][COLUMNS];
	/**
	 * Keyed by day string; only the presence of a key decides the dot, and render never reads the
	 * stored id.
	 */
	private Map<String, Integer> mMarks = new HashMap<String, Integer>();
	/**
	 * Day string to the drawable resource id used as that cell's background.
	 */
	private Map<String, Integer> mDayBgs = new HashMap<String, Integer>();
	private GestureDetector mGd;
	private OnCalendarClickListener mOnCalendarClickListener;
	private OnCalendarDateChangedListener mOnCalendarDateChangedListener;

	public KCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		int cellHeight = getResources().getDimensionPixelSize(R.dimen.widget_calendar_cell_height);

		LinearLayout weekRow = new LinearLayout(context);
		for (int col = 0; col < COLUMNS; col++) {
			TextView weekDay = new TextView(context);
			weekDay.setGravity(Gravity.CENTER);
			weekDay.setText(WEEK_DAYS[col]);
			weekDay.setTextColor(getResources().getColor(R.color.widget_text_secondary));
			// Width 0 with weight 1 splits the row evenly across the seven columns.
			weekRow.addView(weekDay, new LinearLayout.LayoutParams(0, cellHeight, 1f));
		}
		addView(weekRow, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		for (int row = 0; row < ROWS; row++) {
			LinearLayout rowLayout = new LinearLayout(context);
			for (int col = 0; col < COLUMNS; col++) {
				TextView cell = new TextView(context);
				cell.setGravity(Gravity.CENTER);
				final int r = row;
				final int c = col;
				cell.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mCellDates[r][c] != null && mOnCalendarClickListener != null) {
							mOnCalendarClickListener.onCalendarClick(r, c, mCellDates[r][c]);
						}
					}
				});
				mCells[row][col] = cell;
				rowLayout.addView(cell, new LinearLayout.LayoutParams(0, cellHeight, 1f));
			}
			addView(rowLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}

		mThisday = new Date();
		Calendar today = Calendar.getInstance();
		// Runs before any listener can be set, so the date-changed listener is not told about this
		// first month.
		showCalendar(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1);
	}

	/**
	 * Today, taken when the calendar was made.
	 */
	public Date getThisday() {
		return mThisday;
	}

	public int getCalendarYear() {
		return mCalendarYear;
	}

	public int getCalendarMonth() {
		return mCalendarMonth;
	}

	/**
	 * Shows the month (1 to 12) of the year.
	 */
	public void showCalendar(int year, int month) {
		mCalendarYear = year;
		mCalendarMonth = month;
		render();
		if (mOnCalendarDateChangedListener != null) {
			// Called after render, so the listener already sees the new cells; it also fires when
			// the same month is shown again.
			mOnCalendarDateChangedListener.onCalendarDateChanged(year, month);
		}
	}

	public void lastMonth() {
		if (mCalendarMonth == 1) {
			showCalendar(mCalendarYear - 1, 12);
		} else {
			showCalendar(mCalendarYear, mCalendarMonth - 1);
		}
	}

	public void nextMonth() {
		if (mCalendarMonth == 12) {
			showCalendar(mCalendarYear + 1, 1);
		} else {
			showCalendar(mCalendarYear, mCalendarMonth + 1);
		}
	}

	/**
	 * Marks the day ("yyyy-MM-dd"); id is the kind of mark.
	 */
	public void addMark(String date, int id) {
		mMarks.put(date, id);
		// Each single mark re-renders all 42 cells, while addMarks renders once for the whole
		// list.
		render();
	}

	public void addMarks(List<String> dates, int id) {
		for (String date : dates) {
			mMarks.put(date, id);
		}
		render();
	}

	public void removeAllMarks() {
		mMarks.clear();
		render();
	}

	/**
	 * Gives the day ("yyyy-MM-dd") the drawable as background.
	 */
	public void setCalendarDayBgColor(String date, int drawableId) {
		mDayBgs.put(date, drawableId);
		render();
	}

	/**
	 * A detector that also sees the touches on the calendar (for swipes); null for none.
	 */
	public void setGd(GestureDetector gd) {
		mGd = gd;
	}

	public void setOnCalendarClickListener(OnCalendarClickListener listener) {
		mOnCalendarClickListener = listener;
	}

	public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener listener) {
		mOnCalendarDateChangedListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mGd != null) {
			// The detector's return value is ignored and the event always continues to the cells,
			// so a swipe does not stop the cells' clicks.
			mGd.onTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	private void render() {
		String today = DateUtils.getStrData(mThisday);
		Calendar day = new GregorianCalendar(mCalendarYear, mCalendarMonth - 1, 1);
		// Example: if the 1st is a Wednesday, DAY_OF_WEEK is 4 and SUNDAY is 1, so firstColumn is
		// 3, and cell 3 (row 0, column 3) shows day 1.
		int firstColumn = day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int daysInMonth = day.getActualMaximum(Calendar.DAY_OF_MONTH);
		int markSize = (int) (5 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < ROWS * COLUMNS; i++) {
			int row = i / COLUMNS;
			int col = i % COLUMNS;
			TextView cell = mCells[row][col];
			// Six rows are enough even in the longest case: 31 days starting in column 6 end at
			// cell 36, within the 42 cells.
			int dayOfMonth = i - firstColumn + 1;
			if (dayOfMonth < 1 || dayOfMonth > daysInMonth) {
				mCellDates[row][col] = null;
				cell.setText("");
				// Blank cells must clear text, background and dot, because the same cells are
				// reused for every month.
				cell.setBackgroundDrawable(null);
				cell.setCompoundDrawables(null, null, null, null);
				continue;
			}
			// Only the day changes on the calendar made above; its year and month stay those of
			// the shown month.
			day.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			String date = DateUtils.getStrData(day.getTime());
			mCellDates[row][col] = date;
			cell.setText(String.valueOf(dayOfMonth));
			// Both strings come from DateUtils.getStrData, so equal days give equal strings.
			boolean isToday = date.equals(today);
			cell.setTypeface(null, isToday ? Typeface.BOLD : Typeface.NORMAL);
			cell.setTextColor(getResources().getColor(isToday ? R.color.widget_accent : R.color.widget_text_primary));
			Integer bg = mDayBgs.get(date);
			if (bg != null) {
				cell.setBackgroundResource(bg);
			} else {
				cell.setBackgroundDrawable(null);
			}
			if (mMarks.containsKey(date)) {
				ShapeDrawable mark = new ShapeDrawable(new OvalShape());
				mark.getPaint().setColor(getResources().getColor(R.color.widget_calendar_mark));
				// setCompoundDrawables draws nothing unless the bounds are set; this gives a dot 5
				// dp across below the number.
				mark.setBounds(0, 0, markSize, markSize);
				cell.setCompoundDrawables(null, null, null, mark);
			} else {
				cell.setCompoundDrawables(null, null, null, null);
			}
		}
	}
}
