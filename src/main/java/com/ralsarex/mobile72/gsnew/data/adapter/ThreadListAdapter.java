package com.ralsarex.mobile72.gsnew.data.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.SchoolApp;
import com.ralsarex.mobile72.gsnew.activity.HelpActivity;
import com.ralsarex.mobile72.gsnew.activity.NewChatActivity;
import com.ralsarex.mobile72.gsnew.activity.NoticeListActivity;
import com.ralsarex.mobile72.gsnew.data.Account;
import com.ralsarex.mobile72.gsnew.data.clazzwork.ClazzWorkContact;
import com.ralsarex.mobile72.gsnew.data.clazzwork.ClazzWorkContactGroup;
import com.ralsarex.mobile72.gsnew.data.model.ThreadItem;
import com.ralsarex.mobile72.gsnew.im.provider.Ws;
import com.ralsarex.mobile72.gsnew.utils.FaceUtils;
import com.ralsarex.mobile72.gsnew.utils.ImageUtils;
import com.ralsarex.mobile72.gsnew.utils.Utilities;
import com.ralsarex.mobile72.gsnew.widget.CustomDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Conversation list. Each row's ViewHolder is also that row's click and long-click listener, so
 * the bound item and target intent move with the recycled view.
 */
public class ThreadListAdapter extends ArrayAdapter<ThreadItem> {
	private static final String TAG = ThreadListAdapter.class.getSimpleName();
	private Context context;
	private CustomDialog dialog;

	public ThreadListAdapter(Context context, ArrayList<ThreadItem> threadList) {
		super(context, 0, threadList);
		this.context = context;
		dialog = new CustomDialog(context);
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		ThreadItem threadEntry = getItem(position);

		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.thread_list_item, parent, false);
		}

		// The holder is built once per inflated view. setData rebinds it on every call.
		ViewHolder vh = (ViewHolder) convertView.getTag();
		if (vh == null) {
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		}
		vh.setData(threadEntry);
		return convertView;
	}

	class ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        ThreadItem threadItem;
        Intent intent;
		ImageView avatarIcon;
		TextView unreadTextView;
		TextView buddyNameTextView;
		TextView contentTextView;
		TextView dateText;
		
		public ViewHolder(View view){
			if (view != null) {
				avatarIcon = (ImageView) view.findViewById(R.id.avatar);
				unreadTextView = (TextView) view.findViewById(R.id.unread_count);
				dateText = (TextView) view.findViewById(R.id.date);
				buddyNameTextView = (TextView) view.findViewById(R.id.buddy_name);
				contentTextView = (TextView) view.findViewById(R.id.thread_text);
				view.setOnClickListener(this);
				view.setOnLongClickListener(this);
			}			
		}
		
		/**
		 * Rows are recycled across thread types, so each branch sets the visibility, centring
		 * rule, avatar and intent it relies on.
		 */
		public void setData(ThreadItem threadItem) {
            this.threadItem = threadItem;
			// thread type: 0 chat, 1 notification, 2 help center
			switch (threadItem.getThreadType()) {
				case ThreadItem.MESSAGE:
					// Chat rows show content and date again and clear the CENTER_VERTICAL rule
					// that notification and help rows set on the name.
					contentTextView.setVisibility(View.VISIBLE);
					dateText.setVisibility(View.VISIBLE);
					((RelativeLayout.LayoutParams) buddyNameTextView.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL, 0);

					String frontString = "";
					// Chat type 0 is a one-to-one chat. Any other value is shown as a group, and
					// the contact's name is used as the preview prefix.
					if (threadItem.getChattype() == 0) {
						intent = NewChatActivity.getIntent(context, threadItem.getBuddyId());
						ClazzWorkContact contact = threadItem.getContact();
						if (contact != null) {
							buddyNameTextView.setText(contact.getname());
                            if(contact.userType == 1){//老师
								contentTextView.setTextColor(context.getResources().getColor(R.color.chat_content_teacher));
							}else if(contact.userType == 2){//家长
								contentTextView.setTextColor(context.getResources().getColor(R.color.chat_content_parent));
							}
			
							String avaterUrl = "http://203.0.113.10:8085/classSpace/upload/header/big/"+contact.id+".jpg" ;

							ImageUtils.displayAvatar(avaterUrl, avatarIcon,contact.type);
						} else {
							buddyNameTextView.setText("未知用户");
							// Cancel any display running on this view before setting the local
							// placeholder image.
							ImageUtils.cancelDisplay(avatarIcon);
							avatarIcon.setImageResource(R.drawable.avatar_0);
						}
					} else {
						ClazzWorkContact contact = threadItem.getContact();
						if (contact != null) {
							frontString = contact.name;
						} else {
							frontString = "";
						}
						threadItem.getMsgType();
						ClazzWorkContactGroup group = threadItem.getGroup();
						if (group != null) {
							intent = NewChatActivity.getIntent(context, 
									group.group_id, group.group_name , group.role);
							Log.d("ThreadListAdapter>>groupContact", 
									"group_id:" + group.group_id 
									+ ";group_name:" + group.group_name 
									+ ";group_role:" + group.role );
							// The displayed count is group_members_count plus one. For example, 4
							// gives "（5人）".
							buddyNameTextView.setText(group != null ? group.group_name 
									+ "（" + (group.group_members_count + 1) 
									+ "人）" : "");
							if(group.type == 1){
								ImageUtils.cancelDisplay(avatarIcon);
								avatarIcon.setImageResource(R.drawable.group_avatar_self);
							}else{
								ImageUtils.cancelDisplay(avatarIcon);
								avatarIcon.setImageResource(R.drawable.group_avatar);
							}
						} else {
							ImageUtils.cancelDisplay(avatarIcon);
							avatarIcon.setImageResource(R.drawable.group_avatar);
						}
					}

					// The colon is added only when there is a name. A row with no contact shows
					// the bare message.
					if (!TextUtils.isEmpty(frontString)) {
						frontString += ":";
					}
					
					// message type: 1 text, 2 voice, 3 picture, 4 and 5 push
					switch(threadItem.getMsgType()) {
						case 1:
							contentTextView.setText(frontString + FaceUtils.replaceFace(context, 
									threadItem.getMsgBody()));
							break;
						case 2:
							contentTextView.setText(frontString + context.getResources().getString(R.string.audio));
							break;
						case 3:
							contentTextView.setText(frontString + context.getResources().getString(R.string.pic));
							break;
						// Push types 4 and 5 show the body without the sender prefix.
						case 4:
							contentTextView.setText(FaceUtils.replaceFace(context, 
									threadItem.getMsgBody()));
							break;
						case 5:	
							contentTextView.setText(FaceUtils.replaceFace(context, 
									threadItem.getMsgBody()));
						default:
					}
					new SimpleDateFormat("MM-dd HH:mm:ss");
					Date dt = new Date(threadItem.getDateTime());
					dateText.setText(Utilities.getRelativeDate(context, dt));

					// The badge is hidden at 0 or below. It shows the number for 1–9 and "..." for
					// 10 or more.
					int unreadcount = threadItem.getUnreadcount();
					if (unreadcount <= 0) {
						unreadTextView.setVisibility(View.GONE);
					} else if (unreadcount > 9) {
                        unreadTextView.setVisibility(View.VISIBLE);
						unreadTextView.setText("...");
					} else {						
						unreadTextView.setVisibility(View.VISIBLE);
						unreadTextView.setText(String.valueOf(unreadcount));
					}
					break;
				case ThreadItem.NOTIFICATION:
					intent = new Intent(context, NoticeListActivity.class);
					ImageUtils.cancelDisplay(avatarIcon);
					avatarIcon.setImageResource(R.drawable.thread_notification);
					unreadTextView.setVisibility(View.GONE);
					contentTextView.setVisibility(View.GONE);
					dateText.setVisibility(View.GONE);
					buddyNameTextView.setText("通告");
					((RelativeLayout.LayoutParams) buddyNameTextView.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
					break;
				case ThreadItem.HELPCENTER:
					intent = new Intent(context, HelpActivity.class);
					ImageUtils.cancelDisplay(avatarIcon);
					avatarIcon.setImageResource(R.drawable.thread_helpcenter);
					unreadTextView.setVisibility(View.GONE);
					contentTextView.setVisibility(View.GONE);
					dateText.setVisibility(View.GONE);
					buddyNameTextView.setText("帮助中心");
					((RelativeLayout.LayoutParams) buddyNameTextView.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
					break;
				default:
					break;
			}
		}

		@Override
		public void onClick(View v) {
			// Nothing starts while intent is null.
			if(null != intent)
			context.startActivity(intent);
		}

		@Override
		public boolean onLongClick(View v) {
			// Only chat threads can be deleted. Returning false leaves the long press unconsumed.
			if (threadItem.getThreadType() == ThreadItem.MESSAGE) {
                final Account account = SchoolApp.getInstance().getAccountManager().getAccount();
                // Needs a logged-in account. It skips the dialog if one is already showing, so
                // repeated long presses do not stack dialogs.
                if ((account != null) && !dialog.getDialog().isShowing()) {
					dialog.setTitle("删除").setMessage("确定删除该聊天以及所有聊天记录?").setCancelable(false)
							.setCanceledOnTouchOutside(false)
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Messages are deleted by account, buddy and chat type. Thread
									// rows are then deleted by account and buddy for msg_type 1, 2
									// and 3 only, so rows of push types 4 and 5 stay.
									context.getContentResolver().delete(Ws.MessageTable.CONTENT_URI, 
											"account_name=? AND buddy_id=? AND chat_type=?", new String[]{account.getAccountName(), String.valueOf(threadItem.getBuddyId()), String.valueOf(threadItem.getChattype())});
									context.getContentResolver().delete(Ws.ThreadTable.CONTENT_URI, 
											"account_name=? AND buddy_id=? AND msg_type in (1,3,2)", new String[]{account.getAccountName(), String.valueOf(threadItem.getBuddyId())});
									dialog.dismiss();
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).show();
					return true;
                }else{
                    return false;
                }
			}

			return false;
		}		
	}

}
