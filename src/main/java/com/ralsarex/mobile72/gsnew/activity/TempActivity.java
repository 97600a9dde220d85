/*
 * Shows two pull-to-refresh template lists in a ViewPager, private on page 0 and public on page 1.
 * From these lists a tapped template's text goes back to the caller, a public template can be
 * saved to the private list, and a private one can be removed while edit mode is on. Tab clicks,
 * the tab group and page swipes all route through changeCheckStatus, which keeps the tab colours,
 * the right button and checked in step. Each list request records its list in pendingLists just
 * before it goes out, and onUpdate pops the oldest entry for every reply under 76 to pick the
 * adapter that onSucced fills. Replies under 75 and 74 confirm a removal and a save, and the
 * dismissals on the reply paths close the blocking progress dialog.
 */
package com.ralsarex.mobile72.gsnew.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.activity.base.SchoolListActivity;
import com.ralsarex.mobile72.gsnew.data.BaseData;
import com.ralsarex.mobile72.gsnew.data.TempInfo;
import com.ralsarex.mobile72.gsnew.data.shequ.CommonRet;
import com.ralsarex.mobile72.gsnew.utils.L;
import com.ralsarex.mobile72.gsnew.utils.ProgressDialogUtils;
import com.ralsarex.mobile72.gsnew.utils.UIUtilities;
import com.ralsarex.mobile72.gsnew.widget.PullToRefreshBase;
import com.ralsarex.mobile72.gsnew.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen with two pager pages: page 0 holds the private template list and page 1 the public one.
 * The field checked decides what a row's button does. A list reply fills the list that asked for it.
 */
public class TempActivity extends SchoolListActivity {
	/**
	 * Values of checked and of pendingLists entries. Tab or page index 0 maps to
	 * PRIVATETEMPCHECKED and index 1 maps to PUBLICTEMPCHECKED.
	 */
	private static final int PRIVATETEMPCHECKED= 1;
	private static final int PUBLICTEMPCHECKED= 2;
	/**
	 * True only while the private list is in edit mode. In that mode private rows show a 移除 button
	 * and a row tap asks for confirmation before returning the template.
	 */
	private boolean isEdit =false;
	PullToRefreshListView privateListView;
	PullToRefreshListView publicListView;
	private View mPrivateProgressBar;
	private View mPublicProgressBar;
	private View msearchProgressBar;
	private TextView mEmpty;
	private List<View> listViews;
	private RadioButton mPrivateTab;
	private RadioButton mPublicTab;
	private RadioGroup mRadioGroup;
	private LinearLayout bottomRadiolayout;
	private ViewPager mViewPager;
	private MyPagerAdapter adapter;
	private MyListAdapter privateListAdapter;
	private MyListAdapter publicListAdapter;
	private ProgressDialog mStartProgressDialog;
	/**
	 * The row whose removal request is outstanding. The reply under 75 removes this object from
	 * the private adapter's data, then clears the field.
	 */
	private TempInfo pendingRemoval;
	private int checked=PRIVATETEMPCHECKED;
	/**
	 * Shared by both lists and set by the latest pull gesture on either one. Its value when a
	 * reply is applied decides whether MyListAdapter.add replaces or appends. It starts false, so
	 * the first load replaces.
	 */
	private boolean isDataAppend;
	/**
	 * The list (PRIVATETEMPCHECKED or PUBLICTEMPCHECKED) of each list request still waiting for
	 * its reply, oldest first. Both lists reply under 76, in the order the requests went out.
	 */
	private List<Integer> pendingLists = new ArrayList<Integer>();
	/**
	 * Toggles edit mode only when the private list has rows. Disabling the list while editing
	 * stops its own item handling. notifyDataSetChanged makes every visible row rerun
	 * ViewHolder.setData, so the remove buttons appear or disappear.
	 */
	private View.OnClickListener editClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!privateListAdapter.isEmpty()) {
				if(isEdit){
					isEdit =false;
					rightViewText.setText(R.string.temp_edit);
					privateListView.setClickable(true);
				 	privateListView.setEnabled(true);
				 	privateListView.setFocusable(true);
				}
				else {
					isEdit=true;
					rightViewText.setText(R.string.temp_uedit);
					privateListView.setClickable(false);
				 	privateListView.setEnabled(false);
				 	privateListView.setFocusable(false);
				}
				privateListAdapter.notifyDataSetChanged();
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// InitRadioButton must run before changeCheckStatus(0), which styles the tab fields.
		// InitViewPager already sends the first private request, and the start dialog opened last
		// is closed by that reply.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.temp);
		setTitle("选择模板");
		InitRadioButton();
		InitViewPager();
		changeCheckStatus(0);
		
		showProgressDialog();
	}

	/**
	 * 初始化底部button
	 */
	private void InitRadioButton() {
		bottomRadiolayout = (LinearLayout) findViewById(R.id.linearLayout1);
		mRadioGroup = (RadioGroup) findViewById(R.id.temp_list_tab_rg);
		mPrivateTab = (RadioButton) findViewById(R.id.temp_list_tab1);
		mPublicTab = (RadioButton) findViewById(R.id.temp_list_tab2);
		
		// The group passes a view id as checkedId. changeCheckStatus matches only 0 and 1, so any
		// other id takes its default private branch. The click listener below maps each tab to 0
		// or 1 explicitly.
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				changeCheckStatus(checkedId);
			}
		});
		
		mPrivateTab.setOnClickListener(mOnClickListener);
		mPublicTab.setOnClickListener(mOnClickListener);
	}

	/**
	 * 初始化ViewPger
	 */
	private void InitViewPager() {
		LayoutInflater mInflater = getLayoutInflater();
		mEmpty = (TextView) mInflater.inflate(R.layout.base_pull_load_list_layout, null).findViewById(android.R.id.empty);
		View privateView= mInflater.inflate(R.layout.base_pull_load_list_layout, null);
		privateListView=(PullToRefreshListView) privateView.findViewById(R.id.base_pull_list);
		// Each page has its own inflated layout, so the two lists and their progress containers
		// are separate views.
		mPrivateProgressBar=privateView.findViewById(R.id.progress_container);
		View publicView= mInflater.inflate(R.layout.base_pull_load_list_layout, null);
		publicListView=(PullToRefreshListView) publicView.findViewById(R.id.base_pull_list);
		mPublicProgressBar=publicView.findViewById(R.id.progress_container);
	    mProgressBar = mInflater.inflate(R.layout.base_pull_load_list_layout, null).findViewById(R.id.progress_container);
	 
		privateListView.setMode(PullToRefreshBase.Mode.BOTH);
		publicListView.setMode(PullToRefreshBase.Mode.BOTH);
		// The public list starts disabled, unclickable and unfocusable.
		publicListView.setEnabled(false);
		publicListView.setClickable(false);
		publicListView.setFocusable(false);
		List<TempInfo> privateList = new ArrayList<TempInfo>();
		List<TempInfo> publicList = new ArrayList<TempInfo>();

		// Each adapter owns its own backing list and page counter, so paging one list never moves
		// the other.
		privateListAdapter = new MyListAdapter(privateList);
		publicListAdapter = new MyListAdapter(publicList);

		privateListView.setAdapter(privateListAdapter);
		publicListView.setAdapter(publicListAdapter);
		privateListView.setOnRefreshListener(mPrivateRefreshListener);
		publicListView.setOnRefreshListener(mPublicRefreshListener);
		

		mViewPager = (ViewPager) findViewById(R.id.temp_vPager);
		listViews = new ArrayList<View>();
		// Page order must match the tab indices used by changeCheckStatus and onPageSelected: 0 is
		// private and 1 is public.
		listViews.add(privateListView);
		listViews.add(publicListView);

		adapter = new MyPagerAdapter(listViews);
		mViewPager.setAdapter(adapter);
		mViewPager.setCurrentItem(0);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());

		// Only the private list loads at start. The public list loads when page 1 is first
		// selected.
		doGetTempPrivateList(false);
	}

	/**
	 * 获取私有模板列表
	 */
	private void doGetTempPrivateList(boolean pullRefresh) {
		// Page 1 of 25 is fetched only when the list is empty or on pull-down. Otherwise the rows
		// already shown are kept, and the start dialog is just dismissed. The pending entry is
		// queued before the request so replies map back in send order.
		if (privateListAdapter.isEmpty() || pullRefresh) {// 首次和下拉刷新时，以下刷新
			pendingLists.add(PRIVATETEMPCHECKED);
			mTaskManager.getPrivateTempList(
					getAccount().getUserId() + "", 25,1);
		} else {
			if (mStartProgressDialog != null) {
				mStartProgressDialog.dismiss();
			}
		}
	}

	/**
	 * 获取更多私有模板列表
	 */
	private void doGetTempPrivateMoreList() {
		// getNextPage returns that page counter, not an item id. Each pull-up asks for the next page
		// of 25.
		pendingLists.add(PRIVATETEMPCHECKED);
		mTaskManager.getPrivateTempList(getAccount().getUserId()
				+ "", 25, privateListAdapter.getNextPage());
	}

	/**
	 * Pull-down sets replace mode and reloads page 1. Pull-up sets append mode and asks for the
	 * adapter's next page.
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> mPrivateRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			isDataAppend = false;
			doGetTempPrivateList(true);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			isDataAppend = true;
			doGetTempPrivateMoreList();
		}

	};
	
	private PullToRefreshBase.OnRefreshListener2<ListView> mPublicRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {


		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			isDataAppend = false;
			doGetTempPublicList(true);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			isDataAppend = true;
			doGetTempPublicMoreList();
		}

	};
	/**
	 * 获取公有模板列表
	 */
	private void doGetTempPublicList(boolean pullRefresh) {
		// Same rules as the private load. The public request carries no user id.
		if (publicListAdapter.isEmpty() || pullRefresh) { // 首次和下拉刷新时，以下刷新
			pendingLists.add(PUBLICTEMPCHECKED);
			mTaskManager.getPublicTempList(25,1);
		}else{
			if(mStartProgressDialog!=null)
				mStartProgressDialog.dismiss();
		}
	}
	/**
	 * 获取更多公有模板列表
	 */
	private void doGetTempPublicMoreList() {
		// Queued before the request, like every other list request, so onUpdate routes the reply
		// to the public adapter.
		pendingLists.add(PUBLICTEMPCHECKED);
		mTaskManager.getPublicTempList(25,publicListAdapter.getNextPage());
	}
	
	/**
	 * 把公有模板保存到私有
	 */
	private void addTempToPrivate(String tempId) {
		// The reply under 74 only dismisses the dialog and shows a toast. The private adapter is
		// not updated on that path.
		mTaskManager.addTempToPrivate(getAccount().getUserId() + "", tempId);
	}
	
	/**
	 * 把模板从私有删除
	 */
	private void deleteTempFromPrivate(String tempId) {
		// The row stays until the reply under 75, which removes pendingRemoval from the private
		// adapter.
		mTaskManager.deleteTempFromPrivate(getAccount().getUserId() + "", tempId);
	}
	
	private void showProgressDialog(){
		// The dialog is not cancelable, so it stays until a reply path dismisses
		// mStartProgressDialog. Each call overwrites that field.
		mStartProgressDialog = ProgressDialogUtils.showProgressDialog(this, null, "加载中...", true);
        mStartProgressDialog.setCancelable(false);
	}
	
	/**
	* 选项按钮的选中更改事件
	*/
	private void changeCheckStatus(int checkedId) {
		// checkedId is a tab or page index. For example, onPageSelected(1) sets checked to
		// PUBLICTEMPCHECKED and removes the right button, so rows bound afterwards show 收藏. Index
		// 0 and any other value restore the private state with the Edit button.
		switch (checkedId) {
		case 0: {
			resetRightButton();
			setRightButton(R.string.temp_edit, editClick);
			checked = PRIVATETEMPCHECKED;
			mPrivateTab.setBackgroundResource(R.color.temp_tab_on);
			mPrivateTab.setTextColor(Color.WHITE);
			mPublicTab.setBackgroundResource(R.color.temp_tab_un);
			mPublicTab.setTextColor(Color.BLUE);
		}
			break;
		case 1: {
			resetRightButton();
			checked = PUBLICTEMPCHECKED;
			mPublicTab.setBackgroundResource(R.color.temp_tab_on);
			mPublicTab.setTextColor(Color.WHITE);
			mPrivateTab.setBackgroundResource(R.color.temp_tab_un);
			mPrivateTab.setTextColor(Color.BLUE);
		}
			break;
		default:{
			resetRightButton();
			setRightButton(R.string.temp_edit, editClick);
			checked = PRIVATETEMPCHECKED;
			mPrivateTab.setBackgroundResource(R.color.temp_tab_on);
			mPrivateTab.setTextColor(Color.WHITE);
			mPublicTab.setBackgroundResource(R.color.temp_tab_un);
			mPublicTab.setTextColor(Color.BLUE);
		}break;
		}
	}

	/**
	 * Each tab updates state, then moves the pager. A change of page also fires onPageSelected,
	 * which repeats changeCheckStatus and loads that page's list.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int checkedId=v.getId();
			switch (checkedId) {
			case R.id.temp_list_tab1: {
				
				changeCheckStatus(0);
				mViewPager.setCurrentItem(0);
			}break;
	
			case R.id.temp_list_tab2: {	
			
				changeCheckStatus(1);			
				mViewPager.setCurrentItem(1);
			}break;
			
			}

		}
	};
	
	/**
	 * 指引页面改变事件监听器
	 *
	 */
	public class MyOnPageChangeListener implements
			ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int arg0) {
			
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		
		}

		/**
		 * The public page shows the dialog only when its list is empty, because
		 * doGetTempPublicList then sends a request whose reply dismisses it. Otherwise it
		 * dismisses at once.
		 */
		public void onPageSelected(int arg0) {
			changeCheckStatus(arg0);
			if (arg0 == 0) {
				doGetTempPrivateList(false);
			} else {
				if (publicListAdapter.isEmpty()) {
					showProgressDialog();
				}
				doGetTempPublicList(false);

			}
		}
	}

	/**
	 * 指引页面适配器
	 * 
	 */
	public class MyPagerAdapter extends PagerAdapter {
		public List<View> mListViews;

		public MyPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		/**
		 * Removes the page's view from the pager. The view itself is kept in mListViews for reuse.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mListViews.get(position));
		}

		@Override   
		public void finishUpdate(View container) {
		
		}
		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			Log.d("instantiateItem", container + " " + position);
			try {
				// Each list view is still inside the layout it was inflated from. It is detached
				// from any current parent first, because a view can have only one parent.
				if (mListViews.get(position).getParent() == null) {
					((ViewPager) container).addView(mListViews.get(position),0);
				} else {
					((ViewGroup) mListViews.get(position).getParent()).removeView(mListViews.get(position));
					((ViewPager) container).addView(mListViews.get(position),0);
				}
			} catch (Exception e) {
				Log.d("parent=", mListViews.get(position).getParent() + "");
				e.printStackTrace();
			}
			// The view itself is the page key, which isViewFromObject matches by identity.
			return mListViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == (object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			// Returns no state, and restoreState ignores its input, so the pager keeps nothing
			// across recreation.
			return null;
		}

		@Override
		public void startUpdate(View container) {

		}

	}

	class MyListAdapter extends BaseAdapter {

		private List<TempInfo> data;
		/**
		 * The next page to request, starting at 1.
		 */
		private int page =1;

		public MyListAdapter(List<TempInfo> data) {
			this.data = data;
		}

		@Override
		public boolean isEmpty() {
			return data == null || data.size() <= 0;
		}

		public void clear() {
			data.clear();
			notifyDataSetChanged();
		}

		/**
		 * For example, a replacing add of 25 rows leaves 25 rows and page 2. Appending 10 rows
		 * then gives 35 rows and page 3. An empty result leaves page unchanged, so the next
		 * pull-up asks for the same page again.
		 */
		public void add(List<TempInfo> d, boolean append) {
			if (!append) {
				data.clear();
				page=1;
			}
			data.addAll(d);
			if(d.size()>0)
				page++;
			notifyDataSetChanged();
		}
		public int getNextPage(){
			return page;
		}

		public int getCount() {
			return data.size();
		}

		public Object getItem(int position) {
			return data.get(position);
		}

		public long getItemId(int position) {
			// The row position doubles as the id.
			return position;
		}

		/**
		 * The holder is reused with recycled views. Both click listeners are rebound on every call
		 * so they capture this call's position.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(TempActivity.this).inflate(R.layout.temp_list, null);
				holder = new ViewHolder();
				holder.content = (TextView) convertView.findViewById(R.id.temp_item_content);
				holder.button = (TextView) convertView.findViewById(R.id.temp_item_button);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.setData(data.get(position));
			// checked and isEdit are read at click time. A public row saves its template. A
			// private row in edit mode starts removal. The dialog is shown first, and the reply
			// dismisses it.
			holder.button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showProgressDialog();
					if (checked == PUBLICTEMPCHECKED) { // 添加私有
						addTempToPrivate(data.get(position).getTempId());

					} else if (checked == PRIVATETEMPCHECKED && isEdit) { // 移除私有
						pendingRemoval = data.get(position);
						deleteTempFromPrivate(pendingRemoval.getTempId());
						// The row stays until the removal reply arrives, which removes it and
						// calls notifyDataSetChanged.
						
					}
				}
			});

			// Outside edit mode, a row tap returns its content to the caller under
			// WriteSmsActivity.BACKCONTENT and finishes. In edit mode, the same happens only after
			// the user confirms.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (checked == PRIVATETEMPCHECKED && isEdit) {
						new AlertDialog.Builder(TempActivity.this)
								.setMessage("您确定取消编辑，选择该模板吗？")
								.setPositiveButton("是",new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog,int which) {
												Intent intent = new Intent(TempActivity.this,WriteSmsActivity.class);
												intent.putExtra(WriteSmsActivity.BACKCONTENT,data.get(position).getContent());
												TempActivity.this.setResult(RESULT_OK,intent);
												finish();
											}
										})
								.setNegativeButton("否", new DialogInterface.OnClickListener() {
											// Does nothing, so the dialog just closes and edit
											// mode stays on.
											@Override
											public void onClick(DialogInterface dialog,int which) {
												
											}
										}).create().show();
					} else {
						Intent intent = new Intent(TempActivity.this,WriteSmsActivity.class);
						intent.putExtra(WriteSmsActivity.BACKCONTENT,data.get(position).getContent());
						TempActivity.this.setResult(RESULT_OK,intent);
						finish();
					}
				}
			});
			return convertView;
		}
	}

	private class ViewHolder {
		TextView content;
		TextView button;

		/**
		 * 收藏 shows on public rows and 移除 on private rows in edit mode. Otherwise the button is
		 * INVISIBLE, so it keeps its space in the row.
		 */
		public void setData(TempInfo info) {
			content.setText(info.getContent());
			if (checked == PUBLICTEMPCHECKED) {
				button.setVisibility(View.VISIBLE);
				button.setText("收藏");
			} else if (checked == PRIVATETEMPCHECKED && isEdit) {
				button.setVisibility(View.VISIBLE);
				button.setText("移除");
			}else {
				button.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void onUpdate(int what, BaseData data, boolean successed) {
		// On failure, both lists stop their refresh indicator. A failed reply under 76 still pops
		// its pendingLists entry to keep the queue aligned. For example, if a private request and
		// then a public request are sent and the private one fails, the next success pops
		// PUBLICTEMPCHECKED and fills the public list.
		if (!successed) {
			onRequestFail(data);
			L.e(this, "onRequestFail");
			mStartProgressDialog.dismiss();
			privateListView.onRefreshComplete();
			publicListView.onRefreshComplete();
			if (what == 76) {
				pendingLists.remove(0);
			}
		} else{
			// A list reply goes to the list that sent the request, whichever tab is checked now.
			if(what==76){
				// The list comes from the queue, not from checked, so a reply that lands after a
				// tab switch still fills the list that asked for it.
				int list = pendingLists.remove(0);
				switch (list) {
					case PRIVATETEMPCHECKED:
						privateListView.onRefreshComplete();
						break;
					case PUBLICTEMPCHECKED:
						publicListView.onRefreshComplete();
						break;
					default:
						break;
				}
				onSucced(data, list);
			} else if(what==75){
				mStartProgressDialog.dismiss();
				// Removes by object identity the row saved when the 移除 button was tapped.
				privateListAdapter.data.remove(pendingRemoval);
				pendingRemoval = null;
				privateListAdapter.notifyDataSetChanged();
				Toast.makeText(TempActivity.this, "移除成功！", Toast.LENGTH_SHORT).show();
			}else if(what==74){
				mStartProgressDialog.dismiss();
				Toast.makeText(TempActivity.this, "收藏成功！", Toast.LENGTH_SHORT).show();
			}		
		}
	}
	private void onSucced(BaseData data, int list) {
		L.d(this, "onSucced");
		// The reply under 76 is assumed to carry a list of TempInfo.
		CommonRet<List<TempInfo>> result = (CommonRet<List<TempInfo>>) data;
		mStartProgressDialog.dismiss();
		switch (list) {
		case PRIVATETEMPCHECKED: {
			// The toast appears only when the list is empty after the add. An empty appended page
			// on a non-empty list shows nothing.
			privateListAdapter.add(result.getObj(), isDataAppend);
			if (privateListAdapter.isEmpty()) {
				UIUtilities.showToast(TempActivity.this, "您暂时还没有模板", false);
			}

		}
			break;
		case PUBLICTEMPCHECKED: {
			publicListAdapter.add(result.getObj(), isDataAppend);
			if (publicListAdapter.isEmpty()) {
				UIUtilities.showToast(TempActivity.this, "你暂时还没有公有模板", false);
			}

		}break;
		}
	}


}
