// Stand-in for the vendor video-on-demand SDK: its play statistics. There is no statistics server,
// so nothing is recorded or fetched.
package com.nornezo.utils;

import android.content.Context;

public class AnalyticsUtil {

    public void recordPlay(Context context, String vid, String title, String url) {
    }

    /**
     * Would fetch a fresh key and keep it with ToolUtil.saveKey; there is nowhere to fetch it from.
     */
    public void updateKey(Context context) {
    }
}
