/*
 * Holds two custom permission names as string constants inside a nested permission class.
 */
package com.mirero.shidiaoxianhuo;

/**
 * 自动生成，用于记录应用使用到的权限、组件等.
 */
public final class Manifest {
  public static final class permission {
    /**
     * 自定义应用权限
     */
    public static final String C2D_MESSAGE = "com.hyphenate.chatuidemo.permission.C2D_MESSAGE";
    /**
     * 小米推送权限
     */
    public static final String MIPUSH_RECEIVE = "com.hyphenate.chatuidemo.permission.MIPUSH_RECEIVE";
  }
}
