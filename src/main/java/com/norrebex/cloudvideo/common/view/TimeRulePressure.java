/*
 * Horizontal 24-hour ruler that keeps the selected time, currentTime in seconds of the day, fixed
 * at the view's center and scrolls the scale beneath it at 80dp per hour. onDraw maps each time to
 * an x with timeToX, then draws the recording spans, ten-minute ticks, and the center line with
 * the date and time. A drag converts finger movement into seconds, applies it through move and
 * then reports the new time. Calling move directly does not report.
 */
package com.norrebex.cloudvideo.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 回看时间尺: 一天 24 小时横向排开, 中间红线为当前选中的时间, 黄色块为有录像的时间段。
 * 左右拖动改变时间并通过 OnTimeChangedListener 回调(单位: 当天的秒数)。
 */
public class TimeRulePressure extends View {
    private static final int DAY_SECONDS = 24 * 60 * 60;

    public interface OnTimeChangedListener {
        void onTimeChanged(int newTimeValue);
    }

    /**
     * 一段录像, 起止为当天的秒数
     */
    public static class TimePart {
        public int startTime;
        public int endTime;
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    /**
     * 每秒对应的像素, 一小时 80dp
     */
    private final float pxPerSecond;
    private int currentTime;
    private float lastX;
    private String date = "";
    private List<TimePart> timePartList = new ArrayList<TimePart>();
    private OnTimeChangedListener onTimeChangedListener;

    public TimeRulePressure(Context context) {
        this(context, null);
    }

    public TimeRulePressure(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        // At density 2 this is 160px per 3600s, about 0.044px per second.
        pxPerSecond = 80 * density / 3600;
        paint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
    }

    public static String formatTimeHHmmss(int timeValue) {
        // For example, 3725 gives 01:02:05.
        return String.format(Locale.US, "%02d:%02d:%02d", timeValue / 3600, timeValue % 3600 / 60, timeValue % 60);
    }

    public void setOnTimeChangedListener(OnTimeChangedListener listener) {
        onTimeChangedListener = listener;
    }

    /**
     * 设置录像时间段和所属日期(yyyy-MM-dd)
     */
    public void setTimePartList(List<TimePart> timePartList, String date) {
        // The list is stored by reference, so later changes to it show on the next redraw.
        this.timePartList = timePartList;
        this.date = date;
        invalidate();
    }

    /**
     * 把中间线移到 timeValue 秒, 不回调
     */
    public void move(int timeValue) {
        // Clamps to 0..86399, so dragging past either end of the day stops there.
        currentTime = Math.max(0, Math.min(DAY_SECONDS - 1, timeValue));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (60 * density), heightMeasureSpec));
    }

    private float timeToX(int timeValue) {
        // Offset from the center by the time difference. In a 1000px-wide view at 0.05px per
        // second, a time 3600s after currentTime lands at x = 680.
        return getWidth() / 2f + (timeValue - currentTime) * pxPerSecond;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int height = getHeight();
        // 录像段
        paint.setColor(Color.YELLOW);
        for (TimePart part : timePartList) {
            // Spans fill the lower half of the view; any part off screen is clipped by the canvas.
            canvas.drawRect(timeToX(part.startTime), height / 2f, timeToX(part.endTime), height, paint);
        }
        // 刻度: 每 10 分钟一格, 整点长刻度并标时间
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int t = 0; t <= DAY_SECONDS; t += 600) {
            float x = timeToX(t);
            // Ticks off screen are skipped. t runs up to 86400 inclusive, so the closing 24:00
            // mark is drawn too.
            if (x < 0 || x > getWidth()) {
                continue;
            }
            if (t % 3600 == 0) {
                canvas.drawLine(x, height / 2f, x, height, paint);
                canvas.drawText(String.format(Locale.US, "%02d:00", t / 3600), x, height / 2f - 2 * density, paint);
            } else {
                canvas.drawLine(x, height * 3 / 4f, x, height, paint);
            }
        }
        // 中间线和当前时间
        paint.setColor(Color.RED);
        float center = getWidth() / 2f;
        canvas.drawLine(center, 0, center, height, paint);
        // Centered on the red line, with the baseline one text size down from the top.
        canvas.drawText(date + " " + formatTimeHHmmss(currentTime), center, paint.getTextSize(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // 向右拖是往前(更早)的时间
                int seconds = Math.round((lastX - event.getX()) / pxPerSecond);
                // Seconds are rounded from the pixel distance. Moves too small to make a second
                // leave lastX in place, so they add up over later events.
                if (seconds != 0) {
                    lastX = event.getX();
                    move(currentTime + seconds);
                    if (onTimeChangedListener != null) {
                        onTimeChangedListener.onTimeChanged(currentTime);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
