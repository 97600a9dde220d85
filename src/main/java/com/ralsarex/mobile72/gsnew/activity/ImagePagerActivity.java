/*
 * Shows a swipeable gallery of the Image list passed in the launching intent, with a sliding
 * drawer below it that holds the comment thread for the current image. Comment requests go through
 * the task manager and their results arrive later in onUpdate. onUpdate routes each result code to
 * a handler that fills CommentListAdapter and sets the pull-to-refresh mode. Switching pages
 * clears the list and raises mChanged, so the next time the drawer opens it runs one fetch for the
 * new image. When the album type equals IMAGE_TYPE_DYNAMIC, the drawer is hidden and comment
 * loading, paging and submission are all skipped.
 */
package com.ralsarex.mobile72.gsnew.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.activity.base.SchoolActivity;
import com.ralsarex.mobile72.gsnew.data.BaseData;
import com.ralsarex.mobile72.gsnew.data.Image;
import com.ralsarex.mobile72.gsnew.data.ListCommentResult;
import com.ralsarex.mobile72.gsnew.data.adapter.CommentListAdapter;
import com.ralsarex.mobile72.gsnew.fragment.dialog.ProgressDialogFragment;
import com.ralsarex.mobile72.gsnew.utils.L;
import com.ralsarex.mobile72.gsnew.utils.UIUtilities;
import com.ralsarex.mobile72.gsnew.widget.PullToRefreshBase;
import com.ralsarex.mobile72.gsnew.widget.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

public class ImagePagerActivity extends SchoolActivity {

    /**
     * getIntent writes these extras, onCreate reads them and onSaveInstanceState stores the page,
     * so sender and receiver always share the same key strings.
     */
    private static final String EXTRAS_IMAGES = "extras_images";
    private static final String EXTRAS_POSITION = "extras_position";
    private static final String STATE_POSITION = "state_position";
    private static final String EXTRAS_ALBUM_NAME = "extras_album_name";
    private static final String EXTRAS_ALBUM_TYPE = "album_type";
    /**
     * Compared against Album_Type in onCreate and in each of the three request methods. On a match
     * the comment drawer is hidden and no comment request is ever sent.
     */
    public static final int IMAGE_TYPE_DYNAMIC = -20247;//动态图片类型
    private ViewPager mViewPager;

    private ArrayList<Image> mImages;
    private DisplayImageOptions mOptions;
    private CommentListAdapter mAdapter;
    private TextView mEmpty;
    /**
     * Incremented after each successful load and reset to 1 by doGet. Requests for more comments
     * are keyed by mAdapter.getMinId(), not by this counter.
     */
    private int page = 1;

    private EditText mCommentEdit;
    private Button mSubmitBtn;

    private PullToRefreshListView mList;
    private View mProgressBar;

    private SlidingDrawer mDrawer;

    private TextView handle;
    private int Album_Type;//是否为手机动态传递过来的图片 IMAGE_TYPE_DYNAMIC 表示是
    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * True while the current page's comments are not loaded. It starts true so the first drawer
     * opening fetches, is set again on every page change, and is cleared by onOpened just before
     * it calls doGet.
     */
    private boolean mChanged = true;

    /**
     * position is the index of the image to show first, and Album_Type decides whether comments
     * are available. images must be non-null, because the pager adapter calls size() on it.
     */
    public static Intent getIntent(Context from, ArrayList<Image> images,
                                   String albumName, int position,int Album_Type) {
        Intent intent = new Intent(from, ImagePagerActivity.class);
        intent.putParcelableArrayListExtra(EXTRAS_IMAGES, images);
        intent.putExtra(EXTRAS_ALBUM_NAME, albumName);
        intent.putExtra(EXTRAS_POSITION, position);
        intent.putExtra(EXTRAS_ALBUM_TYPE,Album_Type);
        return intent;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_pager);

        // Without extras there is no image list, so the activity finishes and returns before any
        // view is wired.
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            L.e(this, "extras is null");
            finish();
            return;
        }
        // Used by every pager page. Empty URIs and failed loads show stub drawables, each view is
        // reset before loading, results are disk cached and scaled exactly, and RGB_565 takes two
        // bytes per pixel instead of four. Bitmaps fade in over 300 ms.
        mOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.app_stub_image)
                .showImageOnFail(R.drawable.app_fail_image)
                .resetViewBeforeLoading().cacheOnDisc()
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(300)).build();

        // getInt returns 0 when the extra is missing, which is not IMAGE_TYPE_DYNAMIC, so comments
        // stay enabled.
        Album_Type = extras.getInt(EXTRAS_ALBUM_TYPE);
        mImages = extras.getParcelableArrayList(EXTRAS_IMAGES);
        int pagerPosition = extras.getInt(EXTRAS_POSITION, 0);

        // After a configuration change, the saved page takes priority over the intent's starting
        // position.
        if (savedInstanceState != null) {
            pagerPosition = savedInstanceState.getInt(STATE_POSITION);
        }

        setTitle(extras.getString(EXTRAS_ALBUM_NAME));

        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                // Marks the new page as unloaded and clears the previous image's comments, so they
                // are never shown under a different image. The spinner is raised so the next
                // drawer opening begins in a loading state.
                mChanged = true;
                // The adapter and list views are assigned further down in onCreate, and
                // setCurrentItem with a non-zero start position can already fire this callback,
                // hence the null checks.
                if (mAdapter != null) {
                    mAdapter.clear();
                }
                if (mEmpty != null && mEmpty.getVisibility() == View.VISIBLE) {
                    mEmpty.setVisibility(View.GONE);
                }
                if (mProgressBar != null) {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // setCurrentItem has no effect while the pager has no adapter, so the adapter is set
        // first.
        mViewPager.setAdapter(new ImagePagerAdapter(mImages));
        mViewPager.setCurrentItem(pagerPosition);

        mDrawer = (SlidingDrawer) findViewById(R.id.drawer);
        mCommentEdit = (EditText) findViewById(R.id.input_comment);
        mSubmitBtn = (Button) findViewById(R.id.send_btn);
        mSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doAddComment();
            }
        });

        mList = (PullToRefreshListView) findViewById(R.id.base_pull_list);
        mList.setOnRefreshListener(mOnRefreshListener);
        mEmpty = (TextView) findViewById(android.R.id.empty);
        mProgressBar = findViewById(R.id.progress_container);

        handle = (TextView) findViewById(R.id.handle);
		/*
		 * 手机动态传递过来的图片不显示评论布局
		 */
        if (Album_Type == ImagePagerActivity.IMAGE_TYPE_DYNAMIC) {
            mDrawer.setVisibility(View.GONE);
        }
        // Opening the drawer swaps the handle text and lets onOpened decide whether a fetch is
        // needed. Closing only restores the text, so loaded comments survive closing and reopening
        // on the same page.
        mDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
            @Override
            public void onDrawerOpened() {
                handle.setText(R.string.push_up_see_more_comment);
                onOpened();
            }
        });
        mDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
            @Override
            public void onDrawerClosed() {
                handle.setText(R.string.pull_up_see_more_comment);
            }
        });

        // The list adapter outlives page changes. onPageSelected clears it instead of replacing
        // it.
        mAdapter = new CommentListAdapter(this);
        mList.setAdapter(mAdapter);
        mEmpty.setText(R.string.no_comment);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the visible page so onCreate can restore it instead of using the intent's
        // position.
        outState.putInt(STATE_POSITION, mViewPager.getCurrentItem());
    }

    /**
     * Creates one inflated layout per page and uses that view itself as the page key.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        private ArrayList<Image> images;
        private LayoutInflater inflater;

        ImagePagerAdapter(ArrayList<Image> images) {
            this.images = images;
            inflater = getLayoutInflater();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            // Inflated without attaching so it can be added explicitly at index 0 below. The
            // returned view is the object the pager later passes to isViewFromObject and
            // destroyItem.
            View imageLayout = inflater.inflate(R.layout.image_pager_item, view, false);
            ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
            final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);

            Image image = images.get(position);
            // Loads the large-size URL asynchronously. The listener toggles only this page's
            // spinner, captured as a final local, so neighbouring pages loading at the same time
            // do not affect each other.
            imageLoader.displayImage(image.getUrl_large(), imageView, mOptions, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    spinner.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    String message = null;
                    // Each listed failure type picks a toast text; the spinner is hidden
                    // afterwards in every failure case.
                    switch (failReason.getType()) {
                        case IO_ERROR:
                            message = "图片无法加载";
                            break;
                        case DECODING_ERROR:
                            message = "Image can't be decoded";
                            break;
                        case NETWORK_DENIED:
                            message = "Downloads are denied";
                            break;
                        case OUT_OF_MEMORY:
                            message = "Out Of Memory error";
                            break;
                        case UNKNOWN:
                            message = "Unknown error";
                            break;
                    }
                    Toast.makeText(ImagePagerActivity.this, message, Toast.LENGTH_SHORT).show();
                    spinner.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    spinner.setVisibility(View.GONE);
                }
            });

            ((ViewPager) view).addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The key returned by instantiateItem is the layout view itself, so comparing the view
            // with the key is enough.
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        /**
         * The adapter keeps no state of its own; the activity saves the current position instead.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }
    }

    /**
     * Back first closes an open comment drawer and consumes the event. Only with the drawer closed
     * does the key reach default handling and leave the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mDrawer.isOpened()) {
                mDrawer.close();
                result = true;
            } else {
                result = super.onKeyDown(keyCode, event);
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Fetches at most once per page. The flag is cleared before the request, so repeated open and
     * close cycles reuse the loaded list until the page changes.
     */
    private void onOpened() {
        if (mChanged) {
            mChanged = false;
            doGet();
        }
    }

    /**
     * Pull down reloads the first batch. Pull up asks for more and is only offered while onSucced
     * or onMoreSucced left the mode at BOTH.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            doGet();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            doGetMore();
        }
    };

    /**
     * Reloads comments for the image currently shown, and the result arrives later in onUpdate.
     * The full spinner replaces the list only when the adapter is empty, so a pull-down refresh
     * keeps existing comments visible.
     */
    private void doGet() {
        if (Album_Type != IMAGE_TYPE_DYNAMIC) { // 手机动态图片评论，不允许
            int position = mViewPager.getCurrentItem();
            Image image = mImages.get(position);

            if (mAdapter.isEmpty()) {
                mProgressBar.setVisibility(View.VISIBLE);
                mList.setVisibility(View.GONE);
            }
            mEmpty.setVisibility(View.GONE);

            page = 1;
            getTaskManager().getImageComments(image.getPid(), image.getAid(), Album_Type); // 获取图评论
        }
    }

    /**
     * Relies on an earlier doGet having filled the adapter, because the request is keyed by the
     * smallest id it holds for the current image.
     */
    private void doGetMore() {
        if (Album_Type != IMAGE_TYPE_DYNAMIC) {
            int position = mViewPager.getCurrentItem();
            Image image = mImages.get(position);
            getTaskManager().getImageCommentsMore(image.getPid(), image.getAid(), mAdapter.getMinId(), Album_Type);
        }
    }

    /**
     * Sends the typed text for the current image with the account's name and id; empty input only
     * shows a toast. The edit box is cleared right away, before the server answers. The sending
     * dialog stays up until onUpdate dismisses it.
     */
    private void doAddComment() {
        if (Album_Type != IMAGE_TYPE_DYNAMIC) {
            String content = mCommentEdit.getEditableText().toString();
            if (TextUtils.isEmpty(content)) {
                UIUtilities.showToast(this, R.string.comment_content_null);
            } else {
                showDialog(SendingDialogFragment.class);
                int position = mViewPager.getCurrentItem();
                Image image = mImages.get(position);
                getTaskManager().addImageComment(image.getPid(), content, getAccount().getUserName(), Album_Type,getAccount().getUserId() + "");
                mCommentEdit.setText("");
            }
        }
    }

    @Override
    public void onUpdate(int what, BaseData data, boolean successed) {// 图片评论
        // Every handled code first ends its pending UI state (refresh indicator, spinner or
        // sending dialog), whether or not the request succeeded. Failures then go to
        // onRequestFail.
        if (what == 38) { // 获取评论
            mList.onRefreshComplete();
            mProgressBar.setVisibility(View.GONE);
            mList.setVisibility(View.VISIBLE);
            if (!successed) {
                onRequestFail(data);
            } else {
                onSucced(data);
            }
        } else if (what == 39) { // 获取更多评论
            mList.onRefreshComplete();
            if (!successed) {
                onRequestFail(data);
            } else {
                onMoreSucced(data);
            }
        } else if (what == 40) { // 发表评论
            dismissDialog(SendingDialogFragment.class);
            if (!successed) {
                onRequestFail(data);
            } else {
                onCommentSucced();
            }
        }
    }

    /**
     * A first batch of exactly 10 means more may exist, so pull-up is enabled. For example, 10
     * comments give BOTH, while 7 restrict the list to PULL_FROM_START. The batch is added with
     * false as the second argument, unlike the append path. If the adapter is still empty
     * afterwards, the no-comment text is shown.
     */
    private void onSucced(BaseData data) {
        L.d(this, "onSucced");
        page++;
        ListCommentResult result = (ListCommentResult) data;
        mAdapter.add(result.getComments(), false);
        if (result.getCount() == 10) {
            mList.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            mList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
        if (mAdapter.isEmpty()) {
            mEmpty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A batch of fewer than 10 ends paging. For example, 4 comments switch the list to pull-down
     * only, while exactly 10 leave the mode unchanged.
     */
    private void onMoreSucced(BaseData data) {
        L.d(this, "onMoreSucced");
        page++;
        ListCommentResult result = (ListCommentResult) data;
        mAdapter.add(result.getComments(), true);
        if (result.getCount() < 10) {
            mList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    /**
     * Reloads from the first batch so the list reflects the server's state, including the comment
     * just sent.
     */
    private void onCommentSucced() {
        UIUtilities.showToast(this, R.string.comment_succed);
        doGet();
    }

    /**
     * Declared public static so the framework can re-create this dialog fragment after a
     * configuration change.
     */
    public static class SendingDialogFragment extends ProgressDialogFragment {
        @Override
        protected String getMessage() {
            return getString(R.string.sending_comment);
        }
    }

}
