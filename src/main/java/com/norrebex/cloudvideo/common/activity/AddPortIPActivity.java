/*
 * Lets the user set the server addresses by scanning a code. The add-address button opens
 * ScanersActivity for a result, and onActivityResult parses the returned text as a JSON object
 * with type, cpns and dms keys. When type is "account", dms and cpns are stored in AppConfig as
 * the DMS and PNS addresses and the app restarts from SplashScreen. Any other payload, unparseable
 * text or missing text only logs and shows a toast.
 */
package com.norrebex.cloudvideo.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.common.activity.utils.ScanersActivity;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.util.BuildUtils;
import com.norrebex.util.ELog;

import org.json.JSONObject;

public class AddPortIPActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "AddPortIPActivity";
    private TextView tv_title, tv_add_address;
    private ImageView iv_back;
    /**
     * Request code passed to startActivityForResult and matched in onActivityResult, so only
     * replies to this screen's scan are handled.
     */
    private final int SCAN_REQUEST_PORT_IP = 0XF001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_port_ip);

        inCreateView();
    }

    private void inCreateView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("地址配置");
        tv_add_address = (TextView) findViewById(R.id.tv_add_address);
        tv_add_address.setOnClickListener(this);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_add_address:
                Intent intent = new Intent(this, ScanersActivity.class);
                // The scan does not finish here; its text comes back later through
                // onActivityResult with this request code.
                startActivityForResult(intent, SCAN_REQUEST_PORT_IP);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // the scanner reports a scanned code with result code 2
        if (resultCode == 2) {
            switch (requestCode) {
                case  SCAN_REQUEST_PORT_IP:
                    // The scanner puts the decoded text under the "result" extra; a null value is
                    // reported by toast without any parsing.
                    String result = data.getStringExtra("result");
                    Log.i(TAG, "result jsonData=" + result);
                    if (result == null) {
                        BuildUtils.setToast(this, "无效的二维码1");
                        return;
                    }
                    try {
                        // Non-JSON text, or a missing key in any of the three getString calls,
                        // throws, and the catch below turns that into a toast; for example
                        // {"type":"account","dms":"x"} with no cpns ends in the catch.
                        JSONObject json = new JSONObject(result);
                        String type = json.getString("type");
                        String cpns = json.getString("cpns");
                        String dms = json.getString("dms");
                        if (!json.has("type")) {
                            BuildUtils.setToast(this, "无效的二维码");
                            return;
                        } else if (!json.has("cpns")) {
                            BuildUtils.setToast(this, "无效的二维码");
                            return;
                        } else if (!json.has("dms")) {
                            BuildUtils.setToast(this, "无效的二维码");
                            return;
                        }
                        // Only type "account" is applied, with cpns stored as the PNS address;
                        // finishing after starting SplashScreen keeps this screen off the back
                        // stack.
                        if (type.equals("account")) {
                            // 使用新的地址, 需要重新登录
                            AppConfig.getInstance(this).setDmsAddress(dms);
                            AppConfig.getInstance(this).setPnsAddress(cpns);
                            Intent sendSplash = new Intent(this, SplashScreen.class);
                            startActivity(sendSplash);
                            finish();
                        } else {
                            // Any other type is logged with all three values and then rejected by
                            // toast.
                            ELog.i(TAG, "type=" + type);
                            ELog.i(TAG, "cpns=" + cpns);
                            ELog.i(TAG, "dms=" + dms);
                            BuildUtils.setToast(this, "无效的二维码5");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        BuildUtils.setToast(this, "无效的二维码6");
                    }
                    break;
            }
        }
    }

}
