/*
 * Shows a teacher the attendance of one class for one day. A calendar header picks the day and a
 * title drop-down picks among the teacher's classes. Each change calls getRecordData, which asks
 * the task manager for classId's records on mRequstDate. The reply reaches onUpdate, which rebinds
 * the grid to students with a record and fills the header with the comma-joined names and counts
 * of those without one. initTitleBar must run before the first request because it sets classId,
 * and initHeaderView sets mRequstDate to today. Tapping a student opens SeeStudentRecordActivity
 * with that student and the current request day.
 */
package com.ralsarex.mobile72.gsnew.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.SchoolApp;
import com.ralsarex.mobile72.gsnew.activity.base.SchoolListActivity;
import com.ralsarex.mobile72.gsnew.data.BaseData;
import com.ralsarex.mobile72.gsnew.data.RecordStudent;
import com.ralsarex.mobile72.gsnew.data.RecordTeacherResult;
import com.ralsarex.mobile72.gsnew.data.TeacherClass;
import com.ralsarex.mobile72.gsnew.data.adapter.ArrayAdapter;
import com.ralsarex.mobile72.gsnew.utils.DateUtils;
import com.ralsarex.mobile72.gsnew.widget.KCalendar;
import com.ralsarex.mobile72.gsnew.widget.PopMenu;
import com.ralsarex.mobile72.gsnew.widget.RecordFTItem;
import com.ralsarex.mobile72.gsnew.widget.view.GridViewWithHeaderAndFooter;

import java.util.ArrayList;
import java.util.List;

public class RecordFromTeacherActivity extends SchoolListActivity implements View.OnClickListener{

	private final static String	TAG		= "RecordFromTeacherActivity";

	// fields
	private View headerView;

	private Context mContext;

	private KCalendar calendar;

	private LinearLayout ll_popupLayout;

	private TextView calendar_last_month, calendar_month, calendar_next_month;

	/**
	 * Year, month and day of today as the calendar reported them on creation; the month-change
	 * listener compares shown months against year_now and month_now.
	 */
	private int year_now;

	private int month_now;

	private int date_now;

	/**
	 * Last year and month reported by the calendar's date-changed listener.
	 */
	private int year_changed;

	private int month_changed;

	private String thisDay;

	/**
	 * Day sent with every request and handed to the detail screen; starts as today and follows
	 * calendar taps.
	 */
	private String mRequstDate;
	
	private TextView noRecordName, noRecordNumTv, recordNumTv;
	
	private final String titleSuffix = "考勤";

	/**
	 * Backing list for the first adapter, replaced by the result list once a reply has recorded
	 * students.
	 */
	private List<RecordStudent> mRecords = new ArrayList<RecordStudent>();
	
	/**
	 * List handed to PopMenu on construction; class entries are added through addItems.
	 */
	private ArrayList<PopMenu.UserClass> mData = new ArrayList<PopMenu.UserClass>();

	public TextView mTitleLeftTv;

	public TextView mNameTv;

	private PopMenu mPopMenu;

	private Animation mRotateUpAnima;
	
	private Animation mRotateDownAnima;

	private RecordAdapter mAdapter;

	// views
	private GridViewWithHeaderAndFooter mGridView;

	private View mNameViewLL;

	private ImageView mArrowDownIv;

	/**
	 * Optional preset day; when non-null, initHeaderView parses year and month from its
	 * dash-separated parts and highlights that day.
	 */
	private String date = null;

	/**
	 * Class id as text, set from the first teacher class or the account and replaced when another
	 * class is picked.
	 */
	private String classId;
	
	private List<TeacherClass> teacherClsList = new ArrayList<TeacherClass>();
	
	/**
	 * Grid adapter whose cells are RecordFTItem views; it keeps its own reference to the list it
	 * was built with.
	 */
	class RecordAdapter extends ArrayAdapter<RecordStudent> {
		private List<RecordStudent> lists = new ArrayList<RecordStudent>();

		public RecordAdapter(Context context, List<RecordStudent> lists) {
			super(context, android.R.layout.simple_list_item_1, lists);
			this.lists = lists;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled cells are reused by casting, so the inflated layout's root must be a
			// RecordFTItem.
			RecordFTItem item = (RecordFTItem) convertView;
			if (item == null) {
				item = (RecordFTItem) View.inflate(mContext, R.layout.widget_item_record_teacher, null);
			}
			if (lists.get(position) != null) {
				final RecordStudent student = lists.get(position);
				item.setData(student);
				// The listener is set on every bind so a recycled cell opens the student it now
				// shows, not the one it showed before.
				item.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,SeeStudentRecordActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("student", student);
						intent.putExtras(bundle);
						// The detail screen reads "student" and "day" as required extras.
						intent.putExtra("day",mRequstDate);
						startActivity(intent);
					}
				});
			}
			
			return item;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_teacher);
		mContext = this;
		initTitleBar();
		headerView = View.inflate(mContext, R.layout.header_calendar_teacher_view, null);
		mApp = SchoolApp.getInstance();
		initHeaderView();
		// Hidden again at the end of onUpdate.
		showProgressBar(true);
		mGridView = (GridViewWithHeaderAndFooter) findViewById(R.id.signin_gridview_teacher);
		mGridView.addHeaderView(headerView);
		mAdapter = new RecordAdapter(mContext, mRecords);
		mGridView.setAdapter(mAdapter);
		// Only teachers send the first request.
		if(isTeacher()){
			Log.e(TAG, "classId=="+classId);
			getRecordData();
		}
	}
	
	/**
	 * Picks the class shown in the title: the first of the teacher's classes if any, otherwise the
	 * account's own class. The arrow and the drop-down are wired only when there are two or more
	 * classes.
	 */
	private void initTitleBar() {
		mNameViewLL = findViewById(R.id.title_name_view_ll);
		mNameTv = (TextView) findViewById(R.id.title_name_tv);
		mTitleLeftTv = (TextView) findViewById(R.id.title_btn_left);
		mTitleLeftTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		mArrowDownIv = (ImageView) findViewById(R.id.title_account_arrow_down_iv);
		mArrowDownIv.setVisibility(View.GONE);
		mRotateUpAnima = AnimationUtils.loadAnimation(RecordFromTeacherActivity.this, R.anim.arrow_up);
		mRotateDownAnima = AnimationUtils.loadAnimation(RecordFromTeacherActivity.this, R.anim.arrow_down);
		loadUserClass();
		if(teacherClsList.size()>0) {
			TeacherClass cls = teacherClsList.get(0);
			mNameTv.setText(cls.getName() + titleSuffix);
			classId = String.valueOf(cls.getId());
			if(teacherClsList.size()==1) {
				mArrowDownIv.setVisibility(View.GONE);
			} else {
				mArrowDownIv.setVisibility(View.VISIBLE);
				mNameViewLL.setOnClickListener(tClassClickListener);
			}
		} else {
			mNameTv.setText(getAccount().getClassName() + titleSuffix);
			classId = getAccount().getClassId() + "";
		}
	}
	
	/**
	 * The PopMenu is created before the check so it exists even when the app has no teacher
	 * classes; teacherClsList then stays the empty list it was initialised with.
	 */
	private void loadUserClass() {
		mPopMenu = new PopMenu(RecordFromTeacherActivity.this, mData);
		if(SchoolApp.getInstance()!= null && SchoolApp.getInstance().getTeacherClasses()!=null) {
			teacherClsList = SchoolApp.getInstance().getTeacherClasses();
			mPopMenu.addItems(teacherClsList);
		} else {
			Log.i(TAG, "tcls is null!!!");
		}
	}
	
	private void getRecordData(){
		getTaskManager().getRecordFromTeacher(classId+"", mRequstDate);
	}
	
	/**
	 * Opens the class drop-down; picking an entry updates the title and classId, then requests
	 * that class's records for the current day.
	 */
	private View.OnClickListener tClassClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mArrowDownIv.startAnimation(mRotateDownAnima);
			// The item listener is set again on every open, replacing the previous one.
			mPopMenu.setOnItemClickListener(new PopMenu.OnItemClickListener() {
				@Override
				public void onItemClick(int index) {
					mPopMenu.dismiss();
					mArrowDownIv.startAnimation(mRotateUpAnima);
					Log.e(TAG, "onItemClick index=" + index);
					// Guards against an index past the end of teacherClsList.
					if(teacherClsList != null && teacherClsList.size() > index) {
						mNameTv.setText(teacherClsList.get(index).getName() + titleSuffix);
						classId = teacherClsList.get(index).getId()+"";
						getRecordData();
						Log.i(TAG,"index=" + index + " account classid=" + teacherClsList.get(index).getId() + 
								" account classname=" + teacherClsList.get(index).getName());
						
					} else {
						Log.e(TAG, "teacherClsList is null or invide index, index=" + index);
					}
				}
			});
			mPopMenu.showAsDropDown(v, 60, 1);
		}
	};

	/**
	 * Looks up the header's views, marks and stores today, and installs the calendar's tap and
	 * month-change listeners.
	 */
	private void initHeaderView() {
		calendar_month = (TextView) headerView.findViewById(R.id.calendar_month_teacher);
		calendar = (KCalendar) headerView.findViewById(R.id.popupwindow_calendar_teacher);
		noRecordName = (TextView)headerView.findViewById(R.id.record_teacher_norecord_tv);
		noRecordNumTv = (TextView)headerView.findViewById(R.id.record_teacher_norecordednum_tv);
		recordNumTv = (TextView)headerView.findViewById(R.id.record_teacher_recordednum_tv);
		
		// The calendar mark uses getStrData's format, while requests use formatRequestDay's, so the two
		// strings are kept apart.
		thisDay = DateUtils.getStrData(calendar.getThisday());
		calendar.removeAllMarks();
		calendar.addMark(thisDay, 1);
		
		mRequstDate = DateUtils.formatRequestDay(calendar.getThisday());
		calendar.setGd(null);
		year_now = calendar.getCalendarYear();
		month_now = calendar.getCalendarMonth();
		// date_now holds only the day of the month.
		date_now = calendar.getThisday().getDate();
		ll_popupLayout = (LinearLayout) headerView.findViewById(R.id.date_relativelayout_teacher);
		calendar_last_month = (TextView) headerView.findViewById(R.id.popupwindow_calendar_last_month_teacher);
		calendar_next_month = (TextView) headerView.findViewById(R.id.popupwindow_calendar_next_month_teacher);
		// Only the previous-month button is wired at first, since today's month is shown; the
		// month-change listener wires the next-month button once an earlier month is displayed.
		calendar_last_month.setOnClickListener(this);
		calendar_month.setText(calendar.getCalendarYear() + "年" + calendar.getCalendarMonth() + "月");
		if (date != null) {
			// The year is the text before the first dash and the month the text between the first
			// and last dash.
			int years = Integer.parseInt(date.substring(0, date.indexOf("-")));
			int month = Integer.parseInt(date.substring(date.indexOf("-") + 1, date.lastIndexOf("-")));
			calendar_month.setText(years + "年" + month + "月");
			calendar.showCalendar(years, month);
			calendar.setCalendarDayBgColor(date, R.drawable.calendar_date_focused);
		}
		calendar.setOnCalendarClickListener(new KCalendar.OnCalendarClickListener() {
			@Override
			public void onCalendarClick(int row, int col, String dateFormat) {
				// The calendar's day string is converted to the request format before the request,
				// and the mark moves to the tapped day.
				mRequstDate = DateUtils.calendarDayToRequestDay(dateFormat);
				Log.e(TAG, "mRequstDate==" + mRequstDate);
				getRecordData();
				calendar.removeAllMarks();
				calendar.addMark(dateFormat, 1);
			}
		});

		// Enable or disable the month navigation buttons depending on the shown month
		calendar.setOnCalendarDateChangedListener(new KCalendar.OnCalendarDateChangedListener() {
			@Override
			public void onCalendarDateChanged(int year, int month) {
				year_changed = year;
				month_changed = month;
				calendar_month.setText(year + "年" + month + "月");
				// A button is disabled by removing its listener. Example: with month_now 5,
				// showing 4 disables "last" and showing 5 disables "next". With month_now 1,
				// showing 12 disables "last". Later years get no change.
				if (year_now == year || year_now > year) {
					if (month_now > month) {
						if (month_now - month == 1) {
							calendar_last_month.setOnClickListener(null);
							calendar_next_month.setOnClickListener(RecordFromTeacherActivity.this);
						} else {
							calendar_last_month.setOnClickListener(RecordFromTeacherActivity.this);
							calendar_next_month.setOnClickListener(RecordFromTeacherActivity.this);
						}
					} else if (month == month_now) {
						calendar_next_month.setOnClickListener(null);
						calendar_last_month.setOnClickListener(RecordFromTeacherActivity.this);
					} else {
						if (month_now == 1) {
							if (month == 12) {
								calendar_last_month.setOnClickListener(null);
								calendar_next_month.setOnClickListener(RecordFromTeacherActivity.this);
							} else {
								calendar_last_month.setOnClickListener(RecordFromTeacherActivity.this);
								calendar_next_month.setOnClickListener(RecordFromTeacherActivity.this);
							}
						} else {
							calendar_next_month.setOnClickListener(RecordFromTeacherActivity.this);
							calendar_last_month.setOnClickListener(RecordFromTeacherActivity.this);
						}

					}
				} 
			
			}

		});
	}
	
	/**
	 * Starts the screen with no extras; the class comes from the app's teacher classes or the
	 * account.
	 */
	public static void launchActivity(Context cxt) {
		Intent intent = new Intent(cxt, RecordFromTeacherActivity.class);
		cxt.startActivity(intent);
	}
	
	private List<RecordStudent> makeDemoRecList(){
		List<RecordStudent> recList = new ArrayList<RecordStudent>();
		RecordStudent std = new RecordStudent ();
		std.setRecordCount("2");
		std.setStudentId("7016");
		std.setStudentName("lf 2.4G考勤");
		recList.add(std);
		std = new RecordStudent ();
		std.setRecordCount("3");
		std.setStudentId("7018");
		std.setStudentName("lf2 13.56M接触式考勤");
		recList.add(std);
		std = new RecordStudent ();
		std.setRecordCount("2");
		std.setStudentId("7022");
		std.setStudentName("lf3 混合");
		recList.add(std);
		return recList;
	}

	@Override
	public void onUpdate(int what, BaseData data, boolean successed) {
		super.onUpdate(what, data, successed);
		if (what == 421) {
			if(successed){
				RecordTeacherResult rt=(RecordTeacherResult)data;
				Log.e(TAG, rt.toString());
				// The grid is rebound to a new adapter over the reply's record list.
				mAdapter = new RecordAdapter(mContext, rt.getRecordList());
				mGridView.setAdapter(mAdapter);
				
				int noRecordSize=rt.getNoRecordList().size();
				int recordSize=rt.getRecordList().size();
				
				// Joins names with commas and no trailing separator: names A, B and C give
				// "A,B,C"; an empty list clears the text.
				if(noRecordSize > 0){
					StringBuilder builder = new StringBuilder();
					boolean flag = false;
				    List<RecordStudent> noRecordStudents = rt.getNoRecordList();
				    for (RecordStudent noRecordStudent : noRecordStudents) {
				        if (flag) {
				            builder.append(",");
				        } else {
				            flag = true;
				        }
				        builder.append(noRecordStudent.getStudentName());
				    }
				    noRecordName.setText(builder.toString());
				} else {
					noRecordName.setText("");
				}
				
				if(recordSize > 0){
					
					// mRecords now refers to the reply's list.
					mRecords = rt.getRecordList();
					mAdapter = new RecordAdapter(mContext, mRecords);
				}
				// Counts come from the sizes of the two lists in the reply, so 2 without and 5
				// with a record show "(2人)" and "(5人)".
				noRecordNumTv.setText("无刷卡考勤记录"+" ("+noRecordSize+"人)");
				recordNumTv.setText("已刷卡考勤记录"+" ("+recordSize+"人)");
			}
			
		}
		showProgressBar(false);
	};

    /**
     * Joins strings with commas: ["a","b"] gives "a,b", an empty list gives "" and null gives
     * null.
     */
    public static String listToString(List<String> stringList) {
        if (stringList != null) {
            StringBuilder result = new StringBuilder();
            boolean flag = false;
            for (String string : stringList) {
                if (flag) {
                    result.append(",");
                } else {
                    flag = true;
                }
                result.append(string);
            }
            return result.toString();
        }

        return null;
    }
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.popupwindow_calendar_last_month_teacher:
			calendar.lastMonth();
			break;
		case R.id.popupwindow_calendar_next_month_teacher:
			calendar.nextMonth();
			break;
		default:
			break;
		}
	}

}
