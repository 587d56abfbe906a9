/*
 * Guides the user through SoftAP network setup of a camera device across four panels that are
 * shown and hidden by visibility: rel_ap_set, ap_ll_goal_wifi_select, ap_ll_device_wifi and
 * ap_ll_goal_wifi. The intent extras supply the device type, serial and password. These give the
 * device hotspot name "SoftAP_<sn>" and password "SoftAP_<code>" that appear in the instructions.
 * The user picks the target Wi-Fi in system settings, and onResume reads it back. Next the user
 * joins the device hotspot, then enters the target name and password and toggles configuration
 * through CameraNetConfigManager. The start button's label serves as the running flag, and back
 * navigation steps through the panels in reverse, stopping a running configuration.
 */
package com.solvetra.family.config.camera.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.solvetra.family.config.R
import com.solvetra.family.config.camera.base.CameraConfigBaseActivity
import com.solvetra.family.config.camera.base.CameraNetConfigManager
import com.solvetra.family.config.camera.util.CameraWifiManager
import com.solvetra.family.config.camera.util.ToastUtils

class HkApNetConfigActivity : CameraConfigBaseActivity(), View.OnClickListener {
    private val TAG = "HkApNetConfigActivity"
    private var sn = ""
    private var code = ""
    private var deviceType = ""
    private var deviceWifiName = ""
    private var deviceWifiCode = ""
    /**
     * processConfig and processBack compare the start button's text with these two strings to
     * decide whether configuration is running. Any label the layout or code puts on that button
     * must match them exactly.
     */
    private val startConfig = "开始配置"
    private val stopConfig = "停止配置"
    /**
     * While txt_goal_wifi_name still shows this text, no target Wi-Fi has been chosen yet.
     */
    private val txtWifiSelect = "请接入目标WI-FI"
    private var goalWifiName = ""
    /**
     * Set just before opening Wi-Fi settings to choose the target. When true, onResume takes the
     * phone's current network as the target.
     */
    private var settingFlag = false
    override fun initData() {
        // The status-bar spacer is half of statusBarHeight, so a height of 72 px gives a 36 px
        // spacer.
        val layoutParams =
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                statusBarHeight / 2
            )
        val view: ImageView =
            findViewById(R.id.cameraTitleImageStatusBarHeight)
        view.layoutParams = layoutParams
        initConfig()
    }


    override fun initContent(savedInstanceState: Bundle?) {
        setContentView(R.layout.camera_activity_ap_config)
    }

    private fun initConfig() {
        // The non-null assertions throw if any extra is missing, so the caller must supply
        // deviceType, deviceSn and password.
        deviceType = intent.getStringExtra("deviceType")!!;
        sn = intent.getStringExtra("deviceSn")!!;
        code = intent.getStringExtra("password")!!;
        val cameraTitleTextView: TextView =
            findViewById(R.id.cameraTitleTextView)
        cameraTitleTextView.text = "网络配置"
        //配置SDK初始化
        CameraNetConfigManager.initConfigManager(this, deviceType)
        if (sn != null && code != null) {
            val txtNetConfigApSys: TextView = findViewById(R.id.txt_ap_device_wifi_name);
            txtNetConfigApSys.text = "SoftAP_$sn"
            // The name is read back from the view just set, so it equals "SoftAP_" plus sn; for
            // example, sn "A1" gives "SoftAP_A1".
            deviceWifiName =
                (findViewById<View>(R.id.txt_ap_device_wifi_name) as TextView).text.toString()
            deviceWifiCode = "SoftAP_$code"
            var current: String =
                resources.getString(R.string.ap_net_config_wifi)
            // The ap_net_config_wifi format string receives the hotspot name first and the hotspot
            // password second.
            current = String.format(current, deviceWifiName, deviceWifiCode)
            Log.d(TAG, "deviceWifiName=$deviceWifiName")
            val txt: TextView =
                findViewById(R.id.txt_net_config_ap_sys)
            txt.text = current
        }
        findViewById<Button>(R.id.btn_net_config_ap_sys).setOnClickListener(this)
        findViewById<Button>(R.id.btn_net_config_ap_start).setOnClickListener(this)
        findViewById<Button>(R.id.btn_ap_config_reset_next).setOnClickListener(this)
        findViewById<Button>(R.id.btn_net_config_ap_next).setOnClickListener(this)
        findViewById<Button>(R.id.btn_goal_wifi_select).setOnClickListener(this)
        findViewById<ImageView>(R.id.cameraTitleImageBarBack).setOnClickListener(this)
    }

    override fun onBackPressed() {
        processBack()
    }

    /**
     * The panels are checked in order and the first visible one decides the step. From the initial
     * panel, back finishes the activity. Target selection goes back to the initial panel, the
     * device-hotspot panel goes back to target selection, and the credentials panel goes back to
     * the device-hotspot panel.
     */
    private fun processBack() {
        if (findViewById<RelativeLayout>(R.id.rel_ap_set).visibility == View.VISIBLE) {
            finish()
        } else if (findViewById<LinearLayout>(R.id.ap_ll_goal_wifi_select).visibility == View.VISIBLE) {
            findViewById<LinearLayout>(R.id.ap_ll_goal_wifi_select).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ap_ll_device_wifi).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rel_ap_set).visibility = View.VISIBLE
        } else if (findViewById<LinearLayout>(R.id.ap_ll_device_wifi).visibility == View.VISIBLE) {
            findViewById<LinearLayout>(R.id.ap_ll_goal_wifi_select).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ap_ll_device_wifi).visibility = View.GONE;
            findViewById<RelativeLayout>(R.id.rel_ap_set).visibility = View.GONE;
        } else if (findViewById<LinearLayout>(R.id.ap_ll_goal_wifi).visibility == View.VISIBLE) {
            findViewById<LinearLayout>(R.id.ap_ll_goal_wifi).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ap_ll_device_wifi).visibility = View.VISIBLE;
            // A label equal to stopConfig means configuration was started, so leaving the
            // credentials panel stops it. The label is not reset here; showGoalWifi resets it when
            // the panel is entered again.
            if (stopConfig == findViewById<Button>(R.id.btn_net_config_ap_start).getText()
                    .toString()
            ) {
                CameraNetConfigManager.stopNetApConfig()
            }
        }
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.cameraTitleImageBarBack -> {
                processBack()
            }
            R.id.btn_net_config_ap_sys -> gotoSetting()
            R.id.btn_net_config_ap_start -> {
                val goalName =
                    findViewById<EditText>(R.id.edit_ap_goal_wifi_name).text.toString()
                val goalCode =
                    findViewById<EditText>(R.id.edit_ap_goal_wifi_code).text.toString()
                // Both fields must be non-empty. setParams runs on every valid press, before
                // processConfig decides between start and stop.
                if (!TextUtils.isEmpty(goalName) && !TextUtils.isEmpty(goalCode)) {
                    Log.d(
                        TAG,
                        "goalName:" + goalName
                    )
                    CameraNetConfigManager.setParams(sn, goalName, goalCode)
                    processConfig()
                } else {
                    ToastUtils.showShort("目标wifi名称或密码不能为空！")
                }
            }
            R.id.btn_net_config_ap_next -> {
                // The phone's current network name must exactly equal the hotspot name shown on
                // screen before the credentials panel opens.
                if (CameraWifiManager.getWifiName(this) != (findViewById<View>(R.id.txt_ap_device_wifi_name) as TextView).text.toString()) {
                    ToastUtils.showLong("当前手机未接入到设备WI-FI!")
                } else {
                    showGoalWifi()
                }
            }
            // While the placeholder is still shown, this button opens settings so the user can
            // pick a target. Once onResume has replaced the text, the same button advances to the
            // device-hotspot panel instead.
            R.id.btn_goal_wifi_select -> if (txtWifiSelect == findViewById<TextView>(R.id.txt_goal_wifi_name).text.toString()) {

                settingFlag = true
                gotoSetting()
            } else {

                settingFlag = false
                findViewById<LinearLayout>(R.id.ap_ll_device_wifi).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ap_ll_goal_wifi_select).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ap_ll_goal_wifi).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rel_ap_set).visibility = View.GONE
            }
            R.id.btn_ap_config_reset_next -> {
                // Reset goes back to the target-selection panel and hides all the others.
                findViewById<LinearLayout>(R.id.ap_ll_goal_wifi_select).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ap_ll_device_wifi).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ap_ll_goal_wifi).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rel_ap_set).visibility = View.GONE
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // This runs only after a trip to settings started from the select button. The chosen name
        // is stored in goalWifiName, which showGoalWifi later pre-fills into the name field.
        if (settingFlag) {
            goalWifiName = CameraWifiManager.getWifiName(this)
            findViewById<TextView>(R.id.txt_goal_wifi_name).text =
                "当前目标WIFI:" + goalWifiName
        }
    }

    private fun gotoSetting() {
        intent = Intent()
        intent.action = "android.settings.WIFI_SETTINGS"
        startActivity(intent)
    }

    private fun processConfig() {
        val currentStatus =
            findViewById<Button>(R.id.btn_net_config_ap_start).text.toString()
        // A label matching neither string leaves configuration untouched.
        if (currentStatus == startConfig) {
            Log.d(TAG, "start NetConfig")
            findViewById<Button>(R.id.btn_net_config_ap_start).text = stopConfig
            // The device password is passed together with the derived hotspot name and hotspot
            // password.
            CameraNetConfigManager.startNetApConfig(code, deviceWifiName, deviceWifiCode)
        } else if (currentStatus == stopConfig) {
            Log.d(TAG, "stop NetConfig")
            findViewById<Button>(R.id.btn_net_config_ap_start).text = startConfig
            CameraNetConfigManager.stopNetApConfig()
        }
    }

    private fun showGoalWifi() {
        findViewById<LinearLayout>(R.id.ap_ll_device_wifi).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rel_ap_set).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ap_ll_goal_wifi).visibility = View.VISIBLE
        // Resetting the label means every entry into this panel starts from the not-running state,
        // with the name field pre-filled from the chosen target network.
        findViewById<Button>(R.id.btn_net_config_ap_start).text = startConfig
        findViewById<EditText>(R.id.edit_ap_goal_wifi_name).setText(goalWifiName)
    }
}
