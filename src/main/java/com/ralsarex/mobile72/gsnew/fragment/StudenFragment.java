/*
 * Builds a student app-center screen with three parts: a paging advertisement banner, a row of the
 * user's own apps that always starts with a fixed student-location tile, and a list of hot apps.
 * Once the activity exists, it asks the task manager for advertisements, the user's apps and hot
 * apps, and onUpdate refills each view when the matching integer result code arrives. Hot-list
 * actions reach HookHandler as messages whose arg1 is the row position, while my-app tiles call
 * openApp directly. Opening an app depends on its numeric type: a web page, a URL fetched from the
 * server, or an installed package launched with a token. currentHotIndex, currentMyIndex and
 * hotApkPackage record which app started a request, so onUpdate can finish it when the reply
 * comes.
 */
package com.ralsarex.mobile72.gsnew.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.activity.AppDetailActivity;
import com.ralsarex.mobile72.gsnew.activity.LocationActivity;
import com.ralsarex.mobile72.gsnew.activity.McWebViewActivity;
import com.ralsarex.mobile72.gsnew.activity.SendSmsActivity;
import com.ralsarex.mobile72.gsnew.data.AdvertisementResult;
import com.ralsarex.mobile72.gsnew.data.AppBean;
import com.ralsarex.mobile72.gsnew.data.BaseData;
import com.ralsarex.mobile72.gsnew.data.EduProResult;
import com.ralsarex.mobile72.gsnew.data.GetMyAppResult;
import com.ralsarex.mobile72.gsnew.data.HomeAdvertisement;
import com.ralsarex.mobile72.gsnew.data.HotApp;
import com.ralsarex.mobile72.gsnew.data.HotAppResult;
import com.ralsarex.mobile72.gsnew.data.adapter.HotAppAdapter;
import com.ralsarex.mobile72.gsnew.data.utils.DensityUtils;
import com.ralsarex.mobile72.gsnew.fragment.main.SchoolFragment;
import com.ralsarex.mobile72.gsnew.utils.ImageUtils;
import com.ralsarex.mobile72.gsnew.utils.StringUtil;
import com.ralsarex.mobile72.gsnew.utils.Utilities;
import com.ralsarex.mobile72.gsnew.utils.Utility;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Every task-manager request made here (initData, addMyApp, delMyApp, openIncApp) reports back
 * through onUpdate, which this class overrides and which passes each result to SchoolFragment
 * first.
 */
public class StudenFragment extends SchoolFragment {

    private static final String TAG = StudenFragment.class.getSimpleName();

    /**
     * Root view inflated in onCreateView; initVeiw looks up the row container and the hot list
     * inside it.
     */
    private View view;
    /**
     * Backing list for ImagePagerAdapter. It is cleared and refilled in place, never replaced, so
     * the adapter keeps reading the same list object.
     */
    private List<HomeAdvertisement> advertisements = new ArrayList<HomeAdvertisement>();
    private ViewPager mViewPager;
    private LinearLayout myAppLayout;
    private ListView list;

    private ImagePagerAdapter advAdapter;
    private HotAppAdapter hotAdapter;
    /**
     * ICON_WIDTH and ICON_HEIGHT hold pixel sizes computed in initVeiw from 100dp by 95dp and
     * serve as the shake pivot. They stay 0 until initVeiw runs.
     */
    float mDensity;
    private int ICON_WIDTH = 0;
    private int ICON_HEIGHT = 0;

    /**
     * Swing amplitudes in degrees; shakeAnimation picks one from the running count in mCount.
     */
    private static final float DEGREE_0 = 1.8f;

    private static final float DEGREE_1 = -3.0f;

    private static final float DEGREE_2 = 3.0f;

    private static final float DEGREE_3 = -2.5f;

    private static final float DEGREE_4 = 2.5f;

    private static final float DEGREE_5 = -2.0f;

    private static final float DEGREE_6 = 2.0f;

    private static final float DEGREE_7 = -1.5f;

    private static final float DEGREE_8 = 1.5f;

    private static final float DEGREE_9 = -1.0f;

    private static final float DEGREE_10 = 1.0f;

    /**
     * Length in milliseconds of each rotation in shakeAnimation.
     */
    private static final int ANIMATION_DURATION = 200;

    /**
     * Incremented on every shake and never reset, so successive long presses step through the
     * amplitudes.
     */
    private int mCount = 0;

    public int type = 0;

    /**
     * Hot-list position last handled by ItemBtnProcess. The 463 branch of onUpdate reads it to
     * title the web page.
     */
    private int currentHotIndex = 0;
    /**
     * Tag of the my-app tile tapped last. The 464 and 465 branches read it to find the app in
     * myAppList.
     */
    private int currentMyIndex = 0;
    /**
     * Set by the hot-list type 4 path and cleared by openApp's type 4 path, so the 465 branch can
     * tell which list started the request.
     */
    private String hotApkPackage;

    /**
     * Inflates the layout, adjusts the title bar and binds the hot list. The banner and the data
     * loading wait for onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = View.inflate(getActivity(), R.layout.fragment_app_center, null);
        // TitleFragment.currentInstance must already be set when this runs, otherwise the call
        // throws a NullPointerException.
        initTitle();
        initVeiw();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Builds the banner and starts all three data requests.
        initHeaderView();
    }

    /**
     * Handler given to HotAppAdapter. Each message names an action in what and a row position in
     * arg1; a negative position is only logged.
     */
    private Handler HookHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.i("new student", "get msg, what=" + msg.what + " arg1=" + msg.arg1);
            switch (msg.what) {
                // Action button on a hot-app row; ItemBtnProcess also reads arg2 to tell a
                // download from an open.
                case AppCenterFragment4.HK_TYPE_ADD:
                    if (msg.arg1 >= 0)
                        ItemBtnProcess(msg);
                    else
                        Log.e("new student", "invalid pos, arg1=" + msg.arg1);
                    break;
                case AppCenterFragment4.HK_TYPE_DETAIL:
                    if (msg.arg1 >= 0) {
                        Intent intent = new Intent(getActivity(), AppDetailActivity.class);
                        // arg1 indexes hotAdapter.list, so it has to be a valid position in the
                        // list the adapter is showing right now.
                        intent.putExtra("appId", hotAdapter.list.get(msg.arg1).getAppId());
                        startActivity(intent);
                    } else
                        Log.e("new app", "detail-->invalid pos, arg1=" + msg.arg1);
                    break;
                default:
                    Log.e("new student", "invalid msg what!!!");
                    break;
            }
        }
    };

    /**
     * Handles the action button of a hot-app row according to its type. currentHotIndex is stored
     * before any request starts, because the 463 reply needs it to find the app's name.
     */
    private void ItemBtnProcess(Message msg) {
        HotApp app = hotAdapter.list.get(msg.arg1);
        currentHotIndex = msg.arg1;
        int appType = 0;
        // A null or non-numeric type leaves appType at 0, which falls to default and does nothing.
        try {
            appType = Integer.valueOf(app.getAppType());
        } catch (Exception e) {
        }

        // For types 1 and 2, an add flag of exactly "1" opens the app. Any other value, null
        // included, sends an add request instead.
        switch (appType) {
            case 1:
                String addflag = app.getAddFlag();
                if ("1".equals(addflag)) {
                    openLocalHtml(app.getAppUrl(), app.getAccesstoken(), app.getAppName());
                } else {
                    addMyApp(app.getAppId());
                }
                break;
            case 2:
                if ("1".equals(app.getAddFlag())) {
                    openIncApp(app.getParams(), "", 463);
                } else {
                    addMyApp(app.getAppId());
                }
                break;
            case 3:
                // If arg2 equals the R.string.download resource id, the adapter's button was a
                // download. Otherwise the app is added to the user's apps and launched at once,
                // without waiting for the add result.
                if (msg.arg2 == R.string.download) {
                    startDownLoad(app.getDownloadUrl());
                } else {
                    addMyApp(app.getAppId());
                    startAnotherAPK(app.getAppPackage(), app.getAccesstoken());
                }
                break;
            case 4:
                if (msg.arg2 == R.string.download) {
                    startDownLoad(app.getDownloadUrl());
                } else {
                    addMyApp(app.getAppId());
                    // Recorded before the request so the 465 reply launches this package and not
                    // an entry from myAppList.
                    hotApkPackage = app.getAppPackage();
                    openIncApp(app.getParams(), "", 465);
                }
                break;
            default:
                break;
        }
    }

    private void initTitle() {
        TitleFragment.currentInstance.hindCamera();
    }

    /**
     * Binds the app row and the hot list, and turns the icon size into pixels for the shake pivot.
     * A tap on a list row only logs; row actions arrive through HookHandler.
     */
    private void initVeiw() {
        myAppLayout = (LinearLayout) view.findViewById(R.id.my_app_layout);

        list = (ListView) view.findViewById(R.id.hot_list);
        hotAdapter = new HotAppAdapter(getActivity(), HookHandler);
        list.setAdapter(hotAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                Log.d("new app student", "app detail is construting....");
            };
        });

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // dm.density is the display scale factor, for example 2.0 on a screen at twice the
        // baseline density.
        mDensity = dm.density;
        ICON_WIDTH = DensityUtils.dp2px(getActivity(), 100);
        ICON_HEIGHT = DensityUtils.dp2px(getActivity(), 95);
    }

    /**
     * Shows the loading dialog, then requests the add. The dialog stays up until onUpdate
     * dismisses it; codes 457 and 458 dismiss it and then rerun initData.
     */
    private void addMyApp(String id) {
        showDialog(SendSmsActivity.LoadingDialog.class);
        getTaskManager().addMyAppTask(id);
    }

    /**
     * Same pattern as addMyApp(String), but requests a deletion.
     */
    private void delMyApp(String id) {
        showDialog(SendSmsActivity.LoadingDialog.class);
        getTaskManager().delMyAppTask(id);
    }

    /**
     * id is passed to getEduProTask and matches one of the onUpdate branches 463, 464 or 465. Each
     * of them dismisses the dialog shown here before anything else.
     */
    private void openIncApp(String params, String type, int id) {
        showDialog(SendSmsActivity.LoadingDialog.class);
        getTaskManager().getEduProTask(params, type, id);
    }

    /**
     * Attaches the banner adapter while the list is still empty, so the pager starts with zero
     * pages. It then starts the requests whose results fill it.
     */
    private void initHeaderView() {
        advertisements.clear();
        mViewPager = (ViewPager) findViewById(R.id.fragment1_viewpager);
        advAdapter = new ImagePagerAdapter();
        mViewPager.setAdapter(advAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        initData();
    }

    /**
     * Three independent requests whose results can come back in any order. This also runs again
     * after each add or delete so all three sections reload.
     */
    private void initData() {
        getTaskManager().getAdvertisementTask("3");
        getTaskManager().getMyAppTask();
        getTaskManager().getHotAppTask();
    }

    @Override
    public void onUpdate(int what, BaseData data, boolean successed) {
        super.onUpdate(what, data, successed);
        // 438 carries the advertisements. An empty list hides the pager instead of showing an
        // empty banner.
        if (what == 438) {
            if (successed) {
                AdvertisementResult result = (AdvertisementResult) data;

                if (result.getAdList().size() < 1 || result == null) {
                    // 数据加载完毕之后 没有广告不显示
                    mViewPager.setVisibility(View.GONE);
                } else {
                    // The list is refilled in place and the adapter notified, so getCount reports
                    // the new number of pages.
                    advertisements.clear();
                    advertisements.addAll(result.getAdList());
                    advAdapter.notifyDataSetChanged();
                    if (advertisements != null) {
                        advertisements.clear();
                        advertisements.addAll(result.getAdList());
                        if (advertisements == null) {
                            advAdapter = new ImagePagerAdapter();
                            mViewPager.setAdapter(advAdapter);
                        } else {
                            advAdapter.notifyDataSetChanged();
                        }
                    } else {
                        Log.e("StudentFragment", "advertisements is null");
                    }
                }
            }
        } else if (what == 456) {
            if (successed) {
                // 456 carries the user's apps. All tiles are removed before rebuilding, so
                // repeated loads, such as those after an add or delete, never stack duplicates,
                // and the location tile is always first.
                myAppLayout.removeAllViews();
                GetMyAppResult result = (GetMyAppResult) data;
                addMine();
                addMyApp(result);
            }
        } else if (what == 459) {
            if (successed) {
                HotAppResult result = (HotAppResult) data;
                // The adapter's list field is replaced by the result's list. The height helper
                // runs after the notify so the ListView is sized to the new rows.
                hotAdapter.list.clear();
                hotAdapter.list = result.getAppList();
                hotAdapter.notifyDataSetChanged();
                Utility.setListViewHeightBasedOnChildren(list);
            }
        } else if (what == 457) {
            // Dismisses the dialog and reloads whether or not the request succeeded.
            dismissDialog(SendSmsActivity.LoadingDialog.class);
            initData();
        } else if (what == 458) {
            dismissDialog(SendSmsActivity.LoadingDialog.class);
            initData();
        } else if (what == 463) {
            // The dialog is dismissed before checking success, so the failure paths close it too.
            dismissDialog(SendSmsActivity.LoadingDialog.class);
            Log.i(TAG, "onUpdate--->GET_EDU_PRODUCT_RESULT_HOT currentHotIndex=" + currentHotIndex);
            if (successed) {
                EduProResult result = (EduProResult) data;
                // Between the request and this reply, a 459 reload may have replaced the hot list.
                // The stored index is therefore checked against the list size before it is used.
                if (hotAdapter == null || hotAdapter.list == null
                        || hotAdapter.list.size() <= currentHotIndex) {
                    Toast.makeText(getActivity(), R.string.failed_to_open_app, Toast.LENGTH_SHORT)
                            .show();
                    return;
                }

                Intent intent = new Intent(getActivity(), McWebViewActivity.class);
                intent.putExtra("weburl", result.getUrl());
                intent.putExtra("title", hotAdapter.list.get(currentHotIndex).getAppName());
                startActivity(intent);
            } else {
                Toast.makeText(getActivity(), R.string.failed_to_open_app1, Toast.LENGTH_SHORT)
                        .show();
            }
        } else if (what == 464) {
            dismissDialog(SendSmsActivity.LoadingDialog.class);
            Log.i(TAG, "onUpdate--->GET_EDU_PRODUCT_RESULT_MYH currentMyIndex=" + currentMyIndex);
            if (successed) {
                EduProResult result = (EduProResult) data;
                // Same check as the hot branch, this time against the myAppList built by the
                // latest 456 reply.
                if (myAppList == null || myAppList.size() <= currentMyIndex) {
                    Toast.makeText(getActivity(), R.string.failed_to_open_app, Toast.LENGTH_SHORT)
                            .show();
                    return;
                }

                Intent intent = new Intent(getActivity(), McWebViewActivity.class);
                intent.putExtra("weburl", result.getUrl());
                intent.putExtra("title", myAppList.get(currentMyIndex).getAppName());
                startActivity(intent);
            } else {
                Toast.makeText(getActivity(), R.string.failed_to_open_app1, Toast.LENGTH_SHORT)
                        .show();
            }
        } else if (what == 465) {
            dismissDialog(SendSmsActivity.LoadingDialog.class);
            Log.i(TAG, "onUpdate--->GET_EDU_PRODUCT_RESULT_MYA currentMyIndex=" + currentMyIndex);
            if (successed) {
                EduProResult result = (EduProResult) data;
                // A non-null package means the request came from the hot list. That package is
                // launched with the access token from this result.
                if (hotApkPackage != null) {
                    startAnotherAPK(hotApkPackage, result.getAccesstoken());
                    return;
                }
                if (myAppList == null || myAppList.size() <= currentMyIndex) {
                    Toast.makeText(getActivity(), R.string.failed_to_open_app, Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                // my-app path: the app is looked up by the tapped tile's index and launched with
                // the token returned by the server.
                startAnotherAPK(myAppList.get(currentMyIndex).getAppPackage(),
                        result.getAccesstoken());
            } else {
                Toast.makeText(getActivity(), R.string.failed_to_open_app1, Toast.LENGTH_SHORT)
                        .show();
            }
        }

    }

    /**
     * Adds the fixed location tile. It is 110dp wide, while other tiles are 100dp, and it has no
     * long-press handler, so it cannot be deleted.
     */
    private void addMine() {
        View view = View.inflate(getActivity(), R.layout.view_mine_app, null);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.width = DensityUtils.dp2px(getActivity(), 110);
        lp.height = DensityUtils.dp2px(getActivity(), 95);
        view.setLayoutParams(lp);
        final ImageView img = (ImageView) view.findViewById(R.id.img);
        TextView text = (TextView) view.findViewById(R.id.text);
        text.setText("学生定位");
        img.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.location_ico));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LocationActivity.class);
                startActivity(intent);
            }
        });
        myAppLayout.addView(view);
    }

    /**
     * The list from the latest 456 reply. Tile tags are positions in it, so it is swapped only
     * together with a full rebuild of the tiles.
     */
    private List<AppBean> myAppList;

    /**
     * Overload of addMyApp(String): this one builds one tile per app in the result, in list order,
     * after the location tile.
     */
    private void addMyApp(GetMyAppResult result) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        final int size = result.getAppList().size();
        myAppList = result.getAppList();
        for (int i = 0; i < size; i++) {
            final AppBean myApp = result.getAppList().get(i);
            View view = View.inflate(getActivity(), R.layout.view_mine_app, null);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.width = DensityUtils.dp2px(getActivity(), 100);
            lp.height = DensityUtils.dp2px(getActivity(), 95);
            view.setLayoutParams(lp);
            TextView text = (TextView) view.findViewById(R.id.text);
            text.setText(result.getAppList().get(i).getAppName());
            imageLoader.displayImage(result.getAppList().get(i).getAppPic(),
                    (ImageView) view.findViewById(R.id.img),
                    ImageUtils.DISYPLAY_OPTION_AVATAR_TEACHER, new SimpleImageLoadingListener());

            final LinearLayout shakeView = (LinearLayout) view.findViewById(R.id.shake_layout);
            // The tile's position is stored as its tag, so the click handler finds the app through
            // myAppList without capturing a loop variable.
            shakeView.setTag(i);
            shakeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentMyIndex = (Integer) v.getTag();
                    Log.i(TAG,
                            "currentMyIndex=" + currentMyIndex + " name="
                                    + myAppList.get(currentMyIndex).getAppName());
                    openApp(myAppList.get(currentMyIndex));
                }
            });

            // A long press shows the tile's delete button, shakes the tile and wires the delete.
            // Returning true consumes the press, so the plain click does not also fire.
            shakeView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    v.findViewById(R.id.del).setVisibility(View.VISIBLE);
                    shakeAnimation(v);
                    v.findViewById(R.id.del).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // The delete request is sent first. For types 3 and 4 the uninstall is
                            // then launched straight away, without waiting for the delete result.
                            delMyApp(myApp.getId());
                            int type = 0;
                            try {
                                type = Integer.valueOf(myApp.getAppType());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (type == 4 || type == 3) {
                                Utilities.uninstallApk(getActivity(), myApp.getAppPackage());
                            } else {
                                Log.i(TAG, "no need to uninstall, type=" + type + " hotApp.getAppType()="
                                        + myApp.getAppType());
                            }
                        };
                    });
                    return true;
                }
            });
            myAppLayout.addView(view);
        }
    }

    /**
     * Opens a tile from the user's own apps. Unlike the hot path, the user has already added these
     * apps, so types 3 and 4 only check whether the package is installed, then launch it or start
     * the download.
     */
    private void openApp(AppBean app) {
        int appType = 0;
        try {
            appType = Integer.valueOf(app.getAppType());
        } catch (Exception e) {
        }
        switch (appType) {
            case 1:
                openLocalHtml(app.getAppUrl(), app.getAccesstoken(), app.getAppName());
                return;
            case 2:
                openIncApp(app.getParams(), "", 464);
                return;
            case 3:
                if (Utilities.checkApkExist(getActivity(), app.getAppPackage())) {
                    startAnotherAPK(app.getAppPackage(), app.getAccesstoken());
                } else {
                    startDownLoad(app.getDownloadUrl());
                }
                return;
            case 4:
                if (Utilities.checkApkExist(getActivity(), app.getAppPackage())) {
                    // Clearing this field makes the 465 reply use myAppList[currentMyIndex] and
                    // not a package left over from the hot list.
                    hotApkPackage = null;
                    openIncApp(app.getParams(), "", 465);
                } else {
                    startDownLoad(app.getDownloadUrl());
                }
                break;
            default:
                break;
        }
        Log.e(TAG, "invalid app type, type=" + appType);
    }

    /**
     * Builds the final URL and opens it in McWebViewActivity with the app's name as the title.
     */
    private void openLocalHtml(String url, String token, String appName) {
        String s = url;
        if (!StringUtil.isNullOrEmpty(token)) {
            // The token is appended as a query parameter, and only when non-empty. For
            // example, "page.html" with token "abc" becomes "page.html?token=abc".
            s = s + (s.contains("?") ? "&" : "?") + "token=" + token;
        }
        Intent intent = new Intent(getActivity(), McWebViewActivity.class);
        intent.putExtra("weburl", s);
        intent.putExtra("title", appName);
        startActivity(intent);
    }

    /**
     * Banner adapter: each page is a freshly inflated image view filled from advertisements, and a
     * tap opens that advertisement's URL.
     */
    private class ImagePagerAdapter extends PagerAdapter {
        private LayoutInflater inflater = getLayoutInflater();

        ImagePagerAdapter() {
        }

        @Override
        public void finishUpdate(View container) {
        }

        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        /**
         * Returning null means the pager saves no adapter state across configuration changes.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

        /**
         * Removes the object that instantiateItem returned for this position.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        /**
         * Reads the shared list directly, so a change in its size takes effect at the next
         * notifyDataSetChanged.
         */
        @Override
        public int getCount() {
            return advertisements.size();
        }

        @Override
        public Object instantiateItem(ViewGroup view, final int position) {
            View inView = inflater.inflate(R.layout.single_imageview, null, false);
            ImageView imageView = (ImageView) inView.findViewById(R.id.single_imageview);
            ImageUtils.displayWebImage(advertisements.get(position).getPicUrl(), imageView);
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), McWebViewActivity.class);
                    intent.putExtra("weburl", advertisements.get(position).getUrl());
                    intent.putExtra("title", "应用介绍");
                    startActivity(intent);
                }
            });
            ((ViewPager) view).addView(inView, 0);
            return imageView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }
    }

    /**
     * getLaunchIntentForPackage returns null when the package is not installed or has no
     * launchable activity. In that case the user sees a toast; otherwise the token goes along as
     * the "token" extra.
     */
    private void startAnotherAPK(String pkgName, String token) {
        PackageManager packageManager = getPackageManager();

        Intent intent = new Intent();
        intent = packageManager.getLaunchIntentForPackage(pkgName);
        if (intent == null) {
            System.out.println("APP not found!");
            Toast.makeText(getActivity(), R.string.failed_to_open_apk, Toast.LENGTH_SHORT).show();
        } else {
            intent.putExtra("token", token);
            startActivity(intent);
        }
    }

    /**
     * Sends the URL to whichever app handles ACTION_VIEW for it, usually a browser that performs
     * the download.
     */
    private void startDownLoad(String strUrl) {
        Uri uri = Uri.parse(strUrl);
        Intent downloadIntent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(downloadIntent);
    }

    /**
     * Picks an amplitude from mCount and rotates the tile around the centre of its icon-sized box.
     */
    private void shakeAnimation(View v) {

        float degree = 0;
        // Post-increment: the value used is the count before the increase. For example, on the
        // third shake mCount is 2, so c is 2 and the swing is 3.0 to -3.0 degrees.
        int c = mCount++ % 5;
        if (c == 0) {
            degree = DEGREE_0;
        } else if (c == 1) {
            degree = DEGREE_1;
        } else if (c == 2) {
            degree = DEGREE_2;
        } else if (c == 3) {
            degree = DEGREE_3;
        } else if (c == 4) {
            degree = DEGREE_4;
        } else if (c == 5) {
            degree = DEGREE_5;
        } else if (c == 6) {
            degree = DEGREE_6;
        } else if (c == 7) {
            degree = DEGREE_7;
        } else if (c == 8) {
            degree = DEGREE_8;
        } else if (c == 9) {
            degree = DEGREE_9;
        } else if (c == 10) {
            degree = DEGREE_10;
        }

        // The tile swings from +degree to -degree over 200 ms. The pivot is half the pixel icon
        // size. For example, if dp2px gives 200px at density 2, the pivot x is
        // 200 / 2 = 100.
        RotateAnimation mra = new RotateAnimation(degree, -degree, ICON_WIDTH / 2f,
                ICON_HEIGHT / 2f);
        RotateAnimation mrb = new RotateAnimation(-degree, degree, ICON_WIDTH / 2f,
                ICON_HEIGHT / 2f);
        // Each rotation lasts ANIMATION_DURATION, 200 ms.
        mra.setDuration(ANIMATION_DURATION);
        mrb.setDuration(ANIMATION_DURATION);
        mra.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        // A single swing runs. Its end listener does nothing, and without fillAfter the view
        // returns to its unrotated position once the 200 ms are over.
        v.startAnimation(mra);
    }

}
