/*
 * Acts as a launcher screen whose buttons either open a configuration activity or run one camera
 * operation through the shared CameraHelpUtilManager instance. Every camera operation targets the
 * same device, given by the address from resources, the fixed project name and the fixed guid.
 * Each operation passes an anonymous callback that reports the outcome only by a debug log line
 * and a short toast, and any failure message is shown as received.
 */
package com.solvetra.family.config

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.View
import com.solvetra.family.config.camera.activity.CameraChoseActivity
import com.solvetra.family.config.camera.activity.NpeNetConfigActivity
import com.solvetra.family.config.camera.callback.ICameraUpdateState
import com.solvetra.family.config.camera.callback.IVersionCameraUpdate
import com.solvetra.family.config.camera.util.CameraHelpUtilManager
import com.solvetra.family.config.camera.util.ToastUtils

class MainActivity : AppCompatActivity() {

    /**
     * A getter rather than a stored value, so the resource is read on each access; a property
     * initializer would run before the activity has its context.
     */
    private val ip get() = getString(R.string.default_camera_csm_address)
    /**
     * Project name passed unchanged to every CameraHelpUtilManager call below.
     */
    private val project= "csm_v3"

    /**
     * Device identifier passed as the third argument of every camera call; it is kept as a String
     * because its 20 digits exceed the range of Long.
     */
    private val guid="34020000001340000050"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
    }
    /**
     * Click handler shared by the buttons, which chooses the action by the clicked view's id; an
     * unlisted id matches no branch and does nothing.
     */
    fun ts(view: View) {
        when(view.id){
            R.id.button->{
                startActivity(Intent(this, CameraChoseActivity().javaClass))
            }
            R.id.button1->{
                startActivity(Intent(this, NpeNetConfigActivity().javaClass))
            }
            R.id.button2->{
                startActivity(Intent(this, CameraChoseActivity().javaClass))
            }
            R.id.button3 -> {
                // Requests a camera software update; success shows a fixed text, and failure shows
                // the message the manager passes back.
                CameraHelpUtilManager.getInstance().updateCameraSoft(ip,project,guid, object : IVersionCameraUpdate {
                    override fun onSuccessVersionUpdate() {
                        Log.d("MainActivity", "onSuccessVersionUpdate: ")
                        ToastUtils.showShort("onSuccessVersionUpdate")
                    }

                    override fun onFailVersionUpdate(s: String) {
                        Log.d("MainActivity", "onFailVersionUpdate: $s")
                        ToastUtils.showShort(s)
                    }
                })
            }
            R.id.button4 -> {
                // Queries the camera's storage state; the success toast is a fixed text.
                CameraHelpUtilManager.getInstance()
                    .getCameraStorageStatus(ip, project,guid, object : ICameraUpdateState {
                        override fun onSuccessCameraUpdateState() {
                            Log.d("MainActivity", "getCameraStorageStatus onSuccessCameraUpdateState: ")
                            ToastUtils.showShort("SD卡正常！")
                        }
                        override fun onFailCameraUpdateState(msg: String) {
                            Log.d("MainActivity", " getCameraStorageStatus onFailCameraUpdateState: $msg")
                            ToastUtils.showShort(msg)
                        }
                    })
            }
            R.id.button5 -> {
                // Formats the camera's storage and reports through the same ICameraUpdateState
                // callback shape as the status query.
                CameraHelpUtilManager.getInstance()
                    .formatCameraStorage(ip,project,guid, object : ICameraUpdateState {
                        override fun onSuccessCameraUpdateState() {
                            Log.d("MainActivity", "formatCameraStorage: onSuccessCameraUpdateState")
                            ToastUtils.showShort("SD卡格式化成功")
                        }
                        override fun onFailCameraUpdateState(msg: String) {
                            Log.d("MainActivity", "formatCameraStorage: onFailCameraUpdateState $msg")
                            ToastUtils.showShort(msg)
                        }
                    })
            }

            R.id.button6 -> {
                // Sends the reverse command with the same device parameters and the same
                // log-and-toast reporting.
                CameraHelpUtilManager.getInstance().reverseCamera(ip,project,guid, object: ICameraUpdateState{
                    override fun onSuccessCameraUpdateState() {
                        Log.d("MainActivity", "formatCameraStorage: onSuccessCameraUpdateState")
                        ToastUtils.showShort("旋转成功！")
                    }

                    override fun onFailCameraUpdateState(msg: String) {
                        Log.d("MainActivity", "formatCameraStorage: onFailCameraUpdateState $msg")
                        ToastUtils.showShort(msg)
                    }
                })
            }
            R.id.button7 ->{
                // Sends the reset command; nothing here waits for it, so the callback is the only
                // place its result is seen.
                CameraHelpUtilManager.getInstance().resetCamera(ip,project,guid, object: ICameraUpdateState{
                    override fun onSuccessCameraUpdateState() {
                        Log.d("MainActivity", "formatCameraStorage: onSuccessCameraUpdateState")
                        ToastUtils.showShort("复位成功！")
                    }

                    override fun onFailCameraUpdateState(msg: String) {
                        Log.d("MainActivity", "formatCameraStorage: onFailCameraUpdateState $msg")
                        ToastUtils.showShort(msg)
                    }
                })
            }
        }
    }

}
