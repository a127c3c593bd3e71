/*
 * Activity subclass that adds nothing to Activity.
 */
package com.mirero.shidiaoxianhuo.ui;

import android.app.Activity;

public class BaseActivity extends Activity {
}
