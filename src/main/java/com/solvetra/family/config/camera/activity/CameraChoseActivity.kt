/*
 * Lets the user pick a camera type in a spinner, enter or scan a serial number and code, and then
 * shows the network-configuration buttons that CameraConfig lists for that type. A spinner
 * selection calls showEditTypes, which switches which input fields are visible. A scan result that
 * comes back through onActivityResult fills the fields and moves the spinner through
 * refreshDeviceType. The isInitial flag is shared by onItemSelected, refreshDeviceType,
 * onActivityResult and onStop, and it tells the spinner's layout-time callback apart from real
 * selections. The get-config button checks the inputs and reveals the method buttons, which then
 * start the next configuration screen.
 */
package com.solvetra.family.config.camera.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.solvetra.family.config.R
import com.solvetra.family.config.camera.base.CameraConfigBaseActivity
import com.solvetra.family.config.camera.util.CameraConfig
import com.solvetra.family.config.camera.util.ToastUtils
import com.solvetra.family.config.camera.view.CameraTypeSpinner

/**
 * One instance serves as the click listener, the spinner's selection listener and an item-click
 * listener, so every button and spinner event lands in this class.
 */
class CameraChoseActivity : CameraConfigBaseActivity(), View.OnClickListener,
    AdapterView.OnItemClickListener,
    AdapterView.OnItemSelectedListener {
    private val TAG = "CameraChoseActivity"
    /**
     * Holds the raw "result" extra returned by the scanner, which CameraConfig then splits into
     * type, serial number and default code.
     */
    private var result: String? = null
    /**
     * Stays false until the first onItemSelected callback has been swallowed, and onStop sets it
     * back to false. onActivityResult and refreshDeviceType set it to true so that selection
     * callbacks caused by code are handled as real ones.
     */
    private var isInitial = false
    /**
     * Holds a key from CameraConfig.getCameraTypeKey (for example "npe"), not the display name
     * shown in the spinner.
     */
    private var deviceType: String? = null
    private var sn: String? = null
    private var code: String? = null
    /**
     * Display names in adapter order, so a spinner position indexes straight into this array.
     */
    private var array: Array<String>? = null
    private var arrayAdapter: ArrayAdapter<String>? = null
    /**
     * Stays -1 until a selection has been handled past the initial callback. refreshDeviceType
     * uses it to decide whether the spinner already shows the scanned type.
     */
    private var currentPosition = -1
    override fun initContent(savedInstanceState: Bundle?) {
        setContentView(R.layout.camera_activity_chose_device)
        // The spacer under the title is half the status bar height, so a 48 px bar gives a 24 px
        // image.
        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            statusBarHeight / 2
        )

        val rootView: ImageView = findViewById(R.id.cameraTitleImageStatusBarHeight)
        rootView.layoutParams = layoutParams

        // Permissions are checked only after the layout is set, so the request dialog appears over
        // this screen.
        accessPermissions()
    }

    override fun initData() {
        initView()
        setListener()
    }

    private fun initView() {
        findViewById<TextView>(R.id.cameraTitleTextView).text = "网配模式"
        array = CameraConfig.getCameraTypeNames()
        // The !! throws a NullPointerException if CameraConfig returns no name array.
        arrayAdapter = ArrayAdapter<String>(
            this,
            android.R.layout.simple_spinner_item, array!!
        )
        arrayAdapter?.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        findViewById<CameraTypeSpinner>(R.id.device_spinner).adapter = arrayAdapter
        // The spinner reports its initial selection once it is laid out, which is why
        // onItemSelected ignores the first callback.
        findViewById<CameraTypeSpinner>(R.id.device_spinner).onItemSelectedListener =
            this@CameraChoseActivity
    }

    override fun onNothingSelected(p0: AdapterView<*>?) {
    }

    override fun onItemSelected(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
       Log.d(TAG, "onItemSelected  isInitial>>>{$isInitial}>>>p2=>{$p2}")
        // On that first callback the selected view is made INVISIBLE, so the spinner shows no type
        // until one is chosen or set by a scan.
        if (!isInitial) {
            // The first callback comes from the spinner's initial layout, not from the user
            p1?.visibility = View.INVISIBLE
            isInitial=true;
        } else {
            // Picking position 0 after the hide makes child 0 of the spinner visible again. Other
            // positions skip this step.
            if (p2 == 0) {
                if (findViewById<CameraTypeSpinner>(R.id.device_spinner).getChildAt(p2).visibility != View.VISIBLE) {
                    findViewById<CameraTypeSpinner>(R.id.device_spinner).getChildAt(p2).visibility =
                        View.VISIBLE
                }
            }
            currentPosition = p2
            Log.d(TAG, "onItemSelected  data>>>" + array?.get(p2))
            // The type key is stored for the get-config check and also decides which inputs
            // showEditTypes shows.
            deviceType = CameraConfig.getCameraTypeKey(array?.get(p2))
            showEditTypes(CameraConfig.getCameraTypeKey(array?.get(p2)))
        }
    }

    override fun onStop() {
        super.onStop()
        // Resetting here means that coming back to the screen treats the next selection callback
        // as layout-time again, unless onActivityResult sets the flag first.
        isInitial = false
    }

    /**
     * Only logs the tapped name.
     */
    override fun onItemClick(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
        Log.d(TAG, "onItemSelected sresult data" + array?.get(p2))
    }

    private fun setListener() {
        findViewById<ImageView>(R.id.cameraTitleImageBarBack).setOnClickListener(this)
        findViewById<Button>(R.id.btn_chose_scan_device_type).setOnClickListener(this)
        findViewById<Button>(R.id.btn_chose_scan_device_sn).setOnClickListener(this)
        findViewById<Button>(R.id.btn_chose_scan_device_code).setOnClickListener(this)
        findViewById<Button>(R.id.btn_get_config_types).setOnClickListener(this)
    }

    /**
     * Nothing changes unless data is present, the result string is non-empty and resultCode is 19.
     * Unknown request codes are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d(TAG, "onActivityResult sresult data={${data}}  , requestCode={$requestCode}" )
        data?.let {
            result = data.getStringExtra("result")
            Log.d(TAG, "onActivityResult sresult result>{$result}")
            if (!TextUtils.isEmpty(result) && resultCode == 19) {
                when (requestCode) {
                    // All three scan buttons use request code 16, so one scan fills the type,
                    // serial field and code field together.
                    16 -> {
                        deviceType = CameraConfig.getDeviceType(result)
                        sn = CameraConfig.getDeviceSn(result)
                        findViewById<EditText>(R.id.edit_device_sn).setText(sn)
                        code = CameraConfig.getDeviceDefaultCode(result)
                        findViewById<EditText>(R.id.edit_device_code).setText(code)
                        refreshDeviceType(deviceType)
                        // Set again because refreshDeviceType leaves the flag alone when the
                        // spinner already shows the scanned type.
                        isInitial = true
                    }

                    // This branch stores code but writes only the serial number into an edit
                    // field.
                    17, 18 -> {
                        deviceType = CameraConfig.getDeviceType(result)
                        refreshDeviceType(deviceType)
                        sn = CameraConfig.getDeviceSn(result)
                        findViewById<EditText>(R.id.edit_device_sn).setText(sn)
                        code = CameraConfig.getDeviceDefaultCode(result)
                    }
                }
            }
        }
    }

    /**
     * With a known position, the spinner moves only if the key of the current item differs from
     * deviceType. For example, if position 2 already maps to the scanned key, nothing changes.
     * Otherwise, and always when currentPosition is -1, every matching name calls setSelection, so
     * the last match wins. If no name matches, the spinner stays as it was.
     */
    private fun refreshDeviceType(deviceType: String?) {
        if (currentPosition!=-1){
            val currentSelectionValue:String? = arrayAdapter?.getItem(currentPosition)
            val currentSelectionKey :String? = CameraConfig.getCameraTypeKey(currentSelectionValue);
            Log.d(TAG, "onItemSelected  data>>currentSelectionKey={$currentSelectionValue}》》currentSelectionKey》{$currentSelectionKey}>>>deviceType>{$deviceType}")
            if (currentSelectionKey!=deviceType) {
                isInitial = true;
                array?.forEachIndexed {index: Int, s: String ->
                    if (CameraConfig.getCameraTypeKey(s)==deviceType){
                        Log.d(TAG, "onItemSelected  data>>s={$s}》index》》{${index}}")
                        findViewById<CameraTypeSpinner>(R.id.device_spinner).setSelection(index)
                    }
                }
            }
        }else {
            isInitial=true;
            array?.forEachIndexed {index: Int, s: String ->
                if (CameraConfig.getCameraTypeKey(s)==deviceType){
                    Log.d(TAG, "onItemSelected  hhdata>>s={$s}》index》》{${index}}")
                    findViewById<CameraTypeSpinner>(R.id.device_spinner).setSelection(index)
                }
            }
        }
    }

    /**
     * Maps each entry from CameraConfig.getNetConfigType to a button: "ap", "qr" and "wave" each
     * reveal the container and one button, and any other entry is ignored. For ["qr","wave"], the
     * QR and sound buttons appear and true is returned. An empty list returns false and shows
     * nothing.
     */
    private fun netConfigByDevice(deviceType: String?): Boolean {
        val netConfigTypes = CameraConfig.getNetConfigType(deviceType)
        var isReady = false
        Log.d(TAG, "netConfigByDevice  data>>>11111 + {" + deviceType + "} >>>netConfigTypes: +{" + netConfigTypes + "}")

        netConfigTypes.forEach() {
            if (it == "ap") {
                if (findViewById<FrameLayout>(R.id.frame_chose).visibility != View.VISIBLE) {
                    findViewById<FrameLayout>(R.id.frame_chose).visibility = View.VISIBLE
                }
                findViewById<Button>(R.id.btn_device_chose_ap).visibility = View.VISIBLE
                isReady = true
            }

            if (it == "qr") {
                if (findViewById<FrameLayout>(R.id.frame_chose).visibility != View.VISIBLE) {
                    findViewById<FrameLayout>(R.id.frame_chose).visibility = View.VISIBLE
                }
                findViewById<Button>(R.id.btn_device_chose_qr).visibility = View.VISIBLE
                isReady = true
            }

            if (it == "wave") {
                if (findViewById<FrameLayout>(R.id.frame_chose).visibility != View.VISIBLE) {
                    findViewById<FrameLayout>(R.id.frame_chose).visibility = View.VISIBLE
                }
                Log.d(TAG, "netConfigByDevice  wave  data>>>11111 + {" + deviceType + "} >>>netConfigTypes: +{" + netConfigTypes + "}")

                findViewById<Button>(R.id.btn_device_chose_sound).visibility = View.VISIBLE
                isReady = true
            }
        }

        // Listeners are attached after the loop to every visible method button. This includes
        // buttons left visible by an earlier call, since this method never hides any.
        if (findViewById<Button>(R.id.btn_device_chose_ap).visibility == View.VISIBLE) {
            setClickListener(findViewById(R.id.btn_device_chose_ap))
        }
        if (findViewById<Button>(R.id.btn_device_chose_qr).visibility == View.VISIBLE) {
            setClickListener(findViewById(R.id.btn_device_chose_qr))

        }
        if (findViewById<Button>(R.id.btn_device_chose_sound).visibility == View.VISIBLE) {
            setClickListener(findViewById(R.id.btn_device_chose_sound))
        }
        return isReady
    }

    private fun setClickListener(view: View?) {
        view?.setOnClickListener(this)
    }

    /**
     * Assigning intent here replaces the activity's own intent through the Kotlin property for
     * setIntent.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            // Passes the collected serial number, type key and code, then finishes so Back does
            // not return to this chooser.
            R.id.btn_device_chose_ap -> {
                intent = Intent()
                intent.setClass(this, HkApNetConfigActivity().javaClass)
                intent.putExtra("deviceSn", sn)
                intent.putExtra("deviceType", deviceType)
                intent.putExtra("password", code)
                startActivity(intent)
                finish()
            }

            R.id.btn_device_chose_qr -> {
                startCommNetActivity("qr")
            }

            // Starts the sound-based screen with no extras and finishes this one.
            R.id.btn_device_chose_sound -> {
                intent = Intent()
                intent.setClass(this, NpeNetConfigActivity().javaClass)
                startActivity(intent)
                finish()
            }

            // Closing the screen discards any entered or scanned values.
            R.id.cameraTitleImageBarBack -> {
                finish()
            }

            R.id.btn_chose_scan_device_type -> {
                val intent = Intent()
                intent.setClass(this, CameraScannerQrActivity().javaClass)
                startActivityForResult(intent, 16)
            }

            R.id.btn_chose_scan_device_code -> {
                val intent = Intent()
                intent.setClass(this, CameraScannerQrActivity().javaClass)
                startActivityForResult(intent, 16)
            }

            R.id.btn_chose_scan_device_sn -> {
                val intent = Intent()
                intent.setClass(this, CameraScannerQrActivity().javaClass)
                startActivityForResult(intent, 16)
            }

            // The "npe" type skips the input check, because showEditTypes hides its serial and
            // code fields.
            R.id.btn_get_config_types -> {
                if (deviceType=="npe") {
                    netConfigByDevice(deviceType)
                    return;
                }
                // Typed values replace anything a scan stored earlier, so manual edits take
                // priority.
                sn = findViewById<EditText>(R.id.edit_device_sn).text.toString()
                code = findViewById<EditText>(R.id.edit_device_code).text.toString()
                // All three of serial number, type key and code must be non-empty, or a short
                // toast is shown and no buttons appear.
                if (!TextUtils.isEmpty(sn) && !TextUtils.isEmpty(deviceType) && !TextUtils.isEmpty(
                        code)
                ) {
                    netConfigByDevice(deviceType)
                } else {
                    ToastUtils.showShort("设备序列号、设备类型或密码不能为空！")
                }
            }
        }
    }

    /**
     * Both known branches hide the container and all method buttons, so changing type requires
     * pressing get-config again. Any other key only shows a toast and leaves visibility as it was.
     */
    private fun showEditTypes(deviceType: String?) {
        Log.d(TAG, "showEditTypes deviceType "+deviceType)

            when (deviceType) {
                "npe" -> {
                    findViewById<FrameLayout>(R.id.frame_chose).visibility = View.GONE
                    findViewById<Button>(R.id.btn_device_chose_sound).visibility = View.GONE
                    findViewById<Button>(R.id.btn_device_chose_qr).visibility = View.GONE
                    findViewById<Button>(R.id.btn_device_chose_ap).visibility = View.GONE
                    findViewById<Button>(R.id.btn_get_config_types).visibility = View.VISIBLE

                    // Repeats the hide of the AP button done a few lines above, with no further
                    // effect.
                    findViewById<Button>(R.id.btn_device_chose_ap).visibility = View.GONE
                    findViewById<EditText>(R.id.edit_device_sn).visibility = View.GONE
                    findViewById<TextView>(R.id.txt_chose_tip1).visibility = View.GONE
                    findViewById<Button>(R.id.btn_chose_scan_device_sn).visibility = View.GONE
                    findViewById<Button>(R.id.btn_chose_scan_device_code).visibility = View.GONE
                    findViewById<EditText>(R.id.edit_device_code).visibility = View.GONE
                    findViewById<TextView>(R.id.txt_chose_tip2).visibility = View.GONE
                }

                "CS-CTQ6C-3B1WFR-HN", "CS-C1HC-1D1WFR-HN" -> {
                    Log.d(TAG, "onItemSelected  data>>>11111 " + deviceType)
                    findViewById<FrameLayout>(R.id.frame_chose).visibility = View.GONE
                    findViewById<Button>(R.id.btn_device_chose_sound).visibility = View.GONE
                    findViewById<Button>(R.id.btn_device_chose_qr).visibility = View.GONE
                    findViewById<Button>(R.id.btn_device_chose_ap).visibility = View.GONE
                    findViewById<Button>(R.id.btn_get_config_types).visibility = View.VISIBLE

                    findViewById<EditText>(R.id.edit_device_sn).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.txt_chose_tip1).visibility = View.VISIBLE
                    findViewById<Button>(R.id.btn_chose_scan_device_sn).visibility = View.VISIBLE
                    findViewById<Button>(R.id.btn_chose_scan_device_code).visibility = View.VISIBLE
                    findViewById<EditText>(R.id.edit_device_code).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.txt_chose_tip2).visibility = View.VISIBLE
                }

                else -> {
                    ToastUtils.showShort("未知类型")
                }
            }

    }

    /**
     * Sets a fresh Intent on the activity and logs the current type. The comparison with "npe"
     * produces a value that is not used.
     */
    private fun startCommNetActivity(netConfigType: String) {
        intent = Intent()
        Log.d(TAG, "startCommNetActivity  data>>>11111{" + deviceType + "}")
        deviceType.equals("npe")
    }

    /**
     * Requested together, so one dialog covers camera, vibration and both location levels.
     */
    private val permissions: Array<String> = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.VIBRATE,
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION
    )

    /**
     * Runtime checks run only on API 23 and above. If any of the four permissions is missing, all
     * four are requested with request code 20.
     */
    private fun accessPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            var isGranted = true
            permissions.forEach() {
                if (checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED) {
                    Log.d("TAG", "permission ungranted")
                    isGranted = false
                }
            }
            if (!isGranted) {
                requestPermissions(permissions, 20)
            }
        }
    }

    /**
     * Any non-zero entry (PERMISSION_GRANTED is 0) triggers a toast, whatever the request code. An
     * empty result array, as when the request is cancelled, shows no toast.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        var isGranted = true
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        grantResults.forEach {
            if (it != 0) {
                isGranted = false
            }
        }
        if (!isGranted) {
            ToastUtils.showShort("没有获取到权限")
        }
    }
}
