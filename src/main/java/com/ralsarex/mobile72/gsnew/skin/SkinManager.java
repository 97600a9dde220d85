/*
 * Saves the chosen skin index in private shared preferences and maps a view id to the background
 * drawable for that skin. One lazily created instance holds the preferences. The static helpers
 * reach it through the application object, read the stored index, pick the drawable for the view's
 * id and set it as that view's background. Stored indexes at or above the skin count fall back to
 * the blue skin.
 */
package com.ralsarex.mobile72.gsnew.skin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.SchoolApp;

public class SkinManager {
	/**
	 * Created on the first getinstance call, using the context from that call.
	 */
	private static SkinManager instance;
	public SharedPreferences skinSettingPreference; // 配置信息
	public final static String SKIN_PREF = "skinsetting";
	private Context mContext;
	private static final int SHIN_TYPE_BLUE = 0;
	private static final int SHIN_TYPE_ORANGE = 1;
	private static final int SHIN_TYPE_GREEN = 2;
	private static final int SHIN_COUNT = 3;
	/**
	 * Each array is indexed by skin type, so every one must keep SHIN_COUNT entries in the order
	 * blue, orange, green.
	 */
	private int[] res_splash = new int[] { R.drawable.app_page_bg,
			R.drawable.app_page_bg_orange,R.drawable.app_page_bg_green };
	private int[] res_title = new int[] { R.drawable.title_bg_bar,
			R.drawable.title_bg_bar_orange, R.drawable.title_bg_bar_green };
	private int[] res_main_title = new int[] { R.drawable.main_title_bg,
			R.drawable.main_title_bg_orange, R.drawable.main_title_bg_green };
	private int[] res_main_grid_item_bg = new int[] {
			R.drawable.main_grid_item_bg, R.drawable.main_grid_item_bg_orange,
			R.drawable.main_grid_item_bg_green };

	private SkinManager(Context context) {
		mContext = context;
		skinSettingPreference = context.getSharedPreferences(SKIN_PREF,
				Context.MODE_PRIVATE);
	}

	/**
	 * Only the first call's context is used. Later calls ignore their argument and return the same
	 * object.
	 */
	public static SkinManager getinstance(Context context) {
		if (instance == null) {
			instance = new SkinManager(context);
		}
		return instance;
	}

	/**
	 * 返回当前皮肤的序号
	 * @return
	 */
	public int getSkinType() {
		// Returns blue (0) when no skin has been stored yet.
		return skinSettingPreference.getInt("skin_type", SHIN_TYPE_BLUE);
	}
	/**
	 * 设置皮肤样式
	 * @param theme 皮肤序号
	 */
	public void setSkinType(int theme){
		SharedPreferences.Editor editor = skinSettingPreference.edit();
		editor.putInt("skin_type", theme);
		// commit writes to storage before returning, so a getSkinType call made right after sees
		// the new value.
		editor.commit();
	}
	/**
	 * 根据ID返回当前皮肤的Drawable
	 * 
	 * @param viewid
	 */
	public int getCurrentSkinRes(int viewid) {
		int type = getSkinType();
		// A stored value of 5, for example, is not a valid array index here, so it is read as blue
		// (0).
		if(type >=SHIN_COUNT){
			type =SHIN_TYPE_BLUE;
		}
		int resid = 0;
		// The four root layout ids share the splash background. Any id not listed leaves resid at
		// 0.
		switch (viewid) {
		case R.id.app_bg:
		case R.id.ll_splash:
		case R.id.ll_login:
		case R.id.pager:
			resid = res_splash[type];
			break;
		case R.id.commen_title:
			resid = res_title[type];
			break;
		case R.id.main_title:
			resid = res_main_title[type];
			break;
		case R.id.main_grid_item_bg:
			resid = res_main_grid_item_bg[type];
			break;

		default:
			break;
		}
		// A result of 0 passed to setBackgroundResource removes the view's background.
		return resid;
	}
	/**
	 * 更改当前的主题
	 * @param theme
	 */
	public static void setCurrentTheme(int theme) {
		// Uses the application context, so the helpers need no caller context.
		SkinManager.getinstance(SchoolApp.getInstance()).setSkinType(theme);
	}
	/**
	 * 获取当前的主题
	 * @return
	 */
	public static int getCurrentTheme() {
		return SkinManager.getinstance(SchoolApp.getInstance()).getSkinType();

	}
	public static void SetBackground(Activity activity, int viewid) {
		View view = activity.findViewById(viewid);
		// A missing view is skipped, so callers may pass ids that the current layout lacks.
		if (view != null) {
			view.setBackgroundResource(SkinManager
					.getinstance(SchoolApp.getInstance())
					.getCurrentSkinRes(viewid));
		}
	}
	/**
	 * 更换view背景为当前主题
	 * @param v
	 * @param viewid
	 */
	public static void SetViewBackground(View v,int viewid){
		// Searches v itself and its descendants for the id.
		View view = v.findViewById(viewid);
		if (view != null) {
			view.setBackgroundResource(SkinManager
					.getinstance(SchoolApp.getInstance())
					.getCurrentSkinRes(viewid));
		}
	}
}
