/*
 * Turns custom JPush messages into call prompts and notifications. processCustomMessage parses the
 * JSON payload and dispatches on majorType. A video call invite starts the call tip activity, but
 * only while the app is in the background. A meeting invite starts the meeting tip activity. A
 * notify message becomes a JPush local notification. On a locked screen an invite also posts a
 * high-priority ringing notification, whose tap reopens the tip and whose dismissal fires a hide
 * action. Notification ids come from one counter on the singleton. Meeting invites record their id
 * per call id in a static map, so a later cancel or repeat invite can cancel it.
 */
package com.norrebex.cloudvideo.jpush;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.NotificationCompat;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.core.StateMachine;
import com.norrebex.cloudvideo.util.BuildUtils;
import com.norrebex.util.ELog;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 极光通知消息管理器
 */
public class JPushNotificationManager {
    private static final String TAG = "JPushNotificationManager";
    /**
     * Holds the builder of the latest locked-screen meeting notification; only the meetingCall
     * branch assigns it, while the video call path uses a local builder.
     */
    public static NotificationCompat.Builder builder=null;
    private static JPushNotificationManager instance;
    private static NotificationManager mNotificationManager;
    /**
     * Next notification id to hand out, starting at 0. Every read-and-increment happens under a
     * lock on this instance, so posts get 0, 1, 2 in order with no repeats.
     */
    private int notificationId;

    // key:call id value:notificationId
    // used to hide same videoCallInvite
    private static HashMap<String, Integer> savedVideoCallInviteNotifications = new HashMap<>();

    /**
     * constructor
     */
    private JPushNotificationManager() {
    }

    /**
     * get singletonS object
     *
     * @return instance
     */
    public static JPushNotificationManager getInstance() {
        // The lock makes the null check and creation one step, so concurrent first calls share one
        // instance and therefore one id counter.
        synchronized (JPushNotificationManager.class) {
            if (null == instance) {
                instance = new JPushNotificationManager();
            }
        }
        return instance;
    }

    /**
     * 获取NotificationManager
     *
     * @param context
     * @return
     */
    private static NotificationManager getNotificationManager(Context context) {
        // Cached from the first context passed; later calls reuse that manager whatever context
        // they supply.
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return mNotificationManager;
    }

    /**
     * show video call invite notification
     *
     * @param context
     * @param title
     * @param content
     * @param videoCallId
     * @param hostName
     * @return
     */
    private int showVideoCallInviteNotification(Context context, String title, String content, String videoCallId, String hostName) {
        // Stays -1 when the screen is unlocked, since then only the activity is started and
        // nothing is posted.
        int returnId = -1;
        Intent callTipIntent = new Intent("com.norrebex.cloudvideo.ACTION_SHOW_CALL_TIP");
        callTipIntent.putExtra("callType", "videoCall");
        callTipIntent.putExtra("host", hostName);
        callTipIntent.putExtra("serialNumber", videoCallId);
        callTipIntent.putExtra("startActivityFromBackground", true);
        callTipIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // start activity
        context.startActivity(callTipIntent);
        ELog.i(TAG, "start call tip activity");
        // The activity above always starts; on a locked screen a notification with ringtone,
        // vibration and a wake-lock call is added.
        if (BuildUtils.isScreenLocked(context)) { // 屏幕锁屏,显示通知栏
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setCategory(NotificationCompat.CATEGORY_MESSAGE);
            builder.setPriority(NotificationCompat.PRIORITY_MAX);

            builder.setContentTitle(title);
            builder.setContentText(content);
            builder.setSmallIcon(R.drawable.main_monitor);
            try {
                // Uses the user's default ringtone on the ring stream; if resolving it throws, a
                // sound resource inside the app package is used instead.
                builder.setSound(RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE), AudioManager.STREAM_RING);
            } catch (Exception e) {
                builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/2131230721"), AudioManager.STREAM_RING);
            }
            // Android reads this as: wait 600 ms, then vibrate for 600 ms.
            builder.setVibrate(new long[] {600, 600});
            builder.setAutoCancel(true);
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
            // Request code 0 with FLAG_UPDATE_CURRENT makes a new invite overwrite the extras of
            // the existing pending intent for the same action instead of adding another.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, callTipIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);
            // set delete intent
            Intent deleteIntent = new Intent("com.norrebex.cloudvideo.ACTION_HIDE_CALL_TIP");
            deleteIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            deleteIntent.putExtra("serialNumber", videoCallId);
            // Fired when the user dismisses the notification; it launches the hide action carrying
            // the same serial number.
            PendingIntent deletePendingIntent = PendingIntent.getActivity(context, 0, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setDeleteIntent(deletePendingIntent);
            // Reserves the id under the same lock used by the other posting paths.
            synchronized (this) {
                returnId = notificationId;
                notificationId += 1;
            }
            // show notification
            getNotificationManager(context).notify(returnId, builder.build());
            ELog.i(TAG, "show notification for screen locked");
            BuildUtils.WakeLock(context);
        }
        return returnId;
    }

    /**
     * hide video call invite notification
     *
     * @param context
     * @param videoCallId
     */
    public static void hideVideoCallInviteNotification(Context context, String videoCallId) {
        // Lookup and removal happen in one synchronized step, so each recorded id is cancelled at
        // most once; an unknown call id does nothing, and a recorded -1 cancels id -1.
        synchronized (savedVideoCallInviteNotifications) {
            if (savedVideoCallInviteNotifications.containsKey(videoCallId)) {
                int returnId = savedVideoCallInviteNotifications.remove(videoCallId);
                ELog.d(TAG, "remove notification " + returnId);
                getNotificationManager(context).cancel(returnId);
            }
        }
    }

    /**
     * show normal notification
     *
     * @param context
     * @param title
     * @param content
     */
    private void showNormalNotification(Context context, String title, String content) {
        // Goes through the JPush local notification API rather than NotificationManager, but still
        // takes its id from the shared counter.
        JPushLocalNotification n = new JPushLocalNotification();
        n.setTitle(title);
        n.setContent(content);
        synchronized (this) {
            n.setNotificationId(notificationId);
            notificationId += 1;
        }
        JPushInterface.addLocalNotification(context, n);
    }
    /**
     * Call id of the latest meetingCall message. It is written before minorType is checked, and
     * the cancel branch reuses it.
     */
    public static String meetingCallId;
    /**
     * save and hide same videoCallInvite
     * used to hide other notification if a new videoCallInvite comes
     *
     * @param context
     * @param videoCallId
     * @param returnId
     */
    private void saveAndHideSameVideoCallInviteNotification(Context context, String videoCallId, int returnId) {
        // Cancels any notification already recorded for this call id, then records the new one, so
        // a repeated meeting invite leaves only the newest entry.
        hideVideoCallInviteNotification(context, videoCallId);
        synchronized (savedVideoCallInviteNotifications) {
            ELog.d(TAG, "add notification " + returnId);
            savedVideoCallInviteNotifications.put(videoCallId, returnId);
        }
    }
    /**
     * process custom message from jpush server
     *
     * @param context
     * @param message
     */
    @SuppressLint("LongLogTag")
    public void processCustomMessage(Context context, String message) {
        try {
            JSONObject j = new JSONObject(message);
            // A missing majorType gets a fallback that matches no case, so the message is ignored.
            // minorType uses getString: a missing value throws into the catch below and drops the
            // whole message.
            String majorType = j.optString("majorType", "butt");
            String hostName = j.optString("hostName", "");
            String minorType = j.getString("minorType");
            switch (majorType) {
                case "videoCall":
                    // Video call messages are acted on only in the background; in the foreground
                    // this branch does nothing.
                    if (StateMachine.getInstance().isBackground()) { // 处于后台
                        String alert = j.optString("alert", "");
                        // Falls back to meetingCallId, then to an empty string, when videoCallId
                        // is absent.
                        String videoCallId = j.optString("videoCallId", j.optString("meetingCallId", ""));
                        switch (minorType) {
                            case "invite":

                                // An id equal to the serial number already in StateMachine is
                                // skipped as a duplicate. Otherwise the id is stored before
                                // showing, so a second delivery of the same invite is skipped.
                                if (StateMachine.getInstance().getCurrentVideoCallSerialNumber() != null &&
                                        StateMachine.getInstance().getCurrentVideoCallSerialNumber().equals(videoCallId)) { // same invite
                                    ELog.d(TAG, "skip same invite getCurrentVideoCallSerialNumber=" + StateMachine.getInstance().getCurrentVideoCallSerialNumber());
                                } else {
                                    ELog.d(TAG, "new video call invite");
                                    // save current video call serial number
                                    StateMachine.getInstance().setCurrentVideoCallSerialNumber(videoCallId);
                                    showVideoCallInviteNotification(context, "视频通话", alert, videoCallId, hostName);
                                }
                                break;
                            case "cancelInvite":
                                // Cancels whatever notification the saved map holds under this
                                // call id, if any.
                                hideVideoCallInviteNotification(context, videoCallId);
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                // Unlike video calls, meeting messages are handled whatever the app state. A
                // missing meetingCallId or alert throws and drops the message.
                case "meetingCall":
                    //消息框
                     meetingCallId = j.getString("meetingCallId");
                    // The bundle carries host, session id and the alert text as name, both to the
                    // tip activity and to the delete intent.
                    Bundle bundle= new Bundle();
                    bundle.putString("host",hostName);
                    bundle.putString("sessionId", j.getString("meetingCallId"));
                    bundle.putString("name", j.getString("alert"));
                    Log.i(TAG,minorType+"=minorType");
                    if (minorType.equals("invite") ){
                        // setPackage limits this implicit action to activities inside this app.
                        Intent callTipIntent = new Intent("com.norrebex.microvideocloud.ACTION_SHOW_MEETING_TIP");
                        callTipIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        callTipIntent.setPackage(context.getPackageName());
                        callTipIntent.putExtras(bundle);
                        context.startActivity(callTipIntent);
                        // Stays -1 unless the screen is locked, and is recorded below either way.
                        int returnId=-1;

                        if(BuildUtils.isScreenLocked(context)){
                            builder = new NotificationCompat.Builder(context);
                            builder.setCategory(NotificationCompat.CATEGORY_MESSAGE);
                            builder.setPriority(NotificationCompat.PRIORITY_MAX);
                            builder.setContentTitle("视频会议");
                            builder.setContentText(bundle.get("name").toString());
                            builder.setSmallIcon(com.norrebex.cloudvideo.common.R.drawable.main_navigation_meeting_nav4_select);
                            try {
                                builder.setSound(RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE), AudioManager.STREAM_RING);
                            } catch (Exception e) {
                                builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/2131230721"), AudioManager.STREAM_RING);
                            }
                            synchronized (this) {
                                returnId = notificationId;
                                notificationId += 1;
                            }
                            // sdk26新增需要必须设置channel
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                // Android 8.0 and later require a channel. One is created per
                                // notification and named by its id, so id 3 uses channel "3".
                                NotificationChannel notificationChannel = new NotificationChannel(returnId+"", "视频会议", NotificationManager.IMPORTANCE_HIGH);
                                getNotificationManager(context).createNotificationChannel(notificationChannel);
                            }
                            builder.setVibrate(new long[] {600, 600});
                            builder.setAutoCancel(true);
                            builder.setChannelId(returnId+"");
                            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
                            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, callTipIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                            builder.setContentIntent(pendingIntent);
                            // set delete intent
                            Intent deleteIntent = new Intent("com.norrebex.microvideocloud.ACTION_HIDE_MEETING_TIP");
                            deleteIntent.setPackage(context.getPackageName() );
                            deleteIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // The meeting id travels both as meetingCallId and, through the
                            // bundle, as sessionId.
                            deleteIntent.putExtra("meetingCallId", meetingCallId);
                            deleteIntent.putExtras(bundle);
                            PendingIntent deletePendingIntent = PendingIntent.getActivity(context, 0, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                            builder.setDeleteIntent(deletePendingIntent);
                            // show notification
                            getNotificationManager(context).notify(returnId, builder.build());
                            ELog.i(TAG, "show notification for screen locked");
                            BuildUtils.WakeLock(context);
                        }
                        // Records this meeting's id whether or not a notification was posted,
                        // after cancelling any earlier one for the same meeting.
                        saveAndHideSameVideoCallInviteNotification(context, meetingCallId, returnId);
                    }else if (minorType.equals("cancelInvite")){
                        hideVideoCallInviteNotification(context, meetingCallId);
                    }

                    break;
                case "notify":
                    // Shown whatever the app state, under a fixed title.
                    String alert = j.optString("alert", "");
                    // send notification
                    showNormalNotification(context, "通知", alert);
                    break;
            }
        } catch (Exception e) {
            // Any parse or launch failure is only printed; the message is dropped.
            e.printStackTrace();
        }
    }
}
