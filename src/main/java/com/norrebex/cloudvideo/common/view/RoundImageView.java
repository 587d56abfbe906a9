/*
 * Only forwards the two-argument constructor, so the widget can be used from XML under this
 * package name.
 */
package com.norrebex.cloudvideo.common.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆形 ImageView, 与 com.norrebex.util.RoundImageView 是同一个控件, 这里只是另一个名字。
 */
public class RoundImageView extends com.norrebex.util.RoundImageView {

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
