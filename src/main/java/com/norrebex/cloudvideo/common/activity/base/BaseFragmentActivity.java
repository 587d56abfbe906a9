/*
 * Adds three things to the status-bar strip, lifecycle registration and resume-time re-login
 * handler of the other base classes. It runs a Pgyer update check that can offer, skip, silently
 * download or reinstall an APK, and it records the downloaded APK against its version code in
 * AppConfig. It calls JPush on pause and resume and starts StateMachine's notification monitor on
 * every start. A second file chooser, FileChooserAgentWrapper, serves AgentWebUtil views alongside
 * the EWebView one, and activity results are offered to both.
 */
package com.norrebex.cloudvideo.common.activity.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.utils.AgentWebUtil;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.core.StateMachine;
import com.norrebex.cloudvideo.util.AppManager;
import com.norrebex.util.EWebView;
import com.norrebex.util.agentWebView.FileChooserAgentWrapper;
import com.norrebex.util.agentWebView.IFileChooserAgentListener;
import com.norrebex.util.eWebView.FileChooserWrapper;
import com.norrebex.util.eWebView.IFileChooserListener;
import com.pgyersdk.update.DownloadFileListener;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;
import com.pgyersdk.update.javabean.AppBean;

import java.io.File;

public class BaseFragmentActivity extends FragmentActivity implements IFileChooserListener, IFileChooserAgentListener {
    private static Object TAG_MARGIN_ADDED;
    private View statusBarView;
    /**
     * Version code of the most recently offered update. It is set in onUpdateAvailable and read by
     * isNoDownloadUpdate and downloadSuccessful to pair a stored APK path with its version.
     */
    private String UpdateApkVersionCode;

    private Handler stateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            // 2: account logged in on another device
            if (b != null && b.getInt("data") == 2) {
                BaseActivity.showAccountLoginOtherPlaceDialog(BaseFragmentActivity.this);
            }
        }
    };

    /**
     * Builds the update manager and registers it with both listeners. isMessage only decides
     * whether a toast appears when no update exists.
     */
    public void PgyUpdateManager(final boolean isMessage) {
        new PgyUpdateManager.Builder()
                .setForced(true)                //设置是否强制提示更新
                .setUserCanRetry(false)         //失败后是否提示重新下载
                .setDeleteHistroyApk(false)     // 检查更新前是否删除本地历史 Apk
                .setUpdateManagerListener(new UpdateManagerListener() {
                    @Override
                    public void onNoUpdateAvailable() {
                        Log.d("pgyer", "there is no new version");
                        if (isMessage)
                            Toast.makeText(BaseFragmentActivity.this, "已经是最新的版本了", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onUpdateAvailable(final AppBean appBean) {
                        Log.d("pgyer", "there is new version can update" +
                                "new versionCode is " + appBean.getVersionCode());
                        Log.i("AppBean", appBean.toString());
                        // An update is considered only when its code is higher than the skipped
                        // marker; a null marker lets any update through. For example, with a
                        // marker of "40", code "41" continues and code "40" is ignored.
                        if (AppConfig.getInstance(BaseFragmentActivity.this).getSkippedUpdateVersion() == null ||
                                Integer.parseInt(appBean.getVersionCode()) > Integer.parseInt(AppConfig.getInstance(BaseFragmentActivity.this).getSkippedUpdateVersion())) {
                            // For example, "2.1.5" splits into ["2","1","5"] and is treated as
                            // forced, while "2.0.5" is not. "2.1" has only two parts, so the flag
                            // stays false.
                            final String[] version = appBean.getVersionName().split("\\.");//版本号x.x.x ，如x.1.x 为强制更新
                            Boolean mupadte = false;//默认为不强制更新

                            if (version.length > 2) {
                                if (version[1].equals("1")) {
                                    mupadte = true;//强制更新
                                } else {
                                    mupadte = false;//不强制更新
                                }
                            }

                            // Must be set before isNoDownloadUpdate, which compares the stored
                            // record against it. downloadSuccessful also writes this value into
                            // the record.
                            UpdateApkVersionCode = appBean.getVersionCode();
                            // Only this package name combined with a forced version downloads
                            // without asking. Every other case goes to UpdateDialog.
                            if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.jilin") && mupadte) {//如果是吉林包名并且服务器强制为1 就静默升级
                                // When a readable APK for this same version is already recorded,
                                // isNoDownloadUpdate installs it and returns true, so the download
                                // is skipped.
                                if (isNoDownloadUpdate() == false) {//如果没有下载  就执行下载
                                    PgyUpdateManager.downLoadApk(appBean.getDownloadURL());//调用下载
                                    Toast.makeText(BaseFragmentActivity.this, "发现新的版本，准备更新中...", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                UpdateDialog(appBean);
                            }
                        }
                    }

                    @Override
                    public void checkUpdateFailed(Exception e) {
                        Log.e("pgyer", "check update failed ", e);
                    }
                })
                .setDownloadFileListener(new DownloadFileListener() {
                    @Override
                    public void downloadFailed() {
                        Log.e("pgyer", "download apk failed");
                        Toast.makeText(BaseFragmentActivity.this, "应用下载中断", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void downloadSuccessful(File file) {
                        Log.e("pgyer", "download apk downloadSuccessful");
                        // The record has the form "versionCode,path", e.g. "41,/dir/app.apk". It
                        // is written before the install starts and read back by
                        // isNoDownloadUpdate.
                        AppConfig.getInstance(BaseFragmentActivity.this).setUpdateApkAddress(UpdateApkVersionCode + "," + file.getAbsolutePath());//记录此次下载的apk地址
                        PgyUpdateManager.installApk(file);
                    }

                    @Override
                    public void onProgressUpdate(Integer... integers) {
                        Log.e("pgyer", "update download apk progress--------" + integers[0]);
                    }
                })
                .register();
    }

    //判断是否存在未执行安装的apk数据
    private boolean isNoDownloadUpdate() {
        // Returns true only after starting an install from a stored APK whose recorded version
        // equals UpdateApkVersionCode and whose file is readable. Any other case returns false.
        String UpdateApkAddress = AppConfig.getInstance(this).getUpdateApkAddress();
        // Records of five characters or fewer count as absent. For example, "41,/a.apk" has nine
        // characters and splits into "41" and "/a.apk".
        if (UpdateApkAddress.length() > 5) {
            String[] address = UpdateApkAddress.split("\\,");
            if (address[0].equals(UpdateApkVersionCode)) {//相同的version就不执行下载
                File apkFile = new File(address[1]);//在地址获取安装包
                if (apkFile.canRead()) {
                    Log.i("pgy", "downloadUrl=" + address[1]);
                    PgyUpdateManager.installApk(apkFile);
                    return true;//检测到已经有需要执行的数据包了，就不再执行下载
                }
            }
        }
        return false;
    }

    /**
     * Offers the update in a dialog whose title shows the version name and which has one "don't
     * remind" checkbox.
     */
    public void UpdateDialog(final AppBean appBean) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
        builder.setTitle("更新到" + appBean.getVersionName() + "版本？");
        final String[] items = {"不再提示"};
        // The one-element array is final, so the checkbox listener can write to it and the OK
        // handler can read the same value.
        final boolean[] selected = {false};
        builder.setMultiChoiceItems(items, selected, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int index, boolean b) {
                selected[index] = b;
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // When ticked, this version code becomes the skipped marker, so onUpdateAvailable
                // ignores it and any lower code later, and nothing is downloaded.
                if (selected[0]) {
                    AppConfig.getInstance(BaseFragmentActivity.this).setSkippedUpdateVersion(appBean.getVersionCode());//记录不在提示标志
                } else {
                    // A stored APK for this version was found and its install has already started,
                    // so the method returns before the toast and the download.
                    if (isNoDownloadUpdate()) {
                        return;
                    }
                    //如果没有下载  就执行下载
                    Toast.makeText(BaseFragmentActivity.this, "应用下载中，请稍后....", Toast.LENGTH_LONG).show();
                    PgyUpdateManager.downLoadApk(appBean.getDownloadURL());//调用下载
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        ViewGroup decorViewGroup = (ViewGroup) window.getDecorView();

        statusBarView = new View(window.getContext());
        int statusBarHeight = getStatusBarHeight();

        // Installed version code, used below as the floor for the skipped marker.
        int versionCode = AppManager.getAppManager().getVersionCode(this);
        // The skip marker is raised to the installed version code when it is missing or older. The
        // check in onUpdateAvailable then offers only builds newer than the installed one, and an
        // earlier skip choice of a newer version survives the next create.
        String skippedVersion = AppConfig.getInstance(this).getSkippedUpdateVersion();
        if (skippedVersion == null || skippedVersion.isEmpty() || Integer.parseInt(skippedVersion) < versionCode) {
            AppConfig.getInstance(this).setSkippedUpdateVersion(""+versionCode);//设置为上次更新清理标志
        }

        FrameLayout.LayoutParams mainParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, statusBarHeight);
        mainParams.gravity = Gravity.TOP;
        statusBarView.setLayoutParams(mainParams);
        statusBarView.setBackground(getResources().getDrawable(R.color.title_background));
        decorViewGroup.addView(statusBarView);
    }

    /**
     * statusBarView is assigned in onCreate before any configuration change can arrive. Landscape
     * uses my_transparent, and every other orientation restores the title colour.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            statusBarView.setBackgroundColor(getResources().getColor(R.color.my_transparent));
        } else {
            statusBarView.setBackground(getResources().getDrawable(R.color.title_background));
        }
    }

    /**
     * Same lookup as in BaseActivity, and it returns -1 when the platform dimen is not found.
     */
    public int getStatusBarHeight() {
        int result = -1;
        int resourceId = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    protected void onStart() {
        StateMachine.getInstance().addActiveActivity();
        AppManager.getAppManager().addActivity(this);
        // Runs on every start, and onStop has no matching stop. The only stop shown is in the
        // logout path of BaseActivity's dialog.
        StateMachine.getInstance().startNotificationMonitor(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        StateMachine.getInstance().removeActiveActivity();
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // JPush is told about pause and resume at the same points where the state handler is
        // removed and reinstalled.
        JPushInterface.onPause(this);
        StateMachine.getInstance().setGlobalMonitor(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
        StateMachine.getInstance().setGlobalMonitor(stateHandler);
    }

    /**
     * Each result is offered to both wrappers. Each one returns false for request codes it does
     * not own, and both return values are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        onFileChooseActivityResult(requestCode, resultCode, data);
        onFileChooseAgentActivityResult(requestCode, resultCode, data);
    }

    /// below IFileChooserListener implementation
    private FileChooserWrapper fcw = new FileChooserWrapper();

    @Override
    public boolean onFileChooseActivityResult(int requestCode, int resultCode, Intent data) {
        // control by wrapper
        EWebView view = fcw.getEWebView(requestCode, this);
        if (view != null) {
            view.onFileChoose(requestCode, resultCode, data);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int onStartChooseFile(EWebView view) {
        return fcw.onStartChooseFile(this, view);
    }

    @Override
    public boolean onFinishChooseFile(int requestCode, EWebView view) {
        return fcw.onFinishChooseFile(requestCode, this, view);
    }

    /// below IFileChooserAgentListener implementation
    private FileChooserAgentWrapper fileChooserWrapper = new FileChooserAgentWrapper();

    /**
     * Mirrors onFileChooseActivityResult but looks the request code up in the AgentWebUtil
     * wrapper. A null view yields false.
     */
    @Override
    public boolean onFileChooseAgentActivityResult(int requestCode, int resultCode, Intent data) {
        // control by wrapper
        AgentWebUtil view = fileChooserWrapper.getAgentWebView(requestCode, this);
        if (view != null) {
            view.onFileChoose(requestCode, resultCode, data);
            return true;
        } else {
            return false;
        }
    }

    /**
     * The overload is chosen by the argument's type: EWebView requests go to fcw, and AgentWebUtil
     * requests go to this separate wrapper.
     */
    @Override
    public int onStartChooseFile(AgentWebUtil view) {
        return fileChooserWrapper.onStartChooseFile(this, view);
    }

    @Override
    public boolean onFinishChooseFile(int requestCode, AgentWebUtil view) {
        return fileChooserWrapper.onFinishChooseFile(requestCode, this, view);
    }

}
