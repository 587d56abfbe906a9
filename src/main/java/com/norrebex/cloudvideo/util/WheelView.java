/*
 * A vertical wheel picker built on a ScrollView that holds one column of TextViews. setItems pads
 * the list with blank rows, measures one row and sizes the view to show offset*2+1 rows. Scrolling
 * maps the scroll position to a padded index and reports each change to the listener, and lifting
 * the finger snaps to that row. setOffset must come before setItems, because the padding and the
 * height both use it, and the view must already have layout params.
 */
package com.norrebex.cloudvideo.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器: 竖直排列的文字, 一次显示 offset * 2 + 1 项, 中间一项为选中项。
 * 列表上下各补 offset 个空项, 所以回调里的 selectedIndex 是补空项后的下标 (第一项为 offset)。
 */
public class WheelView extends ScrollView {
    private LinearLayout views;
    private List<String> items = new ArrayList<String>();
    private int offset = 1;
    private int itemHeight;
    private int selectedIndex = 1;
    private OnWheelViewListener onWheelViewListener;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        addView(views);
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setItems(List<String> list) {
        items.clear();
        for (int i = 0; i < offset; i++) {
            items.add("");
        }
        items.addAll(list);
        for (int i = 0; i < offset; i++) {
            items.add("");
        }
        views.removeAllViews();
        for (String item : items) {
            TextView tv = new TextView(getContext());
            tv.setText(item);
            tv.setTextSize(20);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(0, 15, 0, 15);
            views.addView(tv);
        }
        TextView first = (TextView) views.getChildAt(0);
        // measure(0, 0) measures with UNSPECIFIED in both directions, so the row height is known
        // before layout; every row is taken to be that tall.
        first.measure(0, 0);
        itemHeight = first.getMeasuredHeight();
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.height = itemHeight * (offset * 2 + 1);
        setLayoutParams(lp);
        selectedIndex = offset;
    }

    /**
     * @param position 原列表 (不含空项) 里的下标
     */
    public void setSeletion(final int position) {
        // The scroll is posted so that it runs after layout. Scrolling to position*itemHeight puts
        // padded row position+offset in the middle; for example, with offset 1 and position 2,
        // padded rows 2 to 4 are shown with original item 2 in the centre.
        selectedIndex = position + offset;
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(0, position * itemHeight);
            }
        });
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // For example, with itemHeight 60, offset 1 and t 95: 95/60 rounds to 2, giving padded
        // index 3, which is original item 2.
        int index = Math.round((float) t / itemHeight) + offset;
        if (index != selectedIndex) {
            selectedIndex = index;
            if (onWheelViewListener != null) {
                onWheelViewListener.onSelected(selectedIndex, items.get(selectedIndex));
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = super.onTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // 手指抬起后对齐到选中项
            smoothScrollTo(0, (selectedIndex - offset) * itemHeight);
        }
        return result;
    }

    /**
     * 不惯性滚动, 抬手时对齐到选中项
     */
    @Override
    public void fling(int velocityY) {
    }

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }
}
