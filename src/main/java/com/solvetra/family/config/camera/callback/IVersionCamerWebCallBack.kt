package com.solvetra.family.config.camera.callback

/**
 * Success passes both a version string and a load path.
 */
interface IVersionCamerWebCallBack {
    /**
     * 获取摄像机当前Web 版本成功
     * @param version String
     */
    fun onSuccessVersionCameraWeb(version:String,loadPath:String)

    /**
     * 获取摄像机当前Web 版本失败
     * @param msg String
     */
    fun onFailVersionCameraWeb(msg:String)
}
