/*
 * Reads the SSID of the current Wi-Fi connection, choosing the system service by Android SDK level
 * and returning "unknown id" when it cannot be read.
 */
package com.solvetra.family.config.camera.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

public class CameraWifiManager {



    public static String getWifiName(Context context) {

        String ssid = "unknown id";
        // SDK 26 and below and SDK 28 use WifiManager, SDK 27 uses the active network's extra
        // info, and SDK 29 and above match neither branch, so they always get "unknown id".
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O || Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
            WifiManager mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            assert mWifiManager != null;
            WifiInfo info = mWifiManager.getConnectionInfo();
            // Quotes are stripped only from SDK 19 on; below that the SSID is returned as WifiInfo
            // gives it.
            if (Build.VERSION.SDK_INT < 19) {
                ssid = info.getSSID();
            } else {
                ssid = info.getSSID().replace("\"", "");
            }
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
            ConnectivityManager connManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            assert connManager != null;
            NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
            // The default stays in place unless the active network is connected and carries extra
            // info.
            if (networkInfo != null && networkInfo.isConnected() &&networkInfo.getExtraInfo()!=null) {
                    ssid =networkInfo.getExtraInfo().replace("\"","");
            }
        }
        return ssid;
    }

}
