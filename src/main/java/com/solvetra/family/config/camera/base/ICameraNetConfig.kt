package com.solvetra.family.config.camera.base

/**
 * Description:摄像头配置类
 */
interface ICameraNetConfig{

    /**
     * 设置配网参数
     */
    fun setParams(deviceSerial: String, ssid: String, password: String)

    /**
     * 开启ap配网模式
     */
    fun startApConfig(verifyCode: String,cameraWifiName:String,cameraWifiCode:String)

    /**
     * 停止ap配网
     */
    fun stopApConfig()

    /**
     * 开始声波配网
     */
    fun startSoundWaveConfig()

    /**
     * 结束声波配网
     */
    fun stopSoundWaveConfig()


}
