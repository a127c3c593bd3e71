/*
 * Plain stand-in for the Hyphenate IM SDK (a sign-in and chat service that is not
 * available here). Only the members this project calls: the signed-in user is kept
 * in memory, nothing goes over the network.
 */
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

public class EMClient {
	private static EMClient instance = null;

	private volatile String currentUser = null;

	private EMClient() {
	}

	public static synchronized EMClient getInstance() {
		if (instance == null) {
			instance = new EMClient();
		}
		return instance;
	}

	/**
	 * Any non-empty user and password succeed at once; the SDK checks them with its server.
	 */
	public void login(String user, String pwd, EMCallBack callback) {
		if (user == null || user.length() == 0 || pwd == null || pwd.length() == 0) {
			if (callback != null) {
				callback.onError(1, "username or password is empty");
			}
			return;
		}
		currentUser = user;
		if (callback != null) {
			callback.onSuccess();
		}
	}

	public void logout(boolean unbindToken, EMCallBack callback) {
		currentUser = null;
		if (callback != null) {
			callback.onSuccess();
		}
	}

	public boolean isLoggedInBefore() {
		return currentUser != null;
	}

	public String getCurrentUser() {
		return currentUser;
	}
}
