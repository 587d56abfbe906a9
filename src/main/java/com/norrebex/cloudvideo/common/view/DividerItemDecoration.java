/*
 * Thin subclass of the support-library divider decoration that adds setDividerDrawable as another
 * name for setDrawable.
 */
package com.norrebex.cloudvideo.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * RecyclerView 的行间分割线, 即支持库的 DividerItemDecoration; 分割线图片用 setDividerDrawable 设置。
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    /**
     * orientation: 0 横向列表, 1 纵向列表
     */
    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }

    public void setDividerDrawable(Drawable drawable) {
        // Replaces the default divider that the support class takes from the theme.
        setDrawable(drawable);
    }
}
