package com.ralsarex.mobile72.gsnew.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.data.Introduction;

public class IntroductionItem extends LinearLayout {
	private TextView mTitleTv;

	private Context cxt;

	public IntroductionItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		cxt = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mTitleTv = (TextView) findViewById(R.id.item_introduntion_title);
	}

	/**
	 * number is placed in front of the title as given, e.g. number=3 and the title "Rules" gives
	 * "3.Rules".
	 */
	public void setData(Introduction introduction,int number) {
		mTitleTv.setText(number+"."+introduction.getTitle());//number是脚标
	}
	
}
