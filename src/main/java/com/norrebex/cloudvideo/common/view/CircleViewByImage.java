/*
 * Round direction pad drawn entirely in onDraw: a faint outer disc, a center circle one third of
 * the radius, and four dots for up, down, left and right. onTouchEvent maps each down or move
 * event to an area with areaOf and stores it in pressed for highlighting. It fires the matching
 * callback on every such event, so a finger held or dragged keeps firing. On release it reports a
 * center click only if the finger never left the center during that press, then reports actionUp.
 */
package com.norrebex.cloudvideo.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 云台方向盘: 圆形, 按在上下左右区域回调对应方向, 按在中间圆回调 centerMove/centerClick, 抬起回调 actionUp。
 */
public class CircleViewByImage extends View {
    private static final int NONE = 0;
    private static final int CENTER = 1;
    private static final int FORWARD = 2;
    private static final int BACK = 3;
    private static final int LEFT = 4;
    private static final int RIGHT = 5;

    public interface ActionCallback {
        void forwardMove();

        void backMove();

        void leftMove();

        void rightMove();

        void centerMove();

        void centerClick();

        void actionUp();
    }

    /**
     * One Paint is shared by every circle, and its color is reset before each draw.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ActionCallback callback;
    /**
     * 当前按着的区域
     */
    private int pressed = NONE;
    /**
     * 这次按下后是否离开过中间圆
     */
    private boolean leftCenter;

    public CircleViewByImage(Context context) {
        super(context);
    }

    public CircleViewByImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(ActionCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The smaller half-side is the radius, so a non-square view draws the largest circle that
        // fits.
        float radius = Math.min(cx, cy);
        paint.setColor(0x55FFFFFF);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(pressed == CENTER ? 0xEEFFFFFF : 0x99FFFFFF);
        canvas.drawCircle(cx, cy, radius / 3, paint);
        // 四个方向各一个圆点, 按着的方向更亮
        float d = radius * 2 / 3;
        float r = radius / 8;
        drawDot(canvas, cx, cy - d, r, FORWARD);
        drawDot(canvas, cx, cy + d, r, BACK);
        drawDot(canvas, cx - d, cy, r, LEFT);
        drawDot(canvas, cx + d, cy, r, RIGHT);
    }

    private void drawDot(Canvas canvas, float x, float y, float r, int area) {
        paint.setColor(pressed == area ? 0xEEFFFFFF : 0x99FFFFFF);
        canvas.drawCircle(x, y, r, paint);
    }

    private int areaOf(float x, float y) {
        float dx = x - getWidth() / 2f;
        float dy = y - getHeight() / 2f;
        // The hit zone is a circle of radius min(width, height)/6, the same size as the drawn
        // center circle of radius/3. In a 300x300 view both are 50px.
        if (Math.hypot(dx, dy) < Math.min(getWidth(), getHeight()) / 6f) {
            return CENTER;
        }
        // Outside the center, the axis with the larger offset wins, and a tie goes to forward or
        // back. With dx = 40 and dy = -90 the result is FORWARD, because screen y grows downward.
        if (Math.abs(dx) > Math.abs(dy)) {
            return dx > 0 ? RIGHT : LEFT;
        }
        return dy > 0 ? BACK : FORWARD;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Reset for each press; any event of this press outside the center, including the
                // down itself, sets it.
                leftCenter = false;
                // 按下和移动一样处理
            case MotionEvent.ACTION_MOVE:
                pressed = areaOf(event.getX(), event.getY());
                if (pressed != CENTER) {
                    leftCenter = true;
                }
                if (callback != null) {
                    switch (pressed) {
                        case CENTER:
                            callback.centerMove();
                            break;
                        case FORWARD:
                            callback.forwardMove();
                            break;
                        case BACK:
                            callback.backMove();
                            break;
                        case LEFT:
                            callback.leftMove();
                            break;
                        case RIGHT:
                            callback.rightMove();
                            break;
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (callback != null) {
                    // A cancel never counts as a click, and neither does a press that strayed from
                    // the center and came back.
                    if (event.getAction() == MotionEvent.ACTION_UP && !leftCenter) {
                        callback.centerClick();
                    }
                    callback.actionUp();
                }
                // Cleared after the callbacks so the redraw shows no highlighted area.
                pressed = NONE;
                invalidate();
                return true;
            default:
                // Other actions, such as extra pointers going down or up, fall to the default
                // handling.
                return super.onTouchEvent(event);
        }
    }
}
