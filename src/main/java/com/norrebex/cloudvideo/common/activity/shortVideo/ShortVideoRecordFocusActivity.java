/*
 * Records short videos from a device camera with MediaRecorder, or lets the user pick an existing
 * video, then checks the file's metadata and hands it to ShortVideoDealActivity. The preview
 * camera is opened when the SurfaceView's surface is created and released when that surface is
 * destroyed or the activity pauses; onResume hides and reshows the view to rebuild the surface and
 * reopen the camera. Recording unlocks that same camera into a MediaRecorder that writes one fixed
 * file in internal storage, while start, pause, resume and stop update the buttons and a 500 ms
 * handler loop that redraws the progress bar. A leftover file of at least one second must be
 * submitted or deleted before a new recording can start. A successful result from the deal screen
 * deletes the file and finishes with result code 1101.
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
import android.net.Uri;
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
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as the click listener for all six buttons and as the recorder's info listener, so that
 * reaching the maximum duration ends the recording through onInfo.
 */
public class ShortVideoRecordFocusActivity extends BaseActivity implements View.OnClickListener, MediaRecorder.OnInfoListener {

    /**
     * Extra keys read by getIntentInfo; the max duration extra is given in seconds, and the other
     * values are passed on unchanged to the deal screen.
     */
    public static final String INTENT_USER_ID_KEY = "userId";
    public static final String INTENT_USER_TYPE_KEY = "userType";
    public static final String INTENT_USER_PASSWORD_KEY = "userPassword";
    public static final String INTENT_MAX_VIDEO_DURATION_KEY = "maxVideoDuration";
    public static final String INTENT_VIDEOTYPE_KEY="videoUseType";
    public static final String INTENT_COLUMNID_KEY="columnId";
    public static final String INTENT_WEBSITEID_KEY = "websiteid";
    public static final String INTENT_PUBLISHPOWER_KEY="publishpower";
    public static final String INTENT_ADDRCONFIG_KEY="addrConfig";
    public static final String INTENT_AREAID_KEY="areaId";

    /**
     * Request codes that onActivityResult uses to tell a file-chooser result from a deal-screen
     * result.
     */
    private static final int ACTIVITY_REQUEST_CODE_SELECT_FILE=1;
    public static final int ACTIVITY_REQUEST_CODE_RETURN_FROM_DEAL=2;
    /**
     * Boolean extra in the deal screen's result; true means the video was handled and this screen
     * can close.
     */
    public static final String ACTIVITY_REQUEST_CODE_RETURN_FROM_DEAL_EXTRA_KEY_RESULT="result";

    private static final String TAG = "ShortVideoRecordActivity";

    // 去开始状态
    private static final int SELECT_BUTTON_STATUS_TO_START = 0;
    // 去暂停状态
    private static final int SELECT_BUTTON_STATUS_TO_PAUSE = 1;
    // 去继续状态
    private static final int SELECT_BUTTON_STATUS_TO_RESUME = 2;

    // 最小录制时长 毫秒
    private static final int MIN_RECORD_TIME = 1000;

    private SurfaceView previewSurfaceView;
    private ProgressBar progressBar;
    private ImageView exitButton;
    private ImageView startButton;
    private ImageView pickFileButton;
    private ImageView switchCameraButton;
    private ImageView selectButton;
    private ImageView deleteButton;

    private AnimationDrawable animationDrawable;

    /**
     * Milliseconds, for example 60 s from the intent becomes 60000; used as the recorder limit,
     * the progress denominator and the upper bound when validating a video.
     */
    private int maxVideoDuration;

    private String userId;
    private String userType;
    private String userPassword;
    private String videoUseType;
    private String columnId;
    private String websiteid;
    private String publishpower;
    private String addrConfig;
    private String areaId;

    private Camera camera;
    private MediaRecorder recorder;

    /**
     * One fixed file path for every recording, so a new recording overwrites it and a leftover one
     * is found again on the next launch.
     */
    private String recordPath;


    /********************相机参数配置相关*****************/

    private boolean userFrontCamera =true;
    private boolean previewing=false;

    /**
     * Ties the camera's lifetime to the preview surface; it locks the same monitor as openCamera,
     * closeCamera and switchCamera, which is reentrant, so their nested locking does not deadlock.
     */
    private SurfaceHolder.Callback previewSurfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            synchronized (ShortVideoRecordFocusActivity.this) {
                if (camera == null) {
                    openCamera(surfaceHolder);
                }
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            synchronized (ShortVideoRecordFocusActivity.this) {
                if (camera != null) {
                    closeCamera();
                }
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_short_video_record);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getIntentInfo();
        initView();
        initPreview();
        initProgress();
        // The file lives in the app's private files directory, so a picked video never overwrites
        // it.
        recordPath = getFilesDir().getAbsolutePath() + "/evmShortVideoRecord.mp4";
        ELog.i(TAG, "record file path " + recordPath);
        // Must run after initView and after recordPath is set, because it reads the file and
        // changes button visibility.
        dealOldFile();
        Toast toast= Toast.makeText(this,"请使用横屏拍摄也可点击右下角图标选择已有视频上传，精彩的短视频会被分享到电视哦。",Toast.LENGTH_LONG);

        // Keeps the hint visible for up to 15 seconds through showMyToast.
        showMyToast(toast,15000);
    }



    @Override
    protected void onPause() {
        super.onPause();
        // A running recording is stopped first, so its file is finalized before the preview
        // camera is released.
        if(recording){
            stopRecord();
        }
        pausePreview();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumePreview();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * The first timer shows the toast at once and again every 15000 ms; the second timer, after
     * cnt ms, cancels the toast and both timers, so cnt sets how long the hint keeps reappearing.
     */
    public void showMyToast(final Toast toast, final int cnt) {
        final Timer timer=new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                toast.show();
            }
        },0,15000);
        final Timer timer1=new Timer();
        timer1.schedule(new TimerTask() {
            @Override
            public void run() {
                toast.cancel();
                timer.cancel();
                timer1.cancel();
            }
        },cnt);
    }

    /**
     * The start button's drawable must be an AnimationDrawable, because setStartButtonStatus runs
     * it or selects frames 0 and 2 from it.
     */
    private void initView() {
        previewSurfaceView = (SurfaceView) findViewById(R.id.shortVideoRecordPreviewSurfaceView);
        progressBar = (ProgressBar) findViewById(R.id.shortVideoRecordProgress);
        exitButton = (ImageView) findViewById(R.id.shortVideoRecordExitButton);
        startButton = (ImageView) findViewById(R.id.shortVideoRecordStartButton);
        pickFileButton = (ImageView) findViewById(R.id.shortVideoRecordPickFileButton);
        switchCameraButton = (ImageView) findViewById(R.id.shortVideoRecordSwitchCameraButton);
        selectButton = (ImageView) findViewById(R.id.shortVideoRecordSelectButton);
        deleteButton = (ImageView) findViewById(R.id.shortVideoRecordDeleteButton);

        animationDrawable = (AnimationDrawable) startButton.getDrawable();

        // Select and delete stay hidden until a recording or leftover file exists to act on.
        selectButton.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);

        exitButton.setOnClickListener(this);
        startButton.setOnClickListener(this);
        pickFileButton.setOnClickListener(this);
        switchCameraButton.setOnClickListener(this);
        selectButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    /**
     * Missing string extras come back as null and are forwarded as null; a missing duration falls
     * back to 60 seconds.
     */
    private void getIntentInfo() {
        userId = getIntent().getStringExtra(INTENT_USER_ID_KEY);
        userType = getIntent().getStringExtra(INTENT_USER_TYPE_KEY);
        userPassword = getIntent().getStringExtra(INTENT_USER_PASSWORD_KEY);
        // 录制的最大时长 传过来是 秒 但是后面要用到 毫秒
        maxVideoDuration = getIntent().getIntExtra(INTENT_MAX_VIDEO_DURATION_KEY,60)*1000;
        videoUseType = getIntent().getStringExtra(INTENT_VIDEOTYPE_KEY);
        columnId = getIntent().getStringExtra(INTENT_COLUMNID_KEY);
        websiteid = getIntent().getStringExtra(INTENT_WEBSITEID_KEY);
        publishpower=getIntent().getStringExtra(INTENT_PUBLISHPOWER_KEY);
        addrConfig=getIntent().getStringExtra(INTENT_ADDRCONFIG_KEY);
        areaId=getIntent().getStringExtra(INTENT_AREAID_KEY);
    }

    /**
     * A leftover file of 5000 ms is kept: select and delete are shown, switch and pick are hidden,
     * and start is disabled. A 400 ms file is deleted. If setDataSource throws, the file is left
     * in place and the screen stays in its normal state.
     */
    private void dealOldFile() {
        File f = new File(recordPath);
        if (f.exists()) {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try {
                mmr.setDataSource(recordPath);
                String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                String rotate = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                // Starts at 0, so a missing or unparseable duration counts as too short and the
                // file is deleted.
                int Duration=0;
                try{
                    Duration = Integer.parseInt(duration);
                }catch (Exception e){
                    e.printStackTrace();
                }
                ELog.i(TAG, "last video duration " + Duration + " rotation " + rotate);
                if (Duration >= MIN_RECORD_TIME) {
                    Toast.makeText(this, "请先处理上次录制的视频", Toast.LENGTH_SHORT).show();
                    selectButton.setVisibility(View.VISIBLE);
                    deleteButton.setVisibility(View.VISIBLE);
                    switchCameraButton.setVisibility(View.GONE);
                    pickFileButton.setVisibility(View.GONE);
                    setStartButtonStatus(SELECT_BUTTON_STATUS_TO_START, false);
                } else {
                    f.delete();
                }
                try { mmr.release(); } catch (java.io.IOException e) { Log.e("TAG", "release " + e); }
            } catch (Exception err) {
                err.printStackTrace();
                try { mmr.release(); } catch (java.io.IOException e) { Log.e("TAG", "release " + e); }
            }
        } else {
            ELog.i(TAG, "file not exist");
        }
    }


    /**
     * Extras go under literal keys that match the constants above. The landscape flag comes from
     * commitToDeal, and the result returns with request code 2.
     */
    private void gotoDealActivity(String recordPath, boolean landscape) {
        Intent intent = new Intent(ShortVideoRecordFocusActivity.this, ShortVideoDealActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("userType", userType);
        intent.putExtra("userPassword", userPassword);
        intent.putExtra("videoPath", recordPath);
        intent.putExtra("landscape", landscape);
        intent.putExtra("videoUseType", videoUseType);
        intent.putExtra("columnId", columnId);
        intent.putExtra("websiteid",websiteid);
        intent.putExtra("publishpower",publishpower);
        intent.putExtra("addrConfig",addrConfig);
        intent.putExtra("areaId",areaId);

        startActivityForResult(intent, ACTIVITY_REQUEST_CODE_RETURN_FROM_DEAL);
    }

    /**
     * TO_PAUSE runs the animation as the recording indicator; any other status stops it on frame 0
     * for TO_START or frame 2 for TO_RESUME. The enable flag decides whether the button can be
     * tapped.
     */
    private void setStartButtonStatus(int status, boolean enable) {
        if (status == SELECT_BUTTON_STATUS_TO_PAUSE) {
            animationDrawable.start();
        } else {
            animationDrawable.stop();
            animationDrawable.selectDrawable(status == SELECT_BUTTON_STATUS_TO_START ? 0 : 2);
        }
        startButton.setEnabled(enable);

    }

    /**
     * Stops any running recording first, so the file is finalized before its metadata is read;
     * when it is called from the chooser, no recorder exists and stopRecord does nothing.
     */
    private void commitToDeal(String recordPath){
        stopRecord();

        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(recordPath);
        } catch (Exception e) {
            // The retriever is released before returning because nothing more is read from it.
            try { mmr.release(); } catch (java.io.IOException ex) { Log.e("TAG", "release " + ex); }
            Toast.makeText(this, "请选择有效的视频文件", Toast.LENGTH_SHORT).show();
            return;
        }
        String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        String rotation = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        String height = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        String width = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        String hasVideo = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO);
        String hastAudio = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);

        ELog.i(TAG, "chose video file " + recordPath + " duration " + duration +
                " rotation " + rotation + " height " + height +
                " width " + width + " hasVideo " + hasVideo + " hasAudio " + hastAudio);
        try { mmr.release(); } catch (java.io.IOException e) { Log.e("TAG", "release " + e); }
        int dur;
        try {
            dur = Integer.parseInt(duration);
        } catch (Exception e) {
            Toast.makeText(this, "请选择有效的视频文件", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only "yes" or "1" counts as having a video track; null or any other value rejects the
        // file, and the audio check below works the same way.
        if (hasVideo == null || (!hasVideo.equalsIgnoreCase("yes") && !hasVideo.equalsIgnoreCase("1"))) {
            Toast.makeText(this, "请选择有效的视频文件", Toast.LENGTH_SHORT).show();
            return;
        }
        if (hastAudio == null || (!hastAudio.equalsIgnoreCase("yes") && !hastAudio.equalsIgnoreCase("1"))) {
            Toast.makeText(this, "请选择有效的视频文件", Toast.LENGTH_SHORT).show();
            return;
        }
        // 精度处理 最大+500毫秒
        if (dur < MIN_RECORD_TIME || dur - 500 > maxVideoDuration) {
            Toast.makeText(this, "请选择时长在1秒到" + (maxVideoDuration / 1000) + "秒的视频文件", Toast.LENGTH_SHORT).show();
            return;
        }
        // Landscape only when rotation is 0 or 180 and width exceeds height, for example 1280x720
        // at rotation 0. Rotation 90 or null gives portrait, and unparseable sizes leave both at
        // 0, which also gives portrait.
        boolean landscape = false;
        if (rotation != null) {
            if (rotation.equalsIgnoreCase("0") || rotation.equalsIgnoreCase("180")) {
                int h = 0;
                int w = 0;
                try {
                    h = Integer.parseInt(height);
                    w = Integer.parseInt(width);
                } catch (Exception e) {
                }
                if (w > h) {
                    landscape = true;
                }
            }
        }

        gotoDealActivity(recordPath, landscape);
    }

    /**
     * Maps the picked URI to a file path through EWebView.getPath and validates it through
     * commitToDeal, which uses that path rather than the field.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ACTIVITY_REQUEST_CODE_SELECT_FILE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Uri uri = data.getData();
                String recordPath = EWebView.getPath(getApplicationContext(),uri);
                commitToDeal(recordPath);
            } else {
                ELog.i(TAG, "cancel choose video file ");
            }
        } else if (requestCode == ACTIVITY_REQUEST_CODE_RETURN_FROM_DEAL || resultCode==2) {
            if (data != null) {
                boolean result = data.getBooleanExtra(ACTIVITY_REQUEST_CODE_RETURN_FROM_DEAL_EXTRA_KEY_RESULT, false);
                if (result) {
                    ELog.i(TAG, "deal success, finish recorder ");
                    // Deletes the field's path, the internal recording file, whichever video was
                    // handed over.
                    File f = new File(recordPath);
                    f.delete();
                    setResult(1101,new Intent());
                    finish();
                }
            }
        }
    }


    /**
     * The start button cycles by state: not recording starts, recording and paused resumes,
     * recording and running pauses.
     */
    @Override
    public void onClick(View view) {
        ELog.i(TAG, "onClick " + view);
        switch (view.getId()) {
            case R.id.shortVideoRecordExitButton:
                finish();
                break;
            case R.id.shortVideoRecordStartButton:
                if (!recording) {
                    startRecord();
                } else {
                    if (paused) {
                        resumeRecord();
                    } else {
                        pauseRecord();
                    }
                }
                break;
            // Opens a system chooser for any openable video; the result comes back under
            // ACTIVITY_REQUEST_CODE_SELECT_FILE.
            case R.id.shortVideoRecordPickFileButton:
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("video/*");
                Intent chooserIntent = Intent.createChooser(i, "请选择文件");
                startActivityForResult(chooserIntent, ACTIVITY_REQUEST_CODE_SELECT_FILE);
                break;
            case R.id.shortVideoRecordSwitchCameraButton:
                switchCamera();
                break;
            case R.id.shortVideoRecordSelectButton:
                commitToDeal(recordPath);
                break;
            // Discards the current recording: any recorder is stopped, the file is deleted, start
            // is re-enabled, and switch and pick reappear.
            case R.id.shortVideoRecordDeleteButton:
                stopRecord();
                File f = new File(recordPath);
                f.delete();
                setStartButtonStatus(SELECT_BUTTON_STATUS_TO_START, true);
                // Both timing values are cleared before updateProcess, so the bar redraws at 0 in
                // red.
                startRecordTime = null;
                recordDuration = 0l;
                updateProcess();
                selectButton.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);
                switchCameraButton.setVisibility(View.VISIBLE);
                pickFileButton.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * The camera is opened only from the surface callback, once the surface exists.
     */
    private void initPreview() {
        SurfaceHolder holder = previewSurfaceView.getHolder();
        holder.addCallback(previewSurfaceCallback);
    }

    private void pausePreview() {
        closeCamera();
    }

    /**
     * A SurfaceView destroys its surface when it is hidden and creates a new one when it is shown,
     * which fires surfaceCreated and reopens the camera that onPause closed.
     */
    private void resumePreview() {
        previewSurfaceView.setVisibility(View.GONE);
        previewSurfaceView.setVisibility(View.VISIBLE);
    }

    /**
     * recording is true from startRecord until stopRecord; paused matters only while recording is
     * true.
     */
    private boolean recording;
    private boolean paused;

    /**
     * MediaRecorder needs this order: unlock the camera before setCamera, set the sources before
     * setProfile, and call prepare last. If the camera is null, or any step throws, the recorder
     * is released and left null, which startRecord checks.
     */
    private void initRecorder() {
        if (recorder == null) {
            recorder = new MediaRecorder();
            try {
                camera.unlock();
                recorder.setCamera(camera);
                recorder.setMaxDuration(maxVideoDuration);
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
                // 720p profile with its container forced to MPEG-4; the max duration set above
                // makes the recorder report MAX_DURATION_REACHED to onInfo.
                CamcorderProfile profile = CamcorderProfile.get(CamcorderProfile.QUALITY_720P);
                profile.fileFormat = MediaRecorder.OutputFormat.MPEG_4;
                recorder.setProfile(profile);

                recorder.setOnInfoListener(ShortVideoRecordFocusActivity.this);
                recorder.setOutputFile(recordPath);
                recorder.prepare();
                ELog.i(TAG, "init recorder ");
            } catch (Exception e) {
                e.printStackTrace();
                ELog.w(TAG, "" + e);
                recorder.release();
                recorder = null;
            }
        }
    }

    private Date startRecordTime = null;
    private long recordDuration;
    /**
     * Returns without changing any state if the recorder could not be prepared. Otherwise it
     * starts a new timing segment with the accumulated total at 0 and starts the 500 ms redraw
     * loop.
     */
    private void startRecord() {
        initRecorder();
        if (recorder == null) {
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
        setStartButtonStatus(SELECT_BUTTON_STATUS_TO_PAUSE, true);
        startRecordTime = new Date();
        recordDuration = 0;
        updateProcess();
        timerHandler.sendEmptyMessageDelayed(0, 500);
    }

    /**
     * Does nothing when there is no recorder, so onPause, commitToDeal and delete can call it
     * freely. stop throws a RuntimeException when no valid data was captured, which is logged.
     * Afterwards start is disabled until the file is submitted or deleted.
     */
    private void stopRecord() {
        if (recorder != null) {
            ELog.i(TAG, "stop recorder ");
            try {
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
            setStartButtonStatus(SELECT_BUTTON_STATUS_TO_START, false);
            timerHandler.removeMessages(0);
        }
    }

    /**
     * Pause exists only from API 24; older devices stop the recording instead, so resumeRecord is
     * never reached there.
     */
    @SuppressLint("LongLogTag")
    private void pauseRecord() {
        if (recorder != null) {
            // API24才有该特性，如果没有，只能停止录制了
            if (Build.VERSION.SDK_INT >= 24) {
                ELog.i(TAG, "pause record ");
                recorder.pause();
                paused = true;
                // Adds the running segment to the total and clears its start, so the same time is
                // not counted twice. For example, a 2300 ms segment gives 2300, and select appears
                // because that is at least 1000.
                if (startRecordTime != null) {
                    Date endRecordTime = new Date();
                    recordDuration += endRecordTime.getTime() - startRecordTime.getTime();
                    startRecordTime = null;
                    Log.i(TAG, "pauseRecord recordDuration=" + recordDuration);
                }
                setStartButtonStatus(SELECT_BUTTON_STATUS_TO_RESUME, true);
                if(recordDuration >= MIN_RECORD_TIME){
                    selectButton.setVisibility(View.VISIBLE);
                }
                deleteButton.setVisibility(View.VISIBLE);
            } else {
                stopRecord();
            }
        }
    }

    @SuppressLint("LongLogTag")
    private void resumeRecord() {
        if (recorder != null && Build.VERSION.SDK_INT >= 24) {
            ELog.i(TAG, "resume record ");
            recorder.resume();
            paused = false;
            startRecordTime = new Date();
            Log.i(TAG, "resumeRecord startRecordTime=" + startRecordTime);
            selectButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
            setStartButtonStatus(SELECT_BUTTON_STATUS_TO_PAUSE, true);
        }
    }

    /**
     * Closes any open camera first, then takes the first camera with the wanted facing. For
     * example, a front request with cameras [back, front] picks index 1, and if none match, index
     * 0 is used.
     */
    private void openCamera(SurfaceHolder holder) {
        ELog.i(TAG, "open camera ");
        int cameraIndex = 0;
        synchronized (ShortVideoRecordFocusActivity.this) {
            closeCamera();
            int sum = Camera.getNumberOfCameras();
            for (int v = 0; v < sum; v++) {
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(v, cameraInfo);
                if (userFrontCamera) {
                    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        cameraIndex = v;
                        break;
                    }
                } else {
                    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                        cameraIndex = v;
                        break;
                    }
                }
            }
            ELog.i(TAG, "open camera index " + cameraIndex);
            try {
                camera = Camera.open(cameraIndex);
                camera.setPreviewDisplay(holder);
                Camera.Parameters parameters=camera.getParameters();
                // A fixed 1280x720 preview at 25 fps with continuous video focus, or the camera
                // defaults if it rejects these.
                parameters.setPreviewSize(1280,720);
                parameters.setPreviewFrameRate(25);
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                try {
                    camera.setParameters(parameters);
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
     * Flips the facing and reopens on the current surface; the switch button is hidden while a
     * recorder exists, so the recorder never holds the camera being replaced.
     */
    private void switchCamera() {
        ELog.i(TAG, "switch camera ");
        synchronized (ShortVideoRecordFocusActivity.this) {
            userFrontCamera = !userFrontCamera;
            openCamera(previewSurfaceView.getHolder());
        }
    }

    /**
     * Stops the preview before release, and clears the field so the surface callback and
     * openCamera know no camera is held.
     */
    private void closeCamera() {
        ELog.i(TAG, "close camera ");
        synchronized (ShortVideoRecordFocusActivity.this) {
            if (camera != null) {
                camera.stopPreview();
                camera.release();
                previewing = false;
                camera = null;
                ELog.i(TAG, "camera null");
            }
        }
    }

    /**
     * Only MAX_DURATION_REACHED is handled; the recorder is finalized through stopRecord and the
     * user is told that recording ended.
     */
    @Override
    public void onInfo(MediaRecorder mediaRecorder, int what, int extra) {
        ELog.i(TAG, "record event " + what);
        switch (what){
            case MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED:
                stopRecord();
                Toast.makeText(this, "录制结束", Toast.LENGTH_SHORT).show();
                selectButton.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.VISIBLE);
                switchCameraButton.setVisibility(View.GONE);
                pickFileButton.setVisibility(View.GONE);
                setStartButtonStatus(SELECT_BUTTON_STATUS_TO_START, false);
                break;
        }
    }

    /**
     * Posts the next tick before each redraw, giving a 500 ms loop that only stopRecord ends;
     * while paused the bar stays still because no segment is running.
     */
    private Handler timerHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            timerHandler.sendEmptyMessageDelayed(0, 500);
            updateProcess();
        }
    };

    /**
     * White background behind the red or green progress tint.
     */
    private void initProgress() {
        progressBar.setBackgroundColor(Color.WHITE);
    }

    @SuppressLint("LongLogTag")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void updateProcess() {
        ColorStateList redcs =ColorStateList.valueOf(Color.RED);
        ColorStateList greencs =ColorStateList.valueOf(Color.GREEN);
        int time = (int) recordDuration;
        Log.i(TAG, "old time= " + time);
        if (startRecordTime != null) {
            Date end = new Date();
            long t = end.getTime() - startRecordTime.getTime();
            time += t;
        }
        Log.i(TAG, "new time= " + time);
        if(time < MIN_RECORD_TIME){
            progressBar.setProgressTintList(redcs);
        } else {
            progressBar.setProgressTintList(greencs);
        }

        progressBar.setProgress(time*100/maxVideoDuration);
    }

}
