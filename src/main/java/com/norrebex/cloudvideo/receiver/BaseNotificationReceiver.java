/*
 * Opens the screen that matches the current call state when a broadcast carries a
 * GetNotificationResult under the "data" extra. Nothing happens when the extra is absent or
 * StateMachine reports call mode. A ringing incoming video call that has not ended opens the call
 * tip once per serial number, tracked in StateMachine. Failing that, an accepted or joined video
 * call opens the video call screen. Otherwise a ringing meeting opens the call tip once per
 * meeting serial number, and an accepted or joined meeting opens the meeting screen.
 */
package com.norrebex.cloudvideo.receiver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.norrebex.cloudvideo.common.activity.meeting.MeetingCallActivity;
import com.norrebex.cloudvideo.common.activity.monitor.CallTipActivity;
import com.norrebex.cloudvideo.common.activity.monitor.VideoCallsActivity;
import com.norrebex.cloudvideo.core.StateMachine;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.GetNotificationResult;
import com.norrebex.util.ELog;

/**
 * 首页通知广播接收者
 */
public class BaseNotificationReceiver extends BroadcastReceiver {
    private final String TAG = "BaseNotificationReceiver";

    @SuppressLint("LongLogTag")
    @Override
    public void onReceive(Context context, Intent intent) {
        // analyse data
        GetNotificationResult n = intent.getParcelableExtra("data");
        if (n != null) {
            ELog.i(TAG, "get new notification");
            // While StateMachine reports call mode, every status in the broadcast is ignored.
            if (!StateMachine.getInstance().isInCallMode()) {
                // Matches an unanswered incoming call: this user is the guest, guest status is
                // calling, and the end time is null or empty.
                if (n.getVideoCallStatus() != null && !n.getVideoCallStatus().isHost() &&
                        n.getVideoCallStatus().getGuestStatus().equals("calling") &&
                        (n.getVideoCallStatus().getEndTime() == null || n.getVideoCallStatus().getEndTime().isEmpty())) { // show call tip
                    Log.d("GET", "n=" + n);
                    // JPushNotificationManager writes the same StateMachine serial number, so a
                    // call already announced there or in an earlier broadcast opens no second tip.
                    if (StateMachine.getInstance().getCurrentVideoCallSerialNumber() == null ||
                            !StateMachine.getInstance().getCurrentVideoCallSerialNumber().equals(n.getVideoCallStatus().getVideoCallSerialNumber())) { // no same serial number
                        // save call msg id
                        StateMachine.getInstance().setCurrentVideoCallSerialNumber(n.getVideoCallStatus().getVideoCallSerialNumber());
                        Intent callTipIntent = new Intent(context, CallTipActivity.class);
                        callTipIntent.putExtra("callType", "videoCall");
                        callTipIntent.putExtra("host", n.getVideoCallStatus().getHostName());
                        callTipIntent.putExtra("serialNumber", n.getVideoCallStatus().getVideoCallSerialNumber());
                        callTipIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ELog.i(TAG, "show call tip activity " + n.getVideoCallStatus().getHostName() + " " + n.getVideoCallStatus().getVideoCallSerialNumber());
                        callTipIntent.setPackage(context.getPackageName());
                        context.startActivity(callTipIntent);
                    }
                } else { // show call activity
                    // video call
                    if (n.getVideoCallStatus() != null && (n.getVideoCallStatus().getEndTime() == null || n.getVideoCallStatus().getEndTime().isEmpty())) {
                        String status;
                        if (n.getVideoCallStatus().isHost()) { // 当前登录用户是主叫方
                            status = n.getVideoCallStatus().getHostStatus();
                        } else { // 当前登录用户是被叫方
                            status = n.getVideoCallStatus().getGuestStatus();
                        }
                        // asCamera counts only with a non-empty upload URL. Any other status, such
                        // as a host still calling, falls through to the meeting checks.
                        if (status != null && (status.equals("accept") || status.equals("joined") || (status.equals("asCamera") && !n.getVideoCallStatus().getUploadUrl().isEmpty()))) {
                            // show video call activity
                            Intent videoCallIntent = new Intent(context, VideoCallsActivity.class);
                            videoCallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            ELog.i(TAG, "show video call activity");
                            videoCallIntent.setPackage(context.getPackageName());
                            context.startActivity(videoCallIntent);
                            // Returning skips the meeting checks, so an active video call wins
                            // over any meeting status in the same result.
                            return;
                        }
                    }
                    if (n.getMeetingCallStatus() != null && n.getMeetingCallStatus().getMainStatus().equals("calling") &&
                            (n.getMeetingCallStatus().getEndTime() == null || n.getMeetingCallStatus().getEndTime().isEmpty())) { // show call tip
                        // Same once-per-serial rule as for video, using the meeting serial number
                        // kept in StateMachine.
                        if (StateMachine.getInstance().getCurrentMeetingCallSerialNumber() == null ||
                                !StateMachine.getInstance().getCurrentMeetingCallSerialNumber().equals(n.getMeetingCallStatus().getMeetingSerialNumber())) { // no same serial number
                            // save call msg id
                            StateMachine.getInstance().setCurrentMeetingCallSerialNumber(n.getMeetingCallStatus().getMeetingSerialNumber());
                            Intent callTipIntent = new Intent(context, CallTipActivity.class);
                            callTipIntent.putExtra("callType", "meetingCall");
                            callTipIntent.putExtra("host", n.getMeetingCallStatus().getHostName());
                            callTipIntent.putExtra("serialNumber", n.getMeetingCallStatus().getMeetingSerialNumber());
                            callTipIntent.putExtra("meetingTitle",n.getMeetingCallStatus().getMeetingTitle());
                            callTipIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            ELog.i(TAG, "show call tip activity " + n.getMeetingCallStatus().getHostName() + " " + n.getMeetingCallStatus().getMeetingSerialNumber());
                            context.startActivity(callTipIntent);
                        }
                    } else if (n.getMeetingCallStatus() != null && (n.getMeetingCallStatus().getEndTime() == null ||
                            n.getMeetingCallStatus().getEndTime().isEmpty())) { // show call activity
                        // Reached for a meeting that has not ended and whose main status is not
                        // calling; only accept or joined opens the meeting screen.
                        String status = n.getMeetingCallStatus().getMainStatus();
                        if (status != null && (status.equals("accept") || status.equals("joined"))) {
                            // show meeting call activity
                            Intent newIntent = new Intent(context, MeetingCallActivity.class);
                            newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            ELog.i(TAG, "show meeting call activity");
                            context.startActivity(newIntent);
                        }
                    }
                }
            }
        }
    }
}
