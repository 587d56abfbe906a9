/*
 * Manages the P2P link to an IP camera through BridgeService and NativeCaller.
 * BridgeServiceRunning starts the service and the native P2P setup when the service is not yet
 * running. ReconnectService looks up the camera's parameters: if the camera's status is already 2,
 * it schedules itself again on the handler after mTimeOut; otherwise it starts P2P and registers
 * the handler for type-4003 replies. The handler answers a 4003 reply carrying Login.info by
 * logging in with its Tick. It answers one carrying dev_info by marking the camera as status 2 and
 * broadcasting camera_status_change.
 */
package com.norrebex.cloudvideo.common.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.norrebex.cloudvideo.util.BuildUtils;
import com.norrebex.cloudvideo.util.OptionCameraServiceStub;
import com.norrebex.util.ELog;

import fenzhi.nativecaller.NativeCaller;

import ipcam.demo.bean.CameraParamsBean;
import ipcam.demo.client.BridgeService;

import org.json.JSONException;
import org.json.JSONObject;

public class CameraBaseActivity extends BaseActivity {
    private String did;
    private OptionCameraServiceStub optionCameraServiceStub;
    private final int ReconnectServiceType = 123456;
    /**
     * Delay in milliseconds between reconnect checks.
     */
    private long mTimeOut = 5000;

    private void  startin(){
        new Thread(new Runnable() {

            @Override
            public void run() {

                // The native P2P setup runs on its own thread, and any exception from it is
                // swallowed.
                try {
                    Log.i("info", "startin()");
                    NativeCaller.P2PInitial("RNISQPNGFMEPPEHNEGRHRPIRNDQOLQTFEHSNEMLNTEGFPHQMGJNJENNJFQKINJPGMNSQFFTKRGNMNIPQTKJIKLOHNNONGPPEET");
                    NativeCaller.P2PInitialOther("EBGDEIBIKEJNGBJNEKGKFIEEHBMDHNNEGIEABDCABNJFLKLFCDAJCCOAHKLGJJKKBJMDLDCBONMCAFDPJFNPIKAA");
                } catch (Exception e) {
                }
            }
        }).start();
    }

    public boolean BridgeServiceRunning() {
        // Returns true only when this call started the service; false means the service was
        // already running.
        if (!BuildUtils.isServiceExisted(this, "ipcam.demo.client.BridgeService")) {
            Intent intent = new Intent();
            intent.setClass(this, BridgeService.class);
            startService(intent);
            startin();
            return true;
        } else {
            return false;
        }

    }

    public String ReconnectService(String did) {
        this.did = did;
        // The stub is created once, on the first call, and reused afterwards.
        if (optionCameraServiceStub == null) {
            optionCameraServiceStub = new OptionCameraServiceStub(ReconnectServiceHandler, 3000);

        }

        // Returns null when the service has not started yet or does not know this camera.
        if (BridgeService.mSelf == null) {
            return null;
        }

        CameraParamsBean cpb = BridgeService.mSelf.getCamera(did);
        if (cpb == null) {
            return null;
        }

        // Status 2 is the value the 4003 handler sets after device info arrives. In that case only
        // a check after mTimeOut (5000 ms) is queued, and this is the only branch that returns the
        // id.
        if (cpb.getStatus() == 2) {
            ReconnectServiceHandler.sendEmptyMessageDelayed(ReconnectServiceType, mTimeOut);
            return did;

        } else {

            String user = cpb.getUser();
            String pwd = "admin";

            try {
                NativeCaller.StartP2P(did, user, pwd, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (cpb != null) {
                // The flag is cleared after StartP2P, and the handler sets it back to true when it
                // sends the login.
                cpb.isLogining = false;
            }
            // Routes replies of type 4003 for this camera to ReconnectServiceHandler.
            optionCameraServiceStub.setResponseTarget(did, 4003);
        }


        return null;
    }

    @Override
    protected void onDestroy() {
        // Drops queued reconnect checks so the polling loop stops with the activity.
        ReconnectServiceHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private Handler ReconnectServiceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == ReconnectServiceType) {
                // While the camera stays at status 2, each call queues the next check, so the
                // check repeats every mTimeOut until onDestroy.
                ReconnectService(did);
                ReconnectServiceHandler.sendEmptyMessageDelayed(1000, mTimeOut);
            } else {
                Bundle bd = msg.getData();
                int msgType = msg.what;
                JSONObject jsonData = null;
                String json = bd.getString("json");
                String uuid = bd.getString("uuid");
                if (json != null) {
                    // The payload's final character is dropped before parsing.
                    json = json.substring(0, json.length() - 1);
                    try {
                        jsonData = new JSONObject(json);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    // A payload that fails to parse is logged and otherwise ignored.
                    if (jsonData != null) {

                        ELog.i("BaseActivity", "json=" + json.toString());

                        CameraParamsBean cpb = BridgeService.mSelf
                                .getCamera(uuid);
                        switch (msgType) {
                            case 4003: {//创建链接


                                Intent intent = new Intent("camera_status_change");
                                JSONObject jsonLoginInfo_t;
                                try {

                                    // A reply without Login.info makes this throw, and the catch
                                    // block below then reads it as a device-info reply instead.
                                    jsonLoginInfo_t = jsonData
                                            .getJSONObject("Login.info");
                                    int tick = jsonLoginInfo_t.getInt("Tick");
                                    if (cpb != null) {
                                        cpb.getUser();
                                        String pwd = cpb.getPwd();
                                        Log.d("BaseActivity", "LoginToIPC now...");
                                        cpb.isLogining = true;
                                        NativeCaller.LoginToIPC(uuid, "admin", pwd, tick);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    JSONObject jsonDEV_SYS_INFO_t;
                                    try {
                                        jsonDEV_SYS_INFO_t = new JSONObject(json)
                                                .getJSONObject("dev_info");

                                        // Overwrites the did field, so later reconnect checks use
                                        // the camera's reported p2p_uuid.
                                        did = jsonDEV_SYS_INFO_t
                                                .getString("p2p_uuid");
                                        String dev_ver = jsonDEV_SYS_INFO_t
                                                .getString("dev_ver");

                                        String dev_name = jsonDEV_SYS_INFO_t
                                                .getString("name");
                                        int hw_num = jsonDEV_SYS_INFO_t.getInt("hw_num");

                                        intent.putExtra("cameraid", uuid);
                                        intent.putExtra("pppp_status", 2);
                                        // The broadcast is sent even when the service does not
                                        // know the camera; in that case no parameters are updated.
                                        sendBroadcast(intent);
                                        if (cpb != null) {
                                            // Status 2 makes the next ReconnectService call queue
                                            // a check instead of starting P2P again.
                                            cpb.status = 2;
                                            cpb.mDevVer = dev_ver;
                                            cpb.name = dev_name;
                                            cpb.isLogining = false;
                                            cpb.gpio_num = hw_num;
                                        }

                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                    }
                                }


                                break;
                            }

                            default:
                                break;
                        }
                    }
                }
            }
        }
    };
}
