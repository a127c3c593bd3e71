/*
 * Extends EaseConstant with string keys for list items, robot message attributes and contact and
 * group change broadcasts. It also holds process-wide mutable static state: a WebView reference,
 * web credentials and a base URL.
 */
package com.mirero.shidiaoxianhuo;

import android.webkit.WebView;

import com.hyphenate.easeui.EaseConstant;

public class Constant extends EaseConstant {
    public final static String ACCOUNT_REMOVED = "account_removed";
	public final static String CHAT_ROBOT = "item_robots";
    public final static String ACCOUNT_CONFLICT = "conflict";
    public static final String GROUP_USERNAME = "item_groups";
    public static final String CHAT_ROOM = "item_chatroom";
    public final static String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";
    /**
     * Starts null and stays null until other code assigns it; any reader must handle that.
     */
    public static WebView selftojs = null;//用于js和java交互处理兑换
    public static String Webuserid = "";
    public static String Webpassword = "";
    public static String urlpath="http://192.168.0.117/";
    // 联系人变化的广播
    public static final String ACTION_CONTACT_CHANAGED = "action_contact_changed";
    // group changed
    public static final String ACTION_GROUP_CHANAGED = "action_group_changed";
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
}
