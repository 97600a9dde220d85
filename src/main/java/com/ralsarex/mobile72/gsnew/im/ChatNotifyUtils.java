/*
 * Writes default sound and vibration switches into a per-user preferences file named from the
 * current account's user id.
 */
package com.ralsarex.mobile72.gsnew.im;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralsarex.mobile72.gsnew.SchoolApp;
import com.ralsarex.mobile72.gsnew.data.Account;

/**
 * 新消息提醒设置（声音、振动），存于 "<user_id>_Notice"，ChatService 提醒时读取。
 */
public class ChatNotifyUtils {

	public static final String KEY_SOUND = "setting_sound_switch";
	public static final String KEY_VIBRATIONS = "setting_vibrations_switch";

	/**
	 * 登录后调用：给刚登录的账号写入默认设置（声音、振动都打开），已有的设置保留。
	 */
	public static void setDefaultSettings(Context context, String accountName) {
		Account account = SchoolApp.getInstance().getAccountManager().getAccount();
		// Does nothing unless a current account exists and its name equals accountName; a null
		// accountName throws here.
		if (account == null || !accountName.equals(account.getAccountName())) {
			return;
		}
		SharedPreferences sp = context.getSharedPreferences(account.getUserId()
				+ "_Notice", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Only missing keys are written, so a switch the user turned off stays off.
		if (!sp.contains(KEY_SOUND)) {
			editor.putBoolean(KEY_SOUND, true);
		}
		if (!sp.contains(KEY_VIBRATIONS)) {
			editor.putBoolean(KEY_VIBRATIONS, true);
		}
		editor.commit();
	}
}
