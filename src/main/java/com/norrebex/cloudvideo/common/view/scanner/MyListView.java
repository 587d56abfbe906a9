/*
 * ListView with a text header for pull-to-refresh and a text footer for load-more. onTouchEvent
 * measures how far the finger moves down from where the list was at its top and steps through
 * PULL, RELEASE and REFRESHING. Releasing past refreshDistance calls onRefresh. A scroll listener
 * calls onLoad when scrolling stops with the last row in view. Both stay busy until the caller
 * calls onRefreshComplete.
 */
package com.norrebex.cloudvideo.common.view.scanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、滑到底部加载更多的 ListView。
 * The pull header is list position 0, so positions given to an OnItemClickListener are one
 * higher than the adapter index.
 */
public class MyListView extends ListView {

    public interface OnRefreshListener {
        void onRefresh();

        void onLoad();
    }

    private static final int DONE = 0;
    private static final int PULL = 1;
    private static final int RELEASE = 2;
    /**
     * state leaves REFRESHING only through onRefreshComplete, since touch handling does not change
     * it while refreshing.
     */
    private static final int REFRESHING = 3;

    private TextView headerTip;
    private TextView footerTip;
    private OnRefreshListener refreshListener;
    private int state = DONE;
    /**
     * True from onLoad until onRefreshComplete, which keeps a second load from starting.
     */
    private boolean loading;
    /**
     * The Y where the pull started, or -1 while the list is not at its top.
     */
    private float startY = -1;
    /**
     * 下拉超过这个距离(px)松手才刷新
     */
    private int refreshDistance;

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshDistance = (int) (60 * getResources().getDisplayMetrics().density);
        headerTip = new TextView(context);
        footerTip = new TextView(context);
        // A hidden row keeps its place in the list; the tip inside it is what gets hidden.
        addHeaderView(wrap(headerTip), null, false);
        // Both rows are non-selectable. With the header at position 0, the footer is position
        // getCount() - 1, which the scroll check relies on.
        addFooterView(wrap(footerTip), null, false);
        headerTip.setVisibility(GONE);
        footerTip.setVisibility(GONE);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Stopping with the footer in view asks for the next page.
                if (scrollState == SCROLL_STATE_IDLE && !loading && state != REFRESHING && refreshListener != null
                        && getLastVisiblePosition() == getCount() - 1) {
                    loading = true;
                    footerTip.setText("正在加载...");
                    footerTip.setVisibility(VISIBLE);
                    refreshListener.onLoad();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    private LinearLayout wrap(TextView tip) {
        int padding = (int) (15 * getResources().getDisplayMetrics().density);
        tip.setGravity(Gravity.CENTER);
        tip.setPadding(0, padding, 0, padding);
        LinearLayout row = new LinearLayout(getContext());
        row.addView(tip, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return row;
    }

    public void setonRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    /**
     * 刷新或加载结束后调用, 收起头部和底部的提示
     */
    public void onRefreshComplete() {
        loading = false;
        setState(DONE);
        footerTip.setVisibility(GONE);
    }

    private void setState(int newState) {
        state = newState;
        switch (state) {
            case PULL:
                headerTip.setText("下拉刷新");
                break;
            case RELEASE:
                headerTip.setText("松开刷新");
                break;
            case REFRESHING:
                headerTip.setText("正在刷新...");
                break;
            default:
                // DONE hides the header and returns early, while every other state shows it with
                // its text.
                headerTip.setVisibility(GONE);
                return;
        }
        headerTip.setVisibility(VISIBLE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A pull is only tracked when it begins with the first row visible.
                startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (startY < 0 && getFirstVisiblePosition() == 0) {
                    // A drag that scrolls the list back to its top starts tracking from the
                    // current point instead.
                    startY = ev.getY();
                }
                if (startY >= 0 && state != REFRESHING) {
                    float dy = ev.getY() - startY;
                    if (dy <= 0) {
                        setState(DONE);
                    } else {
                        // With refreshDistance 60dp at density 2 (120px), moving down 130px shows
                        // 松开刷新 and 100px shows 下拉刷新.
                        setState(dy > refreshDistance ? RELEASE : PULL);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a real lift past the threshold refreshes; a cancel falls back to DONE.
                if (state == RELEASE && ev.getAction() == MotionEvent.ACTION_UP) {
                    setState(REFRESHING);
                    if (refreshListener != null) {
                        refreshListener.onRefresh();
                    }
                } else if (state != REFRESHING) {
                    setState(DONE);
                }
                startY = -1;
                break;
        }
        // The event always continues to ListView so normal scrolling keeps working.
        return super.onTouchEvent(ev);
    }
}
