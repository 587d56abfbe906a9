package com.solvetra.family.config.camera.util;

import android.content.Context;
import android.os.Vibrator;

import com.norrebex.cloudvideo.app.MainApp;

/**
 * 振动 (需要 VIBRATE 权限)。调用方不传 Context: 用应用的 Context。
 */
public class VibrateUtils {

    /**
     * 振动 milliseconds 毫秒
     */
    public static void vibrate(long milliseconds) {
        Vibrator vibrator = (Vibrator) MainApp.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(milliseconds);
    }
}
