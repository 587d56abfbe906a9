/*
 * Implements ICameraNetConfig for sound-wave configuration. setParams stores the Wi-Fi name and
 * password, and startSoundWaveConfig assigns them to a lazily created CameraNpeWaveConfig and
 * starts it. Because the stored values are assigned at every start, setParams should come before
 * each start. The object is a singleton built on the first getInstance(Context) call.
 */
package com.solvetra.family.config.camera

import android.content.Context
import android.util.Log
import com.solvetra.family.config.camera.base.ICameraNetConfig

class CameraNpeNetConfig private constructor(private val mContext: Context) : ICameraNetConfig {
    private var netWaveConfig: CameraNpeWaveConfig? = null
    private var wifiName:String?= null
    private var  wifiCode:String?= null

    private val TAG="CameraNpeNetConfig"
    override fun startApConfig(verifyCode: String, cameraWifiName: String, cameraWifiCode: String) {


    }

    override fun stopApConfig() {
    }

    override fun startSoundWaveConfig() {
        Log.d(TAG, "startSoundWaveConfig: ")
        // The wave config and its AudioCfg setup are created only on the first start; later starts
        // reuse it and only refresh the credentials.
        if (netWaveConfig == null) {
            netWaveConfig = CameraNpeWaveConfig(mContext)
            netWaveConfig!!.AudioCfg()
        }
        netWaveConfig!!.wifiSSid = wifiName
        netWaveConfig!!.wifiCode = wifiCode
        netWaveConfig!!.start()
    }

    override fun stopSoundWaveConfig() {
        // Before any start there is no wave config, so stopping is a no-op.
        if (netWaveConfig != null) {
            netWaveConfig!!.stop()
        }
    }

    // Only the Wi-Fi name and password are used; arg0 is ignored
    override fun setParams(arg0: String, arg1: String, arg2: String) {
        wifiName = arg1
        wifiCode = arg2
    }
    companion object {
        @Volatile
        private var instance: CameraNpeNetConfig? = null
        fun getInstance(): CameraNpeNetConfig? {
            return instance
        }

        fun setInstance(instance: CameraNpeNetConfig?) {
            Companion.instance = instance
        }

        fun getInstance(mContext: Context): CameraNpeNetConfig {
            if (getInstance() == null) {
                synchronized(CameraHkVisionNetConfig::class) {
                    if (getInstance() == null) {
                        setInstance(CameraNpeNetConfig(mContext))
                    }
                }
            }
            return getInstance()!!
        }
    }
}
