/*
 * Lists chat threads from ThreadsManager and lets the user narrow them by keyword through a search
 * field that a title-bar checkbox shows and hides. The adapter reads displayThreadList: the text
 * watcher, the checkbox listener and updated() clear and refill that same list, while onResume
 * creates a fresh one with a fresh adapter. onResume also registers for thread updates and onPause
 * unregisters. updated() is ignored while the search field is visible, so pushed threads do not
 * overwrite search results.
 */
package com.ralsarex.mobile72.gsnew.fragment.main;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.activity.ContactIntroduceActivity;
import com.ralsarex.mobile72.gsnew.data.adapter.ThreadListAdapter;
import com.ralsarex.mobile72.gsnew.data.model.ThreadItem;
import com.ralsarex.mobile72.gsnew.fragment.SchoolFragment;
import com.ralsarex.mobile72.gsnew.skin.SkinManager;
import com.ralsarex.mobile72.gsnew.task.ThreadsManager;

import java.util.ArrayList;

public class ChatsFragment extends SchoolFragment implements ThreadsManager.ThreadsUpdateListener {
    private static final String EXTRAS_NOTIFY = "extras_notify";
    public static int pos;
    float endY;
    int itemnum;
    float startY;

    private ListView mListView;
    private ThreadListAdapter mAdapter;
    private ArrayList<ThreadItem> displayThreadList;
    private EditText searchEditor;

    /**
     * 创建
     */
    public static ChatsFragment newInstance() {
        ChatsFragment fragment = new ChatsFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment instance across configuration changes, so fields outlive the views;
        // onCreateView and onResume rebind them to the new views.
        setRetainInstance(true);
    }

    /**
     * 左边按钮点击事件
     */
    private View.OnClickListener mOnClickTitleLeft = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getActivity().finish();
        }
    };

    /**
     * 添加新联系人按钮点击事件
     */
    private View.OnClickListener newContactListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startActivity(ContactIntroduceActivity.getIntent(mSchoolApp));
        }
    };

    /**
     * Checking the title-bar search box shows the search field; unchecking hides it, clears the
     * query and brings back the full thread list.
     */
    CompoundButton.OnCheckedChangeListener searchCheckListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (isChecked) {
                searchEditor.setVisibility(View.VISIBLE);
                // softInputMode packs state and adjust flags together, so this equality holds only
                // when the window sets neither; only then is the keyboard toggled explicitly.
                if ((getActivity().getWindow().getAttributes().softInputMode) == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
                    // 弹出键盘
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
                }
                searchEditor.requestFocus();
            }
            else {
                searchEditor.setVisibility(View.GONE);
                // Clearing the text also fires searchTextWatcher, which refills the list with all
                // threads; the explicit refill below gives the same result.
                searchEditor.setText("");
                // 关闭键盘
                imm.hideSoftInputFromWindow(searchEditor.getWindowToken(), 0);
                displayThreadList.clear();
                displayThreadList.addAll(ThreadsManager.getInstance(getActivity()).getThreadList());
                mAdapter.notifyDataSetChanged();
            }

        };
    };
    private View view;

    /**
     * Re-filters on every edit: an empty field shows every thread, otherwise only threads whose
     * keyword contains the typed text, e.g. typing "ab" keeps a thread with keyword "xaby".
     */
    private TextWatcher searchTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            String searchKey = editable.toString();
            displayThreadList.clear();
            if (searchKey.length() > 0) {
                // 有搜索条件
                ArrayList<ThreadItem> resultList = searchThread(searchKey);
                displayThreadList.addAll(resultList);
            }
            else {
                // 未输入搜索条件
                displayThreadList.addAll(ThreadsManager.getInstance(getActivity()).getThreadList());
            }
            mAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.chat_history_list, container, false);
        SkinManager.SetViewBackground(view, R.id.commen_title);

        ((TextView) view.findViewById(R.id.title_name)).setText("聊天");
        // 左边按钮点击事件
        view.findViewById(R.id.title_btn_left).setOnClickListener(mOnClickTitleLeft);
        // 右边按钮旁边新联系人点击事件
        view.findViewById(R.id.title_btn_right2).setOnClickListener(newContactListener);

        searchEditor = (EditText) view.findViewById(R.id.search_editor);
        mListView = (ListView) view.findViewById(R.id.list);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Cleared before the watcher is re-added; on a later resume the watcher from the previous
        // resume is still attached and refills the old list, which is then replaced below.
        searchEditor.setText("");
        displayThreadList = new ArrayList<ThreadItem>();
        displayThreadList.addAll(ThreadsManager.getInstance(getActivity()).getThreadList());
        // Removing first keeps a single registration of the watcher however often onResume runs.
        searchEditor.removeTextChangedListener(searchTextWatcher);
        searchEditor.addTextChangedListener(searchTextWatcher);
        // A new adapter is bound on each resume because displayThreadList was just replaced; the
        // old adapter still points at the previous list.
        mAdapter = new ThreadListAdapter(getActivity(), displayThreadList);

        CheckBox searchBox = (CheckBox) view.findViewById(R.id.title_btn_right);
        searchBox.setOnCheckedChangeListener(searchCheckListener);
        // The listener is set first so that, if the box was left checked, unchecking it here runs
        // the hide-and-reset branch; if it is already unchecked no callback fires.
        searchBox.setChecked(false);

        mListView.setAdapter(mAdapter);
        // From here on updated() receives the latest thread list, until onPause.
        ThreadsManager.getInstance(getActivity()).addThreadsUpdateListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        ThreadsManager.getInstance(getActivity()).removeThreadsUpdateListener(this);
    }

    /**
     * 根据关键字搜索会话
     * 
     * @param searchKey
     */
    private ArrayList<ThreadItem> searchThread(String searchKey) {
        // Matching is a case-sensitive substring test on each thread's keyword: threads with an
        // empty keyword never match, and an empty key returns an empty list, though
        // afterTextChanged only calls this with a non-empty key.
        ArrayList<ThreadItem> resultList = new ArrayList<ThreadItem>();
        ArrayList<ThreadItem> threadList = ThreadsManager.getInstance(getActivity()).getThreadList();
        if (!TextUtils.isEmpty(searchKey)) {
            for (ThreadItem threadItem : threadList) {
                String threadKey = threadItem.getKeyword();
                if (!TextUtils.isEmpty(threadKey)) {
                    if (threadKey.indexOf(searchKey) > -1) {
                        // 符合结果
                        resultList.add(threadItem);
                    }
                }
            }
        }
        return resultList;
    }

    @Override
    public void updated(ArrayList<ThreadItem> threadList) {
        // isShown is true only while the search field and its ancestors are visible; in search
        // mode updates are dropped, and the full list is reloaded from ThreadsManager when the
        // search box is unchecked.
        if (!searchEditor.isShown()) {
            displayThreadList.clear();
            displayThreadList.addAll(threadList);
            mAdapter.notifyDataSetChanged();
        }
    }

}
