/*
 * Permission name strings used by the push channels, each one scoped under the sicuang package
 * name, grouped in a nested permission class.
 */
package com.norrebex.cloudvideo.common;

public final class Manifest {
  public static final class permission {
    public static final String MIPUSH_RECEIVE="com.norrebex.cloudvideo.sicuang.permission.MIPUSH_RECEIVE";
    public static final String C2D_MESSAGE = "com.norrebex.cloudvideo.sicuang.permission.C2D_MESSAGE";
    public static final String XGPUSH_RECEIVE="com.norrebex.cloudvideo.sicuang.permission.XGPUSH_RECEIVE";
    public static final String JPUSH_MESSAGE="com.norrebex.cloudvideo.sicuang.permission.JPUSH_MESSAGE";
    public static final String MESSAGE="com.norrebex.cloudvideo.sicuang.push.permission.MESSAGE";
  }
}
