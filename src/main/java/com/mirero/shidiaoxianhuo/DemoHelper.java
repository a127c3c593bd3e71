/*
 * Process-wide singleton that holds the application context and a UserProfileManager created on
 * first use, and passes login-state and logout calls to EMClient. init must run before getContext
 * or any preferences method is used. The current chat user name is kept in the default
 * SharedPreferences, the same file PrefUtils and UserProfileManager write to.
 */
package com.mirero.shidiaoxianhuo;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

public class DemoHelper {
	private static final String SHARED_KEY_CURRENTUSER_USERNAME = "SHARED_KEY_CURRENTUSER_USERNAME";

	private static DemoHelper instance = null;

	private Context appContext;
	private UserProfileManager userProManager;

	private DemoHelper() {
	}

	/**
	 * Synchronized so two threads calling at once cannot create two instances.
	 */
	public synchronized static DemoHelper getInstance() {
		if (instance == null) {
			instance = new DemoHelper();
		}
		return instance;
	}

	public void init(Context context) {
		// Keeps the application context rather than the one passed in, so an Activity passed here
		// is not held for the life of the process.
		appContext = context.getApplicationContext();
	}

	public Context getContext() {
		return appContext;
	}

	/**
	 * Package-private; UserProfileManager in this package uses it for its own keys.
	 */
	SharedPreferences getPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(appContext);
	}

	/**
	 * 是否登录成功过
	 */
	public boolean isLoggedIn() {
		return EMClient.getInstance().isLoggedInBefore();
	}

	/**
	 * 退出登录
	 */
	public void logout(boolean unbindDeviceToken, final EMCallBack callback) {
		EMClient.getInstance().logout(unbindDeviceToken, callback);
	}

	/**
	 * Synchronized like getInstance, so every caller gets the same manager.
	 */
	public synchronized UserProfileManager getUserProfileManager() {
		if (userProManager == null) {
			userProManager = new UserProfileManager();
		}
		return userProManager;
	}

	/**
	 * 设置当前用户的环信id
	 */
	public void setCurrentUserName(String username) {
		getPreferences().edit().putString(SHARED_KEY_CURRENTUSER_USERNAME, username).commit();
	}

	/**
	 * 获取当前用户的环信id
	 */
	public String getCurrentUsernName() {
		// Returns an empty string when no name has been saved yet.
		return getPreferences().getString(SHARED_KEY_CURRENTUSER_USERNAME, "");
	}
}
