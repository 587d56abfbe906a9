/*
 * Holds one camera network-setup implementation in process-wide companion state and forwards each
 * setup call to it. initConfigManager must run first: it stores the type and picks an
 * implementation by type through getInstance(context). Every later method throws RuntimeException
 * while no implementation is set.
 */
package com.solvetra.family.config.camera.base

import android.content.Context
import com.solvetra.family.config.camera.CameraHkVisionNetConfig
import com.solvetra.family.config.camera.CameraNpeNetConfig
import com.solvetra.family.config.camera.util.CAMERA_HK_VISION
import com.solvetra.family.config.camera.util.CAMERA_HK_VISION_2
import com.solvetra.family.config.camera.util.CAMERA_NPE

class CameraNetConfigManager {
    companion object {
        /**
         * Overwritten on every successful initConfigManager call, even with a value matching none
         * of the three constants. In that case mCameraConfig keeps whatever it held before, or
         * stays null on the first call.
         */
        private var type: String? = null
        private var mCameraConfig: ICameraNetConfig? = null

        fun initConfigManager(context: Context,mType: String?){
            // A null or empty type throws here before anything is assigned, so state from an
            // earlier call survives.
            if(mType.isNullOrEmpty()){
                throw RuntimeException("设备类型为空")
            }
            type = mType
            when(type){
                //按摄像头类型选择对应的配网实现
                CAMERA_HK_VISION,
                CAMERA_HK_VISION_2->{
                    mCameraConfig = CameraHkVisionNetConfig.getInstance(context)
                }
                CAMERA_NPE->{
                    mCameraConfig = CameraNpeNetConfig.getInstance(context)
                }
            }
        }

        /**
         * 设置配网参数,按摄像头类型转发给对应的配网实现.
         */
        fun setParams(deviceSerial:String,ssid: String, password: String){
            // Unlike the other forwarders, this call also depends on type. If the last init stored
            // an unmatched type but an earlier implementation remains, the check passes and
            // nothing is forwarded.
            if(mCameraConfig == null){
                throw RuntimeException("请先初始化")
            }
            when(type){
                CAMERA_HK_VISION,
                CAMERA_HK_VISION_2->{
                    mCameraConfig?.setParams(deviceSerial,ssid, password)
                }
                CAMERA_NPE->{
                    mCameraConfig?.setParams(deviceSerial,ssid, password)
                }
            }
        }

        /**
         * 开启ap配网模式
         */
        fun startNetApConfig(verifyCode: String,cameraWifiName:String,cameraWifiCode:String){
            if(mCameraConfig == null){
                throw RuntimeException("请先初始化")
            }
            // Arguments pass through unchanged, so any validation belongs to the chosen
            // implementation.
            mCameraConfig?.startApConfig(verifyCode,cameraWifiName,cameraWifiCode)
        }

        /**
         * 结束ap配网模式
         */
        fun stopNetApConfig(){
            if(mCameraConfig == null){
                throw RuntimeException("请先初始化")
            }
            mCameraConfig?.stopApConfig()
        }

        /**
         * 开启声波配网模式
         */
        fun startSoundWaveConfig(){
            if(mCameraConfig == null){
                throw RuntimeException(" startSoundWaveConfig must initConfigManager")
            }
            mCameraConfig?.startSoundWaveConfig()
        }

        /**
         * 结束声波配网模式
         */
        fun stopSoundWaveConfig(){
            if(mCameraConfig == null){
                throw RuntimeException("startSoundWaveConfig must initConfigManager")
            }
            mCameraConfig?.stopSoundWaveConfig()
        }
    }
}
