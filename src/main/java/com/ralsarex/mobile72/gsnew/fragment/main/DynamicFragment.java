package com.ralsarex.mobile72.gsnew.fragment.main;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.activity.AlbumActivity;
import com.ralsarex.mobile72.gsnew.activity.DynamicListActivity;
import com.ralsarex.mobile72.gsnew.activity.LogListActivity;
import com.ralsarex.mobile72.gsnew.activity.MyLocationActivity;
import com.ralsarex.mobile72.gsnew.activity.NetworkDiskListActivity;
import com.ralsarex.mobile72.gsnew.activity.OthersNetdiskListActivity;
import com.ralsarex.mobile72.gsnew.activity.SpecialAppListActivity;
import com.ralsarex.mobile72.gsnew.data.BaseData;
import com.ralsarex.mobile72.gsnew.data.Dynamic;
import com.ralsarex.mobile72.gsnew.data.ListDynamicResult;
import com.ralsarex.mobile72.gsnew.data.RemoteErrorData;
import com.ralsarex.mobile72.gsnew.data.SpecialAppInfo;
import com.ralsarex.mobile72.gsnew.fragment.SchoolListFragment;
import com.ralsarex.mobile72.gsnew.topic.TopicActivity;
import com.ralsarex.mobile72.gsnew.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class DynamicFragment extends SchoolListFragment {

    private View mAlbumEnterance, mMoodEnterance, classDynamicEnterance, view_dynamic_position, view_dynamic_news,
            mPersonalDisk, parentShare, teacherShare;
    private TextView unreadCountTV;
    private GridView mGridView;
    private static DynamicFragment currentInstance;
    private MainGridAdapter mAdapter;
    private boolean haveMore;
    private static long unread = 0;

    public static DynamicFragment getCurrentInstance() {
        return currentInstance;
    }

    public static void setUnread(long count) {
        unread = count;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            refreshUnread();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentInstance = this;
    }

    @Override
    public void onDestroy() {
        if (currentInstance == this) {
            currentInstance = null;
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dynamic, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mGridView = (GridView) view.findViewById(R.id.dynamic_gridview);
        classDynamicEnterance = view.findViewById(R.id.view_dynamic_class);
        view_dynamic_position = view.findViewById(R.id.view_dynamic_position);
        view_dynamic_news = view.findViewById(R.id.view_dynamic_news);
        mAlbumEnterance = view.findViewById(R.id.view_dynamic_album);
        mMoodEnterance = view.findViewById(R.id.view_dynamic_feeling);
        mPersonalDisk = view.findViewById(R.id.view_dynamic_disk);
        teacherShare = view.findViewById(R.id.teacher_share);
        parentShare = view.findViewById(R.id.parent_share);
        unreadCountTV = (TextView) view.findViewById(R.id.view_dynamic_classnew);
        mAlbumEnterance.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AlbumActivity.class);
                intent.putExtra("album_type", 1);
                startActivity(intent);
            }

        });

        mMoodEnterance.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), LogListActivity.class));
            }
        });

        mPersonalDisk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), NetworkDiskListActivity.class));
            }
        });
        teacherShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(OthersNetdiskListActivity.getIntent(getActivity(), -1, 1, 1));
            }
        });
        parentShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(OthersNetdiskListActivity.getIntent(getActivity(), -1, 3, 1));
            }
        });
        classDynamicEnterance.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(DynamicListActivity.getIntent(getActivity(), haveMore, false));
            }
        });

        view_dynamic_position.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MyLocationActivity.class));
            }
        });

        view_dynamic_news.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TopicActivity.start(getActivity(), 0);
            }
        });

        mGridView.setOnItemClickListener(mGridViewOnItemCk);

        getTaskManager().getDynamics(0, getClass().getName());

    }

    @Override
    public void onUpdate(int what, BaseData data, boolean successed) {
        if (what == 202) {
            if (data instanceof RemoteErrorData) {
                Toast.makeText(getActivity(), "服务器通讯错误", Toast.LENGTH_SHORT).show();
            } else {
                ListDynamicResult dynamics = (ListDynamicResult) data;
                if (getClass().getName().equals(dynamics.getMsg())) {
                    List<Dynamic> list = dynamics.getDynamics();
                    if (null != list && list.size() != 0) {
                        long remoteMaxDynamicId = list.get(0).getDynamicId();
                        long localMaxDynamicId = getDataSource().getMaxLocalDynamicId(getAccount().getUserId());
                        getDataSource().insertDynamics(list, getAccount().getUserId());
                        unread = 0;
                        for (Dynamic d : list) {
                            if (d.getDynamicId() > localMaxDynamicId) {
                                unread++;
                            }
                        }
                        haveMore = (list.size() == 8);
                        refreshUnread();
                    }
                }
            }
        }
    }

    public void refreshUnread() {
        // setUserVisibleHint may come before the view exists
        if (unreadCountTV == null) {
            return;
        }
        if (unread > 0) {
            unreadCountTV.setText(String.valueOf(unread));
            unreadCountTV.setVisibility(View.VISIBLE);
        } else {
            unreadCountTV.setVisibility(View.GONE);
        }
    }

    private static final int[] ITEMS = new int[] { R.string.dynamic_addmore, R.drawable.bt_more };

    private AdapterView.OnItemClickListener mGridViewOnItemCk = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (mAdapter != null) {
                // 最后一项为"添加更多"
                if (position == mAdapter.getCount() - 1) {
                    Intent intent = new Intent(getActivity(), SpecialAppListActivity.class);
                    startActivityForResult(intent, 0);
                } else {
                    SpecialAppInfo sinfo = splist.get(position);
                    if (sinfo != null) {
                        jumpApp(sinfo);
                    }
                }
            }
        }
    };
    private List<SpecialAppInfo> splist;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mAdapter = new MainGridAdapter(getActivity());
        mGridView.setAdapter(mAdapter);
        mAdapter.loadItems(toList(ITEMS));
    }

    private void refesh() {
        splist = mDataSource.getSpecnow();
        mAdapter.loadItems(toList(ITEMS, splist));
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        refesh();
    }

    private void jumpApp(SpecialAppInfo sinfo) {

        String packageName = sinfo.getApppackname();

        if (isSteup(packageName)) {
            PackageManager packageManager = getPackageManager();
            Intent intent = new Intent();
            intent = packageManager.getLaunchIntentForPackage(packageName);
            startActivity(intent);
        } else {
            try {
                Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(sinfo.getAppurl()));
                startActivity(it);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 判断相应的APP是否安装
     */
    private boolean isSteup(String pckName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(pckName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    public static class MainGridItem {
        public final int textResid;
        public final int imageResid;
        public int number;
        public String titlename;
        public String weburl;

        public MainGridItem(int textResid, int imageResid) {
            this(textResid, imageResid, -1);
        }

        public MainGridItem(int textResid, int imageResid, int number) {
            this.imageResid = imageResid;
            this.textResid = textResid;
            this.number = number;
        }

        public MainGridItem(String title, int iamgeres, String web) {
            this.textResid = -1;
            this.imageResid = iamgeres;
            titlename = title;
            weburl = web;
        }

    }

    private class MainGridAdapter extends BaseAdapter {

        private List<MainGridItem> data = new ArrayList<MainGridItem>();
        private LayoutInflater layoutInflater;

        public MainGridAdapter(Context context) {
            layoutInflater = LayoutInflater.from(context);
        }

        public void loadItems(List<MainGridItem> items) {
            data.clear();
            data.addAll(items);
            notifyDataSetChanged();
        }

        public void addItem(MainGridItem item) {
            data.add(item);
            notifyDataSetChanged();
        }

        public void clearItems() {
            data.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public MainGridItem getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = layoutInflater.inflate(R.layout.fragment_dynamic_grid_item, parent, false);
            int num = data.size();
            if (position == 0 || position == num - 1 || (position == num - 2 && num > 6)) {
                view.findViewById(R.id.dynamic_grid_item_bg).setBackgroundResource(R.drawable.dynamic_grid_item_bg);
            }
            MainGridItem item = getItem(position);
            TextView textView = (TextView) view.findViewById(R.id.grid_item_text);
            int textId = item.textResid;
            String nameTitle = item.titlename;
            String url = item.weburl;
            if (item.textResid != -1) {
                textView.setText(textId);
            } else if (nameTitle != null) {
                textView.setText(nameTitle);
            }
            ImageView imageView = (ImageView) view.findViewById(R.id.grid_item_image);
            // 没有本地图片资源时加载网络图标
            if (item.imageResid == -1) {
                ImageUtils.displayWebImage(url, imageView);
            } else {
                imageView.setImageResource(item.imageResid);
            }
            return view;
        }

        public void setnum(int i, int delta_num) {
            if (i >= 0 && i < getCount()) {
                MainGridItem mgi = getItem(i);
                mgi.number = delta_num;
            }
        }
    }

    private List<MainGridItem> toList(int[] arr) {
        List<MainGridItem> list = new ArrayList<DynamicFragment.MainGridItem>(arr.length);
        list.add(new MainGridItem(arr[0], arr[1]));
        return list;
    }

    private List<MainGridItem> toList(int[] arr, List<SpecialAppInfo> specialApps) {
        int i = 0;
        if (specialApps != null) {
            i = specialApps.size();
        }
        List<MainGridItem> list = new ArrayList<DynamicFragment.MainGridItem>(arr.length + i);
        if (specialApps != null) {
            for (i = 0; i < specialApps.size(); i++) {
                SpecialAppInfo sa = specialApps.get(i);
                list.add(new MainGridItem(sa.getAppname(), -1, sa.getAppicon()));
            }
        }
        list.add(new MainGridItem(arr[0], arr[1]));
        return list;
    }

}
