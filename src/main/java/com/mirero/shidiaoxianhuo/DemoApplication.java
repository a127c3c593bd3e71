/*
 * Gives the DemoHelper singleton the application context when the process starts, before any
 * activity is created.
 */
package com.mirero.shidiaoxianhuo;

import android.app.Application;

public class DemoApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// 初始化,把应用的context交给DemoHelper
		DemoHelper.getInstance().init(this);
	}
}
