package com.solvetra.family.config.camera.callback

/**
 * Reports a camera firmware upgrade result; failure passes a message.
 */
interface IVersionCameraUpdate {

    /**
     * 摄像机升级成功
     */
    fun onSuccessVersionUpdate()

    /**
     * 摄像机升级失败
     * @param msg String
     */
    fun onFailVersionUpdate(msg:String)
}
