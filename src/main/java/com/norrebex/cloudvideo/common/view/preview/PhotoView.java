/*
 * ImageView that, once enabled, resizes itself with a pinch through setScaleX and setScaleY, which
 * scale about the default center pivot. Touches before enable go straight to ImageView.
 */
package com.norrebex.cloudvideo.common.view.preview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放的 ImageView (1 到 3 倍, 以中心缩放)。enable() 之后才响应缩放; 单击仍按普通点击处理。
 */
public class PhotoView extends ImageView {
    private static final float MAX_SCALE = 3f;
    private boolean isEnable = false;
    /**
     * 本次手势里是否缩放过, 缩放过的手势不再算作点击
     */
    private boolean isScaled = false;
    private float mScale = 1f;
    private ScaleGestureDetector mScaleDetector;

    public PhotoView(Context context) {
        super(context);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                isScaled = true;
                // The running scale is multiplied by each step's factor and then clamped; 2.5
                // times 1.5 gives 3.
                mScale = Math.max(1f, Math.min(mScale * detector.getScaleFactor(), MAX_SCALE));
                setScaleX(mScale);
                setScaleY(mScale);
                return true;
            }
        });
    }

    /**
     * 打开缩放
     */
    public void enable() {
        isEnable = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnable) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Reset at the start of each gesture so that an earlier pinch does not block the next
            // tap.
            isScaled = false;
        }
        mScaleDetector.onTouchEvent(event);
        if (isScaled) {
            // After a pinch, ImageView gets a cancel copy of the event instead, so it drops the
            // pending press and no click fires.
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        return super.onTouchEvent(event);
    }
}
