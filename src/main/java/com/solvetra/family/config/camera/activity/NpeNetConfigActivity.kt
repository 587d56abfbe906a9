/*
 * Runs a camera Wi-Fi setup wizard on one layout whose screens (a network-reset screen, three
 * setup steps and a sound-wave step) are switched by toggling their visibility. initData sizes the
 * status-bar spacer, then initConfig prepares CameraNetConfigManager for deviceType and routes
 * every button to onClick. Forward buttons advance one screen. The title back arrow steps one
 * screen back, or finishes the activity from the reset screen. The step 4 button's label is the
 * only record of whether sound-wave configuration is running, so leaving step 4 while it runs
 * stops it first.
 */
package com.solvetra.family.config.camera.activity

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.solvetra.family.config.R
import com.solvetra.family.config.camera.base.CameraConfigBaseActivity
import com.solvetra.family.config.camera.base.CameraNetConfigManager
import com.solvetra.family.config.camera.util.CameraWifiManager
import com.solvetra.family.config.camera.util.ToastUtils

class NpeNetConfigActivity : CameraConfigBaseActivity(), View.OnClickListener {

    private val TAG = "NpeNetConfigActivity"
    private var sn = ""
    /**
     * Passed to CameraNetConfigManager.initConfigManager when the screen is set up.
     */
    private var deviceType = "npe"

    /**
     * Button labels used as state: onClick and processSoundConfig compare the step 4 button text
     * with these strings, so the text set and the text compared must stay identical.
     */
    private val startConfig = "开始配置"
    private val stopConfig = "停止配置"

    override fun initContent(savedInstanceState: Bundle?){
        setContentView(R.layout.camera_activity_net_config)
    }

    override fun initData(){
        // Full-width spacer half the base class's statusBarHeight tall, e.g. 72 px gives a 36 px
        // spacer.
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,statusBarHeight / 2)
        //设置界面status bar高度
        val cameraTitleImageStatusBarHeight = findViewById<ImageView>(R.id.cameraTitleImageStatusBarHeight)
        cameraTitleImageStatusBarHeight.layoutParams = params
        // Runs after the layout is set in initContent, since initConfig looks up views by id.
        initConfig()
    }

    //初始化配置
    private fun initConfig(){
        // Initialised before any listener is attached, so the manager is set up before any click
        // can call setParams, start or stop.
        CameraNetConfigManager.initConfigManager(applicationContext,deviceType)
        val cameraTitleTextView = findViewById<TextView>(R.id.cameraTitleTextView)
        cameraTitleTextView.text = "网络配置"
        findViewById<ImageView>(R.id.cameraTitleImageBarBack).setOnClickListener(this)
        findViewById<Button>(R.id.common_net_config_reset_btn_next).setOnClickListener(this)
        findViewById<Button>(R.id.common_net_config_step1_btn_next).setOnClickListener(this)
        findViewById<Button>(R.id.common_net_config_step1_btn_reset).setOnClickListener(this)
        findViewById<Button>(R.id.common_camera_net_config_step2_btn_next).setOnClickListener(this)
        findViewById<Button>(R.id.common_camera_net_config_step3_btn_next).setOnClickListener(this)
        findViewById<Button>(R.id.common_camera_net_config_step4_sound_btn_ok).setOnClickListener(this)

    }

    override fun onClick(v: View?) {
        when(v?.id){
            // Back unwinds one screen, testing screens in this order: reset, step 1, step 2, step
            // 3, step 4. The first visible one decides the action.
            R.id.cameraTitleImageBarBack -> { // back
                val cameraNetCommonResetRel = findViewById<View>(R.id.common_reset_rel)
                // The reset screen is the wizard's first screen, so back from it leaves the
                // activity.
                if(cameraNetCommonResetRel.visibility == View.VISIBLE){ //在重置网络界面点击返回退出页面
                    finish()
                }else{
                    val step1 = findViewById<View>(R.id.common_step1_rel)
                    if(step1.visibility == View.VISIBLE){ //第一步准备配置界面显示
                        step1.visibility = View.GONE
                        //显示重置网络配置页面
                        val reset = findViewById<View>(R.id.common_reset_rel)
                        reset.visibility = View.VISIBLE
                    }else{
                        val step2 = findViewById<View>(R.id.common_step2_rel)
                        if(step2.visibility == View.VISIBLE){ //第二步接入热点提示界面显示
                            //显示第一步准备配置界面
                            step2.visibility = View.GONE
                            step1.visibility = View.VISIBLE
                        }else{
                            val step3 = findViewById<View>(R.id.common_step3_rel)
                            if(step3.visibility == View.VISIBLE){ //第三步配置目标WIFI账号 密码界面显示
                                //显示第二步 接入热点提示界面
                                step3.visibility = View.GONE
                                step2.visibility = View.VISIBLE
                            }else{
                                // If no screen is visible, back does nothing.
                                val step4 = findViewById<View>(R.id.common_step4_rel_sound)
                                if(step4.visibility == View.VISIBLE){
                                    //显示第三步配置目标WIFI账号 密码界面
                                    step4.visibility = View.GONE
                                    step3.visibility = View.VISIBLE
                                    //停止配置
                                    val configStatus = findViewById<Button>(R.id.common_camera_net_config_step4_sound_btn_ok).text.toString()
                                    // Backing out of step 4 while configuration runs stops it and
                                    // restores the start label, so the next entry to step 4 starts
                                    // fresh.
                                    if(configStatus == stopConfig){
                                        //重置配置状态
                                        CameraNetConfigManager.stopSoundWaveConfig()
                                        findViewById<Button>(R.id.common_camera_net_config_step4_sound_btn_ok).text = startConfig
                                    }
                                }
                            }
                        }
                    }
                }
            }
            R.id.common_net_config_reset_btn_next -> { //重置网络开始绑定
                val reset = findViewById<View>(R.id.common_reset_rel)
                reset.visibility = View.GONE
                //显示第一步准备配置界面
                val step1 = findViewById<View>(R.id.common_step1_rel)
                step1.visibility = View.VISIBLE
            }
            // Reset is hidden too, so step 2 is the only screen left visible.
            R.id.common_net_config_step1_btn_next -> { //下一步，去连接热点
                val step1 = findViewById<View>(R.id.common_step1_rel)
                step1.visibility = View.GONE
                val resetLayout = findViewById<View>(R.id.common_reset_rel)
                resetLayout.visibility = View.GONE
                //第二步，接入热点提示
                val step2 = findViewById<View>(R.id.common_step2_rel)
                step2.visibility = View.VISIBLE
            }
            // Goes from step 1 to the reset screen, the same move as pressing back on step 1.
            R.id.common_net_config_step1_btn_reset -> { //"重置网络"
                val step1 = findViewById<View>(R.id.common_step1_rel)
                step1.visibility = View.GONE
                val resetLayout = findViewById<View>(R.id.common_reset_rel)
                resetLayout.visibility = View.VISIBLE
            }
            // Hides step 1, reset and step 2 together, so step 3 is the only screen shown
            // whichever was visible before.
            R.id.common_camera_net_config_step2_btn_next -> { //去连接热点
                //第三步填写配置wifi信息
                val step1 = findViewById<View>(R.id.common_step1_rel)
                step1.visibility = View.GONE
                val reseLl = findViewById<View>(R.id.common_reset_rel)
                reseLl.visibility = View.GONE
                val step2 = findViewById<View>(R.id.common_step2_rel)
                step2.visibility = View.GONE
                val step3 = findViewById<View>(R.id.common_step3_rel)
                step3.visibility = View.VISIBLE
                //默认给出当前手机连接WIFI名称
                val wifiName = findViewById<EditText>(R.id.common_camera_net_config_step3_edit_name)
                // Pre-fills the SSID with the phone's current Wi-Fi name. The user can still edit
                // it.
                wifiName.setText(CameraWifiManager.getWifiName(this))
            }
            R.id.common_camera_net_config_step3_btn_next -> { //配置WIFI
                val wifiName = findViewById<EditText>(R.id.common_camera_net_config_step3_edit_name).text.toString()
                val wifiCode = findViewById<EditText>(R.id.common_camera_net_config_step3_edit_code).text.toString()
                // Both fields must be non-empty. A value of only spaces still passes, because
                // isEmpty checks length alone.
                if(TextUtils.isEmpty(wifiName) || TextUtils.isEmpty(wifiCode)){
                    ToastUtils.showLong("目标WIFI账户名或密码不能为空")
                }else{
                    //第四步声波配置
                    val step3 = findViewById<View>(R.id.common_step3_rel)
                    step3.visibility = View.GONE
                    //配置参数到配置管理
                    CameraNetConfigManager.setParams(sn,wifiName,wifiCode)
                    val step4 = findViewById<View>(R.id.common_step4_rel_sound)
                    step4.visibility = View.VISIBLE
                    // Each entry to step 4 resets the button to the start label.
                    findViewById<Button>(R.id.common_camera_net_config_step4_sound_btn_ok).text = startConfig
                }
            }
            // The same button toggles start and stop. processSoundConfig decides which by reading
            // its label.
            R.id.common_camera_net_config_step4_sound_btn_ok -> { //开始或停止声波配网
               processSoundConfig()
            }
        }
    }

    // 处理声波配网
    private fun processSoundConfig(){
        // Reads the label to pick the action. Start calls startSoundWaveConfig and flips the label
        // to stop; stop does the reverse.
        Log.d(TAG,"processSoundConfig>>>>>>")
        val configStatus = findViewById<Button>(R.id.common_camera_net_config_step4_sound_btn_ok).text.toString()
        if(configStatus == startConfig){
            Log.d(TAG,"processSoundConfig>>>>>>start")
            CameraNetConfigManager.startSoundWaveConfig()
            findViewById<Button>(R.id.common_camera_net_config_step4_sound_btn_ok).text = stopConfig
        }else if(findViewById<Button>(R.id.common_camera_net_config_step4_sound_btn_ok).text.toString() == stopConfig){
            CameraNetConfigManager.stopSoundWaveConfig()
            findViewById<Button>(R.id.common_camera_net_config_step4_sound_btn_ok).text = startConfig
        }
    }
}
