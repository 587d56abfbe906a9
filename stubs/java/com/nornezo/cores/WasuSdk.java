// Stand-in for the vendor video-on-demand SDK core. It holds no keys and signs nothing.
package com.nornezo.cores;

import android.content.Context;

public class WasuSdk {

    public static void init() {
    }

    /**
     * The key for name, Base64 encoded as the caller decodes it; the stand-in has none ("").
     */
    public static String getUrlKeyParams(Context context, String name) {
        return "";
    }

    /**
     * The play URL with the user agent and the hex time as query parameters.
     */
    public static String getPlayUrlParams(Context context, String url, String userAgent, String hexTime) {
        return url + (url.contains("?") ? "&" : "?") + "ua=" + userAgent + "&t=" + hexTime;
    }
}
