/*
 * Shows an incoming video-call or meeting invitation, rings and vibrates while it is in front, and
 * sends the user's accept or reject to the server through CSMInteractive off the UI thread.
 * onCreate reads the call from the launching Intent and wires the buttons. onStart schedules an
 * auto-reject timer and registers a status handler with StateMachine; onStop undoes both and stops
 * the ringing and vibration that onResume started. Server replies come back to asyncInvokeHandler,
 * keyed by an invoke-type string. The shared buttonClicked flag stops a second tap from sending
 * another request until a failed reply clears it.
 */
package com.norrebex.cloudvideo.common.activity.monitor;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.core.StateMachine;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.GetNotificationResult;
import com.norrebex.cloudvideo.csInteractive.csm.CSMInteractive;
import com.norrebex.cloudvideo.jpush.JPushNotificationManager;
import com.norrebex.util.ELog;

import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class CallTipActivity extends BaseActivity {
    private final String TAG = getClass().getName();
    public static final String START_ACTIVITY_FROM_BACKGROUND_KEY = "startActivityFromBackground";
    public static final String CALL_TYPE_KEY = "callType";
    public static final String CALL_TYPE_VIDEO_CALL = "videoCall";
    public static final String CALL_TYPE_MEETING_CALL = "meetingCall";
    public static final String CALL_HOST_KEY = "host";
    public static final String CALL_SERIAL_NUMBER_KEY = "serialNumber";
    public static final String MEETING_TITLE_KEY = "meetingTitle";
    public static final String ACTION_SHOW_CALL_TIP = "com.norrebex.cloudvideo.ACTION_SHOW_CALL_TIP";
    public static final String ACTION_HIDE_CALL_TIP = "com.norrebex.cloudvideo.ACTION_HIDE_CALL_TIP";

    private static final String INVOKE_TYPE_ACCEPT_VIDEO_CALL = "acceptVideoCall";
    private static final String INVOKE_TYPE_REJECT_VIDEO_CALL = "rejectVideoCall";

    private static final String INVOKE_TYPE_REJECT_MEETING_CALL = "rejectMeetingCall";
    private static final String INVOKE_TYPE_ACCEPT_MEETING_CALL = "acceptMeetingCall";

    private TextView callTitleTextView;
    private ImageButton acceptButton;
    private ImageButton rejectButton;

    private String callSerialNumber;

    private String callType;
    private String host;
    private String meetingTitle;


    /**
     * Read from the launching Intent; when true, a successful accept also brings this app's other
     * task to the front.
     */
    private boolean isStartFromBackground;

    /**
     * Guarded by synchronizing on the activity. The first tap on either button sets it, and only a
     * failed server reply in asyncInvokeHandler clears it again.
     */
    private boolean buttonClicked;

    /**
     * Created anew by startAlarm on each onResume, then stopped, released and set to null by
     * stopAlarm in onStop.
     */
    private MediaPlayer mMediaPlayer = null;

    /**
     * Set to null after being cancelled in onStop, so onStart builds a fresh task. A cancelled
     * TimerTask cannot be scheduled again; java.util.Timer throws IllegalStateException for it.
     */
    private TimerTask timerTask ;
    Timer timer = new Timer();
    /**
     * Created on the main thread, so messages posted from the Timer thread are handled here on the
     * UI thread.
     */
    Handler handler = new Handler(){
        public void handleMessage(Message msg){
            // what == 1 comes only from the timer task, first sent 60 s after onStart. The
            // unanswered call is then rejected through rejectVideoCall with callSerialNumber, its
            // notification is hidden, and the screen closes without waiting for the reply.
            if (msg.what == 1) {
                hideVideoCallNotification();
                AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                            @Override
                            public BaseResult run() {
                                return CSMInteractive.getInstance().rejectVideoCall(
                                        AppConfig.getInstance(CallTipActivity.this).getUserGUID(),
                                        callSerialNumber);
                            }
                        },
                        INVOKE_TYPE_REJECT_VIDEO_CALL, asyncInvokeHandler);
                finish();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 定义接口调用的结果的处理逻辑
     */
    @SuppressLint("HandlerLeak")
    private Handler asyncInvokeHandler = new Handler() {
        // Receives the outcome of each AsyncInvokeAdapter.invoke call, with the invoke type under
        // "invokeType" and the BaseResult under "result".
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            String invokeType = bundle.getString("invokeType");
            bundle.getInt("serial");
            BaseResult result = bundle.getParcelable("result");

            switch (invokeType){
                case INVOKE_TYPE_ACCEPT_VIDEO_CALL:
                    // A result code of 0 counts as success. A null result or any other code is
                    // treated as failure: buttonClicked is cleared so the user can tap again, and
                    // a short toast is shown.
                    if (result != null && result.getResult() == 0) {
                        //接听成功，关闭提示对话框，并唤醒app
                        finish();
                        // bringAppToForeground skips tasks whose root is CallTipActivity, so this
                        // finishing screen is never the one moved up.
                        if (isStartFromBackground) {
                            bringAppToForeground();
                        }
                    } else {
                        ELog.w(TAG, "accept video call failed");
                        synchronized (CallTipActivity.this) {
                            buttonClicked = false;
                        }
                        Toast.makeText(CallTipActivity.this, "接听失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // On a successful reject the screen just closes; there is no foreground switch.
                case INVOKE_TYPE_REJECT_VIDEO_CALL:
                    if (result != null && result.getResult() == 0) {
                        //拒绝成功，关闭提示对话框
                        finish();
                    } else {
                        ELog.w(TAG, "reject video call failed");
                        synchronized (CallTipActivity.this) {
                            buttonClicked = false;
                        }
                        Toast.makeText(CallTipActivity.this, "挂断失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case INVOKE_TYPE_ACCEPT_MEETING_CALL:
                    if (result != null && result.getResult() == 0) {
                        //接听成功，关闭提示对话框，并唤醒app
                        finish();
                        if (isStartFromBackground) {
                            bringAppToForeground();
                        }
                    } else {
                        ELog.w(TAG, "accept meeting call failed");
                        synchronized (CallTipActivity.this) {
                            buttonClicked = false;
                        }
                        Toast.makeText(CallTipActivity.this, "接听失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case INVOKE_TYPE_REJECT_MEETING_CALL:
                    if (result != null && result.getResult() == 0) {
                        //拒绝成功，关闭提示对话框
                        finish();
                    } else {
                        ELog.w(TAG, "reject meeting call failed");
                        synchronized (CallTipActivity.this) {
                            buttonClicked = false;
                        }
                        Toast.makeText(CallTipActivity.this, "挂断失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }

        }
    };

    /**
     * 处理视频呼叫状态监控消息
     */
    @SuppressLint("HandlerLeak")
    private Handler videoCallMonitorHandler = new Handler() {
        // StateMachine delivers a VideoCallStatus under "data". The screen stays only while the
        // guest status is "calling" and no end time is set. Example: "calling" with an empty end
        // time returns early. "calling" with an end time, or any other status, finishes the
        // activity.
        public void handleMessage(android.os.Message msg) {
            GetNotificationResult.VideoCallStatus videoCallStatus = msg.getData().getParcelable("data");
            if (videoCallStatus == null) {
                return;
            }
            //对方还在振铃，则不处理
            if (videoCallStatus.getGuestStatus().equals("calling")) {
                // 判断是否已经结束
                if (videoCallStatus.getEndTime() == null || videoCallStatus.getEndTime().isEmpty()) {
                    return;
                }
            }

            ELog.i(TAG, "hide call tip activity  GuestStatus="+videoCallStatus.getGuestStatus());
            finish();
        }
    };

    /**
     * 处理视频会议状态监控消息
     */
    @SuppressLint("HandlerLeak")
    private Handler meetingCallMonitorHandler = new Handler() {
        // Same rule as the video-call handler, but applied to the meeting's main status: a
        // "calling" status with an end time, or any other status, closes the screen.
        public void handleMessage(android.os.Message msg) {
            GetNotificationResult.MeetingCallStatus meetingCallStatus = msg.getData().getParcelable("data");
            if (meetingCallStatus == null) {
                return;
            }
            //对方还在振铃，则不处理
            if (meetingCallStatus.getMainStatus().equals("calling")) {
                // 判断是否已经结束
                if (meetingCallStatus.getEndTime() == null || meetingCallStatus.getEndTime().isEmpty()) {
                    return;
                }
            }
            ELog.i(TAG, "hide call tip activity  GuestStatus="+meetingCallStatus.getMainStatus());
            finish();
        }
    };

    /**
     * initView must run before fillContent and setEventListener, since both use the views it looks
     * up. If the extras are invalid, the buttons never get listeners, and loadIntentExtras has
     * already queued a finish in 2 s.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //启用沉浸式状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_call_tip);

        initView();
        timerTask =  getTimerTask();
        if (loadIntentExtras()) {
            fillContent();
            setEventListener();
        }
    }

    /**
     * The first run comes 60 s after onStart, with a 20 s period after that. The first run already
     * rejects and finishes, so onStop normally cancels the task before a second run. The task from
     * onCreate is scheduled with fixed delay; a rebuilt one uses fixed rate.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (timerTask != null ) {
            timer.schedule(timerTask, 60*1000, 20*1000);
        }else {
            timerTask = getTimerTask();
            timer.scheduleAtFixedRate(timerTask, 60*1000, 20*1000);
        }

        // Any callType other than video, including null, registers the meeting handler. onStop
        // removes it through the same test, and callType is only set during onCreate.
        if (CALL_TYPE_VIDEO_CALL.equals(callType)) {
            //将handler添加到StateMachine的视频呼叫监控列表中
            StateMachine.getInstance().addMonitorOfVideoCallStatus(videoCallMonitorHandler, 0, false);
        } else {
            //将handler添加到StateMachine的视频会议呼叫监控列表中
            StateMachine.getInstance().addMonitorOfMeetingCallStatus(meetingCallMonitorHandler, 0, false);
        }

    }

    /**
     * Mirrors onStart and onResume: it stops the sound and vibration, unregisters the matching
     * StateMachine handler and cancels the pending timer task.
     */
    @Override
    protected void onStop() {
        stopAlarm();
        stopVibrate();
        if (CALL_TYPE_VIDEO_CALL.equals(callType)) {
            //将handler从StateMachine的视频呼叫监控列表中删除
            StateMachine.getInstance().removeMonitorOfVideoCallStatus(videoCallMonitorHandler);
        } else {
            //将handler从StateMachine的视频会议呼叫监控列表中删除
            StateMachine.getInstance().removeMonitorOfMeetingCallStatus(meetingCallMonitorHandler);
        }

        if (timerTask != null) {
            timerTask.cancel();
        }
        timerTask = null;
        super.onStop();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Ringing and vibration start on each resume and are stopped in onStop, not in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        startAlarm();
        startVibrate();
    }


    /**
     * After each destruction an EventBus message with id CALL_VIDEO is posted, whether the call
     * was accepted, rejected, timed out or ended by status.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("devtag","CallTipActivity onDestroy");
        callSerialNumber = null ;
        EventBus.getDefault().post(new com.norrebex.cloudvideo.common.bean.Message<>()
                .setMsg_id(com.norrebex.cloudvideo.common.bean.Message.MsgId.CALL_VIDEO));
    }

    /**
     * run() executes on the Timer's own thread, so it only posts message 1 to handler. The reject
     * and finish then happen on the main thread.
     */
    private TimerTask getTimerTask() {
        return new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }

        };
    }

    /**
     * 判断当前是否需要关闭该对话框
     *
     * @return true表示取消
     */
    private boolean doExitCheck() {
        String action = getIntent().getAction();
        ELog.i(TAG, "onStart action " + action);
        if (action != null && action.equals(ACTION_HIDE_CALL_TIP)) {
            String callSerialNumber = getIntent().getStringExtra(CALL_SERIAL_NUMBER_KEY);
            if (this.callSerialNumber == null || callSerialNumber.equals(this.callSerialNumber)) {
                ELog.i(TAG, "hide video call tip");
                hideVideoCallNotification();
                finish();
                return true;
            }
        }
        return false;
    }

    /**
     * 初始化控件UI
     */
    private void initView() {
        callTitleTextView = (TextView) findViewById(R.id.callTitle);

        acceptButton = (ImageButton) findViewById(R.id.acceptButton);
        rejectButton = (ImageButton) findViewById(R.id.rejectButton);
    }

    /**
     * 加载启动信息
     *
     * @return 成功返回true，否则返回false
     */
    private boolean loadIntentExtras() {
            // Both call types need a non-null host and serial number. For meetings the title is
            // read but not required. Example: a "meetingCall" Intent without a host falls through
            // to the toast, and the activity finishes after 2000 ms.
            callType = getIntent().getStringExtra(CALL_TYPE_KEY);
            if (callType != null && callType.equals(CALL_TYPE_VIDEO_CALL)) {
                host = getIntent().getStringExtra(CALL_HOST_KEY);
                callSerialNumber = getIntent().getStringExtra(CALL_SERIAL_NUMBER_KEY);
                isStartFromBackground = getIntent().getBooleanExtra(START_ACTIVITY_FROM_BACKGROUND_KEY, false);

                ELog.i(TAG, "video call " + host + " " + callSerialNumber + " isStartFromBackground " + isStartFromBackground);
                if (host != null && callSerialNumber != null) {
                    return true;
                }
            } else if (callType != null && callType.equals(CALL_TYPE_MEETING_CALL)) {
                host = getIntent().getStringExtra(CALL_HOST_KEY);
                callSerialNumber = getIntent().getStringExtra(CALL_SERIAL_NUMBER_KEY);
                meetingTitle = getIntent().getStringExtra(MEETING_TITLE_KEY);
                isStartFromBackground = getIntent().getBooleanExtra(START_ACTIVITY_FROM_BACKGROUND_KEY, false);

                ELog.i(TAG, "meting call " + host + " title "+ meetingTitle + " " + callSerialNumber +
                        " isStartFromBackground " + isStartFromBackground);
                if (host != null && callSerialNumber != null) {
                    return true;
                }
            }

        // Reached for an unknown or missing call type, or when the host or serial number is
        // missing.
        Toast.makeText(this, "参数暂不支持", Toast.LENGTH_SHORT).show();

        //延迟2秒钟消失
        new Handler().postDelayed(new Runnable() {
            public void run() {
                finish();
            }
        }, 2000);

        return false;
    }

    /**
     * 在控件上显示加载的内容
     */
    private void fillContent() {
        // callType is non-null here, because fillContent runs only after loadIntentExtras returned
        // true.
        if (callType.equals(CALL_TYPE_VIDEO_CALL)) {
            callTitleTextView.setText(host + "邀请你进行视频通话");
        } else if (callType.equals(CALL_TYPE_MEETING_CALL)) {
            callTitleTextView.setText(host + "邀请你进行视频会议");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ELog.d(TAG, "onNewIntent " + intent);

        if (intent != null) {
            setIntent(intent);
        }
    }

    /**
     * 将当前app加载到前台来
     */
    private void bringAppToForeground() {
        //为了不将CallTipActivity加载到前台，选择本应用中第一个根Activity不是CallTipActivity的任务移至前台
        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for up to 9999 running tasks. The loop moves the first task of this package whose
        // root activity is not CallTipActivity to the front, then stops.
        List<ActivityManager.RunningTaskInfo> runningTasks = mActivityManager.getRunningTasks(9999);

        for (ActivityManager.RunningTaskInfo rTask : runningTasks) {
            if (rTask.baseActivity == null) {
                continue;
            }
            if (rTask.baseActivity.getPackageName().equals(this.getPackageName())) {
                if (!rTask.baseActivity.getClassName().equals(CallTipActivity.class.getName())) {
                    mActivityManager.moveTaskToFront(rTask.id, 0);
                    break;
                }
            }
        }
    }

    /**
     * 隐藏视频呼叫邀请通知
     */
    private void hideVideoCallNotification() {
        // The invite notification is identified by the serial number, so nothing is hidden when
        // there is none.
        if (callSerialNumber != null) {
            JPushNotificationManager.getInstance();
            JPushNotificationManager.hideVideoCallInviteNotification(
                    this, callSerialNumber);
        }
    }

    /**
     * 设置界面控件的事件监听
     */
    private void setEventListener() {
        //点击接听
        acceptButton.setOnClickListener(new View.OnClickListener() {
            // The check-and-set is done under the same lock that asyncInvokeHandler uses to clear
            // the flag, so only the first tap gets past it.
            @Override
            public void onClick(View v) {
                synchronized (CallTipActivity.this) {
                    if (buttonClicked) {
                        return;
                    }
                    buttonClicked = true;
                }

                // The notification is removed before the request is sent, whatever the server
                // later answers.
                hideVideoCallNotification();

                // An unrecognised callType sends nothing, yet buttonClicked stays set, so further
                // taps are ignored.
                if (callType != null) {
                    if (callType.equals(CALL_TYPE_VIDEO_CALL)) {
                        //接听视频呼叫
                        AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                                    @Override
                                    public BaseResult run() {
                                        return CSMInteractive.getInstance().acceptVideoCall(
                                                AppConfig.getInstance(CallTipActivity.this).getUserGUID(),
                                                callSerialNumber);
                                    }
                                },
                                INVOKE_TYPE_ACCEPT_VIDEO_CALL, asyncInvokeHandler);
                    } else if (callType.equals(CALL_TYPE_MEETING_CALL)) {
                        //接听视频会议
                        AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                                    @Override
                                    public BaseResult run() {
                                        return CSMInteractive.getInstance().acceptMeeting(
                                                AppConfig.getInstance(CallTipActivity.this).getUserGUID(),
                                                callSerialNumber);
                                    }
                                },
                                INVOKE_TYPE_ACCEPT_VIDEO_CALL, asyncInvokeHandler);
                    }
                }
            }
        });

        //点击拒绝
        rejectButton.setOnClickListener(new View.OnClickListener() {
            // Same single-tap guard as the accept button, shared through buttonClicked, so accept
            // and reject cannot both be sent.
            @Override
            public void onClick(View v) {
                synchronized (CallTipActivity.this) {
                    if (buttonClicked) {
                        return;
                    }
                    buttonClicked = true;
                }

                hideVideoCallNotification();

                if (callType != null) {
                    if (callType.equals(CALL_TYPE_VIDEO_CALL)) {
                        //拒绝视频呼叫
                        AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                                    @Override
                                    public BaseResult run() {
                                        return CSMInteractive.getInstance().rejectVideoCall(
                                                AppConfig.getInstance(CallTipActivity.this).getUserGUID(),
                                                callSerialNumber);
                                    }
                                },
                                INVOKE_TYPE_REJECT_VIDEO_CALL, asyncInvokeHandler);
                    } else if (callType.equals(CALL_TYPE_MEETING_CALL)) {
                        //拒绝视频会议
                        AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                                    @Override
                                    public BaseResult run() {
                                        return CSMInteractive.getInstance().rejectMeeting(
                                                AppConfig.getInstance(CallTipActivity.this).getUserGUID(),
                                                callSerialNumber);
                                    }
                                },
                                INVOKE_TYPE_REJECT_MEETING_CALL, asyncInvokeHandler);
                    }
                }

                // The screen closes right after the request is dispatched, without waiting for
                // asyncInvokeHandler to report the result.
                finish();
            }
        });
    }

    /**
     * 开始响铃提醒
     */
    private void startAlarm() {
        // Tries the device's default ringtone first. If MediaPlayer.create returns null, for
        // example when no ringtone is set, it falls back to the bundled call_audio resource.
        mMediaPlayer = MediaPlayer.create(this, RingtoneManager.getActualDefaultRingtoneUri(this,
                RingtoneManager.TYPE_RINGTONE));
        if (mMediaPlayer == null) {
            mMediaPlayer = MediaPlayer.create(this, R.raw.call_audio);
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.setLooping(true);
            try {
                // MediaPlayer.create returns an already prepared player, so this call can throw;
                // the exceptions are caught so that start() is still attempted.
                mMediaPlayer.prepare();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                mMediaPlayer.start();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 开始震动提醒
     */
    private void startVibrate() {
        Vibrator vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // The first value is the delay before vibrating and the second is the vibration length, so
        // the pattern is 600 ms off, then 600 ms on. A repeat index of 0 loops from the start
        // until cancel().
        long[] pattern = {600, 600}; // OFF/ON/OFF/ON...
        vib.vibrate(pattern, 0);
    }
    /**
     * Called from onStop; it cancels the vibration started by startVibrate.
     */
    private void stopVibrate() {
        Vibrator vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vib.cancel();
    }

    /**
     * 停止响铃提醒
     */
    private void stopAlarm() {
        // The null check makes repeated calls harmless. After release the player cannot be reused,
        // so startAlarm must create a new one.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * The volume keys adjust STREAM_MUSIC, showing the volume UI and playing a feedback sound. The
     * back key is consumed, so it never closes the screen; the user must accept or reject, or wait
     * for the timer or a status change. All other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
                        AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
                        AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                break;
            case KeyEvent.KEYCODE_BACK:
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }
}
