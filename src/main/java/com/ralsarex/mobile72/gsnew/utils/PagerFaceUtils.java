/*
 * Emoji support built from static state. When the class loads, a static block pairs two parallel
 * tables of drawable ids and text codes into per-page Face lists (FACES) and a code-to-drawable
 * map (FACES_MAP). The three replaceFace variants scan a string with PATTERN_FACE and cover
 * matched codes with image spans of 50, 40 or 30 pixels. install gives a ViewPager an adapter
 * showing one FacePanelView per page of FACES, and toggleFacePanel shows or hides the surrounding
 * panel.
 */
package com.ralsarex.mobile72.gsnew.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.data.adapter.FaceListAdapter;
import com.ralsarex.mobile72.gsnew.data.adapter.FaceListAdapter.Face;
import com.ralsarex.mobile72.gsnew.widget.FacePanelView;
import com.ralsarex.mobile72.gsnew.widget.FacePanelView.OnFaceClickListener;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情工具类
 * 
 */
public class PagerFaceUtils {

    /**
     * Drawable ids with one row per pager page, holding 18, 18 and 11 entries. Each id must sit at
     * the same row and column as its code in FACE_TEXTS, because the static block pairs them by
     * index. The trailing comma in the last row adds no element.
     */
    private static final Integer[][] FACE_IMAGE_IDS = {
        { R.drawable.daxiao, R.drawable.deyi, R.drawable.ganga, R.drawable.fennu,
            R.drawable.keai, R.drawable.chanzui, R.drawable.bukaixin, R.drawable.heng,
            R.drawable.bishi, R.drawable.biti, R.drawable.bizui, R.drawable.dasheng,
            R.drawable.chi, R.drawable.chijing, R.drawable.danu, R.drawable.koubi,
            R.drawable.guzhang, R.drawable.huaixiao },

        { R.drawable.kelian, R.drawable.kouzhao, R.drawable.ku, R.drawable.kun,
            R.drawable.liuhan, R.drawable.liulei, R.drawable.shengbing, R.drawable.qian,
            R.drawable.qinqin, R.drawable.sajiao, R.drawable.se, R.drawable.shiai,
            R.drawable.shuai, R.drawable.tu, R.drawable.weiqu, R.drawable.weixiao,
            R.drawable.wuyu, R.drawable.xindong },

        { R.drawable.xu, R.drawable.yanjing, R.drawable.yihuo, R.drawable.yiwen,
            R.drawable.youhengheng, R.drawable.yun, R.drawable.zhaohu, R.drawable.zhayan,
            R.drawable.zhuakuang, R.drawable.ziya, R.drawable.zuohengheng, }, };

    /**
     * Text codes laid out in parallel with FACE_IMAGE_IDS. If a row here is shorter than its image
     * row, the static block throws while the class loads; extra codes in a longer row are never
     * read.
     */
    private static final String[][] FACE_TEXTS = { { "(#大笑)", "(#得意)", "(#尴尬)", "(#愤怒)", "(#可爱)",
        "(#馋嘴)", "(#不开心)", "(#哼)", "(#鄙视)", "(#鼻涕)", "(#闭嘴)", "(#大声)", "(#吃)",
        "(#吃惊)", "(#大怒)", "(#抠鼻)", "(#鼓掌)", "(#坏笑)" },

    { "(#可怜)", "(#口罩)", "(#哭)", "(#困)", "(#流汗)", "(#流泪)", "(#生病)", "(#钱)", "(#亲亲)",
        "(#撒娇)", "(#色)", "(#示爱)", "(#衰)", "(#吐)", "(#委屈)", "(#微笑)", "(#无语)", "(#心动)" },

    { "(#嘘)", "(#眼镜)", "(#疑惑)", "(#疑问)", "(#右哼哼)", "(#晕)", "(#招呼)", "(#眨眼)",
        "(#抓狂)", "(#龇牙)", "(#左哼哼)" } };

    /**
     * Faces grouped by page and filled once by the static block. Its size sets the pager's page
     * count, and each inner list feeds one FaceListAdapter.
     */
    public static List<List<Face>> FACES = new ArrayList<List<Face>>();

    /**
     * Matches "(#" followed by one or more \w characters and a closing ")". group() returns the
     * whole token, and that token is the key looked up in FACES_MAP.
     */
    public static Pattern PATTERN_FACE = Pattern.compile("(\\(#\\w+\\))");

    /**
     * Maps each text code to its drawable id. If a code appeared twice in FACE_TEXTS, only the
     * last id put would survive.
     */
    public static Map<String, Integer> FACES_MAP = new HashMap<String, Integer>();

    static {
        // Walks the image table row by row, so page order and face order follow the arrays. The
        // texts are read with the same two indices.
        for (int i = 0; i < FACE_IMAGE_IDS.length; i++) {
            List<Face> curPage = new ArrayList<Face>();
            for (int j = 0; j < FACE_IMAGE_IDS[i].length; j++) {
                Face face = new Face(FACE_TEXTS[i][j], FACE_IMAGE_IDS[i][j]);
                curPage.add(face);
                FACES_MAP.put(FACE_TEXTS[i][j], FACE_IMAGE_IDS[i][j]);
            }
            FACES.add(curPage);
        }
    }

    /**
     * Returns a copy of content in which each pattern match that is a FACES_MAP key is covered by
     * a 50 pixel image span. The underlying characters stay the codes. Null content yields an
     * empty string rather than an exception.
     */
    public static SpannableString replaceFace(Context context, String content) {
        SpannableString spanableString;
        if (content != null) {
            spanableString = new SpannableString(content);
            Matcher matcher = PATTERN_FACE.matcher(content);
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                Integer imgId = FACES_MAP.get(matcher.group());
                // Matches that are not known codes stay plain text. For example, a token found at
                // start 3 and end 8 gets a span over indices 3 to 7, so those five characters draw
                // as one image. EXCLUSIVE_EXCLUSIVE keeps text typed at either edge out of the
                // span.
                if (imgId != null) {
                    spanableString.setSpan(getImageSpan(context, imgId), start, end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        else {
            spanableString = new SpannableString("");
        }
        return spanableString;
    }

    /**
     * Runs the same scan as replaceFace, but with 40 pixel images from getImageSpanMiddle.
     */
    public static SpannableString replaceFaceMiddle(Context context, String content) {
        SpannableString spanableString;
        if (content != null) {
            spanableString = new SpannableString(content);
            Matcher matcher = PATTERN_FACE.matcher(content);
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                Integer imgId = FACES_MAP.get(matcher.group());
                if (imgId != null) {
                    spanableString.setSpan(getImageSpanMiddle(context, imgId), start, end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        else {
            spanableString = new SpannableString("");
        }
        return spanableString;
    }

    /**
     * Runs the same scan as replaceFace, but with 30 pixel images from getImageSpanSmall.
     */
    public static SpannableString replaceFaceSmall(Context context, String content) {
        SpannableString spanableString;
        if (content != null) {
            spanableString = new SpannableString(content);
            Matcher matcher = PATTERN_FACE.matcher(content);
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                Integer imgId = FACES_MAP.get(matcher.group());
                if (imgId != null) {
                    spanableString.setSpan(getImageSpanSmall(context, imgId), start, end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        else {
            spanableString = new SpannableString("");
        }
        return spanableString;
    }

    /**
     * Draws the drawable into a new 50 by 50 ARGB bitmap and wraps it in a span aligned to the
     * text baseline. Each call allocates its own bitmap, so every matched token gets a separate
     * one.
     */
    public static ImageSpan getImageSpan(Context context, int imgId) {
        int emotionH = 50;
        int emotionW = 50;

        Drawable drawable = context.getResources().getDrawable(imgId);
        Bitmap bitmap = Bitmap.createBitmap(emotionW, emotionH, Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
        // Bounds from (2, 1) to (50, 50) scale the image into a 48 by 49 area, leaving a
        // transparent strip 2 pixels wide on the left and 1 pixel high on top.
        drawable.setBounds(2, 1, emotionW, emotionH);
        drawable.draw(canvas);
        return new ImageSpan(context, bitmap, ImageSpan.ALIGN_BASELINE);
    }

    /**
     * 30 by 30 version of getImageSpan. With the same (2, 1) offset, the image fills 28 by 29
     * pixels.
     */
    public static ImageSpan getImageSpanSmall(Context context, int imgId) {
        int emotionH = 30;
        int emotionW = 30;

        Drawable drawable = context.getResources().getDrawable(imgId);
        Bitmap bitmap = Bitmap.createBitmap(emotionW, emotionH, Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
        drawable.setBounds(2, 1, emotionW, emotionH);
        drawable.draw(canvas);
        return new ImageSpan(context, bitmap, ImageSpan.ALIGN_BASELINE);
    }

    /**
     * 40 by 40 version, in which the image fills 38 by 39 pixels.
     */
    public static ImageSpan getImageSpanMiddle(Context context, int imgId) {
        int emotionH = 40;
        int emotionW = 40;

        Drawable drawable = context.getResources().getDrawable(imgId);
        Bitmap bitmap = Bitmap.createBitmap(emotionW, emotionH, Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
        drawable.setBounds(2, 1, emotionW, emotionH);
        drawable.draw(canvas);
        return new ImageSpan(context, bitmap, ImageSpan.ALIGN_BASELINE);
    }

    /**
     * 安装表情面板
     * 
     * @param activity
     * @param listener
     */
    public static void install(Activity activity, OnFaceClickListener listener) {
        // Both views are found in the activity's current layout, so its content view must already
        // be set. If there is no face_pager view, nothing is installed.
        ViewPager fvp = (ViewPager) activity.findViewById(R.id.face_pager);
        CirclePageIndicator indicator = (CirclePageIndicator) activity
                .findViewById(R.id.face_indicator);
        if (fvp != null) {
            // The adapter goes in before the indicator is bound, because the indicator takes its
            // pages from the pager's adapter.
            fvp.setAdapter(new FacePanelAdapter(activity, listener));
            indicator.setViewPager(fvp);
        }
    }

    /**
     * 切换表情面板显示状态
     * 
     * @param activity
     */
    public static void toggleFacePanel(Activity activity) {
        // Switches between VISIBLE and GONE, and an INVISIBLE panel counts as hidden and becomes
        // VISIBLE. Nothing happens if the layout has no face_panel.
        View facePanel = activity.findViewById(R.id.face_panel);
        if (facePanel != null) {
            if (facePanel.getVisibility() == View.VISIBLE) {
                facePanel.setVisibility(View.GONE);
            }
            else {
                facePanel.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Pager adapter that gives one FacePanelView page per inner list of FACES, which is three
     * pages with the current tables.
     */
    private static class FacePanelAdapter extends PagerAdapter {
        private Context context;
        private OnFaceClickListener listener;

        public FacePanelAdapter(Context context, OnFaceClickListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        public int getCount() {
            return FACES.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view is inflated with attachToRoot false and then added by hand, so the returned
            // object is the page view itself and isViewFromObject can compare by identity.
            FacePanelView fpv = (FacePanelView) LayoutInflater.from(context).inflate(
                    R.layout.face_panel, container, false);
            fpv.setAdapter(new FaceListAdapter(context, FACES.get(position)));
            // All pages share the single listener passed to install.
            fpv.setOnFaceClickListener(listener);
            container.addView(fpv);
            return fpv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem added. The cast assumes the container is
            // a ViewPager.
            ViewPager pager = (ViewPager) container;
            View view = (View) object;
            pager.removeView(view);
        }
    }
}
