/*
 * Wraps the static EZWiFiConfigManager API behind ICameraNetConfig as a process-wide singleton, so
 * the manager is initialised with the context of the first caller and AP configuration calls are
 * forwarded to it. Callers obtain the object through getInstance(Context), which creates it on
 * first use.
 */
package com.solvetra.family.config.camera

import android.content.Context
import com.solvetra.family.config.camera.base.ICameraNetConfig
import com.videogo.openapi.EZWiFiConfigManager

class CameraHkVisionNetConfig private constructor(private val mContext: Context) :
    ICameraNetConfig {

    /**
     * Runs on each construction, so the SDK initialisation happens once unless setInstance clears
     * the instance and a later getInstance(Context) builds a new one.
     */
    init {
        EZWiFiConfigManager.initEZWiFiConfigManager(mContext)
    }

    override fun startApConfig(verifyCode: String, cameraWifiName: String, cameraWifiCode: String) {
        EZWiFiConfigManager.startAPConfig(
            mContext,
            verifyCode, cameraWifiName, cameraWifiCode, true
        )
    }

    override fun setParams(deviceSerial: String, ssid: String, password: String) {
        EZWiFiConfigManager.setParams(deviceSerial, ssid, password);
    }

    override fun stopApConfig() {
        EZWiFiConfigManager.stopAPConfig()
    }

    override fun startSoundWaveConfig() {

    }

    override fun stopSoundWaveConfig() {

    }

    companion object {
        /**
         * Volatile so that a thread reading the field outside the lock sees a fully assigned
         * instance.
         */
        @Volatile
        private var instance: CameraHkVisionNetConfig? = null
        fun getInstance(): CameraHkVisionNetConfig? {
            return instance
        }

        fun setInstance(instance: CameraHkVisionNetConfig?) {
            CameraHkVisionNetConfig.instance = instance
        }

        // Double-checked lazy creation of the shared instance
        fun getInstance(mContext: Context): CameraHkVisionNetConfig {
            if (CameraHkVisionNetConfig.getInstance() == null) {
                synchronized(CameraHkVisionNetConfig::class) {
                    if (CameraHkVisionNetConfig.getInstance() == null) {
                        setInstance(CameraHkVisionNetConfig(mContext))
                    }
                }
            }
            return getInstance()!!
        }
    }
}
