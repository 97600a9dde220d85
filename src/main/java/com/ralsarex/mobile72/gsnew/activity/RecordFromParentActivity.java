/*
 * Shows a student's sign-in records for one day under a month calendar header inside a grid.
 * onCreate builds the header and grid, then asks the task manager for one month of records.
 * onUpdate groups the returned lists into recordMap by day, marks those days on the calendar, and
 * shows today's records. Clicking a day swaps the grid adapter to that day's list. Changing the
 * month rebuilds mMonth, fetches again, and turns the arrow listeners on or off so navigation
 * stays near the current month.
 */
package com.ralsarex.mobile72.gsnew.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.SchoolApp;
import com.ralsarex.mobile72.gsnew.activity.base.SchoolListActivity;
import com.ralsarex.mobile72.gsnew.data.BaseData;
import com.ralsarex.mobile72.gsnew.data.RecordParent;
import com.ralsarex.mobile72.gsnew.data.SigninParentResult;
import com.ralsarex.mobile72.gsnew.utils.DateUtils;
import com.ralsarex.mobile72.gsnew.widget.KCalendar;
import com.ralsarex.mobile72.gsnew.widget.view.GridViewWithHeaderAndFooter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RecordFromParentActivity extends SchoolListActivity implements
		android.view.View.OnClickListener {
	private static final String TAG = "RecordFromParentActivity";
	private KCalendar calendar;
	private TextView calendar_last_month, calendar_next_month,calendar_month,month_item_tv,date_item_tv;
	private LinearLayout ll_popupLayout;
	private int year_changed,month_changed;// 年月改变时
	private int year_now,month_now,date_now;// 系统当前时间
	private String date = null;// 设置默认选中的日期 格式为 “2014-04-05”
	private List<String> markedDates = new ArrayList<String>(); // 设置标记
	private String mMonth;
	private String studentId;
	private View headerView;
	private String thisDay;
	
	/**
	 * Maps a day key, in the format the calendar click passes as dateFormat, to that day's
	 * records; it is filled in onUpdate and read on day clicks.
	 */
	private Map<String, List<RecordParent>> recordMap = new HashMap<String, List<RecordParent>>();
	private DataAdapter mAdapter;
	private Context mContext;

	private GridViewWithHeaderAndFooter mGridView;
	
	/**
	 * The list the grid starts with, and the fallback shown when a clicked day has no entry in
	 * recordMap.
	 */
	private List<RecordParent> mRecords = new ArrayList<RecordParent>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_parent);
		mContext = this;
		setTitle(getResources().getString(R.string.my_signin));
		// The header is inflated and set up before it is added to the grid, because initHeaderView
		// needs its views and sets mMonth before the first fetch.
		headerView = View.inflate(mContext, R.layout.header_calendar_parent_view, null);
		mApp = SchoolApp.getInstance();
		
		initHeaderView();
		
		// The progress bar is hidden again in onUpdate once any result arrives.
		showProgressBar(true);
		
		mGridView = (GridViewWithHeaderAndFooter) findViewById(R.id.signin_gridview);
	
		mGridView.addHeaderView(headerView);
		
		mAdapter = new DataAdapter(mContext,mRecords);
		mGridView.setAdapter(mAdapter);
		
		
		// Records are only fetched for a parent account; otherwise the grid stays on the empty
		// starting list.
		if(isParent()){
			if(getIntent()!=null){
				// The id comes from the extra that launchActivity puts in the intent.
				studentId = getIntent().getStringExtra("studentId");
			}else{
				studentId = getAccount().getStudentId()+"";
			}
			Log.e(TAG, "studentId=="+studentId);
			getRecordData();
		}
	}
	
	private void getRecordData() {
		// The request covers one month, so mMonth must be set first: initHeaderView sets it, and
		// each month change resets it.
		getTaskManager().getRecordByStudent(studentId+"",mMonth);
	}
	private void initHeaderView() {
		calendar_month = (TextView) headerView.findViewById(R.id.calendar_month);
		calendar = (KCalendar)headerView.findViewById(R.id.popupwindow_calendar);
		thisDay = DateUtils.getStrData(calendar.getThisday());
		calendar.setGd(null);
		year_now = calendar.getCalendarYear();
		month_now = calendar.getCalendarMonth();
		// These values for the current year, month and day are used later to decide which month
		// arrows stay clickable.
		date_now = calendar.getThisday().getDate();
		
		ll_popupLayout = (LinearLayout) headerView.findViewById(R.id.date_relativelayout);
		calendar_last_month = (TextView) headerView.findViewById(R.id.popupwindow_calendar_last_month);
		calendar_next_month = (TextView) headerView.findViewById(R.id.popupwindow_calendar_next_month);
		month_item_tv = (TextView)headerView.findViewById(R.id.safe_sms_month_tv);
		date_item_tv = (TextView)headerView.findViewById(R.id.safe_sms_date_tv);
		
		
		month_item_tv.setText(month_now+"");
		date_item_tv.setText(date_now +"");
		// At the start only the previous-month arrow gets a listener, so the user can move back
		// but not forward from the current month.
		calendar_last_month.setOnClickListener(this);
		
		mMonth = DateUtils.getSmsMonthRequestFormat(Calendar.getInstance());

		calendar_month.setText(calendar.getCalendarYear() + "年" + calendar.getCalendarMonth() + "月");
		
		if (date != null) {
			
			// This runs only when date holds a "yyyy-MM-dd" string; the year and month are cut at
			// the first and last hyphen, so "2014-04-05" gives 2014 and 4.
			int years = Integer.parseInt(date.substring(0,date.indexOf("-")));
			int month = Integer.parseInt(date.substring(date.indexOf("-")+ 1,date.lastIndexOf("-")));
			
			calendar_month.setText(years + "年" + month+ "月");
			calendar.showCalendar(years, month);
			calendar.setCalendarDayBgColor(date,R.drawable.calendar_date_focused);
	
			
		}
		//监听所选中的日期
		calendar.setOnCalendarClickListener(new KCalendar.OnCalendarClickListener() {
			
			public void onCalendarClick(int row, int col, String dateFormat) {
				// The month and day are read from dateFormat the same way, so "2015-11-10" gives
				// 11 and 10 for the two header labels.
				int month = Integer.parseInt(dateFormat.substring(dateFormat.indexOf("-")+ 1,dateFormat.lastIndexOf("-")));
				int date = Integer.parseInt(dateFormat.substring(dateFormat.lastIndexOf("-")+ 1));
				
				month_item_tv.setText(month+"");
			    date_item_tv.setText(date+"");
				
				// A new adapter is built for each click, and mAdapter is repointed to it, so later
				// setRecordData calls update the adapter on screen.
				if(recordMap.get(dateFormat) != null ){
					mAdapter = new DataAdapter(mContext, recordMap.get(dateFormat));
					mGridView.setAdapter(mAdapter);
				}else{
					mAdapter = new DataAdapter(mContext, mRecords);
					mGridView.setAdapter(mAdapter);
				}
			}
		});
		
		//监听当前年月
		calendar.setOnCalendarDateChangedListener(new KCalendar.OnCalendarDateChangedListener() {
			
			
			public void onCalendarDateChanged(int year, int month) {
				year_changed = year;
				month_changed = month;
				// mMonth is built as year plus a two-digit month: year 2015 with month 3 gives
				// "201503", and month 11 gives "201511".
				if(month<10){
					mMonth = year+"0"+month;
				}else{
					mMonth = year+""+month;
				}
				
				calendar_month.setText(year + "年" + month+ "月");
				getRecordData();
				
				// Runs only when the shown year is not after the current one. With month_now 5,
				// showing month 4 turns the back arrow off and forward on; showing 5 turns forward
				// off. With month_now 1, showing December turns the back arrow off.
				if(year_now==year||year_now>year){
				if(month_now>month){
					if(month_now-month==1){
						calendar_last_month.setOnClickListener(null);
						calendar_next_month.setOnClickListener(RecordFromParentActivity.this);
					}else {
						calendar_last_month.setOnClickListener(RecordFromParentActivity.this);
						calendar_next_month.setOnClickListener(RecordFromParentActivity.this);
					}
				}else if(month==month_now){
				    	calendar_next_month.setOnClickListener(null);
				    	calendar_last_month.setOnClickListener(RecordFromParentActivity.this);
				}else if(month_now==1){
					if(month==12){
						calendar_last_month.setOnClickListener(null);
						calendar_next_month.setOnClickListener(RecordFromParentActivity.this);
					}else{
						calendar_last_month.setOnClickListener(RecordFromParentActivity.this);
						calendar_next_month.setOnClickListener(RecordFromParentActivity.this);
					}
				}else{
					calendar_next_month.setOnClickListener(RecordFromParentActivity.this);
			    	calendar_last_month.setOnClickListener(RecordFromParentActivity.this);
				}
				}
				
			}
		});
		
	}

	/**
	 * Starts this screen for a given student, passing the id under the "studentId" key that
	 * onCreate reads.
	 */
	public static void launchActivity(Context cxt, String stId) {
		Intent intent = new Intent(cxt, RecordFromParentActivity.class);
		intent.putExtra("studentId", stId);
		cxt.startActivity(intent);
	}

	/**
	 * Builds three day lists in the same shape the server result gives: each inner list holds the
	 * records of one recordDay, with a time in recordDate and a type code.
	 */
	private List<List<RecordParent>> makeDemoRecList() {
		List<List<RecordParent>> list = new ArrayList<List<RecordParent>>();
		List<RecordParent> recList = new ArrayList<RecordParent>();
		RecordParent std = new RecordParent();
		std.setRecordDate("12:39");
		std.setRecordDay("20151110");
		std.setRecordType("0");
		recList.add(std);

		RecordParent std1 = new RecordParent();
		std1.setRecordDate("20:10");
		std1.setRecordDay("20151110");
		std1.setRecordType("1");
		recList.add(std1);
		list.add(recList);

		List<RecordParent> recList1 = new ArrayList<RecordParent>();
		RecordParent std2 = new RecordParent();
		std2.setRecordDate("10:10");
		std2.setRecordDay("20151111");
		std2.setRecordType("2");
		recList1.add(std2);

		RecordParent std3 = new RecordParent();
		std3.setRecordDate("17:20");
		std3.setRecordDay("20151111");
		std3.setRecordType("2");
		recList1.add(std3);
		list.add(recList1);

		List<RecordParent> recList2 = new ArrayList<RecordParent>();
		RecordParent std4 = new RecordParent();
		std4.setRecordDate("10:10");
		std4.setRecordDay("20151109");
		std4.setRecordType("1");
		recList2.add(std4);

		RecordParent std5 = new RecordParent();
		std5.setRecordDate("17:20");
		std5.setRecordDay("20151109");
		std5.setRecordType("2");
		recList2.add(std5);
		list.add(recList2);

		return list;
	}
	
	@Override
	public void onUpdate(int what, BaseData data, boolean successed) {
		super.onUpdate(what, data, successed);

		// Only a successful result for request code 420 is handled; for any other code or failure
		// it just hides the progress bar.
		if (what == 420 && successed) {
			SigninParentResult result = (SigninParentResult) data;
			result.getRecordList().size();
			List<List<RecordParent>> dates = result.getRecordList();

			Iterator<List<RecordParent>> iterator = dates.iterator();
			while (iterator.hasNext()) {
				List<RecordParent> list = iterator.next();
				// Each inner list is keyed by the day of its first record, so every list must be
				// non-empty and hold a single day; a later list for the same day replaces the
				// earlier one.
				recordMap.put(DateUtils.getStrData(list.get(0).getRecordDay()+""), list);
				
				Log.e(TAG, "key="+DateUtils.getStrData(list.get(0).getRecordDay()+""));
				
				Iterator<RecordParent> iterator2 = list.iterator();
				while (iterator2.hasNext()) {
					RecordParent recordParent = iterator2.next();
					// One mark is added per record, not per day, so a day with two records is
					// added twice. The markedDates field is never cleared here, so marks from earlier
					// months build up.
					markedDates.add(DateUtils.getStrData(recordParent.getRecordDay()+""));
				}
			}
			// All days gathered so far are passed to the calendar's marks in one call.
			calendar.addMarks(markedDates, 1);
			// Today's records are shown only if the result has them; otherwise the grid keeps the
			// records it was already showing.
			if(recordMap.get(thisDay)!=null){
				mAdapter.setRecordData(recordMap.get(thisDay));
			}
		}

		showProgressBar(false);
	}

	
	/**
	 * Both month arrows send their clicks here; an arrow whose listener was set to null does
	 * nothing when tapped.
	 */
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.popupwindow_calendar_last_month:
			calendar.lastMonth();
			break;
		case R.id.popupwindow_calendar_next_month:
			calendar.nextMonth();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Turns a list of records into grid cells, each showing the time and an icon chosen by the
	 * record type.
	 */
	class DataAdapter extends BaseAdapter {
		List<RecordParent> datas = new ArrayList<RecordParent>();
		Context cxt;

		public DataAdapter(Context cxt, List<RecordParent> datas) {
			this.cxt = cxt;
			// The given list is copied, so later changes to recordMap lists or mRecords do not
			// change what this adapter holds.
			this.datas = new ArrayList<RecordParent>(datas);
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public RecordParent getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * The list held before is cleared first, then r's records are copied into it and the grid is
		 * refreshed.
		 */
		public void setRecordData(List<RecordParent> r) {
			datas.clear();
			datas.addAll(r);
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled cells reuse the holder stored in the view's tag, so findViewById runs only
			// once per inflated cell.
			if (convertView == null) {
				convertView = View.inflate(mContext,R.layout.list_item_record_parent, null);

				holder = new ViewHolder();
				holder.time = (TextView) convertView.findViewById(R.id.item_safe_sms_time_tv);
				holder.type = (ImageView) convertView.findViewById(R.id.item_safe_sms_content_iv);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			RecordParent rp = getItem(position);
			holder.time.setText(rp.getRecordDate() + "");
			
			// Type "0" shows the in icon and "1" the out icon; any other code, such as "2", gets
			// the common icon.
			if(rp.getRecordType().equals("0")){
				holder.type.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_record_in));
			}else if(rp.getRecordType().equals("1")){
				holder.type.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_record_out));
			}else{
				holder.type.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_record_common));
			}
			
			
			
			return convertView;
		}

		class ViewHolder {
			TextView time;
			ImageView type;
		}
	}
}
