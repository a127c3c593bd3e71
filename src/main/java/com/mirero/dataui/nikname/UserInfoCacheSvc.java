/*
 * Keeps one JSON string per chat user name in a private SharedPreferences file of its own, and
 * rebuilds a UserApiModel from it on lookup. Saving the same name again replaces the earlier
 * entry. The data outlives the process, and both methods need DemoHelper to be initialized.
 */
package com.mirero.dataui.nikname;

import android.content.Context;
import android.content.SharedPreferences;

import com.mirero.shidiaoxianhuo.DemoHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息缓存:每个环信账号一条JSON,保存在SharedPreferences中,重启后仍在
 */
public class UserInfoCacheSvc {
	private static final String PREFS_NAME = "user_info_cache";

	private static SharedPreferences getPrefs() {
		return DemoHelper.getInstance().getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static void createOrUpdate(UserApiModel model) {
		// The chat user name is the storage key, so a model without one is not saved.
		if (model == null || model.EaseMobUserName == null || model.EaseMobUserName.equals("")) {
			return;
		}
		try {
			JSONObject json = new JSONObject();
			// org.json's put with a null value removes the key, so null fields are left out of the
			// stored text.
			json.put("Id", model.Id);
			json.put("Email", model.Email);
			json.put("Username", model.Username);
			json.put("HeadImg", model.HeadImg);
			json.put("EaseMobUserName", model.EaseMobUserName);
			json.put("EaseMobPassword", model.EaseMobPassword);
			// commit writes synchronously, so the entry is on disk when this returns.
			getPrefs().edit().putString(model.EaseMobUserName, json.toString()).commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static UserApiModel getByChatUserName(String chatUserName) {
		if (chatUserName == null) {
			// A null name returns null rather than being passed on as a preferences key.
			return null;
		}
		String text = getPrefs().getString(chatUserName, null);
		if (text == null) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(text);
			UserApiModel model = new UserApiModel();
			model.Id = json.optLong("Id");
			// optString with a null fallback gives null for fields that were left out when saving,
			// and a missing Id reads as 0.
			model.Email = json.optString("Email", null);
			model.Username = json.optString("Username", null);
			model.HeadImg = json.optString("HeadImg", null);
			model.EaseMobUserName = json.optString("EaseMobUserName", null);
			model.EaseMobPassword = json.optString("EaseMobPassword", null);
			return model;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
