/*
 * Plays a live stream full screen from a URL passed in the launching intent. It also polls the
 * server once a second for the room's status and reports when the viewer joins and leaves. Player
 * callbacks set the playing and loadVideoFailed flags and post to a main-thread handler, which
 * calls updateView to pick the loading, failed or playing overlay. Server calls go through
 * AsyncInvokeAdapter and come back on csInteractiveHandler, tagged with an invoke-type string. A
 * status reply saying the host is offline stops polling and closes the screen. Playback starts in
 * onResume and stops in onPause and onDestroy, so each return to the foreground begins a new
 * player session.
 */
package com.norrebex.cloudvideo.common.activity.live;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.aums.AUMSInteractive;
import com.norrebex.cloudvideo.csInteractive.aums.entity.live.GetLiveStatusResult;
import com.norrebex.cloudvideo.csInteractive.aums.entity.live.JoinWatchLiveResult;
import com.norrebex.media.AVPlayer;
import com.norrebex.util.ELog;

public class LiveViewerActivity extends BaseActivity implements View.OnClickListener, AVPlayer.StatusListener{
    private static final String TAG = "LiveViewerActivity";

    public static final String INTENT_KEY_TITLE = "title";
    public static final String INTENT_KEY_HOST_NAME = "hostName";
    public static final String INTENT_KEY_PLAY_URL = "playUrl";
    public static final String INTENT_KEY_ROOM_ID = "roomId";
    public static final String INTENT_KEY_GUEST_ID = "guestUserId";
    public static final String INTENT_KEY_GUEST_TYPE = "guestUserType";
    public static final String INTENT_KEY_GUEST_AREA_ID = "guestAreaId";
    public static final String INTENT_KEY_IP = "ip";
    /**
     * Message code for the status poll; the same value is used to post, repost and remove it, so
     * all three must stay in step.
     */
    private final int LiveStatusCode = 100;

    /**
     * These keys tag each async call and are matched in csInteractiveHandler; the leave key has no
     * case there, so its reply is dropped.
     */
    public static final String INVOKE_TYPE_GET_STATUS = "getStatus";
    public static final String INVOKE_TYPE_JOIN_WATCH_LIVE = "joinWatchLive";
    public static final String INVOKE_TYPE_LEAVE_WATCH_LIVE = "leaveWatchLive";

    private AVPlayer player;
    private SurfaceView playerView;
    private ImageView exitButton, retryImage, loadingBackground;
    private ProgressBar loadingProcessBar;
    private TextView loadFailedTip;
    private LinearLayout liveStatus;
    private TextView titleTextView, hostTextView, guestCountTextView;

    private String playUrl, title, hostName, roomId, guestUserId, guestUserType, guestAreaId, ip;

    /**
     * Together these choose the overlay in updateView: not playing and not failed shows loading,
     * not playing and failed shows the failure tip, and playing hides the overlays.
     */
    private boolean playing;
    private boolean loadVideoFailed;

    /**
     * These hold the latest server replies: the status drives the guest count and the offline tip,
     * and the join result supplies the id that sendLeftWatch needs.
     */
    private GetLiveStatusResult getLiveStatusResult;
    private JoinWatchLiveResult joinWatchLiveResult;

    /**
     * Set to null in onDestroy and when the host goes offline; the null check in handleMessage
     * then stops the poll from posting itself again.
     */
    Handler timerHandler = null;

    /**
     * Each LiveStatusCode message sends one status request and reposts itself one second later, so
     * the single message posted in onCreate gives a steady one-second poll until it is removed or
     * timerHandler is null.
     */
    private Handler createTimerHandler() {
        return  new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case LiveStatusCode:
                        updateLiveStatus();
                        if (timerHandler != null){
                            timerHandler.sendEmptyMessageDelayed(LiveStatusCode, 1000);}
                        break;
                    default:
                        break;
                }
            }
        };
    }

    // 显示操作UI 定时Handler
    private Handler mDismissHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
                // Runs when the five-second timer from toggleDismissTimer expires and hides the
                // exit button and status bar; what code 0 is the only one ever posted here.
                try{
            exitButton.setVisibility(View.GONE);
            liveStatus.setVisibility(View.GONE);
                }  catch (NullPointerException e){

                }
        }
    };

    /**
     * Gives the current player the surface when it is created or resized and detaches it on
     * destroy; the null checks cover callbacks that arrive after stopPlay cleared the player.
     */
    private SurfaceHolder.Callback playCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            ELog.d(TAG, "play surfaceCreated is called");
            if (player != null)
                player.setVideoSurface(holder.getSurface());
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            ELog.d(TAG, "playback surfaceChanned is called");
            if (player != null)
                player.setVideoSurface(holder.getSurface());
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (player != null)
                player.setVideoSurface(null);
            ELog.d(TAG, "playback surfaceDestroy is called");
        }
    };

    /**
     * Player status callbacks post an empty message here so that updateView runs on the thread
     * whose looper this handler was created on.
     */
    private Handler mVideoPlayStatusHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            updateView();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_live_viewer);
        // The order matters: intent values are read before initView, which writes the title and
        // host name into the views. The first status poll runs one second after the join request
        // goes out.
        timerHandler = createTimerHandler();
        getIntentInfo();
        initView();
        hideBottomUIMenu();
        updateView();
        timerHandler.sendEmptyMessageDelayed(LiveStatusCode, 1000);
        sendJoinWatch();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping here and starting in onResume means the stream never plays in the background,
        // and every resume builds a fresh session.
        stopPlay();
        // Every pause resets the audio mode to normal with the speakerphone on.
        setAudioManagerMode(AudioManager.MODE_NORMAL, true);
    }

    private void  setAudioManagerMode(int mode, boolean isSpeakerphoneOn) {
        AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(mode);
        audioManager.setSpeakerphoneOn(isSpeakerphoneOn);
     }

    @Override
    protected void onResume() {
        super.onResume();
        startPlay();
    }

    @Override
    public void onBackPressed() {
        // The leave request runs asynchronously, so the activity may already be finishing when it
        // completes.
        sendLeftWatch();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stop polling the live status once the screen is gone
        if (timerHandler != null) {
            timerHandler.removeMessages(LiveStatusCode);
        }
        timerHandler = null;
        // Stops playback as well, for a destroy that did not come after onPause.
        stopPlay();
    }

    private void initView() {
        playerView = (SurfaceView)findViewById(R.id.playerSurface);
        exitButton = (ImageView)findViewById(R.id.exitImage);
        retryImage = (ImageView)findViewById(R.id.retryImage);
        loadingBackground = (ImageView)findViewById(R.id.loadingBackground);
        // Two package names swap in their own loading background and exit icon; any other package
        // keeps the drawables from the layout.
        if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.xingcun"))
        {
            loadingBackground.setImageResource(R.drawable.sc_video_callbg);
        }
        if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.jilin"))
        {
            exitButton.setImageResource(R.drawable.sc_video_icon_back);
        }
        loadingProcessBar = (ProgressBar)findViewById(R.id.progressBar);
        loadFailedTip = (TextView)findViewById(R.id.loadFailedTip);
        titleTextView = (TextView)findViewById(R.id.liveTitle);
        hostTextView = (TextView)findViewById(R.id.liveHostName);
        guestCountTextView = (TextView)findViewById(R.id.liveGuestCount);
        liveStatus = (LinearLayout)findViewById(R.id.liveStatus);

        retryImage.setOnClickListener(this);
        exitButton.setOnClickListener(this);


        titleTextView.setText(title);
        hostTextView.setText(hostName);
        // A blank placeholder stays until the first status reply supplies the guest count.
        guestCountTextView.setText(" ");
    }

    private void getIntentInfo() {
        playUrl = getIntent().getStringExtra(INTENT_KEY_PLAY_URL);
        title = getIntent().getStringExtra(INTENT_KEY_TITLE);
        hostName = getIntent().getStringExtra(INTENT_KEY_HOST_NAME);
        roomId = getIntent().getStringExtra(INTENT_KEY_ROOM_ID);
        guestUserId = getIntent().getStringExtra(INTENT_KEY_GUEST_ID);
        guestUserType = getIntent().getStringExtra(INTENT_KEY_GUEST_TYPE);
        guestAreaId = getIntent().getStringExtra(INTENT_KEY_GUEST_AREA_ID);
        ip = getIntent().getStringExtra(INTENT_KEY_IP);
        // finish() does not return early, so onCreate still builds the views and starts the timers
        // before the activity closes.
        if (playUrl == null) {
            Toast.makeText(this, "无效的播放地址", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Only the loading and failure overlays are set here; while playing, the exit button and
     * status bar are left to the touch toggle and the dismiss timer.
     */
    private void updateView() {
        if (!playing) {
            if (!loadVideoFailed) {
                loadingBackground.setVisibility(View.VISIBLE);
                loadingProcessBar.setVisibility(View.VISIBLE);
                exitButton.setVisibility(View.VISIBLE);
                retryImage.setVisibility(View.GONE);
                loadFailedTip.setVisibility(View.GONE);
                liveStatus.setVisibility(View.VISIBLE);
            } else {
                loadingBackground.setVisibility(View.VISIBLE);
                loadingProcessBar.setVisibility(View.GONE);
                exitButton.setVisibility(View.VISIBLE);
                retryImage.setVisibility(View.VISIBLE);
                loadFailedTip.setVisibility(View.VISIBLE);
                liveStatus.setVisibility(View.VISIBLE);
                // When the last status says the host is offline, the tip names the host and retry
                // is hidden. Otherwise a generic failure message is shown with retry.
                if (getLiveStatusResult != null && !getLiveStatusResult.isHostOnline()) {
                    // 主播已下线
                    loadFailedTip.setText(hostName + "似乎不在，请稍后再试");
                    retryImage.setVisibility(View.GONE);
                } else {
                    // 视频加载失败
                    loadFailedTip.setText("视频加载失败，是否重试？");
                }
            }
        } else {
            loadingBackground.setVisibility(View.GONE);
            loadingProcessBar.setVisibility(View.GONE);
            retryImage.setVisibility(View.GONE);
            loadFailedTip.setVisibility(View.GONE);
        }

        if (getLiveStatusResult != null) {
            // For example, a guest count of 12 shows as "12" followed by the participant suffix.
            guestCountTextView.setText(getLiveStatusResult.getGuestCount() + "人参与");
        }
    }

    /***
     * 隐藏虚拟按键
     */
    protected void hideBottomUIMenu() {
        int flags;
        int curApiVersion = Build.VERSION.SDK_INT;
        // KitKat and later add the fullscreen and immersive flags so the bars stay hidden; older
        // versions only hide the navigation bar.
        if (curApiVersion >= Build.VERSION_CODES.KITKAT) {
            // This work only for android 4.4+
            flags = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE;
        } else {
            flags = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }

        getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.retryImage:
                // The failure flag is cleared first so the loading overlay shows while the new
                // attempt starts.
                loadVideoFailed = false;
                updateView();
                startPlay();
                break;
            case R.id.exitImage:
                // The leave request is queued before playback stops and the screen finishes.
                sendLeftWatch();
                stopPlay();
                finish();
                break;
        }
    }

    /**
     * Removing the pending message first restarts the five-second countdown instead of queueing a
     * second hide.
     */
    private void toggleDismissTimer() {
        mDismissHandler.removeMessages(0);
        mDismissHandler.sendEmptyMessageDelayed(0, 5000);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a tap while playing toggles the controls; before playback starts the overlays stay
        // as updateView left them.
        switch(event.getAction()&MotionEvent.ACTION_MASK){
            case MotionEvent.ACTION_UP:
                if (playing) {
                   if (exitButton.getVisibility() == View.VISIBLE) {
                       exitButton.setVisibility(View.GONE);
                       liveStatus.setVisibility(View.GONE);
                       mDismissHandler.removeMessages(0);
                   } else {
                       exitButton.setVisibility(View.VISIBLE);
                       liveStatus.setVisibility(View.VISIBLE);
                       toggleDismissTimer();
                   }
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * The flags are reset so the loading overlay shows until onStartSuccess or onStartFail posts
     * an update. The listener is set before startPlay so those callbacks reach this activity.
     */
    private void startPlay() {
        loadVideoFailed = false;
        playing = false;
        updateView();
        player = AVPlayer.getInstance();
        player.setZeroLatency(0);
        player.setPlayUrl(playUrl);
        player.setStatusListener(this);
        player.startPlay();

        playerView.getHolder().addCallback(playCallback);

        // Hide and re-show the surface so its callbacks hand it to the new player
        playerView.setVisibility(View.GONE);
        playerView.setVisibility(View.VISIBLE);

        ELog.i(TAG, "startPlay");
    }

    private void stopPlay() {
        // Clearing the reference makes the surface callbacks and any later stopPlay call skip the
        // stopped player.
        if (player != null) {
            player.stopPlay();
            player = null;
        }
    }

    @Override
    public int onStartSuccess() {
        // The flag is set here but the views change only when the posted message runs updateView;
        // the return value 0 is the same on every path.
        playing = true;
        mVideoPlayStatusHandler.sendEmptyMessage(0);
        return 0;
    }

    @Override
    public int onStartFail() {
        // This leads updateView to show the failure tip, which offers retry unless the host is
        // known to be offline.
        loadVideoFailed = true;
        mVideoPlayStatusHandler.sendEmptyMessage(0);
        return 0;
    }

    @Override
    public int onUpdateVideoView(long timeStamp) {
        return 0;
    }

    @Override
    public int onCustomMessage(int msg) {
        return 0;
    }

    private void updateLiveStatus() {
        AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                // The reply arrives in csInteractiveHandler under INVOKE_TYPE_GET_STATUS.
                return AUMSInteractive.getInstance().live.getLiveStatus(roomId, ip);
            }
        }, INVOKE_TYPE_GET_STATUS, csInteractiveHandler);
    }

    private void sendJoinWatch() {
        AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                // The reply is kept in joinWatchLiveResult so that leaving can quote its id.
                return AUMSInteractive.getInstance().live.joinWatchLive(guestUserId, guestUserType, guestAreaId, roomId, ip);
            }
        }, INVOKE_TYPE_JOIN_WATCH_LIVE, csInteractiveHandler);
    }

    private void sendLeftWatch() {
        AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                // If no join reply has arrived yet, no leave call is made and an empty BaseResult
                // is returned in its place.
                if (joinWatchLiveResult != null) {
                    return AUMSInteractive.getInstance().live.leaveWatchLive(guestUserId, guestUserType, guestAreaId, roomId, joinWatchLiveResult.getId());
                } else {
                    return new BaseResult();
                }
            }
        }, INVOKE_TYPE_LEAVE_WATCH_LIVE, csInteractiveHandler);
    }

    private Handler csInteractiveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The invoke type and result come from the message bundle, and each cast below depends
            // on the type key matching the call that produced it.
            Bundle bundle = msg.getData();
            String invokeType = bundle.getString("invokeType");
            BaseResult result = (BaseResult) bundle.getParcelable("result");
            switch (invokeType) {
                case INVOKE_TYPE_GET_STATUS:
                    getLiveStatusResult = (GetLiveStatusResult)result;
                    // When the host is offline, a toast is shown, the poll is stopped by removing
                    // its message and nulling the handler, and the screen closes.
                    if (getLiveStatusResult.isHostOnline()) {
                        updateView();
                    } else {
                        Toast.makeText(LiveViewerActivity.this, "主播已下线,直播结束.", Toast.LENGTH_LONG).show();
                        if (timerHandler != null) {
                            timerHandler.removeMessages(LiveStatusCode);
                        }
                        timerHandler = null;
                        finish();
                    }
                    break;
                case INVOKE_TYPE_JOIN_WATCH_LIVE:
                    // Stored for sendLeftWatch; until this reply arrives, leaving sends nothing to
                    // the server.
                    joinWatchLiveResult = (JoinWatchLiveResult)result;
                    break;
            }
        }
    };
}
