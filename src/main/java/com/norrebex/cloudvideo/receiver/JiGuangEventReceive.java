/*
 * Receives JPush broadcasts. It logs the registration id and passes each custom message's text to
 * the JPushNotificationManager singleton for parsing and display. Other actions are only logged.
 * Any exception, including a missing extras bundle, is caught and printed.
 */
package com.norrebex.cloudvideo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.norrebex.cloudvideo.jpush.JPushNotificationManager;

/**
 * 极光消息接收
 */
public class JiGuangEventReceive extends BroadcastReceiver {

  private static final String TAG = "JiGuangEventReceive";

  @Override
  public void onReceive(Context context, Intent intent) {
    try {
      Bundle bundle = intent.getExtras();
      Log.d(TAG, "onReceive - " + intent.getAction());
      if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
        String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
        Log.i(TAG, "接收Registration Id : " + regId);
      } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
        String message = bundle.getString("cn.jpush.android.MESSAGE");
        Log.i(TAG, "userDefineMessage: " + message);
        JPushNotificationManager.getInstance().processCustomMessage(context, message);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
