/*
 * Runs a full-screen live camera view that plays a stream URL through a singleton player drawn on
 * a SurfaceView, with talk-back, pan/tilt control, alarm reporting and screenshots layered over
 * it. When the intent carries a "stbid" extra, a server start-play request supplies the URL and a
 * session id, and a 10-second keep-play chain keeps that session alive until a stop request clears
 * it; otherwise the "playUrl" extra is played directly. All server calls run through
 * AsyncInvokeAdapter, and their replies return on asyncInvokeHandler, matched by a type string
 * and, for most types, by the serial stored when the request was made. Toolbar views share one
 * visibility state: showToolBar toggles them, and autoHideToolBarHandler hides them after 5
 * seconds. Screenshots need screen-capture consent first; a virtual display then mirrors the
 * screen into an ImageReader, and SaveTask turns the newest frame into a PNG file.
 */
package com.norrebex.cloudvideo.common.activity.monitor;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.AudioManager;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.os.AsyncTaskCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aitangba.pickdatetime.DatePickDialog;
import com.aitangba.pickdatetime.OnSureListener;
import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.common.bean.StartVideoCallToken;
import com.norrebex.cloudvideo.common.view.CircleViewByImage;
import com.norrebex.cloudvideo.common.view.CommonPopupWindow;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.csm.CSMInteractive;
import com.norrebex.cloudvideo.csInteractive.csm.entity.CSMIpcStartPlayResult;
import com.norrebex.cloudvideo.csInteractive.csm.entity.StartTalkResult;
import com.norrebex.cloudvideo.csInteractive.dms.entity.UnBindDMSAccountResult;
import com.norrebex.cloudvideo.csInteractive.easynav.ENAVInteractive;
import com.norrebex.cloudvideo.util.BuildUtils;
import com.norrebex.cloudvideo.util.CameraTalk;
import com.norrebex.cloudvideo.util.CommonUtil;
import com.norrebex.cloudvideo.util.EvmProgress;
import com.norrebex.cloudvideo.util.FileUtil;
import com.norrebex.cloudvideo.util.NetSpeed;
import com.norrebex.cloudvideo.util.NetSpeedTimer;
import com.norrebex.cloudvideo.util.PackageConfig;
import com.norrebex.media.AVPlayer;
import com.norrebex.util.ELog;
import com.norrebex.util.RoundImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Acts as its own click listener, player status listener, popup child-view binder and
 * Handler.Callback; the callback receives the net-speed messages from the Handler created in
 * startPlay.
 */
public class LiveVideoPlayerActivity extends BaseActivity implements View.OnClickListener, AVPlayer.StatusListener, CommonPopupWindow.ViewInterface, Handler.Callback
{
    private static final String TAG = "LiveVideoPlayerActivity";

    //截图
    public static final int REQUEST_MEDIA_PROJECTION = 18;
    /**
     * Set only in onActivityResult after the user grants screen capture; while it is null,
     * virtualDisplay creates nothing, so screenshots never get a frame.
     */
    private MediaProjection mMediaProjection;
    private MediaProjectionManager mMediaProjectionManager;
    private VirtualDisplay mVirtualDisplay;
    /**
     * Sized to the screen in onCreate and holds at most 5 RGBA frames; its surface is the virtual
     * display's target, and startCapture reads its newest frame.
     */
    private ImageReader mImageReader;
    /**
     * Screen density in dpi, read once in onCreate and passed to createVirtualDisplay so the
     * mirrored frames match the real display.
     */
    private int mScreenDensity;

    /**
     * The value stored under this key is read into playSn, not playUrl; it is played directly when
     * there is no "stbid" extra, and otherwise it is sent to the server for start-play and
     * pan/tilt requests.
     */
    public static final String INTENT_KEY_PLAY_URL = "playUrl";
    public static final String INTENT_KEY_VIDEO_DEVICE = "deviceID";
    /**
     * When the intent sets this to true, the joystick view is shown, both at startup and whenever
     * the toolbar is shown.
     */
    public static final String INTENT_KEY_CONTROL_POWER = "controlPower";
    public static final String INTENT_KEY_HOST_IDs = "hostUserId";
    public static final String INTENT_KEY_FLAG = "actflag";

    private SurfaceView playerView;

    private ImageView exitButton;
    private ImageView iv_capture;
    private RoundImageView screenshot;
    private RoundImageView ivJY;
    private RoundImageView liveVideoPlayerCallOn;
    private RelativeLayout llTalkBackDown;
    private CircleViewByImage circleViewByImage;
    private ImageView loadingBackground;
    private ImageView retryImage;
    private TextView loadFailedTip;
    private EvmProgress myProgress;

    /**
     * Read from the intent and used only in initView to pick the loading background; a missing
     * extra leaves it null, and the equals test then simply fails.
     */
    private String actFlag = "";
    /**
     * Becomes true when a SaveTask begins saving and false when it fails or finishes, and
     * showToolBar does nothing while it is true.
     */
    private boolean isCapture = false;
    //摄像头预览地址
    private String playUrl;
    //视频播放地址
    private String playSn;
    /**
     * Session id from a successful start-play reply; keep-play, stop-play, start-talk and
     * stop-talk all send it, and a successful stop-play reply empties it, which also ends the
     * keep-play chain.
     */
    private String sessionId;
    private int asyncipcPtzCtrlSerial;

    //是否显示云台控制
    private boolean isControlPower = false;

    private String deviceGUID;
    private String deviceID;
    private ImageView ivBJ;
    private RoundImageView ivTalkBack;
    //对讲
    private ImageView ivTalking;
    /**
     * Taken lazily from ivTalking's drawable on the first press of the speak button and reused
     * after that; the cast requires that drawable to be an AnimationDrawable.
     */
    private AnimationDrawable TalkingAnimationDrawable;
    /**
     * True while the speak button is held. The delayed ringer restore checks it, so pressing again
     * within 1.5 seconds keeps silent mode on.
     */
    private boolean isTalking = false;
    /**
     * Upload connection for talk-back audio, built from each successful start-talk reply. Any
     * previous connection is stopped and replaced, and the connection stays muted except while the
     * speak button is held.
     */
    private CameraTalk cameraTalk;

    /**
     * True while the loading overlay is up. The first frame reported after that clears it and
     * posts a single hide message; retry and restart set it back to true.
     */
    private boolean loadingIconShowing = true;
    //网速显示
    private NetSpeedTimer mNetSpeedTimer;
    private TextView textseed;
    /**
     * Holds the presentation time, in microseconds, of the most recently rendered frame, as
     * reported by the player.
     */
    private long ThePreviousNum = 0;

    /**
     * What codes for the handler field. KEEP_MESSAGE_ID reuses the value 1, but it goes to
     * timerHandler, so the two never meet.
     */
    private final static int HIDE_LOADING_TIP = 1;
    private final static int LOAD_FAILED_TIP = 2;
    /**
     * Ringer silent state sampled on each press of the speak button. If the ringer was already
     * silent, releasing the button leaves it as it was instead of switching it back on.
     */
    private Boolean isSwitchOff = false;
    /**
     * Guards startPlay against starting a second stream; only stopPlay resets it, and only when a
     * player exists.
     */
    private boolean isPlaying = false;
    // 播放器
    private AVPlayer player = null;

    private CommonPopupWindow popupWindow;
    private ImageView ivXS;
    private ImageView ivZT;
    private ImageView ivJP;
    private ImageView ivGD;
    /**
     * Gives the player the surface when it is created or changed, and clears it when it is
     * destroyed. Because startPlay may get a new player instance each time, these callbacks are
     * the only route by which a surface reaches it.
     */
    private SurfaceHolder.Callback playCallback = new SurfaceHolder.Callback()
    {
        @Override
        public void surfaceCreated(SurfaceHolder holder)
        {
            if (player != null)
            {
                player.setVideoSurface(holder.getSurface());
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
        {
            ELog.d(TAG, "playback surfaceChanned is called");
            if (player != null)
            {
                player.setVideoSurface(holder.getSurface());
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder)
        {
            if (player != null)
            {
                player.setVideoSurface(null);
            }
            ELog.d(TAG, "playback surfaceDestroy is called");
        }
    };

    /**
     * Like the other status callbacks, this returns 0; a successful start needs no action here,
     * because the loading overlay is cleared on the first frame instead.
     */
    @Override
    public int onStartSuccess()
    {
        ELog.i(TAG, "onStartSuccess");
        return 0;
    }

    public int openStreamOK()
    {
        ELog.d(TAG, "openStreamOK message is received");
        return 0;
    }

    /**
     * Posts to handler instead of touching views directly, so the failure layout is applied on the
     * thread that owns the views.
     */
    @Override
    public int onStartFail()
    {
        ELog.i(TAG, "onStartFail");

        handler.sendEmptyMessage(LOAD_FAILED_TIP);

        return 0;
    }

    /**
     * Runs once for each rendered frame. While the overlay is up, the first call posts one
     * immediate hide and clears the flag, so later frames send nothing more.
     */
    @Override
    public int onUpdateVideoView(long presentationTimeUs)
    {
        ThePreviousNum = presentationTimeUs;
        if(loadingIconShowing){
            handler.sendEmptyMessageDelayed(HIDE_LOADING_TIP,0);
            loadingIconShowing = false;
        }
        return 0;
    }

    /**
     * 将毫秒时间转换为时间格式（yyyy-MM-dd HH:mm:ss）
     *
     * @param milSecond
     * @return
     */
    public static String getDateToString(long milSecond)
    {
        Date date = new Date(milSecond);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }

    /**
     * Only code 1003 is acted on, and only while a player exists. The toast and finish run on the
     * UI thread, because this callback may arrive on another thread.
     */
    @Override
    public int onCustomMessage(int param)
    {
        if (player != null)
        {
            //播放结束事件
            if (1003 == param)
            {
                //弹出视频播放结束的tip提示
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        BuildUtils.setToast(LiveVideoPlayerActivity.this,"视频播放结束");
                        finish();
                    }
                });
            }
        }
        return 0;
    }

    /**
     * Only replaces the stored intent; the extras were read in onCreate, so playSn, deviceGUID and
     * the other values keep their earlier contents.
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // 更新当前的intent
        setIntent(intent);
    }

    /**
     * Window features must be requested before content is set, which is why requestWindowFeature
     * comes before super.onCreate and setContentView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        // 去除头
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        // 去除状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_live_video_player);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        playSn = getIntent().getStringExtra(INTENT_KEY_PLAY_URL);
        deviceID = getIntent().getStringExtra(INTENT_KEY_VIDEO_DEVICE);
        // Whether this extra is present decides the playback path: present means a server
        // start-play request, and absent means the intent URL is played directly.
        deviceGUID = getIntent().getStringExtra("stbid");

        isControlPower = getIntent().getBooleanExtra(INTENT_KEY_CONTROL_POWER, false);
        actFlag = getIntent().getStringExtra(INTENT_KEY_FLAG);

        initView();
        // showToolBar toggles. Since myProgress was just made visible, showing can bring up only
        // the exit button, with a 5-second auto-hide, and the other controls wait until loading
        // ends.
        this.showToolBar();
        //初始化获取屏幕密度
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mScreenDensity = metrics.densityDpi;
        // The virtual display is created with these same sizes, so captured frames match the
        // ImageReader's dimensions.
        mScreenWidth = metrics.widthPixels;
        mScreenHeight = metrics.heightPixels;
        //ImageReader - 最多5帧
        mImageReader = ImageReader.newInstance(mScreenWidth, mScreenHeight, PixelFormat.RGBA_8888, 5);
        // Starts the system consent screen for screen capture on every create; the answer comes
        // back in onActivityResult, and no screenshot can be taken until it is granted.
        requestCapturePermission();

        setSystemUiVisibility();
        //检查读写权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            // On API 23 and later, a missing storage grant sends a request and returns early;
            // playback then starts in onRequestPermissionsResult, whatever the user answers.
            int checkStorage = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (checkStorage != PackageManager.PERMISSION_GRANTED)
            {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123342);
                return;
            }
        }

        if (deviceGUID != null)
        {
            ipcStartPlay();
        } else
        {
            playUrl = playSn;
            startPlay();
        }

    }

    private void initView()
    {
        // Both Z-order calls are made while the view is set up and before its window is attached,
        // which the platform requires for them to take effect.
        playerView = ((SurfaceView) findViewById(R.id.playerSurface));
        playerView.setZOrderOnTop(true);
        playerView.setZOrderMediaOverlay(true);
        textseed = (TextView) findViewById(R.id.textspeed);

        exitButton = (ImageView) findViewById(R.id.exitImage);
        screenshot = ((RoundImageView) findViewById(R.id.screenshot));
        ivJY = findViewById(R.id.iv_jy);
        //发起设备呼唤（切换到可视对讲）
        liveVideoPlayerCallOn = findViewById(R.id.liveVideoPlayerCallOn);
        // finish() only schedules the activity's teardown, so startVideoCall still sends its
        // request afterwards, and a failure toast appears only if the reply's serial matches.
        liveVideoPlayerCallOn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (cameraTalk != null){
                    cameraTalk.stop();
                }
                stopTalk();
                finish();
                startVideoCall(deviceGUID);
            }
        });
        llTalkBackDown = ((RelativeLayout) findViewById(R.id.ll_talk_back_down));
        myProgress = ((EvmProgress) findViewById(R.id.my_progress));
        myProgress.setVisibility(View.VISIBLE);
        ivBJ = (ImageView) findViewById(R.id.iv_yjbj);
        ivTalkBack = findViewById(R.id.iv_talk_back);
        ivTalking = (ImageView) findViewById(R.id.iv_talking);
        // Shows the progress view while startTalk first closes any open talk session and then asks
        // the server for a new one; the reply decides what follows.
        ivTalkBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                myProgress.setVisibility(View.VISIBLE);
                startTalk();
            }
        });
        // Pressing silences the ringer when it is on and unmutes the upload. Releasing mutes it
        // again, resets the audio mode with the speaker on, and restores the ringer 1.5 seconds
        // later if it was silenced here and no new press has come. Returning false leaves the
        // event to the view's own handling.
        findViewById(R.id.talk_back_speak).setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                Log.i("devtag", "event.getAction()=" + event.getAction());
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        Log.i("devtag", "按下准备说话");
                        ivTalking.setVisibility(View.VISIBLE);
                        if (null == TalkingAnimationDrawable)
                        {
                            TalkingAnimationDrawable = (AnimationDrawable) ivTalking.getDrawable();
                        }
                        TalkingAnimationDrawable.start();

                        isSwitchOff = BuildUtils.isSwitchOff(LiveVideoPlayerActivity.this);
                        if (!isSwitchOff)
                        {
                            BuildUtils.silentSwitchOff(LiveVideoPlayerActivity.this);
                        }
                        cameraTalk.mute(false);
                        isTalking = true;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        Log.i("devtag", "松开说话完毕");
                        ivTalking.setVisibility(View.GONE);
                        if (!isSwitchOff)
                        {
                            new Handler().postDelayed(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    if (!isTalking)
                                    {
                                        BuildUtils.silentSwitchOn(LiveVideoPlayerActivity.this);
                                    }
                                }
                            }, 1500);
                        }
                        cameraTalk.mute(true);
                        isTalking = false;
                        if (null != TalkingAnimationDrawable)
                        {
                            TalkingAnimationDrawable.stop();
                        }
                        setAudioManagerMode(AudioManager.MODE_NORMAL, true);
                        break;
                }
                return false;
            }
        });
        // Hides the talk panel and the call-on button first. showToolBar does nothing while the
        // panel is visible, so this order is what lets the toolbar toggle back.
        findViewById(R.id.talk_back_close).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                //关闭
                llTalkBackDown.setVisibility(View.GONE);
                liveVideoPlayerCallOn.setVisibility(View.GONE);
                showToolBar();
                cameraTalk.stop();
                stopTalk();
                setAudioManagerMode(AudioManager.MODE_NORMAL, true);

            }
        });
        iv_capture = ((ImageView) findViewById(R.id.iv_capture));
        circleViewByImage = ((CircleViewByImage) findViewById(R.id.joystick_view));
        if (isControlPower)
        {
            circleViewByImage.setVisibility(View.VISIBLE);
        }
        //加载背景
        loadingBackground = ((ImageView) findViewById(R.id.loadingBackground));
        // When getPackageInVersion is true, bg_kjb is used unless actFlag equals the fixed label,
        // in which case the layout's background stays. Otherwise monitor_player_background is
        // used.
        PackageConfig wacthPack = new PackageConfig(MainApp.mPackageNanme);
        if (wacthPack.getPackageInVersion())
        {
            if (!"平安监控".equals(actFlag))
            {
                loadingBackground.setBackgroundResource(R.drawable.bg_kjb);
            }
        } else
        {
            loadingBackground.setBackgroundResource(R.drawable.monitor_player_background);
        }
        retryImage = ((ImageView) findViewById(R.id.retryImage));
        loadFailedTip = ((TextView) findViewById(R.id.loadFailedTip));
        circleViewByImage.setCallback(callback);
        circleViewByImage.setLongClickable(true);
        // Moving on the joystick cancels the pending auto-hide, and lifting reschedules it for 5
        // seconds. Returning false lets the view still raise its direction callbacks.
        circleViewByImage.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_MOVE:
                        autoHideToolBarHandler.removeMessages(0);
                        Log.i("devtag", "ACTION_MOVE");
                        break;
                    case MotionEvent.ACTION_UP:
                        autoHideToolBarHandler.sendEmptyMessageDelayed(0, 5000);
                        Log.i("devtag", "ACTION_UP");
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        exitButton.setOnClickListener(this);
        screenshot.setOnClickListener(this);
        retryImage.setOnClickListener(this);

        ivJY.setOnClickListener(this);
        ivBJ.setOnClickListener(this);
    }

    /**
     * 隐藏底部的虚拟导航栏
     */
    protected void hideBottomUIMenu()
    {
        int uiFlags;
        if (Build.VERSION.SDK_INT >= 19)
        {
            uiFlags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                    | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE;
        } else
        {
            uiFlags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        }
        getWindow().getDecorView().setSystemUiVisibility(uiFlags);
    }

    /**
     * Puts the audio mode back to normal with the speakerphone off whenever the activity leaves
     * the foreground.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        setAudioManagerMode(AudioManager.MODE_NORMAL, false);
        Log.i("devtag", "onPause");
    }

    /**
     * onStop has already stopped the player, so coming back restarts it only when the requested
     * orientation is landscape; with any other orientation, playback stays stopped until retry is
     * tapped.
     */
    @Override
    protected void onRestart()
    {
        super.onRestart();
        Log.i("devtag", "onRestart");
        if (this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
        {
            stopPlay();
            startPlay();
            myProgress.setVisibility(View.VISIBLE);
            loadingBackground.setVisibility(View.VISIBLE);//视频未连接状态显示
            loadingIconShowing = true;
        }
    }

    /**
     * Stops only the local player. The server session and its keep-play chain keep running until
     * ipcStopPlay sends a stop.
     */
    @Override
    protected void onStop()
    {
        super.onStop();
        stopPlay();
        Log.i("devtag", "onStop");
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        Log.i("devtag", "onResume");
    }

    /**
     * A new Handler(this) sends net-speed messages to handleMessage, and the speed timer is
     * restarted with a 1-second delay and a 2-second period. The holder callback is added before
     * the visibility and format changes so that the new player receives the surface.
     */
    private void startPlay()
    {
        if (!isPlaying)
        {
            player = AVPlayer.getInstance();
            player.setPlayUrl(playUrl);
            Log.i("devtag", "live Video playUrl=" + playUrl);

            player.setZeroLatency(0);

            player.setStatusListener(this);
            player.startPlay();
            isPlaying = true;
            Handler mHandler = new Handler(this);
            if (mNetSpeedTimer != null)
            {
                mNetSpeedTimer.stopSpeedTimer();
            }

            mNetSpeedTimer = new NetSpeedTimer(this, new NetSpeed(), mHandler)
                    .setDelayTime(1000)
                    .setPeriodTime(2000);
            mNetSpeedTimer.startSpeedTimer();
            playerView.getHolder().addCallback(playCallback);
            playerView.setVisibility(SurfaceView.GONE);
            playerView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
            playerView.setVisibility(SurfaceView.VISIBLE);
        }
    }

    /**
     * isPlaying is reset only when a player exists, so calling this twice in a row is harmless.
     */
    private void stopPlay()
    {
        if (player != null)
        {
            player.stopPlay();
            player = null;
            isPlaying = false;
        }
    }

    /**
     * 全屏显示
     */
    private void setSystemUiVisibility()
    {
        try
        {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            {
                //隐藏虚拟按键
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            {
                //4.4 后虚拟按键只能隐藏  中间会短暂出现
                this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                View decorView = this.getWindow().getDecorView();
                int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                decorView.setSystemUiVisibility(uiOptions);
            }
        } catch (Exception e)
        {
            ELog.i(TAG, "隐藏4.0以上系统下面的3按个虚拟按键" + " 失败" + e.getMessage());
        }
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.iv_xs:
                showDatePickDialog(1, 2, 4, 8, 16);
                break;
            case R.id.iv_jy:
                // A music-stream volume of 0 turns sound back on; any other value silences it. The
                // icons chosen here match the ones showToolBar picks for the same volume.
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0)
                {
                    BuildUtils.silentSwitchOn(this);
                    ivJY.setImageResource(R.drawable.icon_jxsy1);
                } else
                {
                    BuildUtils.silentSwitchOff(this);
                    ivJY.setImageResource(R.drawable.back_icon_jy1);
                }
                break;
            // showToolBar toggles, so a visible toolbar is hidden before the virtual display is
            // created 50 ms later and the frame is read 100 ms later.
            case R.id.screenshot:
                //显示返回按钮
                showToolBar();
                startScreenShot();
                break;
            // Rebuilds the player from the current playUrl and puts the loading overlay back, so
            // the first new frame will clear it again.
            case R.id.retryImage:
                stopPlay();
                startPlay();
                myProgress.setVisibility(View.VISIBLE);
                loadingBackground.setVisibility(View.VISIBLE);
                retryImage.setVisibility(View.GONE);
                loadFailedTip.setVisibility(View.GONE);
                loadingIconShowing = true;
                break;
            // ipcStopPlay always stops the player and finishes, and it sends a server stop only
            // when a session id exists.
            case R.id.exitImage:
                ipcStopPlay();
                break;
            // Hides the toolbar right away. A new popup is built only when none is showing; its
            // buttons are wired in getChildView because this activity is passed as its view
            // listener. Full-screen flags are applied again after it shows.
            case R.id.iv_yjbj:
                autoHideToolBarHandler.sendEmptyMessage(0);
                if (popupWindow == null || !popupWindow.isShowing())
                {
                    View view1 = LayoutInflater.from(LiveVideoPlayerActivity.this).inflate(R.layout.pop_bj, null);
                    CommonUtil.measureWidthAndHeight(view1);
                    popupWindow = new CommonPopupWindow.Builder(this)
                            .setView(R.layout.pop_bj)
                            .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                            .setViewOnclickListener(this)
                            .create();
                    //解决popupWindow底部输入框不上移的问题
                    popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    //展示
                    popupWindow.showAtLocation((View) this.findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
                    setSystemUiVisibility();
                }
                break;
        }
    }

    /**
     * 设置音频模式及扬声器开关
     */
    private void setAudioManagerMode(int modeValue, boolean on)
    {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(modeValue);
        audioManager.setSpeakerphoneOn(on);
    }

    /**
     * Stops the speed timer, sends a server stop if a session remains, and then releases the
     * virtual display and the media projection.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onDestroy()
    {
        if (mNetSpeedTimer != null)
        {
            mNetSpeedTimer.stopSpeedTimer();
        }

        super.onDestroy();
        Log.i("devtag", "onDestroy");
        ipcStopPlay();
        stopVirtual();
        tearDownMediaProjection();
    }

    /**
     * Does nothing while a screenshot is saving or the talk panel is open, and otherwise toggles
     * based on the exit button's visibility. Showing always shows the exit button with a 5-second
     * auto-hide. Other controls appear only after loading ends: talk and alarm need a deviceGUID,
     * the joystick needs control power, and one fixed device id hides everything except exit.
     */
    private void showToolBar()
    {
        if (!isCapture)
        {
            autoHideToolBarHandler.removeMessages(0);
            if (llTalkBackDown.getVisibility() != View.VISIBLE)
            {
                if (exitButton.getVisibility() == View.VISIBLE)
                {
                    exitButton.setVisibility(View.GONE);
                    ivTalkBack.setVisibility(View.GONE);
                    screenshot.setVisibility(View.GONE);
                    ivJY.setVisibility(View.GONE);
                    liveVideoPlayerCallOn.setVisibility(View.GONE);
                    ivBJ.setVisibility(View.GONE);
                    circleViewByImage.setVisibility(View.GONE);
                } else
                {
                    exitButton.setVisibility(View.VISIBLE);
                    autoHideToolBarHandler.sendEmptyMessageDelayed(0, 5000);
                    if (myProgress.getVisibility() != View.VISIBLE)
                    {
                        if (deviceGUID != null)
                        {
                            ivTalkBack.setVisibility(View.VISIBLE);
                            ivBJ.setVisibility(View.VISIBLE);
                        }
                        llTalkBackDown.setVisibility(View.GONE);
                        liveVideoPlayerCallOn.setVisibility(View.GONE);
                        screenshot.setVisibility(View.VISIBLE);
                        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                        if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0)
                        {
                            ivJY.setImageResource(R.drawable.back_icon_jy1);
                        } else
                        {
                            ivJY.setImageResource(R.drawable.icon_jxsy1);
                        }
                        ivJY.setVisibility(View.VISIBLE);
                        if (deviceGUID != null && deviceGUID.equals("51010100005049"))
                        {
                            ivTalkBack.setVisibility(View.GONE);
                            screenshot.setVisibility(View.GONE);
                            ivJY.setVisibility(View.GONE);
                            ivBJ.setVisibility(View.GONE);
                        }

                        if (isControlPower)
                        {
                            circleViewByImage.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
    }

    /**
     * Every lift of a finger toggles the toolbar, except while the load-failure tip is shown,
     * which keeps the failure layout fixed. Returning true consumes every touch that reaches the
     * activity.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        switch (event.getAction() & MotionEvent.ACTION_MASK)
        {
            case MotionEvent.ACTION_UP:
                if (loadFailedTip.getVisibility() != View.VISIBLE)
                {
                    showToolBar();
                }
                break;
        }

        return true;
    }

    /**
     * Any message hides the exit, talk, screenshot, mute, alarm and joystick views. Callers always
     * use what 0, so removeMessages(0) drops duplicate pending hides. The talk panel and call-on
     * button are left alone.
     */
    private Handler autoHideToolBarHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            autoHideToolBarHandler.removeMessages(0);
            exitButton.setVisibility(View.GONE);
            ivTalkBack.setVisibility(View.GONE);
            screenshot.setVisibility(View.GONE);
            ivJY.setVisibility(View.GONE);
            ivBJ.setVisibility(View.GONE);
            circleViewByImage.setVisibility(View.GONE);
        }
    };
    /**
     * Lets each drag send only one direction. For example, dragging up and then right without
     * lifting sends "up" only; actionUp then sends "stop" and opens the gate again.
     */
    private Boolean isCircleViewActionUp = true;
    private CircleViewByImage.ActionCallback callback = new CircleViewByImage.ActionCallback()
    {
        @Override
        public void forwardMove()
        {
            autoHideToolBarHandler.removeMessages(0);
            if (isCircleViewActionUp)
            {
                ipcPtzCtrl("up");
                Log.i("CircleViewByImage", "----up");
                isCircleViewActionUp = false;
            }
        }

        @Override
        public void backMove()
        {
            autoHideToolBarHandler.removeMessages(0);
            if (isCircleViewActionUp)
            {
                ipcPtzCtrl("down");
                Log.i("CircleViewByImage", "----down");
                isCircleViewActionUp = false;
            }
        }

        @Override
        public void leftMove()
        {
            autoHideToolBarHandler.removeMessages(0);
            if (isCircleViewActionUp)
            {
                ipcPtzCtrl("left");
                isCircleViewActionUp = false;
                Log.i("CircleViewByImage", "----left");
            }
        }

        @Override
        public void rightMove()
        {
            autoHideToolBarHandler.removeMessages(0);
            if (isCircleViewActionUp)
            {
                ipcPtzCtrl("right");
                Log.i("CircleViewByImage", "----right");
                isCircleViewActionUp = false;
            }
        }

        @Override
        public void centerMove()
        {
            autoHideToolBarHandler.removeMessages(0);
            Log.i("CircleViewByImage", "----centerMove");
        }

        @Override
        public void centerClick()
        {
            autoHideToolBarHandler.removeMessages(0);
            Log.i("CircleViewByImage", "----centerClick");
        }

        // Sends "stop" on every lift, even when no direction was sent, and restarts the 5-second
        // auto-hide.
        @Override
        public void actionUp()
        {
            ipcPtzCtrl("stop");
            isCircleViewActionUp = true;
            Log.i("CircleViewByImage", "----actionUp");
            autoHideToolBarHandler.sendEmptyMessageDelayed(0, 5000);
        }
    };


    /**
     * Runs on the thread that created the activity, so the player callbacks post here instead of
     * changing views themselves. The failure branch cancels auto-hide so that the exit and retry
     * controls stay on screen.
     */
    private Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            if (msg.what == HIDE_LOADING_TIP)
            {
                loadingBackground.setVisibility(View.GONE);
                myProgress.setVisibility(View.GONE);
            } else if (msg.what == LOAD_FAILED_TIP)
            {
                autoHideToolBarHandler.removeMessages(0);
                myProgress.setVisibility(View.GONE);
                loadingBackground.setVisibility(View.VISIBLE);
                retryImage.setVisibility(View.VISIBLE);
                loadFailedTip.setVisibility(View.VISIBLE);
                exitButton.setVisibility(View.VISIBLE);
                ivTalkBack.setVisibility(View.GONE);
                screenshot.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Only the pop_bj layout is handled. Each alarm button sends its own fixed type code through
     * CreateAlarmDetail and then dismisses the popup; the return button only dismisses it.
     */
    @Override
    public void getChildView(View view, int layoutResId)
    {
        switch (layoutResId)
        {
            case R.layout.pop_bj:
                ImageView ivReturn = (ImageView) view.findViewById(R.id.iv_return);
                ivReturn.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        popupWindow.dismiss();
                    }
                });
                view.findViewById(R.id.iv_hz).setOnClickListener(new View.OnClickListener()
                {
                    //火灾
                    @Override
                    public void onClick(View view)
                    {
                        CreateAlarmDetail("1");
                        popupWindow.dismiss();
                    }
                });
                view.findViewById(R.id.iv_dq).setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        CreateAlarmDetail("2");
                        popupWindow.dismiss();
                    }
                });
                view.findViewById(R.id.iv_grqz).setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        CreateAlarmDetail("8");
                        popupWindow.dismiss();
                    }
                });
                view.findViewById(R.id.iv_ch).setOnClickListener(new View.OnClickListener()
                {
                    //车祸
                    @Override
                    public void onClick(View view)
                    {
                        CreateAlarmDetail("3");
                        popupWindow.dismiss();
                    }
                });
                view.findViewById(R.id.iv_jj).setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        CreateAlarmDetail("6");
                        popupWindow.dismiss();
                    }
                });
                break;
        }
    }

    /**
     * All three calendars hold the same current instant, so the current, start and end dates
     * match. A confirmed date is shown as a toast in month-day hour:minute form.
     */
    private void showDatePickDialog(int... type)
    {
        Calendar calendar = Calendar.getInstance();
        Calendar calendar1 = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();
        new DatePickDialog.Builder()
                .setTypes(type)
                //默认当前系统时间
                .setCurrentDate(calendar.getTime())
                //起始时间
                .setStartDate(calendar1.getTime())
                //结束时间
                .setEndDate(calendar2.getTime())
                .setOnSureListener(new OnSureListener()
                {
                    @Override
                    public void onSure(Date date)
                    {
                        String changeTime = new SimpleDateFormat("MM-dd HH:mm").format(date);
                        Toast.makeText(getApplicationContext(), changeTime, Toast.LENGTH_SHORT).show();
                    }
                })
                .show(this);
    }

    /**
     * Sends the user GUID, the type code and deviceGUID. No serial is kept, so the handler accepts
     * any reply of this type.
     */
    private void CreateAlarmDetail(final String type)
    {
        AsyncInvokeAdapter.invoke(
                new AsyncInvokeAdapter.CodeBlock()
                {
                    @Override
                    public BaseResult run()
                    {
                        return ENAVInteractive.getInstance().
                                CreateAlarmDetail(AppConfig.getInstance(LiveVideoPlayerActivity.this).getUserGUID(), type, deviceGUID);
                    }
                }, ASYNC_CREATE_ALARM, asyncInvokeHandler);
    }

    /**
     * Each serial holds the value returned by the latest invoke of its kind. The type strings
     * below decide which case in asyncInvokeHandler handles a reply.
     */
    private int asyncReportSerial;
    private int asyncReportStartTalkSerial;
    private int asyncReportStopTalkSerial;
    private static final String ASYNC_INVOKE_TYPE_REPORT = "report";
    private static final String ASYNC_CREATE_ALARM = "CreateAlarmDetail";
    private static final String ASYNC_INVOKE_TYPE_StartPlay = "starplay";
    private static final String ASYNC_INVOKE_TYPE_KeepPlay = "keepplay";
    private static final String ASYNC_INVOKE_TYPE_StopPlay = "stopplay";
    private static final String ASYNC_INVOKE_TYPE_ipcPtzCtrl = "asyncipcPtzCtrlSerial";
    private static final String ASYNC_INVOKE_TYPE_startTalk = "startTalk";
    private static final String ASYNC_INVOKE_TYPE_stopTalk = "stopTalk";

    private int startVideoCallInvokeSerial;
    private static final String START_VIDEO_CALL_INVOKE_TYPE = "startVideoCall";

    private void startVideoCall(final String curId)
    {
        //发起视频通话
        startVideoCallInvokeSerial = AsyncInvokeAdapter.invoke(
                new AsyncInvokeAdapter.CodeBlock()
                {
                    @Override
                    public BaseResult run()
                    {
                        return CSMInteractive.getInstance().
                                startVideoCall(AppConfig.getInstance(LiveVideoPlayerActivity.this).getUserGUID(), curId, "1", null);
                    }
                }, START_VIDEO_CALL_INVOKE_TYPE, asyncInvokeHandler);
    }

    /**
     * Reads invokeType, serial and result from each message's bundle. Every message must carry
     * invokeType, because a switch on a null String throws NullPointerException.
     */
    @SuppressLint("HandlerLeak")
    private Handler asyncInvokeHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            Bundle bundle = msg.getData();
            String invokeType = bundle.getString("invokeType");
            int invokeSerial = bundle.getInt("serial");

            BaseResult result = bundle.getParcelable("result");

            switch (invokeType)
            {

                // A reply is used only if its serial matches the latest call request; a nonzero
                // result shows a long toast, and success shows nothing here.
                case START_VIDEO_CALL_INVOKE_TYPE:
                    //开始视频接听结果返回处理
                    if (startVideoCallInvokeSerial == invokeSerial)
                    {
                        if (result instanceof StartVideoCallToken)
                        {
                            StartVideoCallToken mStartVideoCallResult = (StartVideoCallToken) result;
                            if (mStartVideoCallResult.getResult() != 0)
                            {
                                Toast.makeText(LiveVideoPlayerActivity.this, "对方正在通话中，请稍后再拨", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                    break;

                // Only a zero result of this result class shows a toast; any other reply passes
                // silently.
                case ASYNC_CREATE_ALARM:
                    //报警点击事件处理
                    if (result instanceof UnBindDMSAccountResult)
                    {
                        if (result.getResult() == 0)
                        {
                            Toast.makeText(LiveVideoPlayerActivity.this, "报警成功!", Toast.LENGTH_LONG).show();
                        }
                    }
                    break;

                // Like the alarm case, but it checks the serial and shows a toast for failures as
                // well.
                case ASYNC_INVOKE_TYPE_REPORT:
                    if (invokeSerial == asyncReportSerial)
                    {
                        if (result instanceof UnBindDMSAccountResult)
                        {
                            UnBindDMSAccountResult sowingResult = (UnBindDMSAccountResult) result;
                            if (sowingResult != null)
                            {
                                switch (sowingResult.getResult())
                                {
                                    case 0:
                                        BuildUtils.setToast(LiveVideoPlayerActivity.this, "报警成功");
                                        break;
                                    default:
                                        BuildUtils.setToast(LiveVideoPlayerActivity.this, "报警数据失败");
                                        break;
                                }
                            } else
                            {
                                BuildUtils.setToast(LiveVideoPlayerActivity.this, "连接服务器失败");
                            }
                        }
                    }
                    break;

                case ASYNC_INVOKE_TYPE_StartPlay:
                    // Start, keep and stop replies all match against asyncReportSerial. Every call
                    // that assigns it overwrites it, so only the
                    // reply to the most recent of those calls passes this check.
                    if (invokeSerial == asyncReportSerial)
                    {
                        if (result instanceof CSMIpcStartPlayResult)
                        {
                            CSMIpcStartPlayResult sowingResult = (CSMIpcStartPlayResult) result;
                            if (sowingResult != null)
                            {
                                switch (sowingResult.getResult())
                                {
                                    case 0:
                                        // On success, the URL and session come from the server.
                                        // The player starts at once, and the first keep-play is
                                        // sent 10 seconds later.
                                        playUrl = sowingResult.getPlayUrl();
                                        sessionId = sowingResult.getSessionId();
                                        startPlay();
                                        timerHandler.sendEmptyMessageDelayed(KEEP_MESSAGE_ID, KEEP_PLAY_INTERVAL);
                                        break;
                                    default:
                                        // On failure, the progress view is hidden but the
                                        // background stays, and showToolBar can now reveal the
                                        // controls. The toast depends on whether the server
                                        // reported the device offline, the device busy, or
                                        // something else.
                                        myProgress.setVisibility(View.GONE);
                                        loadingBackground.setVisibility(View.VISIBLE);
                                        showToolBar();
                                        if (sowingResult.isErrorDeviceOffLine())
                                        {
                                            BuildUtils.setToast(LiveVideoPlayerActivity.this, "摄像头不在线，请查看连接");
                                        } else if (sowingResult.isErrorDeviceBusy())
                                        {
                                            BuildUtils.setToast(LiveVideoPlayerActivity.this, "设备繁忙，请稍后再试");
                                        } else
                                        {
                                            BuildUtils.setToast(LiveVideoPlayerActivity.this, "视频播放失败");
                                        }

                                        break;
                                }
                            } else
                            {
                                BuildUtils.setToast(LiveVideoPlayerActivity.this, "连接服务器失败");
                            }
                        }
                    }
                    break;

                // A zero result schedules the next keep-play 10 seconds later, which forms a
                // chain: start at 0 s, keep at 10 s, keep at 20 s, and so on. A failed reply, or
                // one dropped by the serial check, ends the chain.
                case ASYNC_INVOKE_TYPE_KeepPlay:
                    if (invokeSerial == asyncReportSerial)
                    {
                        if (result instanceof BaseResult)
                        {
                            BaseResult sowingResult = result;
                            if (sowingResult != null)
                            {
                                switch (sowingResult.getResult())
                                {
                                    case 0:
                                        timerHandler.sendEmptyMessageDelayed(KEEP_MESSAGE_ID, KEEP_PLAY_INTERVAL);
                                        break;
                                    default:
                                        break;
                                }
                            } else
                            {
                                BuildUtils.setToast(LiveVideoPlayerActivity.this, "连接服务器失败");
                            }
                        }
                    }
                    break;

                // A zero result empties sessionId, so timerHandler and ipcStopPlay stop sending
                // requests for it.
                case ASYNC_INVOKE_TYPE_StopPlay:
                    if (invokeSerial == asyncReportSerial)
                    {
                        if (result instanceof BaseResult)
                        {
                            BaseResult sowingResult = result;
                            if (sowingResult != null)
                            {
                                switch (sowingResult.getResult())
                                {
                                    case 0:
                                        sessionId = "";
                                        break;
                                    default:
                                        break;
                                }
                            } else
                            {
                                BuildUtils.setToast(LiveVideoPlayerActivity.this, "连接服务器失败");
                            }
                        }
                    }
                    break;

                case ASYNC_INVOKE_TYPE_startTalk:
                    if (invokeSerial == asyncReportStartTalkSerial)
                    {
                        if (result instanceof StartTalkResult)
                        {
                            // The reply is stored before its result is checked, so stopTalk will
                            // later send a stop even if this start failed.
                            startTalkResult = (StartTalkResult) result;
                            if (0 == startTalkResult.getResult())
                            {
                                // If recording is denied, this only asks for the permission and
                                // returns. onRequestPermissionsResult does not handle request code
                                // 0, so the user must press talk-back again after granting.
                                if (ContextCompat.checkSelfPermission(LiveVideoPlayerActivity.this, android.Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_DENIED)
                                {
                                    myProgress.setVisibility(View.GONE);
                                    ActivityCompat.requestPermissions(LiveVideoPlayerActivity.this, new String[]{android.Manifest.permission.RECORD_AUDIO}, 0);
                                    //恢复全屏显示
                                    setSystemUiVisibility();
                                    return;
                                }
                                //上传地址形如 scheme://host:port/...
                                String[] split = startTalkResult.getUploadUrl().split(":\\/\\/")[1].split(":");

                                String u = startTalkResult.getUploadUrl();
                                String streamId = "";
                                int iLastPos = startTalkResult.getUploadUrl().lastIndexOf('/');
                                if (iLastPos > 0)
                                {
                                    streamId = u.substring(iLastPos + 1);
                                }
                                if (cameraTalk != null)
                                {
                                    cameraTalk.stop();
                                    cameraTalk = null;
                                }
                                // split[0] is used as the host. split[1] is the text between the
                                // first and second colon after "://", and its part before any '/'
                                // is read as the port.
                                cameraTalk = new CameraTalk(split[0], Integer.parseInt(split[1].split("/")[0]), 3, startTalkResult.getUploadSessionId(), LiveVideoPlayerActivity.this);

                                // The success callback shows the talk panel on the UI thread and
                                // hides the toolbar through the main-thread handler. Start failure
                                // also resets the audio mode; transport failure only hides the
                                // progress view.
                                cameraTalk.setStatusListener(new CameraTalk.StatusListener()
                                {
                                    @Override
                                    public void onStartSuccess(CameraTalk talk)
                                    {
                                        runOnUiThread(new Runnable()
                                        {
                                            @Override
                                            public void run()
                                            {
                                                llTalkBackDown.setVisibility(View.VISIBLE);
                                                liveVideoPlayerCallOn.setVisibility(View.VISIBLE);
                                                myProgress.setVisibility(View.GONE);
                                            }
                                        });
                                        autoHideToolBarHandler.sendEmptyMessage(0);
                                    }

                                    @Override
                                    public void onStartFail(CameraTalk talk)
                                    {
                                        runOnUiThread(new Runnable()
                                        {
                                            @Override
                                            public void run()
                                            {
                                                myProgress.setVisibility(View.GONE);
                                                setAudioManagerMode(AudioManager.MODE_NORMAL, true);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onTransportFail(CameraTalk talk)
                                    {
                                        runOnUiThread(new Runnable()
                                        {
                                            @Override
                                            public void run()
                                            {
                                                myProgress.setVisibility(View.GONE);
                                            }
                                        });
                                    }
                                });
                                // Listener and mute are set before the talk starts, so its
                                // connect is reported and it starts muted. The speak button
                                // unmutes it only while it is held down.
                                cameraTalk.mute(true);
                                cameraTalk.start();
                            } else
                            {
                                myProgress.setVisibility(View.GONE);
                                BuildUtils.setToast(LiveVideoPlayerActivity.this, "开启会话失败");
                            }
                        }
                    }
                    break;

                // No serial is checked here; a zero result clears startTalkResult, so stopTalk
                // sends nothing more until a new start reply arrives.
                case ASYNC_INVOKE_TYPE_stopTalk:
                    if (result instanceof BaseResult)
                    {
                        if (result.getResult() == 0)
                        {
                            startTalkResult = null;
                        }
                    }
                    break;
            }
            // The base Handler's handleMessage does nothing, so this call only hands the message
            // on to the default behaviour.
            super.handleMessage(msg);
        }
    };

    /**
     * Overwrites asyncReportSerial, which keep-play and stop-play also use, so any older pending
     * reply of those types will now be ignored.
     */
    private void ipcStartPlay()
    {
        asyncReportSerial = AsyncInvokeAdapter.invoke(
                new AsyncInvokeAdapter.CodeBlock()
                {
                    @Override
                    public BaseResult run()
                    {
                        return CSMInteractive.getInstance().
                                ipcStartPlay(playSn, AppConfig.getInstance(LiveVideoPlayerActivity.this).getUserGUID(), deviceGUID, null, null);
                    }
                }, ASYNC_INVOKE_TYPE_StartPlay, asyncInvokeHandler);
    }

    private void ipcKeepPlay(final String sid)
    {
        asyncReportSerial = AsyncInvokeAdapter.invoke(
                new AsyncInvokeAdapter.CodeBlock()
                {
                    @Override
                    public BaseResult run()
                    {
                        return CSMInteractive.getInstance().ipcKeepPlay(sid);
                    }
                }, ASYNC_INVOKE_TYPE_KeepPlay, asyncInvokeHandler);
    }

    /**
     * The stop request reads sessionId when its block runs, not when this method is called. The
     * player stop and finish happen at once, without waiting for the server.
     */
    private void ipcStopPlay()
    {
        if (null != sessionId && sessionId.length() > 0)
        {
            asyncReportSerial = AsyncInvokeAdapter.invoke(
                    new AsyncInvokeAdapter.CodeBlock()
                    {
                        @Override
                        public BaseResult run()
                        {
                            return CSMInteractive.getInstance().ipcStopPlay(sessionId);
                        }
                    }, ASYNC_INVOKE_TYPE_StopPlay, asyncInvokeHandler);
        }
        stopPlay();

        finish();
    }

    /**
     * Sends playSn with the direction string that the joystick callback passes in: "up", "down",
     * "left", "right" or "stop".
     */
    private void ipcPtzCtrl(final String actionDerection)
    {
        asyncipcPtzCtrlSerial = AsyncInvokeAdapter.invoke(
                new AsyncInvokeAdapter.CodeBlock()
                {
                    @Override
                    public BaseResult run()
                    {
                        return CSMInteractive.getInstance().ptzCtrl(playSn, actionDerection);
                    }
                }, ASYNC_INVOKE_TYPE_ipcPtzCtrl, asyncInvokeHandler);
    }

    /**
     * Non-null once any start-talk reply has arrived and until a successful stop-talk reply;
     * stopTalk only sends a request while it is set.
     */
    StartTalkResult startTalkResult;

    /**
     * 开始对讲会话
     */
    private void startTalk()
    {
        stopTalk();
        asyncReportStartTalkSerial = AsyncInvokeAdapter.invoke(
                new AsyncInvokeAdapter.CodeBlock()
                {
                    @Override
                    public BaseResult run()
                    {
                        return CSMInteractive.getInstance().startTalk(sessionId);
                    }
                }, ASYNC_INVOKE_TYPE_startTalk, asyncInvokeHandler);
    }

    /**
     * 关闭对讲会话
     */
    private void stopTalk()
    {
        if (startTalkResult != null)
        {
            asyncReportStopTalkSerial = AsyncInvokeAdapter.invoke(
                    new AsyncInvokeAdapter.CodeBlock()
                    {
                        @Override
                        public BaseResult run()
                        {
                            return CSMInteractive.getInstance().stopTalk(sessionId);
                        }
                    }, ASYNC_INVOKE_TYPE_stopTalk, asyncInvokeHandler);
        }
    }

    private static final int KEEP_MESSAGE_ID = 1;
    /**
     * Delay in milliseconds between a successful start or keep reply and the next keep-play
     * request.
     */
    private static final int KEEP_PLAY_INTERVAL = 10000;

    /**
     * Each KEEP_MESSAGE_ID message sends one keep-play while a session id exists. The next message
     * is posted only by the keep-play reply handler, not here.
     */
    private Handler timerHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (this != null)
            {
                if (msg.what == KEEP_MESSAGE_ID)
                {
                    if (null != sessionId && sessionId.length() > 0)
                    {
                        ipcKeepPlay(sessionId);
                    }
                }
            }
        }
    };

    /**
     * Both steps are posted on one Handler: the display is created at 50 ms and the frame read at
     * 100 ms. When startCapture calls this again, the 50 ms step does nothing because the display
     * exists, so the capture is simply retried every 100 ms.
     */
    private void startScreenShot()
    {
        Handler handler1 = new Handler();
        handler1.postDelayed(new Runnable()
        {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public void run()
            {
                //start virtual
                virtualDisplay();
            }
        }, 50);

        handler1.postDelayed(new Runnable()
        {
            public void run()
            {
                //capture the screen
                startCapture();
            }
        }, 100);
    }

    //截图的异步任务处理
    public class SaveTask extends AsyncTask<Image, Void, Bitmap>
    {

        @Override
        protected Bitmap doInBackground(Image... params)
        {
            //start busy status==================
            isCapture = true;
            Bitmap bitmap = null;
            if (params == null || params.length < 1 || params[0] == null)
            {
                return null;
            }

            Image image = params[0];
            int width = image.getWidth();
            int height = image.getHeight();
            final Image.Plane[] planes = image.getPlanes();
            final ByteBuffer buffer = planes[0].getBuffer();
            //每个像素的间距
            int pixelStride = planes[0].getPixelStride();
            //总的间距
            int rowStride = planes[0].getRowStride();
            // The buffer rows can be wider than the image. For example, width 1080, pixelStride 4
            // and rowStride 4352 give 32 bytes of padding, which is 8 pixels, so the bitmap is
            // made 1088 wide and then cropped back to 1080.
            int rowPadding = rowStride - pixelStride * width;
            Bitmap bitmaptop = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);
            bitmaptop.copyPixelsFromBuffer(buffer);
            bitmap = Bitmap.createBitmap(bitmaptop, 0, 0, width, height);
            // The Image must be closed once its pixels are copied, or the ImageReader, which holds
            // at most 5 images, runs out and cannot deliver new frames.
            image.close();

            File fileImage = null;
            if (bitmap != null)
            {
                try
                {
                    fileImage = new File(FileUtil.getScreenShotsName(getApplicationContext(), deviceID));
                    if (!fileImage.exists())
                    {
                        fileImage.createNewFile();
                    }
                    FileOutputStream out = new FileOutputStream(fileImage);
                    if (out != null)
                    {
                        try
                        {
                            // PNG is lossless, so the quality value 100 has no effect here.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                            out.flush();
                        } finally
                        {
                            out.close();
                        }
                        // The media scanner broadcast makes the new file visible in the gallery,
                        // and the path is then recorded against deviceID in AppConfig.
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri contentUri = Uri.fromFile(fileImage);
                        mediaScanIntent.setData(contentUri);
                        sendBroadcast(mediaScanIntent);
                        //配置视频设备ID，本地截图保存地址
                        AppConfig.getInstance(LiveVideoPlayerActivity.this).setVideoDeviceID(LiveVideoPlayerActivity.this, deviceID, fileImage.getAbsolutePath());
                    }
                } catch (FileNotFoundException e)
                {
                    e.printStackTrace();
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            Toast.makeText(LiveVideoPlayerActivity.this, "已拒绝权限申请，截图文件不能被创建", Toast.LENGTH_SHORT).show();
                        }
                    });
                    fileImage = null;
                } catch (IOException e)
                {
                    e.printStackTrace();

                    fileImage = null;
                }
            }

            if (fileImage == null)
            {
                //end busy status==================
                isCapture = false;
                bitmap = null;
            }
            return bitmap;
        }

        /**
         * A null bitmap skips the toast and the preview. isCapture is cleared in every case, so
         * showToolBar works again.
         */
        @Override
        protected void onPostExecute(Bitmap bitmap)
        {
            super.onPostExecute(bitmap);
            if (bitmap != null)
            {
                Toast.makeText(LiveVideoPlayerActivity.this, "截图已经成功保存到相册", Toast.LENGTH_SHORT).show();
                //预览动画
                AnimationSet set = new AnimationSet(true);
                iv_capture.setImageBitmap(bitmap);
                iv_capture.setVisibility(View.VISIBLE);
                set.addAnimation(AnimationUtils.loadAnimation(LiveVideoPlayerActivity.this, R.anim.popview_in_amin));

                iv_capture.setAnimation(set);
                Animation animation = set.getAnimations().get(0);
                animation.setAnimationListener(new Animation.AnimationListener()
                {
                    @Override
                    public void onAnimationStart(Animation animation)
                    {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation)
                    {
                        iv_capture.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation)
                    {

                    }
                });


            }
            //end busy status==================
            isCapture = false;
        }
    }

    private final static int NETSPEED_TIMER_ID = 101010;
    private int mScreenWidth;
    private int mScreenHeight;

    /**
     * Shows msg.obj as text for the net-speed code and ignores all other codes. Returning false
     * lets the Handler's own handleMessage run as well.
     */
    @Override
    public boolean handleMessage(final Message msg)
    {
        switch (msg.what)
        {
            case NETSPEED_TIMER_ID:
                String showSpeed = (String) msg.obj;
                Log.i(TAG, "current net speed  = " + showSpeed);
                textseed.setText(showSpeed);
                break;
        }
        return false;
    }

    /**
     * Creates the display only after consent has been granted and only if none exists, mirroring
     * the screen at its full size and density into the ImageReader's surface.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void virtualDisplay()
    {
        if (mMediaProjection != null && mVirtualDisplay == null)
        {
            mVirtualDisplay = mMediaProjection.createVirtualDisplay("screen-mirror",
                    mScreenWidth, mScreenHeight, mScreenDensity, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                    mImageReader.getSurface(), null, null);
        }
    }

    private void stopVirtual()
    {
        if (mVirtualDisplay != null)
        {
            mVirtualDisplay.release();
            mVirtualDisplay = null;
        }
    }

    /**
     * Below Lollipop, screen capture is unavailable, so this only shows a toast; otherwise it
     * opens the system consent screen, whose answer arrives under REQUEST_MEDIA_PROJECTION.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void requestCapturePermission()
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        {
            Toast.makeText(this, "不能截屏", Toast.LENGTH_LONG).show();
            isCapture = false;
            return;
        }

        mMediaProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        startActivityForResult(mMediaProjectionManager.createScreenCaptureIntent(), REQUEST_MEDIA_PROJECTION);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            case REQUEST_MEDIA_PROJECTION:
                // A denied or cancelled consent leaves mMediaProjection null, so later screenshot
                // taps create no display and save nothing.
                if (resultCode == RESULT_OK && data != null)
                {
                    mMediaProjection = mMediaProjectionManager.getMediaProjection(resultCode, data);
                    // From target SDK 34 a projection needs a callback before createVirtualDisplay.
                    mMediaProjection.registerCallback(new MediaProjection.Callback() {}, null);
                }
                break;
        }
    }

    /**
     * Grant results are not checked: request code 123342 starts playback whether storage was
     * granted or not, and other codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 123342)
        {
            if (deviceGUID != null)
            {
                ipcStartPlay();
            } else
            {
                playUrl = playSn;
                startPlay();
            }
        }
    }

    /**
     * 监听key事件 keycode
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {

        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        boolean consumed = false;
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_VOLUME_UP:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                consumed = true;
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                consumed = true;
                break;
            case KeyEvent.KEYCODE_BACK:

                break;
            default:
                consumed = false;
                break;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            return true;
        }
        return consumed ? consumed : super.onKeyDown(keyCode, event);
    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void tearDownMediaProjection()
    {
        // Stopping the projection ends screen capture; the field is nulled so that virtualDisplay
        // will not use it again.
        if (mMediaProjection != null)
        {
            mMediaProjection.stop();
            mMediaProjection = null;
        }
    }

    /**
     * acquireLatestImage returns only the newest frame and discards older ones. executeParallel
     * runs SaveTask on a thread pool, so saves from quick repeated taps can overlap.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void startCapture()
    {

        //当虚拟显示被创建时，会自动打开该方法返回的ImageReader进行屏幕影像的获取
        Image image = mImageReader.acquireLatestImage();
        // If no frame has arrived yet and a virtual display exists, the whole display-and-capture
        // sequence is scheduled again.
        if (image == null)
        {
            if (mVirtualDisplay != null)
            {
                startScreenShot();
            }
        } else
        {
            SaveTask mSaveTask = new SaveTask();
            AsyncTaskCompat.executeParallel(mSaveTask, image);
        }
    }

}
