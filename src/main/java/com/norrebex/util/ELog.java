package com.norrebex.util;

import android.util.Log;

/**
 * 应用日志统一出口, 转给 android.util.Log。
 * msg 可以为 null (调用处常传 e.getMessage()), 按 "null" 输出, 因为 Log 本身遇到 null 会抛异常。
 */
public final class ELog {

	private ELog() {
	}

	public static void d(String tag, String msg) {
		Log.d(tag, "" + msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, "" + msg);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, "" + msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, "" + msg);
	}
}
