/*
 * Defines the string keys for stored preferences: the account's id, email, nickname and avatar,
 * its chat credentials, and the id, nickname and avatar of a chat partner.
 */
package com.mirero.dataui.nikname;

/**
 * Each constant's value equals its own name.
 */
public class SharePrefConstant {
	// 账号id
	public static final String UserId = "UserId";
	// 邮箱
	public static final String UserEmail = "UserEmail";
	// 昵称
	public static final String UserName = "UserName";
	// 头像
	public static final String UserPic = "UserPic";

	// 环信用户账号
	public static final String UserChatId = "UserChatId";
	// 环信密码
	public static final String UserChatPwd = "UserChatPwd";

	// 聊天用户ID
	public static final String ChatUserId = "ChatUserId";
	// 聊天用户昵称
	public static final String ChatUserNick = "ChatUserNick";
	// 聊天用户头像地址
	public static final String ChatUserPic = "ChatUserPic";
}
