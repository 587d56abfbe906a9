/*
 * Process-wide registry of activities. Each activity pushes itself on creation, and
 * currentActivity walks the stack from the top, discarding entries whose activity was collected,
 * is finishing or is destroyed, to return the newest live one. The version helpers read the app's
 * own PackageInfo and do not touch the stack.
 */
package com.norrebex.cloudvideo.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import java.lang.ref.WeakReference;
import java.util.Stack;

/**
 * Activity 栈管理, 各 Activity 在 onCreate 里 addActivity(this)。
 * 只持有弱引用; 栈顶已结束或已销毁的 Activity 在 currentActivity() 时出栈。
 */
public class AppManager {
    private static AppManager instance;
    /**
     * Weak references let the garbage collector reclaim activities the stack still lists; stale
     * entries below the top stay until they surface.
     */
    private final Stack<WeakReference<Activity>> activityStack = new Stack<WeakReference<Activity>>();

    private AppManager() {
    }

    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        activityStack.push(new WeakReference<Activity>(activity));
    }

    /**
     * @return 最后加入且还没结束的 Activity, 没有时返回 null
     */
    public synchronized Activity currentActivity() {
        // Example: with the stack [A, B] and B finishing, the loop pops B and returns A; an empty
        // stack yields null.
        while (!activityStack.isEmpty()) {
            Activity activity = activityStack.peek().get();
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                return activity;
            }
            activityStack.pop();
        }
        return null;
    }

    public int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
