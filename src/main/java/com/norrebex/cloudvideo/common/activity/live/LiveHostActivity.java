/*
 * Streams the device camera and microphone to an upload URL as a live broadcast while keeping the
 * host's room alive on the server. onCreate reads the stream and room details from the intent,
 * makes the window fullscreen and starts a two-second timer. Each tick polls the room status for
 * the guest count, and every sixth tick also sends a heartbeat. The muxer in avMux exists only
 * between onResume and onPause, and the mute flag is applied again each time the muxer is rebuilt.
 * Touching the screen toggles the toolbar, which hides itself after five seconds, and the stop
 * button asks the server to end the broadcast before closing.
 */
package com.norrebex.cloudvideo.common.activity.live;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.aums.AUMSInteractive;
import com.norrebex.cloudvideo.csInteractive.aums.entity.live.GetLiveStatusResult;
import com.norrebex.media.AVStreamMux2TS;
import com.norrebex.util.ELog;

public class LiveHostActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys the caller must fill. Only uploadUrl is checked; the others are passed as
     * given to the server calls.
     */
    public static final String INTENT_KEY_UPLOAD_URL = "uploadUrl";
    public static final String INTENT_KEY_ROOM_ID = "roomId";
    public static final String INTENT_KEY_USER_ID_URL = "userId";
    public static final String INTENT_KEY_PASSWORD_URL = "password";
    public static final String INTENT_KEY_IP = "ip";
    private SurfaceView previewSurfaceView;
    private TextView guestCountTextView;
    private TextView uploadStatusTextView;
    /**
     * Current stream muxer, or null whenever no stream is running. The switch-camera and mute
     * buttons do nothing while it is null.
     */
    private AVStreamMux2TS avMux = null;
    private ImageView switchCameraImage;
    private ImageView muteImage;
    private ImageView stopImage;
    private ImageView exitImage;
    private LinearLayout toolBar;
    private static final String TAG = "LiveHostActivity";
    private String uploadUrl;
    private String roomId;
    private String userId;
    private String password;
    private String ip;
    /**
     * Desired mute state. It is kept here as well as in the muxer so that it survives the muxer
     * being rebuilt on resume.
     */
    private boolean mute;
    /**
     * Hides the toolbar when its delayed message 0 arrives; toggleDismissTimer and onTouchEvent
     * schedule and cancel that message.
     */
    private Handler mDismissHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                toolBar.setVisibility(View.GONE);
            } catch (NullPointerException e) {}
        }
    };
    /**
     * Last status reply, or null before the first poll or after a reply that carried no result.
     */
    private GetLiveStatusResult getLiveStatusResult;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        //保持屏幕常亮
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Fullscreen is set on the window before setContentView, and hideBottomUIMenu later also
        // hides the navigation bar.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_live_host);
        // Must run before initView and startTimer use the extras. If it calls finish(), the rest
        // of onCreate still runs, because finish() does not end this method.
        getIntentInfo();
        Log.w("LiveHostActivity", "create");
        initView();
        hideBottomUIMenu();
        updateView();
        // The timer runs until onDestroy, so status polls and heartbeats continue while the
        // activity is paused even though the stream is stopped.
        startTimer();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The stream is torn down on every pause and rebuilt in onResume, so moving to the
        // background ends the upload. The audio mode is then set back to normal with the
        // speakerphone on.
        stopUpload();
        setAudioManagerMode(AudioManager.MODE_NORMAL, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs on the first resume after onCreate, which is what starts the first
        // stream.
        startUpload();
    }

    /**
     * avMux执行stop时请将avMux置为空。
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the timer drops the pending tick, so no more heartbeats or status polls are
        // sent once the screen is gone.
        stopTimer();
        stopUpload();
    }

    private void setAudioManagerMode(int mode, boolean setSpeakerphoneOn) {
        AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(mode);
        audioManager.setSpeakerphoneOn(setSpeakerphoneOn);
    }

    private void initView() {
        previewSurfaceView = (SurfaceView) findViewById(R.id.previewSurfaceView);
        guestCountTextView = (TextView) findViewById(R.id.guestCountTextView);
        uploadStatusTextView = (TextView) findViewById(R.id.uploadStatusTextView);
        toolBar = (LinearLayout) findViewById(R.id.toolBar);
        ELog.i(TAG, "toolBar" + toolBar);
        switchCameraImage = (ImageView) findViewById(R.id.switchCameraImage);
        muteImage = (ImageView) findViewById(R.id.muteImage);
        stopImage = (ImageView) findViewById(R.id.stopImage);
        exitImage = (ImageView) findViewById(R.id.exitImage);
        // One specific package name swaps in a different icon set for the toolbar buttons; every
        // other build keeps the layout's icons.
        if ("com.norrebex.cloudvideo.jilin".equals(MainApp.mPackageNanme)) {
            switchCameraImage.setImageResource(R.drawable.icon_lens_overturn);
            stopImage.setImageResource(R.drawable.hangup);
            muteImage.setImageResource(R.drawable.meeting_activity_voice);
        }
        if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.jilin")) {
            exitImage.setImageResource(R.drawable.sc_video_icon_back);
        }

        switchCameraImage.setOnClickListener(this);
        muteImage.setOnClickListener(this);
        stopImage.setOnClickListener(this);
        exitImage.setOnClickListener(this);
    }

    private void updateView() {
        // With no status yet the count text stays empty; otherwise a reply reporting 3 guests
        // shows "3人正在参与".
        if (getLiveStatusResult == null) {
            guestCountTextView.setText("");
        } else {
            guestCountTextView.setText(getLiveStatusResult.getGuestCount() + "人正在参与");
        }
    }

    private void getIntentInfo() {
        uploadUrl = getIntent().getStringExtra(INTENT_KEY_UPLOAD_URL);
        roomId = getIntent().getStringExtra(INTENT_KEY_ROOM_ID);
        userId = getIntent().getStringExtra(INTENT_KEY_USER_ID_URL);
        password = getIntent().getStringExtra(INTENT_KEY_PASSWORD_URL);
        ip = getIntent().getStringExtra(INTENT_KEY_IP);
        // Without an upload URL there is nothing to stream to, so the screen shows a toast and
        // closes.
        if (uploadUrl == null) {
            Toast.makeText(this, "无效的上传地址", Toast.LENGTH_LONG).show();
            this.finish();
        }

    }

    protected void hideBottomUIMenu() {
        //隐藏虚拟按键，并且全屏
        int flags;
        // From API 19 the flags also hide the status bar and request immersive mode; older
        // versions only hide the navigation bar.
        if (Build.VERSION.SDK_INT >= 19) {
            flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE;
        } else {
            flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        }
        getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.switchCameraImage:
                if (avMux != null) {
                    avMux.switchCamera();
                }
                break;
            case R.id.stopImage:
                // The stop request runs in the background and the activity finishes right away.
                // csInteractiveHandler still shows the reply as a toast.
                sendStop();
                this.finish();
                break;
            case R.id.exitImage:
                this.finish();
                break;
            case R.id.muteImage:
                if (avMux != null) {
                    // Each press flips both the muxer and the mute flag, then swaps the icon to
                    // match, using a different icon pair for that one package.
                    if (mute) {
                        avMux.setMute(false);
                        mute = false;
                        if ("com.norrebex.cloudvideo.jilin".equals(MainApp.mPackageNanme)) {
                            muteImage.setImageDrawable(getResources().getDrawable(R.drawable.meeting_activity_voice_xml));
                        } else {
                            muteImage.setImageDrawable(getResources().getDrawable(R.drawable.sc_icon_voiceon));
                        }
                    } else {
                        avMux.setMute(true);
                        mute = true;
                        if ("com.norrebex.cloudvideo.jilin".equals(MainApp.mPackageNanme)) {
                            muteImage.setImageDrawable(getResources().getDrawable(R.drawable.meeting_activity_mute_xml));
                        } else {
                            muteImage.setImageDrawable(getResources().getDrawable(R.drawable.sc_icon_voiceoff));
                        }


                    }
                }
                break;
        }
    }

    /**
     * Removing any pending message first means each call restarts the full five-second countdown
     * instead of queuing a second one.
     */
    private void toggleDismissTimer() {
        mDismissHandler.removeMessages(0);
        mDismissHandler.sendEmptyMessageDelayed(0, 5000);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the finger lift toggles the toolbar. Hiding it by touch also cancels the pending
        // auto-hide so that it cannot fire later.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
                if (toolBar.getVisibility() == View.VISIBLE) {
                    toolBar.setVisibility(View.GONE);
                    mDismissHandler.removeMessages(0);
                } else {
                    toolBar.setVisibility(View.VISIBLE);
                    toggleDismissTimer();
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Stops any existing muxer first so two streams never run at once. The preview view is hidden
     * while the new muxer is configured and started, then shown again.
     */
    private void startUpload() {
        stopUpload();
        previewSurfaceView.setVisibility(View.GONE);
        avMux = new AVStreamMux2TS(this, previewSurfaceView);
        avMux.setVideoSize(1280, 720, 1000000, true);
        avMux.setMuxUrl(uploadUrl);
        avMux.init(true, true);
        avMux.start();
        // A new muxer is created on each call, so the saved mute state must be applied again here
        // after start.
        if (mute) {
            avMux.setMute(true);
        }
        previewSurfaceView.setVisibility(View.VISIBLE);
    }

    /**
     * Leaves avMux null after stopping; startUpload and the button handlers rely on this to tell
     * whether a stream is running.
     */
    private void stopUpload() {
        if (avMux != null) {
            avMux.stop();
            avMux = null;
        }
    }

    /**
     * The three server calls share one handler and differ only by the invoke type tag that comes
     * back in the reply bundle.
     */
    private void sendStop() {
        AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return AUMSInteractive.getInstance().live.stopLive(userId, password, roomId, ip);
            }
        }, INVOKE_TYPE_STOP_LIVE, csInteractiveHandler);
    }

    private void sendHeartBeat() {
        AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return AUMSInteractive.getInstance().live.hostKeepLive(userId, password, roomId, ip);
            }
        }, INVOKE_TYPE_HEART_BEAT, csInteractiveHandler);
    }

    private void updateLiveStatus() {
        AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return AUMSInteractive.getInstance().live.getLiveStatus(roomId, ip);
            }
        }, INVOKE_TYPE_GET_STATUS, csInteractiveHandler);
    }

    public static final String INVOKE_TYPE_STOP_LIVE = "stopLive";
    /**
     * Heartbeat replies have no case here and are ignored. A stop reply counts as success only
     * when it is non-null with result code 0.
     */
    private Handler csInteractiveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle b = msg.getData();
            String invokeType = b.getString("invokeType");
            BaseResult result = b.getParcelable("result");
            switch (invokeType) {
                case INVOKE_TYPE_STOP_LIVE:
                    if (result != null && result.getResult() == 0) {
                        Toast.makeText(LiveHostActivity.this, "停止直播成功", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(LiveHostActivity.this, "停止直播失败", Toast.LENGTH_LONG).show();
                    }
                    break;
                case INVOKE_TYPE_GET_STATUS:
                    // The cast expects the status call to return a GetLiveStatusResult; a null
                    // reply clears the guest count text.
                    getLiveStatusResult = (GetLiveStatusResult) result;
                    updateView();
                    break;
            }
        }
    };

    public static final String INVOKE_TYPE_HEART_BEAT = "heartBeat";
    public static final String INVOKE_TYPE_GET_STATUS = "getStatus";
    /**
     * Ticks left before the next heartbeat. Starting at 0, the first tick sends one and resets
     * this to 5, so heartbeats go out on ticks 1, 7, 13 and so on, every 12 seconds, while status
     * polls go out every 2 seconds.
     */
    private int heartBeatDelay = 0;

    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The next tick is queued before the work so the chain keeps running every two
            // seconds; stopTimer breaks it by removing this queued message.
            timerHandler.sendEmptyMessageDelayed(0, 2000);
            if (--heartBeatDelay < 0) {
                sendHeartBeat();
                heartBeatDelay = 5;
            }
            updateLiveStatus();
        }
    };

    private void startTimer() {
        timerHandler.sendEmptyMessageDelayed(0, 2000);
    }

    private void stopTimer() {
        timerHandler.removeMessages(0);
    }


}
