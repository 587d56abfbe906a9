/*
 * WebView that passes every change of scroll offset, after the normal handling, to one registered
 * ScrollInterface.
 */
package com.norrebex.cloudvideo.util;

import android.content.Context;
import android.webkit.WebView;

/**
 * EWebView 里面的 WebView, 把滚动变化报给 ScrollInterface (用来判断是否滑到了页面底部)。
 */
public class MyWebView extends WebView {
    private ScrollInterface mScrollInterface;

    public MyWebView(Context context) {
        super(context);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollInterface != null) {
            mScrollInterface.onSChanged(l, t, oldl, oldt);
        }
    }

    /**
     * Only one listener is kept: a new call replaces the previous one, and null stops the
     * callbacks.
     */
    public void setOnCustomScroolChangeListener(ScrollInterface scrollInterface) {
        this.mScrollInterface = scrollInterface;
    }

    public interface ScrollInterface {
        void onSChanged(int l, int t, int oldl, int oldt);
    }
}
