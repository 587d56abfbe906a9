/*
 * Plain public fields that hold the device's reply: success, firmware, manufacturer and model
 * inside resultJson, with an error text beside it.
 */
package com.solvetra.family.config.camera.javabean;

/**
 * TAPI/ipc/ipcDeviceInfoQuery 的回复: 摄像机本身的软件版本
 */
public class VersionCameraDevice {
    public ResultJson resultJson;
    public String errorDetail;

    public static class ResultJson {
        public boolean success;
        public String firmware;
        public String manufacturer;
        public String model;
    }
}
