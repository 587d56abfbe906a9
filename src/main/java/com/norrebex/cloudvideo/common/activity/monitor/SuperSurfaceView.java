/*
 * Draws a fixed blue rectangle onto the view's surface each time the surface is created, using a
 * short-lived background thread, and can render the same drawing into an off-screen bitmap sized
 * to the view. Both paths share doDraw, so a change there affects the screen and the bitmap alike.
 */
package com.norrebex.cloudvideo.common.activity.monitor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class SuperSurfaceView extends SurfaceView {

    //声明一个SurfaceHolder对象

    SurfaceHolder surfaceHolder = getHolder();

    public SuperSurfaceView(Context context) {

        super(context);

        //启动后台线程执行doDraw方法

        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            public void surfaceCreated(SurfaceHolder holder) {
                // A new thread for each creation keeps lockCanvas and the drawing off the UI
                // thread.
                new Thread(new MyThread()).start();
            }

            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });

    }

    //定义右SurfaceView执行绘制的方法

    protected void doDraw(Canvas canvas) {

        //创建并设置Paint对象

        Paint mPaint = new Paint();

        mPaint.setColor(Color.BLUE);

        // Coordinates are fixed pixels, (100,100) to (1000,550), so on a smaller view the
        // rectangle is clipped.
        canvas.drawRect(new RectF(100, 100, 1000, 550), mPaint);

    }

    //创建一个位图

    public Bitmap getBitmap() {

        // Call this only after layout: getWidth and getHeight are zero before then, and
        // createBitmap rejects a zero size.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);

        doDraw(canvas);

        return bitmap;

    }

    //这个后台线程用于在子线程中完成执行doDraw方法

    class MyThread implements Runnable {

        public void run() {

            // Runs once each time the surface is created. It starts from surfaceCreated, so the
            // surface exists by then.
            Canvas canvas = surfaceHolder.lockCanvas(null);

            //Surface尚未创建时lockCanvas返回null
            if (canvas == null) {
                return;
            }

            doDraw(canvas);

            surfaceHolder.unlockCanvasAndPost(canvas);

        }

    }

}
