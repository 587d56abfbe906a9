package com.solvetra.family.config.camera.javabean;

/**
 * TAPI/ipc/getDeviceStatus 的回复
 */
public class CameraState {
    /**
     * SD 卡状态: 0 正常, 1 未插卡, 2 卡异常
     */
    public int storageStatus;
}
