/*
 * Drives the camera maintenance requests sent through the API from CameraRetrofitFactory for a
 * given ip and project: firmware upgrade, SD card status check and format, and image reverse or
 * reset. Each public entry point validates its arguments, runs its request on the io scheduler,
 * observes the result on AndroidScheduler.mainThread() and reports through its callback interface.
 * The upgrade path chains three requests: read the device firmware, fetch the server's version for
 * that hardware model, then send the upgrade command only if the comparison says the device is
 * older. Formatting likewise chains a status read before the format command, and responses arrive
 * as JSON strings parsed with Gson.
 */
package com.solvetra.family.config.camera.util;

import android.text.TextUtils;
import android.util.Log;

import com.solvetra.family.config.camera.callback.ICameraUpdateState;
import com.solvetra.family.config.camera.callback.IVersionCamerWebCallBack;
import com.solvetra.family.config.camera.callback.IVersionCameraUpdate;
import com.solvetra.family.config.camera.javabean.CameraState;
import com.solvetra.family.config.camera.javabean.CameraStateResult;
import com.solvetra.family.config.camera.javabean.VersionCameraDevice;
import com.solvetra.family.config.camera.javabean.VersionCameraWeb;
import com.google.gson.Gson;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Holds no instance state; every member is static and each request builds its own Gson and
 * anonymous observer.
 */
public class CameraHelpUtil {

    /**
     * Log tag used by every log call in this class.
     */
    private static String TAG = "CameraHelpUtil";

    /**
     * Starts the upgrade chain for the camera identified by guid; every outcome other than a sent
     * upgrade ends in onFailVersionUpdate with a message, including the already-latest case, and
     * onSuccessVersionUpdate is called only from upDateCameraSoft.
     */
    public static void updateCameraSoft(String ip, String project, String guid, IVersionCameraUpdate versionCameraUpdate) {
        Log.d(TAG, "updateCameraSoft: guid=" + guid);
        // If guid, ip or project is empty or the callback is null, only a toast is shown and no
        // callback fires, so callers must not wait for a result in that case.
        if (TextUtils.isEmpty(guid) || versionCameraUpdate == null || TextUtils.isEmpty(ip) || TextUtils.isEmpty(project)) {
            ToastUtils.showShort("参数错误，无法升级！");
            return;
        }
        // guid is URL-encoded before the device version query.
        CameraRetrofitFactory.Companion.getInstance().getApi(ip, project).getCameraDeviceVersion(enCodeString(guid))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread())
                .subscribe(new Observer<String>() {
                    // The Disposable is dropped, so nothing in this class can cancel a request
                    // once it is subscribed.
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String value) {
                        // An empty body means the device version could not be read and ends the
                        // chain before any parsing.
                        if (TextUtils.isEmpty(value)) {
                            versionCameraUpdate.onFailVersionUpdate("无法查询当前版本！");
                        } else {
                            Log.d(TAG, "onNext: >>>>");
                            Gson gson = new Gson();
                            VersionCameraDevice versionCameraDevice = gson.fromJson(value, VersionCameraDevice.class);
                            Log.d(TAG, "onNext: versionCameraDevice " + versionCameraDevice.toString());

                            // resultJson.success gates the whole chain; when it is false, the
                            // device's errorDetail is appended to the failure message.
                            if (versionCameraDevice.resultJson.success) {
                                // firmware is the installed version, model serves as the hardware
                                // version for both the server query and the comparison, and
                                // manufacturer is only forwarded to the upgrade request.
                                String localSoftVersion = versionCameraDevice.resultJson.firmware;
                                String localManufacturer = versionCameraDevice.resultJson.manufacturer;
                                String localHardVersion = versionCameraDevice.resultJson.model;
                                getWebCameraSoftVersion(ip, project, localHardVersion, new IVersionCamerWebCallBack() {
                                    @Override
                                    public void onSuccessVersionCameraWeb(String version, String downloadPath) {
                                        Log.d(TAG, "onSuccessVersionCameraWeb: >>>>>");
                                        // Only a negative result from VersionUtil starts the
                                        // upgrade; zero or any positive value is reported with the
                                        // already-latest message.
                                        int isInt = VersionUtil.compareSoftVersionByHardVersion(localSoftVersion, version, localHardVersion);
                                        if (isInt >= 0) {
                                            versionCameraUpdate.onFailVersionUpdate("已经是最新版本");
                                        } else {
                                            //当前版本低于升级版本
                                            Log.d(TAG, "onSuccessVersionCameraWeb: start upgrade");
                                            // The device model is passed as deviceType, together
                                            // with the server's version and download path.
                                            upDateCameraSoft(ip, project, guid, localHardVersion, localManufacturer, version, downloadPath, versionCameraUpdate);
                                        }
                                    }

                                    @Override
                                    public void onFailVersionCameraWeb(String msg) {
                                        // Server lookup failures, including a hardware mismatch,
                                        // are passed through with their message unchanged.
                                        versionCameraUpdate.onFailVersionUpdate(msg);
                                    }
                                });

                            } else {
                                versionCameraUpdate.onFailVersionUpdate("查询本地摄像头软件版本失败，" + versionCameraDevice.errorDetail);
                            }
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(TAG, "onError: " + e.getMessage());
                        // A failed device query surfaces here with the throwable's message
                        // appended.
                        versionCameraUpdate.onFailVersionUpdate("查询本地摄像头软件版本超时，" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Looks up the server's firmware for a hardware model and calls onSuccessVersionCameraWeb with
     * softVersion and downLoadAddress only when result is true and the returned hardVersion equals
     * the requested one exactly (case-sensitive String.equals); every other path calls
     * onFailVersionCameraWeb.
     */
    private static void getWebCameraSoftVersion(String ip, String project, String hardVersion, IVersionCamerWebCallBack VersionCameraWebCallBack) {
        CameraRetrofitFactory.Companion.getInstance().getApi(ip, project).getWebCameraVersion(enCodeString(hardVersion))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String value) {

                        Gson gson = new Gson();
                        // Gson returns null for an empty body, which the null check below turns
                        // into a failure.
                        VersionCameraWeb versionCameraWeb = gson.fromJson(value.toString(), VersionCameraWeb.class);

                        if (versionCameraWeb == null) {
                            VersionCameraWebCallBack.onFailVersionCameraWeb("查询服务端软件版本失败！");
                        } else if (versionCameraWeb.result) {
                            // A server entry for a different model is rejected rather than
                            // compared, as its failure message states.
                            if (versionCameraWeb.cameraVersion.hardVersion.equals(hardVersion)) {
                                VersionCameraWebCallBack.onSuccessVersionCameraWeb(versionCameraWeb.cameraVersion.softVersion, versionCameraWeb.cameraVersion.downLoadAddress);
                            } else {
                                VersionCameraWebCallBack.onFailVersionCameraWeb("硬件不同，无法比较！");
                            }
                        } else {
                            VersionCameraWebCallBack.onFailVersionCameraWeb("查询服务端软件版本失败，" + versionCameraWeb.errorDetail);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        VersionCameraWebCallBack.onFailVersionCameraWeb("查询服务端软件版本异常：" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Sends the upgrade command with all five values URL-encoded; any emitted response counts as
     * success, and its body is only logged, not parsed.
     */
    private static void upDateCameraSoft(String ip, String project, String guid, String deviceType, String manufacturer, String webSoftVersion, String downLoadAddress, IVersionCameraUpdate versionCameraUpdate) {
        Log.d(TAG, "private upDateCameraSoft: " + downLoadAddress);
        CameraRetrofitFactory.Companion.getInstance().getApi(ip, project).upDateCameraDevice(enCodeString(guid), enCodeString(deviceType), enCodeString(manufacturer), enCodeString(webSoftVersion), enCodeString(downLoadAddress))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String value) {
                        Log.d(TAG, "upDateCameraSoft onNext: " + value);
                        versionCameraUpdate.onSuccessVersionUpdate();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(TAG, "upDateCameraSoft onError: ");
                        // Only a failed request reaches here, with the throwable's message
                        // appended to the failure text.
                        versionCameraUpdate.onFailVersionUpdate("升级失败！" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * URL-encodes a value as UTF-8 form data, so spaces become "+" and reserved characters are
     * percent-escaped, e.g. "a b/c" becomes "a+b%2Fc"; if the encoding were rejected, the empty
     * string initialised here is returned instead.
     */
    private static String enCodeString(String sourceString) {
        String enCodeString = "";
        try {
            enCodeString = URLEncoder.encode(sourceString, "utf-8");
            Log.d(TAG, "enCodeString: " + enCodeString);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return enCodeString;
    }

    /**
     * Checks the SD card before formatting: only storageStatus 0 proceeds to
     * formatCameraStorageStatus, 1 reports no card inserted, 2 a card fault and any other value an
     * unknown state; guid is sent as is, without enCodeString.
     */
    public static void formatCameraStorage(String ip, String project, String guid, ICameraUpdateState iCameraUpdateState) {
        Log.d(TAG, "formatCameraStorage: guid=" + guid);
        if (TextUtils.isEmpty(guid) || iCameraUpdateState == null || TextUtils.isEmpty(ip) || TextUtils.isEmpty(project)) {
            ToastUtils.showShort("参数错误，无法格式化！");
            return;
        }
        CameraRetrofitFactory.Companion.getInstance().getApi(ip, project).getCameraState(guid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String value) {
                        Gson gson = new Gson();
                        CameraState cameraState = gson.fromJson(value, CameraState.class);
                        // Gson gives null for an empty body; that case is reported as abnormal
                        // server data.
                        if (cameraState != null) {
                            switch (cameraState.storageStatus) {
                                case 0:
                                    formatCameraStorageStatus(ip, project, guid, iCameraUpdateState);
                                    break;
                                case 1:
                                    iCameraUpdateState.onFailCameraUpdateState("未插入SD卡！");
                                    break;
                                case 2:
                                    iCameraUpdateState.onFailCameraUpdateState("检测到SD卡异常！");
                                    break;
                                default:
                                    iCameraUpdateState.onFailCameraUpdateState("SD卡未知状态！");
                                    break;
                            }
                        } else {
                            iCameraUpdateState.onFailCameraUpdateState("服务器返回数据异常！");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        iCameraUpdateState.onFailCameraUpdateState("获取摄像头SD卡状态失败！" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Sends the format command with flag "1" and reports success only when the parsed result field
     * is true; a false result and an empty body produce the same failure message. The argument
     * check repeats the caller's, so it cannot fail when reached from formatCameraStorage.
     */
    private static void formatCameraStorageStatus(String ip, String project, String guid, ICameraUpdateState iCameraUpdateState) {
        Log.d(TAG, "formatCameraStorageStatus: guid=" + guid);
        if (TextUtils.isEmpty(guid) || iCameraUpdateState == null || TextUtils.isEmpty(ip) || TextUtils.isEmpty(project)) {
            ToastUtils.showShort("参数错误，无法格式化！");
            return;
        }
        CameraRetrofitFactory.Companion.getInstance().getApi(ip, project).formatCameraState(guid, "1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String value) {
                        Gson gson = new Gson();
                        CameraStateResult cameraState = gson.fromJson(value, CameraStateResult.class);
                        if (cameraState != null) {
                            if (cameraState.result) {
                                iCameraUpdateState.onSuccessCameraUpdateState();
                            } else {
                                iCameraUpdateState.onFailCameraUpdateState("SD卡格式化失败！");
                            }
                        } else {
                            iCameraUpdateState.onFailCameraUpdateState("SD卡格式化失败！");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        iCameraUpdateState.onFailCameraUpdateState("SD卡格式化失败！" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Sends reverseCameraState with flag "1"; resetCamera uses the same request with "0", so the
     * flag alone selects between the two operations.
     */
    public static void reverseCamera(String ip, String project, String guid, ICameraUpdateState iCameraUpdateState) {
        Log.d(TAG, "reverseCamera: guid=" + guid);
        if (TextUtils.isEmpty(guid) || iCameraUpdateState == null || TextUtils.isEmpty(ip) || TextUtils.isEmpty(project)) {
            ToastUtils.showShort("参数错误，无法反转摄像头！");
            return;
        }
        CameraRetrofitFactory.Companion.getInstance().getApi(ip, project).reverseCameraState(guid, "1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String value) {
                        Log.d(TAG, "reverseCamera onNext: " + value);
                        Gson gson = new Gson();
                        CameraStateResult cameraState = gson.fromJson(value, CameraStateResult.class);
                        // Success needs both a parsed body and result set to true; an empty body
                        // and a false result fail with different messages.
                        if (cameraState != null) {
                            if (cameraState.result) {
                                iCameraUpdateState.onSuccessCameraUpdateState();
                            } else {
                                iCameraUpdateState.onFailCameraUpdateState("反转摄像头失败！");
                            }
                        } else {
                            iCameraUpdateState.onFailCameraUpdateState("反转摄像头失败！获取参数异常！");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        iCameraUpdateState.onFailCameraUpdateState("反转摄像头失败！" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Mirrors reverseCamera except for the flag "0" and the message prefix used in onError.
     */
    public static void resetCamera(String ip, String project, String guid, ICameraUpdateState iCameraUpdateState) {
        Log.d(TAG, "reverseCamera: guid=" + guid);
        if (TextUtils.isEmpty(guid) || iCameraUpdateState == null || TextUtils.isEmpty(ip) || TextUtils.isEmpty(project)) {
            ToastUtils.showShort("参数错误，无法复位摄像头！");
            return;
        }
        CameraRetrofitFactory.Companion.getInstance().getApi(ip, project).reverseCameraState(guid, "0")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String value) {
                        Log.d(TAG, "resetCamera onNext: " + value);
                        Gson gson = new Gson();
                        CameraStateResult cameraState = gson.fromJson(value, CameraStateResult.class);
                        if (cameraState != null) {
                            if (cameraState.result) {
                                iCameraUpdateState.onSuccessCameraUpdateState();
                            } else {
                                iCameraUpdateState.onFailCameraUpdateState("反转摄像头失败！");
                            }
                        } else {
                            iCameraUpdateState.onFailCameraUpdateState("反转摄像头失败！获取参数异常！");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        iCameraUpdateState.onFailCameraUpdateState("复位摄像头失败！" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Reads the SD card status with the same request and mapping as formatCameraStorage, but
     * status 0 ends with onSuccessCameraUpdateState instead of starting a format, so it changes
     * nothing on the card.
     */
    public static void getCameraStorageStatus(String ip, String project, String guid, ICameraUpdateState iCameraUpdateState) {
        Log.d(TAG, "getCameraStorageStatus: guid=" + guid);
        if (TextUtils.isEmpty(guid) || iCameraUpdateState == null || TextUtils.isEmpty(ip) || TextUtils.isEmpty(project)) {
            ToastUtils.showShort("参数错误，无法格式化！");
            return;
        }
        CameraRetrofitFactory.Companion.getInstance().getApi(ip, project).getCameraState(guid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String value) {
                        Gson gson = new Gson();
                        CameraState cameraState = gson.fromJson(value, CameraState.class);
                        Log.d(TAG, "onNext: " + cameraState);
                        if (cameraState != null) {
                            switch (cameraState.storageStatus) {
                                case 0:
                                    // Status 0 is the only value treated as a usable card.
                                    iCameraUpdateState.onSuccessCameraUpdateState();
                                    break;
                                case 1:
                                    iCameraUpdateState.onFailCameraUpdateState("未插入SD卡！");
                                    break;
                                case 2:
                                    iCameraUpdateState.onFailCameraUpdateState("检测到SD卡异常！");
                                    break;
                                default:
                                    iCameraUpdateState.onFailCameraUpdateState("SD卡未知状态！");
                                    break;
                            }
                        } else {
                            iCameraUpdateState.onFailCameraUpdateState("服务器返回数据异常！");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        iCameraUpdateState.onFailCameraUpdateState("获取摄像头SD卡状态失败！" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
