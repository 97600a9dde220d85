/*
 * Row for one StudentRecord that shows the record date and an icon chosen by record type. Both
 * views are cached in onFinishInflate, so setData works only after inflation.
 */
package com.ralsarex.mobile72.gsnew.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.data.StudentRecord;

public class StudentRecordItem extends LinearLayout {
	private TextView mTextView;
	private ImageView mTypeIv;

	@SuppressWarnings("unused")
	private Context cxt;

	public StudentRecordItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		cxt = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mTypeIv = (ImageView) findViewById(R.id.w_item_student_type_iv);
		mTextView = (TextView) findViewById(R.id.item_student_record_tv);
	}

	public void setData(StudentRecord record) {
		mTextView.setText(record.getRecordDate());
		// Type "0" picks the in icon, "1" the out icon, and any other string the common icon; a
		// null type throws at equals.
		if (record.getRecordType().equals("0")) {
			mTypeIv.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_record_in));
		} else if (record.getRecordType().equals("1")) {
			mTypeIv.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_record_out));
		} else {
			mTypeIv.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_record_common));
		}
	}

}
