// Stand-in for the camera vendor's Wi-Fi configuration SDK the app calls; only the members the
// app uses. No camera ever answers, so a configuration never completes; what the app hands over
// (the camera's serial and code, its hotspot, the target Wi-Fi) is kept, as the SDK would keep it
// to send to the camera, and can be read back.
package com.videogo.openapi;

import android.content.Context;

public class EZWiFiConfigManager {
    private static String sDeviceSerial;
    private static String sSsid;
    private static String sPassword;
    private static String sVerifyCode;
    private static String sDeviceWifiName;
    private static String sDeviceWifiPwd;
    private static boolean sConfiguring;

    public static void initEZWiFiConfigManager(Context context) {
    }

    /**
     * Joins the camera's hotspot (wifiName, wifiPwd) and hands the camera the target Wi-Fi of
     * setParams; verifyCode is the camera's code.
     */
    public static void startAPConfig(Context context, String verifyCode, String wifiName, String wifiPwd, boolean isAutoConnect) {
        sVerifyCode = verifyCode;
        sDeviceWifiName = wifiName;
        sDeviceWifiPwd = wifiPwd;
        sConfiguring = true;
    }

    public static void setParams(String deviceSerial, String ssid, String password) {
        sDeviceSerial = deviceSerial;
        sSsid = ssid;
        sPassword = password;
    }

    public static void stopAPConfig() {
        sConfiguring = false;
    }

    /** The camera serial, target SSID and password of the last setParams. */
    public static String[] params() {
        return new String[]{sDeviceSerial, sSsid, sPassword};
    }

    /** The code, hotspot name and hotspot password of the last startAPConfig. */
    public static String[] apConfig() {
        return new String[]{sVerifyCode, sDeviceWifiName, sDeviceWifiPwd};
    }

    /** Between startAPConfig and stopAPConfig. */
    public static boolean isConfiguring() {
        return sConfiguring;
    }
}
