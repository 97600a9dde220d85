/*
 * Shows a subject's resources as pull-to-refresh lists in a ViewPager: two pages chosen by radio
 * tabs or by swiping, and a one-page search mode that the title's right button turns on. Before
 * each list calls mTaskManager.getResourcesList with its tag (1, 2 or 3), it queues that tag in
 * pendingLists. onUpdate takes the oldest tag for each what 56 reply, ends that list's refresh and
 * loads the rows into its adapter. A pull down reloads with 0L and replaces the rows, and a pull
 * up sends the last row's res_id and appends. A non-cancelable dialog shown before loads is
 * dismissed by the next reply.
 */
package com.ralsarex.mobile72.gsnew.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.activity.base.SchoolListActivity;
import com.ralsarex.mobile72.gsnew.data.BaseData;
import com.ralsarex.mobile72.gsnew.data.ResourceConditionClass;
import com.ralsarex.mobile72.gsnew.data.shequ.CommonRet;
import com.ralsarex.mobile72.gsnew.data.shequ.Resource;
import com.ralsarex.mobile72.gsnew.utils.L;
import com.ralsarex.mobile72.gsnew.utils.ProgressDialogUtils;
import com.ralsarex.mobile72.gsnew.widget.PullToRefreshBase;
import com.ralsarex.mobile72.gsnew.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ResourceListActivity extends SchoolListActivity {
	PullToRefreshListView uploadListView;
	PullToRefreshListView downloadListView;
	PullToRefreshListView  searchListView;
	private View muploadProgressBar;
	private View mdownloadProgressBar;
	private View msearchProgressBar;

	MyListAdapter uploadListAdapter;
	MyListAdapter downloadListAdapter;
	MyListAdapter searchListAdapter;

	private static final int UPLOADLISTCHECKED = 1;
	private static final int DOWNLOADLISTCHECKED = 2;
	private static final int SEARCHLISTCHECKED = 3;
	/**
	 * Tag of the list in use; search requests send it as their tag, so it must be
	 * SEARCHLISTCHECKED while searching.
	 */
	private int checked = UPLOADLISTCHECKED;
	private ViewPager mViewPager;//页卡内容  
	private List<View> listViews; // Tab页面列表  
	private RadioGroup mRadioGroup;
	private RadioButton mRadioBtn1;
	private RadioButton mRadioBtn2;
	private LinearLayout topRadioLayout;
	private RelativeLayout topSearchLayout;
	private Button searchBtn;

	private MyPagerAdapter adapter;

	private String subject;
	/**
	 * Read from the "from_section" extra (0 if absent); every request sends it plus one, so
	 * section 0 asks for type 1.
	 */
	private int type_id;
	/**
	 * Shared by all three lists: a pull up sets it true and a pull down sets it false, and
	 * onSucced reads it when the next reply arrives to choose append or replace. Its initial false
	 * makes the first load replace.
	 */
	private boolean isDataAppend;
	/**
	 * The list (UPLOADLISTCHECKED, DOWNLOADLISTCHECKED or SEARCHLISTCHECKED) of each list request
	 * still waiting for its reply, oldest first. All reply under 56, in the order they went out.
	 */
	private List<Integer> pendingLists = new ArrayList<Integer>();

	private ResourceConditionClass mResourceConditionClass;
	/**
	 * True while the search bar replaces the tab bar; only the right button toggles it.
	 */
	private boolean search;
	/**
	 * Holds only the most recently shown dialog; onUpdate dismisses this one on success and on
	 * failure.
	 */
	private ProgressDialog mStartProgressDialog;
	/**
	 * Kept so pull gestures on the search list repeat the last submitted keyword.
	 */
	private String searchWord;
	private EditText searchEdit;

	private View.OnClickListener mOnRightClck  = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Leaving search rebuilds both pages with new empty adapters, which also sends the
			// first page's request, and selects the first tab; entering search only swaps the top
			// bars, and the pager keeps its pages until a search is submitted.
			if(search){
				search = false;
				
				InitViewPager();
				changeCheckStatus(0);
			}else{
				search = true;
			}
			showWhich(search);
			
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resource_list_main);
		setRightButton(R.string.search, mOnRightClck);
		// The radio buttons must be looked up before anything calls changeCheckStatus, which sets
		// their backgrounds.
		InitRadioButton();
		InitViewPager();
		changeCheckStatus(0);
		// This dialog is dismissed by the reply to the first list request that InitViewPager just
		// sent.
		showProgressDialog();
	}
	private void InitRadioButton() {

		topRadioLayout = (LinearLayout) findViewById(R.id.linearLayout1);
		topSearchLayout = (RelativeLayout) findViewById(R.id.linearLayout2);
		
		// Needs both layouts found just above; with search false at start, the tab bar shows.
		showWhich(search);
		mRadioGroup = (RadioGroup)findViewById(R.id.res_list_tab_rg);
		mRadioBtn1 = (RadioButton)findViewById(R.id.res_list_tab1);
		mRadioBtn2 = (RadioButton)findViewById(R.id.res_list_tab2);
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {  
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				changeCheckStatus(checkedId);
			}  
		});       
		// Clicks go to mOnClickListener, which maps each button's id to page 0 or 1 and also moves
		// the pager.
		mRadioBtn1.setOnClickListener(mOnClickListener);
		mRadioBtn2.setOnClickListener(mOnClickListener);
		searchEdit = (EditText) findViewById(R.id.res_search_edit);
		searchBtn = (Button) findViewById(R.id.res_search_btn);
		searchBtn.setOnClickListener(new SearchListener());
	}
	private void showWhich(boolean search){
		if(search){
			topRadioLayout.setVisibility(View.GONE);
			topSearchLayout.setVisibility(View.VISIBLE);
		}else{
			topRadioLayout.setVisibility(View.VISIBLE);
			topSearchLayout.setVisibility(View.GONE);
		}
	}

	private void InitViewPager() {

		Bundle extras = getIntent().getExtras();
		// Without extras there is no subject or section to ask for, so the screen closes before
		// any view or request is set up.
		if(extras == null)
		{
			L.e(this,"extras is null");
			this.finish();
			return;
		}
		type_id = extras.getInt("from_section", 0);
		subject = extras.getString("subject");
		setTitle(subject);

		// Grade and version filters are stored per account; when none is stored, both default to
		// "-1".
		mResourceConditionClass = getDataSource().getResourceConditionClass(getAccountName());
		if ( mResourceConditionClass == null ) {
			mResourceConditionClass = new ResourceConditionClass();
			mResourceConditionClass.setSelectedGrade("-1");
			mResourceConditionClass.setSelectedVersion("-1");
		}

		LayoutInflater mInflater = getLayoutInflater();  

		//将虚拟视图加载成实体视图以便引用  
		mEmpty = (TextView) mInflater.inflate(R.layout.base_pull_load_list_layout, null).findViewById(android.R.id.empty);

		// Each page inflates its own copy of the pull-list layout, so the two lists and their
		// progress containers are separate views.
		View uploadview = mInflater.inflate(R.layout.base_pull_load_list_layout, null);
		uploadListView = (PullToRefreshListView) uploadview.findViewById(R.id.base_pull_list);
		muploadProgressBar = uploadview.findViewById(R.id.progress_container);

		View downloadview = mInflater.inflate(R.layout.base_pull_load_list_layout, null); 
		downloadListView = (PullToRefreshListView) downloadview.findViewById(R.id.base_pull_list);
		mdownloadProgressBar = downloadview.findViewById(R.id.progress_container);

		mProgressBar = mInflater.inflate(R.layout.base_pull_load_list_layout, null).findViewById(R.id.progress_container);
		// BOTH enables both gestures, which the listeners map to reload (down) and load more (up).
		uploadListView.setMode(PullToRefreshBase.Mode.BOTH);
		downloadListView.setMode(PullToRefreshBase.Mode.BOTH);

		//创建上传和下载列表数据
		List<Resource> uploadList = new ArrayList<Resource>();
		List<Resource> downloadList = new ArrayList<Resource>();
		//创建列表适配器对象
		uploadListAdapter = new MyListAdapter(uploadList);
		downloadListAdapter = new MyListAdapter(downloadList);

		//指定适配器
		uploadListView.setAdapter(uploadListAdapter);
		downloadListView.setAdapter(downloadListAdapter);

		// 为ListView绑定刷新事件监听器
		uploadListView.setOnRefreshListener(mUploadOnRefreshListener);
		downloadListView.setOnRefreshListener(mDownOnRefreshListener);

		MyListOnItemClickListener listener = new MyListOnItemClickListener();
		uploadListView.setOnItemClickListener(listener);
		downloadListView.setOnItemClickListener(listener);

		mViewPager = (ViewPager)findViewById(R.id.vPager);
		listViews = new ArrayList<View>();  
		// Insertion order fixes page indexes: the first list is page 0 and the second page 1,
		// matching changeCheckStatus and onPageSelected.
		listViews.add(uploadListView);
		listViews.add(downloadListView);

		adapter = new MyPagerAdapter(listViews);  
		mViewPager.setAdapter(adapter);
		mViewPager.setCurrentItem(0);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());

		// Only the first page loads now; the second sends its request the first time its page is
		// selected.
		doGetUploadList(false);
	}

	/**
	 * 页面切换状态改变处理
	 * @param checkedId
	 */
	private void changeCheckStatus(int checkedId) {
		// Only 0 and 1 select a page and swap the two button backgrounds; any other value sets
		// UPLOADLISTCHECKED and leaves the backgrounds as they are.
		switch (checkedId) {
		case 0:
			checked = UPLOADLISTCHECKED;
			mRadioBtn1.setBackgroundResource(R.drawable.res_radio_bg_press);
			mRadioBtn2.setBackgroundResource(R.drawable.res_radio_bg_normal);
			break;
		case 1:
			checked = DOWNLOADLISTCHECKED;
			mRadioBtn1.setBackgroundResource(R.drawable.res_radio_bg_normal);
			mRadioBtn2.setBackgroundResource(R.drawable.res_radio_bg_press);
			break;
		default:
			checked = UPLOADLISTCHECKED;
			break;
		}
	}
	private View.OnClickListener mOnClickListener  = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int checkedId = v.getId();
			switch (checkedId) {
			case R.id.res_list_tab1:
				changeCheckStatus(0);
				// When the page actually changes, setCurrentItem fires onPageSelected, which
				// repeats changeCheckStatus and sends that page's request if its list is empty.
				mViewPager.setCurrentItem(0);
				break;
			case R.id.res_list_tab2:
				changeCheckStatus(1);
				mViewPager.setCurrentItem(1);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Keeps the tab highlight and the loading in step when the user swipes instead of tapping a
	 * tab.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int arg0) {
			changeCheckStatus(arg0);
			if (arg0 == 0){
				doGetUploadList(false);
			} else {
				// The dialog is shown only when a request will really go out, since doGetDownList
				// skips a non-empty list and a non-cancelable dialog with no reply would stay up.
				if(downloadListAdapter.isEmpty()){
					showProgressDialog();
				}
				doGetDownList(false);
			}
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}


	@Override
	public void onUpdate(int what, BaseData data, boolean successed) {
		// Because replies come back in request order, every request must queue exactly one tag
		// before it is sent; a missing or extra tag would hand every later reply to the wrong
		// list.
		if (what == 56) {
			//结束发出请求的列表的刷新状态
			int list = pendingLists.remove(0);
			switch (list){
			case UPLOADLISTCHECKED:
				uploadListView.onRefreshComplete();
				break;
			case DOWNLOADLISTCHECKED:
				downloadListView.onRefreshComplete();
				break;
			case SEARCHLISTCHECKED:
				searchListView.onRefreshComplete();
				break;
			default:
				break;
			}
			//请求失败处理
			if(!successed)
			{
				onRequestFail(data);
				L.e(this,"onRequestFail");
				// The dialog cannot be cancelled by the user, so failure must dismiss it too.
				mStartProgressDialog.dismiss();
			} else {
				//请求处理成功
				onSucced(data, list);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void onSucced(BaseData data, int list) {
		L.d(this, "onSucced");
		// A what 56 reply is expected to be a CommonRet whose obj is the List<Resource> to show.
		CommonRet<List<Resource>> result = (CommonRet<List<Resource>>)data;
		mStartProgressDialog.dismiss();
		//将数据加载到发出请求的ListView
		switch (list){
		case UPLOADLISTCHECKED:
			// If the replace or append leaves the adapter empty, as when a reload returns no rows,
			// the empty message is shown.
			uploadListAdapter.add(result.obj, isDataAppend);
			if(uploadListAdapter.isEmpty()){
				setEmpty(R.string.no_res_data);
				showEmpty(true);
			}
			break;
		case DOWNLOADLISTCHECKED:
			downloadListAdapter.add(result.obj, isDataAppend);
			if(downloadListAdapter.isEmpty()){
				setEmpty(R.string.no_res_data);
				showEmpty(true);
			}
			break;
		case SEARCHLISTCHECKED:
			searchListAdapter.add(result.obj, isDataAppend); 
			if(searchListAdapter.isEmpty()){
				setEmpty(R.string.no_res_data);
				showEmpty(true);
			}
			break;
		default:
			uploadListAdapter.add(result.obj, isDataAppend);
			if(uploadListAdapter.isEmpty()){
				setEmpty(R.string.no_res_data);
				showEmpty(true);
			}
			break;
		}
	}
	private void showProgressDialog() {
		// setCancelable(false) keeps the dialog up until onUpdate dismisses it; each call replaces
		// the mStartProgressDialog reference.
		mStartProgressDialog = ProgressDialogUtils.showProgressDialog(this, null, "加载中...", true);
		mStartProgressDialog.setCancelable(false);
	}

	//pullRefresh为true表示下拉刷新，列表非空时也重新请求
	private void doGetUploadList(boolean pullRefresh) {
		// Nothing is sent when the list already has rows and this is not a pull down, so returning
		// to a page does not reload it.
		if (uploadListAdapter.isEmpty() || pullRefresh) {
			pendingLists.add(UPLOADLISTCHECKED);
			mTaskManager.getResourcesList(type_id + 1, subject, UPLOADLISTCHECKED, "", mResourceConditionClass.getSelectedGrade(),  mResourceConditionClass.getSelectedVersion() , 0L);
		}
	}
	private void doGetMoreUploadList() {
		// Load more always sends, passing the last row's res_id where a reload passes 0L.
		pendingLists.add(UPLOADLISTCHECKED);
		mTaskManager.getResourcesList(type_id + 1, subject, UPLOADLISTCHECKED, "", mResourceConditionClass.getSelectedGrade(),  mResourceConditionClass.getSelectedVersion(), uploadListAdapter.getMinid());
	}
	private void doGetDownList(boolean pullRefresh)
	{
		if (downloadListAdapter.isEmpty() || pullRefresh) {
			pendingLists.add(DOWNLOADLISTCHECKED);
			mTaskManager.getResourcesList(type_id + 1, subject, DOWNLOADLISTCHECKED, "", mResourceConditionClass.getSelectedGrade(),  mResourceConditionClass.getSelectedVersion() , 0L);
		}
	}
	private void doGetMoreDownList()
	{
		pendingLists.add(DOWNLOADLISTCHECKED);
		mTaskManager.getResourcesList(type_id + 1, subject, DOWNLOADLISTCHECKED, "", mResourceConditionClass.getSelectedGrade(),  mResourceConditionClass.getSelectedVersion(), downloadListAdapter.getMinid());
	}
	private void doGetSearchList(boolean pullRefresh,String keyword)
	{
		if (searchListAdapter.isEmpty() || pullRefresh) {
			pendingLists.add(SEARCHLISTCHECKED);
			// The tag sent is `checked`, while the tag queued is always SEARCHLISTCHECKED;
			// SearchListener sets checked before its first call so the two agree.
			mTaskManager.getResourcesList(type_id + 1, subject, checked, keyword, mResourceConditionClass.getSelectedGrade(),  mResourceConditionClass.getSelectedVersion() , 0L);
		}
	}
	private void doGetMoreSearchList(String keyword)
	{
		pendingLists.add(SEARCHLISTCHECKED);
		mTaskManager.getResourcesList(type_id + 1, subject, checked,keyword, mResourceConditionClass.getSelectedGrade(),  mResourceConditionClass.getSelectedVersion(), searchListAdapter.getMinid());
	}


	/**
	 * 下提刷新，加载更多，监听器
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> mUploadOnRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			//下拉刷新
			isDataAppend = false;
			doGetUploadList(true);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			//上拉加载更多
			isDataAppend = true;
			doGetMoreUploadList();
		}

	};
	private PullToRefreshBase.OnRefreshListener2<ListView> mDownOnRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			isDataAppend = false;
			doGetDownList(true);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			isDataAppend = true;
			doGetMoreDownList();
		}

	};
	private PullToRefreshBase.OnRefreshListener2<ListView> mSearchOnRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			isDataAppend = false;
			doGetSearchList(true,searchWord);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			isDataAppend = true;
			doGetMoreSearchList(searchWord);
		}

	};

	/**
	 * 数据适配器，与ListView对应
	 *
	 */
	class MyListAdapter extends BaseAdapter {

		private List<Resource> data;

		public MyListAdapter(List<Resource> data) {
			this.data = data;
		}

		public boolean isEmpty() {
			// Null or zero size both count as empty; the doGet methods use this to decide whether
			// to request.
			return data == null || data.size() <= 0;
		}

		public void clear()
		{
			data.clear();
			notifyDataSetChanged();
		}

		/**
		 * With append false the rows are cleared first, so a reload with 0 items empties the list;
		 * items must not be null, since addAll throws on null.
		 */
		public void add(List<Resource> items,boolean append)
		{
			if(!append)
			{
				data.clear();
			}
			data.addAll(items);
			notifyDataSetChanged();

		}

		/**
		 * Returns the last row's res_id: rows with res_id 30, 25, 20 give 20. An empty list gives
		 * 0L, the same value a full reload sends.
		 */
		public long getMinid()
		{
			//数据的Id号最小即表示最开始
			return data != null && data.size() > 0 ? (long) data.get(getCount() - 1).res_id : 0L;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// This res_id is the id ListView hands to MyListOnItemClickListener.
			return data.get(position).res_id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when given one; either way the title and extension are
			// rewritten for this position.
			if (convertView == null) {
				convertView = LayoutInflater.from(ResourceListActivity.this).inflate(R.layout.resource_list_item, null);
			}
			TextView title = (TextView) convertView.findViewById(R.id.file_title);
			TextView extension = (TextView) convertView.findViewById(R.id.file_extension);

			title.setText(data.get(position).res_name);
			extension.setText(data.get(position).res_type);
			return convertView;
		}
	}
	/**
	 * Each page is a list view itself, and instantiateItem returns that view as the page key, so
	 * isViewFromObject compares identity.
	 */
	public class MyPagerAdapter extends PagerAdapter {  
		public List<View> mListViews;  

		public MyPagerAdapter(List<View> mlistViews) {  
			this.mListViews = mlistViews;  
		}  

		/**
		 * Removes the page's view; instantiateItem adds it again when the page comes back.
		 */
		@Override  
		public void destroyItem(View container, int position, Object object) {      
			((ViewPager)container).removeView(mListViews.get(position));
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
			Log.d("instantiateItem", container+" "+position);
			try  {  

				// A View can have only one parent, and addView throws IllegalStateException
				// otherwise, so a page still attached elsewhere is detached first.
				if(mListViews.get(position).getParent() == null) {
					((ViewPager)container).addView(mListViews.get(position), 0);  
				}
				else {  
					((ViewGroup)mListViews.get(position).getParent()).removeView(mListViews.get(position));

					((ViewPager)container).addView(mListViews.get(position), 0);
				}
			}
			catch(Exception e) {  
				Log.d("parent=" , mListViews.get(position).getParent()+"");
				e.printStackTrace();
			}


			return mListViews.get(position);  
		}  

		@Override  
		public boolean isViewFromObject(View arg0, Object arg1) {            
			return arg0==arg1;  
		}  

		@Override  
		public void restoreState(Parcelable arg0, ClassLoader arg1) {  

		}  

		/**
		 * Returning null means no pager state is saved, and restoreState ignores what it gets.
		 */
		@Override  
		public Parcelable saveState() {          
			return null; 
		}  

		@Override  
		public void startUpdate(View arg0) {  

		}  

	}
	/**
	 * Each submitted search builds a new list view and adapter, sends the first request, then
	 * swaps the pager to a one-page adapter holding only that list.
	 */
	class SearchListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			searchWord = searchEdit.getText().toString();
			// An empty keyword sends nothing and leaves the pages unchanged.
			if (searchWord != null && searchWord.length() >0){

				LayoutInflater mInflater = getLayoutInflater();  
				View searchview = mInflater.inflate(R.layout.base_pull_load_list_layout, null);
				mEmpty = (TextView) searchview.findViewById(android.R.id.empty);
				searchListView = (PullToRefreshListView) searchview.findViewById(R.id.base_pull_list);
				msearchProgressBar = searchview.findViewById(R.id.progress_container); 

				//创建搜索列表适配器对象
				List<Resource> searchList = new ArrayList<Resource>();

				searchListAdapter = new MyListAdapter(searchList);

				//指定适配器
				searchListView.setAdapter(searchListAdapter);

				// 为ListView绑定刷新事件监听器
				searchListView.setMode(PullToRefreshBase.Mode.BOTH);
				searchListView.setOnRefreshListener(mSearchOnRefreshListener);
				// This must be set before the request is issued, which sends it as its tag.
				checked  = SEARCHLISTCHECKED;
				
				// The progress container shown here belongs to the base class, not to the new
				// search view.
				showProgressBar(true);
				doGetSearchList(false,searchWord);

				MyListOnItemClickListener listener = new MyListOnItemClickListener();
				searchListView.setOnItemClickListener(listener);

				listViews = new ArrayList<View>();  
				listViews.add(searchListView);
				// Replacing the pager adapter drops the two tab pages; leaving search through the
				// right button rebuilds them.
				adapter = new MyPagerAdapter(listViews);  
				mViewPager.setAdapter(adapter);
				// 只有发出请求时才显示对话框，响应到达时关闭
				showProgressDialog();
			}
		}
	}
	/**
	 * Shared by every list; it opens ResourceInfoActivity and passes the row's res_id as the long
	 * extra "id".
	 */
	class MyListOnItemClickListener implements ListView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			Intent intent = new Intent(ResourceListActivity.this, ResourceInfoActivity.class);
			intent.putExtra("id",id);
			ResourceListActivity.this.startActivity(intent);

		}
	}

}
