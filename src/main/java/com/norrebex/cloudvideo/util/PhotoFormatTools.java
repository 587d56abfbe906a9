/*
 * Converts images between forms: a Drawable becomes PNG bytes through CodeUtils' bitmap
 * conversion, and a URL is downloaded and decoded into a Bitmap.
 */
package com.norrebex.cloudvideo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * 图片格式转换
 */
public class PhotoFormatTools {
    private static PhotoFormatTools instance;

    private PhotoFormatTools() {
    }

    public static synchronized PhotoFormatTools getInstance() {
        if (instance == null) {
            instance = new PhotoFormatTools();
        }
        return instance;
    }

    /**
     * Drawable 转成 PNG 字节
     */
    public byte[] Drawable2Bytes(Drawable drawable) {
        Bitmap bitmap = CodeUtils.getInstance().drawableToBitmap(drawable);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the encoder ignores the quality value 100 and the bytes keep any
        // transparency.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * 从网络地址下载图片 (在调用线程上同步进行), 不是图片时为 null
     */
    public static Bitmap getImage(String url) throws IOException {
        InputStream in = new URL(url).openStream();
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
    }
}
