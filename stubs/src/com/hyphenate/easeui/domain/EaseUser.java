/*
 * Plain stand-in for the EaseUI kit of the Hyphenate IM SDK (a sign-in and chat service
 * that is not available here). Only the members this project uses.
 */
package com.hyphenate.easeui.domain;

public class EaseUser {
	private String username;

	public EaseUser(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}
}
