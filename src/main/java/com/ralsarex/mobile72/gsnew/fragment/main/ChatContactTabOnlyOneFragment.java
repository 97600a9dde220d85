/*
 * Shows the member names of one group in a plain list. newInstance stores the role and the buddy
 * id as arguments, and onCreateView finds the views. onActivityCreated attaches an adapter over
 * mNames and then starts the member request. The task's callbacks hide the progress view and, on
 * success, refill mNames and refresh the adapter.
 */
package com.ralsarex.mobile72.gsnew.fragment.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.data.clazzwork.ClazzWorkContact;
import com.ralsarex.mobile72.gsnew.data.clazzwork.GroupMemberList;
import com.ralsarex.mobile72.gsnew.fragment.SchoolFragment;
import com.ralsarex.mobile72.gsnew.task.clazzwork.GroupMemberListTask;
import com.ralsarex.mobile72.gsnew.task.network.RequestUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个群组的成员列表（只有一个标签页）。role 为自己在群里的角色，群主（1000）取到的成员含待审核的。
 */
public class ChatContactTabOnlyOneFragment extends SchoolFragment {

	private static final String ARG_ROLE = "role";
	private static final String ARG_BUDDY_ID = "buddyid";

	private ListView mListView;
	private TextView mEmpty;
	private View mProgressBar;
	private ArrayAdapter<String> mAdapter;
	private List<String> mNames = new ArrayList<String>();

	public static ChatContactTabOnlyOneFragment newInstance(int role, long buddyId) {
		ChatContactTabOnlyOneFragment fragment = new ChatContactTabOnlyOneFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_ROLE, role);
		args.putLong(ARG_BUDDY_ID, buddyId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_chatcontacttab, container, false);
		mListView = (ListView) view.findViewById(R.id.member_list);
		mEmpty = (TextView) view.findViewById(android.R.id.empty);
		mProgressBar = view.findViewById(R.id.progress_container);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter wraps mNames itself, so later edits to that list show after
		// notifyDataSetChanged.
		mAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, mNames);
		mListView.setAdapter(mAdapter);
		// The empty view shows whenever mNames is empty, including while the first request is
		// still running.
		mListView.setEmptyView(mEmpty);
		loadMembers();
	}

	private void loadMembers() {
		int role = getArguments().getInt(ARG_ROLE);
		long buddyId = getArguments().getLong(ARG_BUDDY_ID);
		mProgressBar.setVisibility(View.VISIBLE);
		// The second parameter is "1" only for role 1000 and "0" for any other role, including a
		// missing role, which reads as 0.
		new GroupMemberListTask(RequestUtils.createGroupMemberListParams(String.valueOf(buddyId),
				role == 1000 ? "1" : "0")) {
			@Override
			protected void onFailed(Exception e) {
				super.onFailed(e);
				// Failure only hides the progress view; names already shown are kept.
				mProgressBar.setVisibility(View.GONE);
			}

			@Override
			protected void onSucceed(GroupMemberList result) {
				super.onSucceed(result);
				mProgressBar.setVisibility(View.GONE);
				// Clearing before the refill keeps a repeated load from doubling names; a null
				// result or a null list leaves the list empty.
				mNames.clear();
				if (result != null && result.list != null) {
					for (ClazzWorkContact c : result.list) {
						mNames.add(c.getname());
					}
				}
				mAdapter.notifyDataSetChanged();
			}
		}.execute();
	}
}
