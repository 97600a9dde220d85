/*
 * Lists the stored accounts with the current one checked, and switches to another account by
 * logging in with its saved password. Tapping an unchecked row records the tapped name in the
 * adapter, starts the login and moves the check mark to that row. The login reply comes to
 * onUpdate with code 1. On success, the tapped account becomes the default with its new access
 * token, all activities finish and the splash screen starts. On failure, the check mark returns to
 * the current account.
 */
package com.ralsarex.mobile72.gsnew.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.activity.base.SchoolActivity;
import com.ralsarex.mobile72.gsnew.data.Account;
import com.ralsarex.mobile72.gsnew.data.BaseData;
import com.ralsarex.mobile72.gsnew.data.LoginResult;
import com.ralsarex.mobile72.gsnew.data.adapter.ArrayAdapter;
import com.ralsarex.mobile72.gsnew.utils.ActivityList;
import com.ralsarex.mobile72.gsnew.utils.UIUtilities;
import com.ralsarex.mobile72.gsnew.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

public class ChangeAccountActivity extends SchoolActivity {
	private static String TAG = ChangeAccountActivity.class.getSimpleName();

	private ListView mAccountList;// 账号列表
	/**
	 * Holds the same Account objects as accounts, so the selection flags set on them are what the
	 * adapter draws.
	 */
	private List<Account> listAccounts = new ArrayList<Account>();
	private AccountAdapter mAdapter;
	private Context mContext;
	private String accountName;// 获取当前用户的账号名

	private Account[] accounts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_account);
		mContext = this;
		setTitle("账号切换");

		accounts = mDataSource.getAccounts();
		accountName = getAccountName();

		// Marks the account whose name matches the current one. The adapter uses that flag to draw
		// the check and to leave taps on that row without a listener.
		for (int i = 0; i < accounts.length; i++) {
			if (accountName.equals(accounts[i].getAccountName())) {
				accounts[i].setSelected(true);
			}
			listAccounts.add(accounts[i]);
		}

		initView();

	}

	public static void launchActivity(Context cxt) {
		Intent intent = new Intent(cxt, ChangeAccountActivity.class);
		cxt.startActivity(intent);
	}

	private void initView() {
		mAccountList = (ListView) findViewById(R.id.change_account_listView1);
		mAdapter = new AccountAdapter(mContext, listAccounts);
		mAccountList.setAdapter(mAdapter);

	}

	@Override
	public void onUpdate(int what, BaseData data, boolean successed) {
		super.onUpdate(what, data, successed);

		switch (what) {
		// 切换账号成功
		case 1:
			if (successed) {
				// 重新登录成功后的操作

				LoginResult result = (LoginResult) data;
				// the chosen account becomes the default, with its new token, for the restarted app
				mDataSource.clearDefaultAccount();
				// The name comes from the last tapped row. A second tap before the reply arrives
				// would replace it, and the later account would become the default.
				mDataSource.setDefaultAccount(mAdapter.mTappedAccountName, true);
				mDataSource.updateAccountAColumn(mAdapter.mTappedAccountName, "xxt_access_token", result.getAccessToken());
				getAccountManager().sync(true);

				// 结束所有Activity并启动闪屏页
				ActivityList.finshAllActivity();
				// All activities are finished before the splash screen starts, so the app starts
				// again under the new default account.
				Intent intent = new Intent(mContext, SplashActivity.class);
				startActivity(intent);
				finish();
				UIUtilities.showToast(mContext, "账号切换成功");

			} else {
				// Puts the check mark back on the account that was current when the screen opened.
				for (Account account : listAccounts) {
					account.setSelected(accountName.equals(account.getAccountName()));
				}
				mAdapter.notifyDataSetChanged();
				onRequestFail(data);
			}
			break;
		}
	}

	class AccountAdapter extends ArrayAdapter<Account> {
		private String mTappedAccountName;
		private List<Account> accounts;

		public AccountAdapter(Context context, List<Account> accounts) {
			super(context, android.R.layout.simple_list_item_1, accounts);
			this.accounts = accounts;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(mContext,
						R.layout.list_item_change_account, null);
			}

			final Account item = accounts.get(position);

			CheckBox ck = (CheckBox) convertView
					.findViewById(R.id.item_change_account_cb);
			// 账号名
			TextView accountNameTv = (TextView) convertView
					.findViewById(R.id.item_change_account_name_tv);

			accountNameTv.setText(item.getAccountName());

			ck.setChecked(item.isSelected());

			// The selected row gets no click listener, so tapping it sends no login. Setting null
			// also clears a listener left on a recycled view.
			if (item.isSelected()) {

				ck.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.icon_change_account_checked));
				convertView.setOnClickListener(null);

			} else {

				ck.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.icon_nothing_));

				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The tapped name is kept on the adapter because onUpdate receives only a
						// LoginResult and needs this name to pick the account to make default.
						mTappedAccountName = accounts.get(position).getAccountName();

						String password = accounts.get(position).getAccountPassword();

						getTaskManager().login(mTappedAccountName, password, 0L,
								Utilities.model(), Utilities.sdk(),
								Utilities.getIMEI(mContext),
								Utilities.formatNow(null));

						// The loop clears every flag, including this item's, so the check below
						// always takes the else branch and exactly one row shows as checked while
						// the login is pending.
						for (int i = 0; i < accounts.size(); i++) {
							accounts.get(i).setSelected(false);
						}
						if (item.isSelected()) {
							item.setSelected(false);
						} else {
							item.setSelected(true);
						}

						notifyDataSetChanged();
					}

				});

			}

			return convertView;
		}
	}

}
