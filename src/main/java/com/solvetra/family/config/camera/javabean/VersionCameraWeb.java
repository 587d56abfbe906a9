/*
 * Plain public fields: a result flag, the latest hardware and software versions with a download
 * address, and an error text.
 */
package com.solvetra.family.config.camera.javabean;

/**
 * TAPI/ipc/ipcLocalInfoQuery 的回复: 服务端上该型号的最新版本
 */
public class VersionCameraWeb {
    public boolean result;
    public CameraVersion cameraVersion;
    public String errorDetail;

    public static class CameraVersion {
        public String hardVersion;
        public String softVersion;
        public String downLoadAddress;
    }
}
