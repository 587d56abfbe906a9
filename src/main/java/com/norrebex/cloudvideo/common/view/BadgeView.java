/*
 * Red, pill-shaped counter drawn as a TextView with a GradientDrawable background. Callers set the
 * visibility flag and the number separately, then call redraw, which applies both at once.
 * setBadgeMargin stores margins in dp, and they take effect when the badge is added to a parent.
 */
package com.norrebex.cloudvideo.common.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 红色圆角的消息数量角标。setShowNum / setBadgeNum 只记下数值, redraw() 才显示出来。
 */
public class BadgeView extends TextView {
    private boolean showNum;
    private int badgeNum;

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.RED);
        // A 100dp radius is more than half the height of a one-line badge, so both ends come out
        // fully round.
        background.setCornerRadius(100 * getResources().getDisplayMetrics().density);
        setBackground(background);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        int padding = dip(4);
        setPadding(padding, 0, padding, 0);
    }

    /**
     * 角标四周的外边距, 单位 dp; 角标加进父布局时生效。
     */
    public void setBadgeMargin(int left, int top, int right, int bottom) {
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Each margin goes through dip, so passing 8 on a density-2 screen gives 16px.
        params.setMargins(dip(left), dip(top), dip(right), dip(bottom));
        setLayoutParams(params);
    }

    public void setShowNum(boolean showNum) {
        this.showNum = showNum;
    }

    public void setBadgeNum(int badgeNum) {
        this.badgeNum = badgeNum;
    }

    /**
     * Shows the stored number, or hides the badge when showNum is false.
     */
    public void redraw() {
        setText(String.valueOf(badgeNum));
        setVisibility(showNum ? VISIBLE : GONE);
    }

    private int dip(int value) {
        // Converts dp to px and truncates the result; for example, 4dp at density 2.75 gives 11px.
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
