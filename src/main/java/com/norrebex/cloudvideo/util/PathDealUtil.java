/*
 * Builds the intents for picking an image from the gallery, taking a photo and cropping with the
 * system crop activity, and reads a file into memory. The singleton remembers the Uri of the last
 * requested photo, so the camera intent must be built before ShootPhoto can crop it. The crop
 * result comes back as "data" and is also written to CACHE_PATH.
 */
package com.norrebex.cloudvideo.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 头像/图片: 拍照, 相册选图, 系统裁剪的 Intent, 以及读文件。
 */
public class PathDealUtil {
    /**
     * 裁剪结果另存的位置 (有的系统裁剪后不返回 "data", 就从这里读)
     */
    public static final String CACHE_PATH = new File(Environment.getExternalStorageDirectory(), "crop_head_image.jpg").getAbsolutePath();
    private static PathDealUtil instance;
    /**
     * Overwritten by each choseHeadImageFromCameraCapture call and kept for the life of the
     * process, since the instance is never released.
     */
    private Uri cameraCaptureUri;

    private PathDealUtil() {
    }

    public static synchronized PathDealUtil getInstance() {
        if (instance == null) {
            instance = new PathDealUtil();
        }
        return instance;
    }

    /**
     * 打开相册选一张图
     */
    public Intent choseHeadImageFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        return intent;
    }

    /**
     * 打开相机拍照, 照片存到外部存储根目录下的 fileName, 记下它的 Uri (getCameraCaptureUri)
     */
    public Intent choseHeadImageFromCameraCapture(Activity activity, String fileName) {
        // The Uri is recorded when the intent is built, before the camera has actually saved
        // anything.
        cameraCaptureUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), fileName));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraCaptureUri);
        return intent;
    }

    /**
     * 上次拍照的照片 Uri, 还没拍过为 null
     */
    public Uri getCameraCaptureUri() {
        return cameraCaptureUri;
    }

    /**
     * 拍照返回后裁剪刚拍的照片; 还没拍过照时返回 null
     */
    public Intent ShootPhoto(Activity activity, boolean isSquare) {
        if (cameraCaptureUri == null) {
            return null;
        }
        return cropRawPhoto(cameraCaptureUri, activity, isSquare);
    }

    /**
     * 系统裁剪: 正方形 1:1 (160x160) 或 3:2 (240x160), 结果放在 "data" 里返回, 同时存到 CACHE_PATH
     */
    public Intent cropRawPhoto(Uri uri, Activity activity, boolean isSquare) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", isSquare ? 1 : 3);
        intent.putExtra("aspectY", isSquare ? 1 : 2);
        intent.putExtra("outputX", isSquare ? 160 : 240);
        intent.putExtra("outputY", 160);
        intent.putExtra("return-data", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(CACHE_PATH)));
        return intent;
    }

    /**
     * 把文件整个读进内存
     */
    public byte[] readStream(String path) throws IOException {
        // The stream is opened before the try, so close in finally only runs on a stream that
        // exists; a missing file throws FileNotFoundException from the constructor.
        InputStream in = new FileInputStream(path);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // Copies in 4096-byte chunks until read returns -1; an empty file yields an empty
            // array.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
