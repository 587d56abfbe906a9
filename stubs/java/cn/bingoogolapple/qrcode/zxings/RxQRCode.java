// Stand-in for a vendored QR-code helper: draws a QR code bitmap with ZXing core.
package cn.bingoogolapple.qrcode.zxings;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

public class RxQRCode {
    private final String mContent;
    private int mBackColor = 0xffffffff;
    private int mCodeColor = 0xff000000;
    private int mCodeSide = 800;

    private RxQRCode(String content) {
        mContent = content;
    }

    public static RxQRCode builder(String content) {
        return new RxQRCode(content);
    }

    public RxQRCode backColor(int color) {
        mBackColor = color;
        return this;
    }

    public RxQRCode codeColor(int color) {
        mCodeColor = color;
        return this;
    }

    /**
     * Side of the square bitmap, in pixels.
     */
    public RxQRCode codeSide(int side) {
        mCodeSide = side;
        return this;
    }

    /**
     * Draws the code with logo (may be null) in its middle, at a fifth of the side, shows it in
     * imageView and returns it; null when the content can't be encoded.
     */
    public Bitmap into(ImageView imageView, Bitmap logo) {
        Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // the highest level still reads with the middle covered by the logo
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new MultiFormatWriter().encode(mContent, BarcodeFormat.QR_CODE, mCodeSide, mCodeSide, hints);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? mCodeColor : mBackColor;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        if (logo != null) {
            int logoSide = width / 5;
            int left = (width - logoSide) / 2;
            int top = (height - logoSide) / 2;
            new Canvas(bitmap).drawBitmap(logo, null, new Rect(left, top, left + logoSide, top + logoSide), null);
        }
        imageView.setImageBitmap(bitmap);
        return bitmap;
    }
}
