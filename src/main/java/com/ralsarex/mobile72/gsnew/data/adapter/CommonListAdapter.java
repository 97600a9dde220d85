/*
 * Binds the shared base list row layout through a holder of a profile image and several text
 * fields, leaving bindView and the item type T to subclasses. It also keeps an optional listener
 * that subclasses can call with an item's data when its comment count is tapped.
 */
package com.ralsarex.mobile72.gsnew.data.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsarex.mobile72.gsnew.R;

public abstract class CommonListAdapter<T> extends AbstractStreamAdapter<T, CommonListAdapter.CommonViewHolder>{
	protected onCommentCountClickListener<T> mOnCommentCountClickListener;
	
	

	public CommonListAdapter(Activity ctx) {
		super(ctx);
	}
	
	public onCommentCountClickListener<T> getOnCommentCountClickListener() {
		return mOnCommentCountClickListener;
	}

	public void setOnCommentCountClickListener(
			onCommentCountClickListener<T> mOnCommentCountClickListener) {
		this.mOnCommentCountClickListener = mOnCommentCountClickListener;
	}

	@Override
	public int getItemLayoutId() {
		return R.layout.base_listview_item;
	}

	/**
	 * Runs once per newly inflated row from AbstractStreamAdapter.getView. The views it finds are
	 * cached in the holder stored in the row tag, so later binds skip findViewById.
	 */
	@Override
	public CommonListAdapter.CommonViewHolder createHolder(View convertView) {
		CommonViewHolder holder = new CommonViewHolder();
		holder.profileView = (ImageView)convertView.findViewById(R.id.profile_image);
		holder.prefixView = (TextView)convertView.findViewById(R.id.prefix_text);
		holder.titleView = (TextView)convertView.findViewById(R.id.title_text);
		holder.dateView = (TextView)convertView.findViewById(R.id.date_text);
		holder.contentView = (TextView)convertView.findViewById(R.id.content_text);
		holder.commentCountView = (TextView)convertView.findViewById(R.id.comment_count);
		holder.shareCountView = (TextView)convertView.findViewById(R.id.share_count);
		holder.replyIcon = (TextView)convertView.findViewById(R.id.reply_icon);
		return holder;
	}
	
	/**
	 * Static, so a holder keeps no reference to an adapter. Its fields are public so subclasses'
	 * bindView can fill them.
	 */
	public static class CommonViewHolder{
		public ImageView profileView;
		public TextView  prefixView,titleView,dateView,contentView,commentCountView,shareCountView,replyIcon;
	}
	
	public interface onCommentCountClickListener<T> {
		public void OnClick(T data);
	}
}
