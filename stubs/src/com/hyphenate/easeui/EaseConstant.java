/*
 * Plain stand-in for the EaseUI kit of the Hyphenate IM SDK (a sign-in and chat service
 * that is not available here). Only the members this project uses.
 */
package com.hyphenate.easeui;

public class EaseConstant {
	public static final String EXTRA_USER_ID = "userId";
}
