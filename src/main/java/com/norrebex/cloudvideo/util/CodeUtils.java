/*
 * Builds QR code bitmaps with ZXing and overlays pictures. createCode encodes text and paints a
 * logo over the center, and modifyLogo frames one bitmap inside another. drawableToBitmap
 * rasterizes a Drawable so it can serve as either bitmap. The singleton holds no state.
 */
package com.norrebex.cloudvideo.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码生成: 中间带头像 (logo) 的二维码。
 */
public class CodeUtils {
    private static final int QR_SIZE = 500;
    private static CodeUtils instance;

    private CodeUtils() {
    }

    public static synchronized CodeUtils getInstance() {
        if (instance == null) {
            instance = new CodeUtils();
        }
        return instance;
    }

    /**
     * 生成 QR_SIZE x QR_SIZE 的二维码, logo 缩放到边长的 1/5 画在中间
     * (纠错等级 H, 遮住中间部分仍可识别)。
     */
    public Bitmap createCode(String content, Bitmap logo) throws WriterException {
        Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
        // ZXing's default ISO-8859-1 cannot represent Chinese text, so UTF-8 is set explicitly.
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE, hints);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Each module covers several pixels, because the writer scales the matrix up to
                // the requested size.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        // At 500 px, logoSize is 100 and left = top = 200, so the logo fills 200..300 both ways,
        // about 4 percent of the area, within what level H tolerates. The whole logo is stretched
        // into this square, so a non-square logo is distorted.
        int logoSize = width / 5;
        int left = (width - logoSize) / 2;
        int top = (height - logoSize) / 2;
        new Canvas(result).drawBitmap(logo, null, new Rect(left, top, left + logoSize, top + logoSize), null);
        return result;
    }

    /**
     * 把 logo 缩小后画在背景图 (圆角白底) 中间, 返回新图。
     */
    public Bitmap modifyLogo(Bitmap bgBitmap, Bitmap logoBitmap) {
        int width = bgBitmap.getWidth();
        int height = bgBitmap.getHeight();
        Bitmap result = bgBitmap.copy(Bitmap.Config.ARGB_8888, true);
        // Example: a 200x150 background gives an inset of 15, so the logo is stretched into
        // (15,15)-(185,135); bgBitmap itself is untouched because the copy is drawn on.
        int inset = Math.min(width, height) / 10;
        new Canvas(result).drawBitmap(logoBitmap, null, new Rect(inset, inset, width - inset, height - inset), null);
        return result;
    }

    public Bitmap drawableToBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // The size comes from the drawable's intrinsic size, so the drawable must report positive
        // dimensions; createBitmap rejects zero or negative ones.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
