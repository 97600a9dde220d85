/*
 * Lists contacts by name, each with a checkbox, and keeps the checked ones in a map keyed by
 * student id. Each change to a checkbox updates the map and sends message 1 to the handler given
 * at construction, so the owner can reread the map. Callers fill the public list and can read or
 * preset the public map before the view draws.
 */
package com.ralsarex.mobile72.gsnew.data.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.activity.utils.ViewHolder;
import com.ralsarex.mobile72.gsnew.data.LinkmanMemberList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SendRemindAdapter  extends BaseAdapter {
    private Context context;
    public List<LinkmanMemberList> list = new ArrayList<LinkmanMemberList>();
    /**
     * Holds one entry per student id, so two members with the same id share a single checked
     * state.
     */
    public Map<String, LinkmanMemberList> map = new HashMap<String, LinkmanMemberList>();
    private Handler mhandler;
    private LayoutInflater inflater;
    public SendRemindAdapter(Context context, Handler mhandler) {
        this.context = context;
        this.mhandler = mhandler;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are reused, so the listener and the checked state must be reset below for the
        // current position.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.list_item_sendremind, null);
        }
        TextView name = ViewHolder.get(convertView,R.id.name);
        CheckBox check  = ViewHolder.get(convertView,R.id.all_checked_cb);

        name.setText(list.get(position).getName());


        final String id = list.get(position).getStudentId();
        // The listener is set before setChecked. A reused row then fires this row's listener,
        // which puts or removes the id the map already has, leaving it unchanged. If the order
        // were reversed, the previous row's listener would change the map for the wrong id.
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    map.put(id, list.get(position));
                }else {
                    map.remove(id);
                }
                mhandler.sendEmptyMessage(1);

            }
        });

        if (map.containsKey(list.get(position).getStudentId())) {
            check.setChecked(true);
        }else {
            check.setChecked(false);
        }



        return convertView;
    }

}
