/*
 * Builds a no-network banner popup entirely in code: a full-width coloured strip with centred
 * white text, as tall as the text needs.
 */
package com.norrebex.cloudvideo.common.activity.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 断网提示条, 由 MainApp.showNetConnectPopupWindow 显示在当前页面顶部。
 * 界面直接用代码建, 不需要布局文件; 不抢焦点也不拦截触摸, 页面照常可用。
 */
public class NetConnectPopupWindow extends PopupWindow {

    public NetConnectPopupWindow(Context context) {
        super(context);
        // 10dp is converted to pixels for the screen's density, e.g. 30px at density 3.0, and the
        // same value is used as padding on all four sides.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                context.getResources().getDisplayMetrics());
        TextView textView = new TextView(context);
        textView.setText("网络连接不可用，请检查网络设置");
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(padding, padding, padding, padding);
        // The colour is a packed ARGB int whose top byte is the alpha.
        textView.setBackgroundColor(0xE6F25A4E);

        setContentView(textView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent background drawable, so only the text view's own colour shows.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(false);
        setTouchable(false);
        setOutsideTouchable(false);
    }
}
