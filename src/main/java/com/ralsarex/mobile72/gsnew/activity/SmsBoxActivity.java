/*
 * Shows one message box for one month in a pull-to-refresh list, plus a second list that holds
 * keyword search results within that month. The box type and query type from the intent decide
 * which TaskManager request load and search send. Pulling down fetches the first page, pulling up
 * fetches the page after the adapter's last id, and the month arrows shift mMonth and start over
 * through reload. onUpdate sorts results by code into first page, next page, search, favorite and
 * unfavorite. Opening a message marks inbox items as read and offers reply and favorite, or
 * unfavorite in a favorites box.
 */
package com.ralsarex.mobile72.gsnew.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.activity.base.SchoolActivity;
import com.ralsarex.mobile72.gsnew.data.BaseData;
import com.ralsarex.mobile72.gsnew.data.ListSmsResult;
import com.ralsarex.mobile72.gsnew.data.LocalSmsMeta;
import com.ralsarex.mobile72.gsnew.data.Sms;
import com.ralsarex.mobile72.gsnew.data.adapter.SmsListAdapter;
import com.ralsarex.mobile72.gsnew.utils.DateUtils;
import com.ralsarex.mobile72.gsnew.utils.UIUtilities;
import com.ralsarex.mobile72.gsnew.widget.CustomDialog;
import com.ralsarex.mobile72.gsnew.widget.PullToRefreshBase;
import com.ralsarex.mobile72.gsnew.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 短信箱，按月查看。boxType：1 家校收件箱，2 家校发件箱，3 家校收藏箱，4 校务收件箱，5 校务发件箱，
 * 6 校务收藏箱。queryType 为请求的 query_type（1 校务、2 家校、3 通知、4 评语、5 成绩、6 作业、7 平安），
 * smsType 为回复时写短信用的类型。点一条看全文，可回复、收藏或取消收藏。按关键字搜索本月的短信。
 */
public class SmsBoxActivity extends SchoolActivity {

	private static final String EXTRA_SMS_TYPE = "sms_type";
	private static final String EXTRA_BOX_TYPE = "box_type";
	private static final String EXTRA_QUERY_TYPE = "query_type";

	private int mSmsType;
	private int mBoxType;
	private int mQueryType;
	/**
	 * Starts at the current month. The arrows move it by whole months and Calendar rolls the year,
	 * so January minus one gives December of the previous year.
	 */
	private Calendar mMonth = Calendar.getInstance();

	private PullToRefreshListView mList;
	private TextView mEmpty;
	private View mProgressBar;
	private TextView mMonthView;
	private SmsListAdapter mAdapter;
	/**
	 * Holds the message whose unfavorite request is running, so the result handler knows which row
	 * to drop. It is not cleared afterwards.
	 */
	private LocalSmsMeta mUnfavoriting;
	private EditText mSearchKey;
	private ListView mSearchList;
	private TextView mSearchEmpty;
	private SmsListAdapter mSearchAdapter;

	/**
	 * 只给出箱子（家校收件箱、发件箱、收藏箱）时按家校短信查询。
	 */
	public static Intent getIntent(Context context, int boxType) {
		// A smsType of 0 means the box has no reply type of its own, and getReplySmsType then
		// falls back to 8.
		return getIntent(context, 0, boxType, 2);
	}

	public static Intent getIntent(Context context, int smsType, int boxType, int queryType) {
		Intent intent = new Intent(context, SmsBoxActivity.class);
		intent.putExtra(EXTRA_SMS_TYPE, smsType);
		intent.putExtra(EXTRA_BOX_TYPE, boxType);
		intent.putExtra(EXTRA_QUERY_TYPE, queryType);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sms_box);
		mSmsType = getIntent().getIntExtra(EXTRA_SMS_TYPE, 0);
		// Without extras the screen opens as box 1 with query type 2 and smsType 0.
		mBoxType = getIntent().getIntExtra(EXTRA_BOX_TYPE, 1);
		mQueryType = getIntent().getIntExtra(EXTRA_QUERY_TYPE, 2);
		setTitle(getBoxTitle());

		mList = (PullToRefreshListView) findViewById(R.id.base_pull_list);
		mEmpty = (TextView) findViewById(android.R.id.empty);
		mProgressBar = findViewById(R.id.progress_container);
		mMonthView = (TextView) findViewById(R.id.sms_month);
		mEmpty.setText(R.string.no_sms);
		mAdapter = new SmsListAdapter(this);
		mList.setAdapter(mAdapter);
		// BOTH turns on both pull directions: down reloads the first page and up fetches more.
		mList.setMode(PullToRefreshBase.Mode.BOTH);
		mList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				load(false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				load(true);
			}
		});
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Click positions count the ListView's header views, so the headers are subtracted
				// and any position outside the adapter's range is ignored.
				int index = position - mList.getRefreshableView().getHeaderViewsCount();
				if (index >= 0 && index < mAdapter.getCount()) {
					showDetail(mAdapter.getItem(index));
				}
			}
		});
		findViewById(R.id.sms_month_last).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMonth.add(Calendar.MONTH, -1);
				reload();
			}
		});
		findViewById(R.id.sms_month_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMonth.add(Calendar.MONTH, 1);
				reload();
			}
		});
		mSearchKey = (EditText) findViewById(R.id.sms_search_key);
		mSearchList = (ListView) findViewById(R.id.sms_search_list);
		mSearchEmpty = (TextView) findViewById(R.id.sms_search_empty);
		mSearchAdapter = new SmsListAdapter(this);
		mSearchList.setAdapter(mSearchAdapter);
		mSearchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showDetail(mSearchAdapter.getItem(position));
			}
		});
		findViewById(R.id.sms_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The key is trimmed first, so a key of only spaces counts as empty and closes the
				// search.
				search(mSearchKey.getText().toString().trim());
			}
		});
		reload();
	}

	/**
	 * 在本月的短信里按关键字查询；关键字为空时回到整箱列表。
	 */
	private void search(String key) {
		// With an empty key, the search list closes and the box list returns; no request is sent.
		if (key.length() == 0) {
			showSearch(false);
			return;
		}
		hideKeyboard(mSearchKey.getWindowToken());
		// The search is limited to mMonth and uses the same month format as load.
		String month = DateUtils.getSmsMonthRequestFormat(mMonth);
		switch (mBoxType) {
		case 1:
			// Query type 7 in an inbox has its own request without a query type; every other inbox
			// query type goes through queryHSInbox with mQueryType.
			if (mQueryType == 7) {
				getTaskManager().queryPAInbox(month, key);
			} else {
				getTaskManager().queryHSInbox(mQueryType, month, key);
			}
			break;
		case 2:
			getTaskManager().queryHSOutbox(mQueryType, month, key);
			break;
		case 3:
			getTaskManager().queryHSFavbox(month, key);
			break;
		case 4:
			getTaskManager().queryJSInbox(month, key);
			break;
		case 5:
			getTaskManager().queryJSOutbox(month, key);
			break;
		case 6:
			getTaskManager().queryJSFavbox(month, key);
			break;
		// Any other box type sends no request.
		default:
			break;
		}
	}

	private void showSearch(boolean show) {
		mSearchList.setVisibility(show ? View.VISIBLE : View.GONE);
		// The no-results text depends on the adapter's state at the time of the call, so it must
		// be shown after the search data has been added, as onUpdate does.
		mSearchEmpty.setVisibility(show && mSearchAdapter.isEmpty() ? View.VISIBLE : View.GONE);
		mList.setVisibility(show ? View.GONE : View.VISIBLE);
	}

	private String getBoxTitle() {
		// Box types other than 2, 3, 5 and 6 get the inbox title.
		switch (mBoxType) {
		case 2:
		case 5:
			return getString(R.string.outbox);
		case 3:
		case 6:
			return getString(R.string.favbox);
		default:
			return getString(R.string.inbox);
		}
	}

	private void reload() {
		// Opening the screen or changing the month leaves search mode and empties the list before
		// the first page is requested, so rows from different months never mix. The progress bar
		// stays up until onLoaded.
		showSearch(false);
		mMonthView.setText(getString(R.string.sms_month_format, mMonth.get(Calendar.YEAR),
				mMonth.get(Calendar.MONTH) + 1));
		mAdapter.clear();
		mProgressBar.setVisibility(View.VISIBLE);
		mEmpty.setVisibility(View.GONE);
		load(false);
	}

	/**
	 * more 为 false 时取本月第一页，否则从列表最后一条往后取。
	 */
	private void load(boolean more) {
		String month = DateUtils.getSmsMonthRequestFormat(mMonth);
		// If the adapter reports 0 as its last id, a pull-up becomes a first-page request rather
		// than a request for messages after id 0.
		long lastId = mAdapter.getLastSmsId();
		if (more && lastId == 0) {
			more = false;
		}
		switch (mBoxType) {
		case 1:
			// Uses the same split as search: query type 7 in an inbox has its own first-page and
			// next-page requests.
			if (mQueryType == 7) {
				if (more) {
					getTaskManager().getPAInboxMore(month, lastId);
				} else {
					getTaskManager().getPAInbox(month);
				}
			} else if (more) {
				getTaskManager().getHSInboxMore(mQueryType, month, lastId);
			} else {
				getTaskManager().getHSInbox(mQueryType, month);
			}
			break;
		case 2:
			if (more) {
				getTaskManager().getHSOutboxMore(mQueryType, month, lastId);
			} else {
				getTaskManager().getHSOutbox(mQueryType, month);
			}
			break;
		case 3:
			if (more) {
				getTaskManager().getHSFavboxMore(month, lastId);
			} else {
				getTaskManager().getHSFavbox(month);
			}
			break;
		case 4:
			if (more) {
				getTaskManager().getJSInboxMore(month, lastId);
			} else {
				getTaskManager().getJSInbox(month);
			}
			break;
		case 5:
			if (more) {
				getTaskManager().getJSOutboxMore(month, lastId);
			} else {
				getTaskManager().getJSOutbox(month);
			}
			break;
		case 6:
			if (more) {
				getTaskManager().getJSFavboxMore(month, lastId);
			} else {
				getTaskManager().getJSFavbox(month);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onUpdate(int what, BaseData data, boolean successed) {
		// Codes 4–9 and 15 are first pages and replace the list. Codes 16–22 are next pages and
		// are appended. Codes 23–29 are search results. Code 30 is favorite and code 31 is
		// unfavorite.
		switch (what) {
		// 第一页
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 15:
			onLoaded(data, successed, false);
			break;
		// 后续页
		case 16:
		case 17:
		case 18:
		case 19:
		case 20:
		case 21:
		case 22:
			onLoaded(data, successed, true);
			break;
		// 搜索
		case 23:
		case 24:
		case 25:
		case 26:
		case 27:
		case 28:
		case 29:
			// A failed search shows the error and leaves the box list in view. A successful result
			// that is not a ListSmsResult is ignored.
			if (successed && data instanceof ListSmsResult) {
				mSearchAdapter.addSearchData(((ListSmsResult) data).getSmsList());
				showSearch(true);
			} else if (!successed) {
				onRequestFail(data);
			}
			break;
		case 30:
			if (successed) {
				UIUtilities.showToast(this, R.string.sms_favorite_succeed);
			} else {
				onRequestFail(data);
			}
			break;
		case 31:
			if (successed) {
				if (mUnfavoriting != null) {
					// Drops the unfavorited row from the box list and shows the empty text if that
					// was the last row.
					mAdapter.getData().remove(mUnfavoriting);
					mAdapter.notifyDataSetChanged();
					showEmptyIfNeed();
				}
				UIUtilities.showToast(this, R.string.sms_unfavorite_succeed);
			} else {
				onRequestFail(data);
			}
			break;
		default:
			break;
		}
	}

	private void onLoaded(BaseData data, boolean successed, boolean append) {
		// The pull indicator and the progress bar are cleared on every outcome, including failures
		// and results of an unexpected type.
		mList.onRefreshComplete();
		mProgressBar.setVisibility(View.GONE);
		if (successed && data instanceof ListSmsResult) {
			List<Sms> smses = ((ListSmsResult) data).getSmsList();
			// An empty next page only shows a no-more-data toast; the empty list is still passed
			// to add with append true.
			if (append && smses.isEmpty()) {
				UIUtilities.showToast(this, "无更多数据");
			}
			mAdapter.add(toLocal(smses), append);
		} else if (!successed) {
			onRequestFail(data);
		}
		// The empty text is rechecked after every load, so a failed first page on an emptied list
		// shows the no-messages text.
		showEmptyIfNeed();
	}

	private void showEmptyIfNeed() {
		mEmpty.setVisibility(mAdapter.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/**
	 * Copies each server Sms into a LocalSmsMeta field by field and keeps the order, because the
	 * adapters, the read mark and the favorite request all work on LocalSmsMeta.
	 */
	private List<LocalSmsMeta> toLocal(List<Sms> smses) {
		List<LocalSmsMeta> list = new ArrayList<LocalSmsMeta>();
		for (Sms sms : smses) {
			LocalSmsMeta local = new LocalSmsMeta();
			local.setId(sms.getId());
			local.setContent(sms.getContent());
			local.setReceiver(sms.getReceiver());
			local.setSender(sms.getSender());
			local.setSenderId(sms.getSenderId());
			local.setStudentId(sms.getStudentId());
			local.setTimestamp(sms.getTimestamp());
			local.setType(sms.getType());
			list.add(local);
		}
		return list;
	}

	private boolean isInbox() {
		// Boxes 1 and 4 are inboxes and boxes 3 and 6 are favorites boxes; outboxes 2 and 5 get
		// only an OK button in showDetail.
		return mBoxType == 1 || mBoxType == 4;
	}

	private boolean isFavbox() {
		return mBoxType == 3 || mBoxType == 6;
	}

	/**
	 * 回复用的短信类型：校务短信回复为 1；家长回复老师为 8（联系老师）；老师回复家长沿用本箱的类型，
	 * 家长回复箱（smsType 0）里回复为家校互动（8，与家长回复同在家校箱）。
	 */
	private int getReplySmsType() {
		// For example: box 4 gives 1; a parent in any other box gives 8; a teacher in a box opened
		// with smsType 10 gives 10; a teacher with smsType 0 gives 8.
		if (mBoxType == 4) {
			return 1;
		}
		if (isParent()) {
			return 8;
		}
		return mSmsType != 0 ? mSmsType : 8;
	}

	private void showDetail(final LocalSmsMeta sms) {
		// 打开过的收件算已读
		if (isInbox()) {
			// The read mark is stored locally under the account name and message id joined by "_",
			// and the list is then redrawn.
			getDataSource().insertSMSNotice(getAccountName() + "_" + sms.getId());
			mAdapter.notifyDataSetChanged();
		}
		// A non-empty receiver gives a "发往" title with the receiver; otherwise the title is "来自"
		// with the sender.
		String who = sms.getReceiver() != null && sms.getReceiver().length() > 0 ? "发往:" + sms.getReceiver()
				: "来自:" + sms.getSender();
		CustomDialog dialog = new CustomDialog(this).setTitle(who)
				.setMessage(sms.getContent() + "\n\n" + sms.getTimestamp());
		if (isInbox()) {
			dialog.setPositiveButton(R.string.sms_reply, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface d, int which) {
					d.dismiss();
					// The reply goes to this message's sender by id and name, with the type chosen
					// by getReplySmsType.
					startActivity(WriteSmsActivity.getSendSomeone(SmsBoxActivity.this, getReplySmsType(),
							String.valueOf(sms.getSenderId()), sms.getSender()));
				}
			});
			dialog.setNegativeButton(getString(R.string.sms_favorite), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface d, int which) {
					d.dismiss();
					getTaskManager().favoriteSms(sms);
				}
			});
		} else if (isFavbox()) {
			dialog.setPositiveButton(R.string.sms_unfavorite, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface d, int which) {
					d.dismiss();
					// Set before the request starts, so the code 31 handler can find the row to
					// remove.
					mUnfavoriting = sms;
					getTaskManager().cancelFavoriteSms(sms.getId());
				}
			});
			dialog.setNegativeButton(getString(R.string.cancel), null);
		} else {
			// Outboxes and other box types only get an OK button.
			dialog.setPositiveButton(R.string.ok, null);
		}
		dialog.show();
	}
}
