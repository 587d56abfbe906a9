/*
 * Adds no behavior: this subclass only forwards the layout-inflation constructor to the shared
 * common BadgeView.
 */
package com.norrebex.cloudvideo.util;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 消息数量角标, 与 com.norrebex.cloudvideo.common.view.BadgeView 是同一个控件, 这里只是布局里用的另一个名字。
 */
public class BadgeView extends com.norrebex.cloudvideo.common.view.BadgeView {

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
