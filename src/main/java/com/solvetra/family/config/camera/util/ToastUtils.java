/*
 * Shows short or long toasts using the application context, so callers need no Activity; calls
 * must come after MainApp has a context.
 */
package com.solvetra.family.config.camera.util;

import android.widget.Toast;

import com.norrebex.cloudvideo.app.MainApp;

/**
 * 显示 Toast。调用方不传 Context: 用应用的 Context (两个入口在同一个应用里, Application 都是 MainApp)。
 */
public class ToastUtils {

    public static void showShort(String msg) {
        Toast.makeText(MainApp.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(String msg) {
        Toast.makeText(MainApp.getContext(), msg, Toast.LENGTH_LONG).show();
    }
}
