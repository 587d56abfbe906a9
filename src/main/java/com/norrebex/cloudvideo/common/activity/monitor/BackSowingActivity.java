/*
 * Plays back a camera's recorded video, from a direct stream URL, from an alarm clip's time range,
 * or from a point the user picks on a timeline of recorded slices for one day. Server calls go
 * through AsyncInvokeAdapter. Each carries a type string and a serial, and asyncInvokeHandler
 * dispatches the replies on the main thread. A successful start reply stores the session id and
 * stream URL, starts the AVPlayer singleton on the SurfaceView and begins a ten-second keep-alive
 * chain. A stop reply either restarts at the newly picked time or finishes the activity. Alongside
 * this, the activity hides its controls five seconds after a touch, shows network speed, and saves
 * screenshots through MediaProjection, a VirtualDisplay and an ImageReader.
 */
package com.norrebex.cloudvideo.common.activity.monitor;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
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
import android.support.v4.os.AsyncTaskCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.common.view.TimeRulePressure;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.csm.CSMInteractive;
import com.norrebex.cloudvideo.csInteractive.csm.entity.CSMIpcGetReviewRangeResult;
import com.norrebex.cloudvideo.csInteractive.csm.entity.CSMIpcStartPlayResult;
import com.norrebex.cloudvideo.csInteractive.dms.entity.UnBindDMSAccountResult;
import com.norrebex.cloudvideo.util.BuildUtils;
import com.norrebex.cloudvideo.util.EvmProgress;
import com.norrebex.cloudvideo.util.FileUtil;
import com.norrebex.cloudvideo.util.NetSpeed;
import com.norrebex.cloudvideo.util.NetSpeedTimer;
import com.norrebex.cloudvideo.util.PackageConfig;
import com.norrebex.media.AVPlayer;
import com.norrebex.util.ELog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BackSowingActivity extends BaseActivity implements AVPlayer.StatusListener, Handler
        .Callback {
    /**
     * Intent extra keys read in onCreate. When the date extra is missing, the activity is in alarm
     * mode and reads the start, end and URL extras instead.
     */
    public static final String INTENT_KEY_URL = "mUrlStr";
    public static final String INTENT_KEY_START = "startTime";
    public static final String INTENT_KEY_END = "endTime";
    public static final String INTENT_KEY_DATE = "date";
    public static final String INTENT_KEY_PLAY_URL = "playUrl";
    public static final String INTENT_KEY_HOST_IDs = "hostUserId";

    /**
     * Server playback session. Null or empty means none is open; stop and keep-alive requests are
     * only sent when it is non-empty, and a stop reply clears it to "".
     */
    private String sessionId;
    /**
     * Serial of the latest start, pause, resume, stop or range request. A reply for any of these
     * types is dropped unless its serial equals this value, so only the most recent of them is
     * acted on.
     */
    private int asyncReportSerial;
    /**
     * Keep-alive requests keep their own serial, so a keep-alive reply is not dropped because a
     * start, pause or stop request was issued in between.
     */
    private int keepPlaySerial;
    /**
     * Set in onPause to whether the player was running, so that onResume knows to start it again.
     */
    private boolean resumePlay = false;

    /**
     * Stream handed to AVPlayer. If it is non-empty at creation, it is played at once; each
     * successful start reply replaces it with the server's play URL.
     */
    String mUrlStr = "";
    /**
     * Alarm clip range. A non-empty end time makes ipcGetReviewRange start that clip directly and
     * makes showToolBar hide the timeline and its play button.
     */
    private String messageCenterStartTime = "";
    private String messageCenterEndTime = "";
    /**
     * Seconds-of-day bounds of the recorded slice that contains the picked time, set in
     * setReviewTime.
     */
    private int endTime;
    private int startTime;
    private ProgressBar mLoadingLayout;
    private ImageView imageView;


    private MediaProjection mMediaProjection;
    private static final int REQUEST_CODE_CAPTURE_PERM = 18;
    private MediaProjectionManager mMediaProjectionManager;
    private int mScreenDensity;
    private VirtualDisplay mVirtualDisplay;
    private int mScreenWidth;
    private int mScreenHeight;
    private ImageReader mImageReader;

    private boolean isSelected;

    private int count = 0;
    /**
     * Latest recorded-range reply. setTime returns "" while this is null, and setReviewTime needs
     * it to hold at least one slice.
     */
    private CSMIpcGetReviewRangeResult mReviewRangeResult;
    /**
     * Seconds of day from the timeline's listener. 0 counts as "nothing picked", so setReviewTime
     * rejects it.
     */
    private int selectTime = 0;

    private View rl_control;
    private TextView textspeed;
    private CheckBox iv_gd;
    private NetSpeedTimer mNetSpeedTimer;
    private ImageView ivPlay;
    private ImageView iv_capture;
    private boolean isPlaying = false;
    /**
     * When a stop reply succeeds, true means play again at the picked time and false means finish
     * the activity.
     */
    private boolean isRefreshStar = false;
    private boolean isPause = false;
    private ImageView img_gd;
    /**
     * Day prefix joined with "T" and a time to build request times. In alarm mode it is the first
     * 10 characters of the alarm start time.
     */
    private String mDate;
    private String date;
    private String date2;
    private ImageView iv_xs;
    private String GUID;

    /**
     * Reads the intent, wires the controls, sizes the screenshot ImageReader to the screen, asks
     * for recorded ranges or starts playback, asks for screen-capture consent and starts the
     * network-speed timer.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Full-screen window. The keep-screen-on flag is added both before and after
        // setContentView.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_backsowings);
        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        loadingBackground = (ImageView) findViewById(R.id.loadingBackground);
        rl_control = findViewById(R.id.rl_control);
        textspeed = (TextView) findViewById(R.id.textspeed);
        ivJY = (ImageView) findViewById(R.id.iv_jy);
        ivJY.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picks the icon and the BuildUtils silent switch from whether the music stream's
                // volume is currently zero.
                AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE); // 实例化AudioManager
                if (am.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
                    BuildUtils.silentSwitchOn(BackSowingActivity.this);//静音打开
                    ivJY.setImageResource(R.drawable.icon_jxsy1);//显示静音
                } else {
                    BuildUtils.silentSwitchOff(BackSowingActivity.this);//静音关闭
                    ivJY.setImageResource(R.drawable.back_icon_jy1);//显示无静音
                }
            }
        });
        //       截图功能
        findViewById(R.id.screenshot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the controls at once, so the toolbar is not in the frames the capture
                // picks up.
                autoHideToolBarHandler.sendEmptyMessage(0);

                startScreenShot();
            }
        });
        //        悬浮图片
        img_gd = (ImageView) findViewById(R.id.img_gd);
        img_gd.setBackgroundResource(R.drawable.sc_bt_suspend);
        ivPlay = (ImageView) findViewById(R.id.iv_play);
        ivPlay.setVisibility(View.GONE);

//        快进
        findViewById(R.id.fast_forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    Log.i("playtrace", "快进=" + player.getCurrentTime());
                }
            }
        });
        findViewById(R.id.iv_quick_retreat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    Log.i("playtrace", "快退=" + player.getCurrentTime());
                }
            }
        });
        playerView = (SurfaceView) findViewById(R.id.playerSurface);
        myProgress = (EvmProgress) findViewById(R.id.my_progress);
        myProgress.setVisibility(View.VISIBLE);

        // The loading background image depends on the PackageConfig check for the app's package
        // name.
        PackageConfig mPayConPackage = new PackageConfig(MainApp.mPackageNanme);
        if (mPayConPackage.getPackageInVersion()) {
            loadingBackground.setBackgroundResource(R.drawable.bg_kjb);
        } else {
            loadingBackground.setBackgroundResource(R.drawable.monitor_player_background);
        }
        exitImage = (ImageView) findViewById(R.id.switchCameraImage);
        iv_xs = (ImageView) findViewById(R.id.iv_xs);
        mTimeRule = (TimeRulePressure) findViewById(R.id.timeRule);
        iv_gd = (CheckBox) findViewById(R.id.iv_gd);
        iv_capture = (ImageView) findViewById(R.id.iv_capture);
        playSn = getIntent().getStringExtra(INTENT_KEY_PLAY_URL);
        deviceGUID = getIntent().getStringExtra(INTENT_KEY_HOST_IDs);
        mDate = getIntent().getStringExtra(INTENT_KEY_DATE);
        //        从报警消息获取的此字段
        if (mDate == null) {
            // Alarm-mode extras. If any of these is missing, the field becomes null and the later
            // length() checks on it would fail.
            messageCenterStartTime = getIntent().getStringExtra(INTENT_KEY_START);
            messageCenterEndTime = getIntent().getStringExtra(INTENT_KEY_END);
            mUrlStr = getIntent().getStringExtra(INTENT_KEY_URL);
        }
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mScreenDensity = metrics.densityDpi;
        mScreenWidth = metrics.widthPixels;
        mScreenHeight = metrics.heightPixels;
        // Screenshot target at full screen size in RGBA_8888, holding up to 5 images; the virtual
        // display renders into its surface.
        mImageReader = ImageReader.newInstance(mScreenWidth, mScreenHeight, PixelFormat.RGBA_8888, 5);
        showToolBar();
//        按选中的时间回看
        iv_xs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The time-pick button hides the controls immediately. With an open session, it
                // first sends a stop request with isRefreshStar set, and the stop reply then calls
                // setReviewTime. With no session, it starts at the picked time directly.
                ivPlay.setVisibility(View.VISIBLE);
                autoHideToolBarHandler.sendEmptyMessage(0);
                PackageConfig mPayConPackage = new PackageConfig(MainApp.mPackageNanme);
                if (mPayConPackage.getPackageInVersion()) {
                    loadingBackground.setBackgroundResource(R.drawable.bg_kjb);
                } else {
                    loadingBackground.setBackgroundResource(R.drawable.monitor_player_background);
                }
                if (sessionId != null && sessionId.length() > 0) {
                    myProgress.setVisibility(View.VISIBLE);
                    loadingBackground.setVisibility(View.VISIBLE);
                    isRefreshStar = true;
                    autoHideToolBarHandler.sendEmptyMessageDelayed(0, 5000);
                    ipcStopPlay();
                } else{
                    setReviewTime();
                }
            }
        });
//        退出
        exitImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitOnClick();
            }
        });
        // Decides how playback starts: direct URL, alarm clip, or a range query that fills the
        // timeline.
        ipcGetReviewRange();
//        判断播放和暂停
        ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause and resume are server requests; isPause and the icon only change when the
                // reply reports success.
                if (isPause) {
                    ipcResumePlay();
                } else {
                    ipcPausePlay();
                }
            }
        });
//      选择的时间
        mTimeRule.setOnTimeChangedListener(new TimeRulePressure.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(int newTimeValue) {
                // Keeps the latest picked time in seconds of day; nothing is played until the
                // time-pick button is pressed.
                selectTime = newTimeValue;
            }
        });
//隐藏
        mTimeRule.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i("mTimeRule", "MotionEvent" + event.getAction());
                // Dragging the timeline cancels the pending auto-hide, and lifting the finger
                // schedules it again in 5 seconds. Returning false lets the timeline still handle
                // the touch itself.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        autoHideToolBarHandler.removeMessages(0);
                        break;
                    case MotionEvent.ACTION_UP:
                        autoHideToolBarHandler.sendEmptyMessageDelayed(0, 5000);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        break;
                }

                return false;
            }
        });
//        实现截屏功能
        requestCapturePermission();
        // 定时关闭工具条
        showToolBar();
        //  网速
        Handler handler = new Handler(this);
        // NetSpeedTimer reports to a Handler bound to this activity's handleMessage, first after
        // 1000 ms and then every 2000 ms.
        mNetSpeedTimer = new NetSpeedTimer(this, new NetSpeed(), handler).setDelayTime(1000).setPeriodTime(2000);
        mNetSpeedTimer.startSpeedTimer();
    }

    /**
     * 按键按下时调用
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // With an open session, Back or Menu sends a stop request with isRefreshStar cleared, and
        // its reply finishes the activity. Back is always consumed here, so with no session it
        // does nothing.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
            if (sessionId != null && sessionId.length() > 0) {
                isRefreshStar = false;
                ipcStopPlay();
            }
        }
        // Volume keys adjust the music stream with the system UI and a click sound, and are
        // consumed.
        AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);

                return true;
            case KeyEvent.KEYCODE_BACK:
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Same exit path as Back: stop the server session and let the stop reply finish, or finish at
     * once when there is no session.
     */
    private void exitOnClick() {
        if (sessionId != null && sessionId.length() > 0) {
            isRefreshStar = false;
            ipcStopPlay();
        } else {
            finish();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        int orientation = this.getRequestedOrientation();
        // 0 is ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE. In that orientation the player is
        // rebuilt on restart, and the loading views are shown until onStartSuccess clears them.
        if (orientation == 0) {
            this.stopPlay();
            this.startPlay();
            this.myProgress.setVisibility(View.VISIBLE);
            this.loadingBackground.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Creates the virtual display after 50 ms and reads a frame after 100 ms, so the mirror has
     * had time to render into the ImageReader.
     */
    private void startScreenShot() {
        Handler handler1 = new Handler();
        handler1.postDelayed(new Runnable() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public void run() {
                virtualDisplay();
            }
        }, 50);

        // If no frame is ready yet, startCapture calls startScreenShot again, so this repeats
        // about every 100 ms until an image arrives.
        handler1.postDelayed(new Runnable() {
            @Override
            public void run() {
                // capture the screen
                startCapture();
            }
        }, 100);
    }

    /**
     * Mirrors the screen into the ImageReader's surface at screen size and density. The display is
     * created only once and kept until stopVirtual releases it; the next screenshot creates it
     * again.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void virtualDisplay() {
        if (mMediaProjection != null && mVirtualDisplay == null) {
            mVirtualDisplay = mMediaProjection.createVirtualDisplay("screen-mirror",
                    mScreenWidth, mScreenHeight, mScreenDensity, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                    mImageReader.getSurface(), null, null);
        }
    }

    /**
     * Shows the system screen-capture consent dialog at creation. Below Lollipop, it only shows a
     * toast, and no projection is ever obtained.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void requestCapturePermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Toast.makeText(this, "不能截屏", Toast.LENGTH_LONG).show();
            isCapture = false;
            return;
        }
        mMediaProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        // The result comes back to onActivityResult under REQUEST_CODE_CAPTURE_PERM.
        startActivityForResult(mMediaProjectionManager.createScreenCaptureIntent(), REQUEST_CODE_CAPTURE_PERM);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CODE_CAPTURE_PERM:
                // A projection is created only when the user grants consent. Otherwise
                // mMediaProjection stays null and startCapture returns without doing anything.
                if (resultCode == RESULT_OK && data != null) {
                    mMediaProjection = mMediaProjectionManager.getMediaProjection(resultCode, data);
                    // From target SDK 34 a projection needs a callback before createVirtualDisplay.
                    mMediaProjection.registerCallback(new MediaProjection.Callback() {}, null);
                }
                break;
        }
    }

    /**
     * Leaving the screen releases the mirror and, with an open session, sends a stop request with
     * isRefreshStar cleared, whose successful reply finishes the activity.
     */
    @Override
    protected void onStop() {
        super.onStop();
        stopVirtual();
        if (sessionId != null && sessionId.length() > 0) {
            isRefreshStar = false;
            ipcStopPlay();
        }
        Log.i("BackSowingActivity", "onStop");
    }

    /**
     * Releases the virtual display and nulls it, so virtualDisplay will create a new one next
     * time.
     */
    private void stopVirtual() {
        if (mVirtualDisplay != null) {
            mVirtualDisplay.release();
            mVirtualDisplay = null;
        }
    }

    private void startCapture() {
        if (mMediaProjection == null) {
            // Without a projection no frame can arrive, so nothing is captured.
            return;
        }
        // acquireLatestImage returns the newest frame or null. The image is passed to SaveTask,
        // which closes it after copying its pixels.
        Image image = mImageReader.acquireLatestImage();
        if (image == null) {
            startScreenShot();
        } else {
            SaveTask mSaveTask = new SaveTask();
            AsyncTaskCompat.executeParallel(mSaveTask, image);
        }
    }

    /**
     * Receives NetSpeedTimer updates. Message 101010 carries the speed text as a String in obj.
     */
    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            // 网速更新
            case 101010:
                String speed = (String) message.obj;
                Log.i("textspeed", "current net speed  = " + speed);
                textspeed.setText(speed);
                break;

            default:
                break;
        }

        // Returning false leaves the message marked as not handled by this callback.
        return false;
    }

    /**
     * Toggles the controls, using the exit button's visibility as the flag. While the loading
     * progress is visible, showing only brings back the exit button. Each show after the first
     * schedules an auto-hide in 5 seconds.
     */
    private void showToolBar() {
        autoHideToolBarHandler.removeMessages(0);
        // Hiding also refreshes the mute icon from the music volume, so it is right the next time
        // it appears.
        if (exitImage.getVisibility() == View.VISIBLE) {
            exitImage.setVisibility(View.GONE);
            mTimeRule.setVisibility(View.GONE);
            rl_control.setVisibility(View.GONE);
            iv_xs.setVisibility(View.GONE);
            AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE); // 实例化AudioManager
            if (am.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
                ivJY.setImageResource(R.drawable.back_icon_jy1);//显示无静音
            } else {
                ivJY.setImageResource(R.drawable.icon_jxsy1);//显示静音
            }
            ivJY.setVisibility(View.GONE);
        } else {
            exitImage.setVisibility(View.VISIBLE);
            // The rest of the controls appear only once loading has finished. In alarm mode the
            // timeline and the time-pick button stay hidden.
            if (myProgress.getVisibility() != View.VISIBLE) {
                AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE); // 实例化AudioManager
                if (am.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
                    ivJY.setImageResource(R.drawable.back_icon_jy1);//显示无静音
                } else {
                    ivJY.setImageResource(R.drawable.icon_jxsy1);//显示静音
                }
                ivJY.setVisibility(View.VISIBLE);
                if (messageCenterEndTime.length() > 0) {
                    mTimeRule.setVisibility(View.GONE);
                    iv_xs.setVisibility(View.GONE);
                }else {
                    mTimeRule.setVisibility(View.VISIBLE);
                    iv_xs.setVisibility(View.VISIBLE);
                }
                rl_control.setVisibility(View.VISIBLE);

                // The very first show does not schedule an auto-hide, so the controls stay up
                // until the user touches the screen.
                if (isFirstOpenActivity) {
                    isFirstOpenActivity = false;
                } else {
                    autoHideToolBarHandler.sendEmptyMessageDelayed(0, 5000);
                }
            }
        }
    }

    /**
     * 触摸屏幕之后执行
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every finger lift on an area not consumed by a child view toggles the toolbar.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
                showToolBar();
                break;
        }
        return true;
    }

    /**
     * Asks the server to start playback of the camera between the two times. The reply arrives as
     * type starplay, and only counts while its serial is still the latest.
     */
    private void ipcStartPlay(final String starttime, final String endtime) {
        // An exception in the server call is printed and turns into a null result, which the
        // handler reports as a connection failure.
        asyncReportSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                CSMIpcStartPlayResult result = null;
                try {
                    result = CSMInteractive.getInstance().ipcStartPlay(playSn, AppConfig
                            .getInstance(BackSowingActivity.this).getUserGUID(), deviceGUID,
                            starttime, endtime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        }, ASYNC_INVOKE_TYPE_StartPlay, asyncInvokeHandler);
    }

    /**
     * The background block reads sessionId when it runs, not when this method is called.
     */
    private void ipcPausePlay() {
        asyncReportSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                BaseResult result = null;
                try {
                    result = CSMInteractive.getInstance().ipcPausePlay(sessionId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        }, ASYNC_INVOKE_TYPE_PausePlay, asyncInvokeHandler);
    }

    private void ipcResumePlay() {
        asyncReportSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                BaseResult result = null;
                try {
                    result = CSMInteractive.getInstance().ipcResumePlay(sessionId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        }, ASYNC_INVOKE_TYPE_ResumePlay, asyncInvokeHandler);
    }

    /**
     * The session id is captured when the request is made. The reply schedules the next keep-alive
     * only on result 0.
     */
    private void ipcKeepPlay(final String sid) {
        keepPlaySerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return CSMInteractive.getInstance().ipcKeepPlay(sid);
            }
        }, ASYNC_INVOKE_TYPE_KeepPlay, asyncInvokeHandler);
    }

    /**
     * No try/catch here, unlike the start, pause and resume requests. sessionId is read when the
     * block runs.
     */
    private void ipcStopPlay() {
        asyncReportSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return CSMInteractive.getInstance().ipcStopPlay(sessionId);
            }
        }, ASYNC_INVOKE_TYPE_StopPlay, asyncInvokeHandler);
    }

    private static final String ASYNC_INVOKE_TYPE_REPORT = "report";
    /**
     * invokeType values that the reply handler switches on; each request passes one of them with
     * its serial.
     */
    private static final String ASYNC_INVOKE_TYPE_StartPlay = "starplay";
    private static final String ASYNC_INVOKE_TYPE_PausePlay = "pauseplay";
    private static final String ASYNC_INVOKE_TYPE_ResumePlay = "resumeplay";
    private static final String ASYNC_INVOKE_TYPE_KeepPlay = "keepplay";
    private static final String ASYNC_INVOKE_TYPE_StopPlay = "stopplay";
    private static final String ASYNC_INVOKE_TYPE_ReviewPlay = "Reviewplay";
    /**
     * The only message what that timerHandler acts on.
     */
    private static final int KEEP_MESSAGE_ID = 1;
    /**
     * Keep-alive period: 10 000 ms between a successful reply and the next request.
     */
    private static final int KEEP_PLAY_INTERVAL = 10 * 1000;
    /**
     * Keep-alive timer. The first tick is scheduled by a successful start reply, and each tick
     * sends one keep-alive request whose successful reply schedules the next tick.
     */
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only KEEP_MESSAGE_ID messages are acted on. A null or empty sessionId sends nothing
            // and ends the chain.
            if (this == null || msg.what != KEEP_MESSAGE_ID) {
                return;
            }
            if (sessionId != null && sessionId.length() > 0) {
                ipcKeepPlay(sessionId);
            }
        }
    };


    private ImageView exitImage;

    EvmProgress myProgress;
    /**
     * Any message hides the exit button, the control bar, the iv_gd checkbox, the timeline and the
     * time-pick button. Callers use what 0, so removeMessages(0) cancels a pending hide.
     */
    private Handler autoHideToolBarHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            autoHideToolBarHandler.removeMessages(0);
            exitImage.setVisibility(View.GONE);
            rl_control.setVisibility(View.GONE);
            iv_gd.setVisibility(View.GONE);
            mTimeRule.setVisibility(View.GONE);
            iv_xs.setVisibility(View.GONE);
        }
    };
    private Map<String, String> reviewTimeStartAndEnd = new HashMap<String, String>();
    private String playSn;
    private String deviceGUID;
    /**
     * Set while SaveTask runs and cleared when it ends.
     */
    private boolean isCapture = false;
    /**
     * Makes the first showToolBar that reveals the full controls skip scheduling an auto-hide.
     */
    private boolean isFirstOpenActivity = true;
    private ImageView ivJY;

    /**
     * Finds the recorded slice that strictly contains the picked time and starts playback from
     * that time to the end of the slice. For example, with a slice from 3600 to 7200, a pick of
     * 5000 requests the date with T plus the formatted 5000 up to T plus the formatted 7200. A
     * pick of exactly 3600 matches no slice, and a toast is shown instead.
     */
    private void setReviewTime() {
        isSelected = false;
        isRefreshStar = false;
        if (mReviewRangeResult != null && mReviewRangeResult.getSliceCount() > 0) {
            // selectTime 0 is treated as nothing picked, so a pick at exactly midnight is rejected
            // too.
            if (selectTime > 0) {
                for (int i = 0; i < mReviewRangeResult.getSliceCount(); i++) {
                    // Slice bounds are converted to seconds of day by setTime; the first match
                    // wins and ends the search.
                    if (selectTime > Integer.valueOf(setTime(mReviewRangeResult.getSlices()[i].getStartTime()))
                            && selectTime < Integer.valueOf(setTime(mReviewRangeResult.getSlices()[i].getEndTime()))) {
                        startTime = Integer.valueOf(setTime(mReviewRangeResult.getSlices()[i].getStartTime()));
                        endTime = Integer.valueOf(setTime(mReviewRangeResult.getSlices()[i].getEndTime()));
                        isSelected = true;
                        break;
                    }
                }
                if (isSelected) {
                    myProgress.setVisibility(View.VISIBLE);
                    autoHideToolBarHandler.sendEmptyMessageDelayed(0, 5000);
                    // The auto-hide is scheduled before the request, and the loading views stay up
                    // until onStartSuccess or a failure reply hides them.
                    ipcStartPlay(mDate + "T" + TimeRulePressure.formatTimeHHmmss(selectTime), mDate + "T" + TimeRulePressure.formatTimeHHmmss(endTime));
                } else {
                    myProgress.setVisibility(View.GONE);
                    BuildUtils.setToast(this, "请选中黄色可播放区域!");
                }
            } else {
                myProgress.setVisibility(View.GONE);
                BuildUtils.setToast(this, "请先选择回看时间段!");
            }
        } else {
            myProgress.setVisibility(View.GONE);
            BuildUtils.setToast(this, "请先选择回看时间段!");
        }
    }

    /**
     * 获取时间
     */
    public String getCurrentSysTime() {
        // Current local time in the default time zone, formatted as yyyy-MM-dd HH:mm:ss.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = sdf.format(c.getTime());
        return time;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Remember whether playback was running before stopping the local decoder; the server
        // session is left open here.
        resumePlay = isPlaying;
        stopPlay();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The decoder stopped in onPause is started again unless onRestart already did so.
        if (resumePlay && player == null) {
            resumePlay = false;
            startPlay();
        }
    }

    /**
     * Stops the speed timer, the player, the mirror and the projection, then closes the
     * ImageReader. The virtual display is released before the reader whose surface it renders into
     * is closed.
     */
    @Override
    protected void onDestroy() {
        if (mNetSpeedTimer != null) mNetSpeedTimer.stopSpeedTimer();
        super.onDestroy();
        stopPlay();
        stopVirtual();
        if (mMediaProjection != null) {
            mMediaProjection.stop();
            mMediaProjection = null;
        }
        mImageReader.close();
    }

    /**
     * Set by startPlay from AVPlayer.getInstance and nulled by stopPlay. Null means no local
     * playback, and the surface callbacks then do nothing.
     */
    private AVPlayer player = null;

    /**
     * 开始播放
     */
    private void startPlay() {
        //启动播放
        player = AVPlayer.getInstance();
        // Plays whatever mUrlStr holds at call time and registers this activity for start success
        // and failure callbacks.
        player.setPlayUrl(mUrlStr);
        player.setZeroLatency(0);
        player.setStatusListener(this);
        player.startPlay();
        isPlaying = true;

        // The view is set GONE then VISIBLE; playCallback hands the surface to the player when
        // surfaceCreated or surfaceChanged fires.
        playerView.getHolder().addCallback(playCallback);
        playerView.setVisibility(View.GONE);
        playerView.setVisibility(View.VISIBLE);
    }

    /**
     * 停止播放
     */
    private void stopPlay() {
        // Safe to call repeatedly: with no player it does nothing.
        if (player != null) {
            player.stopPlay();
            player = null;
            isPlaying = false;
        }
    }

    /**
     * With a direct URL, plays it. In alarm mode, starts the alarm clip on the server. Otherwise,
     * asks for recorded slices over the whole date, 00:00:00 to 23:59:59, or over the alarm range
     * when no date was passed.
     */
    private void ipcGetReviewRange() {

        if (mUrlStr != null && mUrlStr.length() > 0) {
            startPlay();
        } else {
            //播放查询到的位置
            if (messageCenterEndTime.length() > 0) {
                myProgress.setVisibility(View.VISIBLE);
                loadingBackground.setVisibility(View.VISIBLE);
                ipcStartPlay(messageCenterStartTime, messageCenterEndTime);
            } else {
                if (mDate != null) {
                    asyncReportSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                        @Override
                        public BaseResult run() {
                            CSMIpcGetReviewRangeResult result = null;
                            try {
                                result = CSMInteractive.getInstance().ipcGetReviewRange(playSn, deviceGUID, mDate + "T00:00:00", mDate + "T23:59:59");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return result;
                        }
                    }, ASYNC_INVOKE_TYPE_ReviewPlay, asyncInvokeHandler);
                } else {
//            报警的时间，前10位为日期
                    if (messageCenterStartTime.length() < 10) {
                        // The date prefix is taken from the alarm start time, so a start shorter
                        // than 10 characters ends the activity with an error toast.
                        Toast.makeText(this,"报警时间错误",Toast.LENGTH_LONG).show();
                        finish();
                        return;
                    }
                    // The first 10 characters become mDate, which later prefixes the times sent
                    // when the user picks a point.
                    mDate = messageCenterStartTime.substring(0, 10);
//        获取录像范围 开始时间，结束时间
                    asyncReportSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                        @Override
                        public BaseResult run() {
                            CSMIpcGetReviewRangeResult result = null;
                            try {
                                result = CSMInteractive.getInstance().ipcGetReviewRange(playSn, deviceGUID, messageCenterStartTime, messageCenterEndTime);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return result;
                        }
                    }, ASYNC_INVOKE_TYPE_ReviewPlay, asyncInvokeHandler);
                }
            }
        }
    }

    /**
     * Dispatches server replies on the main thread. It reads invokeType, serial and result from
     * the message bundle and ignores any reply whose serial is no longer the current one for its
     * type.
     */
    @SuppressLint("HandlerLeak")
    private Handler asyncInvokeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            String invokeType = b.getString("invokeType");
            int invokeSerial = b.getInt("serial");
            BaseResult result = b.getParcelable("result");
            BaseResult sowingResult;
            switch (invokeType) {
                case ASYNC_INVOKE_TYPE_REPORT:
                    // Reply of the report type: result 0 gives a success toast, and any other
                    // result toggles the toolbar.
                    if (invokeSerial == asyncReportSerial && result instanceof
                            UnBindDMSAccountResult) {
                        sowingResult = (UnBindDMSAccountResult) result;
                        if (sowingResult != null) {
                            switch (sowingResult.getResult()) {
                                case 0:
                                    BuildUtils.setToast(BackSowingActivity.this, "报警成功");
                                    break;
                                default:
                                    showToolBar();
                                    break;
                            }
                        } else {
                            BuildUtils.setToast(BackSowingActivity.this, "连接服务器失败");
                        }
                    }
                    break;
                case ASYNC_INVOKE_TYPE_StartPlay:
                    // A null result passes this check on purpose, so the branch below can report a
                    // connection failure.
                    if (invokeSerial == asyncReportSerial && (result == null || result instanceof
                            CSMIpcStartPlayResult)) {
                        sowingResult = (CSMIpcStartPlayResult) result;
                        CSMIpcStartPlayResult res = (CSMIpcStartPlayResult) result;
                        if (sowingResult != null) {
                            switch (sowingResult.getResult()) {
                                case 0:
                                    // Success: take the stream URL and session from the reply,
                                    // start local playback and schedule the first keep-alive 10
                                    // seconds later.
                                    mUrlStr = res.getPlayUrl();
                                    sessionId = res.getSessionId();
                                    startPlay();
                                    timerHandler.sendEmptyMessageDelayed(KEEP_MESSAGE_ID, KEEP_PLAY_INTERVAL);
                                    break;
                                default:
                                    myProgress.setVisibility(View.GONE);
                                    // On failure, the toast text is chosen from the reply's
                                    // offline and busy flags, with a generic playback failure
                                    // otherwise.
                                    if (res.isErrorDeviceOffLine()) {
                                        BuildUtils.setToast(BackSowingActivity.this, "摄像头不在线");
                                    } else if (res.isErrorDeviceBusy()) {
                                        BuildUtils.setToast(BackSowingActivity.this, "设备繁忙，请稍后再试");
                                    } else {
                                        BuildUtils.setToast(BackSowingActivity.this, "视频播放失败");
                                    }
                                    break;
                            }
                        } else {
                            myProgress.setVisibility(View.GONE);
                            BuildUtils.setToast(BackSowingActivity.this, "连接服务器失败");
                        }
                    }
                    break;
                case ASYNC_INVOKE_TYPE_KeepPlay:
                    // A keep-alive that fails on the server ends the chain silently. No next tick
                    // is scheduled, and the session is left as it is.
                    if (invokeSerial == keepPlaySerial && result instanceof BaseResult) {
                        sowingResult = (BaseResult) result;
                        if (sowingResult != null) {
                            switch (sowingResult.getResult()) {
                                case 0:
                                    timerHandler.sendEmptyMessageDelayed(KEEP_MESSAGE_ID, KEEP_PLAY_INTERVAL);
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            BuildUtils.setToast(BackSowingActivity.this, "连接服务器失败");
                        }
                    }
                    break;
                case ASYNC_INVOKE_TYPE_PausePlay:
                    // Pause only updates isPause and the icon when the server reports success.
                    if (invokeSerial == asyncReportSerial && result instanceof BaseResult) {
                        sowingResult = (BaseResult) result;
                        if (sowingResult != null) {
                            switch (sowingResult.getResult()) {
                                case 0:
                                    isPause = true;
                                    ivPlay.setImageResource(R.drawable.back_play);
                                    break;
                                default:
                                    BuildUtils.setToast(BackSowingActivity.this, "数据失败");
                                    break;
                            }
                        } else {
                            BuildUtils.setToast(BackSowingActivity.this, "连接服务器失败");
                        }
                    }
                    break;
                case ASYNC_INVOKE_TYPE_ResumePlay:
                    if (invokeSerial == asyncReportSerial && result instanceof BaseResult) {
                        sowingResult = (BaseResult) result;
                        if (sowingResult != null) {
                            switch (sowingResult.getResult()) {
                                case 0:
                                    isPause = false;
                                    ivPlay.setImageResource(R.drawable.back_pause);
                                    break;
                                default:
                                    BuildUtils.setToast(BackSowingActivity.this, "数据失败");
                                    break;
                            }
                        } else {
                            BuildUtils.setToast(BackSowingActivity.this, "连接服务器失败");
                        }
                    }
                    break;
                case ASYNC_INVOKE_TYPE_StopPlay:
                    // Stop replies decide between restarting at a new time and leaving the
                    // activity.
                    if (invokeSerial == asyncReportSerial && result instanceof BaseResult) {
                        sowingResult = (BaseResult) result;
                        if (sowingResult != null) {
                            switch (sowingResult.getResult()) {
                                case 0:
                                    // With isRefreshStar set by the time-pick button, the new
                                    // range is requested right after the old session closes.
                                    // Otherwise the activity finishes.
                                    sessionId = "";
                                    if (isRefreshStar) {
                                        setReviewTime();
                                    } else {
                                        isRefreshStar = false;
                                        stopPlay();
                                        finish();
                                    }
                                    break;
                                // Any non-zero stop result still clears the session and finishes
                                // the activity, even if isRefreshStar is set.
                                default:
                                    sessionId = "";
                                    stopPlay();
                                    finish();
                                    break;
                            }
                        } else {
                            BuildUtils.setToast(BackSowingActivity.this, "连接服务器失败");
                        }
                    }
                    break;
                case ASYNC_INVOKE_TYPE_ReviewPlay:
                    // A range reply fills the timeline with slices in seconds of day and scrolls
                    // it to the earliest start.
                    if (invokeSerial == asyncReportSerial && result instanceof
                            CSMIpcGetReviewRangeResult) {
                        mReviewRangeResult = (CSMIpcGetReviewRangeResult) result;

                        if (mReviewRangeResult != null) {
                            switch (mReviewRangeResult.getResult()) {
                                case 0:
                                    // A slice whose end is before its start is skipped. stime is
                                    // seeded from slice 0 and lowered by later starts: for slices
                                    // 7200 to 9000 and 3600 to 5000, stime becomes 3600. If slice
                                    // 0 is skipped, stime stays 0.
                                    if (mReviewRangeResult.getSliceCount() != 0) {
                                        List<TimeRulePressure.TimePart> timeParts = new ArrayList<TimeRulePressure.TimePart>();
                                        int stime = 0;
                                        for (int i = 0; i < mReviewRangeResult.getSliceCount(); i++) {
                                            TimeRulePressure.TimePart timePart = new TimeRulePressure.TimePart();
                                            timePart.startTime = Integer.valueOf(setTime(mReviewRangeResult.getSlices()[i].getStartTime()));
                                            timePart.endTime = Integer.valueOf(setTime(mReviewRangeResult.getSlices()[i].getEndTime()));
                                            if (timePart.endTime < timePart.startTime) {
                                                continue;
                                            }
                                            timeParts.add(timePart);
                                            if (i == 0) {
                                                stime = timePart.startTime;
                                            }
                                            if (stime > timePart.startTime) stime = timePart.startTime;
                                            if (stime > timePart.endTime) stime = timePart.endTime;
                                        }
                                        Log.i("playtrace", "stime=" + stime);
                                        mTimeRule.setTimePartList(timeParts, mDate);
                                        mTimeRule.move(stime);
                                    } else {
                                        BuildUtils.setToast(BackSowingActivity.this, "该摄像头暂无回看录像");
                                    }
                                    break;
                                // Result 6 carries an error code. Codes 1, 2 and 3 map to busy,
                                // offline and connection-failed texts; any other code shows an
                                // empty toast text.
                                case 6:
                                    //显示黑屏背景图
                                    loadingBackground.setVisibility(View.VISIBLE);
                                    String errorMessage = "";
                                    switch (mReviewRangeResult.getErrorCode()) {
                                        case 1:
                                            errorMessage = "设备繁忙，请稍后再试";
                                            break;
                                        case 2:
                                            errorMessage = "摄像头不在线，请查看连接";
                                            break;
                                        case 3:
                                            errorMessage = "连接失败";
                                            break;
                                        default:
                                            break;
                                    }
                                    BuildUtils.setToast(BackSowingActivity.this, errorMessage);
                                    break;
                                default:
                                    //显示黑屏背景图
                                    loadingBackground.setVisibility(View.VISIBLE);
                                    BuildUtils.setToast(BackSowingActivity.this, "该摄像头暂无回看录像");
                                    break;
                            }
                            // Loading ends for every result. The two toggles flip the toolbar
                            // twice: if it was showing, it is hidden and then shown in full now
                            // that progress is gone; if it was hidden, it is shown and then
                            // hidden.
                            myProgress.setVisibility(View.GONE);
                            showToolBar();
                            showToolBar();
                        } else {
                            BuildUtils.setToast(BackSowingActivity.this, "连接服务器失败");
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
    private SurfaceView playerView;
    /**
     * Keeps the player's output surface in step with the SurfaceView's life. When the surface is
     * destroyed, the player gets null so it stops using it.
     */
    private SurfaceHolder.Callback playCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (player != null) {
                player.setVideoSurface(holder.getSurface());
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            if (player != null) {
                player.setVideoSurface(holder.getSurface());
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (player != null) {
                player.setVideoSurface(null);
            }
        }
    };

    /**
     * Receives player status on the main thread. 1 clears the loading views and sets the pause
     * icon; 2 cancels the pending auto-hide and shows the loading views.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    loadingBackground.setVisibility(View.GONE);
                    myProgress.setVisibility(View.GONE);
                    ivPlay.setImageResource(R.drawable.back_pause);
                    break;
                case 2:
                    autoHideToolBarHandler.removeMessages(0);
                    myProgress.setVisibility(View.VISIBLE);
                    loadingBackground.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    };
    private TimeRulePressure mTimeRule;

    /**
     * Player callback. It resets the pause state and clears the loading views one second later
     * through handler, so the UI work runs on the main thread.
     */
    @Override
    public int onStartSuccess() {
        isPause = false;
        handler.sendEmptyMessageDelayed(1, 1000);
        return 0;
    }

    //将"日期THH:mm:ss"格式的时间转换为当天的秒数
    private String setTime(String time) {
        // Returns "" while no range reply has been stored; otherwise it counts seconds from the
        // part after "T". For example, 01:02:03 gives 3600 + 120 + 3 = 3723.
        if (mReviewRangeResult == null) return "";
        String[] m = time.split("T")[1].toString().split(":");
        long timeS = 0;
        // A time part without exactly three fields gives 0.
        if (m.length == 3) {
            timeS += Long.valueOf(m[0]) * 60 * 60;
            timeS += Long.valueOf(m[1]) * 60;
            timeS += Long.valueOf(m[2]);
        }
        if (mDate == null) {
        } else {
        }
        return String.valueOf(timeS);
    }

    /**
     * Player callback for a failed start; it shows the loading views through the main-thread
     * handler.
     */
    @Override
    public int onStartFail() {
        handler.sendEmptyMessage(2);
        return 0;
    }

    /**
     * Player callback with a presentation timestamp, which is only logged.
     */
    @Override
    public int onUpdateVideoView(long l) {
        ELog.i("playtrace", "pts=" + l);
        return 0;
    }

    @Override
    public int onCustomMessage(int i) {
        return 0;
    }

    private ImageView loadingBackground;

    /**
     * Turns one captured frame into a Bitmap and saves it as a PNG in the background, then shows a
     * thumbnail on the main thread. Its result is the bitmap when the file was written and null
     * otherwise.
     */
    public class SaveTask extends AsyncTask<Image, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(Image... params) {
            isCapture = true;
            // With no image there is nothing to convert; onPostExecute then only toggles the
            // toolbar.
            if (params == null || params.length < 1 || params[0] == null) {
                return null;
            }

            Image image = params[0];

            int width = image.getWidth();
            int height = image.getHeight();
            final Image.Plane[] planes = image.getPlanes();
            final ByteBuffer buffer = planes[0].getBuffer();
            int pixelStride = planes[0].getPixelStride();
            int rowStride = planes[0].getRowStride();
            // Rows in the buffer can be longer than width × pixelStride. The bitmap is made wide
            // enough to take the padded rows and then cropped. For example, width 1080,
            // pixelStride 4 and rowStride 4352 give a padding of 32 bytes, a 1088-pixel-wide
            // bitmap and a crop back to 1080.
            int rowPadding = rowStride - pixelStride * width;
            // create bitmap
            Bitmap bmp = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);
            bmp.copyPixelsFromBuffer(buffer);
            bmp = Bitmap.createBitmap(bmp, 0, 0, width, height);
            // The pixels are already copied, so the Image is closed here, returning its slot to
            // the ImageReader's pool of 5.
            image.close();

            File fileImage = null;
            if (bmp != null) {
                try {
                    // The target path comes from FileUtil for this camera's id; the file is
                    // created if it is missing.
                    fileImage = new File(FileUtil.getScreenShotsName(getApplicationContext(), deviceGUID));
                    if (!fileImage.exists()) {
                        fileImage.createNewFile();
                    }
                    FileOutputStream out = new FileOutputStream(fileImage);
                    if (out != null) {
                        try {
                            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                            out.flush();
                        } finally {
                            out.close();
                        }
                        // A media-scan broadcast for the new file so it appears in the gallery.
                        Intent media = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri contentUri = Uri.fromFile(fileImage);
                        media.setData(contentUri);
                        sendBroadcast(media);
                    }
                } catch (FileNotFoundException e) {
                    fileImage = null;
                    e.printStackTrace();
                } catch (IOException e) {
                    fileImage = null;
                    e.printStackTrace();
                }
            }

            // Any file error leaves fileImage null, so no bitmap is returned and no success toast
            // is shown.
            if (fileImage != null) {
                return bmp;
            }
            isCapture = false;
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // Shows the saved frame as a thumbnail with the popview_in_amin animation and hides it
            // again when the animation ends.
            if (result != null) {

                Toast.makeText(BackSowingActivity.this, "截图已经成功保存到相册", Toast.LENGTH_SHORT).show();
                AnimationSet animationSet = new AnimationSet(true);
                iv_capture.setImageBitmap(result);
                iv_capture.setVisibility(View.VISIBLE);

                Animation loadAnimation = AnimationUtils.loadAnimation(BackSowingActivity.this, R.anim.popview_in_amin);
                animationSet.addAnimation(loadAnimation);
                iv_capture.setAnimation(animationSet);
                ((AnimationSet) iv_capture.getAnimation()).getAnimations().get(0).setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        iv_capture.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });

            }
            // The toolbar is toggled after every capture, whether or not it succeeded.
            showToolBar();
            isCapture = false;
        }
    }


}
