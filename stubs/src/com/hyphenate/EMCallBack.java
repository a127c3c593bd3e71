/*
 * Plain stand-in for the Hyphenate IM SDK (a sign-in and chat service that is not
 * available here). Only the members this project calls.
 */
package com.hyphenate;

public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
