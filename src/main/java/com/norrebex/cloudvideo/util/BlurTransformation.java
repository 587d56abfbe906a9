/*
 * Glide transformation that blurs an image with repeated box blurs. transform copies the pixels
 * out, and boxBlur averages each row and writes the result transposed. Swapping the buffers means
 * each pair of calls blurs both directions. The output keeps the source size; outWidth and
 * outHeight are not used.
 */
package com.norrebex.cloudvideo.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide 高斯模糊背景(用两遍盒式模糊近似), radius 为模糊半径(px)。
 */
public class BlurTransformation extends BitmapTransformation {
    private final int radius;

    public BlurTransformation(Context context, float radius) {
        super(context);
        // Rounded and raised to at least 1, so some blur always happens: 0.3 becomes 1 and 2.6
        // becomes 3.
        this.radius = Math.max(1, Math.round(radius));
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        int[] pixels = new int[width * height];
        // temp holds the transposed image, with height values per row, between the two calls of
        // each pass.
        int[] temp = new int[width * height];
        toTransform.getPixels(pixels, 0, width, 0, 0, width, height);
        // 每遍横向模糊并转置, 两遍即横竖各模糊一次; 再来两遍更接近高斯
        for (int i = 0; i < 2; i++) {
            boxBlur(pixels, temp, width, height, radius);
            boxBlur(temp, pixels, height, width, radius);
        }
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * 对 in 的每一行做宽 2r+1 的滑动平均(边缘取边上的像素), 结果转置写入 out。
     */
    private static void boxBlur(int[] in, int[] out, int width, int height, int r) {
        // The window holds 2r+1 pixels, and the first loop seeds the sum for x = 0 with
        // out-of-range indices clamped to the row's first pixel. Example with r = 1 and red values
        // 30, 60, 90: the seed 30+30+60 = 120 gives 40, then +90-30 gives 60, then +90-30 again
        // (both indices clamped) gives 80.
        int div = r * 2 + 1;
        for (int y = 0; y < height; y++) {
            int row = y * width;
            int sa = 0, sr = 0, sg = 0, sb = 0;
            for (int i = -r; i <= r; i++) {
                int p = in[row + Math.min(Math.max(i, 0), width - 1)];
                sa += p >>> 24;
                sr += (p >> 16) & 0xff;
                sg += (p >> 8) & 0xff;
                sb += p & 0xff;
            }
            for (int x = 0; x < width; x++) {
                out[x * height + y] = ((sa / div) << 24) | ((sr / div) << 16) | ((sg / div) << 8) | (sb / div);
                int add = in[row + Math.min(x + r + 1, width - 1)];
                int remove = in[row + Math.max(x - r, 0)];
                sa += (add >>> 24) - (remove >>> 24);
                sr += ((add >> 16) & 0xff) - ((remove >> 16) & 0xff);
                sg += ((add >> 8) & 0xff) - ((remove >> 8) & 0xff);
                sb += (add & 0xff) - (remove & 0xff);
            }
        }
    }

    @Override
    public String getId() {
        // The radius is part of the cache key, so images blurred with different radii are cached
        // separately.
        return getClass().getName() + radius;
    }
}
