/*
 * Sets up process-wide state when the app starts. It caches the screen size, starts JPush, and
 * copies server addresses and download URLs from string resources into static fields. It registers
 * with XG push only when PackageConfig allows it for this package. getInstance and getContext
 * return values that onCreate sets, so both return null before it runs. The instance also tracks a
 * current activity, a screenshot bitmap whose memory it frees when that bitmap is replaced, and a
 * popup shown over AppManager's current activity.
 */
package com.norrebex.cloudvideo.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.multidex.MultiDex;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;

import cn.jpush.android.api.JPushInterface;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.utils.NetConnectPopupWindow;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.util.AppManager;
import com.norrebex.cloudvideo.util.CheckApkExist;
import com.norrebex.cloudvideo.util.PackageConfig;
import com.norrebex.util.ELog;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import java.util.HashMap;
import java.util.Map;

public class MainApp extends Application {
	/**
	 * Application context stored in onCreate and handed out by getContext.
	 */
	private static Context context;
	private static MainApp mainApp;
	private NetConnectPopupWindow mWindow;
	/**
	 * Read from resources in onCreate and used as the middle part of the device token
	 * "XG_<accessId>_<token>".
	 */
	public static String mAccessId;
	/**
	 * Set only by the XG registration success callback, so it stays null if registration fails or
	 * XG push is not used.
	 */
	public static String mToken;
	public static String mPackageNanme;
	public static boolean isXGPushClient = false;
	public static boolean isGetNotification = false;		//标志是否获取到推送
	/**
	 * Server address fields filled from string resources in onCreate; code that reads them earlier
	 * sees null.
	 */
	public static String mDEFAULT_AUMS_ADDRESS;
	public static String mDEFAULT_AUMSI_ADDRESS;
	public static String mDEFAULT_PNS_ADDRESS;
	public static String mDEFAULT_DMS_ADDRESS;
	public static String mDEFAULT_VOICE_ADDRESS;
	public static String mDEFAULT_H5URL_ADDRESS;
	public static String mDEFAULT_H5Port_ADDRESS;
	public static String mDEFAULT_UMS_ADDRESS;

	/**
	 * Pixel size read once in onCreate; 0 until then.
	 */
	public static int mScreenWidth = 0;
	public static int mScreenHeight = 0;
	public static Map<String,String> TemporaryAreamapID = new HashMap<String, String>();

        /**
     * 得到APP实例
     */
    public static MainApp getInstance(){
        return mainApp;
    }

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned first so getInstance already works for anything called later in onCreate.
		mainApp = this;
		context = getApplicationContext();

		// Pixel size taken once at startup; nothing in this class updates it afterwards.
		DisplayMetrics mDisplayMetrics = getApplicationContext().getResources()
				.getDisplayMetrics();
		mScreenWidth = mDisplayMetrics.widthPixels;
		mScreenHeight = mDisplayMetrics.heightPixels;

		//极光推送
		JPushInterface.setDebugMode(true);
		// JPush starts for every package, while XG push below depends on the package config.
		JPushInterface.init(this);

		mPackageNanme = getApplicationInfo().packageName;
		mAccessId = context.getResources().getString(R.string.xg_access_id);
		mDEFAULT_AUMS_ADDRESS = context.getResources().getString(R.string.default_aums_address);
		mDEFAULT_AUMSI_ADDRESS = context.getResources().getString(R.string.default_aumsi_address);
		mDEFAULT_H5URL_ADDRESS = context.getResources().getString(R.string.default_sc_h5_url);
		mDEFAULT_PNS_ADDRESS = context.getResources().getString(R.string.default_pns_address);
		mDEFAULT_DMS_ADDRESS = context.getResources().getString(R.string.default_dms_address);
		mDEFAULT_VOICE_ADDRESS = context.getResources().getString(R.string.default_voice_address);
		mDEFAULT_H5Port_ADDRESS = context.getResources().getString(R.string.default_h5port_address);
		// Download URLs are pushed into CheckApkExist's static fields rather than kept here.
		CheckApkExist.PkgURL = context.getResources().getString(R.string.tv_app_download_url);
		CheckApkExist.PkgURL_xueliang = context.getResources().getString(R.string.public_camera_app_download_url);

		// Only the UMS lookup is guarded: on failure it logs and leaves the field null, while the
		// other lookups would let their exception propagate out of onCreate.
		try{
			mDEFAULT_UMS_ADDRESS = context.getResources().getString(R.string.default_ums_address);
		} catch (Exception e) {
			ELog.e("MainApp","初始化ums 地址失败");
		}

		// Push settings are chosen by the package name read above.
		PackageConfig config = new PackageConfig(mPackageNanme);
		if(config.PushByXG()){
			//注册腾讯移动推送
			initXGPush();
		}
	}

	@Override
	protected void attachBaseContext(Context base) {
		// Installs the secondary dex files as the first step of attaching, before the base context
		// is attached.
		MultiDex.install(this);
		super.attachBaseContext(base);
	}

	private void initXGPush(){
		// 开启logcat输出，方便debug
		XGPushConfig.enableDebug(this, true);
		XGPushConfig.setHuaweiDebug(true);
		// 带回调的注册，用于获取设备token
		XGPushManager.registerPush(context, new XGIOperateCallback() {
			@Override
			public void onSuccess(Object data, int flag) {
				MainApp.mToken = data.toString();
                AppConfig.getInstance(context).setDeviceToken("XG_"+mAccessId+"_"+mToken);
				Log.e("TPush", "注册成功，设备token为：" + "XG_"+mAccessId+"_"+mToken);
			}
			@Override
			public void onFail(Object data, int errCode, String msg) {
				Log.e("TPush", "注册失败，错误码：" + errCode + ",错误信息：" + msg);
			}
		});
		// 其它厂商推送
		XGPushConfig.enableOtherPush(getApplicationContext(), true);

		XGPushManager.setTag(this, "XINGE");

		// 按包名设置小米和魅族推送的appId和appKey
		if(mPackageNanme.equals("com.norrebex.cloudvideo.xingcun")){
			XGPushConfig.setMiPushAppId(getApplicationContext(), "YOUR_MIPUSH_APP_ID_1");
			XGPushConfig.setMiPushAppKey(getApplicationContext(), "YOUR_MIPUSH_APP_KEY_1");
			XGPushConfig.setMzPushAppId( this, "YOUR_MZPUSH_APP_ID_1");
			XGPushConfig.setMzPushAppKey(this, "YOUR_MZPUSH_APP_KEY_1");
		}else if (mPackageNanme.equals("com.norrebex.cloudvideo.sicuang")){
			XGPushConfig.setMiPushAppId(getApplicationContext(), "YOUR_MIPUSH_APP_ID_2");
			XGPushConfig.setMiPushAppKey(getApplicationContext(), "YOUR_MIPUSH_APP_KEY_2");
			XGPushConfig.setMzPushAppId( this, "YOUR_MZPUSH_APP_ID_2");
			XGPushConfig.setMzPushAppKey(this, "YOUR_MZPUSH_APP_KEY_2");
		}
		// Second registration with no callback; only the first registration's callback records the
		// token.
		XGPushManager.registerPush(getApplicationContext());
	}

	/**
	 * Must be called before finishCurrentActivity, which dereferences this field.
	 */
	public void setCurrentActivity(Activity activity) {
		this.activity = activity;
	}

	public void finishCurrentActivity() {
		this.activity.finish();
	}

	public static Context getContext() {
		return context;
	}

	/**
	 * 监测当前网络状况
	 *
	 * @param context
	 * @return true 有网络，false 无网络
	 */
	public boolean isNetworkConnected(Context context) {
		// Returns false for a null context or when there is no active network; otherwise it
		// reports whether the active network is available.
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	private Activity activity;
	private Bitmap mCameraBitmap;

	/**
	 * 外部应用设置当前截图bitmap对象的引用
	 *
	 * @param mBitmap
	 */
	public void setCameraBitmap(Bitmap mBitmap) {
		// A different non-null bitmap recycles the old one first. Passing null just drops the
		// reference without recycling, and passing the same bitmap keeps it.
		if (mBitmap != null && mBitmap != mCameraBitmap) {
			recycleCameraBitmap();
		}
		mCameraBitmap = mBitmap;
	}

	/**
	 * 回收截图占用的内存，由外部应用在处理完成后调用
	 */
	public void recycleCameraBitmap() {
		// Can be called repeatedly: a bitmap that is already recycled is only cleared, and null is
		// ignored.
		if (mCameraBitmap != null) {
			if (!mCameraBitmap.isRecycled()) {
				mCameraBitmap.recycle();
			}
			mCameraBitmap = null;
		}
	}

	public void showNetConnectPopupWindow(Context context) {
		// The popup is created once and reused, so the context passed on later calls is ignored.
		// With no current activity and no popup yet, the call does nothing.
		if (mWindow == null) {
			if(AppManager.getAppManager().currentActivity()==null){
				return;
			}
			mWindow = new NetConnectPopupWindow(context);
		}
		// Any exception thrown while showing the popup is logged at info level and swallowed.
		try {
			mWindow.showAtLocation(
					AppManager.getAppManager().currentActivity()
							           .getWindow().getDecorView(), Gravity.TOP, 0, 0);
		}catch (Exception e){
			Log.i("MainApp","e.getMessage()="+e.getMessage());
		}
	}

	public void hideNetConnectPopupWindow() {
		// Dismisses only a popup that exists and is showing, so extra calls are harmless.
		if (mWindow != null && mWindow.isShowing()) {
			mWindow.dismiss();
		}
	}
}
