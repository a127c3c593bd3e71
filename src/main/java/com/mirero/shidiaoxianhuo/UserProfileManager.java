/*
 * Stores the current user's nickname and avatar address in DemoHelper's default preferences, and
 * uploads new avatar bytes. An upload first writes the bytes to a png under usercons.imgpath named
 * by the current time, then posts that file through funicon.submit_Data. A non-empty reply is
 * prefixed with serverurlpath, saved and returned. The upload blocks the calling thread.
 */
package com.mirero.shidiaoxianhuo;

import com.mirero.dataui.files.funicon;
import com.mirero.dataui.files.usercons;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class UserProfileManager {
	private static final String SHARED_KEY_CURRENTUSER_NICK = "SHARED_KEY_CURRENTUSER_NICK";
	private static final String SHARED_KEY_CURRENTUSER_AVATAR = "SHARED_KEY_CURRENTUSER_AVATAR";

	/**
	 * 保存当前用户的昵称
	 */
	public void updateCurrentUserNickName(String nickname) {
		DemoHelper.getInstance().getPreferences().edit()
				.putString(SHARED_KEY_CURRENTUSER_NICK, nickname).commit();
	}

	/**
	 * 保存当前用户的头像地址
	 */
	public void setCurrentUserAvatar(String avatar) {
		DemoHelper.getInstance().getPreferences().edit()
				.putString(SHARED_KEY_CURRENTUSER_AVATAR, avatar).commit();
	}

	/**
	 * 上传头像,成功返回头像地址,失败返回null
	 */
	public String uploadUserAvatar(byte[] data) {
		File dir = new File(usercons.imgpath);
		dir.mkdirs();
		File file = new File(dir, "avatar_" + System.currentTimeMillis() + ".png");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(data);
		} catch (IOException e) {
			e.printStackTrace();
			// A failed write returns null before any upload is tried.
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		String reply = funicon.submit_Data(usercons.upLoadImg, new HashMap<String, String>(), file.getPath()).trim();
		// submit_Data also returns an empty string when it throws, so an empty reply counts as
		// failure; a reply such as "/img/a.png" becomes serverurlpath + "/img/a.png".
		if (reply.equals("")) {
			return null;
		}
		String avatarUrl = usercons.serverurlpath + reply;
		setCurrentUserAvatar(avatarUrl);
		return avatarUrl;
	}
}
