/*
 * A static shortcut that asks MainApp's instance whether the network is connected.
 */
package com.norrebex.util;

import android.content.Context;

import com.norrebex.cloudvideo.app.MainApp;

public class EvmUtils {

	/**
	 * 是否有可用网络, 判断逻辑同 MainApp.isNetworkConnected。
	 */
	public static boolean isNetworkAvailables(Context context) {
		return MainApp.getInstance().isNetworkConnected(context);
	}
}
