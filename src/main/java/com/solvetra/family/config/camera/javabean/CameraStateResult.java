package com.solvetra.family.config.camera.javabean;

/**
 * TAPI/ipc/deviceCtrl (格式化 / 旋转 / 复位) 的回复
 */
public class CameraStateResult {
    public boolean result;
}
