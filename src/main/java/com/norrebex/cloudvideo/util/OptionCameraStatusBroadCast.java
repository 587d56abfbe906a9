/*
 * Keeps a camera list adapter in step with P2P connection state. Native status messages reach
 * StatusMsgHandler as Messages (type in what, device id and parameter in the data bundle). The
 * handler updates the CameraParamsBean held by BridgeService.mSelf, calls NativeCaller to stop,
 * restart or log in, and re-sends the status as a "camera_status_change" broadcast. onReceive,
 * when this receiver is registered for that action, turns the broadcast into adapter updates and a
 * list refresh. A single login message object is shared and overwritten for every device.
 */
package com.norrebex.cloudvideo.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.adapter.OptionCameraShowListAdapter;

import fenzhi.nativecaller.NativeCaller;

import ipcam.demo.bean.CameraParamsBean;
import ipcam.demo.bean.JSONStructProtocal;
import ipcam.demo.client.BridgeService;

public class OptionCameraStatusBroadCast extends BroadcastReceiver {
    private OptionCameraShowListAdapter optionCameraShowListAdapter;
    private BridgeService mBridgeService;
    private Activity mActivity;
    private String TAG = "OptionCameraStatusBroadCast";
    /**
     * Bundle keys that the handler reads from each incoming Message.
     */
    private static final String STR_DID = "did";
    private static final String STR_MSG_PARAM = "msgparam";
    public OptionCameraStatusBroadCast(OptionCameraShowListAdapter optionCameraShowListAdapter, BridgeService mBridgeService, Activity activity) {
        super();
        this.optionCameraShowListAdapter = optionCameraShowListAdapter;
        this.mBridgeService = mBridgeService;
        this.mActivity = activity;
    }
    /**
     * Looks up through the static BridgeService.mSelf, not through the mBridgeService field.
     */
    public CameraParamsBean getCamera(String uuid) {
        return BridgeService.mSelf.getCamera(uuid);
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d(TAG, "BroadcastReceiver:" + action);
        if ("camera_status_change".equals(action)) {
            String did = intent.getStringExtra("cameraid");
            // Defaults to -1 when the broadcast carries no status.
            int status = intent.getIntExtra("pppp_status", -1);
            // A missing id or the literal text "null" makes the adapter reload every camera from
            // the bridge service instead of updating one; notifyDataSetChanged runs either way.
            if (did != null && !did.contentEquals("null")) optionCameraShowListAdapter.UpdataCameraStatus(did, status);
            else
                optionCameraShowListAdapter.UpdateAllCamera(mBridgeService);
            optionCameraShowListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Created once per receiver; its fields are reassigned before each login command.
     */
    private JSONStructProtocal mJSONStructProtocal = new JSONStructProtocal();
    public JSONStructProtocal.MSG_LOGIN_t mMSG_LOGIN_t = mJSONStructProtocal.new MSG_LOGIN_t();
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this receiver, so
     * construction must happen on a thread that has one.
     */
    public Handler StatusMsgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Intent intent = new Intent("camera_status_change");
            Bundle bd = msg.getData();
            // Bundle.getInt returns 0 when the key is absent.
            int msgParam = bd.getInt(OptionCameraStatusBroadCast.STR_MSG_PARAM);
            int msgType = msg.what;
            String did = bd.getString(OptionCameraStatusBroadCast.STR_DID);
            switch (msgType) {
                // P2P connection status
                case 0:
                    intent.putExtra("cameraid", did);
                    intent.putExtra("pppp_status", msgParam);
                    mActivity.sendBroadcast(intent);
                    // The raw status is broadcast first; for the listed codes the session is then
                    // stopped.
                    if (msgParam == 5 ||
                            msgParam == 3 ||
                            msgParam == 6 ||
                            msgParam == 7 ||
                            msgParam == 9 ||
                            msgParam == 10) {

                        NativeCaller.StopP2P(did);
                        CameraParamsBean cpb = getCamera(did);
                        // Only a camera flagged isUpdateing reporting 6 is reconnected with its
                        // stored user and pwd; the other codes leave the session stopped.
                        if (cpb != null && cpb.isUpdateing && msgParam == 6) {
                            String user = cpb.user;
                            String pwd = cpb.pwd;

                            NativeCaller.StartP2P(did, user, pwd, 1);
                        }
                    }
                    break;
                // device type
                case 4:
                    Log.d(TAG, "P2P_MSG_TYPE_P2P_DEV_TYPE:" + msgParam);
                    // Saves the device type that the mode message in case 1 later branches on, so
                    // it must arrive first for that branch to apply.
                    CameraParamsBean cpb = getCamera(did);
                    if (cpb != null) cpb.devType = msgParam;
                    break;
                // P2P mode
                case 1:
                    cpb = getCamera(did);
                    Log.d(TAG, "P2P_MSG_TYPE_P2P_MODE:" + msgParam);
                    if (cpb == null) {
                        break;
                    }
                    // For type 3 the device is marked as status 2 and given fixed version and name
                    // values locally, without sending a login command.
                    if (cpb.devType == 3) {
                        Log.d(TAG, "Connected!");
                        intent.putExtra("cameraid", did);
                        intent.putExtra("pppp_status", 2);
                        mActivity.sendBroadcast(intent);
                        Log.d(TAG, "login:" + did + ".");
                        if (cpb != null) {
                            cpb.status = 2;
                            cpb.mDevVer = "0.01";
                            cpb.name = "wifi controller";
                            cpb.isLogining = false;
                        }
                    } else if (cpb.devType == 2) {
                        // For type 2 a login command 3001 is sent on every mode message, built
                        // from the shared object with fixed credentials.
                        mMSG_LOGIN_t.interval = 10;
                        mMSG_LOGIN_t.user = "admin";
                        mMSG_LOGIN_t.passwd = "";
                        NativeCaller.sendJsonCmd(did, 3001, mMSG_LOGIN_t.toJSONString());
                        if (cpb != null && cpb.isLogining) {
                            cpb.mLoginTryTimes++;

                            // With isLogining set, three mode messages raise the counter to 1, 2
                            // and 3; at 3 it resets to 0 and the device is marked 10 and stopped.
                            if (cpb.mLoginTryTimes > 2) {
                                Log.d(TAG, "mLoginTryTimes:" + cpb.mLoginTryTimes);
                                cpb.mLoginTryTimes = 0;
                                cpb.isLogining = false;
                                cpb.status = 10;
                                Toast.makeText(mActivity, did + " " + mActivity.getResources().getString(R.string.p2p_status_uuid_or_pwd_invalid), Toast.LENGTH_LONG).show();
                                mBridgeService.updateCameraStatus(did, 10);
                                // No "cameraid" extra is added on this path, so onReceive sees a
                                // null id and reloads all cameras.
                                intent.putExtra("pppp_status", 10);
                                mActivity.sendBroadcast(intent);
                                NativeCaller.StopP2P(did);
                            }
                        }
                    }
                    break;
                // Other message types, including any type not handled above, are ignored.
                default:
                    break;
            }
        }
    };
}
