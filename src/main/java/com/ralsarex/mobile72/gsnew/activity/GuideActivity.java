/*
 * Shows a fixed set of intro pages in a ViewPager, with a dot indicator and a start button that
 * appears only on the last page. The pages are laid out in the XML, detached in onCreate and
 * handed to the adapter, which adds and removes those same views. Leaving by the button or Back
 * runs leave, which routes onward only when the from extra is "splash" and otherwise just
 * finishes.
 */
package com.ralsarex.mobile72.gsnew.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.SchoolApp;
import com.ralsarex.mobile72.gsnew.activity.base.SchoolActivity;
import com.ralsarex.mobile72.gsnew.data.Account;
import com.ralsarex.mobile72.gsnew.topic.MainIndexDotView;

/**
 * 首次运行的引导页。从闪屏进入（from = "splash"）时，看完引导后走闪屏原本的去向：
 * 存有聊天令牌则登录聊天并进主页，否则进登录页。
 */
public class GuideActivity extends SchoolActivity {

	private static final String EXTRA_FROM = "from";

	/**
	 * Ids of the page views; their count sets the pager size, the number of dots and which page is
	 * last.
	 */
	private static final int[] PAGES = { R.id.guide_page1, R.id.guide_page2, R.id.guide_page3 };

	private View[] mPageViews = new View[PAGES.length];
	private ViewPager mPager;
	private MainIndexDotView mDots;
	private View mStartButton;
	private String mFrom;

	public static void start(Context context, String from) {
		Intent intent = new Intent(context, GuideActivity.class);
		intent.putExtra(EXTRA_FROM, from);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
		mFrom = getIntent().getStringExtra(EXTRA_FROM);
		mPager = (ViewPager) findViewById(R.id.guide_pager);
		mDots = (MainIndexDotView) findViewById(R.id.guide_dots);
		mStartButton = findViewById(R.id.guide_start);
		// 引导页先写在布局里 guide_pages 下，取出来交给 ViewPager
		for (int i = 0; i < PAGES.length; i++) {
			// A view can have only one parent, so each page is removed from the layout before the
			// pager adds it.
			mPageViews[i] = findViewById(PAGES[i]);
			((ViewGroup) mPageViews[i].getParent()).removeView(mPageViews[i]);
		}
		mDots.setpagesize(PAGES.length);
		mDots.setpage(0);
		mPager.setAdapter(new GuidePagerAdapter());
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mDots.setpage(position);
				// Example: with three pages, only position 2 shows the start button.
				mStartButton.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.INVISIBLE);
			}
		});
		// ViewPager does not call onPageSelected for the first page, so the starting state is set
		// here.
		mStartButton.setVisibility(View.INVISIBLE);
		mStartButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				leave();
			}
		});
	}

	/**
	 * 返回键等于跳过引导。
	 */
	@Override
	public void onBackPressed() {
		leave();
	}

	private void leave() {
		// Any other from value, including null, only finishes.
		if ("splash".equals(mFrom)) {
			Account account = getAccountManager().getAccount();
			final String im = account == null ? null : account.getimAccessToken();
			// Both a null and an empty IM token lead to the login page.
			if (im != null && !"".equalsIgnoreCase(im)) {
				final SchoolApp app = SchoolApp.getInstance();
				// Chat login is queued until the service is bound; MainActivity is started right
				// away without waiting for it.
				app.callWhenServiceConnected(new Runnable() {
					@Override
					public void run() {
						try {
							app.getChatService().login(im, "", 1);
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
				});
				startActivity(new Intent(this, MainActivity.class));
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}
		}
		finish();
	}

	private class GuidePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return PAGES.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Returns the same detached view each time; destroyItem removes it from the container
			// so it can be added again later.
			View page = mPageViews[position];
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
