package com.ralsarex.mobile72.gsnew.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.activity.MainActivity;
import com.ralsarex.mobile72.gsnew.activity.McWebViewActivity;
import com.ralsarex.mobile72.gsnew.data.AdvertisementResult;
import com.ralsarex.mobile72.gsnew.data.BaseData;
import com.ralsarex.mobile72.gsnew.data.EduProResult;
import com.ralsarex.mobile72.gsnew.data.HomeAdvertisement;
import com.ralsarex.mobile72.gsnew.data.adapter.ThreadListAdapter;
import com.ralsarex.mobile72.gsnew.data.model.ThreadItem;
import com.ralsarex.mobile72.gsnew.fragment.main.SchoolFragment;
import com.ralsarex.mobile72.gsnew.task.ThreadsManager;
import com.ralsarex.mobile72.gsnew.utils.ImageUtils;
import com.ralsarex.mobile72.gsnew.widget.BadgeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Home tab: an advertisement pager and a role-specific notice fragment in the list header, above
 * the message threads kept by ThreadsManager.
 */
public class HomeFragment1 extends SchoolFragment implements View.OnClickListener ,ThreadsManager.ThreadsUpdateListener{
	
	private View view;
	private ListView mListView;
	private ThreadListAdapter mAdapter;
	private BadgeView badge;
	private int unReadCount;
	private LinearLayout mNoticeLL;
	private Context mContext;
	private ThreadsManager mThreadsManager;
	private ArrayList<ThreadItem> displayThreadList;
	public static ViewPager mViewPager;
	private ImagePagerAdapter advAdapter;
	private List<HomeAdvertisement> advertisements = new ArrayList<HomeAdvertisement>();
	private View headerView;
	private  static final String TAG = "HomeFragment1-家校互动 ";
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		
		view = inflater.inflate(R.layout.fragment_t1, null);
		mContext = getApplicationContext();
		
		
		
		
		// The unread badge is attached to the main activity's tab view.
		badge = new BadgeView(getActivity(), MainActivity.mTabTv);
		badge.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.unread_dot));
		badge.setGravity(Gravity.TOP | Gravity.RIGHT);
		
		
		headerView = inflater.inflate(R.layout.header_home_view,null);
		initHeaderView();
		initTitle();
		mListView = (ListView)view.findViewById(R.id.home_listView1);
		// The header is added before setAdapter, since older ListView versions reject
		// addHeaderView once an adapter is set.
		mListView.addHeaderView(headerView);
		
		
		
		mThreadsManager = ThreadsManager.getInstance(getActivity());
		if(mThreadsManager != null)
		{
			mThreadsManager.addThreadsUpdateListener(this);
		}
		
		
		// Adapter gets its own copy of the thread list. updated() refills this same object in
		// place, so the adapter never needs replacing.
		displayThreadList = new ArrayList<ThreadItem>();
		displayThreadList.addAll(mThreadsManager.getThreadList());
		mAdapter = new ThreadListAdapter(getActivity(), displayThreadList);
		mListView.setAdapter(mAdapter);

		
		unReadCount = mThreadsManager.getUnreadMessageCount();
		if (unReadCount > 0) {
			// Counts over 99 are capped in the badge text. For example, 120 shows "99+" and 7
			// shows "7".
			if (unReadCount > 99) {
				badge.setText("99+");
			} else {

				badge.setText(unReadCount + "");
			}
			badge.show();
		} else {
			if(badge!=null){

				badge.hide();
			}
		}
		
		
		
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mThreadsManager.removeThreadsUpdateListener(this);
	}
	
	
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		Intent intent = new Intent("com.ralsarex.educloud.ah.fragment.title_changed");
		// Tells the title bar that tab type 1 is showing.
		intent.putExtra("type", 1);
		getActivity().sendBroadcast(intent);
	}

	private void initTitle() {
		TitleFragment.currentInstance.hindCamera();
		TitleFragment.currentInstance.displayAvatarClickListener(null);
	}
	
	private void initHeaderView()
	{
		advertisements.clear();
		mViewPager = (ViewPager)headerView.findViewById(R.id.fragment1_viewpager);
		advAdapter = new ImagePagerAdapter();
		mViewPager.setAdapter(advAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				
				
				
				
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
				
				
				
				
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
				
				
				
				
			}
		});
		// The advertisement result comes back through onUpdate as code 438.
		getTaskManager().getAdvertisementTask("1");
		mNoticeLL = (LinearLayout)headerView.findViewById(R.id.fragment1_notice_ll);
		
		// The notice area holds the teacher or the parent notice fragment, chosen by role.
		if (isTeacher()) {

			getSupportFragmentManager().beginTransaction()
					.replace(R.id.fragment1_notice_ll, new NoticeTeacherFragment())
					.commit();
		} else {

			getSupportFragmentManager().beginTransaction()
					.replace(R.id.fragment1_notice_ll, new NoticeParentFragment())
					.commit();
		}
	}

	@Override
	public void onUpdate(int what, BaseData date, boolean successed) {
		super.onUpdate(what, date, successed);
		if(what == 438)	
		{
			if(successed)
			{
				AdvertisementResult result = (AdvertisementResult)date;
				// An empty advertisement list hides the pager and leaves it hidden.
				if(result.getAdList().size()<1)
				{
					mViewPager.setVisibility(View.GONE);
					return ;
				}
				
				if(result != null)
				{
					if(advertisements != null)
					{
						// The list is refilled in place because getCount reads advertisements
						// live. notifyDataSetChanged then picks up the new size.
						advertisements.clear();
						advertisements.addAll(result.getAdList());
						if(advAdapter == null)
						{
							advAdapter = new ImagePagerAdapter();
							mViewPager.setAdapter(advAdapter);
						}else
						{
							advAdapter.notifyDataSetChanged();
						}
					}else
					{
						Log.e(TAG, "advertisements is null!!!");
					}
				}
			}
		}else if(what == 454)
		{
			if(successed)
			{
				// Code 454 answers requestUrl, and its URL opens in the web view.
				EduProResult result = (EduProResult)date;
				Intent intent = new Intent(mContext,McWebViewActivity.class);
				intent.putExtra("weburl", result.getUrl());
				intent.putExtra("title", "首页广告");
				startActivity(intent);
			}
		}
		
	}
	
	
	
	private void requestUrl(String params)
	{
		getTaskManager().getEduProTask(params,"");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}

	}

	
	private class ImagePagerAdapter extends PagerAdapter
	{
		private LayoutInflater inflater = getLayoutInflater();
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);			
		}

		@Override
		public void finishUpdate(View container) {}

		@Override
		public int getCount() {
			return advertisements.size();
		}

		@Override
		public Object instantiateItem(ViewGroup view, final int position) {
			View inView = inflater.inflate(R.layout.single_imageview, null, false);
			ImageView imageView = (ImageView) inView.findViewById(R.id.single_imageview);
			ImageUtils.displayWebImage(advertisements.get(position).getPicUrl(), imageView);
			imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) 
				{
					// Type "2" advertisements first fetch their URL from the server using their
					// params. All other types open their own URL directly.
					if(advertisements.get(position).getType().equals("2"))
					{
						requestUrl(advertisements.get(position).getParams());
					}else
					{
						Intent intent = new Intent(mContext,McWebViewActivity.class);
						intent.putExtra("weburl", advertisements.get(position).getUrl());
						intent.putExtra("title", "首页广告");
						startActivity(intent);
					}
				}
			});
			((ViewPager) view).addView(inView, 0);
			return imageView;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {}
		
	}

	@Override
	public void updated(ArrayList<ThreadItem> threadList) {
		displayThreadList.clear();
		
		displayThreadList.addAll(threadList);
		mThreadsManager.getThreadList();
		
		mAdapter.notifyDataSetChanged();
		
		// Same badge rule as in onCreateView: hidden at zero, "99+" above 99.
		unReadCount = mThreadsManager.getUnreadMessageCount();
		if (unReadCount > 0) {
			if (unReadCount > 99) {
				badge.setText("99+");
			} else {

				badge.setText(unReadCount + "");
			}
			badge.show();
		} else {
			if(badge!=null){
				badge.hide();
			}
		}
	}

	

	
}
