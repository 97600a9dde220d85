/*
 * Shows a paged list of templates for single selection and returns the chosen template's content
 * to the caller. Pulling down reloads from the first page, and pulling up asks for the page after
 * the last loaded template's id. onUpdate handles both replies: code 444 replaces the list with a
 * new adapter, and 445 appends to it. The size of each page sets whether pulling up stays enabled.
 * The adapter and lists share one list object, and a row tap records its content in
 * mSelectedTemplate for the OK button.
 */
package com.ralsarex.mobile72.gsnew.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.activity.base.SchoolListActivity;
import com.ralsarex.mobile72.gsnew.data.BaseData;
import com.ralsarex.mobile72.gsnew.data.Template;
import com.ralsarex.mobile72.gsnew.data.TemplateResult;
import com.ralsarex.mobile72.gsnew.data.adapter.ArrayAdapter;
import com.ralsarex.mobile72.gsnew.utils.UIUtilities;
import com.ralsarex.mobile72.gsnew.widget.PullToRefreshBase;
import com.ralsarex.mobile72.gsnew.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择模板
 * 
 */
public class SelectModeActivity extends SchoolListActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView> {
	private static String TAG = "SelectModeActivity";

	private Context mContext;
	private List<Template> lists = new ArrayList<Template>();
	private TemplateAdapter mAdapter;
	private PullToRefreshListView mList;
	/**
	 * Content of the last tapped template, sent as the "template" extra.
	 */
	private String mSelectedTemplate;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_template);
		mContext = this;
		setTitle("选择模板");

		showProgressBar(true);
		setRightButton(R.string.ok, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// mSelectedTemplate holds the content of the last row tapped. It is null if no row has
				// been tapped.
				intent.putExtra("template", mSelectedTemplate);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
		initView();
		getTemplate();
	}

	private void getTemplate() {
		// "0" asks for the first page.
		getTaskManager().createTemplateListTask("0");
	}

	private void getMoreTemplate(String tid) {
		getTaskManager().createTemplateListTask(tid);
	}

	private void initView() {
		mList = (PullToRefreshListView) findViewById(R.id.template_ptrlist);
		mList.setEmptyView(findViewById(android.R.id.empty));
		// Both pull directions are on until a reply shows there is no next page.
		mList.setMode(PullToRefreshBase.Mode.BOTH);
		mList.setOnRefreshListener(this);
	}

	@Override
	public void onUpdate(int what, BaseData data, boolean successed) {
		super.onUpdate(what, data, successed);
		// Ends the pull animation for any update, so a failed or empty load does not leave it
		// spinning.
		mList.onRefreshComplete();
		if (what == 444) {
			if (successed) {
				TemplateResult result = (TemplateResult) data;
				if (result.getTemplateList().size() > 0) {
					// A page below 25 items is treated as the last one: 10 items turn off pulling
					// up, while 25 keep both directions so the next page can be asked for.
					if (result.getTemplateList().size() < 25) {
						mList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					} else {
						mList.setMode(PullToRefreshBase.Mode.BOTH);
					}
					lists = result.getTemplateList();
					// The adapter is built over the same list object as lists, so items appended
					// by a later page show up in it.
					mAdapter = new TemplateAdapter(mContext, lists);
					mList.setAdapter(mAdapter);
				} else {
					mList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
			} else {
				onRequestFail(data);
			}
		} else if (what == 445) {
			if (successed) {
				TemplateResult result = (TemplateResult) data;
				if (result.getTemplateList().size() > 0) {
					if (result.getTemplateList().size() < 25) {
						mList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					} else {
						mList.setMode(PullToRefreshBase.Mode.BOTH);
					}
					List<Template> moreLists = result.getTemplateList();
					// Appends in place to the list the adapter already holds, so only a redraw is
					// needed.
					lists.addAll(moreLists);
					mAdapter.notifyDataSetChanged();
				} else {
					// An empty next page means the end was reached, so pulling up is turned off.
					UIUtilities.showToast(mContext, "无更多数据");
					mList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
			} else {
				onRequestFail(data);
			}
		}
		showProgressBar(false);
	}

	/**
	 * 模板列表数据适配器
	 * 
	 */
	class TemplateAdapter extends ArrayAdapter<Template> {
		private List<Template> templates;

		public TemplateAdapter(Context context, List<Template> t) {
			super(context, android.R.layout.simple_list_item_1, t);
			this.templates = t;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.list_item_contact_child, null);
			}
			final Template item = templates.get(position);
			final CheckBox ck = (CheckBox) convertView
					.findViewById(R.id.contact_child_cb);
			TextView nameView = (TextView) convertView.findViewById(R.id.contact_child_name_tv);
			nameView .setText(item.getContent());
			ck.setChecked(item.isSelected());
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Every template is cleared first, so the tapped one is always unselected at
					// the check below and ends up selected; only one row is marked at a time, and
					// tapping it again keeps it selected.
					mSelectedTemplate = lists.get(position).getContent();
					for (int i = 0; i < templates.size(); i++) {

						templates.get(i).setSelected(false);
					}
					if (item.isSelected()) {
						item.setSelected(false);
					} else {
						item.setSelected(true);
					}

					notifyDataSetChanged();
				}
			});
			// The checkbox background image, not only its checked state, shows the mark.
			if (item.isSelected()) {
				ck.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_cb_checked));
			} else {
				ck.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_cb_normal));
			}

			return convertView;
		}

		
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		getTemplate();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// With nothing loaded there is no last id to page from, so it falls back to the first
		// page.
		if (lists.isEmpty()) {
			getTemplate();
			return;
		}
		Log.e(TAG, lists.get(lists.size()-1).getId());
		// The id of the last loaded template is the cursor for the next page.
		getMoreTemplate(lists.get(lists.size()-1).getId());
	}
}
