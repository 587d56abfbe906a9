/*
 * Returns a timestamped PNG path for a device screenshot under the public Pictures/ScreenShots
 * folder; only the folder is created, never the file.
 */
package com.norrebex.cloudvideo.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtil {

    /**
     * 视频截图的保存路径: 相册目录 Pictures/ScreenShots 下的 "设备ID_时间.png", 目录不存在时先建好。
     */
    public static String getScreenShotsName(Context context, String deviceId) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "ScreenShots");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The timestamp has second resolution, so two shots of one device in the same second get
        // the same path.
        String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
        return new File(dir, deviceId + "_" + time + ".png").getAbsolutePath();
    }
}
