/*
 * Lists message recipients with their delivery state. A row whose type is DELIVRD shows a green
 * received text and no refresh icon. Any other row shows its status text in red, cut to the first
 * 10 characters, together with a refresh icon. Tapping that icon sends message 1 with the
 * recipient id to the Handler. The public list is filled from outside and needs
 * notifyDataSetChanged after changes.
 */
package com.ralsarex.mobile72.gsnew.data.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.activity.utils.ViewHolder;
import com.ralsarex.mobile72.gsnew.data.MsgStatus;

import java.util.ArrayList;
import java.util.List;

public class MsgStatusAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	public List<MsgStatus> list =new ArrayList<MsgStatus>();
	private Handler mHandler;
	
	public MsgStatusAdapter(Context context,Handler handler) {
		super();
		this.context = context;
		this.mHandler = handler;
	
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row has id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_msgstatus, null);
		}
		TextView name = ViewHolder.get(convertView, R.id.name);
		TextView status = ViewHolder.get(convertView, R.id.status);
		ImageView refresh = ViewHolder.get(convertView, R.id.refresh);
		name.setText(list.get(position).getRecvUserName());

		// Captured as final so the refresh listener sends the id of the row bound at this moment.
		final String receiveId = list.get(position).getRecvUserId();

		// getType, and for other rows getStatus, are called without null checks, so both must be
		// set on every item.
		if (list.get(position).getType().equals("DELIVRD")) {
			status.setText("状态： 正常接收");
			status.setTextColor(Color.argb(255, 127, 206, 100));
			refresh.setVisibility(View.GONE);
		} else {
			String str = list.get(position).getStatus();
			// Example: a 14-character status shows only its first 10 characters.
			if (str.length() > 10) {
				str = str.substring(0, 10);
			}
			status.setText("状态： " + str);
			status.setTextColor(Color.argb(255, 255, 13, 34));
			refresh.setVisibility(View.VISIBLE);
			// A row that is later rebound as DELIVRD hides the icon, so its old listener can no
			// longer be tapped.
			refresh.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// mHandler is used without a null check, so the adapter needs a non-null
					// Handler whenever a refresh icon can be tapped.
					Message msg = new Message();
					msg.obj = receiveId;msg.what =1;
					mHandler.sendMessage(msg);
				}
			});
		}
		return convertView;
	}

}
