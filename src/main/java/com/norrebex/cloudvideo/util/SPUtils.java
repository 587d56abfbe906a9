/*
 * Stores and reads booleans and strings in one private SharedPreferences file, which each call
 * fetches again from the application context.
 */
package com.norrebex.cloudvideo.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.norrebex.cloudvideo.app.MainApp;

/**
 * 简单的键值存储 (SharedPreferences "sp_config"), 用 MainApp 的 context, 所以要在 MainApp.onCreate 之后调用。
 */
public class SPUtils {
    private static final String SP_NAME = "sp_config";

    private static SharedPreferences getSp() {
        return MainApp.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void saveBoolean(String key, boolean value) {
        // apply updates memory at once and writes to disk in the background, so a get right after
        // it already sees the new value.
        getSp().edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getSp().getBoolean(key, defValue);
    }

    public static void saveString(String key, String value) {
        getSp().edit().putString(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return getSp().getString(key, defValue);
    }
}
