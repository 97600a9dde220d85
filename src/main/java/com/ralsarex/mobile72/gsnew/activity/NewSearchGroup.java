/*
 * Lets the user search for groups by text and act on each result row: apply to join, or agree to
 * or refuse an invitation. The right title button calls searchGroup, which sends a SelectGroupTask
 * and on success replaces the rows in ChatFriendsDataAdapter. That adapter works on mGroups
 * itself, so the field holds the rows the list shows. Each row's buttons depend on the group's
 * role value and call AddGroup or AnswerInvitation, and both rerun searchGroup on success so the
 * rows are reloaded. The other branches on type send single requests with fixed ids instead of
 * searching.
 */
package com.ralsarex.mobile72.gsnew.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.SchoolApp;
import com.ralsarex.mobile72.gsnew.activity.base.SchoolActivity;
import com.ralsarex.mobile72.gsnew.activity.base.SearchEditText;
import com.ralsarex.mobile72.gsnew.activity.utils.AlertUtil;
import com.ralsarex.mobile72.gsnew.data.Result;
import com.ralsarex.mobile72.gsnew.data.clazzwork.ClazzWorkContactGroup;
import com.ralsarex.mobile72.gsnew.data.clazzwork.CommonRet;
import com.ralsarex.mobile72.gsnew.data.clazzwork.ContactGroup;
import com.ralsarex.mobile72.gsnew.data.clazzwork.GroupMemberList;
import com.ralsarex.mobile72.gsnew.task.clazzwork.AddGroupTask;
import com.ralsarex.mobile72.gsnew.task.clazzwork.AuditGroupListTask;
import com.ralsarex.mobile72.gsnew.task.clazzwork.AuditGroupMemberTask;
import com.ralsarex.mobile72.gsnew.task.clazzwork.DissolveGroupTask;
import com.ralsarex.mobile72.gsnew.task.clazzwork.InviteGroupTask;
import com.ralsarex.mobile72.gsnew.task.clazzwork.InviteMemberListTask;
import com.ralsarex.mobile72.gsnew.task.clazzwork.QuiteGroupTask;
import com.ralsarex.mobile72.gsnew.task.clazzwork.SelectGroupTask;
import com.ralsarex.mobile72.gsnew.task.network.RequestUtils;
import com.ralsarex.mobile72.gsnew.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class NewSearchGroup extends SchoolActivity {

	protected SchoolApp mApp;
	protected TextView mEmpty;
	private PullToRefreshListView mListView;
	private TextView title_btn_right;
	private SearchEditText seachText;
	private ChatFriendsDataAdapter mAdapter;
	/**
	 * Backing list for the adapter; it is only cleared and refilled through setIMFriendsDatas,
	 * never reassigned.
	 */
	private List<ContactGroup> mGroups = new ArrayList<ContactGroup>();
	private String seachStr;
	private SelectGroupTask selectGroupTask;
	/**
	 * Chooses what the right title button does: 0 searches, and 1 to 7 pick the other request
	 * branches in the click handler.
	 */
	int type = 0;
	private AddGroupTask addGroupTask;
	private AuditGroupMemberTask auditGroupMemberTask;
	private InviteGroupTask inviteGroupTask;
	private AuditGroupListTask auditGroupListTask;
	private QuiteGroupTask quitGroupTask;
	private InviteMemberListTask inviteMemberListTask;
	private DissolveGroupTask dissolveGroupTask;
	
	
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApp = SchoolApp.getInstance();

		setContentView(R.layout.base_search_group_layout);
		title_btn_right = (TextView) findViewById(R.id.title_btn_right_text);
		title_btn_right.setText("搜索");
		title_btn_right.setVisibility(View.VISIBLE);
		seachText = (SearchEditText) findViewById(R.id.filter_search);
		mEmpty = (TextView) findViewById(android.R.id.empty);
		mListView = (PullToRefreshListView) findViewById(R.id.base_pull_list);
		// The adapter receives mGroups itself, not a copy, so later updates through
		// setIMFriendsDatas change this field too.
		mAdapter = new ChatFriendsDataAdapter(mGroups);
		// PullToRefreshListView wraps a list, and the adapter is set on the inner view returned by
		// getRefreshableView.
		mListView.getRefreshableView().setAdapter(mAdapter);

		setTitle("搜索群组");

		title_btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// type starts at 0, so the right button searches unless type is changed first.
				if (type == 0) {// 搜索群组
					searchGroup();
				} else if (type == 1) {// 解散群组
					// The dissolve, join, audit, quit and invite-list branches take fixed ids
					// rather than the search text or a selected row, and their toasts only report
					// whether the request succeeded.
					String id = "2000000014";
					dissolveGroupTask = new DissolveGroupTask(RequestUtils.creatDissolveGroupParams(id)) {
						
						@Override
						protected void onFailed(Exception e) {
							Toast.makeText(NewSearchGroup.this, "解散失败", Toast.LENGTH_SHORT).show();
						}
						
						@Override
						protected void onSucceed(Result result) {
							Toast.makeText(NewSearchGroup.this, "解散成功", Toast.LENGTH_SHORT).show();
						}
					};
					dissolveGroupTask.execute();
				} else if (type == 2) {
				} else if (type == 3) {// 申请加群
					String group_id = "2000000015";
					addGroupTask = new AddGroupTask(RequestUtils.creatAddGroupTask(group_id)) {

						@Override
						protected void onFailed(Exception e) {
							Toast.makeText(NewSearchGroup.this, "申请发送失败", Toast.LENGTH_SHORT).show();

						}

						@Override
						protected void onSucceed(Result result) {
							Toast.makeText(NewSearchGroup.this, "申请发送成功", Toast.LENGTH_SHORT).show();

						}
					};
					addGroupTask.execute();
				} else if (type == 4) {// 审核加群
					String group_id = "2000000015";
					String user_id = "1234";
					String s_t = "1";
					auditGroupMemberTask = new AuditGroupMemberTask(RequestUtils.creatAuditGroupMemberParms(group_id,
							user_id, s_t)) {

						@Override
						protected void onFailed(Exception e) {
							Toast.makeText(NewSearchGroup.this, "审核发送失败", Toast.LENGTH_SHORT).show();

						}

						@Override
						protected void onSucceed(Result result) {
							Toast.makeText(NewSearchGroup.this, "审核发送成功", Toast.LENGTH_SHORT).show();

						}
					};
					auditGroupMemberTask.execute();
				} else if (type == 5) {// 退群
					String group_id = "2000000015";
					String user_id = "";
					quitGroupTask = new QuiteGroupTask(RequestUtils.creatQuitGroupParams(group_id, user_id)) {

						@Override
						protected void onFailed(Exception e) {
							Toast.makeText(NewSearchGroup.this, "退群发送失败", Toast.LENGTH_SHORT).show();

						}

						@Override
						protected void onSucceed(Result result) {
							Toast.makeText(NewSearchGroup.this, "退群发送成功", Toast.LENGTH_SHORT).show();

						}
					};
					quitGroupTask.execute();
				} else if (type == 6) {// 被邀请的群列表
					Bundle bundle = new Bundle();
					// An empty Bundle is passed as the request parameters for the invited-groups
					// list.
					auditGroupListTask = new AuditGroupListTask(bundle) {

						@Override
						protected void onFailed(Exception e) {
							Toast.makeText(NewSearchGroup.this, "获取被邀请的群组列表发送失败", Toast.LENGTH_SHORT).show();

						}

						protected void onSucceed(CommonRet<List<ClazzWorkContactGroup>> result) {
						}
					};
					auditGroupListTask.execute();
				} else if (type == 7) {// 能够邀请的用户列表
					String group_id = "2000000015";
					inviteMemberListTask = new InviteMemberListTask(RequestUtils.createInviteMemberParams(group_id)) {

						@Override
						protected void onFailed(Exception e) {
							Toast.makeText(NewSearchGroup.this, "获取能够邀请的用户列表发送失败", Toast.LENGTH_SHORT).show();

						}

						@Override
						protected void onSucceed(GroupMemberList result) {
						}
					};
					inviteMemberListTask.execute();
				}
			}
		});

	}

	/**
	 * Applies to join the group with the given id; on success the search is rerun before the
	 * toast, so the rows are reloaded. If the search box has been emptied in the meantime,
	 * searchGroup only shows its prompt toast and the rows stay unchanged.
	 */
	private void AddGroup(String group_id) {
		addGroupTask = new AddGroupTask(RequestUtils.creatAddGroupTask(group_id)) {

			@Override
			protected void onFailed(Exception e) {
				Toast.makeText(NewSearchGroup.this, "申请发送失败", Toast.LENGTH_SHORT).show();

			}

			@Override
			protected void onSucceed(Result result) {
				searchGroup();
				Toast.makeText(NewSearchGroup.this, "申请发送成功", Toast.LENGTH_SHORT).show();
			}
		};
		addGroupTask.execute();
	}

	/**
	 * Answers an invitation to a group: "1" agrees, "2" refuses, sent as the user's own audit. On
	 * success the search is rerun, so the row shows the new state.
	 */
	private void AnswerInvitation(String group_id, String state) {
		auditGroupMemberTask = new AuditGroupMemberTask(RequestUtils.creatAuditGroupMemberParms(group_id,
				getAccount().getUserId() + "", state)) {

			@Override
			protected void onFailed(Exception e) {
				Toast.makeText(NewSearchGroup.this, "审核发送失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			protected void onSucceed(Result result) {
				searchGroup();
				Toast.makeText(NewSearchGroup.this, "审核发送成功", Toast.LENGTH_SHORT).show();
			}
		};
		auditGroupMemberTask.execute();
	}

	/**
	 * Reads the search box and trims it; e.g. "  " trims to "" and only shows a prompt toast, with
	 * no request sent. Any other text is sent as the search parameter.
	 */
	private void searchGroup() {
		seachStr = seachText.getText().toString().trim();
		if (seachStr.equals("")) {
			Toast.makeText(this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
		} else {
			selectGroupTask = new SelectGroupTask(RequestUtils.createSearchGroupParams(seachStr)) {

				@Override
				protected void onFailed(Exception e) {

					// The dialog is hidden before the toast, and the rows already shown are left
					// as they were.
					AlertUtil.hideeProcess();
					Toast.makeText(NewSearchGroup.this, "没有群", Toast.LENGTH_SHORT).show();
				}

				@Override
				protected void onSucceed(CommonRet<List<ContactGroup>> result) {
					// A null result leaves the previous results on screen. A non-empty list replaces
					// them and an empty list clears them.
					if (result != null) {
						if (result.list != null && result.list.size() != 0) {
							mAdapter.setIMFriendsDatas(result.list);
						} else {
							mAdapter.setIMFriendsDatas(new ArrayList<ContactGroup>());
							Toast.makeText(NewSearchGroup.this, "搜索不到任何数据", Toast.LENGTH_SHORT).show();
						}
					}
					AlertUtil.hideeProcess();
				}
			};
			selectGroupTask.execute();
			// The progress dialog opens right after the task is started, and both callbacks close
			// it with hideeProcess.
			AlertUtil.processThread(this, "请等待", "下载中");
		}

	}

	/**
	 * Binds each ContactGroup to a contact_address_item row, showing the group name and the
	 * buttons chosen by its role.
	 */
	class ChatFriendsDataAdapter extends BaseAdapter {

		private List<ContactGroup> groups;

		private HorizontalScrollView hSView_tmp = null;

		private ChatFriendsDataAdapter(List<ContactGroup> groups) {
			this.groups = groups;
		}

		public int getCount() {
			return groups.size();
		}

		public Object getItem(int position) {
			return groups.get(position);
		}

		public long getItemId(int position) {
			// Uses the group's numeric id as the row id.
			return groups.get(position).id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused, but a new ViewHolder is built and every child view looked
			// up again on each call, then stored as the row's tag.
			if (convertView == null) {
				convertView = NewSearchGroup.this.getLayoutInflater().inflate(R.layout.contact_address_item, parent, false);
			}
			ViewHolder holder = new ViewHolder();

			holder.tvContent = (TextView) convertView.findViewById(R.id.friend_name);

			final ContactGroup data = (ContactGroup) getItem(position);
			// A missing name is replaced in the model itself with the text "null", so the row
			// shows that text.
			if (data.name == null)
				data.name = "null";
			holder.tvContent.setText(data.name);
			holder.btOne = (Button) convertView.findViewById(R.id.onebt);
			holder.btTwo = (Button) convertView.findViewById(R.id.twobt);
			holder.btThree = (Button) convertView.findViewById(R.id.threebt);
			holder.ontBt = (LinearLayout) convertView.findViewById(R.id.ll_onebt);
			holder.twoBt = (LinearLayout) convertView.findViewById(R.id.ll_towbt);
			holder.data = data;
			convertView.setTag(holder);
			holder.data = data;
			// Role picks the buttons: 0 shows one enabled apply button, 1000 one disabled "added"
			// button, -1 the agree and refuse pair, and -2 one disabled waiting button.
			switch (data.role) {
			case 0: {// 未加入
				holder.ontBt.setVisibility(View.VISIBLE);
				holder.twoBt.setVisibility(View.GONE);
				holder.btOne.setText("申请加入");
				holder.btOne.setEnabled(true);
				holder.btOne.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The holder is created for this bind only, so the listener reads this
						// row's group id when clicked.
						AddGroup(holder.data.id + "");
					}
				});
			}
				break;
			// These empty cases fall through to 1000, so roles 2000 and 3000 show the same
			// disabled button.
			case 2000: {
			}
			case 3000: {
			}
			case 1000: {// 已添加
				holder.ontBt.setVisibility(View.VISIBLE);
				holder.twoBt.setVisibility(View.GONE);
				holder.btOne.setText("已添加");
				holder.btOne.setEnabled(false);
			}
				break;
			case -1: {// 等待同意
				holder.ontBt.setVisibility(View.GONE);
				holder.twoBt.setVisibility(View.VISIBLE);
				holder.btTwo.setText("同意邀请");
				holder.btTwo.setEnabled(true);
				holder.btThree.setText("拒绝邀请");
				holder.btThree.setEnabled(true);
				holder.btTwo.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						AnswerInvitation(holder.data.id + "", "1");
					}
				});
				holder.btThree.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						AnswerInvitation(holder.data.id + "", "2");
					}
				});
			}
				break;
			case -2: {
				holder.ontBt.setVisibility(View.VISIBLE);
				holder.twoBt.setVisibility(View.GONE);
				holder.btOne.setText("等待验证");
				holder.btOne.setEnabled(false);
			}
				break;

			// Any other role hides both button groups.
			default: {
				holder.ontBt.setVisibility(View.GONE);
				holder.twoBt.setVisibility(View.GONE);
			}
			}

			return convertView;
		}

		/**
		 * Clears the shared list and copies newGroups into it, then notifies the list to redraw;
		 * an empty newGroups leaves no rows.
		 */
		public void setIMFriendsDatas(List<ContactGroup> newGroups) {
			groups.clear();
			groups.addAll(newGroups);
			notifyDataSetChanged();
		}

	}

	class LabelHolder {
		TextView nameView;
		TextView numView;
	}

	class EntityHolder {
		ImageView avatarView;
		TextView nameView;
	}

	/**
	 * Views of one row plus the group bound to it; getView sets data so click listeners can read
	 * this row's group.
	 */
	class ViewHolder {
		public View content;
		public TextView tvContent;
		public View action;
		public HorizontalScrollView hSView;
		public Button btOne;
		public Button btTwo;
		public Button btThree;
		public LinearLayout ontBt;
		public LinearLayout twoBt;
		public ContactGroup data;
	}

}
