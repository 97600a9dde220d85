/*
 * Shows the app center: a pager of advertisement images, a row of the user's own apps headed by a
 * personal network-disk tile, and a list of hot apps. Each resume broadcasts a title change and
 * requests all three data sets. Results come back through onUpdate, keyed by integer codes, which
 * rebuilds the row, refreshes the adapters or acts on a pending open request. Hot-list buttons
 * reach the fragment as Handler messages, while my-app tiles use click listeners. Both route by
 * app type to a web view, a server lookup for an address or token, an installed package or a
 * download link, and the index of the tapped app is kept in a field so the later result can find
 * its name or package.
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
import com.ralsarex.mobile72.gsnew.activity.McWebViewActivity;
import com.ralsarex.mobile72.gsnew.activity.SelfNetworkDiskListActivity;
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

public class AppCenterFragment4 extends SchoolFragment {
    private static final String TAG = AppCenterFragment4.class.getSimpleName();
    private HotAppAdapter hotAdapter;
    private ListView list;
    private ViewPager mViewPager;

    private LinearLayout myAppLayout;
    private List<HomeAdvertisement> advertisements = new ArrayList<HomeAdvertisement>();
    private ImagePagerAdapter advAdapter;// 广告
    private View view;
    /**
     * Icon size in pixels, set in initVeiw from 100 by 95 dp; shakeAnimation uses half of each as
     * the rotation pivot.
     */
    private int ICON_WIDTH = 0;
    private int ICON_HEIGHT = 0;
    /**
     * Counts long presses across all tiles; shakeAnimation takes it modulo 5 to pick the angle, so
     * consecutive presses swing by different amounts.
     */
    private int mCount = 0;
    /**
     * Swing angles in degrees for shakeAnimation; each is used as the start angle, with its
     * negation as the end angle.
     */
    private static final float DEGREE_0 = 1.8f;
    private static final float DEGREE_1 = -3f;
    private static final float DEGREE_2 = 3f;
    private static final float DEGREE_3 = -2.5f;
    private static final float DEGREE_4 = 2.5f;
    private static final float DEGREE_5 = -2f;
    private static final float DEGREE_6 = 2f;
    private static final float DEGREE_7 = -1.5f;
    private static final float DEGREE_8 = 1.5f;
    private static final float DEGREE_9 = -1f;
    private static final float DEGREE_10 = 1f;
    private static final int ANIMATION_DURATION = 200;
    float mDensity;

    /**
     * Message what codes that HotAppAdapter posts to HookHandler: ADD for an item's action button,
     * DETAIL to open the detail screen; in both, arg1 is a position in hotAdapter.list.
     */
    public static final int HK_TYPE_ADD = 1;
    public static final int HK_TYPE_DETAIL = 2;
    
    public int type = 0;
    /**
     * Position of the last hot app acted on and of the last tapped my-app tile; onUpdate reads
     * them when an address arrives, so they must be set before the request starts.
     */
    private int currentHotIndex = 0;
    private int currentMyIndex = 0;
    /**
     * Package of a type-4 hot app waiting for its 465 result; set in ItemBtnProcess and cleared in
     * openApp, so the 465 branch can tell a hot-list launch from a my-app launch.
     */
    private String hotApkPackage;
    /**
     * Current my-app list; tile tags are indexes into it, and it is replaced each time the 456
     * result rebuilds the row.
     */
    private List<AppBean> myAppList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated first because initTitle and initVeiw look up child views from it before it is
        // returned.
        view = View.inflate(getActivity(), R.layout.fragment_app_center, null);
        initTitle();
        initVeiw();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView and before onResume, so the pager and its adapter exist before
        // the advertisement result requested by initData reaches onUpdate.
        initHeaderView();
    }

    /**
     * Handles an ADD message: arg1 selects the hot app and arg2 holds the string resource of the
     * tapped button. If the type is not a number, type stays 0, no case matches and nothing
     * happens. Types 1 and 2 open the app only when its add flag is "1" and otherwise add it to my
     * apps. Types 3 and 4 download when the button is the download label; otherwise they add the
     * app and launch it, type 4 only after the 465 request returns an access token.
     */
    private void ItemBtnProcess(Message msg) {
        HotApp app = hotAdapter.list.get(msg.arg1);
        // Saved so the 463 result can read this app's name after the request returns.
        currentHotIndex = msg.arg1;
        int type = 0;
        try {
            type = Integer.valueOf(app.getAppType());
        } catch(Exception e) {
            
        }
        switch (type) {
        case 1:
         // 本地轻应用
            String addflag = app.getAddFlag();
            if("1".equals(addflag)) {
                openLocalHtml(app.getAppUrl(),app.getAccesstoken(), app.getAppName());
            } else {
                addMyApp(app.getAppId());
            }
            break;
        case 2:
         // 内部引用
            if("1".equals(app.getAddFlag())) {
                // Id 463 selects the onUpdate branch that opens the returned address in the web
                // view under this hot app's name.
                openIncApp(app.getParams(),"",463);
                
            } else {
                addMyApp(app.getAppId());
            }
            break;
        case 3:
             // 第三方应用
        	if(msg.arg2==R.string.download){
            	startDownLoad(app.getDownloadUrl());
            }else{
            	addMyApp(app.getAppId());
            	startAnotherAPK(app.getAppPackage(), app.getAccesstoken());
            }
            break;
        case 4:
         // 外部引用 云
        	if(msg.arg2==R.string.download){
            	startDownLoad(app.getDownloadUrl());
            }else{
            	addMyApp(app.getAppId());
            	// Remembered so the 465 branch launches this hot app's package rather than a
            	// my-app entry.
            	hotApkPackage = app.getAppPackage();
            	openIncApp(app.getParams(),"",465);
            }
            break;
        }
    }
    
    /**
     * Handed to HotAppAdapter in initVeiw so the adapter's buttons can post ADD or DETAIL messages
     * here; negative positions are logged and dropped instead of indexing the list.
     */
    private Handler HookHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.i("new app", "get msg, what=" + msg.what + " arg1=" + msg.arg1);
            switch (msg.what) {
            case HK_TYPE_ADD:
            	if (msg.arg1 >= 0) {
                    ItemBtnProcess(msg);
                } else {
                    Log.e("new app", "invalid pos, arg1=" + msg.arg1);
                }
            	break;
            case HK_TYPE_DETAIL:
            	if (msg.arg1 >= 0) {
                	Intent intent = new Intent(getActivity(), AppDetailActivity.class);
                    // The detail screen receives the hot app's id under the "appId" extra.
                    intent.putExtra("appId", hotAdapter.list.get(msg.arg1).getAppId());
                    startActivity(intent);
                } else {
                    Log.e("new app", "detail-->invalid pos, arg1=" + msg.arg1);
                }
            	break;
            default:
                    Log.e("new app", "invalid msg what!!!");
                break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Tells the title bar through a broadcast that page 4 is showing, then reloads all data so
        // changes made elsewhere appear on return.
        Intent intent = new Intent("com.ralsarex.educloud.ah.fragment.title_changed");
        intent.putExtra("type", 4);
        getActivity().sendBroadcast(intent);
        initData();
    }

    /**
     * 隐藏标题栏的相机按钮
     */
    private void initTitle() {
        // Uses the static current TitleFragment instance, so that instance must already exist when
        // this view is created.
        TitleFragment.currentInstance.hindCamera();
    }

    private void initVeiw() {
        myAppLayout = (LinearLayout) view.findViewById(R.id.my_app_layout);
        list = (ListView) view.findViewById(R.id.hot_list);
        // The handler lets the adapter's item buttons call back into this fragment.
        hotAdapter = new HotAppAdapter(getActivity(), HookHandler);
        list.setAdapter(hotAdapter);
        // Tapping a row only logs; all actions arrive through the adapter's buttons via
        // HookHandler.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d("new app", "app detail is construting aaa....");
            }
        });

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        mDensity = dm.density;
        // Pixel size of the 100 by 95 dp tiles that addMyApp builds, used as the shake pivot.
        ICON_WIDTH = DensityUtils.dp2px(getActivity(), 100);
        ICON_HEIGHT = DensityUtils.dp2px(getActivity(), 95);
    }

    /**
     * Shows the loading dialog before starting the add task; the dialog stays up until one of
     * onUpdate's result branches dismisses it.
     */
    private void addMyApp(String id) {
    	Log.i("new addMyApp", "start add....");
        showDialog(SendSmsActivity.LoadingDialog.class);
        getTaskManager().addMyAppTask(id);
    }

    private void delMyApp(String id) {
        showDialog(SendSmsActivity.LoadingDialog.class);
        getTaskManager().delMyAppTask(id);
    }

    /**
     * The id is handed to the task and matches one of the 463, 464 or 465 branches in onUpdate,
     * which dismiss the dialog and use the returned address or token. Every caller here passes an
     * empty string as type.
     */
    private void openIncApp(String params,String type,int id) {
        showDialog(SendSmsActivity.LoadingDialog.class);
        getTaskManager().getEduProTask(params,type,id);
    }
    
    private void initHeaderView() {
        // Cleared so the new adapter starts empty; the 438 result fills it later.
        advertisements.clear();
        
        mViewPager = (ViewPager) findViewById(R.id.fragment1_viewpager);
        advAdapter = new ImagePagerAdapter();
        mViewPager.setAdapter(advAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageSelected(int arg0) {
            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }
            

            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    /**
     * 当切换回应用中心之后，重新刷新appcenter上的数据
     */
    private void initData() {
        // Three independent requests; onUpdate handles results under codes 438, 456 and 459, which
        // cast the data to advertisement, my-app and hot-app results.
        getTaskManager().getAdvertisementTask("3");
        getTaskManager().getMyAppTask();
        getTaskManager().getHotAppTask();
    }

 
    @Override
    public void onUpdate(int what, BaseData data, boolean successed) {
        // Dispatches by result code; each branch casts data to the result type of that request, so
        // a code and its cast must stay paired.
        super.onUpdate(what, data, successed);
        // Advertisements: on success the shared list is refilled in place so the adapter, which
        // reads that list, picks up the change; an empty advertisement list hides the pager.
        if (what == 438) {
            if (successed) {
                AdvertisementResult result = (AdvertisementResult) data;
                if (result.getAdList().size() >= 1 && result != null) {
                    if (advertisements != null) {
                        advertisements.clear();
                        advertisements.addAll(result.getAdList());
                        if(advertisements ==null){
                            advAdapter = new ImagePagerAdapter();
                            mViewPager.setAdapter(advAdapter);
                        }else{
                            advAdapter.notifyDataSetChanged();
                        }
                    } else {
                        Log.e("APPCENTER","advertisements is null");
                    }
                } else {
                    mViewPager.setVisibility(View.GONE);
                }
            }
        } else if (what == 456) {
            if (successed) {
                // The whole row is rebuilt, disk tile first and then one tile per app, so tile
                // tags match myAppList positions.
                myAppLayout.removeAllViews();
                GetMyAppResult result = (GetMyAppResult) data;
                // The disk tile is added before the app tiles, so it always sits at the start of
                // the row.
                addMine();
                addMyApp(result);
            }
        } else if (what == 459) {   //热门推介
            if (successed) {
                HotAppResult result = (HotAppResult) data;
                // Clears the old list, points the adapter at the new one and redraws, then resizes
                // the list view through Utility because its content changed.
                hotAdapter.list.clear();
                hotAdapter.list = result.getAppList();
                hotAdapter.notifyDataSetChanged();
                Utility.setListViewHeightBasedOnChildren(list);
            }
        } else if (what == 457) {
            // Codes 457 and 458 both close the loading dialog and reload all three data sets,
            // whether or not the request succeeded.
            dismissDialog(SendSmsActivity.LoadingDialog.class);
            initData();
        } else if (what == 458) {
            dismissDialog(SendSmsActivity.LoadingDialog.class);
            initData();
        } else if (what == 463) {   //热门推介内部引用打开应用地址
            // Hot-list address result: the title comes from currentHotIndex, and the size check
            // covers the hot list having been replaced by a reload since the request.
            dismissDialog(SendSmsActivity.LoadingDialog.class);
            Log.i(TAG, "onUpdate--->GET_EDU_PRODUCT_RESULT_HOT currentHotIndex=" + currentHotIndex);
            if (successed) {
                EduProResult result = (EduProResult) data;
                if(hotAdapter!=null && hotAdapter.list!=null && hotAdapter.list.size()>currentHotIndex){
                	Intent intent = new Intent(getActivity(), McWebViewActivity.class);
                    intent.putExtra("weburl", result.getUrl());
                    intent.putExtra("title", hotAdapter.list.get(currentHotIndex).getAppName());
                    startActivity(intent);
                }else{
                	Toast.makeText(getActivity(), R.string.failed_to_open_app, Toast.LENGTH_SHORT).show();
                }
            }else{
            	Toast.makeText(getActivity(), R.string.failed_to_open_app1, Toast.LENGTH_SHORT).show();
            }
        }else if (what == 464) {   //我的应用内部引用打开应用地址
            // My-app address result: the title comes from currentMyIndex, checked against the
            // current myAppList size because a reload may have shrunk it.
            dismissDialog(SendSmsActivity.LoadingDialog.class);
            Log.i(TAG, "onUpdate--->GET_EDU_PRODUCT_RESULT_MYH currentMyIndex=" + currentMyIndex);
            if (successed) {
                EduProResult result = (EduProResult) data;
                if(myAppList!=null && myAppList.size()>currentMyIndex){          //myAppList为动态的
                    Intent intent = new Intent(getActivity(), McWebViewActivity.class);
                    intent.putExtra("weburl", result.getUrl());
                    intent.putExtra("title", myAppList.get(currentMyIndex).getAppName());
                    startActivity(intent);
                }else{
                    Toast.makeText(getActivity(), R.string.failed_to_open_app, Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(getActivity(), R.string.failed_to_open_app1, Toast.LENGTH_SHORT).show();
            }
        }else if (what == 465) {   //我的应用外部打开应用的地址
            // A pending hot-list package takes priority; otherwise the tapped my-app entry's
            // package is launched, both with the token from the result. The early return keeps the
            // my-app path from also running.
            dismissDialog(SendSmsActivity.LoadingDialog.class);
            Log.i(TAG, "onUpdate--->GET_EDU_PRODUCT_RESULT_MYA currentMyIndex=" + currentMyIndex);
            if (successed) {
                EduProResult result = (EduProResult) data;
                if (hotApkPackage != null) {
                    startAnotherAPK(hotApkPackage, result.getAccesstoken());
                    return;
                }
                if(myAppList!=null && myAppList.size()>currentMyIndex){
                    startAnotherAPK(myAppList.get(currentMyIndex).getAppPackage(), result.getAccesstoken());
                }else{
                    Toast.makeText(getActivity(), R.string.failed_to_open_app, Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(getActivity(), R.string.failed_to_open_app1, Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * 添加个人网盘入口
     */
    private void addMine() {
        // Personal network-disk tile, 110 by 95 dp, opening the disk list on click; it is not part
        // of myAppList and carries no tag.
        View view = View.inflate(getActivity(), R.layout.view_mine_app, null);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.width = DensityUtils.dp2px(getActivity(), 110);
        lp.height = DensityUtils.dp2px(getActivity(), 95);
        view.setLayoutParams(lp);
        ImageView img = (ImageView) view.findViewById(R.id.img);
        TextView text = (TextView) view.findViewById(R.id.text);
        text.setText("个人网盘");
        img.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.icon_discuss));
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SelfNetworkDiskListActivity.class);
                startActivity(intent);
            }
        });
        myAppLayout.addView(view);
    }

    /**
     * Builds one 100 by 95 dp tile per app. Each clickable layout carries its index as a tag, so
     * the click handler reads currentMyIndex from the view rather than from the loop variable.
     */
    private void addMyApp(GetMyAppResult result) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        int size = result.getAppList().size();
        myAppList = result.getAppList();
        for (int i = 0; i < size; i++) {
            final AppBean myApp = result.getAppList().get(i);
            View view = View.inflate(getActivity(), R.layout.view_mine_app, null);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.width = DensityUtils.dp2px(getActivity(), 100);
            lp.height = DensityUtils.dp2px(getActivity(), 95);
            view.setLayoutParams(lp);
            TextView text = (TextView) view.findViewById(R.id.text);
            text.setText(result.getAppList().get(i).getAppName());
            imageLoader.displayImage(result.getAppList().get(i).getAppPic(), (ImageView) view.findViewById(R.id.img), ImageUtils.DISYPLAY_OPTION_AVATAR_TEACHER, new SimpleImageLoadingListener());
            LinearLayout shakeView = (LinearLayout) view.findViewById(R.id.shake_layout);
            shakeView.setTag(i);
            shakeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set before openApp so the 464 or 465 result finds the same entry.
                    currentMyIndex = (Integer)v.getTag();
                    Log.i(TAG, "currentMyIndex=" + currentMyIndex + " name=" + myAppList.get(currentMyIndex).getAppName());
                    openApp(myAppList.get(currentMyIndex));
                }
            });
            // A long press shows the delete button and shakes the tile; returning true consumes
            // the press so the click handler does not also fire.
            shakeView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    v.findViewById(R.id.del).setVisibility(View.VISIBLE);
                    shakeAnimation(v);
                    // The delete listener is set again on every long press, replacing the previous
                    // one.
                    v.findViewById(R.id.del).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Deletion uses myApp.getId(), while adding uses getAppId(). Types 3
                            // and 4 also uninstall the local package after the delete request.
                            delMyApp(myApp.getId());
                            int type = 0;
                            try {
                                type = Integer.valueOf(myApp.getAppType());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if(type == 4 ||type == 3){            //第三放应用和外部引用会在本地安装一个应用
                                Utilities.uninstallApk(getActivity(), myApp.getAppPackage());
                            } else {
                                Log.i(TAG, "no need to uninstall, type=" + type + " hotApp.getAppType()=" + myApp.getAppType());
                            }
                        }
                    });
                    return true;
                }
            });
            myAppLayout.addView(view);
        }
    }
    
    /**
     * 点击我的应用打开应用
     */
    private void openApp(AppBean app) {
        // Parse failures leave type 0, which matches no case and reaches the error log at the end.
        // Types 3 and 4 check whether the package is installed and fall back to the download link
        // when it is not.
        int type = 0;
        try {
            type = Integer.valueOf(app.getAppType());
        } catch(Exception e) {
            
        }
        switch (type) {
        case 1:
            // 本地轻应用
            openLocalHtml(app.getAppUrl(),app.getAccesstoken(),  app.getAppName());
            return;
        case 2:
            // 内部引用 内部地址
            openIncApp(app.getParams(),"",464);
            return;
        case 3:
            // 第三方应用
            if(Utilities.checkApkExist(getActivity(), app.getAppPackage())){
                startAnotherAPK(app.getAppPackage(), app.getAccesstoken());
            }else{
                startDownLoad(app.getDownloadUrl());
            }
            return;
        case 4:
            // 外部引用 云
            if(Utilities.checkApkExist(getActivity(), app.getAppPackage())){
                // Cleared so the 465 result launches this my-app entry instead of a leftover
                // hot-list package.
                hotApkPackage = null;
                openIncApp(app.getParams(),"",465);
            }else{
                startDownLoad(app.getDownloadUrl());
            }
            break;
        }
        Log.e(TAG, "invalid app type, type=" + type);
    }

    /**
     * 本地轻应用
     */
    private void openLocalHtml(String appUrl,String token, String appName) {
        // The token is appended as a query parameter only when it is non-empty. For example,
        // "a.html" with token "abc" becomes "a.html?token=abc".
        String weburl = appUrl;
        if(!StringUtil.isNullOrEmpty(token)){
            weburl = appUrl + (appUrl.contains("?") ? "&" : "?") + "token=" + token;
        }
        Intent intent = new Intent(getActivity(), McWebViewActivity.class);
        intent.putExtra("weburl", weburl);
        intent.putExtra("title", appName);
        startActivity(intent);
    }

    /**
     * 启动已安装的第三方应用，并传入token
     */
    private void startAnotherAPK(String pkgName, String token) {
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launch activity, which leads to the failure toast; otherwise the token is passed under
        // the "token" extra.
        PackageManager packageManager = getPackageManager();
        Intent intent = new Intent();
        intent = packageManager.getLaunchIntentForPackage(pkgName);
        /** 
         * Launch another app
         */
        if (intent == null) {
            System.out.println("APP not found!");
            Toast.makeText(getActivity(), R.string.failed_to_open_apk,Toast.LENGTH_SHORT).show();
        } else {
            intent.putExtra("token", token);
            startActivity(intent);
        }
    }

    private void startDownLoad(String strUrl) {
        // Opens the download URL with ACTION_VIEW, leaving it to whichever app handles the link.
        Uri uri = Uri.parse(strUrl);
        Intent downloadIntent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(downloadIntent);
    }

    /**
     * 头部广告切换的Adapter
     */
    private class ImagePagerAdapter extends PagerAdapter {

        private LayoutInflater inflater;

        /**
         * Uses the fragment's inflater; the adapter reads the outer advertisements list directly,
         * so callers must call notifyDataSetChanged after changing that list.
         */
        ImagePagerAdapter() {
            inflater = getLayoutInflater();
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getCount() {
            return advertisements.size();
        }

        /**
         * Inflates one advertisement image per position and loads its picture; a tap opens that
         * advertisement's URL in the web view, with position captured for the listener.
         */
        @Override
        public Object instantiateItem(ViewGroup view, final int position) {
            ImageView imageView = null;
            View inView = inflater.inflate(R.layout.single_imageview, null, false);
            imageView = (ImageView) inView.findViewById(R.id.single_imageview);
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

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

    }

    /**
     * 摇晃的动画，角度按调用次数轮换
     */
    private void shakeAnimation(View v) {
        // mCount % 5 gives c from 0 to 4, so the angles cycle 1.8, -3, 3, -2.5, 2.5 degrees. For
        // example, the sixth long press has mCount 5, so c is 0 and the tile swings from 1.8 to
        // -1.8.
        float rotate = 0;
        int c = mCount % 5;
        mCount++;
        if (c == 0) {
            rotate = DEGREE_0;
        } else if (c == 1) {
            rotate = DEGREE_1;
        } else if (c == 2) {
            rotate = DEGREE_2;
        } else if (c == 3) {
            rotate = DEGREE_3;
        } else if (c == 4) {
            rotate = DEGREE_4;
        } else if (c == 5) {
            rotate = DEGREE_5;
        } else if (c == 6) {
            rotate = DEGREE_6;
        } else if (c == 7) {
            rotate = DEGREE_7;
        } else if (c == 8) {
            rotate = DEGREE_8;
        } else if (c == 9) {
            rotate = DEGREE_9;
        } else if (c == 10) {
            rotate = DEGREE_10;
        }

        // The pivot is half the pixel icon size, ICON_WIDTH / 2 and ICON_HEIGHT / 2. For example,
        // ICON_WIDTH 200 gives a pivot x of 100. Only mra is started, so a long press plays one
        // 200 ms swing from +rotate to -rotate.
        RotateAnimation mra = new RotateAnimation(rotate, -rotate, ICON_WIDTH / 2f, ICON_HEIGHT / 2f);
        RotateAnimation mrb = new RotateAnimation(-rotate, rotate, ICON_WIDTH / 2f, ICON_HEIGHT / 2f);
        mra.setDuration(ANIMATION_DURATION);
        mrb.setDuration(ANIMATION_DURATION);
        mra.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {

            }
        });
        v.startAnimation(mra);
    }
}
