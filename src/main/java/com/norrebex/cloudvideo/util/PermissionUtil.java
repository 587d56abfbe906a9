/*
 * Runtime helpers for the contacts permission and for telling phone systems apart. getInstance
 * lazily builds one shared instance under the class lock. getRequestPermissions answers whether
 * any listed permission still has to be requested. The static getSystem reads a system property by
 * reflection and returns "sys_miui" or "sys_other", which callers use to pick how photo results
 * are handled.
 */
package com.norrebex.cloudvideo.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * 运行时权限检查。
 */
public class PermissionUtil {
    private static PermissionUtil instance;

    /**
     * 添加家人 (读通讯录) 所需的权限
     */
    public static String[] mDynamicPermissions = {Manifest.permission.READ_CONTACTS};

    private PermissionUtil() {
    }

    public static synchronized PermissionUtil getInstance() {
        if (instance == null) {
            instance = new PermissionUtil();
        }
        return instance;
    }

    /**
     * @return true: 还有没授予的权限, 调用处需要去申请; false: 全部已授予
     */
    public boolean getRequestPermissions(String[] permissions, Activity activity) {
        // Stops at the first permission that is not granted; an empty array returns false, meaning
        // there is nothing to request.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * 手机系统: "sys_miui" 或 "sys_other" (拍照返回的处理不同)。
     */
    public static String getSystem() {
        String version = "";
        try {
            // SystemProperties is reached by reflection; any failure leaves version empty, which
            // gives "sys_other".
            Class<?> properties = Class.forName("android.os.SystemProperties");
            version = (String) properties.getMethod("get", String.class).invoke(null, "ro.miui.ui.version.name");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version == null || version.length() == 0 ? "sys_other" : "sys_miui";
    }
}
