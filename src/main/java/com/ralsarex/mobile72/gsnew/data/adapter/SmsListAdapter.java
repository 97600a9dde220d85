package com.ralsarex.mobile72.gsnew.data.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.SchoolApp;
import com.ralsarex.mobile72.gsnew.data.LocalSmsMeta;
import com.ralsarex.mobile72.gsnew.data.Sms;
import com.ralsarex.mobile72.gsnew.datasource.DataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the SMS list. Its rows live only in mData, and every method that changes mData,
 * except direct use of getData(), calls notifyDataSetChanged.
 */
public class SmsListAdapter extends BaseAdapter {

	private List<LocalSmsMeta> mData = new ArrayList<LocalSmsMeta>();

	private Context mContext;

	private LayoutInflater mLayoutInflater;

    final DataSource dataSource = SchoolApp.getInstance().getDataSource();

	public SmsListAdapter(Context context) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	/**
	 * If append is false, the list is replaced. If true, the new entries go after the existing
	 * ones, so getLastSmsId returns the last entry of the newest page.
	 */
	public void add(List<LocalSmsMeta> data, boolean append) {
		if (!append)
			mData.clear();
		mData.addAll(data);
		notifyDataSetChanged();
	}
	
	public void add(List<LocalSmsMeta> data) {
		mData.clear();
		mData.addAll(data);
		notifyDataSetChanged();
	}

	/**
	 * Converts search results to LocalSmsMeta and replaces the whole list. A null list empties it
	 * instead of keeping the old rows.
	 */
	public void addSearchData(List<Sms> data){
		if(data != null){
			List<LocalSmsMeta> converted = new ArrayList<LocalSmsMeta>();
			for (int i = 0; i < data.size(); i++) {
				Sms sms = data.get(i);
				LocalSmsMeta localSms = new LocalSmsMeta();
				localSms.setId(sms.getId());
				localSms.setContent(sms.getContent());
				localSms.setReceiver(sms.getReceiver());
				localSms.setSender(sms.getSender());
				localSms.setSenderId(sms.getSenderId());
				localSms.setStudentId(sms.getSenderId());
				localSms.setTimestamp(sms.getTimestamp());
				localSms.setType(sms.getType());
				converted.add(localSms);
			}
			mData.clear();
			mData.addAll(converted);
			notifyDataSetChanged();
		}else{
			mData.clear();
			notifyDataSetChanged();
		}
	}

	public void clear() {
		mData.clear();
		notifyDataSetChanged();
	}

	/**
	 * Id of the last entry, or 0 when the list is empty.
	 */
	public long getLastSmsId() {
		int size = mData.size();
		return size>0? mData.get(size - 1).getId():0;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public LocalSmsMeta getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.sms_list_item, parent, false);
			holder = new ViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.item_name);
			holder.dateView = (TextView) convertView.findViewById(R.id.item_date);
			holder.contentView = (TextView) convertView.findViewById(R.id.item_content);
			holder.unread_iv = (ImageView) convertView.findViewById(R.id.unread_iv);
			holder.nameColors = holder.nameView.getTextColors();
			holder.contentColors = holder.contentView.getTextColors();
			holder.nameBold = holder.nameView.getPaint().isFakeBoldText();
			holder.contentBold = holder.contentView.getPaint().isFakeBoldText();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		LocalSmsMeta sms = getItem(position);
		String receiverName = sms.getReceiver();
		String senderName = sms.getSender();
		// A row counts as sent unless the receiver is empty and the sender is not.
		boolean isSend = true;
		if (!TextUtils.isEmpty(receiverName)) {
			holder.nameView.setText("发往:" + receiverName);
		} else if (!TextUtils.isEmpty(senderName)) {
			holder.nameView.setText("来自:" + senderName);
			isSend = false;
		}
		holder.dateView.setText(sms.getTimestamp());
		holder.contentView.setText(sms.getContent());

		// 是否已读
		holder.unread_iv.setVisibility(View.GONE);
		// Sent rows are drawn grey and not bold. So are received rows whose
		// "<accountName>_<smsId>" key returns true. For example, account "a" and id 7 give the key
		// "a_7".
		if (isSend || dataSource.isSMSNoticeStored(SchoolApp.getInstance().getAccountManager().getAccount().getAccountName()+"_"+sms.getId())){
			holder.contentView.setTextColor(Color.parseColor("#666666"));
			holder.nameView.setTextColor(Color.parseColor("#666666"));
			holder.contentView.getPaint().setFakeBoldText(false);
			holder.nameView.getPaint().setFakeBoldText(false);
		} else {
			holder.contentView.setTextColor(holder.contentColors);
			holder.nameView.setTextColor(holder.nameColors);
			holder.contentView.getPaint().setFakeBoldText(holder.contentBold);
			holder.nameView.getPaint().setFakeBoldText(holder.nameBold);
		}

		return convertView;
	}

	static class ViewHolder {
		public TextView nameView;
		public TextView dateView;
		public TextView contentView;
		public ImageView unread_iv;
		public ColorStateList nameColors;
		public ColorStateList contentColors;
		public boolean nameBold;
		public boolean contentBold;
	}

    /**
     * Returns the live list, not a copy. Changes made through it do not notify the view.
     */
    public List<LocalSmsMeta> getData(){
        return mData;
    }
}
