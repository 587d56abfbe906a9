package com.norrebex.cloudvideo.util;

import android.app.Activity;

/**
 * 页面里的 window.cloudVideo 对象 (addJavascriptInterface(..., "cloudVideo"))。
 * 能调用的方法就是 EWebViewLiveJavascriptInterface 的直播方法 (watchLive, hostEnterLive)。
 */
public class CloudVideoJavascriptInterface extends EWebViewLiveJavascriptInterface {

    public CloudVideoJavascriptInterface(Activity activity) {
        super(activity);
    }
}
