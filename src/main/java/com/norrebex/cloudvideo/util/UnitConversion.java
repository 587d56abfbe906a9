/*
 * Converts dp to pixels with the display density; getInstance keeps a lazily built shared
 * instance, though dip2px is static.
 */
package com.norrebex.cloudvideo.util;

import android.content.Context;

/**
 * 单位换算
 */
public class UnitConversion {
    private static UnitConversion instance;

    private UnitConversion() {
    }

    public static synchronized UnitConversion getInstance() {
        if (instance == null) {
            instance = new UnitConversion();
        }
        return instance;
    }

    /**
     * dp 转 px (四舍五入)
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds the result; for example, 9 dp at density 1.5 is
        // 13.5, plus 0.5 gives 14.
        return (int) (dpValue * scale + 0.5f);
    }
}
