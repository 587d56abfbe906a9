/*
 * Checks whether a package is installed and starts other apps. openApp looks up a package's
 * launcher activity and starts it in a new task. ComponentApp starts one fixed activity and passes
 * the stored login name and password as extras.
 */
package com.norrebex.cloudvideo.util;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.norrebex.cloudvideo.config.AppConfig;

import java.util.Iterator;
import java.util.List;

public class CheckApkExist {
	// android客户端的包名 com.test.android.app.jinertv
	public static String fPkgName = "com.test.android.app.jinertv";
	public static String PkgURL = "https://fir.im/1nse";

	/**
	 * ComponentApp builds its target component from fPkgName_xueliang and PkgMainAct_xueliang.
	 */
	public static String fPkgName_xueliang = "xueliang.phone.honggv.com.appphone";
	public static String PkgURL_xueliang = "http://phone.vendor.example:9000/down/clientphone.apk";
	public static String PkgMainAct_xueliang = "com.norrebex.mianyang.xueliang.MainActivity";

	/**
	 * Returns false for a null or empty name without querying, and false when the package manager
	 * throws NameNotFoundException. GET_UNINSTALLED_PACKAGES also counts packages removed with
	 * their data kept.
	 */
	public static boolean checkApkExist(Context context, String packageName) {
		boolean is = false;

		if (!TextUtils.isEmpty(packageName))
		{
			try
			{
				context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
				is = true;
			} catch (PackageManager.NameNotFoundException e)
			{
				return false;
			}
		}
		return is;
	}

	/**
	 * Gives the same result as checkApkExist for the given name.
	 */
	public static boolean checkJinerTVExist(Context context, String fpkName) {
		return checkApkExist(context, fpkName);
	}

	public static void openApp(Context context,String fpkName){
		PackageManager packageManager = context.getPackageManager();

		//查询该应用的LAUNCHER Activity

		Intent intent = new Intent(Intent.ACTION_MAIN, null);

		intent.addCategory(Intent.CATEGORY_LAUNCHER);

		intent.setPackage(fpkName);

		List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);

		Iterator<ResolveInfo> iterator = list.iterator();

		// Only the first matching launcher activity is used. If the package has none or is not
		// installed, the method returns without doing anything.
		ResolveInfo resolveInfo = iterator.hasNext() ? iterator.next() : null;


		if (resolveInfo != null) {
			// 这个就是我们要找的该APP的LAUNCHER的Activity[组织形式：packageName.mainActivityname]
			String className = resolveInfo.activityInfo.name;
			// LAUNCHER Intent
			Intent launchIntent = new Intent(Intent.ACTION_MAIN);
			launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			// NEW_TASK is needed to call startActivity from a non-Activity context such as a
			// service or the application context.
			launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// 设置ComponentName参数1:packageName参数2:MainActivity路径
			ComponentName cn = new ComponentName(fpkName, className);
			launchIntent.setComponent(cn);
			context.startActivity(launchIntent);
		}

	}

	public static void ComponentApp(Context context){
		// Only ActivityNotFoundException is caught, printed and ignored, for example when the
		// target app is not installed.
		try {
			ComponentName componentName = new ComponentName(fPkgName_xueliang, PkgMainAct_xueliang);
			Intent intent = new Intent();
			intent.putExtra("id", AppConfig.getInstance(context).getUserLoginName());
			intent.putExtra("password", AppConfig.getInstance(context).getUserLoginPassword());
			intent.setComponent(componentName);
			context.startActivity(intent);
		}catch (ActivityNotFoundException e){
			e.printStackTrace();
		}
	}

}
