/*
 * Progress spinner inflated from layout and forced into indeterminate mode, so it only shows
 * activity, never a percentage.
 */
package com.norrebex.cloudvideo.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 加载中的转圈提示 (不确定进度), 由布局声明, 用 setVisibility 显示或隐藏。
 */
public class EvmProgress extends ProgressBar {

    public EvmProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
