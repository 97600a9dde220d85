/*
 * Lists up to five teacher familiarity numbers, each shown as a relation and a number; a tap dials
 * the number and a context menu edits or deletes it. Data is read locally first: LoadTask reads
 * the stored rows, and when none come back syncContact asks the server. A what 70 reply goes
 * through SaveTask into local storage and then through LoadTask again, which fills mContacts and
 * ends the sync. Deletes are queued in mPendingDeletes and settled one at a time by what 71
 * replies, while adding or editing opens another activity with request code
 * REQUEST_FAMILIARITYNUMEDIT.
 */
package com.ralsarex.mobile72.gsnew.fragment.main;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.activity.P2pDialActivity;
import com.ralsarex.mobile72.gsnew.data.BaseData;
import com.ralsarex.mobile72.gsnew.data.EditFamiliarityNumResult;
import com.ralsarex.mobile72.gsnew.data.ListTeacherFamiliarityNumberResult;
import com.ralsarex.mobile72.gsnew.data.TeacherFamiliarityNumber;
import com.ralsarex.mobile72.gsnew.fragment.SchoolListFragment;
import com.ralsarex.mobile72.gsnew.utils.UIUtilities;
import com.ralsarex.mobile72.gsnew.widget.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

public class TeacherFNumFragment extends SchoolListFragment {

    /**
     * Request code that startEditActivity passes to startActivityForResult for both the add screen
     * and the update screen.
     */
    public static final int REQUEST_FAMILIARITYNUMEDIT = 100;

    /**
     * Item ids given to the context menu entries in onCreateContextMenu and matched again in the
     * switch of onContextItemSelected.
     */
    private static final int MENU_EDIT = 1;

    private static final int MENU_DELETE = 2;

    /**
     * Rows behind ItemsAdapter. Only LoadTask replaces them all at once, and a confirmed delete
     * removes entries by their slot number.
     */
    private List<TeacherFamiliarityNumber> mContacts = new ArrayList<TeacherFamiliarityNumber>();

    private ItemsAdapter mAdapter;
    
    /**
     * Index into mContacts of the entry whose delete request was sent last. onUpdate takes the
     * entry itself from mPendingDeletes when the what 71 result with edittype 1 arrives.
     */
    private int deleteposition ;

    /**
     * Entries whose delete request has been sent, oldest first. Each what 71 reply is paired with
     * the head of this queue in sending order.
     */
    private final List<TeacherFamiliarityNumber> mPendingDeletes = new ArrayList<TeacherFamiliarityNumber>();

    /**
     * Pulling down runs a server sync; pulling up does nothing.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            syncContact();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

        }

    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mList.setOnRefreshListener(mOnRefreshListener);
        mAdapter = new ItemsAdapter();
        mList.setAdapter(mAdapter);
        // The context menu is registered on the inner ListView, so its menu info positions include
        // header views, which onContextItemSelected subtracts.
        registerForContextMenu(mList.getRefreshableView());
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions count header views, so they are shifted down to index mContacts.
                // With one header, tapping position 3 dials mContacts.get(2). The host activity
                // must be a P2pDialActivity, or the cast throws.
                int n = mList.getRefreshableView().getHeaderViewsCount();
                ((P2pDialActivity) getActivity()).dop2pdial(0, mContacts.get(position - n).getDn());
            }
        });
        // Local rows are tried first; LoadTask falls back to syncContact when storage has none.
        loadLocal();
    }

    private void loadLocal() {
        new LoadTask().execute();
    }

    /**
     * Shows the progress bar only if the list is empty, starts the pull spinner and sends the
     * query whose reply comes back to onUpdate as what 70.
     */
    public void syncContact() {
        showProgressIfNeed();
        mList.setRefreshing();
        getTaskManager().QueryFamiliarityNumberRequest();
    }

    private void saveToLocal(List<TeacherFamiliarityNumber> groups) {
        new SaveTask(groups).execute();
    }
    
    @Override
    public void onUpdate(int what, BaseData data, boolean successed) {
        // 70: query familiarity numbers, 71: edit familiarity number
        if(what == 70){
            // A failed query ends the sync here; a successful one ends it only after SaveTask and
            // LoadTask have run.
            if(!successed){
                onRequestFail(data);
                onSyncEnd();
            }else{
                onScucced(data);
            }
        }else if(what == 71){
            if(!successed){
                onRequestFail(data);
                // A failed delete leaves the queue too, so later replies match their own entries.
                if (!mPendingDeletes.isEmpty()) {
                    mPendingDeletes.remove(0);
                }
            }else{
                EditFamiliarityNumResult r = (EditFamiliarityNumResult)data;
                // Replies with any other edittype, or with no pending delete, change nothing in
                // the list.
                if(r.edittype == 1 && !mPendingDeletes.isEmpty()){
                    // The local row is deleted before the list entry is removed. Both are taken
                    // from the oldest pending delete, matched in the list by its slot number.
                    TeacherFamiliarityNumber pending = mPendingDeletes.remove(0);
                    getDataSource().deleteTeacherFamiliarityNumbers(getAccountName() ,pending );
                    int slot = pending.getNumber();
                    // Walking backward lets remove(i) drop every match without skipping the entry
                    // that slides into index i.
                    for (int i = mContacts.size() - 1; i >= 0; i--) {
                        if (mContacts.get(i).getNumber() == slot) {
                            mContacts.remove(i);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Hands the server list to SaveTask; the screen updates only after the list has been stored
     * and read back.
     */
    private void onScucced(BaseData data) {
        ListTeacherFamiliarityNumberResult result = (ListTeacherFamiliarityNumberResult) data;
        saveToLocal(result.getList());
    }
    
    /**
     * The empty view is hidden at once, but the list is swapped for the progress bar only when
     * there are no rows, so existing rows stay visible during a refresh.
     */
    private void showProgressIfNeed() {
        showEmpty(false);
        if (mAdapter.isEmpty()) {
            showList(false);
            showProgressBar(true);
        }
    }
    
    /**
     * Common end of the load and sync paths: the list is shown, the progress bar hidden, the empty
     * view shown only when there are no rows, and the pull spinner stopped.
     */
    private void onSyncEnd() {
        showList(true);
        showProgressBar(false);
        showEmpty(mAdapter.isEmpty());
        mList.onRefreshComplete();
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.add(0, MENU_EDIT, 0, R.string.edit_fn);
        menu.add(0, MENU_DELETE, 0, R.string.delete_fn);
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info;
        try {
            // Menu info of another type makes the cast throw, and the selection is then reported
            // as unhandled by returning false.
            info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        } catch (Exception e) {
            return false;
        }
        int n = mList.getRefreshableView().getHeaderViewsCount();
        TeacherFamiliarityNumber number = mContacts.get(info.position - n);

        switch (item.getItemId()) {
            case MENU_EDIT:
                startEditActivity(number);
                break;
            case MENU_DELETE:
                deleteposition = info.position - n ;
                mPendingDeletes.add(number);
                // The delete is sent with edittype 1 and the entry's relation, number and slot.
                // The list changes only when the what 71 reply confirms it.
                getTaskManager().EditFamiliarityNumRequest(1, number.getRelation(), number.getDn(),number.getNumber());
                break;
        }
        return super.onContextItemSelected(item);
    }
    
    /**
     * A null number means add: it is refused with a toast once five entries exist; otherwise a new
     * entry gets the lowest slot from 1 to 5 not yet used. For example, with slots 1, 2 and 4
     * taken it gets 3. A non-null number opens the update screen for that entry. Either entry
     * travels as the "number" extra.
     */
    public void startEditActivity(TeacherFamiliarityNumber number) {
        Intent intent;
        if (number == null) {
            if (mContacts.size() >= 5) { 
                UIUtilities.showToast(getActivity(), R.string.teacher_familiarity_number_is_full);
                return ;
            }
            intent = new Intent("com.ralsarex.mobile72.gsnew.familiaritynum.add");
            number = new TeacherFamiliarityNumber();
            
            // pick the first free slot number between 1 and 5
            for(int i=1 ; i <=5 ;i++ ){
                boolean find = false;
                for(TeacherFamiliarityNumber n : mContacts){
                    if(i == n.getNumber()){
                        find = true;
                        break;
                    }
                }
                if(!find){
                    number.setNumber(i);
                    break;
                }
            }
        }else{
            intent = new Intent("com.ralsarex.mobile72.gsnew.familiaritynum.update");
        }
        intent.putExtra("number", number);
        startActivityForResult(intent, REQUEST_FAMILIARITYNUMEDIT);
    }
    
    private class ItemsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mContacts.size();
        }

        @Override
        public TeacherFamiliarityNumber getItem(int position) {
            return mContacts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses convertView and its ChildViewHolder when one is given. The name view shows the
         * relation and the relation view shows the number.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ChildViewHolder holder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.p2puser_item, parent, false);
                holder = new ChildViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.tel = (TextView) convertView.findViewById(R.id.relation);
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }
            TeacherFamiliarityNumber contact = getItem(position);
            holder.name.setText(contact.getRelation());
            holder.tel.setText(contact.getDn());
            return convertView;
        }

        class ChildViewHolder {

            TextView name;

            TextView tel;
        }


    }
    
    /**
     * Stores the server list for the account off the main thread.
     */
    private class SaveTask extends AsyncTask<Void, Void, Boolean> {

        private List<TeacherFamiliarityNumber> mNumbers;

        public SaveTask(List<TeacherFamiliarityNumber> data) {
            mNumbers = data;
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            return getDataSource().insertTeacherFamiliarityNumbers(getAccountName(), mNumbers);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Only a successful save of a non-empty list is read back through LoadTask; a failure,
            // a null list or an empty list just ends the sync.
            if (result && mNumbers != null && mNumbers.size() > 0) {
                loadLocal();
            } else {
                onSyncEnd();
            }
        }
    }
    
    /**
     * Reads the account's stored rows off the main thread. When rows come back they replace
     * mContacts and the sync ends; when the result is null or empty, a server sync starts.
     */
    private class LoadTask extends AsyncTask<Void, Void, List<TeacherFamiliarityNumber>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressIfNeed();
        }

        @Override
        protected List<TeacherFamiliarityNumber> doInBackground(Void... params) {
            return getDataSource().getTeacherFamiliarityNumbers(getAccountName());
        }

        @Override
        protected void onPostExecute(List<TeacherFamiliarityNumber> result) {
            if (result != null && result.size() > 0) {
                mContacts.clear();
                mContacts.addAll(result);
                mAdapter.notifyDataSetChanged();
                onSyncEnd();
            } else {
                syncContact();
            }
        }

    }
}
