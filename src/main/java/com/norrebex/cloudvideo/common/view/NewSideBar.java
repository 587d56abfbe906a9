/*
 * Vertical index bar that splits its height evenly among the entries of A_Z, draws each letter
 * centered in its slot and highlights the touched one. onTouchEvent turns the touch y into a slot
 * index. It reports each newly reached letter to the listener and shows it in the optional dialog
 * TextView, and it clears both on release.
 */
package com.norrebex.cloudvideo.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 通讯录右侧的字母索引条: 从上到下等高排列字母, 手指按到或滑到一个字母时通知监听者,
 * 并在 setTextViewDialog 给的 TextView 里放大显示该字母, 松手后隐藏。
 */
public class NewSideBar extends View {
    /**
     * These are the default entries. setA_Z replaces the array, and both drawing and hit testing
     * use its current length.
     */
    private String[] A_Z = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    /**
     * 当前按住的字母下标, -1 表示没有按住
     */
    private int choose = -1;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextView mTextDialog;
    private onLetterTouchedChangeListener listener;

    public NewSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 换成列表里实际出现的首字母, 例如 ["#", "L", "Z"]
     */
    public void setA_Z(String[] a_z) {
        this.A_Z = a_z;
        invalidate();
    }

    public void setTextViewDialog(TextView textDialog) {
        this.mTextDialog = textDialog;
    }

    public void setOnLetterTouchedChangeListener(onLetterTouchedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float singleHeight = (float) getHeight() / A_Z.length;
        // Text size is 70% of the smaller of the slot height and the bar width, so long lists on
        // short bars shrink the letters.
        paint.setTextSize(Math.min(singleHeight, getWidth()) * 0.7f);
        for (int i = 0; i < A_Z.length; i++) {
            paint.setColor(i == choose ? Color.BLUE : Color.GRAY);
            float x = (getWidth() - paint.measureText(A_Z[i])) / 2;
            // The baseline is the slot top plus half of slot height plus text size, which roughly
            // centers the letter. A 20px slot with 14px text at i = 2 gives 40 + 17 = 57.
            float y = singleHeight * i + (singleHeight + paint.getTextSize()) / 2;
            canvas.drawText(A_Z[i], x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Index is y as a fraction of the height, times the entry count. With 27 entries on a
        // 540px bar, y = 100 gives 5, which is the letter E.
        int index = (int) (event.getY() / getHeight() * A_Z.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                if (mTextDialog != null) {
                    mTextDialog.setVisibility(View.INVISIBLE);
                }
                invalidate();
                break;
            default:
                // 同一个字母只通知一次; 滑出索引条上下边时不通知
                if (index != choose && index >= 0 && index < A_Z.length) {
                    choose = index;
                    if (listener != null) {
                        listener.onTouchedLetterChange(A_Z[index]);
                    }
                    if (mTextDialog != null) {
                        mTextDialog.setText(A_Z[index]);
                        mTextDialog.setVisibility(View.VISIBLE);
                    }
                    invalidate();
                }
                break;
        }
        return true;
    }

    public interface onLetterTouchedChangeListener {
        void onTouchedLetterChange(String letterTouched);
    }
}
