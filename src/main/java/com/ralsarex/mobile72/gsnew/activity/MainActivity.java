package com.ralsarex.mobile72.gsnew.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.TextView;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.activity.base.SchoolActivity;
import com.ralsarex.mobile72.gsnew.data.BaseData;
import com.ralsarex.mobile72.gsnew.data.SmsCount;
import com.ralsarex.mobile72.gsnew.fragment.main.ChatContactFragment;
import com.ralsarex.mobile72.gsnew.fragment.main.DynamicFragment;
import com.ralsarex.mobile72.gsnew.fragment.main.McMainFragment;
import com.ralsarex.mobile72.gsnew.fragment.main.PersonalSettingFragment;
import com.ralsarex.mobile72.gsnew.fragment.main.TitleFragment;
import com.ralsarex.mobile72.gsnew.skin.SkinManager;
import com.ralsarex.mobile72.gsnew.utils.AppNewMsgAlarm;
import com.ralsarex.mobile72.gsnew.utils.DateUtils;
import com.ralsarex.mobile72.gsnew.utils.SmsCountUtils;
import com.ralsarex.mobile72.gsnew.widget.SchoolTabPager;

import java.util.Calendar;

/**
 * 主页面<br>
 * Class name：MainActivity<br>
 */
public class MainActivity extends SchoolActivity  {
	public static TextView mTabTv;
	private TextView titleName;
	private int theme=-1;

	private static final int EXIT_LIFECYCLE = 3 * 1000;
	private static Handler sHandler = new Handler();
	
	
	private SchoolTabPager mTabPager;
	private int mTabPageNum;
	private ViewPager mViewPager;
	private int[] titles = { R.string.mc_main_index_title,
			R.string.mc_main_tab_contact, R.string.mc_main_tab_dynamite,
			R.string.mc_main_tab_setting };
	private Class<?>[] classes = {
			McMainFragment.class,
			ChatContactFragment.class,
			DynamicFragment.class,
			PersonalSettingFragment.class };
	private boolean mInExitLifecycle = false;
	private Runnable mExitTask = new Runnable() {
		@Override
		public void run() {
			mInExitLifecycle = false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		titleName = (TextView) findViewById(R.id.title_name);
		titleName.setText(R.string.mc_main_index_title);
		try {
			mTabPager = (SchoolTabPager) findViewById(R.id.tab_pager);
			Bundle bundle = new Bundle();
			bundle.putInt("type", 2);
			mTabPager.addPage(classes[0], titles[0], -1,
					R.drawable.mc_main_tab_index);
			mTabPager.addPage(classes[1], titles[1], -1,
					R.drawable.mc_main_tab_contact);
			mTabPager.addPage(classes[2], titles[2], -1,
					R.drawable.mc_main_tab_dynamite);
			mTabPager.addPage(classes[3], titles[3], -1,
					R.drawable.mc_main_tab_setting);

			mViewPager = (ViewPager) findViewById(R.id.pager);
			mTabPageNum = 4;
			mViewPager.setOffscreenPageLimit(mTabPageNum - 1);
			mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageSelected(int position) {
					titleName.setText(titles[position]);
					mTabPager.setCurrentPage(classes[position]);
					if (position == 1) {
						TitleFragment.currentInstance.showSearchBox();
					} else {
						TitleFragment.currentInstance.hindSearchBox();
					}
					
				}
			});
			mViewPager.setCurrentItem(1);
			mViewPager.setCurrentItem(0);
		
			} catch (Exception e) {
			e.printStackTrace();
			finish();
			startActivity(new Intent(this, LoginActivity.class));
			return;
		}
		AppNewMsgAlarm.updateAlarm(getApplicationContext(), getAccountName());
	}

	@Override
	protected void onResume() {
		int currenttheme = SkinManager.getCurrentTheme();
		if (currenttheme != theme) {
			theme = currenttheme;
			SkinManager.SetBackground(MainActivity.this, R.id.pager);
		}
		updateSmsCountdelta();
		super.onResume();
	}

	@Override
	public boolean isTaskRoot() {
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent i = new Intent(Intent.ACTION_MAIN);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.addCategory(Intent.CATEGORY_HOME);
			startActivity(i);
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			mViewPager.setCurrentItem(3);
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	public void onUpdate(int what, BaseData data, boolean successed) {
		if (what == 60)
			// 统计短信数量
			if (successed)
				updateSmsCountdelta();
	}

	updateSmsCountdelta task;

	void updateSmsCountdelta() {
		if (task == null
				|| task.getStatus() != android.os.AsyncTask.Status.RUNNING) {
			task = new updateSmsCountdelta();
			task.execute();
		}
	}

	/**
	 * 比较短信数量的变化<br>
	 * Class name：updateSmsCountdelta<br>
	 */
	private class updateSmsCountdelta extends
			AsyncTask<Void, Void, SmsCount.SmsCountDelta> {
		@Override
		protected SmsCount.SmsCountDelta doInBackground(Void... arg0) {
			SmsCount.SmsCountDelta result = null;
			try {
				SmsCount old;
				old = SmsCountUtils.getinstance(getApplicationContext())
						.getCountOld(
								getAccountName(),
								DateUtils
										.getSmsMonthRequestFormat(Calendar
												.getInstance()));
				SmsCount lasted;
				lasted = SmsCountUtils.getinstance(getApplicationContext())
						.getCountLasted(
								getAccountName(),
								DateUtils
										.getSmsMonthRequestFormat(Calendar
												.getInstance()));
				result = SmsCountUtils.compare(old, lasted);
			} catch (Exception e) {
			} 
			return result;
		}

		@Override
		protected void onPostExecute(SmsCount.SmsCountDelta result) {
			super.onPostExecute(result);
			if (result != null)
				if (isTeacher()) {
					if (result.homemsg_delta > 0) {
						mTabPager.showNumAt(0);
						mTabPager.setNumAt(0, result.homemsg_delta);
					} else {
						mTabPager.hideNumAt(0);
					}
					if (result.jobmsg_delta > 0) {
						mTabPager.showNumAt(1);
						mTabPager.setNumAt(1, result.jobmsg_delta);
					} else {
						mTabPager.hideNumAt(1);
					}
				} else if (isParent()) {
					if (result.homemsg_delta > 0) {
						mTabPager.showNumAt(0);
						mTabPager.setNumAt(0, result.homemsg_delta);
					} else {
						mTabPager.hideNumAt(0);
					}
				}
		}
	}

}
