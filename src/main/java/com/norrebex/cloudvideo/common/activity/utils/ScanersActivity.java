/*
 * Scans a QR code from the live camera preview and returns its text to the caller. onResume opens
 * the camera and registers this activity for preview frames. Preview starts only when both the
 * camera and the surface exist, in whichever of onResume or surfaceCreated comes second. onPause
 * stops and releases the camera. Each frame's luminance plane is decoded; the first success
 * unhooks the callback, sets the result and finishes, and a failed frame just waits for the next
 * one.
 */
package com.norrebex.cloudvideo.common.activity.utils;

import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.util.ELog;

import java.io.IOException;

/**
 * 扫描二维码: 相机预览, 每一帧 (NV21) 交给 ZXing 识别。
 * 识别成功后以 resultCode 2 返回, 内容在 extra "result" 里。
 */
public class ScanersActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final String TAG = "ScanersActivity";
    /**
     * 调用处在 onActivityResult 里判断的结果码
     */
    private static final int RESULT_CODE_SCANNED = 2;
    private SurfaceHolder surfaceHolder;
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed; tells onResume whether startPreview
     * may run yet.
     */
    private boolean hasSurface;
    /**
     * Non-null only between onResume and onPause; surfaceCreated checks it before starting the
     * preview.
     */
    private Camera camera;
    /**
     * Read once in each onResume. onPreviewFrame treats every frame as having exactly this width
     * and height.
     */
    private Camera.Size previewSize;
    private QRCodeReader reader = new QRCodeReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout layout = new FrameLayout(this);
        SurfaceView surfaceView = new SurfaceView(this);
        layout.addView(surfaceView);
        TextView tips = new TextView(this);
        tips.setText("将二维码放入框内，即可自动扫描");
        tips.setTextColor(Color.WHITE);
        tips.setPadding(0, 0, 0, 80);
        layout.addView(tips, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(layout);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        camera = Camera.open();
        // Rotates only the displayed preview 90 degrees for portrait; the byte arrays passed to
        // onPreviewFrame keep the camera's own orientation.
        camera.setDisplayOrientation(90);
        previewSize = camera.getParameters().getPreviewSize();
        camera.setPreviewCallback(this);
        // 预览要等 surface 建好 (surfaceCreated) 才能开始
        if (hasSurface) {
            startPreview();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The callback is cleared before stopping and releasing, so no frame arrives for a
        // released camera. Setting camera to null stops surfaceCreated from starting a preview on
        // it.
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(surfaceHolder);
        } catch (IOException e) {
            // A failure to attach the surface is only logged, and startPreview still runs
            // afterwards.
            ELog.e(TAG, e.getMessage());
        }
        camera.startPreview();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        if (camera != null) {
            startPreview();
        }
    }

    /**
     * Size changes are ignored; decoding keeps using the preview size read in onResume.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag is cleared; the camera keeps running until onPause.
        hasSurface = false;
    }

    /**
     * NV21 的前 width * height 个字节就是亮度, 直接给 ZXing。二维码转了方向也能识别, 不用旋转。
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The crop covers the whole frame (left 0, top 0, full width and height). For example,
        // 1280x720 reads the first 921600 bytes as luminance. false means no horizontal flip.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, previewSize.width, previewSize.height,
                0, 0, previewSize.width, previewSize.height, false);
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            ELog.i(TAG, "result=" + result.getText());
            // Unhooks the callback at once, so frames already queued do not decode again and call
            // setResult or finish a second time.
            camera.setPreviewCallback(null);
            setResult(RESULT_CODE_SCANNED, new Intent().putExtra("result", result.getText()));
            finish();
        } catch (ReaderException e) {
            // 这一帧没有识别出二维码, 等下一帧
        } finally {
            // QRCodeReader keeps state between decodes, so it is reset after every frame, whether
            // or not a code was found.
            reader.reset();
        }
    }
}
