/*
 * Shows whether the APN managed by ApnUtility is the current one, and lets the user switch to it
 * automatically or open the system APN settings. setAPNState reads ApnUtility and rewrites the
 * labels; it runs on create, after each automatic toggle, when the refresh button is tapped, and
 * one second after each onResume through a handler message that onStop removes. setapn looks up a
 * carrier entry matching a fixed apn pattern, adds one through ApnUtility if none exists, then
 * either makes it the default or opens settings. The automatic section is hidden on SDK 14 and
 * above.
 */
package com.ralsarex.mobile72.gsnew.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.activity.base.SchoolActivity;
import com.ralsarex.mobile72.gsnew.utils.ApnUtility;

public class SetAPNActivity extends SchoolActivity {

	private TextView apn_state_tv;
	private TextView apn_auto_state;
	private TextView apn_auto_set;
	private SharedPreferences mSp;
	private TextView apn_manual_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setapn);
		apn_state_tv = (TextView) findViewById(R.id.apn_state_tv);
		apn_auto_state = (TextView) findViewById(R.id.apn_auto_state);
		apn_manual_tv = (TextView) findViewById(R.id.apn_manual_tv);
		apn_auto_set = (TextView) findViewById(R.id.apn_auto_set);
		setTitle(R.string.apn_setting);
		setRightButton(R.string.refresh, mSetClickListener);
		// The automatic section is hidden whenever needsetapn() is false, that is on SDK 14 and
		// above.
		if (!needsetapn()) {
			findViewById(R.id.set_apn_auto_ll).setVisibility(View.GONE);
		}
		findViewById(R.id.set_apn_auto)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// This acts as a toggle: it stops the APN if it is current and sets it up
						// otherwise, then refreshes the labels right away.
						if (ApnUtility.getinstance(getApplicationContext())
								.IsCurrentYidongApn()) {
							ApnUtility.getinstance(getApplicationContext())
									.StopYidongApn();
						} else {
							setapn(true);
						}
						setAPNState();
					}
				});
		findViewById(R.id.set_apn_manual)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Manual mode still adds the entry when it is missing before opening the
						// system APN screen.
						setapn(false);
					}
				});
		setAPNState();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clearing any pending message first leaves at most one queued refresh, so the state is
		// re-read one second after each resume, for example after coming back from system
		// settings.
		handler.removeMessages(MSG_SETAPNSTATE);
		handler.sendEmptyMessageDelayed(MSG_SETAPNSTATE, 1000);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Drops the pending refresh so labels are not updated after the screen stops.
		handler.removeMessages(MSG_SETAPNSTATE);
	}

	private View.OnClickListener mSetClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			setAPNState();

		}
	};
	private int MSG_SETAPNSTATE = 1;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_SETAPNSTATE) {
				setAPNState();
			}
		}
	};

	private void setAPNState() {

		// Two separate checks: whether the APN is current sets the state text, colour and toggle
		// label, and whether it exists chooses between the "select" and "add" hints.
		if (ApnUtility.getinstance(getApplicationContext())
				.IsCurrentYidongApn()) {
			apn_state_tv.setTextColor(Color.rgb(255, 0, 0));
			apn_state_tv.setText(R.string.apn_used);
			apn_auto_state.setText(R.string.apn_autocacel_state);
			apn_auto_set.setText(R.string.apn_autocacel);

		} else {
			apn_state_tv.setTextColor(Color.rgb(128, 128, 105));
			apn_state_tv.setText(R.string.apn_unused);
			apn_auto_state.setText(R.string.apn_autoset_state);
			apn_auto_set.setText(R.string.apn_autoset);
		}

		if (ApnUtility.getinstance(getApplicationContext())
				.ISYiDongExisted()) {
			apn_manual_tv.setText(R.string.apn_manual_select);
		} else {
			apn_manual_tv.setText(R.string.apn_manual_add);
		}
	}

	private void setapn(boolean auto) {

		Uri uri = Uri.parse("content://telephony/carriers");

		ContentResolver resolver = getContentResolver();

		// Queries the telephony carriers provider for rows whose apn contains the pattern, and
		// uses only the first match.
		Cursor c = resolver.query(uri, new String[] { "_id", "name", "apn" },
				"apn like '%hljxxt.hl%'", null, null);

		int id;
		if (c != null && c.moveToNext()) {
			id = c.getInt(c.getColumnIndex("_id"));
			String name = c.getString(c.getColumnIndex("name"));
			String apn = c.getString(c.getColumnIndex("apn"));
			Log.d("APN", id + name + apn);
		} else {
			// Used when the cursor is null or empty; the id returned here is checked against -1
			// below.
			id = ApnUtility.getinstance(getApplicationContext())
					.AddYidongApn();
		}
		if (c != null) {
			c.close();
		}
		if (auto) {
			// An id of -1 means no entry was found or added, so no default is set.
			if (id != -1) {
				ApnUtility.getinstance(getApplicationContext()).setDefaultApn(id);
			}
		} else {
			Intent intent = new Intent(Settings.ACTION_APN_SETTINGS);
			startActivity(intent);
		}
	}

	public static boolean needsetapn() {
		// Returns true only below SDK 14.
		if(Build.VERSION.SDK_INT>=14){
			return false;
		}
		return true;
	}

}
