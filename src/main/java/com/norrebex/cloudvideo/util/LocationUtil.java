/*
 * Gets one location fix and reports it through LocationCallBack. It picks the GPS provider if
 * enabled, else the network provider. It answers at once with that provider's last known fix, and
 * otherwise waits for one fresh update delivered on the main thread.
 */
package com.norrebex.cloudvideo.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

public class LocationUtil {

    public interface LocationCallBack {
        void onSuccess(Location location);

        void onFail(String msg);
    }

    /**
     * 取当前位置: GPS 优先, 其次网络定位; 有最近一次的定位就直接用, 没有就请求一次新的定位 (在主线程回调)。
     * 调用前要先有定位权限。
     */
    @SuppressLint("MissingPermission")
    public static void getCurrentLocation(Context context, final LocationCallBack callBack) {
        LocationManager locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        String provider;
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            provider = LocationManager.GPS_PROVIDER;
        } else if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.NETWORK_PROVIDER;
        } else {
            // onFail fires only here, when both providers are off; if a requested update never
            // arrives, neither callback runs.
            callBack.onFail("没有可用的定位服务");
            return;
        }
        // The last known fix is returned as is, so it can be arbitrarily old.
        Location location = locationManager.getLastKnownLocation(provider);
        if (location != null) {
            callBack.onSuccess(location);
            return;
        }
        // Only onLocationChanged does anything; provider status, enable and disable events are
        // ignored.
        locationManager.requestSingleUpdate(provider, new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                callBack.onSuccess(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        }, Looper.getMainLooper());
    }
}
