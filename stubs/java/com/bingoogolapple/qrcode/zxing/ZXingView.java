// Stand-in for a QR-code scanner view library: the scanner view that decodes with ZXing core.
package com.bingoogolapple.qrcode.zxing;

import android.content.Context;
import android.util.AttributeSet;

import com.bingoogolapple.qrcode.core.QRCodeView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

public class ZXingView extends QRCodeView {
    private final QRCodeReader mReader = new QRCodeReader();

    public ZXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Reads the luminance plane of the whole frame. A QR code is found in any rotation, so the
     * landscape frame is not turned.
     */
    @Override
    protected String processData(byte[] data, int width, int height) {
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            return mReader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            mReader.reset();
        }
    }
}
