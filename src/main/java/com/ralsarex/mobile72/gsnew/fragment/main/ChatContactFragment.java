/*
 * Shows the account's contacts in a pull-to-refresh list and lets the user filter them by name. A
 * tapped contact either opens a chat or, when forward text is pending, receives that text after
 * the user confirms. Contact groups are requested through the task manager, and onUpdate handles a
 * 402 result: it stores the groups in mDataSource, reads them back as contacts and hands them to
 * the adapter. The adapter and the fragment share one mContacts list. mContactsDepot holds a full
 * copy that filterPerson fills and restores from, and setIMContacts empties it on each new load.
 * The pending forward text and the chosen contact id are static, so every instance sees the same
 * values, and saveMessage records each forwarded text in the message table.
 */
package com.ralsarex.mobile72.gsnew.fragment.main;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.SchoolApp;
import com.ralsarex.mobile72.gsnew.activity.ChatGroupActivity1;
import com.ralsarex.mobile72.gsnew.activity.IndividualCenterActivity;
import com.ralsarex.mobile72.gsnew.activity.NewChatActivity;
import com.ralsarex.mobile72.gsnew.activity.utils.AlertUtil;
import com.ralsarex.mobile72.gsnew.data.BaseData;
import com.ralsarex.mobile72.gsnew.data.clazzwork.ClazzWorkContact;
import com.ralsarex.mobile72.gsnew.data.clazzwork.ClazzWorkContactGroup;
import com.ralsarex.mobile72.gsnew.data.clazzwork.CommonRet;
import com.ralsarex.mobile72.gsnew.fragment.SchoolFragment;
import com.ralsarex.mobile72.gsnew.im.bean.SendAction;
import com.ralsarex.mobile72.gsnew.im.provider.Ws;
import com.ralsarex.mobile72.gsnew.utils.ImageUtils;
import com.ralsarex.mobile72.gsnew.utils.L;
import com.ralsarex.mobile72.gsnew.widget.PullToRefreshBase;
import com.ralsarex.mobile72.gsnew.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ChatContactFragment extends SchoolFragment {
    /**
     * Static, so every instance shares it. newInstance overwrites it, and a confirmed or cancelled
     * forward in ChatClickListener, or to a group in ChatContactGroupFragment, sets it back to null.
     */
    static String mForwardContent;
    /**
     * Id of the contact last tapped in either click listener. It is static like mForwardContent
     * and is read later by saveMessage as the buddy_id of the stored row.
     */
    private static long mBuddyId;

    // Contacts currently shown (filtered)
    private List<ClazzWorkContact> mContacts = new ArrayList<ClazzWorkContact>();
    // Full copy of the contacts, used to restore after filtering
    private List<ClazzWorkContact> mContactsDepot = new ArrayList<ClazzWorkContact>();
    /**
     * Application singleton, set in onCreate; it supplies the chat service and its ready state for
     * forwarding and saveMessage.
     */
    protected SchoolApp mApp;
    /**
     * Created in onActivityCreated over the same list object as mContacts, so clearing or
     * filtering mContacts here changes what the adapter shows once it is notified.
     */
    private ChatContactPersonAdapter mAdapter;

    /**
     * These views are looked up in onViewCreated, which runs before onActivityCreated and onResume
     * use them.
     */
    protected View mProgressBar;

    protected TextView mEmpty;

    private PullToRefreshListView mListView;

    private View mMassChat;
    private EditText searchEditor;


    /**
     * Returns a fresh fragment but stores the text in the static field, so it replaces any text an
     * earlier instance still held; for ChatClickListener a null or empty value means taps open a
     * chat instead of forwarding.
     */
    public static ChatContactFragment newInstance(String forwardContent) {
        ChatContactFragment fragment = new ChatContactFragment();

        mForwardContent = forwardContent;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApp = SchoolApp.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mc_contact_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mEmpty = (TextView) view.findViewById(android.R.id.empty);
        mListView = (PullToRefreshListView) view.findViewById(R.id.base_pull_list);
        mProgressBar = view.findViewById(R.id.progress_container);
        mMassChat = view.findViewById(R.id.massChat);
        searchEditor = (EditText) view.findViewById(R.id.search_editor);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter must exist before loadGroupList, because onUpdate and filterPerson call
        // mAdapter when results or search input arrive.
        mAdapter = new ChatContactPersonAdapter(mContacts);
        mListView.setOnRefreshListener(mOnRefreshListener);
        mListView.getRefreshableView().setAdapter(mAdapter);
        // Starts the request at once; the list is filled when onUpdate handles the result, not
        // here.
        loadGroupList();
        mListView.setPullToRefreshEnabled(true);
        mMassChat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes the pending forward text, possibly null, to the group chat screen under
                // the key reward_content.
                startActivity(new Intent(getActivity(), ChatGroupActivity1.class).putExtra("reward_content", mForwardContent));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // On a later resume the watcher added last time is still attached, so clearing runs
        // filterPerson with an empty key and restores the full list; on the first resume no
        // watcher is attached yet.
        searchEditor.setText("");
        // Removing before adding keeps exactly one watcher attached however often the fragment
        // resumes, so each edit filters once.
        searchEditor.removeTextChangedListener(searchTextWatcher);
        searchEditor.addTextChangedListener(searchTextWatcher);
        // Gives the search toggle listener to the title bar through its static current instance,
        // which must be set before this fragment resumes.
        TitleFragment.currentInstance.displaySearchBox(searchCheckListener);
    }

    public PullToRefreshListView getList() {
        return mListView;
    }

    /**
     * Pulling the list down sends the contact request again through reloadContacts.
     */
    private PullToRefreshBase.OnRefreshListener<ListView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            reloadContacts();
        }
    };

    public void setEmpty(int resId) {
        mEmpty.setText(resId);
    }

    public void showProgressBar(boolean show) {
        mProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showList(boolean show) {
        mListView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showEmpty(boolean show) {
        mEmpty.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Swaps the list for the spinner only when there are no rows yet; a list that already has rows
     * stays visible during reloads.
     */
    private void showProgressIfNeed() {
        if (mAdapter != null && mAdapter.isEmpty()) {
            showList(false);
            showProgressBar(true);
            showEmpty(false);
        }
    }

    /**
     * Ends a load: it shows the list, hides the spinner, shows the empty text only when the
     * adapter has no rows and stops the pull animation.
     */
    public void onSyncEnd() {
        showList(true);
        showProgressBar(false);
        showEmpty(mAdapter.isEmpty());
        mListView.onRefreshComplete();
    }

    private void reloadContacts() {
        loadGroupList();
    }

    /**
     * Handles taps on contacts in an expandable list. With forward text pending it asks for
     * confirmation and forwards; otherwise it opens a chat. Returning true marks the click as
     * handled.
     */
    private ExpandableListView.OnChildClickListener mOnChildItemClickListener = new ExpandableListView.OnChildClickListener() {
        @SuppressLint("NewApi") @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            final ClazzWorkContact contact = (ClazzWorkContact) parent.getExpandableListAdapter().getChild(groupPosition, childPosition);

            // Recorded before the dialog so that saveMessage, which runs on confirm, stores the
            // row under this contact.
            mBuddyId = contact.id;
            if (!mForwardContent.isEmpty()) {
                new AlertDialog.Builder(getActivity()).setTitle("确定转发:").setMessage(contact.getname())
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // The send waits until the chat service is connected, and a
                                // RemoteException is only printed; saveMessage below still stores
                                // the row straight away.
                                mApp.callWhenServiceConnected(new Runnable() {

                                    @Override
                                    public void run() {
                                        try {
                                            mApp.getChatService().send(
                                                    SendAction.sendText(contact.id, mForwardContent));

                                        } catch (RemoteException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                saveMessage(mForwardContent);

                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        /* User clicked Cancel */
                    }
                }).show();
            } else {

                Intent intent = NewChatActivity.getIntent(getActivity(), contact.id);

                startActivity(intent);
                // Unlike ChatClickListener, this path also closes the host activity after starting
                // the chat.
                getActivity().finish();
            }
            return true;
        }
    };

    @Override
    public void onUpdate(int what, BaseData date, boolean successed) {

        // Reacts only to code 402 with a CommonRet payload, which is cast without a check to a
        // list of contact groups.
        if (what == 402 && date instanceof CommonRet) {
            CommonRet<List<ClazzWorkContactGroup>> cwcgs = (CommonRet<List<ClazzWorkContactGroup>>) date;
            AlertUtil.hideeProcess();
            // Stores the groups first, then reads back this account's contacts. setIMContacts
            // replaces the rows and empties mContactsDepot, so any filter starts over from the new
            // data.
            mDataSource.insertContact(getAccountName(), cwcgs.list);
            mAdapter.setIMContacts(mDataSource.getContacts(getAccount().getAccountName(), false));
            mListView.onRefreshComplete();
        }
    }

    private CompoundButton.OnCheckedChangeListener searchCheckListener = new CompoundButton.OnCheckedChangeListener() {
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (isChecked) {
                searchEditor.setVisibility(View.VISIBLE);
                // Focus is requested first so the soft keyboard opens for this editor.
                searchEditor.requestFocus();
                imm.showSoftInput(searchEditor, InputMethodManager.SHOW_IMPLICIT);

            } else {
                searchEditor.setVisibility(View.GONE);
                // Clearing the text already fires the watcher with an empty key; the explicit
                // filterPerson(null) then restores the full list even if the watcher is not
                // attached.
                searchEditor.setText("");
                filterPerson(null);
                mAdapter.notifyDataSetChanged();
                // Hides the keyboard while the input method is active; a hidden one stays hidden.
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(searchEditor.getWindowToken(), 0);
                }
            }
        }
    };

    private TextWatcher searchTextWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // Filters again on every edit using the whole current text. filterPerson first resets to
        // the full list, so deleting characters widens the result again.
        public void afterTextChanged(Editable e) {
            String searchKey = e.toString();
            filterPerson(searchKey);
            mAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Reloads the list from local storage without the first-load server fallback.
     */
    private void syncContactsSucced(BaseData result) {
        loadLocalContacts(false);
    }

    /**
     * With firstload true, an empty local result triggers a server request; with false the load
     * simply ends.
     */
    private void loadLocalContacts(boolean firstload) {
        L.d(this, "loadLocalContacts");
        new LoadContacts(firstload).execute();
    }

    private class LoadContacts extends AsyncTask<Integer, Void, List<ClazzWorkContact>> {
        /**
         * The default is overwritten by the only constructor.
         */
        boolean firstload = true;

        public LoadContacts(boolean firstload) {
            this.firstload = firstload;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the query, so the spinner appears only if the list is
            // empty.
            showProgressIfNeed();
        }

        @Override
        protected List<ClazzWorkContact> doInBackground(Integer... params) {
            // Runs off the UI thread and reads this account's contacts from mDataSource.
            return mDataSource.getContacts(getAccount().getAccountName(), false);
        }

        @Override
        protected void onPostExecute(List<ClazzWorkContact> result) {
            mAdapter.setIMContacts(result);
            // Example: on a first load with no stored contacts it starts the refresh animation and
            // asks the server, and the list fills later in onUpdate. Every other case ends the
            // load through onSyncEnd.
            if (firstload && mAdapter.isEmpty()) {
                mListView.setRefreshing();
                reloadContacts();
            } else {
                onSyncEnd();
            }
        }
    }

    /**
     * Stores contact groups off the UI thread, then reloads the list from storage; doInBackground
     * always reports success.
     */
    private class SaveContactTask extends AsyncTask<Void, Void, Boolean> {
        private List<ClazzWorkContactGroup> groups;

        SaveContactTask(List<ClazzWorkContactGroup> groups) {
            this.groups = groups;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            mDataSource.insertContact(getAccount().getAccountName(), groups);
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                loadLocalContacts(false);
            }
        }
    }

    /**
     * Keeps mContactsDepot as the full list and mContacts as the subset shown. An empty key with a
     * filled depot restores everything. Otherwise the depot is filled from mContacts when the
     * depot is smaller (it is empty right after setIMContacts), or else mContacts is reset from
     * the depot. A non-blank key then drops each name that does not contain it. Example: 5
     * contacts loaded, depot 0; key "a" copies 5 into the depot and leaves, say, 2; key "ab"
     * resets to 5, then filters; key "" restores all 5.
     */
    public void filterPerson(String keyword) {
        if (TextUtils.isEmpty(keyword) && mContactsDepot.size() > 0) {
            mContacts.clear();
            mContacts.addAll(mContactsDepot);
        } else {
            if (mContacts.size() > mContactsDepot.size()) {
                mContactsDepot.addAll(mContacts);
            } else {
                mContacts.clear();
                mContacts.addAll(mContactsDepot);
            }
            // A key of only spaces passes the isEmpty test above but is blank here, so the full
            // list is shown unfiltered.
            if (keyword != null && !keyword.trim().equals("")) {
                for (Iterator<ClazzWorkContact> iter = mContacts.iterator(); iter.hasNext(); ) {
                    // The match is a case-sensitive substring test on name.
                    if (!iter.next().name.contains(keyword)) {
                        iter.remove();
                    }
                }
            }
        }

        mAdapter.notifyDataSetChanged();
    }


    /**
     * Binds contact rows. Its mContacts is the fragment's list object, so filtering and
     * setIMContacts change the same data this adapter reads.
     */
    class ChatContactPersonAdapter extends BaseAdapter {
        private List<ClazzWorkContact> mContacts;


        ChatContactPersonAdapter(List<ClazzWorkContact> contacts) {
            mContacts = contacts;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * Replaces all rows and empties the depot, so the next filterPerson call rebuilds the
         * depot from these contacts.
         */
        public void setIMContacts(List<ClazzWorkContact> contacts) {
            mContactsDepot.clear();
            mContacts.clear();
            mContacts.addAll(contacts);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mContacts.size();
        }

        @Override
        public Object getItem(int position) {
            return mContacts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the contact's id as the row id, although hasStableIds reports false.
            return mContacts.get(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ClazzWorkContact contact = (ClazzWorkContact) getItem(position);
            EntityHolder holder;
            // Reuses a recycled row only if its tag is an EntityHolder; otherwise it inflates a
            // new row and attaches a holder to it.
            if (convertView != null && convertView.getTag() instanceof EntityHolder) {
                holder = (EntityHolder) convertView.getTag();
            } else {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.mc_contact_list_item, parent, false);
                holder = new EntityHolder(convertView);
                convertView.setTag(holder);
            }

            holder.nameView.setText(contact.getname());
            // New listeners are made on each bind, so a recycled row always acts on the contact it
            // now shows.
            holder.avatarView.setOnClickListener(new AvatarClickListener(contact));
            holder.contactChatLayout.setOnClickListener(new ChatClickListener(contact));

            // The avatar address is built from the contact id plus .jpg, and the contact type is
            // passed to displayAvatar as well.
            String avaterUrl = "http://203.0.113.10:8085/classSpace/upload/header/big/" + contact.id + ".jpg";
            ImageUtils.displayAvatar(avaterUrl,
                    holder.avatarView, contact.type);

            return convertView;
        }
    }

    /**
     * Caches a row's child views so that each bind skips findViewById.
     */
    class EntityHolder {
        TextView nameView;
        ImageView avatarView;
        View contactChatLayout;
        View frameChat;
        View frameCall;

        EntityHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.name_text);
            avatarView = (ImageView) view.findViewById(R.id.avatar_image);
            contactChatLayout = view.findViewById(R.id.contact_chat_layout);
            frameChat = view.findViewById(R.id.frame_chat);
            frameCall = view.findViewById(R.id.frame_call);

        }
    }

    class AvatarClickListener implements View.OnClickListener {
        private ClazzWorkContact contact;

        public AvatarClickListener(ClazzWorkContact contact) {
            this.contact = contact;
        }

        @Override
        public void onClick(View v) {
            // Opens the contact's profile screen, passing the id as a string together with the
            // name and user type.
            startActivity(IndividualCenterActivity.getIntent(getActivity(), String.valueOf(contact.id), contact.name,
                    contact.userType));
        }
    }

    /**
     * Row tap handler: it forwards the pending text after confirmation, or opens a chat when none
     * is pending. Neither branch closes the host activity.
     */
    class ChatClickListener implements View.OnClickListener {
        private ClazzWorkContact contact;

        public ChatClickListener(ClazzWorkContact contact) {
            this.contact = contact;
        }

        @Override
        public void onClick(View v) {
            mBuddyId = contact.id;
            if (mForwardContent != null && !mForwardContent.isEmpty()) {
                new AlertDialog.Builder(getActivity()).setTitle("确定转发:").setMessage(contact.getname())
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Copied now because the deferred send may run after the static
                                // field has changed.
                                final String content = mForwardContent;
                                mApp.callWhenServiceConnected(new Runnable() {

                                    @Override
                                    public void run() {
                                        try {
                                            mApp.getChatService().send(
                                                    SendAction.sendText(contact.id, content));
                                            // Clears the pending text only after a send that did
                                            // not throw, so later taps open chats.
                                            mForwardContent = null;
                                        } catch (RemoteException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                saveMessage(mForwardContent);

                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        // Cancelling also drops the pending text, so the next tap opens a chat
                        // instead of forwarding.
                        mForwardContent = null;
                        /* User clicked Cancel */
                    }
                }).show();
            } else {

                Intent intent = NewChatActivity.getIntent(getActivity(), contact.id);

                startActivity(intent);
            }
        }
    }

    /**
     * Called when the activity is created and on each pull-down refresh.
     */
    public void loadGroupList() {
        getTaskManager().getGroupList("", String.valueOf(0), "");
    }

    /**
     * Writes the forwarded text as an outbound row in the message table. buddy_id comes from the
     * static mBuddyId set by the last tap, and sent_time is the device clock in milliseconds.
     */
    private void saveMessage(String message) {
        ContentValues cv = new ContentValues();

        cv.put("buddy_id", mBuddyId);
        cv.put("sender_id", getAccount().getUserId());
        cv.put("body", message);
        cv.put("is_inbound", 0);
        cv.put("type", 1);
        cv.put("sent_time", System.currentTimeMillis());
        // The account name is stored both as account_name and, below, as sender_name.
        cv.put("account_name", getAccountName());
        cv.put("chat_type", 0);
        // -1 marks the message as failed when the chat service is not ready
        cv.put("outbound_status", !mApp.chatServiceReady() ? -1 : 0);
        cv.put("sender_name", getAccountName());

        getContentResolver().insert(Ws.MessageTable.CONTENT_URI, cv);
    }


    /**
     * Hook with a single callback; the public default instance below does nothing when clicked.
     */
    public interface ViewControllDelegate {
        public void onClick();
    }

    public ViewControllDelegate viewControllDelegate = new ViewControllDelegate() {

        @Override
        public void onClick() {
        }
    };

}
