/*
 * Row showing one RecordStudent as its name followed by the record count in parentheses, e.g. name
 * X with count 3 gives "X (3)". The name view is found in onFinishInflate, which must run before
 * setData.
 */
package com.ralsarex.mobile72.gsnew.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.data.RecordStudent;

public class RecordFTItem extends LinearLayout {
	private TextView mStudentName;

	@SuppressWarnings("unused")
	private Context cxt;

	public RecordFTItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		cxt = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mStudentName = (TextView) findViewById(R.id.widget_item_record_name_tv);
	}

	public void setData(RecordStudent student) {
		mStudentName.setText(student.getStudentName()+" ("+student.getRecordCount()+")");
	}

}
