/*
 * Callback pair reporting a camera status update's success, or failure with a message.
 */
package com.solvetra.family.config.camera.callback

interface ICameraUpdateState {
    /**
     * 摄像机状态更新成功
     */
    fun onSuccessCameraUpdateState()

    /**
     *摄像机状态更新失败
     */
    fun onFailCameraUpdateState(msg:String)
}
