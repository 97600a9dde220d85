/*
 * Shows a checkable list of shortcut functions and keeps the user's choice in per-user preferences
 * as a comma-separated string of function indexes. A static list of nine Function entries, indexed
 * 0 to 8, is shared by every instance and by the static getSelectedFunctions. Trimming or
 * restoring the two office mailbox entries for non-teachers or teachers therefore changes the list
 * for all callers. onCreate adjusts that list and attaches the adapter, then initSelectStatus
 * loads the saved string into the static selected list and copies it onto each Function's flag.
 * Checkbox clicks edit both selected and the flags, and Back or the title button writes selected
 * back before finishing.
 */
package com.ralsarex.mobile72.gsnew.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.activity.base.SchoolActivity;

import java.util.ArrayList;
import java.util.List;

public class FunctionListActivity extends SchoolActivity {
    /**
     * Prefix of the preferences file name; the user id is appended to it, so each account gets its
     * own file.
     */
    public static final String SHARE_PREFENCE_NAMESPACE = "function_activity";
    /**
     * table column 选择的设置信息
     */
    public static final String SHARE_PREFENCE_COLUMN_SELECTED = "hljxxt/speex/" + SHARE_PREFENCE_NAMESPACE;

    private ListView mList;
    private FunctionListAdapter adapter;

    /**
     * Each constant is both a Function's index field and, while the list is untrimmed, its
     * position in functions; saved selections store these numbers as strings.
     */
    public static final int INDEX_DYNAMIC = 0;
    public static final int INDEX_PHOTO = 1;
    public static final int INDEX_INFOMATION = 2;
    public static final int INDEX_LOCATE = 3;
    public static final int INDEX_MOOD = 4;
    public static final int INDEX_HS_INBOX = 5;
    public static final int INDEX_HC_INTERACT = 6;
    public static final int INDEX_JOB_INBOX = 7;
    public static final int INDEX_JOB_SMS = 8;

    /**
     * Shared across instances and with getSelectedFunctions; onCreate may remove the last two
     * entries, leaving seven.
     */
    private static List<Function> functions = new ArrayList<FunctionListActivity.Function>();
    static {
        functions.add(new Function(INDEX_DYNAMIC, "发动态", R.drawable.bt_dongtai));
        functions.add(new Function(INDEX_PHOTO, "发照片", R.drawable.bt_picture));
        functions.add(new Function(INDEX_INFOMATION, "资讯", R.drawable.add_bt_earth));
        functions.add(new Function(INDEX_LOCATE, "定位", R.drawable.add_bt_position));
        functions.add(new Function(INDEX_MOOD,  "发心情", R.drawable.add_bt_mood));
        functions.add(new Function(INDEX_HS_INBOX, "家校收件箱", R.drawable.hsin));
        functions.add(new Function(INDEX_HC_INTERACT, "家校发件箱", R.drawable.hsout));
        functions.add(new Function(INDEX_JOB_INBOX, "办公收件箱", R.drawable.bgdxin));
        functions.add(new Function(INDEX_JOB_SMS, "办公发件箱", R.drawable.bgdxout));
    }

    /**
     * Looks up by list position, not by the index field; the two agree for positions 0 to 8 only
     * while no entry has been removed.
     */
    public static Function getFunctionByIndex(int index) {
        return functions.get(index);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mc_function_list);


        // A teacher gets the office inbox and outbox back when an earlier instance trimmed them;
        // they are dropped for non-teachers. The size check stops this from running on a list
        // already trimmed, where position 7 would be out of range.
        if (functions.size() < INDEX_JOB_SMS && isTeacher()) {
            functions.add(new Function(INDEX_JOB_INBOX, "办公收件箱", R.drawable.bgdxin));
            functions.add(new Function(INDEX_JOB_SMS, "办公发件箱", R.drawable.bgdxout));
        }
        // With more than seven entries, the office mailboxes are expected at positions 7 and 8;
        // the index checks confirm which entries those are before they are removed for a
        // non-teacher.
        if (functions.size() > INDEX_JOB_INBOX) {
            Function jobInbox = getFunctionByIndex(INDEX_JOB_INBOX);
            Function jobOutbox = getFunctionByIndex(INDEX_JOB_SMS);

            if (jobInbox.index == INDEX_JOB_INBOX && !isTeacher()) {
                functions.remove(jobInbox);
            }

            if (jobOutbox.index == INDEX_JOB_SMS && !isTeacher()) {
                functions.remove(jobOutbox);
            }
        }

        mList = (ListView) findViewById(R.id.function_list);
        adapter = new FunctionListAdapter();
        mList.setAdapter(adapter);

        // Runs after the adapter is set because it calls adapter.notifyDataSetChanged.
        initSelectStatus();

        TextView title_btn_left = (TextView) findViewById(R.id.title_btn_left);
        title_btn_left.setText(R.string.back);
        title_btn_left.setVisibility(View.VISIBLE);
        title_btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSelectStatus();
                finish();
            }
        });

        setTitle(R.string.mc_function_list_title);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Only Back is consumed here. Back saves the selection before closing, as the title
     * button does.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveSelectStatus();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Splits on commas; Java's split drops trailing empty strings, so "0,3," gives [0, 3], while
     * an empty string gives one empty item that setChecks and getSelectedFunctions skip.
     */
    private static List<String> convertStringToArr(String string) {
        List<String> list = new ArrayList<String>();
        String[] strings = string.split(",");
        for (String item : strings) {
            list.add(item);
        }
        return list;
    }

    /**
     * Puts a comma after every item, because i is always below the size inside the loop: [0, 3]
     * gives "0,3," and an empty list gives an empty string. convertStringToArr reads the trailing
     * comma back without adding an extra item.
     */
    private static String convertArrToString(List<String> list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            sb.append(String.valueOf(list.get(i)));
            if (i < list.size()) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    /**
     * Selected function indexes as strings, static so it outlives the activity; initSelectStatus
     * refills it from preferences and the checkbox listener adds or removes entries.
     */
    private static final List<String> selected = new ArrayList<String>();

    /**
     * Resets every flag first, so checks left by an earlier instance do not carry over, then marks
     * the entries whose list positions appear in selected; a non-numeric entry makes
     * Integer.valueOf throw NumberFormatException.
     */
    private void setChecks() {
        for (Function function : functions) {
            function.selected = false;
        }
        for (String index : selected) {
            if (index != null && !index.trim().equals("")){
                functions.get(Integer.valueOf(index)).selected = true;
            }
            
        }
    }

    /**
     * 根据逗号分隔的索引字符串获取选中的功能
     */
    public static List<Function> getSelectedFunctions(final String indexString, boolean isTeacher) {
        List<String> inds = convertStringToArr(indexString);
        // Restores the office mailboxes for a teacher when an activity has trimmed the shared
        // list, so saved indexes 7 and 8 can resolve.
        if (functions.size() < INDEX_JOB_SMS && isTeacher) {
            functions.add(new Function(INDEX_JOB_INBOX, "办公收件箱", R.drawable.bgdxin));
            functions.add(new Function(INDEX_JOB_SMS, "办公发件箱", R.drawable.bgdxout));
        }
        List<Function> fs = new ArrayList<Function>();
        // Each non-blank item is used as a list position; for example "1,4," yields the photo and
        // mood entries, in that order.
        for (String ind : inds) {
            if (ind != null && !ind.trim().equals("")) {
                int i = Integer.valueOf(ind);
                fs.add(functions.get(i));
            }
        }
        return fs;

    }


    /**
     * Reads the shared functions list directly, so its row count follows any trimming done in
     * onCreate.
     */
    private class FunctionListAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return functions.size();
        }

        @Override
        public Object getItem(int position) {
            return functions.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Function does not override hashCode, so the id comes from Object's identity hash of
            // the entry.
            return functions.get(position).hashCode();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final Function function = (Function) getItem(position);

            FunctionHolder holder;
            if (convertView != null && convertView.getTag() instanceof ChatGroupActivity.EntityHolder) {
                holder = (FunctionHolder) convertView.getTag();
            } else {
                convertView = getLayoutInflater().inflate(R.layout.mc_function_list_item, parent, false);
                holder = new FunctionHolder();
                holder.functionName = (TextView) convertView.findViewById(R.id.function_name);
                holder.functionIcon = (ImageView) convertView.findViewById(R.id.function_icon);
                holder.isFunctionSelected = (CheckBox) convertView.findViewById(R.id.is_function_selected);
                convertView.setTag(holder);
            }

            holder.functionName.setText(function.name);
            holder.functionIcon.setImageDrawable(getResources().getDrawable(function.imageId));
            // The checkbox shows the flag kept on Function, which setChecks and the click listener
            // keep in step with selected.
            holder.isFunctionSelected.setChecked(function.selected);

            holder.isFunctionSelected.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the index in selected by string equality, so adding and then
                    // removing "3" leaves no entry. The flag at the same list position is updated
                    // too, so a rebuilt row shows the new state. Nothing is saved until Back is
                    // pressed.
                    if (selected.contains(String.valueOf(function.index))) {
                        selected.remove(String.valueOf(function.index));
                        functions.get(position).selected = false;
                    } else {
                        selected.add(String.valueOf(function.index));
                        functions.get(position).selected = true;
                    }

                }
            });

            return convertView;
        }

        private class FunctionHolder {
            public TextView functionName;
            public ImageView functionIcon;
            public CheckBox isFunctionSelected;
        }
    }


    /**
     * One row of the list: index is the number saved in preferences, name and imageId fill the
     * row, and selected mirrors the checkbox.
     */
    public static class Function {
        public int index;

        public String name;

        public int imageId;

        public boolean selected;

        public Function(int index, String name, int imageId, boolean selected) {
            super();
            this.index = index;
            this.name = name;
            this.imageId = imageId;
            this.selected = selected;
        }

        /**
         * Entries built this way start unchecked.
         */
        public Function(int index, String name, int imageId) {
            this(index, name, imageId, false);
        }
    }

    private void initSelectStatus() {
        // One preferences file per user; for example, user id 42 gives the file
        // "function_activity42".
        String key = SHARE_PREFENCE_NAMESPACE + getAccount().getUserId();
        SharedPreferences msharedPreferences = getSharedPreferences(key, Context.MODE_PRIVATE);
        String selectStr = msharedPreferences.getString(
                SHARE_PREFENCE_COLUMN_SELECTED, "");

        // Cleared first so entries still held in the static list from an earlier instance do not
        // merge with the saved ones.
        selected.clear();

        selected.addAll(convertStringToArr(selectStr));

        setChecks();
        adapter.notifyDataSetChanged();
    }

    /**
     * Clears the file and commits, then writes the joined selection and commits again; the second
     * commit's result is returned, though neither caller reads it.
     */
    private boolean saveSelectStatus() {
        String key = SHARE_PREFENCE_NAMESPACE + getAccount().getUserId();
        SharedPreferences msharedPreferences = getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor meditor = msharedPreferences.edit();
        meditor.clear();
        meditor.commit();
        meditor.putString(SHARE_PREFENCE_COLUMN_SELECTED, convertArrToString(selected));
        return meditor.commit();

    }
}
