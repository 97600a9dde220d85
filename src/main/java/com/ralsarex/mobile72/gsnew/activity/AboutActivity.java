/*
 * Shows an about screen as a four-row list: the first two rows display the two strings passed as
 * intent extras, and the last two are actions. Tapping row 2 sends a version-check request through
 * the task manager; the answer comes back later through onUpdate, which shows a forced or optional
 * update dialog or a "newest version" toast. Tapping row 3 opens FeedbackActivity. launchActivity
 * fills the extras from the app name resource and the installed package's versionName.
 */
package com.ralsarex.mobile72.gsnew.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.SchoolApp;
import com.ralsarex.mobile72.gsnew.activity.base.SchoolActivity;
import com.ralsarex.mobile72.gsnew.data.BaseData;
import com.ralsarex.mobile72.gsnew.data.VersionInfo;
import com.ralsarex.mobile72.gsnew.utils.UIUtilities;
import com.ralsarex.mobile72.gsnew.utils.Utilities;
import com.ralsarex.mobile72.gsnew.widget.CustomDialog;

import java.util.ArrayList;
import java.util.List;

public class AboutActivity extends SchoolActivity {

	/**
	 * Extra keys written by getAboutIntent and read back in init to fill rows 0 and 1.
	 */
	private static final String APP_VERNAME = "version_name";
	private static final String APP_VERCODE = "version_code";
	
	private ListView mList;
	
	/**
	 * The two strings are shown as the contents of rows 0 and 1 in that order; either may be null,
	 * which leaves that row's content blank.
	 */
	public static Intent getAboutIntent(Context context, String vername, String vercode) {
		Intent intent = new Intent(context, AboutActivity.class);
		intent.putExtra(APP_VERNAME, vername);
		intent.putExtra(APP_VERCODE, vercode);
		return intent;
	}

	/**
	 * The app name goes into the first row, and "V " plus versionName into the second, so a
	 * versionName of "1.2" is shown as "V 1.2". If the package lookup fails, vercode stays "" and
	 * the second row is empty.
	 */
	public static void launchActivity(Context context) {
		String vercode = "";
		try {
			vercode = "V " + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (android.content.pm.PackageManager.NameNotFoundException e) {
		}
		context.startActivity(getAboutIntent(context, context.getString(R.string.app_name), vercode));
	}
	
	/**
	 * Only message type 54 is handled here; every other type is ignored. On success, queryResult
	 * is treated as a VersionInfo.
	 */
	@Override
	public void onUpdate(int msgType, BaseData queryResult, boolean succeed) {
		// 54: version check result
		if (msgType == 54) {
			if (succeed) {
				onCheckUpdateSuccessed(queryResult);
			} else {
				onRequestFail(queryResult);
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setContentView(R.layout.about);
		setTitle(R.string.about);
		setLeftButton(R.string.back, mBackClickListener);
		init();
	}

	/**
	 * The toast appears at once, but the request runs in the background, and its result arrives
	 * later in onUpdate rather than being returned here.
	 */
	private void checkUpdate() {
		UIUtilities.showToast(AboutActivity.this, R.string.verisonupdate_now);
		mTaskManager.checkVersionInfo(Utilities.getClientInfo(this));
	}
	
	/**
	 * Returns 0 once an activity was started for the URL. Returns -1 if parsing or starting
	 * throws, for example when no installed app can view the URL, and then shows an error toast.
	 */
	private int update(String url) {
		int flag = -1;
		try {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			flag = 0;
		} catch (Exception e) {
			UIUtilities.showToast(AboutActivity.this,
					R.string.verisonupdate_urlerror);
		}
		return flag;
	}

	/**
	 * There are three outcomes. With no update available, only a toast is shown. With a forced
	 * update, the dialog cannot be cancelled, so the user must either open the download URL or
	 * stop the app through SchoolApp.stopself. With an optional update, the dialog has a plain
	 * cancel button.
	 */
	private void onCheckUpdateSuccessed(BaseData queryResult) {
		final VersionInfo info = (VersionInfo) queryResult;
		if (info.isUpdate()) {
			if (info.isForce()) {
				new CustomDialog(AboutActivity.this)
						.setTitle(R.string.verisonupdate)
						.setCancelable(false)
						.setMessage(getResources().getString(R.string.verisonupdate_force) + "\n\t" + info.getDescription())
						.setPositiveButton(R.string.verisonupdate_ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										update(info.getUrl());
									}
								})
						.setNegativeButton(R.string.verisonupdate_exit,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										SchoolApp.getInstance().stopself(
												AboutActivity.this);
									}
								}).show();
			} else {
				new CustomDialog(AboutActivity.this)
						.setTitle(R.string.verisonupdate)
						.setMessage(
								getResources().getString(
										R.string.verisonupdate_wanted)+ "\n\t" + info.getDescription())
						.setPositiveButton(R.string.verisonupdate_ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										update(info.getUrl());
									}
								})
						.setNegativeButton(R.string.cancel, null).show();
			}
		} else {
			UIUtilities.showToast(AboutActivity.this,
					R.string.verisonupdate_versionisnewset);
		}
	}

	private void submitFeedback() {
		startActivity(new Intent(this, FeedbackActivity.class));
	}
	
	private View.OnClickListener mBackClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	private void init() {
		mList = (ListView) findViewById(R.id.about_list);
		// Swaps which of the two left title buttons is visible.
		findViewById(R.id.title_btn_left_button).setVisibility(View.GONE);
		findViewById(R.id.title_btn_left).setVisibility(View.VISIBLE);
		
		// The array must hold at least four entries; with fewer, indexing abouts[2] or abouts[3]
		// throws ArrayIndexOutOfBoundsException.
		String[] abouts = getResources().getStringArray(R.array.about);		
		
		About vername = new About(abouts[0], getIntent().getStringExtra(APP_VERNAME));
		About verCode = new About(abouts[1], getIntent().getStringExtra(APP_VERCODE));
		
		List<About> data = new ArrayList<About>();
		data.add(vername);
		data.add(verCode);
		// Action rows carry empty content, and their positions 2 and 3 must match the cases in the
		// click switch below.
		data.add(new About(abouts[2], ""));
		data.add(new About(abouts[3], ""));
		mList.setAdapter(new AboutAdapter(data));
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions 0 and 1 are display-only and fall through to default.
				switch (position) {
					case 2: checkUpdate(); break;
					case 3: submitFeedback(); break;
					default:
						break;
				}
			}
		});
	}
	
	class About {
		String title;
		String content;
		public About(String title, String content) {
			this.title = title;
			this.content = content;
		}
	}
	
	private class AboutAdapter extends BaseAdapter {

		private List<About> abouts;
		
		public AboutAdapter(List<About> list) {
			this.abouts = list;
		}
		
		@Override
		public int getCount() {
			// A null list yields zero rows, so getView is never asked to fill one.
			return abouts == null ? 0 : abouts.size();
		}

		@Override
		public Object getItem(int position) {
			return abouts == null ? null : abouts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHold viewHold = null;
			// New row views are inflated once and their TextViews cached in the tag; recycled
			// views reuse that holder instead of calling findViewById again.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.about_item, parent, false);
				viewHold = new ViewHold();
				viewHold.titleView = (TextView) convertView.findViewById(R.id.title);
				viewHold.contentView = (TextView) convertView.findViewById(R.id.content);
				convertView.setTag(viewHold);
			} else {
				viewHold = (ViewHold) convertView.getTag();
			}
			if (abouts != null && !abouts.isEmpty()) {
				viewHold.titleView.setText(abouts.get(position).title);
				viewHold.contentView.setText(abouts.get(position).content);
			}
			return convertView;
		}

		class ViewHold {
			TextView titleView;
			TextView contentView;
		}
	}
}
