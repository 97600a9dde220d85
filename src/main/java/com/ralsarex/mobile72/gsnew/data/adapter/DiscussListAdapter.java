/*
 * Shows a discussion feed in which each row has the poster's avatar, name, relative date, text
 * with face codes replaced, an optional image, the source, and forward and comment counts. An
 * optional block repeats the same fields for a forwarded discussion. getView builds and tags a
 * ViewHolder once per inflated row and rebinds every field on each call. Tapping either image
 * opens BigImageActivity for that image URL. add replaces the whole list, and getMinId gives the
 * last item's id for paging.
 */
package com.ralsarex.mobile72.gsnew.data.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.activity.BigImageActivity;
import com.ralsarex.mobile72.gsnew.data.Discuss;
import com.ralsarex.mobile72.gsnew.utils.AvatarUrlUtils;
import com.ralsarex.mobile72.gsnew.utils.DateUtils;
import com.ralsarex.mobile72.gsnew.utils.FaceUtils;
import com.ralsarex.mobile72.gsnew.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class DiscussListAdapter extends BaseAdapter {

	private List<Discuss> mData = new ArrayList<Discuss>();
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	
	public DiscussListAdapter(Context context) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
	}
	
	public void add(List<Discuss> data) {
		mData.clear();
		mData.addAll(data);
		notifyDataSetChanged();
	}
	
	public void clear() {
		mData.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * Reads the last position, so ids 30, 25, 12 give 12. An empty list returns 0, not the -1 that
	 * AlbumListAdapter uses.
	 */
	public long getMinId() {
		return mData.size() > 0 ? getItem(getCount() - 1).getId() : 0;
	}
	
	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Discuss getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflation and all child lookups happen only for a new row. A recycled row brings its
		// holder back through the tag, so the lookup cost is paid once per created row.
		if(convertView == null){
			convertView = mLayoutInflater.inflate(R.layout.discuss_list_item, parent, false);
			holder = new ViewHolder();
			holder.avatarView = (ImageView) convertView.findViewById(R.id.avatar_image);
			holder.nameView  = (TextView) convertView.findViewById(R.id.name_text);
			holder.dateView = (TextView) convertView.findViewById(R.id.date_text);
			holder.contentTextView = (TextView) convertView.findViewById(R.id.content_text);
			holder.contentImageView = (ImageView) convertView.findViewById(R.id.content_image);
			holder.sourceView = (TextView) convertView.findViewById(R.id.source_text);
			holder.forwardCountView = (TextView) convertView.findViewById(R.id.forward_count_text);
			holder.commentCountView = (TextView) convertView.findViewById(R.id.comment_count_text);
			// The forwarded fields are looked up inside forward_area, so their ids are resolved
			// within that block only.
			holder.forwardView = convertView.findViewById(R.id.forward_area);
			holder.forwardAvatarView = (ImageView) holder.forwardView.findViewById(R.id.forward_avatar_image);
			holder.forwardNameView  = (TextView) holder.forwardView.findViewById(R.id.forward_name_text);
			holder.forwardDateView = (TextView) holder.forwardView.findViewById(R.id.forward_date_text);
			holder.forwardContentTextView = (TextView) holder.forwardView.findViewById(R.id.forward_content_text);
			holder.forwardContentImageView = (ImageView) holder.forwardView.findViewById(R.id.forward_content_image);
			holder.forwardSourceView = (TextView) holder.forwardView.findViewById(R.id.forward_source_text);
			holder.forwardCommentCountView = (TextView) holder.forwardView.findViewById(R.id.forward_comment_count_text);
			holder.forwardForwardCountView = (TextView) holder.forwardView.findViewById(R.id.forward_forward_count_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Discuss item = getItem(position);
		ImageUtils.displayAvatar(AvatarUrlUtils.getSmallAvatarUrl(item.getAvatarUrl()), holder.avatarView);		
		holder.nameView.setText(item.getUserName());
		holder.dateView.setText(DateUtils.getRelativeDate(item.getCreatedAt()));
		holder.contentTextView.setText(FaceUtils.replaceFace(mContext,item.getContent()));
		// Declared final so the click listener created below can capture it.
		final String imageUrl = item.getImageUrl();
		// Both branches set visibility because the row may be recycled from an item that had, or
		// lacked, an image. Without the GONE branch a row with no image would still show the
		// previous item's picture.
		if(!TextUtils.isEmpty(imageUrl)){
			holder.contentImageView.setVisibility(View.VISIBLE);
			ImageUtils.displayWebImage(imageUrl, holder.contentImageView);
			// A new listener on each bind replaces the one from the row's previous item, so a tap
			// always opens the current URL.
			holder.contentImageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					viewBigImage(imageUrl);
				}
			});
		} else {
			holder.contentImageView.setVisibility(View.GONE);
		}
		holder.sourceView.setText(item.getSource());
		holder.forwardCountView.setText(mContext.getResources().getString(R.string.number_format, item.getForwardCount()));
		holder.commentCountView.setText(mContext.getResources().getString(R.string.number_format, item.getCommentCount()));
		Discuss forwardItem = item.getForwardedDiscuss();
		// An id of 0 counts as no forwarded discussion, so such an object hides the block just as
		// null does.
		if(forwardItem != null && forwardItem.getId() != 0){
			holder.forwardView.setVisibility(View.VISIBLE);
			ImageUtils.displayAvatar(AvatarUrlUtils.getSmallAvatarUrl(forwardItem.getAvatarUrl()), holder.forwardAvatarView);
			holder.forwardNameView.setText(forwardItem.getUserName());
			holder.forwardDateView.setText(DateUtils.getRelativeDate(forwardItem.getCreatedAt()));
			holder.forwardContentTextView.setText(FaceUtils.replaceFace(mContext,forwardItem.getContent()));
			final String forwardImageUrl = forwardItem.getImageUrl();
			// The same rule as for the main image applies here: visibility is set in both branches
			// so a recycled row never keeps a stale forwarded image.
			if(TextUtils.isEmpty(forwardImageUrl)){
				holder.forwardContentImageView.setVisibility(View.GONE);
			} else {
				holder.forwardContentImageView.setVisibility(View.VISIBLE);
				ImageUtils.displayWebImage(forwardImageUrl, holder.forwardContentImageView);
				holder.forwardContentImageView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						viewBigImage(forwardImageUrl);
					}
				});
			}
			holder.forwardSourceView.setText(forwardItem.getSource());
			holder.forwardForwardCountView.setText(mContext.getResources().getString(R.string.number_format, forwardItem.getForwardCount()));
			holder.forwardCommentCountView.setText(mContext.getResources().getString(R.string.number_format, forwardItem.getCommentCount()));
		} else {
			// Hiding the whole block also hides all its child views, so text left from a recycled
			// row is never shown.
			holder.forwardView.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHolder{
		ImageView avatarView;
		TextView nameView;
		TextView dateView;
		TextView contentTextView;
		ImageView contentImageView;
		TextView sourceView;
		TextView forwardCountView;
		TextView commentCountView;
		View forwardView;
		ImageView forwardAvatarView;
		TextView forwardNameView;
		TextView forwardDateView;
		TextView forwardContentTextView;
		ImageView forwardContentImageView;
		TextView forwardSourceView;
		TextView forwardCommentCountView;
		TextView forwardForwardCountView;
	}
	
	/**
	 * Reached only with non-empty URLs, because both click listeners are attached only after a
	 * TextUtils.isEmpty check. The activity is started from the adapter's own context.
	 */
	private void viewBigImage(String url) {
		mContext.startActivity(BigImageActivity.getViewIntent(mContext, Uri.parse(url)));
	}
}
