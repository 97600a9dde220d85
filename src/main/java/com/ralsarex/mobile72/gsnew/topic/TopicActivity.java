/*
 * Shows the subscribed topics, read from the per-user cache, as pages of 3×3 grids in a ViewPager,
 * with a dot indicator kept in step with the pager in both directions. The cell after the last
 * topic is an "add" cell; it and the topic_add button both open TopicListActivity for a result.
 * After RESULT_OK the topics are reloaded and the pager returns to the page it was on. Tapping a
 * topic opens ArticleListActivity.
 */
package com.ralsarex.mobile72.gsnew.topic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.activity.base.BaseActivity;
import com.ralsarex.mobile72.gsnew.data.Account;
import com.ralsarex.mobile72.gsnew.utils.CacheUtil;
import com.xintong.android.school.ext.model.Topic;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯：已订阅的栏目按页排成九宫格（页码点在下方），最后一格“添加”打开栏目订阅
 * （TopicListActivity），点栏目打开文章列表。start 的 page 是最初显示的页。
 */
public class TopicActivity extends BaseActivity {

	/**
	 * Cells per page; with three columns this gives a 3×3 grid.
	 */
	private static final int PAGE_SIZE = 9;
	/**
	 * Request code that onActivityResult matches to know the subscription screen has returned.
	 */
	private static final int REQUEST_SUBSCRIBE = 1;

	private ViewPager mPager;
	private MainIndexDotView mDots;
	private TopicIconUtil mIconUtil;
	/**
	 * Shared by every grid adapter, which read it live instead of keeping a copy; loadTopics
	 * refills it before it installs a new pager adapter.
	 */
	private List<Topic> mTopics = new ArrayList<Topic>();
	private int mStartPage;

	public static void start(Context ctx, int page) {
		Intent intent = new Intent(ctx, TopicActivity.class);
		intent.putExtra("page", page);
		ctx.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topicactivity);
		// Defaults to the first page when the extra is missing.
		mStartPage = getIntent().getIntExtra("page", 0);
		mIconUtil = TopicIconUtil.getinstance(getApplicationContext());
		mPager = (ViewPager) findViewById(R.id.topic_pager);
		mDots = (MainIndexDotView) findViewById(R.id.topic_dots);
		findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.topic_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openSubscribe();
			}
		});
		mDots.setOnDotClickListListener(new MainIndexDotView.OnDotClickListListener() {
			@Override
			public void onClick(int position) {
				mPager.setCurrentItem(position);
			}
		});
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mDots.setpage(position);
			}
		});
		// The adapter has to exist before setCurrentItem, because the page count limits which page
		// can be selected.
		loadTopics();
		mPager.setCurrentItem(mStartPage);
		// Reading the page back from the pager, rather than using mStartPage, keeps the dots on
		// the page that is actually shown.
		mDots.setpage(mPager.getCurrentItem());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_SUBSCRIBE && resultCode == Activity.RESULT_OK) {
			// loadTopics installs a new adapter, which sends the pager back to the first page, so
			// the current page is saved first and restored afterwards.
			int page = mPager.getCurrentItem();
			loadTopics();
			mPager.setCurrentItem(page);
		}
	}

	private void openSubscribe() {
		startActivityForResult(new Intent(this, TopicListActivity.class), REQUEST_SUBSCRIBE);
	}

	/**
	 * 订阅的栏目由 TopicListActivity 按用户缓存，键为 "topic" + 用户 id。
	 */
	@SuppressWarnings("unchecked")
	private void loadTopics() {
		mTopics.clear();
		Account account = getAccountManager().getAccount();
		// With no account, user id 0 is used, so the cache key becomes "topic0".
		long userId = account == null ? 0 : account.getUserId();
		// readObject returns null when the file is missing or unreadable; that case leaves the
		// list empty.
		List<Topic> cache = (List<Topic>) CacheUtil.readObject(this, "topic" + userId);
		if (cache != null) {
			mTopics.addAll(cache);
		}
		// 加上“添加”格后按页分
		int pages = mTopics.size() / PAGE_SIZE + 1;
		// Examples: 8 topics give 8/9+1 = 1 page, which the 8 topics and the add cell fill; 9
		// topics give 2 pages, the second holding only the add cell; 0 topics give 1 page with
		// just the add cell.
		mPager.setAdapter(new TopicPagerAdapter(pages));
		mDots.setpagesize(pages);
	}

	private class TopicPagerAdapter extends PagerAdapter {
		private int mPages;

		TopicPagerAdapter(int pages) {
			mPages = pages;
		}

		@Override
		public int getCount() {
			return mPages;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is the GridView that instantiateItem returns.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			GridView grid = new GridView(TopicActivity.this);
			grid.setNumColumns(3);
			// A page's first topic index is position × 9, so page 2 starts at topic 18.
			final TopicGridAdapter adapter = new TopicGridAdapter(position * PAGE_SIZE);
			grid.setAdapter(adapter);
			grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
					Topic topic = adapter.getItem(pos);
					// A null item is the add cell.
					if (topic == null) {
						openSubscribe();
					} else {
						ArticleListActivity.start(TopicActivity.this, topic);
					}
				}
			});
			container.addView(grid);
			return grid;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	/**
	 * 一页的格子；从 first 开始最多 PAGE_SIZE 个栏目，全部栏目之后的那一格是“添加”（item 为 null）。
	 */
	private class TopicGridAdapter extends BaseAdapter {
		private int mFirst;

		TopicGridAdapter(int first) {
			mFirst = first;
		}

		@Override
		public int getCount() {
			// Example with 11 topics: page 0 shows min(9, 12) = 9 cells; page 1 (first = 9) shows
			// min(9, 11+1−9) = 3 cells, which are topics 9 and 10 and the add cell.
			return Math.min(PAGE_SIZE, mTopics.size() + 1 - mFirst);
		}

		@Override
		public Topic getItem(int position) {
			int index = mFirst + position;
			// The index equal to the topic count is the add cell, reported as null.
			return index < mTopics.size() ? mTopics.get(index) : null;
		}

		@Override
		public long getItemId(int position) {
			// The id is the topic's index across all pages, not its position on this page.
			return mFirst + position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled cells are reused, so both branches below set the icon and the text to avoid
			// showing a previous cell's content.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.topicgridview_item, parent, false);
			}
			ImageView icon = (ImageView) convertView.findViewById(R.id.topic_icon);
			TextView title = (TextView) convertView.findViewById(R.id.topic_name);
			Topic topic = getItem(position);
			if (topic == null) {
				icon.setImageDrawable(null);
				title.setText(R.string.topic_add);
			} else {
				// The icon is looked up by the topic id as a string; the answer is cached in
				// TopicIconUtil, so repeated bindings do not resolve it again.
				TopicIconUtil.TopicIcon ti = mIconUtil.getTopicIcon(String.valueOf(topic.getId()));
				if (ti != null) {
					icon.setImageResource(ti.iconid);
				} else {
					icon.setImageDrawable(null);
				}
				title.setText(topic.getTitle());
			}
			return convertView;
		}
	}
}
