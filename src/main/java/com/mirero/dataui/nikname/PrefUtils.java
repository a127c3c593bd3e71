/*
 * Writes the current user's fields into the app's default SharedPreferences, reached through
 * DemoHelper's application context, so DemoHelper.init must already have run. Every setter commits
 * synchronously, and the keys come from SharePrefConstant.
 */
package com.mirero.dataui.nikname;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.mirero.shidiaoxianhuo.DemoHelper;

/**
 * 当前用户信息保存在应用的SharedPreferences中
 */
public class PrefUtils {

	private static SharedPreferences getPrefs() {
		return PreferenceManager.getDefaultSharedPreferences(DemoHelper.getInstance().getContext());
	}

	private static void putString(String key, String value) {
		getPrefs().edit().putString(key, value).commit();
	}

	public static void setUserId(long id) {
		// The id is stored as a long, so it has to be read back with getLong; a getString on this
		// key throws ClassCastException.
		getPrefs().edit().putLong(SharePrefConstant.UserId, id).commit();
	}

	public static void setUserEmail(String email) {
		putString(SharePrefConstant.UserEmail, email);
	}

	public static void setUserName(String name) {
		putString(SharePrefConstant.UserName, name);
	}

	public static void setUserPic(String pic) {
		putString(SharePrefConstant.UserPic, pic);
	}

	public static void setUserChatId(String chatId) {
		putString(SharePrefConstant.UserChatId, chatId);
	}

	public static void setUserChatPwd(String chatPwd) {
		putString(SharePrefConstant.UserChatPwd, chatPwd);
	}
}
