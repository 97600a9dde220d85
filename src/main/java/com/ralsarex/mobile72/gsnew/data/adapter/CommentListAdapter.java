package com.ralsarex.mobile72.gsnew.data.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.data.Comment;
import com.ralsarex.mobile72.gsnew.utils.FaceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Comments of a photo or a discussion, in the server's order (newest first): the writer, the
 * time and the text with its faces.
 */
public class CommentListAdapter extends BaseAdapter {

	private List<Comment> mData = new ArrayList<Comment>();
	private Context mContext;
	private LayoutInflater mInflater;

	public CommentListAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * @param append true adds a further page after the rows, false replaces the rows
	 */
	public void add(List<Comment> data, boolean append) {
		if (!append) {
			mData.clear();
		}
		mData.addAll(data);
		notifyDataSetChanged();
	}

	public void clear() {
		mData.clear();
		notifyDataSetChanged();
	}

	/**
	 * The id of the last (oldest) comment, where the next page starts; 0 when empty.
	 */
	public long getMinId() {
		return mData.isEmpty() ? 0 : mData.get(mData.size() - 1).getId();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Comment getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.widget_comment_item, parent, false);
		}
		Comment comment = getItem(position);
		((TextView) convertView.findViewById(R.id.widget_comment_name)).setText(comment.getUserName());
		((TextView) convertView.findViewById(R.id.widget_comment_time)).setText(comment.getTime());
		((TextView) convertView.findViewById(R.id.widget_comment_content)).setText(
				FaceUtils.replaceFace(mContext, comment.getContent()));
		return convertView;
	}
}
