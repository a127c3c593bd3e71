package com.mirero.shidiaoxianhuo;

/**
 * 自动生成，用于记录该应用的build属性.
 */
public final class BuildConfig {
  public static final boolean DEBUG = true;
}
