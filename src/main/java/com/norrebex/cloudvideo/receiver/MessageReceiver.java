/*
 * Handles XG push SDK callbacks. Most callbacks only log their results, while text messages become
 * local notifications. onTextMessage parses the content as JSON. When MainApp.isGetNotification is
 * false, an invite becomes a video call invitation and a cancelInvite becomes a missed-call
 * notice, both naming hostName. Clicking a notification sets the MainApp.isXGPushClient flag.
 */
package com.norrebex.cloudvideo.receiver;

import android.content.Context;
import android.util.Log;

import com.norrebex.cloudvideo.app.MainApp;
import com.tencent.android.tpush.XGLocalMessage;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageReceiver extends XGPushBaseReceiver {



    @Override
    public void onRegisterResult(Context context, int i, XGPushRegisterResult xgPushRegisterResult) {

    }

    @Override
    public void onUnregisterResult(Context context, int i) {

    }

    @Override
    public void onSetTagResult(Context context, int i, String s) {
        Log.i("TPush", "i1=" + i);
        Log.i("TPush", "s1=" + s);
    }

    @Override
    public void onDeleteTagResult(Context context, int i, String s) {
        Log.i("TPush", "i11=" + i);
        Log.i("TPush", "s11=" + s);
    }

    @Override
    public void onSetAccountResult(Context context, int i, String s) {
        Log.i("TPush", "i111=" + i);
        Log.i("TPush", "s111=" + s);
    }

    @Override
    public void onDeleteAccountResult(Context context, int i, String s) {
        Log.i("TPush", "i1111=" + i);
        Log.i("TPush", "s1111=" + s);
    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage xgPushTextMessage) {
        Log.i("TPush", "xgPushTextMessage1=" + xgPushTextMessage.getTitle());
        Log.i("TPush", "xgPushTextMessage2=" + xgPushTextMessage.getContent());
        Log.i("TPush", "xgPushTextMessage3=" + xgPushTextMessage.getCustomContent());
        Log.i("TPush", "xgPushTextMessage3=" + xgPushTextMessage.getPushChannel());
        String hostName = null;
        String minorType = null;
        // If the content is not valid JSON or lacks minorType, the exception is printed and
        // minorType stays null, so no notification is added.
        try {
            JSONObject j= new JSONObject(xgPushTextMessage.getContent());
            // The result is discarded, so messages of every majorType are handled by minorType
            // alone.
            j.optString("majorType", "butt");
            hostName = j.optString("hostName", "");
            minorType = j.getString("minorType");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("TPush", "isGetNotification=" + MainApp.isGetNotification);
        // Each case builds a new local notification under a fixed call reminder title. With an
        // empty hostName, the name brackets in the text are left empty.
        if (minorType!=null&&minorType.equals("invite")&&!MainApp.isGetNotification){
            XGLocalMessage msg = new XGLocalMessage();
            msg.setTitle("通话提醒");
            msg.setContent("用户【"+hostName+"】,邀请您进行视频通话.");
            XGPushManager.addLocalNotification(context, msg);
        }else if(minorType!=null&&minorType.equals("cancelInvite")&&!MainApp.isGetNotification){
            XGLocalMessage msg = new XGLocalMessage();
            msg.setTitle("通话提醒");
            msg.setContent("您有条未接通话,来自用户【"+hostName+"】.");
            XGPushManager.addLocalNotification(context, msg);
        }

    }

    @Override
    public void onNotificationClickedResult(Context context, XGPushClickedResult xgPushClickedResult) {
        // Set before the logging; nothing in this receiver clears it again.
        MainApp.isXGPushClient=true;
        Log.i("TPush", "xgPushClickedResult1=" + xgPushClickedResult.getTitle());
        Log.i("TPush", "xgPushClickedResult2=" + xgPushClickedResult.getContent());
        Log.i("TPush", "xgPushClickedResult3=" + xgPushClickedResult.getActivityName());
        Log.i("TPush", "xgPushClickedResult4=" + xgPushClickedResult.getCustomContent());
        Log.i("TPush", "xgPushClickedResult5=" + xgPushClickedResult.getPushChannel());
        Log.i("TPush", "xgPushClickedResult6=" + xgPushClickedResult.getMsgId());
        Log.i("TPush", "xgPushClickedResult7=" + xgPushClickedResult.getActionType());
    }

    @Override
    public void onNotificationShowedResult(Context context, XGPushShowedResult xgPushShowedResult) {
        Log.i("TPush", "xgPushShowedResultt1=" + xgPushShowedResult.getTitle());
        Log.i("TPush", "xgPushShowedResult2=" + xgPushShowedResult.getMsgId());
        //输出NotificationShowedResult内容
        Log.i("TPush", "xgPushShowedResult3=" + xgPushShowedResult.getNotificationActionType());
        Log.i("TPush", "xgPushShowedResult4=" + xgPushShowedResult.getCustomContent());
        Log.i("TPush", "xgPushShowedResult5=" + xgPushShowedResult.getPushChannel());
        Log.i("TPush", "xgPushShowedResult6=" + xgPushShowedResult.getMsgId());
        Log.i("TPush", "xgPushShowedResultt6=" + xgPushShowedResult.getContent());
        Log.i("TPush", "xgPushShowedResultt6=" + xgPushShowedResult.getNotifactionId());
    }

}
