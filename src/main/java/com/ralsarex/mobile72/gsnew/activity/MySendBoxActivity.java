/*
 * Lists the messages the user sent of one kind for one month, with pull-to-refresh paging and
 * keyword search. The "name" extra picks the kind, and each request method maps it to a type code:
 * "6" for homework, "3" for notices and "1" for office SMS. Results arrive in `onUpdate`: codes
 * 435–437 replace the list, 439–441 append a page, and 452 fills a separate search list.
 * `nowMonth` (the selected month) and `mQueryKey` (the search text) are sent with every request,
 * so changing either changes what later loads and pages return. The title button alternates the
 * selected month between the current month and the one before it.
 */
package com.ralsarex.mobile72.gsnew.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.activity.base.SchoolListActivity;
import com.ralsarex.mobile72.gsnew.data.BaseData;
import com.ralsarex.mobile72.gsnew.data.SendBoxResult;
import com.ralsarex.mobile72.gsnew.data.SendMsg;
import com.ralsarex.mobile72.gsnew.data.adapter.SendBoxAdapter;
import com.ralsarex.mobile72.gsnew.task.network.GetSendBoxTask;
import com.ralsarex.mobile72.gsnew.utils.DateUtils;
import com.ralsarex.mobile72.gsnew.utils.UIUtilities;
import com.ralsarex.mobile72.gsnew.widget.PullToRefreshBase;
import com.ralsarex.mobile72.gsnew.widget.PullToRefreshListView;

import java.util.List;

/**
 * 我的发件箱
 */
public class MySendBoxActivity extends SchoolListActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView> {
	private static String TAG = MySendBoxActivity.class.getSimpleName();

	private Context mContext;

	private String classId;

	private String mQueryKey;

	private SendBoxAdapter mAdapter;

	private PullToRefreshListView mListView;

	private ListView mSearchListView;

	private SendBoxAdapter mQueryAdapter;

	private boolean isSearchMode = false;

	private EditText mSearchEt;

	private String nameExtra;

	private TextView mEmptyTv;

	private TextView mLastMonthTv;

	private int currentYear, currentMoth;// 选中的年和月

	/**
	 * Year and month at launch; they never change, and the month button compares against them.
	 */
	private int nowYear, nowMth;

	/**
	 * Holds the selected month as sent with requests; it starts as the current month and is
	 * rebuilt on each month-button click.
	 */
	private String nowMonth;
	private ImageView mSearchIv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_send_box);
		mContext = this;
		// The class id comes from the logged-in account and is kept as a string for the request
		// calls.
		classId = getAccount().getClassId() + "";
		// The label chooses the type code in `getNetwork`, `getMoreNetwork` and
		// `queryFromNetwork`; it must not be null, since those methods call `equals` on it, and
		// any other label sends no request.
		nameExtra = getIntent().getStringExtra("name");
		setTitle("已发" + nameExtra);
		initView();
		nowMonth = DateUtils.nowYYMM();
		// The month string is parsed as a four-digit year followed by the month number.
		nowYear = Integer.parseInt(nowMonth.substring(0, 4));
		nowMth = Integer.parseInt(nowMonth.substring(4));
		currentYear = nowYear;
		currentMoth = nowMth;
		Log.e(TAG, "nowMonth=" + nowMonth);
		// Shown before the first load; `onUpdate` hides it after any result.
		showProgressBar(true);
		getNetwork();
	}

	private void initView() {
		mListView = (PullToRefreshListView) findViewById(R.id.base_pull_list);
		mEmptyTv = (TextView) findViewById(android.R.id.empty);
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.getRefreshableView().setEmptyView(mEmptyTv);
		mListView.setOnRefreshListener(this);
		mSearchListView = (ListView) findViewById(R.id.send_box_search_listview);
		mSearchEt = (EditText) findViewById(R.id.send_box_search_edittext);
		mSearchIv = (ImageView) findViewById(R.id.search_icon);
		mSearchListView.setEmptyView(mEmptyTv);
		mSearchIv.setOnClickListener(mOnClickSearchIcon);
		mSearchEt
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							// An empty search returns to the normal list, which reloads
							// unfiltered; a non-empty one shows the search list and queries. Only
							// the search action is consumed.
							mQueryKey = mSearchEt.getEditableText().toString();
							if (TextUtils.isEmpty(mQueryKey)) {
								switchToNormalMode();
							} else {
								switchToSearchMode();
								queryFromNetwork();
								hideKeyboard(mSearchEt.getWindowToken());
							}
							return true;
						}
						return false;
					}
				});
		mLastMonthTv = (TextView) findViewById(R.id.title_btn_right_tv);
		mLastMonthTv.setText(R.string.get_last_month);
		mLastMonthTv.setVisibility(View.VISIBLE);
		mLastMonthTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(TAG, "mLastMonthTv is onClick... currentYear="
						+ currentYear + " currentMoth=" + currentMoth);
				// 选中月早于当前月时前进一个月，否则后退一个月
				if (currentYear < nowYear || currentMoth < nowMth) {
					if (12 == currentMoth) {
						currentYear = currentYear + 1;
						currentMoth = 1;
					} else {
						currentMoth = currentMoth + 1;
					}
					mLastMonthTv.setText(R.string.get_last_month);
				} else {
					// From the current month a click steps back one month and flips the label, and
					// the next click steps forward again. For example, January of year Y goes to
					// December of Y-1, and the next click finds Y-1 earlier and returns to January
					// of Y.
					if (1 == currentMoth) {
						currentYear = currentYear - 1;
						currentMoth = 12;
					} else {
						currentMoth = currentMoth - 1;
					}
					mLastMonthTv.setText(R.string.get_next_month);
				}
				Log.i(TAG, "after change---> currentYear=" + currentYear
						+ " currentMoth=" + currentMoth);
				// The month is appended as two digits, zero padded for months 1 to 9. The string
				// is then sent as the month for every later request.
				nowMonth = new StringBuilder(String.valueOf(currentYear))
						.append(currentMoth < 10 ? "0" : "").append(currentMoth).toString();
				// Leaving search mode clears the query, so the new month loads without a keyword
				// filter.
				switchToNormalMode();
				getNetwork();
			}
		});
	}

	public static void launchActivity(Context cxt, String name) {
		Intent it = new Intent(cxt, MySendBoxActivity.class);
		it.putExtra("name", name);
		cxt.startActivity(it);
	}

	/**
	 * Maps the label to its type code, sets the matching empty-list text and requests the selected
	 * month, with the current query, from the start.
	 */
	private void getNetwork() {
		if (nameExtra.equals("作业")) {
			mEmptyTv.setText("亲还有没发过作业哟...");
			getTaskManager().getMySendTask("6", classId, nowMonth,
					getQueryString());
		} else if (nameExtra.equals("通知")) {
			mEmptyTv.setText("亲还有没发过通知哟...");
			getTaskManager().getMySendTask("3", classId, nowMonth,
					getQueryString());
		} else if (nameExtra.equals("办公短信")) {
			mEmptyTv.setText("亲还有没发过办公短信哟...");
			getTaskManager().getMySendTask("1", classId, nowMonth,
					getQueryString());
		}
	}

	/**
	 * Same mapping as `getNetwork`, plus `msgid` as the cursor; `onPullUpToRefresh` passes the
	 * last message id held by the adapter.
	 */
	private void getMoreNetwork(String msgid) {
		if (nameExtra.equals("作业")) {
			mEmptyTv.setText("亲还有没发过作业哟...");
			getTaskManager().getMySendMoreTask("6", msgid, classId, nowMonth,
					getQueryString());
		} else if (nameExtra.equals("通知")) {
			mEmptyTv.setText("亲还有没发过通知哟...");
			getTaskManager().getMySendMoreTask("3", msgid, classId, nowMonth,
					getQueryString());
		} else if (nameExtra.equals("办公短信")) {
			mEmptyTv.setText("亲还有没发过办公短信哟...");
			getTaskManager().getMySendMoreTask("1", msgid, classId, nowMonth,
					getQueryString());
		}
	}

	/**
	 * 从网络上查询
	 */
	private void queryFromNetwork() {
		// The empty-view text is switched to the no-match message, because the search list shares
		// the same empty view.
		showProgressBar(true);
		mEmptyTv.setText("木有找到符合条件的搜索内容哟...");
		if (nameExtra.equals("作业")) {
			getTaskManager().getQueryMySendTask("6", classId, nowMonth,
					getQueryString());
		} else if (nameExtra.equals("通知")) {
			getTaskManager().getQueryMySendTask("3", classId, nowMonth,
					getQueryString());
		} else if (nameExtra.equals("办公短信")) {
			getTaskManager().getQueryMySendTask("1", classId, nowMonth,
					getQueryString());
		}
	}

	private String getQueryString() {
		// Null until a search action or mode switch sets it, and "" after `switchToNormalMode`.
		return mQueryKey;
	}

	private void switchToSearchMode() {
		isSearchMode = true;
		mSearchListView.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
		mSearchIv.setVisibility(View.VISIBLE);
	}

	private void switchToNormalMode() {
		isSearchMode = false;
		// Stops running `GetSendBoxTask` work first, then empties the field so `mQueryKey` becomes
		// "" before the reload.
		getTaskManager().stopTask(GetSendBoxTask.class);
		mSearchEt.setText("");
		mQueryKey = mSearchEt.getEditableText().toString();
		mListView.setVisibility(View.VISIBLE);
		mSearchListView.setVisibility(View.GONE);
		getNetwork();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// Back with an empty field and the main list showing closes the screen. Back with the
			// search list showing, or with the main list hidden and text entered, returns to the
			// normal list and consumes the key.
			if (mSearchEt.getText().toString().equals("") && mListView.isShown()) {
				finish();
			} else if (mSearchListView.isShown()
					|| (!mListView.isShown() && !mSearchEt.getText().toString()
							.equals(""))) {
				switchToNormalMode();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onUpdate(int what, BaseData data, boolean successed) {
		super.onUpdate(what, data, successed);
		// Runs for every result, so the pull indicator always stops.
		mListView.onRefreshComplete();
		if (what == 435
				|| what == 437
				|| what == 436) {
			mListView.setVisibility(View.VISIBLE);
			mSearchListView.setVisibility(View.GONE);
			if (successed) {
				SendBoxResult result = (SendBoxResult) data;
				List<SendMsg> lists = result.getMsglist();
				// A full page is 25 items: 10 items disables pull-up (PULL_FROM_START), while 25
				// keeps both directions.
				if (lists.size() < 25) {
					mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				} else {
					mListView.setMode(PullToRefreshBase.Mode.BOTH);
				}
				// Each full load builds a new adapter tagged with the request code, which drops
				// any pages appended earlier.
				mAdapter = new SendBoxAdapter(mContext, lists);
				mAdapter.setSendType(what);
				mListView.setAdapter(mAdapter);
			}
		} else if (what == 439
				|| what == 440
				|| what == 441) {
			mListView.setVisibility(View.VISIBLE);
			mSearchListView.setVisibility(View.GONE);
			if (successed) {
				SendBoxResult result = (SendBoxResult) data;
				if (result.getMsglist().size() > 0) {
					List<SendMsg> lists = result.getMsglist();
					if (lists.size() < 25) {
						mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					} else {
						mListView.setMode(PullToRefreshBase.Mode.BOTH);
					}
					// Appends to the existing adapter; `onPullUpToRefresh` sends page requests
					// only once `mAdapter` exists.
					mAdapter.addAll(lists);
					mAdapter.notifyDataSetChanged();
				} else {
					// An empty page only shows a toast; the refresh mode is left as it was.
					UIUtilities.showToast(mContext, "无更多数据");
				}
			}
		}
		// Search results go to the separate search list; this check runs apart from the chain
		// above.
		if (what == 452) {
			if (successed) {
				mListView.setVisibility(View.GONE);
				mSearchListView.setVisibility(View.VISIBLE);
				SendBoxResult result = (SendBoxResult) data;
				Log.e(TAG, result.toString());
				List<SendMsg> lists = result.getMsglist();
				mQueryAdapter = new SendBoxAdapter(mContext, lists);
				mSearchListView.setAdapter(mQueryAdapter);

			} else {
				onRequestFail(data);
			}
		}
		// Hidden after every result code, whatever the outcome.
		showProgressBar(false);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		getNetwork();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Before any full load there is no cursor, so pull-up loads from the start instead.
		if (mAdapter == null) {
			getNetwork();
			return;
		}
		getMoreNetwork(mAdapter.getLastMsgId());
	}

	/**
	 * Same search as the keyboard action, except that an empty field shows a prompt instead of
	 * returning to the normal list.
	 */
	private View.OnClickListener mOnClickSearchIcon = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mQueryKey = mSearchEt.getEditableText().toString();
			if (mQueryKey.equals("")) {
				UIUtilities.showToast(mContext, "请输入搜索内容");
			} else {
				switchToSearchMode();
				queryFromNetwork();
				hideKeyboard(mSearchEt.getWindowToken());
			}
		}
	};

}
