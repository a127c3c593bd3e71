/*
 * Data holder for one user's account and chat identity; its public fields can be set directly or
 * through the setters, and UserInfoCacheSvc saves and restores them under the field names as JSON
 * keys.
 */
package com.mirero.dataui.nikname;

/**
 * 用户信息(账号、昵称、头像、环信账号)
 */
public class UserApiModel {
	public long Id;
	public String Email;
	public String Username;
	public String HeadImg;
	public String EaseMobUserName;
	public String EaseMobPassword;

	public void setId(long id) {
		Id = id;
	}

	public void setUsername(String username) {
		Username = username;
	}

	public void setHeadImg(String headImg) {
		HeadImg = headImg;
	}

	public void setEaseMobUserName(String easeMobUserName) {
		EaseMobUserName = easeMobUserName;
	}

	public void setEaseMobPassword(String easeMobPassword) {
		EaseMobPassword = easeMobPassword;
	}
}
