/*
 * Shows a ZXing-based QR scanner and hands the first non-null decoded text back to the calling
 * screen. initContent sets the layout, and initData registers this activity as the scan delegate
 * and wires the back icon. The camera follows the lifecycle: onStart starts the preview, shows the
 * scan frame and starts spotting, onStop stops the camera, and onDestroy releases the view. On a
 * successful scan the text goes into the "result" extra with result code 19, the activity
 * finishes, and the phone vibrates. A separate helper asks for CAMERA and VIBRATE at runtime, and
 * the permission callback shows a toast if any of them is refused.
 */
package com.solvetra.family.config.camera.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import com.bingoogolapple.qrcode.core.QRCodeView
import com.bingoogolapple.qrcode.zxing.ZXingView
import com.solvetra.family.config.R
import com.solvetra.family.config.camera.base.CameraConfigBaseActivity
import com.solvetra.family.config.camera.util.ToastUtils
import com.solvetra.family.config.camera.util.VibrateUtils

class CameraScannerQrActivity : CameraConfigBaseActivity(), QRCodeView.Delegate {
    /**
     * accsessPermissions checks and requests these entries together, under the single request code
     * below.
     */
    var permissions =
        arrayOf(Manifest.permission.CAMERA, Manifest.permission.VIBRATE)

    val TAG: String = "CameraScannerQrActivity"
    val perssionResultCode = 1//相机授权标识

    override fun initContent(savedInstanceState: Bundle?) {
        setContentView(R.layout.camera_activity_scanner)
    }


    override fun initData() {
        // Registering the delegate is what routes camera errors and decode results to the two
        // callbacks further down.
        initQr()
        //返回键点击事件
        findViewById<ImageView>(R.id.iv_scanner_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    /**
     * 初始化二维码扫描控件
     */
    private fun initQr() {
        //设置结果回调
        findViewById<ZXingView>(R.id.zxingview).setDelegate(this)
    }

    /**
     * Starting here and stopping in onStop keeps the preview running only while the screen is
     * visible.
     */
    override fun onStart() {
        super.onStart()
        //开始扫描
        findViewById<ZXingView>(R.id.zxingview).startCamera()
        //显示扫描框
        findViewById<ZXingView>(R.id.zxingview).showScanRect()
        //打开后台扫描
        findViewById<ZXingView>(R.id.zxingview).startSpot()
    }

    override fun onStop() {
        super.onStop()
        //关闭摄像头预览
        findViewById<ZXingView>(R.id.zxingview).stopCamera()
    }

    override fun onDestroy() {
        super.onDestroy()
        //销毁扫描控件
        findViewById<ZXingView>(R.id.zxingview).onDestroy()
    }

    /**
     * 打开相机错误返回
     */
    override fun onScanQRCodeOpenCameraError() {
        ToastUtils.showShort("打开相机出错！")
    }

    /**
     * 扫描成功
     */
    override fun onScanQRCodeSuccess(result: String?) {
        Log.d(TAG, "onScanQRCodeSuccess{${result}}")
        // A null result is ignored, so the activity stays open.
        if (result != null) {
            val intent = Intent()
            intent.putExtra("result", result)
            // The caller reads the scanned text from the "result" extra when the result code is
            // 19.
            setResult(19, intent)
            finish()
            //扫描成功，振动一声哦
            vibrate()
        }
    }

    private fun vibrate() {
        VibrateUtils.vibrate(200)
    }

    /**
     * 动态申请权限
     */
    fun accsessPermissions() {
        // Runtime checks happen only on API 23 and above; on older versions nothing is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            var isGranted = true
            // The loop does not stop at the first missing permission, so each missing one is
            // logged. The later request then asks for every entry, including ones already granted.
            for (permission in permissions) {
                val result = checkSelfPermission(permission)
                if (result != PackageManager.PERMISSION_GRANTED) {
                    Log.d("TAG", "permission ungranted")
                    isGranted = false
                }
            }
            if (!isGranted) {
                requestPermissions(permissions, perssionResultCode)
            }
        }
    }

    /**
     * 获取到权限后回调
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        var isGranted = true
        // One denied entry is enough to mark the whole request as failed. An empty grantResults
        // array leaves isGranted true, so no toast is shown. requestCode is not checked, so every
        // permission result in this activity is handled here.
        for (grantresult in grantResults) {
            if (grantresult != PackageManager.PERMISSION_GRANTED) {
                isGranted = false
            }
        }
        if (!isGranted) {
            ToastUtils.showShort("没有获取到权限")
        }
    }


}
