/*
 * Shows the signed-in user's contacts as a four-section expandable list: class groups, teachers,
 * parents and user-created groups. On each resume, and whenever a broadcast picks a new identity
 * index, it requests the contact list for the class chosen by that index. The task result arrives
 * in onUpdate, which fills the adapter's four lists and stores them through mDataSource. The inner
 * adapter maps each section position to one list, and each row offers a chat button and, for
 * people, a dial button. The receiver must be registered in onStart before onStop unregisters it.
 */
package com.ralsarex.mobile72.gsnew.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.SchoolApp;
import com.ralsarex.mobile72.gsnew.activity.CreateGroupActivity;
import com.ralsarex.mobile72.gsnew.activity.NewChatActivity;
import com.ralsarex.mobile72.gsnew.data.BaseData;
import com.ralsarex.mobile72.gsnew.data.LinkmanGroupList;
import com.ralsarex.mobile72.gsnew.data.LinkmanMemberList;
import com.ralsarex.mobile72.gsnew.data.LinkmanResult;
import com.ralsarex.mobile72.gsnew.data.ParentClass;
import com.ralsarex.mobile72.gsnew.data.TeacherClass;
import com.ralsarex.mobile72.gsnew.fragment.main.SchoolFragment;
import com.ralsarex.mobile72.gsnew.utils.AvatarUrlUtils;
import com.ralsarex.mobile72.gsnew.utils.ImageUtils;
import com.ralsarex.mobile72.gsnew.utils.UIUtilities;
import com.ralsarex.mobile72.gsnew.widget.PullToRefreshBase;
import com.ralsarex.mobile72.gsnew.widget.PullToRefreshExpandableListView;

import java.util.ArrayList;
import java.util.List;

public class LinkmanFragment extends SchoolFragment {

    private static final String TAG = "LinkmanFragment";
    private View view;

    private PullToRefreshExpandableListView mEPListView;
    private View mProgressBar;
    private LinkmanAdapter mAdapter;

    private SchoolApp mApp;
    private SharedPreferences mSP;

    private SharedPreferences.Editor edit;

    /**
     * Index into parentclass or teacherclass that selects which class to load; read from the
     * "userinfo_index" preference on resume and overwritten by the broadcast's "index" extra.
     */
    private int pos;

    /**
     * Captured once in onCreateView from the account, so a later change to the account's classes
     * is not seen until the view is recreated.
     */
    private TeacherClass[] teacherclass;
    private ParentClass[] parentclass;

    private List<LinkmanGroupList> defaultGroups, createGroups;
    private List<LinkmanMemberList> teacherList, parentList;

    /**
     * Section titles indexed by group position; the order must match the adapter, where 0 is class
     * groups, 1 teachers, 2 parents and 3 created groups.
     */
    private String[] groups = {"我的班级", "联系教师", "联系家长", "我的群组"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_linkman, null);
        mApp = SchoolApp.getInstance();
        // MODE_MULTI_PROCESS makes the preferences file be checked again on disk when fetched, so
        // an index saved by another process is picked up.
        mSP = mApp.getSharedPreferences("notice", Context.MODE_MULTI_PROCESS);

        // Read here because getLinkman indexes these arrays and onResume always runs after this
        // method.
        parentclass = getAccount().getParentClass();
        teacherclass = getAccount().getTeacherClass();

        initTitle();
        initView();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, which keeps the two calls balanced across start
        // and stop cycles.
        IntentFilter dynamic_filter = new IntentFilter();
        dynamic_filter.addAction("android.intent.action.MY_BROADCAST");
        getActivity().registerReceiver(receiver, dynamic_filter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only teachers broadcast the title change, with type 1.
        if (isTeacher()) {
            Intent intent = new Intent(
                    "com.ralsarex.educloud.ah.fragment.title_changed");
            intent.putExtra("type", 1);
            getActivity().sendBroadcast(intent);
        }
        edit = mSP.edit();
        // Defaults to 0, the first class, when no index has been saved.
        pos = mSP.getInt("userinfo_index", 0);
        // The bar is hidden only in onUpdate for result 410, so if getLinkman sends no request the
        // bar stays visible.
        showProgressBar(true);
        getLinkman();
    }

    /**
     * Reloads contacts when another screen broadcasts a new identity index; unlike onResume it
     * does not show the progress bar.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 通过选择身份刷新班级
            pos = intent.getIntExtra("index", 0);
            getLinkman();
        }
    };

    /**
     * Chooses the id to request: for a parent, the class id at pos; for a teacher, the id of the
     * teacher class at pos, or the account's own class id when the teacher has no classes.
     * Example: a teacher with 2 classes and pos 1 requests teacherclass[1].getId(), while pos 2
     * sends nothing. A user who is neither parent nor teacher sends nothing either.
     */
    private void getLinkman() {
        if (isParent()) {
            if (pos >= 0 && pos < parentclass.length) {
                getTaskManager().getLinkmanTask(parentclass[pos].getClassId() + "");
                Log.e(TAG, parentclass[pos].getClassId() + "");
            }
        } else if (isTeacher()) {
            if (teacherclass.length > 0) {
                if (pos >= 0 && pos < teacherclass.length) {
                    getTaskManager().getLinkmanTask(teacherclass[pos].getId() + "");
                    Log.e(TAG, teacherclass[pos].getId() + "");
                }
            } else {
                getTaskManager().getLinkmanTask(getAccount().getClassId() + "");
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Must run only after the matching register in onStart, since unregistering an unknown
        // receiver throws IllegalArgumentException.
        getActivity().unregisterReceiver(receiver);
    }

    /**
     * Relies on TitleFragment.currentInstance already being set; turns the title's camera slot
     * into a create-group button and removes any avatar click handler.
     */
    private void initTitle() {
        TitleFragment.currentInstance.showCamera(R.drawable.icon_create_group);
        TitleFragment.currentInstance.displayAvatarClickListener(null);
        TitleFragment.currentInstance
                .displayCameraClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CreateGroupActivity.launchActivity(getActivity());

                    }
                });
    }

    private void initView() {
        mProgressBar = view.findViewById(R.id.progress_container);

        mEPListView = (PullToRefreshExpandableListView) view.findViewById(R.id.base_pull_expandablelist);
        mEPListView.getRefreshableView().setDivider(getResources().getDrawable(R.color.gray_text));
        mEPListView.getRefreshableView().setDividerHeight(1);
        // The built-in group indicator is removed because getGroupView draws its own arrow.
        mEPListView.getRefreshableView().setGroupIndicator(null);
        mEPListView.getRefreshableView().setAdapter(mAdapter);

        // Pull-to-refresh is disabled, so reloads come only from onResume and the broadcast.
        mEPListView.setMode(PullToRefreshBase.Mode.DISABLED);

        // Once the adapter exists it is set again; until onUpdate fills it, the list shows the
        // four section headers with no children.
        mAdapter = new LinkmanAdapter();
        mEPListView.getRefreshableView().setAdapter(mAdapter);
    }

    public void showProgressBar(boolean show) {
        mProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onUpdate(int what, BaseData data, boolean successed) {
        super.onUpdate(what, data, successed);
        // Only responses with code 410 are handled here; other codes go only to the superclass.
        if (what == 410) {
            if (successed) {
                // The cast assumes the task for code 410 delivers a LinkmanResult.
                LinkmanResult result = (LinkmanResult) data;
                defaultGroups = result.getDefaultGroupList();
                createGroups = result.getCreateGroupList();
                teacherList = result.getTeacherList();
                parentList = result.getParentList();

                Log.e("new link", "defaultGroups is null?" + (defaultGroups == null));

                // Each add method ignores a null list and keeps what was shown before, so a
                // partial response does not blank the other sections.
                mAdapter.addDefaultGsroup(defaultGroups);
                mAdapter.addSelfGsroup(createGroups);
                mAdapter.addTeachers(teacherList);
                mAdapter.addParents(parentList);

                // Passes the lists exactly as received from the result, not the adapter's copies.
                mDataSource.insertLinkman(getAccountName(), teacherList,
                        parentList, defaultGroups, createGroups);
            } else {
                UIUtilities.showToast(getActivity(), "失败");
            }
            // Hidden after both success and failure.
            showProgressBar(false);
        }
    }


    /**
     * Backs the list with four lists copied from the result; each group position selects one of
     * them, and positions outside 0 to 3 give null children and zero counts.
     */
    class LinkmanAdapter extends BaseExpandableListAdapter {

        List<LinkmanGroupList> dGroups = new ArrayList<LinkmanGroupList>();
        List<LinkmanGroupList> sGroups = new ArrayList<LinkmanGroupList>();
        List<LinkmanMemberList> teachers = new ArrayList<LinkmanMemberList>();
        List<LinkmanMemberList> parents = new ArrayList<LinkmanMemberList>();

        /**
         * Shared across rows: each getChildView call overwrites them, so click handlers capture
         * the row's data in final locals rather than reading these fields.
         */
        private ImageView avatarView;
        private TextView nameView;
        private ImageView callView;
        private ImageView messageView;

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Position order is 0 class groups, 1 teachers, 2 parents, 3 created groups, matching
            // getChildrenCount and the groups titles.
            return groupPosition == 0 ? dGroups.get(childPosition) : groupPosition == 1 ? teachers.get
                    (childPosition) : groupPosition == 2 ? parents.get
                    (childPosition) : groupPosition == 3 ? sGroups.get(childPosition) : null;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Every child id is 0, which is why hasStableIds returns false.
            return 0;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return groupPosition == 0 ? dGroups.size() : groupPosition == 1 ? teachers.size() : groupPosition == 2 ? parents.size() : groupPosition == 3 ? sGroups.size() : 0;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused, so every view
            // setting below applies to a fresh row.
            View view = getActivity().getLayoutInflater().inflate(
                    R.layout.list_item_linkman_child, parent, false);

            avatarView = (ImageView) view.findViewById(R.id.child_item_avatar_iv);
            nameView = (TextView) view.findViewById(R.id.child_item_name_tv);
            callView = (ImageView) view.findViewById(R.id.child_item_call_iv);
            messageView = (ImageView) view.findViewById(R.id.child_item_message_iv);

            if (groupPosition == 0) {
                // Group rows have no phone, so the call button is hidden; the people branches make
                // it visible.
                callView.setVisibility(View.GONE);
                final LinkmanGroupList groupLists = (LinkmanGroupList) getChild(0,
                        childPosition);
                nameView.setText(groupLists.getName());
                avatarView.setBackgroundResource(R.drawable.group_avatar_class);

                messageView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Opens a group chat with the group id, name, the constant 3000 used for
                        // class groups here, and the member count from the user list.
                        startActivity(NewChatActivity.getIntent(
                                getActivity(),
                                Long.valueOf(groupLists.getId()).longValue(),
                                groupLists.getName(), 3000, groupLists.getUserList()
                                        .size()));
                    }
                });
            } else if (groupPosition == 1) {
                callView.setVisibility(View.VISIBLE);
                final LinkmanMemberList teacherLists = (LinkmanMemberList) getChild(
                        1, childPosition);
                nameView.setText(teacherLists.getName());
                ImageUtils.displayAvatar(
                        AvatarUrlUtils.getMiddleAvatarUrl(teacherLists.getUserid()),
                        avatarView);

                callView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // An empty phone or the literal text "null" counts as no phone and shows a
                        // toast instead of dialing.
                        if (teacherLists.getPhone().equals("")
                                || teacherLists.getPhone().equals("null")) {
                            UIUtilities.showToast(getActivity(), "用户木有登记电话号码...");
                        } else {
                            // ACTION_DIAL opens the dialer with the number filled in; the user
                            // still places the call, so no call permission is needed.
                            Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + teacherLists.getPhone()));
                            phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivity().startActivity(phoneIntent);
                        }
                    }
                });

                messageView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Opens a one-to-one chat with the teacher's user id and name and trailing
                        // argument 0, unlike the group branches, which pass 3000 or 1000 plus a
                        // member count.
                        startActivity(NewChatActivity.getIntent(
                                getActivity(),
                                Long.valueOf(teacherLists.getUserid()).longValue(),
                                teacherLists.getName(), 0));
                    }
                });

            } else if (groupPosition == 2) {
                // Same dial and chat handling as the teacher branch, using the parent's phone and
                // user id.
                callView.setVisibility(View.VISIBLE);
                final LinkmanMemberList parentLists = (LinkmanMemberList) getChild(
                        2, childPosition);
                nameView.setText(parentLists.getName());
                ImageUtils.displayAvatar(
                        AvatarUrlUtils.getMiddleAvatarUrl(parentLists.getUserid()),
                        avatarView);

                callView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (parentLists.getPhone().equals("")
                                || parentLists.getPhone().equals("null")) {
                            UIUtilities.showToast(getActivity(), "用户木有登记电话号码...");
                        } else {
                            Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + parentLists.getPhone()));
                            phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivity().startActivity(phoneIntent);
                        }
                    }
                });

                messageView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        startActivity(NewChatActivity.getIntent(
                                getActivity(),
                                Long.valueOf(parentLists.getUserid()).longValue(),
                                parentLists.getName(), 0));
                    }
                });
            } else if (groupPosition == 3) {
                callView.setVisibility(View.GONE);
                final LinkmanGroupList createLists = (LinkmanGroupList) getChild(3,
                        childPosition);
                nameView.setText(createLists.getName());
                avatarView.setBackgroundResource(R.drawable.group_avatar_self);

                messageView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Same as the class group chat, but passes 1000 instead of 3000.
                        startActivity(NewChatActivity.getIntent(
                                getActivity(),
                                Long.valueOf(createLists.getId()).longValue(),
                                createLists.getName(), 1000, createLists.getUserList()
                                        .size()));
                    }
                });
            }
            return view;
        }

        @Override
        public Object getGroup(int groupPosition) {
            // No group object is returned; headers get their titles from the groups array by
            // position.
            return null;
        }

        @Override
        public int getGroupCount() {
            // Fixed at four so every section header shows even when its list is empty.
            return 4;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            GroupHolder g_holder;
            // Headers reuse convertView through a GroupHolder kept in the view's tag, avoiding
            // repeated findViewById calls.
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(
                        R.layout.list_item_linkman_group, parent, false);
                g_holder = new GroupHolder();
                g_holder.gHeaderImg = (ImageView) convertView
                        .findViewById(R.id.group_item_avatar_img);
                g_holder.gName = (TextView) convertView
                        .findViewById(R.id.group_item_name_tv);
                g_holder.gImg = (ImageView) convertView
                        .findViewById(R.id.group_item_indicator_iv);
                convertView.setTag(g_holder);
            } else {
                g_holder = (GroupHolder) convertView.getTag();
            }
            g_holder.gName.setText(groups[groupPosition]);
            // Expanded headers get a down arrow, the pressed icon and the title colour; collapsed
            // ones get a gray arrow, the normal icon and gray text.
            if (isExpanded) {
                g_holder.gImg.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.icon_arrow_down));
                g_holder.gHeaderImg.setBackgroundDrawable(getResources()
                        .getDrawable(R.drawable.icon_child_lm_pressed));
                g_holder.gName.setTextColor(getResources().getColor(R.color.title_color));
            } else {
                g_holder.gImg.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.icon_arrow_gray));
                g_holder.gHeaderImg.setBackgroundDrawable(getResources()
                        .getDrawable(R.drawable.icon_child_lm_normal));

                g_holder.gName.setTextColor(getResources().getColor(R.color.gray_text));
            }
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Rows are not selectable; interaction goes through the call and message buttons' own
            // listeners.
            return false;
        }

        public void addDefaultGsroup(List<LinkmanGroupList> defaultGroup) {
            Log.e("new link", "defaultGroups is null?" + (defaultGroups == null) + " dGroups == null?" + (dGroups == null));
            // Unlike the other add methods, an empty list is also ignored here, so the previous
            // class groups stay; an empty list of created groups, teachers or parents clears that
            // section.
            if (defaultGroup == null || defaultGroup.size() <= 0) {
                Log.e(TAG, "defaultGroup is null or empty, no need to add.");
            } else {
                dGroups.clear();
                dGroups.addAll(defaultGroup);
                notifyDataSetChanged();
            }
        }

        public void addSelfGsroup(List<LinkmanGroupList> selfGroup) {
            // clear and addAll work on the adapter's own list, so the elements are copied and the
            // result's list is not shared.
            try {
                if (selfGroup == null) {
                    Log.e(TAG, "selfGroup is null !!");
                } else {
                    sGroups.clear();
                    sGroups.addAll(selfGroup);
                    notifyDataSetChanged();
                }
            } catch (Exception e) {
                Log.e(TAG, "addSelfGsroup exception is occour, msg=" + e.getMessage());
            }
        }

        public void addTeachers(List<LinkmanMemberList> t) {
            if (t == null) {
                Log.e(TAG, "teachers is null !!");
            } else {
                teachers.clear();
                teachers.addAll(t);
                notifyDataSetChanged();
            }
        }

        public void addParents(List<LinkmanMemberList> p) {
            if (p == null) {
                Log.e(TAG, "parents is null !!");
            } else {
                parents.clear();
                parents.addAll(p);
                notifyDataSetChanged();
            }
        }

        /**
         * Holds a header's three views so a reused header needs no lookups.
         */
        class GroupHolder {
            ImageView gHeaderImg, gImg;
            TextView gName;
        }

        class ChildHolder {
            ImageView avatarView;
            TextView nameView;
            ImageView callView;
            ImageView messageView;
        }
    }
}
