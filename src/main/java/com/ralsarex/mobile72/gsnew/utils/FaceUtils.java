/*
 * Maps emoticon codes to drawable resources and renders them inline as image spans. The static
 * block pairs FACE_TEXTS with FACE_IMAGE_IDS by index, building FACES for the picker panel and
 * FACES_MAP for lookups. replaceFace and replaceFaceSmall scan text with PATTERN_FACE and put a
 * span over each match found in the map. install and toggleFacePanel act on the activity's
 * R.id.face_panel view.
 */
package com.ralsarex.mobile72.gsnew.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.View;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.data.adapter.FaceListAdapter;
import com.ralsarex.mobile72.gsnew.widget.FacePanelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FaceUtils {

	/**
	 * Must match FACE_TEXTS in order: entry i of each array describes the same face.
	 */
	private static final Integer[] FACE_IMAGE_IDS = { R.drawable.daxiao,
			R.drawable.deyi, R.drawable.ganga, R.drawable.fennu,
			R.drawable.keai, R.drawable.chanzui, R.drawable.bukaixin,
			R.drawable.heng, R.drawable.bishi, R.drawable.biti,
			R.drawable.bizui, R.drawable.dasheng, R.drawable.chi,
			R.drawable.chijing, R.drawable.danu, R.drawable.koubi,
			R.drawable.guzhang, R.drawable.huaixiao, R.drawable.kelian,
			R.drawable.kouzhao, R.drawable.ku, R.drawable.kun,
			R.drawable.liuhan, R.drawable.liulei, R.drawable.shengbing,
			R.drawable.qian, R.drawable.qinqin, R.drawable.sajiao,
			R.drawable.se, R.drawable.shiai, R.drawable.shuai, R.drawable.tu,
			R.drawable.weiqu, R.drawable.weixiao, R.drawable.wuyu,
			R.drawable.xindong, R.drawable.xu, R.drawable.yanjing,
			R.drawable.yihuo, R.drawable.yiwen, R.drawable.youhengheng,
			R.drawable.yun, R.drawable.zhaohu, R.drawable.zhayan,
			R.drawable.zhuakuang, R.drawable.ziya, R.drawable.zuohengheng

	};

	private static final String[] FACE_TEXTS = { "(#大笑)", "(#得意)", "(#尴尬)",
			"(#愤怒)", "(#可爱)", "(#馋嘴)", "(#不开心)", "(#哼)", "(#鄙视)", "(#鼻涕)",
			"(#闭嘴)", "(#大声)", "(#吃)", "(#吃惊)", "(#大怒)", "(#抠鼻)", "(#鼓掌)",
			"(#坏笑)", "(#可怜)", "(#口罩)", "(#哭)", "(#困)", "(#流汗)", "(#流泪)",
			"(#生病)", "(#钱)", "(#亲亲)", "(#撒娇)", "(#色)", "(#示爱)", "(#衰)",
			"(#吐)", "(#委屈)", "(#微笑)", "(#无语)", "(#心动)", "(#嘘)", "(#眼镜)",
			"(#疑惑)", "(#疑问)", "(#右哼哼)", "(#晕)", "(#招呼)", "(#眨眼)",
			"(#抓狂)", "(#龇牙)", "(#左哼哼)" };

	public static List<FaceListAdapter.Face> FACES = new ArrayList<FaceListAdapter.Face>();
	/**
	 * Matches "(#" followed by word characters and ")". A match only becomes an image when its
	 * whole text is a key in FACES_MAP.
	 */
	public static Pattern PATTERN_FACE = Pattern.compile("(\\(#\\w+\\))");
	public static Map<String, Integer> FACES_MAP = new HashMap<String, Integer>();
	static {
		// The loop runs over FACE_IMAGE_IDS.length and also indexes FACE_TEXTS, so the text array
		// must be at least as long.
		for (int i = 0; i < FACE_IMAGE_IDS.length; i++) {
			FaceListAdapter.Face f = new FaceListAdapter.Face(FACE_TEXTS[i],
					FACE_IMAGE_IDS[i]);
			FACES.add(f);
			FACES_MAP.put(FACE_TEXTS[i], FACE_IMAGE_IDS[i]);
		}
	}

	/**
	 * 将表情替换为图片
	 */
	public static SpannableString replaceFace(Context ctx, String source) {
		// A null source yields an empty SpannableString rather than null.
		if (source != null) {
			SpannableString spannedStr = new SpannableString(source);
			Matcher m = PATTERN_FACE.matcher(source);
			while (m.find()) {
				int start = m.start();
				int end = m.end();
				// Matches with no image stay as plain text.
				Integer imageId = FACES_MAP.get(m.group());
				// The span covers the whole code from start to end. EXCLUSIVE_EXCLUSIVE keeps text
				// inserted at either edge out of the span.
				if (imageId != null)
					spannedStr.setSpan(
							getImageSpan(ctx, imageId),
							start,
							end,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
					);
			}
			return spannedStr;
		} else
			return new SpannableString("");
	}
	/**
	 * 将表情替换为图片
	 */
	public static SpannableString replaceFaceSmall(Context ctx, String source) {
		// Same scan as replaceFace, but uses the smaller spans from getImageSpanSmall.
		if (source != null) {
			SpannableString spannedStr = new SpannableString(source);
			Matcher m = PATTERN_FACE.matcher(source);
			while (m.find()) {
				int start = m.start();
				int end = m.end();
				Integer imageId = FACES_MAP.get(m.group());
				if (imageId != null)
					spannedStr.setSpan(
							getImageSpanSmall(ctx, imageId),
							start,
							end,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
					);
			}
			return spannedStr;
		} else
			return new SpannableString("");
	}

	public static ImageSpan getImageSpan(Context ctx, int res) {
		Drawable img = ctx.getResources().getDrawable(res);
		// Each call creates a new 85x85 bitmap. Bounds 2,10 to 77,77 give the face 75x67 pixels,
		// with 8 pixels spare at the right and bottom.
		Bitmap bit = Bitmap.createBitmap(85, 85, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bit);
		img.setBounds(2, 10, 77, 77);
		img.draw(c);
		return new ImageSpan(ctx, bit, DynamicDrawableSpan.ALIGN_BASELINE);
	}
	public static ImageSpan getImageSpanSmall(Context ctx, int res) {
		Drawable img = ctx.getResources().getDrawable(res);
		// 44x50 bitmap. Bounds 2,5 to 42,46 give the face 40x41 pixels.
		Bitmap bit = Bitmap.createBitmap(44, 50, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bit);
		img.setBounds(2, 5, 42, 46);
		img.draw(c);
		return new ImageSpan(ctx, bit, DynamicDrawableSpan.ALIGN_BASELINE);
	}

	public static void install(Activity activity,
			FacePanelView.OnFaceClickListener faceClickListener) {
		FacePanelView facePanelView = (FacePanelView) activity
				.findViewById(R.id.face_panel);
		// Does nothing when the layout has no face_panel. Otherwise the panel lists FACES and
		// reports taps to faceClickListener.
		if (facePanelView != null) {
			facePanelView.setAdapter(new FaceListAdapter(activity, FACES));
			facePanelView.setOnFaceClickListener(faceClickListener);
		}
	}

	public static void toggleFacePanel(Activity activity) {
		View facePanel = activity.findViewById(R.id.face_panel);
		if (facePanel != null) {
			// Flips between VISIBLE and GONE. Any state other than VISIBLE, INVISIBLE included,
			// becomes VISIBLE.
			if (facePanel.getVisibility() == View.VISIBLE)
				facePanel.setVisibility(View.GONE);
			else
				facePanel.setVisibility(View.VISIBLE);
		}
	}
}
