/*
 * Shows a numbered list of feature introductions fetched once on creation, and opens the tapped
 * entry's web page and title in McWebViewActivity. The request is made in onCreate and answered in
 * onUpdate under code 450. That answer fills the list field that both the adapter and the click
 * handler read.
 */
package com.ralsarex.mobile72.gsnew.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.activity.base.SchoolListActivity;
import com.ralsarex.mobile72.gsnew.data.BaseData;
import com.ralsarex.mobile72.gsnew.data.Introduction;
import com.ralsarex.mobile72.gsnew.data.IntroductionResult;
import com.ralsarex.mobile72.gsnew.widget.IntroductionItem;

import java.util.ArrayList;
import java.util.List;

public class IntroductionListActivity extends SchoolListActivity implements AdapterView.OnItemClickListener{

	private IntroductionAdapter mAdapter;
	private ListView mListView;
	private Context mContext;
	/**
	 * Starts empty and is replaced by the server list only when that list has entries.
	 */
	private List<Introduction> introduction=new ArrayList<Introduction>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_introduction);
		setTitle("功能介绍");
		mContext = this;
		initView();
		// Stays visible until onUpdate hides it.
		showProgressBar(true);
		getTaskManager().getIntroductionListTask();
	}
	public static void launchActivity(Context cxt) {
		Intent intent = new Intent(cxt, IntroductionListActivity.class);
		cxt.startActivity(intent);
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.introdcution_listview);
		mListView.setEmptyView(findViewById(android.R.id.empty));
		mListView.setOnItemClickListener(this);
	}
	@Override
	public void onUpdate(int what, BaseData data, boolean successed) {
		super.onUpdate(what, data, successed);
		if (what == 450) {
			if (successed) {
				IntroductionResult p = (IntroductionResult) data;
				final int size=p.getWebviewList().size();
				// An empty result sets no adapter, which leaves the empty view on screen.
				if(size>0){
					
					introduction=p.getWebviewList();
					mAdapter = new IntroductionAdapter(mContext, introduction);
					mListView.setAdapter(mAdapter);
				}

			} else {
				// Failure handling is left to the base class.
				onRequestFail(data);
			}
		}
		// Hidden after any update, including other codes.
		showProgressBar(false);
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		Intent intent = new Intent(mContext, McWebViewActivity.class);
		intent.putExtra("weburl",introduction.get(position).getWebview());
		intent.putExtra("title",introduction.get(position).getTitle());

		startActivity(intent);
		
	}
	
	class IntroductionAdapter extends ArrayAdapter<Introduction> {

		public IntroductionAdapter(Context context, List<Introduction> lists) {
			super(context, android.R.layout.simple_list_item_1, lists);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// Reuses the recycled row when there is one; every row here is an IntroductionItem
			// inflated from the same layout.
			IntroductionItem item = (IntroductionItem) convertView;
			if (item == null) {
				item = (IntroductionItem) View.inflate(mContext,
						R.layout.list_item_intorduction, null);
			}
			// Reads from the activity's list rather than the adapter's items, and numbers rows
			// from 1.
			item.setData(introduction.get(position),position+1);
			return item;
		}
	}

}
