/*
 * Lists the account's SMS contacts in a pull-to-refresh list, with text, call and quick-action
 * buttons on each row. On first show it asks the TaskManager for a server sync, unless a sync time
 * is already stored, in which case it reads the local store. A finished request comes back through
 * onUpdate, which saves the groups with SaveTask and records the sync time. Once the save
 * succeeds, it reloads through LoadTask. LoadTask flattens the stored groups into mContacts on the
 * UI thread and refreshes ItemsAdapter, which reads that list.
 */
package com.ralsarex.mobile72.gsnew.fragment.main;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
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
import com.ralsarex.mobile72.gsnew.fragment.SchoolListFragment;
import com.ralsarex.mobile72.gsnew.utils.ImageUtils;
import com.ralsarex.mobile72.gsnew.utils.UIUtilities;
import com.ralsarex.mobile72.gsnew.widget.PullToRefreshBase;
import com.ralsarex.mobile72.gsnew.widget.QuickActions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddressBookFragment extends SchoolListFragment {
    /**
     * Backs the adapter and is replaced as a whole in LoadTask.onPostExecute, which runs on the UI
     * thread.
     */
    private List<SmsContact> mContacts = new ArrayList<SmsContact>();
    private ItemsAdapter mAdapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mList.setOnRefreshListener(mOnRefreshListener);
        mAdapter = new ItemsAdapter();
        mList.setAdapter(mAdapter);
        initItem();
        load();
    }

    /**
     * Built once in initItem and shared by every row's QuickActions popup.
     */
    private QuickActions.ActionItem contactTeacher;

    private void initItem() {
        contactTeacher = new QuickActions.ActionItem();
        contactTeacher.setTitle("联系老师");
        contactTeacher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Relies on mSelectedContact, which the send button assigns before showing the quick action.
                Intent i = WriteSmsActivity.getSendSomeone(getActivity(), 8,
                        mSelectedContact.getId() + "", mSelectedContact.getName());
                startActivity(i);
            }
        });
    }

    private void load() {
        // A stored last-sync time of 0 means the account has never synced, so the first visit
        // fetches from the server. onScucced then records a time, so later visits read from the
        // local store.
        if (!isEverSynced()) {
            syncContact();
        } else {
            loadLocal();
        }
    }

    private void loadLocal() {
        new LoadTask().execute();

    }

    private boolean isEverSynced() {
        return getAccount().getLastSyncHomeSmsContact() != 0;
    }

    private void syncContact() {
        // The result arrives later in onUpdate, not as a return value.
        getTaskManager().getSmsContact(2, 0, 0);
    }

    private void saveToLocal(List<SmsContactGroup> groups) {
        new SaveTask(groups).execute();
    }

    private PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Only a pull down starts a server sync; the pull-up handler does nothing.
            syncContact();

        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

        }
    };

    @Override
    public void onUpdate(int what, BaseData data, boolean successed) {
        // Updates with any other code are ignored. For this one, the refresh indicator is stopped
        // on success and on failure alike.
        if (what == 11) {
            mList.onRefreshComplete();
            if (!successed) {
                onRequestFail(data);
            } else {
                onScucced(data);
            }
        }
    }

    protected void onScucced(BaseData data) {

        ListSmsContact result = (ListSmsContact) data;
        // The save runs asynchronously, and the list is reloaded only after SaveTask reports
        // success. The sync time below is written before that save finishes.
        saveToLocal(result.getSmsContact());
        getDataSource().updateAccountSyncHSContactTime(getAccountName(), System.currentTimeMillis());
        getAccountManager().sync(false);
    }

    private class ItemsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mContacts.size();
        }

        @Override
        public SmsContact getItem(int position) {
            return mContacts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Rows are recycled, so each call rebinds the text and all three listeners to the
            // contact at this position.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.address_book_contact_item, parent, false);
            }

            final SmsContact contact = getItem(position);
            TextView nameView = (TextView) convertView.findViewById(R.id.sms_contact_name);
            nameView.setText(contact.getName());

            TextView type = (TextView) convertView.findViewById(R.id.sms_contact_type);
            type.setText(R.string.teacher);

            ImageView sms_contact_avatar = (ImageView) convertView
                    .findViewById(R.id.sms_contact_avatar);
            ImageUtils.displayAvatar("", sms_contact_avatar, 1);

            final ImageButton writeSmsBtn = (ImageButton) convertView.findViewById(R.id.write_sms_btn);
            final ImageButton callPhoneBtn = (ImageButton) convertView.findViewById(R.id.call_photo_btn);
            ImageButton sendBtn = (ImageButton) convertView.findViewById(R.id.send_btn);
            final String phoneNumber = contact.getTelphone();

            sendBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping another row's send button overwrites this field before its popup
                    // opens.
                    mSelectedContact = contact;
                    QuickActions qa = new QuickActions(v);
                    qa.addActionItem(contactTeacher);
                    qa.show();
                }
            });

            writeSmsBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty value or the literal text "null" counts as no number, so a toast is
                    // shown instead of opening an app.
                    if (TextUtils.isEmpty(phoneNumber) || "null".equals(phoneNumber)) {
                        UIUtilities.showToast(getSchoolActivity(), R.string.no_phone_number);
                    } else {
                        // ACTION_SENDTO with an smsto: URI opens an SMS composer addressed to this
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
                        Uri uri = Uri.parse("tel:" + phoneNumber);
                        // ACTION_DIAL only fills in the dialer; the user still has to place the
                        // call.
                        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                        startActivity(intent);
                    }
                }
            });

            return convertView;
        }

    }

    private class LoadTask extends AsyncTask<Void, Void, List<SmsContactGroup>> {

        @Override
        protected List<SmsContactGroup> doInBackground(Void... params) {
            // Runs on a background thread; the result reaches mContacts only in onPostExecute on
            // the UI thread.
            return getDataSource().getHomeSmsContactGroups(getAccountName(),
                    false,
                    true, 0);
        }

        @Override
        protected void onPostExecute(List<SmsContactGroup> result) {
            // Replaces the list rather than appending to it, so reloading after each sync does not
            // duplicate rows.
            mContacts.clear();
            mContacts.addAll(toSmsContact(result));
            mAdapter.notifyDataSetChanged();
        }
    }

    // Flattens the groups into one list, keeping only the first contact for each name
    public List<SmsContact> toSmsContact(List<SmsContactGroup> result) {
        List<SmsContact> list = new ArrayList<SmsContact>();
        // The map serves only as a set of names already seen. The first contact with a given name
        // wins, and group order is kept. For groups [A, B] and [B, C], the result is A and B from
        // the first group, then C.
        HashMap<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < result.size(); i++) {
            List<SmsContact> smslist = result.get(i).getContact();
            for (int j = 0; j < smslist.size(); j++) {
                SmsContact sms = smslist.get(j);
                if (!map.containsKey(sms.getName())) {
                    map.put(sms.getName(), sms.getName());
                    list.add(sms);
                }

            }
        }
        return list;
    }

    private class SaveTask extends AsyncTask<Void, Void, Boolean> {
        private List<SmsContactGroup> mGroupList;

        public SaveTask(List<SmsContactGroup> groups) {
            mGroupList = groups;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Inserts the synced groups for the current account off the UI thread. A false result
            // skips the reload and leaves the old list on screen.
            return getDataSource().insertHomeSmsContact(getAccountName(), mGroupList);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                loadLocal();
            }
        }
    }

    /**
     * Null until a send button is tapped; set by the row listener and read by the contactTeacher
     * click handler.
     */
    private SmsContact mSelectedContact;

}
