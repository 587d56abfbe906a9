/*
 * Shows an incoming video meeting invitation, with the inviter's name and session id taken from
 * the launching intent's extras, and rings a looping alarm while it is open. Accepting closes the
 * popup and opens MeetingActivity in mode 1. Rejecting sends a response through HttpFunction, and
 * the "response meeting" success callback then stops the ring and closes the popup. hidMeetingTip
 * runs on create, on start and on each new intent: it records the intent action, finishes when
 * that action is the hide action, and clears the invitation notification while the screen is
 * unlocked. The alarm starts only when the first intent has no action, and onDestroy releases the
 * player.
 */
package com.norrebex.cloudvideo.common.activity.meeting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseNoStatusAppCompatActivity;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeHandler;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.HttpFunction;
import com.norrebex.cloudvideo.jpush.JPushNotificationManager;
import com.norrebex.cloudvideo.util.BuildUtils;
import com.norrebex.util.ELog;

import java.io.IOException;

public class MeetingEventPopup extends BaseNoStatusAppCompatActivity
        implements View.OnClickListener {

    public static final String ACTION_SHOW_MEETING_TIP = "com.norrebex.microvideocloud.ACTION_SHOW_MEETING_TIP";
    /**
     * Sending an intent with this action to a popup that is already open reaches onNewIntent and
     * closes it.
     */
    public static final String ACTION_HIDE_MEETING_TIP = "com.norrebex.microvideocloud.ACTION_HIDE_MEETING_TIP";
    /**
     * Action of the last intent passed to hidMeetingTip; onCreate reads it to decide whether to
     * ring.
     */
    private String action;
    /**
     * Read from the "sessionId" extra and sent with the reject response; it stays null when the
     * intent has no extras.
     */
    private String sessionId;

    private AsyncInvokeHandler asyncInvokeHandler;
    /**
     * Non-null only between startAlarm and stopAlarm.
     */
    MediaPlayer mMediaPlayer = null;
    private static final int DelayedMediaPlayer = 10 * 1000;
    private String TAG = this.getClass().getName();

    @Override
    protected void onDestroy() {
        // Stops the ring before teardown so the looping sound does not outlive the screen, whether
        // it closes by accept, reject or hide.
        stopAlarm();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getIntent() is not replaced here, so onStart keeps checking the intent the activity was
        // created with.
        hidMeetingTip(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_meeting_event_popup);
        initView();
        initHandler();
        // Must run before the check below so that action holds the launching intent's action.
        hidMeetingTip(getIntent());
        // An intent carrying any action, including the show action, does not start the ring; only
        // an action-less launch does.
        if (action == null)
            new Thread(new MyThread()).start();

    }

    /**
     * Runs on the main thread, and each message it receives starts the alarm whatever its obj
     * holds.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int i = (int) msg.obj;
            startAlarm();

        }
    };

    /**
     * Posts a single message so that startAlarm runs on the handler's thread rather than on the
     * new thread.
     */
    public class MyThread implements Runnable {
        public void run() {
            Message message = handler.obtainMessage();
            message.obj = 0;
            handler.sendMessage(message);
        }
    }

    private void startAlarm() {

        // Tries the system default ringtone first; MediaPlayer.create returns null when it cannot
        // play that URI, and the bundled raw sound is then used.
        mMediaPlayer = MediaPlayer.create(this, getSystemDefaultRingtoneUri());
        if (mMediaPlayer == null) {
            mMediaPlayer = MediaPlayer.create(this, R.raw.call_audio);
        }

        if (mMediaPlayer != null) {
            mMediaPlayer.setLooping(true);
            try {
                mMediaPlayer.prepare();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Playback starts even if prepare threw, because both exceptions are only printed.
            mMediaPlayer.start();
        }
    }

    private void stopAlarm() {
        // After the first call the field is null, so later calls, such as the one in onDestroy, do
        // nothing.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    private Uri getSystemDefaultRingtoneUri() {
        return RingtoneManager.getActualDefaultRingtoneUri(this,
                RingtoneManager.TYPE_RINGTONE);

    }

    private void hidMeetingTip(Intent intent) {
            action = intent.getAction();
            if (action != null && action.equals(ACTION_HIDE_MEETING_TIP)) {
                // finish() does not return early, so the notification step below still runs.
                finish();
            }
        // The notification is cleared only when the screen is not locked.
        if(!BuildUtils.isScreenLocked(this)){
            JPushNotificationManager.hideVideoCallInviteNotification(this, JPushNotificationManager.meetingCallId);
        }
        }

    @Override
    protected void onStart() {
        super.onStart();
        hidMeetingTip(getIntent());
    }

    public void initView() {
        TextView tvSession, tvName;
        tvSession = (TextView) findViewById(R.id.meeting_session_status);
        tvName = (TextView) findViewById(R.id.textViewMsg);
        findViewById(R.id.meeting_event_accept).setOnClickListener(this);
        findViewById(R.id.meeting_event_reject).setOnClickListener(this);
        String name;
        // Without extras the texts keep their layout values and sessionId stays null.
        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();

            name = bundle.getString("name");
            sessionId = bundle.getString("sessionId");
            // Formats the inviter line; for example, the name "Li" gives "Li邀请你加入视频会议", and a
            // missing name is printed as "null".
            String msg = String.format("%s邀请你加入视频会议", name);
            tvName.setText(msg);
            tvSession.setText(sessionId);

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                // Both volume keys change the music stream with on-screen UI and return true, so
                // the event is consumed; all other keys go to the superclass.
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_RAISE,
                        AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_LOWER,
                        AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.meeting_event_reject:
                //处理拒绝加入会议
                HttpFunction.getInstance().responseMeeting_v1(asyncInvokeHandler, false, AppConfig.getInstance(this).getUserGUID(),"undefine",sessionId);
                break;
            case R.id.meeting_event_accept:
                // Finishing first removes the popup, and its onDestroy stops the ring before the
                // meeting screen takes over.
                finish();
                Intent intent = new Intent(MeetingEventPopup.this, MeetingActivity.class);
                intent.putExtra("mode",1);
                startActivity(intent);

                break;
        }
    }
    @SuppressLint("HandlerLeak")
    private void initHandler() {
        // Created once per activity instance, so later calls keep the existing handler.
        if (asyncInvokeHandler == null) {
            asyncInvokeHandler = new AsyncInvokeHandler(this) {
                @Override
                public void Success(String invokeType, int invokeSerial, BaseResult result) {
                    Log.i(TAG, invokeType);
                    switch (invokeType) {
                        case "keep":
                            break;
                        case "leave":
                            break;
                        // This is the only result that changes state: a successful reject response
                        // silences the ring and closes the popup.
                        case "response meeting":
                            ELog.i(TAG, "responseMeeting_v1 success");
                            stopAlarm();
                            finish();
                            break;
                        case "join meeting":
                            ELog.i(TAG, "joinMeeting_v1 success");
                            break;
                        case "speech":
                            break;
                        case "controlSpeech":
                            break;
                        case "get Notification":
                            break;
                    }
                }

                @Override
                public void UnknownError(String invokeType, int invokeSerial, BaseResult result) {
                    switch (invokeType) {
                        case "join meeting":
                            ELog.e(TAG, "joinMeeting_v1 fail");
                            break;
                        case "response meeting":
                            ELog.e(TAG, "responseMeeting_v1 fail");
                            break;
                        default:
                            ELog.e(TAG, "invokeType:" + invokeType + " fail");
                    }
                }

                @Override
                public void CsInteractiveError(String invokeType, int invokeSerial, BaseResult result) {
                }

                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    Bundle b = msg.getData();
                    String invokeType = b.getString("invokeType");
                    BaseResult rst = b.getParcelable("result");

                }
            };
        }
    }
}
