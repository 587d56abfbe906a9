/*
 * Bridge object for WebView JavaScript: each method packs its string arguments into Intent extras
 * keyed by the parameter names and starts either the live viewer or the live host activity from
 * the held Activity. Each pair of overloads differs only in the trailing ip argument; JavaScript
 * calls pick the overload by argument count. When ip is omitted, no "ip" extra is set, so a
 * getStringExtra("ip") on the receiving side yields null.
 */
package com.norrebex.cloudvideo.util;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.norrebex.cloudvideo.common.activity.live.LiveHostActivity;
import com.norrebex.cloudvideo.common.activity.live.LiveViewerActivity;

public class EWebViewLiveJavascriptInterface {
    private Activity activity;

    public EWebViewLiveJavascriptInterface(Activity activity) {
        this.activity = activity;
    }

    /**
     * Viewer entry with ip; all eight values are passed through as given, without checks,
     * including nulls from JavaScript.
     */
    @JavascriptInterface
    public void watchLive(String playUrl, String title, String hostName, String roomId, String guestUserId, String guestUserType, String guestAreaId, String ip) {
        Intent olli = new Intent(activity, LiveViewerActivity.class);
        olli.putExtra("playUrl", playUrl);
        olli.putExtra("title", title);
        olli.putExtra("hostName", hostName);
        olli.putExtra("roomId", roomId);
        olli.putExtra("guestUserId", guestUserId);
        olli.putExtra("guestUserType", guestUserType);
        olli.putExtra("guestAreaId", guestAreaId);
        olli.putExtra("ip", ip);
        activity.startActivity(olli);
    }

    /**
     * Same as the eight-argument form, but no "ip" extra is added.
     */
    @JavascriptInterface
    public void watchLive(String playUrl, String title, String hostName, String roomId, String guestUserId, String guestUserType, String guestAreaId) {
        Intent olli = new Intent(activity, LiveViewerActivity.class);
        olli.putExtra("playUrl", playUrl);
        olli.putExtra("title", title);
        olli.putExtra("hostName", hostName);
        olli.putExtra("roomId", roomId);
        olli.putExtra("guestUserId", guestUserId);
        olli.putExtra("guestUserType", guestUserType);
        olli.putExtra("guestAreaId", guestAreaId);
        activity.startActivity(olli);
    }

    /**
     * Host entry; the password travels as an ordinary string extra alongside the upload address.
     */
    @JavascriptInterface
    public void hostEnterLive(String uploadUrl, String roomId, String userId, String password, String ip) {
        Intent hostEnterLive = new Intent(activity, LiveHostActivity.class);
        hostEnterLive.putExtra("uploadUrl", uploadUrl);
        hostEnterLive.putExtra("roomId", roomId);
        hostEnterLive.putExtra("userId", userId);
        hostEnterLive.putExtra("password", password);
        hostEnterLive.putExtra("ip", ip);
        activity.startActivity(hostEnterLive);
    }

    /**
     * Same as the five-argument form, but no "ip" extra is added.
     */
    @JavascriptInterface
    public void hostEnterLive(String uploadUrl, String roomId, String userId, String password) {
        Intent hostEnterLive = new Intent(activity, LiveHostActivity.class);
        hostEnterLive.putExtra("uploadUrl", uploadUrl);
        hostEnterLive.putExtra("roomId", roomId);
        hostEnterLive.putExtra("userId", userId);
        hostEnterLive.putExtra("password", password);
        activity.startActivity(hostEnterLive);
    }
}
