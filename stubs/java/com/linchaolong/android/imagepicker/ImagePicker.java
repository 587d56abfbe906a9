// Stand-in for the image picker library the app calls; only the members the app uses. It starts
// the system picker (or camera) and answers the callback from onActivityResult with a file: Uri
// of a copy in the cache dir (the app reads the Uri's path as a file). It does not crop: with
// setCropImage(true), onCropImage gets the same uncropped image after onPickImage.
package com.linchaolong.android.imagepicker;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.linchaolong.android.imagepicker.cropper.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Each start call stores its callback, replacing any earlier one, and the host must forward
 * onRequestPermissionsResult and onActivityResult to this object. Those methods act only on this
 * class's request codes. A granted camera permission reruns startCamera. A successful pick or
 * capture goes to deliver, which writes a timestamp-named .jpg file in the cache dir and passes
 * its file Uri to the callback.
 */
public class ImagePicker {
    // Below 0x10000, as support fragments require, and clear of the app's own request codes.
    private static final int REQUEST_PICK = 0x3a01;
    private static final int REQUEST_CAMERA = 0x3a02;
    private static final int REQUEST_CAMERA_PERMISSION = 0x3a03;

    private CharSequence title;
    private boolean cropImage;
    private Callback callback;

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void setCropImage(boolean cropImage) {
        this.cropImage = cropImage;
    }

    public void startChooser(Activity activity, Callback callback) {
        this.callback = callback;
        activity.startActivityForResult(chooserIntent(), REQUEST_PICK);
    }

    public void startChooser(Fragment fragment, Callback callback) {
        this.callback = callback;
        fragment.startActivityForResult(chooserIntent(), REQUEST_PICK);
    }

    /** Asks for the camera permission first when it is not granted (the capture intent needs it). */
    public void startCamera(Activity activity, Callback callback) {
        this.callback = callback;
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
        } else {
            activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
        }
    }

    public void startCamera(Fragment fragment, Callback callback) {
        this.callback = callback;
        if (ContextCompat.checkSelfPermission(fragment.getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            fragment.requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
        } else {
            fragment.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
        }
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CAMERA_PERMISSION && callback != null) {
            if (granted(grantResults)) {
                startCamera(activity, callback);
            } else {
                callback.onPermissionDenied(requestCode, permissions, grantResults);
            }
        }
    }

    public void onRequestPermissionsResult(Fragment fragment, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CAMERA_PERMISSION && callback != null) {
            if (granted(grantResults)) {
                startCamera(fragment, callback);
            } else {
                callback.onPermissionDenied(requestCode, permissions, grantResults);
            }
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        deliver(activity, requestCode, resultCode, data);
    }

    public void onActivityResult(Fragment fragment, int requestCode, int resultCode, Intent data) {
        deliver(fragment.getActivity(), requestCode, resultCode, data);
    }

    private Intent chooserIntent() {
        return Intent.createChooser(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), title);
    }

    private static boolean granted(int[] grantResults) {
        return grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
    }

    /** The picker returns a content Uri in getData(), the camera (no output Uri given) a thumbnail Bitmap in "data". */
    private void deliver(Context context, int requestCode, int resultCode, Intent data) {
        if ((requestCode != REQUEST_PICK && requestCode != REQUEST_CAMERA) || resultCode != Activity.RESULT_OK
                || data == null || callback == null) {
            return;
        }
        File file = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            if (requestCode == REQUEST_PICK) {
                try (InputStream in = context.getContentResolver().openInputStream(data.getData())) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                }
            } else {
                ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        Uri uri = Uri.fromFile(file);
        callback.onPickImage(uri);
        if (cropImage) {
            callback.onCropImage(uri);
        }
    }

    public abstract static class Callback {

        public abstract void onPickImage(Uri imageUri);

        public void onCropImage(Uri imageUri) {
        }

        /**
         * This stub never calls cropConfig, unlike the library, which hands the callback its crop
         * builder before cropping.
         */
        public void cropConfig(CropImage.ActivityBuilder builder) {
        }

        public void onPermissionDenied(int requestCode, String[] permissions, int[] grantResults) {
        }
    }
}
