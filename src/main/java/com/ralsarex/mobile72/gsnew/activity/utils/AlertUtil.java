package com.ralsarex.mobile72.gsnew.activity.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Holds the progress dialog most recently opened by processThread, so hideeProcess can find it
 * later.
 */
public class AlertUtil {
	public static ProgressDialog pd = null;

	/**
	 * 弹发toast 参数同{@link Toast#makeText(android.content.Context, CharSequence, int)}
	 * 
	 * @param context
	 * @param text
	 */
	public static void showText(Context context, CharSequence text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 弹发toast 参数同{@link Toast#makeText(android.content.Context, int, int)}
	 * 
	 * @param context
	 * @param resId
	 */
	public static void showText(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}
	/**
	 * 耗时操作提示
	 * @param c
	 * @param title
	 * @param content
	 */
	public static void processThread(Context c,String title,String content){
		// Each call replaces pd, so only the latest progress dialog can be closed through
		// hideeProcess.
		pd = ProgressDialog.show(c, title, content);
	}
	/**
	 * Closes the progress dialog if it is still showing, then drops the reference to it.
	 */
	public static void hideeProcess(){
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
		pd = null;
	}
	/**
	 * 弹发对话框
	 * @param positive:确认按钮
	 * @param onok:确定按钮监听
	 * @param negative：取消按钮
	 * @param oncancle：取消按钮监听
	 */
	public static void showDialog(Context context, String title,
			String message, String positive,
			DialogInterface.OnClickListener onok, String negative, DialogInterface.OnClickListener oncancle) {
		// Title, message and each button are added only when their text is non-empty, so null or
		// "" leaves that part out. With both button texts empty the dialog has no buttons.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		if (!TextUtils.isEmpty(message)) {
			builder.setMessage(message);
		}
		if (!TextUtils.isEmpty(positive))
			builder.setPositiveButton(positive, onok);
		if (!TextUtils.isEmpty(negative))
			builder.setNegativeButton(negative, oncancle);
		builder.create().show();

	}
}
