// Stand-in for the camera vendor's Wi-Fi configuration SDK the app calls; only the members the
// app uses. It behaves as if no camera ever answers: the configuration never completes, and
// since the app passes no callback and ignores every result, all calls are no-ops.
package com.videogo.openapi;

import android.content.Context;

public class EZWiFiConfigManager {

    public static void initEZWiFiConfigManager(Context context) {
    }

    public static void startAPConfig(Context context, String verifyCode, String wifiName, String wifiPwd, boolean isAutoConnect) {
    }

    public static void setParams(String deviceSerial, String ssid, String password) {
    }

    public static void stopAPConfig() {
    }
}
