/*
 * Shows each HotApp as a row with an icon, name, description and action button, and reports clicks
 * to the Handler given at construction instead of acting on them. The button label is chosen from
 * the app type. A button click sends message 1 with the row position and the label's string
 * resource id, and a row click sends message 2 with the position. The public list is filled from
 * outside, so the caller must call notifyDataSetChanged after changing it.
 */
package com.ralsarex.mobile72.gsnew.data.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.activity.utils.ViewHolder;
import com.ralsarex.mobile72.gsnew.data.HotApp;
import com.ralsarex.mobile72.gsnew.utils.ImageUtils;
import com.ralsarex.mobile72.gsnew.utils.Utilities;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class HotAppAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	public List<HotApp> list =new ArrayList<HotApp>();
	private Handler handler;
	public HotAppAdapter(Context context,Handler hd) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.handler = hd;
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
		// Every row has id 0; rows are identified to the Handler by position instead.
		return 0;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_hot_app, null);
		}
		
		ImageView img = ViewHolder.get(convertView, R.id.app_img);
		TextView name = ViewHolder.get(convertView, R.id.app_name);
		TextView content = ViewHolder.get(convertView, R.id.content);
		Button btnadd = ViewHolder.get(convertView, R.id.btn_add);

		final HotApp app = list.get(position);
		name.setText(app.getAppName());
		content.setText(app.getAppDesc());
		ImageLoader imageLoader = ImageLoader.getInstance();
		// Universal Image Loader loads the app's picture into the row's ImageView.
		imageLoader.displayImage(app.getAppPic(), img, ImageUtils.DISYPLAY_OPTION_AVATAR_TEACHER, new SimpleImageLoadingListener());
		final int btnStrResId;
		int apptype = 0;
		// A missing or non-numeric app type leaves apptype at 0, which reaches the default branch
		// and labels the button as open.
		try {
			apptype = Integer.valueOf(app.getAppType());
		} catch (Exception e) {
		}
		switch (apptype) {
		case 1:
		case 2:{
			String addflag = app.getAddFlag();
			// For types 1 and 2, an add flag of "1" means open and any other value means add.
			if("1".equals(addflag))
				btnStrResId = R.string.open;
			else 
				btnStrResId = R.string.add_app;
		}break;
		case 3:
		case 4:{
			String packageName = app.getAppPackage();
			// For types 3 and 4, the label depends on whether the package is installed on the
			// device; for example, type 3 with the package absent gives download.
			if (Utilities.checkApkExist(context, packageName)) {
				btnStrResId = R.string.open;
			} else {
				btnStrResId = R.string.download;
			}
		}break;
		default:
			btnStrResId = R.string.open;
			break;
		}
		
		btnadd.setText(btnStrResId);
		btnadd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(handler==null)
					Log.e("new app", "handler is null!!");
				else{
					Message msg = handler.obtainMessage();
					msg.what =1;
					msg.arg1 = position;
					// The label's resource id goes in arg2 so the Handler can tell open, add and
					// download apart without working them out again.
					msg.arg2 = btnStrResId;
					handler.sendMessage(msg);
				}
			}
		});
		
		// Both listeners are replaced on every bind, so a recycled row reports its current
		// position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("new","convertViewhot item onclick!!!");
				if(handler==null)
					Log.e("new app", "convertView handler is null!!");
				else{
					Message msg = handler.obtainMessage();
					msg.what =2;
					msg.arg1 = position;
					handler.sendMessage(msg);
				}
			}
		});
		
		return convertView;
	}

}
