/*
 * Exposes the camera operations of CameraHelpUtil through a lazily created singleton, so callers
 * can hold an instance instead of calling statics. It keeps no state of its own; every method
 * forwards its arguments unchanged to the static method of the same name, which does the
 * validation and reports through the given callback.
 */
package com.solvetra.family.config.camera.util;

import com.solvetra.family.config.camera.callback.ICameraUpdateState;
import com.solvetra.family.config.camera.callback.IVersionCameraUpdate;

/**
 * Describe:单例模式获取摄像头相关工具类
 */
public class CameraHelpUtilManager {

    private static CameraHelpUtilManager instance;

    private CameraHelpUtilManager() {
    }

    /**
     * The null check and the creation both happen inside the class lock, so concurrent first calls
     * get one shared instance, and every call takes the lock.
     */
    public static CameraHelpUtilManager getInstance() {
        synchronized (CameraHelpUtilManager.class) {
            if (instance == null) {
                instance = new CameraHelpUtilManager();
            }
            return instance;
        }
    }


    public void updateCameraSoft(String ip, String project, String guid, IVersionCameraUpdate versionCameraUpdate) {
        CameraHelpUtil.updateCameraSoft(ip, project, guid, versionCameraUpdate);
    }

    public void formatCameraStorage(String ip, String project, String guid, ICameraUpdateState iCameraUpdateState) {
        CameraHelpUtil.formatCameraStorage(ip, project, guid, iCameraUpdateState);
    }

    public void reverseCamera(String ip, String project, String guid, ICameraUpdateState iCameraUpdateState) {
        CameraHelpUtil.reverseCamera(ip, project, guid, iCameraUpdateState);
    }

    public void resetCamera(String ip, String project, String guid, ICameraUpdateState iCameraUpdateState) {
        CameraHelpUtil.resetCamera(ip, project, guid, iCameraUpdateState);
    }

    public void getCameraStorageStatus(String ip, String project, String guid, ICameraUpdateState iCameraUpdateState) {
        CameraHelpUtil.getCameraStorageStatus(ip, project, guid, iCameraUpdateState);
    }


}
