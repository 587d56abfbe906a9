/*
 * Measures a detached view with UNSPECIFIED specs, so it reports its preferred content size; width
 * and height limits from any parent are ignored.
 */
package com.norrebex.cloudvideo.util;

import android.view.View;

public class CommonUtil {

    /**
     * 测量 View 的宽高 (弹窗显示前先量出内容的大小, 之后可用 getMeasuredWidth/Height)
     */
    public static void measureWidthAndHeight(View view) {
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthMeasureSpec, heightMeasureSpec);
    }
}
