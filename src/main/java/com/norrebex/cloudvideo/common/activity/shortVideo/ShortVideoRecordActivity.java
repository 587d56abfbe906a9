/*
 * Records short video clips from the device camera into one fixed MP4 file in app storage, or lets
 * the user pick an existing video, then checks the file's metadata and hands it to
 * ShortVideoDealActivity together with user and publishing extras taken from the launching intent.
 * The camera's lifetime follows the preview surface: the SurfaceHolder callback opens it when the
 * surface appears and closes it when the surface goes away. onPause stops any recording before the
 * camera is closed, and onResume relies on the surface callback to reopen it. Recording runs
 * through MediaRecorder on the unlocked camera, and on API 24+ it can be paused and resumed.
 * recordDuration holds the finished segments, startRecordTime times the running one, and a Handler
 * polls every 500 ms to redraw the progress bar from both. When the deal screen reports success,
 * the recorded file is deleted and the activity finishes with result 1101.
 */
package com.norrebex.cloudvideo.common.activity.shortVideo;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.util.ELog;
import com.norrebex.util.EWebView;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the click listener for all six buttons and receives recorder info events, which it uses
 * to stop recording once the maximum duration is reached.
 */
public class ShortVideoRecordActivity extends BaseActivity implements View.OnClickListener, MediaRecorder.OnInfoListener{

    private static final String TAG = "ShortVideoRecordActivity";

    // 处理界面的 activity 请求码
    public final static int ACTIVITY_REQUEST_CODE_RETURN_FROM_DEAL = 2;
    // 处理界面返回结果的 extra key
    public final static String ACTIVITY_REQUEST_CODE_RETURN_FROM_DEAL_EXTRA_KEY_RESULT = "result";

    /**
     * Extra keys read in getIntentInfo; gotoDealActivity forwards every value except the maximum
     * duration under the same literal strings, so changing a value here means changing those
     * literals too.
     */
    public final static String INTENT_USER_ID_KEY = "userId";
    public final static String INTENT_USER_TYPE_KEY = "userType";
    public final static String INTENT_USER_PASSWORD_KEY = "userPassword";
    public final static String INTENT_MAX_VIDEO_DURATION_KEY = "maxVideoDuration";
    public final static String INTENT_VIDEOTYPE_KEY = "videoUseType";
    public final static String INTENT_COLUMNID_KEY = "columnId";
    public final static String INTENT_WEBSITEID_KEY = "websiteid";
    public final static String INTENT_PUBLISHPOWER_KEY = "publishpower";
    public final static String INTENT_ADDRCONFIG_KEY = "addrConfig";
    public final static String INTENT_AREAID_KEY = "areaId";

    /**
     * The 1000 ms floor is used in four places: deciding whether a leftover file is kept,
     * accepting files in commitToDeal, showing the select button after a pause, and switching the
     * progress bar from red to green.
     */
    private final static int MIN_RECORD_TIME = 1000; // ms 最短录像时间

    /**
     * Lets onActivityResult tell file-picker results apart from deal-screen results.
     */
    private final static int ACTIVITY_REQUEST_CODE_SELECT_FILE = 1; //选择视频文件的 activity 请求码


    private String userId;
    private String userType;
    private String userPassword;

    private SurfaceView previewSurfaceView; // 预览视图
    private ProgressBar progressBar;        // 录制时间进度条
    private ImageView exitButton;           // 退出按钮
    private ImageView startButton;          // 开始录制按钮
    private ImageView pickFileButton;       // 选择已有视频文件按钮
    private ImageView switchCameraButton;   // 切换摄像头按钮
    private ImageView selectButton;         // 选择此段录制的视频按钮
    private ImageView deleteButton;         // 删除此段录制的视频按钮

    /**
     * Starts true, so the first camera opened faces the front; switchCamera flips it and reopens.
     */
    private boolean userFrontCamera = true; // 是否使用前置摄像头

    private boolean previewing = false;     // 是否正在预览

    private Camera camera;                  // 摄像头句柄
    private MediaRecorder recorder;         // 摄像头视频录制到文件接口
    /**
     * True from a successful startRecord until stopRecord; the start button uses it, and paused
     * while recording, to choose between start, pause and resume.
     */
    private boolean recording;              // 是否正在录制
    private boolean paused;                 // 录像是否暂停了

    /**
     * Milliseconds, from the intent's seconds value times 1000 (default 60 gives 60000); also the
     * recorder's limit and the divisor for the progress percentage.
     */
    private int maxVideoDuration;           // 录像文件最大长度 毫秒
    /**
     * Every recording overwrites this one path, and a file left here from an earlier session is
     * picked up by dealOldFile.
     */
    private String recordPath;              // 录像存储文件

    /**
     * Sum of the finished segments only; the running segment is added from startRecordTime.
     * Recording 3000 ms and pausing gives 3000 with startRecordTime null; 2000 ms after resuming,
     * the bar shows 5000.
     */
    private long recordDuration;       // 录像文件总长度 毫秒
    private Date startRecordTime = null;    // 开始录像时间 用于在录像暂停时计算录像长度使用

    /**
     * Besides running as the recording animation, its frames are picked by index through the
     * SELECT_BUTTON_STATUS values.
     */
    private AnimationDrawable animationDrawable; // 开始按钮动画

    /**
     * These values double as frame indexes: frame 0 is shown for TO_START and frame 2 for
     * TO_RESUME, while TO_PAUSE runs the animation.
     */
    private final static int SELECT_BUTTON_STATUS_TO_START = 0;
    private final static int SELECT_BUTTON_STATUS_TO_PAUSE = 1;
    private final static int SELECT_BUTTON_STATUS_TO_RESUME = 2;

    private String videoUseType;
    private String columnId ;
    private String websiteid;
    private String publishpower;
    private String addrConfig;
    private String areaId;

    // 预览视图回调事件
    private SurfaceHolder.Callback previewSurfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            synchronized(ShortVideoRecordActivity.this) {
                if (null == camera) {
                    openCamera(surfaceHolder);
                }
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            synchronized(ShortVideoRecordActivity.this) {
                if (null != camera) {
                    closeCamera();
                }
            }
        }
    };


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 这句很重要，屏幕长亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Order matters below: dealOldFile changes button visibility, so it needs initView, and it
        // needs recordPath set first.
        setContentView(R.layout.activity_short_video_record);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        getIntentInfo();

        initView();
        initPreview();
        initProgress();

        // 录像文件固定为同一个文件
        recordPath = getFilesDir().getAbsolutePath() + "/evmShortVideoRecord.mp4";
        ELog.i(TAG, "record file path " + recordPath);
        dealOldFile();
        //加载后显示功能提示框
        Toast toast = Toast.makeText(this, "请使用横屏拍摄也可点击右下角图标选择已有视频上传，精彩的短视频会被分享到电视哦。", Toast.LENGTH_LONG);
        // With cnt equal to the 15000 ms repeat period, the toast is shown at once and then
        // cancelled at about the 15 s mark, so it appears roughly once.
        showMyToast(toast, 15000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 结束录像 录像器占用摄像头 需在关闭摄像头之前结束
        if (recording) {
            stopRecord();
        }

        // 如果正在预览 停止预览
        pausePreview();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 如果暂停预览 恢复预览
        resumePreview();
    }

    @Override
    protected void onStart(){
        super.onStart();
    }

    /**
     * Uses two timers: the first shows the toast at once and then every 15000 ms, and the second,
     * after cnt ms, cancels the toast and both timers.
     */
    public void showMyToast(final Toast toast, final int cnt) {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                toast.show();
            }
        }, 0, 15000);
        final Timer timer1 = new Timer();
        timer1.schedule(new TimerTask() {
            @Override
            public void run() {
                toast.cancel();
                timer.cancel();
                timer1.cancel();
            }
        }, cnt);
    }


    /**
     * 获取控件句柄
     */
    private void initView() {
        // 获取预览视图句柄
        previewSurfaceView = (SurfaceView) findViewById(R.id.shortVideoRecordPreviewSurfaceView);
        progressBar = (ProgressBar) findViewById(R.id.shortVideoRecordProgress);
        exitButton = (ImageView) findViewById(R.id.shortVideoRecordExitButton);
        startButton = (ImageView) findViewById(R.id.shortVideoRecordStartButton);
        pickFileButton = (ImageView) findViewById(R.id.shortVideoRecordPickFileButton);
        switchCameraButton = (ImageView) findViewById(R.id.shortVideoRecordSwitchCameraButton);
        selectButton = (ImageView) findViewById(R.id.shortVideoRecordSelectButton);
        deleteButton = (ImageView) findViewById(R.id.shortVideoRecordDeleteButton);

        // The start button's drawable must be an AnimationDrawable, or this cast throws
        // ClassCastException.
        animationDrawable = (AnimationDrawable) (startButton.getDrawable());

        // Select and delete stay hidden until a file exists to act on.
        selectButton.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);


        exitButton.setOnClickListener(this);
        startButton.setOnClickListener(this);
        pickFileButton.setOnClickListener(this);
        switchCameraButton.setOnClickListener(this);
        selectButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

    }

    private void getIntentInfo() {
        userId = getIntent().getStringExtra(INTENT_USER_ID_KEY);
        userType = getIntent().getStringExtra(INTENT_USER_TYPE_KEY);
        userPassword = getIntent().getStringExtra(INTENT_USER_PASSWORD_KEY);
        // For example, an extra of 30 gives 30000 ms, and a missing extra gives 60000.
        maxVideoDuration = getIntent().getIntExtra(INTENT_MAX_VIDEO_DURATION_KEY, 60) * 1000;
        videoUseType = getIntent().getStringExtra(INTENT_VIDEOTYPE_KEY);
        columnId = getIntent().getStringExtra(INTENT_COLUMNID_KEY);
        websiteid = getIntent().getStringExtra(INTENT_WEBSITEID_KEY);
        publishpower = getIntent().getStringExtra(INTENT_PUBLISHPOWER_KEY);
        addrConfig = getIntent().getStringExtra(INTENT_ADDRCONFIG_KEY);
        areaId = getIntent().getStringExtra(INTENT_AREAID_KEY);
    }

    /**
     * 对上一次录制没有处理的视频文件进行处理
     */
    private void dealOldFile() {
        File f = new File(recordPath);
        if (f.exists()) {
            // 需要处理上一次录制的文件
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try {
                mmr.setDataSource(recordPath);
                String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                String rotation = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                // Starts at 0, so a missing or unparseable duration counts as too short and the
                // file is deleted.
                int durationValue = 0;
                try {
                    durationValue = Integer.parseInt(duration);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ELog.i(TAG, "last video duration " + durationValue + " rotation " + rotation);

                // 如果文件大于 minRecordTime 则处理旧文件 否则删除旧文件
                if (durationValue >= MIN_RECORD_TIME) {
                    // 处理旧文件
                    Toast.makeText(this, "请先处理上次录制的视频", Toast.LENGTH_SHORT).show();
                    selectButton.setVisibility(View.VISIBLE);
                    deleteButton.setVisibility(View.VISIBLE);
                    switchCameraButton.setVisibility(View.GONE);
                    pickFileButton.setVisibility(View.GONE);
                    setStartButtonStatus( SELECT_BUTTON_STATUS_TO_START, false);
                } else {
                    // 删除旧文件
                    f.delete();
                }

                try { mmr.release(); } catch (java.io.IOException e) { Log.e("TAG", "release " + e); }
            }catch (Exception err) {
                err.printStackTrace();
                try { mmr.release(); } catch (java.io.IOException e) { Log.e("TAG", "release " + e); }
            }

        } else {
            ELog.i(TAG, "file not exist");
        }
    }

    /**
     * 进入录像处理界面
     * @param path
     * @param landscape
     */
    private void gotoDealActivity(String path, boolean landscape) {
        Intent intent = new Intent(this, ShortVideoDealActivity.class);

        intent.putExtra("userId", userId);
        intent.putExtra("userType", userType);
        intent.putExtra("userPassword", userPassword);

        intent.putExtra("videoPath", path);
        intent.putExtra("landscape", landscape);

        intent.putExtra("videoUseType", videoUseType);
        intent.putExtra("columnId", columnId);
        intent.putExtra("websiteid", websiteid);
        intent.putExtra("publishpower", publishpower);
        intent.putExtra("addrConfig", addrConfig);
        intent.putExtra("areaId", areaId);

        startActivityForResult(intent, ACTIVITY_REQUEST_CODE_RETURN_FROM_DEAL);
    }

    /**
     * 设置开始按钮状态 根据当前的录像状态显示不同的颜色
     * @param status
     * @param enable
     */
    private void setStartButtonStatus(int status, boolean enable) {
        if (status == SELECT_BUTTON_STATUS_TO_PAUSE) {
            animationDrawable.start();
        } else {
            animationDrawable.stop();
            animationDrawable.selectDrawable(status == SELECT_BUTTON_STATUS_TO_START ?
                    SELECT_BUTTON_STATUS_TO_START:SELECT_BUTTON_STATUS_TO_RESUME);
        }
        startButton.setEnabled(enable);
    }

    /**
     * 提交文件到处理界面
     *
     * @param path
     */
    private void commitToDeal(String path) {
        // 如果正在录制 停止录制
        stopRecord();

        // 获取文件相关属性
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(path);
        } catch (Exception e) {
            // Released here because the early return skips the release below.
            try { mmr.release(); } catch (java.io.IOException ex) { Log.e("TAG", "release " + ex); }
            Toast.makeText(this, "请选择有效的视频文件", Toast.LENGTH_SHORT).show();
            return;
        }
        String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        String rotation = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        String height = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        String width = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        String hasVideo = mmr.extractMetadata(MediaMetadataRetriever. METADATA_KEY_HAS_VIDEO);
        String hasAudio = mmr.extractMetadata(MediaMetadataRetriever. METADATA_KEY_HAS_AUDIO);
        ELog.i(TAG, "chose video file " + path +
                " duration " + duration + " rotation " + rotation +
                " height " + height + " width " + width +
                " hasVideo " + hasVideo + " hasAudio " + hasAudio);
        try { mmr.release(); } catch (java.io.IOException e) { Log.e("TAG", "release " + e); }

        // 判断文件的视频时间
        int durationValue;
        try {
            durationValue = Integer.parseInt(duration);
        }catch (Exception e) {
            Toast.makeText(this, "请选择有效的视频文件", Toast.LENGTH_SHORT).show();
            return;
        }

        // Accepts either "yes" or "1" as the track flag; null or anything else rejects the file.
        if ((hasVideo == null)
                || (!hasVideo.equalsIgnoreCase("yes") && !hasVideo.equalsIgnoreCase("1"))) {
            Toast.makeText(this, "请选择有效的视频文件", Toast.LENGTH_SHORT).show();
            return;
        }

        // Files without an audio track are rejected, so silent videos cannot be submitted.
        if ((hasAudio == null)
                || (!hasAudio.equalsIgnoreCase("yes") && !hasAudio.equalsIgnoreCase("1"))) {
            Toast.makeText(this, "请选择有效的视频文件", Toast.LENGTH_SHORT).show();
            return;
        }

        // 如果文件时间小于 minRecordTime 或者大于 maxVideoDuration 提示错误
        if (durationValue < MIN_RECORD_TIME
                || durationValue-500 > maxVideoDuration) {
            Toast.makeText(this, "请选择时长在1秒到"+maxVideoDuration/1000+"秒的视频文件", Toast.LENGTH_SHORT).show();
            return;
        }

        // 如果文件是横屏的 标记一下
        boolean landscape = false;
        // Stored width and height match the displayed shape only at 0 or 180 degrees. A 1920x1080
        // file at rotation 0 is landscape; with rotation 90 it stays false. A parse failure leaves
        // both at 0, so the file is not landscape.
        if ((rotation != null)
                && (rotation.equalsIgnoreCase("0") || rotation.equalsIgnoreCase("180"))) {
            int heightValue = 0;
            int widthValue = 0;
            try {
                heightValue = Integer.parseInt(height);
                widthValue = Integer.parseInt(width);
            } catch (Exception e) {
            }
            if (widthValue > heightValue)
                landscape = true;
        }

        gotoDealActivity(path, landscape);
    }

    /**
     * 其他界面回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ACTIVITY_REQUEST_CODE_SELECT_FILE) {
            // 选择文件结果
            if (resultCode == Activity.RESULT_OK && data != null) {
                //路径转化获取已录制视频
                String path = EWebView.getPath(getApplicationContext(), data.getData());
                commitToDeal(path);
            } else {
                ELog.i(TAG, "cancel choose video file ");
            }
        } else if ((requestCode == ACTIVITY_REQUEST_CODE_RETURN_FROM_DEAL || resultCode == ACTIVITY_REQUEST_CODE_RETURN_FROM_DEAL) && data != null) {
            // 处理结束 判定是否需要退出录像界面
            boolean result = data.getBooleanExtra(ACTIVITY_REQUEST_CODE_RETURN_FROM_DEAL_EXTRA_KEY_RESULT, false);
            if (result) {
                ELog.i(TAG, "deal success, finish recorder ");
                // 处理成功 退出录像界面
                File f = new File(recordPath);
                f.delete();
                setResult(1101, new Intent());
                finish();
            }
        }
    }

    @Override
    public void onClick(View view) {
        ELog.i(TAG, "onClick " + view);
        switch (view.getId()) {
            case R.id.shortVideoRecordExitButton:
                finish();
                break;
            // The start button cycles start, then pause, then resume; before API 24, pauseRecord
            // ends the recording instead.
            case R.id.shortVideoRecordStartButton:
                if (!recording) {
                    startRecord();
                }
                else {
                    if (paused) {
                        resumeRecord();
                    }
                    else {
                        pauseRecord();
                    }
                }
                break;
            case R.id.shortVideoRecordPickFileButton:
                // 选择已有文件
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("video/*");  //选择视频

                Intent chooserIntent = Intent.createChooser(i, "请选择文件");
                startActivityForResult(chooserIntent, ACTIVITY_REQUEST_CODE_SELECT_FILE);
                break;
            case R.id.shortVideoRecordSwitchCameraButton:
                // 切换摄像头
                switchCamera();
                break;
            case R.id.shortVideoRecordSelectButton:
                // 选择此段录制的视频
                commitToDeal(recordPath);
                break;
            case R.id.shortVideoRecordDeleteButton:
                // 删除此段录制的视频
                stopRecord();
                File f = new File(recordPath);
                f.delete();
                setStartButtonStatus( SELECT_BUTTON_STATUS_TO_START, true);

                //重新录制时显示进度条为空
                startRecordTime = null;
                recordDuration = 0;
                updateProcess();

                selectButton.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);
                switchCameraButton.setVisibility(View.VISIBLE);
                pickFileButton.setVisibility(View.VISIBLE);
                break;
                default:
                    break;

        }

    }

    /**
     * 初始化预览
     */
    private void initPreview() {
        //打开预览回调 第一次启动录像时打开回调
        previewSurfaceView.getHolder().addCallback(previewSurfaceCallback);
    }

    /**
     * 暂停预览
     */
    private void pausePreview() {
        // Closes the camera whether or not a recording is running; onPause stops the recording
        // before this.
        closeCamera();
    }

    /**
     * 恢复预览
     */
    private void resumePreview() {
        previewSurfaceView.setVisibility(View.GONE);
        previewSurfaceView.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化录像
     */
    private void initRecorder() {
        if (null == recorder) {
            recorder = new MediaRecorder();

            try {
                camera.unlock();
                recorder.setCamera(camera);

                // When this limit is hit, the recorder sends
                // MEDIA_RECORDER_INFO_MAX_DURATION_REACHED, which onInfo handles.
                recorder.setMaxDuration(maxVideoDuration);

                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

                CamcorderProfile profile = CamcorderProfile.get( CamcorderProfile.QUALITY_720P);
                // Forces an MPEG-4 container to match the .mp4 file name.
                profile.fileFormat = MediaRecorder.OutputFormat.MPEG_4;
                recorder.setProfile(profile);
                recorder.setOnInfoListener(this);

                recorder.setOutputFile(recordPath);

                recorder.prepare();

                ELog.i(TAG, "init recorder ");

            } catch(Exception e) {
                e.printStackTrace();
                ELog.w(TAG, "" + e);
                recorder.release();
                recorder = null;
            }
        }
    }

    /**
     * 开始Record
     */
    private void startRecord() {
        initRecorder();
        if (null == recorder) {
            Toast.makeText(this, "录像初始化失败", Toast.LENGTH_SHORT).show();
            return;
        }

        ELog.i(TAG, "start recorder ");
        recorder.start();

        recording = true;
        paused = false;

        selectButton.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);
        switchCameraButton.setVisibility(View.GONE);
        pickFileButton.setVisibility(View.GONE);
        // 暂停按钮显示
        setStartButtonStatus( SELECT_BUTTON_STATUS_TO_PAUSE, true);

        // 记录开始录像时间
        startRecordTime = new Date();
        recordDuration = 0;

        updateProcess();
        timerHandler.sendEmptyMessageDelayed(0, 500);
    }

    /**
     * 结束Record
     */
    private void stopRecord() {
        if (null != recorder) {
            ELog.i(TAG, "stop recorder ");
            try {
                // MediaRecorder.stop throws RuntimeException when it is called too soon after
                // start; the error is logged and the recorder is still released.
                recorder.stop();
            } catch (RuntimeException e) {
                ELog.w(TAG, "" + e);
            }
            recorder.release();
            recorder = null;
            recording = false;

            selectButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.VISIBLE);
            switchCameraButton.setVisibility(View.GONE);
            pickFileButton.setVisibility(View.GONE);
            setStartButtonStatus( SELECT_BUTTON_STATUS_TO_START, false);

            // Ends the progress polling, so the bar keeps its last value.
            timerHandler.removeMessages(0);
        }
    }

    /**
     * 暂停录像
     */
    @SuppressLint("LongLogTag")
    private void pauseRecord() {
        if (null != recorder) {
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)) {
                ELog.i(TAG, "pause record ");
                recorder.pause();
                paused = true;
                // 单段结束 时间累加
                if (startRecordTime != null) {
                    recordDuration += (new Date().getTime() - startRecordTime.getTime());
                    // 暂停录像 防止计时更改
                    startRecordTime = null;
                    Log.i(TAG, "pauseRecord recordDuration=" +recordDuration);
                }

                // 显示继续按钮和选择 此段录像按钮
                setStartButtonStatus( SELECT_BUTTON_STATUS_TO_RESUME, true);
                //此段时间录制小于限定时间不要显示处理分享
                if(recordDuration >= MIN_RECORD_TIME) {
                    selectButton.setVisibility(View.VISIBLE);
                }
                deleteButton.setVisibility(View.VISIBLE);
            }else {
                stopRecord();
            }
        }
    }

    /**
     * 继续录像
     */
    @SuppressLint("LongLogTag")
    private void resumeRecord() {
        if ((null != recorder)) {
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)) {
                ELog.i(TAG, "resume record ");
                recorder.resume();
                paused = false;

                // 记录开始录像时间
                startRecordTime = new Date();
                Log.i(TAG, "resumeRecord startRecordTime=" +startRecordTime);
                selectButton.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);

                setStartButtonStatus( SELECT_BUTTON_STATUS_TO_PAUSE, true);
            }
        }
    }
    /**
     * 打开摄像头
     * @param holder
     */
    @SuppressLint("LongLogTag")
    private void openCamera(SurfaceHolder holder) {
        ELog.i(TAG, "open camera ");

        // The lock is reentrant, so calling this from surfaceCreated, which already holds the same
        // monitor, does not block.
        synchronized(this) {
            // 关闭已经打开的摄像头
            closeCamera();

            int cameraIndex = 0;
            int count = Camera.getNumberOfCameras();
            for (int i = 0; i < count; ++i) {
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(i, cameraInfo);

                if (userFrontCamera) {
                    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        cameraIndex = i;
                        break;
                    }
                } else {
                    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                        cameraIndex = i;
                        break;
                    }
                }
            }

            ELog.i(TAG, "open camera index " + cameraIndex);
            try {
                camera = Camera.open(cameraIndex);
                camera.setPreviewDisplay(holder);

                Camera.Parameters params = camera.getParameters();
                // 设置预览大小 如果预览拉伸厉害，把宽高调换即可。
                params.setPreviewSize(1280, 720);
                // 设置 FPS
                params.setPreviewFrameRate(25);
                List<String> focusModes =  params.getSupportedFocusModes();
                List<String> sceneModes = params.getSupportedSceneModes();
                if (sceneModes != null && sceneModes.contains(params.SCENE_MODE_HDR)){
                    //高动态对比度
                    params.setSceneMode(Camera.Parameters.SCENE_MODE_HDR);
                    ;}
                if (focusModes.contains(params.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                    //连续对焦
                   params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                   ;}

                for (String focusMode : focusModes){
                    Log.i(TAG, "setFocusMode="+focusMode);
                }
                // 设置camera parameters
                try {
                    camera.setParameters(params);
                } catch (RuntimeException e) {
                    ELog.w(TAG, "" + e);
                }
                camera.startPreview();

                previewing = true;
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 切换摄像头
     */
    private void switchCamera() {
        ELog.i(TAG, "switch camera ");

        synchronized(this) {
            // 反转摄像头状态
            userFrontCamera = !userFrontCamera;

            // 在预览surface中openCamera
            openCamera(previewSurfaceView.getHolder());
        }
    }

    /**
     * 关闭摄像头
     */
    private void closeCamera() {
        ELog.i(TAG, "close camera ");

        synchronized(this) {
            if (null != camera) {
                camera.stopPreview();
                camera.release();
                previewing = false;
                camera = null;

                ELog.i(TAG, "camera null");
            }
        }
    }

    /**
     * 录像事件处理
     * @param mr
     * @param what
     * @param extra
     */
    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        ELog.i(TAG, "record event " + what);

        switch (what) {
            case MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED:
                // 录像达到最大时长

                // 停止录像
                stopRecord();
                Toast.makeText(this, "录制结束", Toast.LENGTH_SHORT).show();

                // 显示操作按钮
                selectButton.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.VISIBLE);
                switchCameraButton.setVisibility(View.GONE);
                pickFileButton.setVisibility(View.GONE);
                setStartButtonStatus( SELECT_BUTTON_STATUS_TO_START, false);

                break;
            default:
                ;
        }
    }

    /**
     * 初始化进度条
     */
    private void initProgress() {
        progressBar.setBackgroundColor(Color.WHITE);
    }
    /**
     * 更新进度条
     */
    @SuppressLint("LongLogTag")
    @TargetApi(21)
    private void updateProcess() {
        ColorStateList colorStateListRed = ColorStateList.valueOf(Color.RED);
        ColorStateList colorStateListGreen = ColorStateList.valueOf(Color.GREEN);

        int time = (int)recordDuration;
        Log.i(TAG, "old time= "+time);
        if (null != startRecordTime) {
            time += (new Date().getTime() - startRecordTime.getTime());
        }
        Log.i(TAG, "new time= "+time);
        if (time < MIN_RECORD_TIME) {
            progressBar.setProgressTintList(colorStateListRed);
        } else {
            progressBar.setProgressTintList(colorStateListGreen);
        }
        progressBar.setProgress(time*100/maxVideoDuration);
    }

    /**
     * Reschedules itself before each update, so it ticks about every 500 ms until stopRecord
     * removes message 0. While paused it keeps ticking, but the bar stays put because
     * startRecordTime is null.
     */
    private Handler timerHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            timerHandler.sendEmptyMessageDelayed(0, 500);

            updateProcess();
        }
    };

}
