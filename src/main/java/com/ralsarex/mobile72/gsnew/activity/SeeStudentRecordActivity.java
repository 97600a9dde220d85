/*
 * Shows one student's card records for one day. onCreate reads the student and day extras that
 * RecordFromTeacherActivity sets, fills the header and requests the records; onUpdate binds the
 * returned list to the grid.
 */
package com.ralsarex.mobile72.gsnew.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.activity.base.SchoolActivity;
import com.ralsarex.mobile72.gsnew.data.BaseData;
import com.ralsarex.mobile72.gsnew.data.ListStudentRecordResult;
import com.ralsarex.mobile72.gsnew.data.RecordStudent;
import com.ralsarex.mobile72.gsnew.data.StudentRecord;
import com.ralsarex.mobile72.gsnew.data.adapter.ArrayAdapter;
import com.ralsarex.mobile72.gsnew.utils.DateUtils;
import com.ralsarex.mobile72.gsnew.widget.StudentRecordItem;

import java.util.ArrayList;
import java.util.List;

public class SeeStudentRecordActivity extends SchoolActivity {
	private static String TAG = "SeeStudentRecordActivity";
	private Context mContext;
	
	private TextView mDayTv;
	private TextView mNameTv;
	private GridView mGridView;
	
	private RecordStudent extraStudent;
	private String extraDay;
	private RecordAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_see_student_record);
		mContext = SeeStudentRecordActivity.this;
		// Both extras are required. extraStudent is dereferenced without a check here and in
		// initView, and extraDay feeds requestDayToDisplay and the request.
		extraStudent = (RecordStudent) getIntent().getSerializableExtra("student");
		extraDay = getIntent().getStringExtra("day");
		initView();
		// Sent after initView so the grid and header exist when the reply arrives in onUpdate.
		getTaskManager().getStudentRecord(extraStudent.getStudentId(), extraDay);
	}
	
	private void initView(){
		setTitle("刷卡考勤记录");
		
		mDayTv = (TextView)findViewById(R.id.see_student_day_tv);
		mNameTv = (TextView)findViewById(R.id.see_student_name_tv);
		mGridView = (GridView)findViewById(R.id.see_student_gridview);
		// extraDay is in request format and converted for display.
		mDayTv.setText(DateUtils.requestDayToDisplay(extraDay));
		mNameTv.setText(extraStudent.getStudentName());
		
	}
	
	/**
	 * Builds two sample records whose times and types depend on whether the student id is "7016",
	 * "7018" or another value.
	 */
	private List<StudentRecord> makeDemoRecList(){
		List<StudentRecord> recList = new ArrayList<StudentRecord>();
		if("7016".equals(extraStudent.getStudentId())){
			StudentRecord std = new StudentRecord ();
			std.setRecordDate("7:40");
			std.setRecordType("0");
			std.setStudentName("lf");
			recList.add(std);
			std = new StudentRecord ();
			std.setRecordDate("17:20");
			std.setRecordType("1");
			std.setStudentName(extraStudent.getStudentName());
			recList.add(std);
		}else if("7018".equals(extraStudent.getStudentId())){
			StudentRecord std = new StudentRecord ();
			std.setRecordDate("9:20");
			std.setRecordType("2");
			std.setStudentName("lf");
			recList.add(std);
			std = new StudentRecord ();
			std.setRecordDate("19:20");
			std.setRecordType("2");
			std.setStudentName(extraStudent.getStudentName());
			recList.add(std);
		}else {
			StudentRecord std = new StudentRecord ();
			std.setRecordDate("8:05");
			std.setRecordType("0");
			std.setStudentName("lf");
			recList.add(std);
			std = new StudentRecord ();
			std.setRecordDate("18:20");
			std.setRecordType("2");
			std.setStudentName(extraStudent.getStudentName());
			recList.add(std);
		}
		return recList;
	}
	
	@Override
	public void onUpdate(int what, BaseData data, boolean successed) {
		super.onUpdate(what, data, successed);
		if (what == 422) {
			if(successed){
				ListStudentRecordResult rt=(ListStudentRecordResult)data;

				// An empty result leaves the grid as it was, with no adapter set.
				if(rt.getRecordList().size() > 0){
					
					List<StudentRecord> rescordLists =rt.getRecordList();
					mAdapter = new RecordAdapter(mContext, rescordLists);
					mGridView.setAdapter(mAdapter);
				}
			}else{
				onRequestFail(data);
			}
			
		}
	};
	
	/**
	 * Grid adapter whose cells are StudentRecordItem views, reused by casting convertView, so the
	 * inflated layout's root must be that type.
	 */
	class RecordAdapter extends ArrayAdapter<StudentRecord> {
		List<StudentRecord> lists = new ArrayList<StudentRecord>();

		public RecordAdapter(Context context, List<StudentRecord> lists) {
			super(context, android.R.layout.simple_list_item_1, lists);
			this.lists = lists;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			StudentRecordItem item = (StudentRecordItem) convertView;
			if (item == null) {
				item = (StudentRecordItem) View.inflate(mContext, R.layout.widget_student_record, null);
			}
			item.setData(lists.get(position));
			return item;
		}
	}
}
