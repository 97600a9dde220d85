/*
 * Shows one type of SMS address book (type 2 by default, or the "type" argument) in a
 * pull-to-refresh list. load() chooses between a server sync through mTaskManager, used when the
 * stored last-sync time is 0, and a local database read. onUpdate receives the sync result under
 * what == 11; a save task writes it to mDataSource, and LoadContacts then reads it back into
 * mContacts on the UI thread, which ContactListAdapter renders. The loading and failure paths end
 * in onSyncEnd, which restores the list and the refresh header. Each row offers SMS, dial and a
 * quick-action popup that opens WriteSmsActivity for the chosen contact.
 */
package com.ralsarex.mobile72.gsnew.fragment.main;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.activity.WriteSmsActivity;
import com.ralsarex.mobile72.gsnew.data.BaseData;
import com.ralsarex.mobile72.gsnew.data.ListSmsContact;
import com.ralsarex.mobile72.gsnew.data.SmsContact;
import com.ralsarex.mobile72.gsnew.data.SmsContactGroup;
import com.ralsarex.mobile72.gsnew.fragment.SchoolFragment;
import com.ralsarex.mobile72.gsnew.utils.ImageUtils;
import com.ralsarex.mobile72.gsnew.utils.L;
import com.ralsarex.mobile72.gsnew.utils.UIUtilities;
import com.ralsarex.mobile72.gsnew.widget.AddressBookPopupWindow;
import com.ralsarex.mobile72.gsnew.widget.PullToRefreshBase;
import com.ralsarex.mobile72.gsnew.widget.PullToRefreshListView;
import com.ralsarex.mobile72.gsnew.widget.QuickActions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 联系人
 * 
 */
public class ContactsFragment extends SchoolFragment {

    /**
     * Backing list for ContactListAdapter; setSmsContacts only replaces its contents in place, so
     * the adapter keeps reading the same instance.
     */
    private List<SmsContact> mContacts = new ArrayList<SmsContact>();
    private PullToRefreshListView mListView;
    ContactListAdapter mAdapter;
    protected TextView mEmpty;
    /**
     * Type 2 selects the home contact sync time, insert and query methods, and type 1 the job
     * ones; any other value is never synced by load() and loads an empty list.
     */
    private int mContactType = 2;
    private Animation mRotateUpAnima;
    protected View mProgressBar;
    private AddressBookPopupWindow mPopWindow;
    /**
     * Set when a row's send button is tapped and read by whichever action item the user then
     * picks.
     */
    private SmsContact mSelectedContact;
    /**
     * Built once in initItem and reused in every popup, so their listeners read mSelectedContact
     * at click time instead of capturing a contact.
     */
    private QuickActions.ActionItem sendWork, sendSocre, sendNotice, sendTeacher, sendPingyu;
    private int action;

    public static ContactsFragment newInstance(int type) {
        ContactsFragment fragment = new ContactsFragment();
        Bundle b = new Bundle();
        b.putInt("type", type);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // With arguments but no "type" key, getInt returns 0, which matches neither known
            // type.
            mContactType = args.getInt("type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mc_contact_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mEmpty = (TextView) findViewById(android.R.id.empty);
        mListView = (PullToRefreshListView) findViewById(R.id.base_pull_list);
        mProgressBar = findViewById(R.id.progress_container);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mAdapter = new ContactListAdapter();
        mListView.setOnRefreshListener(mOnRefreshListener);
        mListView.getRefreshableView().setAdapter(mAdapter);
        mListView.setShowIndicator(false);
        // initItem runs before load() so the action items exist before any row's send button can
        // be tapped.
        initItem();
        load();
    }

    private void initItem() {
        // Each item opens WriteSmsActivity for the selected contact, passing its id as a string,
        // its name and a fixed code that differs per item.
        sendWork = new QuickActions.ActionItem();
        sendWork.setTitle("发作业");
        sendWork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = WriteSmsActivity.getSendSomeone(getActivity(), 10, mSelectedContact.getId()
                        + "", mSelectedContact.getName());
                startActivity(i);
            }
        });
        sendSocre = new QuickActions.ActionItem();
        sendSocre.setTitle("发成绩");
        sendSocre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = WriteSmsActivity.getSendSomeone(getActivity(), 4, mSelectedContact.getId()
                        + "", mSelectedContact.getName());
                startActivity(i);
            }
        });
        sendNotice = new QuickActions.ActionItem();
        sendNotice.setTitle("发通知");
        sendNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = WriteSmsActivity.getSendSomeone(getActivity(), 2,
                        mSelectedContact.getId() + "", mSelectedContact.getName());
                startActivity(i);
            }
        });
        sendPingyu = new QuickActions.ActionItem();
        sendPingyu.setTitle("发评语");
        sendPingyu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = WriteSmsActivity.getSendSomeone(getActivity(), 3, mSelectedContact.getId()
                        + "", mSelectedContact.getName());
                startActivity(i);
            }
        });
        sendTeacher = new QuickActions.ActionItem();
        sendTeacher.setTitle("校务服务");
        sendTeacher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = WriteSmsActivity.getSendSomeone(getActivity(), 1, mSelectedContact.getId()
                        + "", mSelectedContact.getName());
                startActivity(i);
            }
        });
    }

    private PullToRefreshBase.OnRefreshListener<ListView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            // A pull always requests a fresh server sync, regardless of the stored last-sync time
            // that load() checks.
            syncSmsContact();
        }
    };

    public PullToRefreshListView getList() {
        return mListView;
    }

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
     * The spinner replaces the list only when nothing is loaded yet; a refresh over existing
     * contacts keeps them on screen.
     */
    private void showProgressIfNeed() {
        if (mAdapter.isEmpty()) {
            showList(false);
            showProgressBar(true);
            showEmpty(false);
        }
    }

    /**
     * Ends both loading and refreshing: the list comes back, the empty view appears only when no
     * contacts were loaded, and the pull header is reset.
     */
    private void onSyncEnd() {
        showList(true);
        showProgressBar(false);
        showEmpty(mAdapter.isEmpty());
        mListView.onRefreshComplete();
    }

    private int getSmsContactType() {
        return mContactType;
    }

    private void load() {
        showProgressIfNeed();
        // A stored time of 0 means this type has never been saved, since the save tasks store the
        // current time after a successful insert.
        if (shouldSyncSmsContact()) {
            syncSmsContact();
        } else {
            loadLocalContacts();
        }
    }

    /**
     * 同步联系人
     */
    private void syncSmsContact() {
        showProgressIfNeed();
        // The request is asynchronous; onUpdate picks up its result under what == 11.
        mTaskManager.getAddressBook(getSmsContactType(), 0, 0l);
    }

    /**
     * 是否需要同步联系人
     */
    private boolean shouldSyncSmsContact() {
        boolean need = false;
        int type = getSmsContactType();
        // Types other than 2 and 1 never need a sync here.
        if (type == 2) {
            need = getAccount().getLastSyncHomeSmsContact() == 0;
        } else if (type == 1) {
            need = getAccount().getLastSyncJobSmsContact() == 0;
        }
        return need;
    }

    @Override
    public void onUpdate(int what, BaseData date, boolean successed) {
        if (what == 11) {
            // On failure the existing list stays, and the spinner and refresh header are closed.
            if (!successed) {
                L.e(this, "sync sms contact fail");
                onRequestFail(date);
                onSyncEnd();
            } else {
                // The result is routed by the fragment's own type, which decides the table it is
                // saved into.
                if (getSmsContactType() == 2) {
                    syncHomeSmsContactsSucced(date);
                } else if (getSmsContactType() == 1) {
                    syncJobSmsContactsSucced(date);
                }
            }
        }
    }

    /**
     * 同步家长通信录成功
     */
    private void syncHomeSmsContactsSucced(BaseData result) {
        L.d(this, "syncHomeSmsContactsSucced");
        // Assumes a successful what == 11 result is a ListSmsContact, whose contact groups are
        // then saved off the UI thread.
        ListSmsContact contacts = (ListSmsContact) result;
        new SaveHomeSmsContactTask(contacts.getSmsContact()).execute();
    }

    /**
     * 同步教工通信录成功
     */
    private void syncJobSmsContactsSucced(BaseData result) {
        L.d(this, "syncJobSmsContactsSucced");
        ListSmsContact contacts = (ListSmsContact) result;
        new SaveJobSmsContactTask(contacts.getSmsContact()).execute();
    }

    /**
     * 加载本地数据库数据
     */
    private void loadLocalContacts() {
        L.d(this, "loadLocalContacts");
        new LoadContacts().execute(getSmsContactType());
    }

    /**
     * Runs on the UI thread from onPostExecute, so the adapter's list never changes from a
     * background thread.
     */
    private void setSmsContacts(List<SmsContact> contacts) {
        mContacts.clear();
        mContacts.addAll(contacts);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 异步获取联系人数据
     */
    private class LoadContacts extends AsyncTask<Integer, Void, List<SmsContact>> {
        @Override
        protected List<SmsContact> doInBackground(Integer... params) {
            List<SmsContact> contacts = null;
            // Reads the passed type for the current account in the background; an unknown type
            // yields an immutable empty list, which setSmsContacts only copies from.
            int type = params[0];
            switch (type) {
            case 2:
                contacts = mDataSource.getHomeSmsContacts(getAccount().getAccountName(), false, 0);
                break;
            case 1:
                contacts = mDataSource.getJobSmsContacts(getAccount().getAccountName(), false, 0);
                break;
            default:
                contacts = Collections.emptyList();
            }
            return contacts;
        }

        @Override
        protected void onPostExecute(List<SmsContact> result) {
            setSmsContacts(result);
            // Called after every local read, so the spinner and refresh header close once the list
            // is filled.
            onSyncEnd();
        }
    }

    /**
     * 存储家长联系人同步线程
     */
    private class SaveHomeSmsContactTask extends AsyncTask<Void, Void, Boolean> {

        private List<SmsContactGroup> groups;

        SaveHomeSmsContactTask(List<SmsContactGroup> groups) {
            this.groups = groups;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Insert, timestamp and account sync all run on the background thread; the timestamp
            // is written only after a successful insert, so a failed save leaves the previous sync
            // time in place.
            boolean saveSucced = mDataSource.insertHomeSmsContact(getAccount().getAccountName(), groups);
            if (saveSucced) {
                // 保存成功，更新上次同步时间时间
                mDataSource.updateAccountSyncHSContactTime(getAccount().getAccountName(), System.currentTimeMillis());
                // 通知account同步数据
                mAccountManager.sync(true);
            }
            return saveSucced;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Success re-reads the database so the list shows what was stored; failure only closes
            // the spinner and keeps the old contacts.
            if (result) {
                loadLocalContacts();
            } else {
                onSyncEnd();
            }
        }

    }

    /**
     * 存储教工联系人同步线程
     */
    private class SaveJobSmsContactTask extends AsyncTask<Void, Void, Boolean> {

        private List<SmsContactGroup> groups;

        SaveJobSmsContactTask(List<SmsContactGroup> groups) {
            this.groups = groups;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Same sequence as the home task, using the job insert and the job sync-time update.
            boolean saveSucced = mDataSource.insertJobSmsContact(getAccount().getAccountName(), groups);
            if (saveSucced) {
                // 保存成功，更新上次同步时间时间
                mDataSource.updateAccountSyncJSContactTime(getAccount().getAccountName(), System.currentTimeMillis());
                // 通知account同步数据
                mAccountManager.sync(true);
            }
            return saveSucced;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                loadLocalContacts();
            } else {
                onSyncEnd();
            }
        }
    }

    protected class ContactListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mContacts.size();
        }

        @Override
        public boolean isEmpty() {
            return mContacts.size() == 0;
        }

        @Override
        public Object getItem(int position) {
            return mContacts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return mContacts.get(position).getId();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused as they are; the name, the avatar and all three button
            // listeners are rebound below for the current contact.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.address_book_contact_item, parent, false);
            }
            final SmsContact contact = (SmsContact) getItem(position);
            TextView nameView = (TextView) convertView.findViewById(R.id.sms_contact_name);
            // Type 1 contacts get a teacher suffix and, in the popup, only the school-service
            // item; other contacts get the four remaining items.
            if (contact.getType() == 1) {
                nameView.setText(contact.getName() + "--老师");
            } else {
                nameView.setText(contact.getName());
            }
            ImageView sms_contact_avatar = (ImageView) convertView.findViewById(R.id.sms_contact_avatar);
            ImageUtils.displayAvatar("", sms_contact_avatar, 2);
            TextView view = (TextView) convertView.findViewById(R.id.sms_contact_type);
            // 获取电话对应的按钮点击事件
            ImageButton writeSmsBtn = (ImageButton) convertView.findViewById(R.id.write_sms_btn);
            ImageButton callPhoneBtn = (ImageButton) convertView.findViewById(R.id.call_photo_btn);
            ImageButton sendBtn = (ImageButton) convertView.findViewById(R.id.send_btn);
            // Captured per row so each button acts on the number of the contact it was bound with.
            final String phoneNumber = contact.getTelphone();
            sendBtn.setOnClickListener(new View.OnClickListener() {
                @SuppressWarnings("deprecation")
                @Override
                public void onClick(View v) {
                    // Recorded before the popup shows, because the chosen action item reads mSelectedContact
                    // when it is clicked.
                    mSelectedContact = contact;
                    QuickActions qa = new QuickActions(v);
                    if (contact.getType() == 1) {
                        qa.addActionItem(sendTeacher);
                    } else {
                        qa.addActionItem(sendWork);
                        qa.addActionItem(sendSocre);
                        qa.addActionItem(sendNotice);
                        qa.addActionItem(sendPingyu);
                    }
                    qa.show();
                }
            });
            writeSmsBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty number and the literal string "null" are both treated as missing
                    // and produce a toast instead of an intent.
                    if (TextUtils.isEmpty(phoneNumber) || "null".equals(phoneNumber)) {
                        UIUtilities.showToast(getSchoolActivity(), R.string.no_phone_number);
                    } else {
                        // ACTION_SENDTO with an smsto: URI opens an SMS composer addressed to the
                        // number.
                        Uri uri = Uri.parse("smsto:" + phoneNumber);
                        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                        startActivity(intent);
                    }
                }
            });
            callPhoneBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(phoneNumber) || "null".equals(phoneNumber)) {
                        UIUtilities.showToast(getSchoolActivity(), R.string.no_phone_number);
                    } else {
                        // ACTION_DIAL fills in the dialer without placing the call, so no call
                        // permission is needed.
                        Uri uri = Uri.parse("tel:" + phoneNumber);
                        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                        startActivity(intent);
                    }
                }
            });
            return convertView;
        }
    }
}
