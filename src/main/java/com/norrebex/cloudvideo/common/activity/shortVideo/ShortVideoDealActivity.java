/*
 * Lets the user pick a cover frame from a chosen video, then transcodes the video twice before
 * opening the commit screen. On create it reads the intent extras and sets the orientation, builds
 * ten thumbnail slots, and starts a background thread that samples ten evenly spaced frames and
 * posts success or failure to the handler. Pressing next saves the selected frame as a JPEG and
 * starts a mobile MP4 pass. The handler's success message then starts a second, set-top pass, and
 * only after that pass does it launch the commit activity with both output paths. Transcoder
 * callbacks become handler messages, so all view changes happen inside the handler. The
 * transcodingMobile flag tells the handler which pass just reported.
 */
package com.norrebex.cloudvideo.common.activity.shortVideo;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.media.AVTranscoder;
import com.norrebex.util.ELog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Acts as the click listener for both buttons and every thumbnail slot, and as the transcoder's
 * event listener for finish, interrupt and progress events.
 */
public class ShortVideoDealActivity extends BaseActivity implements View.OnClickListener, AVTranscoder.EventListener {

    private static final String TAG = "ShortVideoDealActivity";

    /**
     * The same keys are used to read this screen's incoming extras and to forward the values to
     * the commit screen.
     */
    public static final String   INTENT_USER_ID_KEY = "userId";
    public static final String   INTENT_USER_TYPE_KEY = "userType";
    public static final String   INTENT_USER_PASSWORD_KEY = "userPassword";
    public static final String   INTENT_VIDEO_PATH_KEY = "videoPath";
    public static final String   INTENT_LANDSCAPE = "landscape";
    public static final String   INTENT_VIDEOTYPE_KEY = "videoUseType";
    public final static String INTENT_COLUMNID_KEY = "columnId";
    public final static String INTENT_WEBSITEID_KEY = "websiteid";
    public final static String INTENT_AREAID_KEY = "areaId";

    public final static String INTENT_PUBLISHPOWER_KEY = "publishpower";
    public final static String INTENT_ADDRCONFIG_KEY = "addrConfig";



    /**
     * Used as the request code when starting the commit screen; onActivityResult also accepts it
     * as a result code.
     */
    public static final int      ACTIVITY_REQUEST_CODE_RETURN_FROM_COMMIT = 1; //提交页面的请求码
    public static final String   ACTIVITY_REQUEST_CODE_RETURN_FROM_COMMIT_EXTRA_KEY_RESULT = "result";

    /**
     * Sets how many thumbnail slots are built, how many frames are sampled, and the slot width of
     * one tenth of the screen width.
     */
    private static final int MAX_VIDEO_CUT_IMAGE_COUNT =  10; //最大的剪切图片数量

    /**
     * Message codes posted by the loader thread and the transcoder callbacks; only the handler
     * below consumes them.
     */
    private static final int MESSAGE_LOAD_PREVIEW_SUCCESS = 0;  //加载预览图片成功
    private static final int MESSAGE_LOAD_PREVIEW_FAIL = 1;  //加载预览图片失败
    private static final int MESSAGE_TRANSCODE_FAIL = 2;  //转码失败
    private static final int MESSAGE_TRANSCODE_SUCCESS = 3;  //转码成功
    private static final int MESSAGE_TRANSCODE_INTERRUPT = 4;  //停止转码
    private static final int MESSAGE_TRANSCODE_PROGRESS_UPDATE = 5;  //转码进度更新

    private static final String MESSAGE_TRANSCODE_PROGRESS_KEY = "progress"; //转码进度更新时消息内容中的键


    /**
     * Set just before each transcode starts; it decides the progress band and whether a success
     * message chains the set-top pass or opens the commit screen.
     */
    private boolean            transcodingMobile;  //正在进行手机的转码，false为机顶盒的转码
    private String             userId;
    private String             userPassword;
    private String             userType;
    private String             videoPath = "";
    private boolean            landscape;   //是否为横屏
    /**
     * Raw rotation metadata from the loader thread; it can become null when the file has no
     * rotation key, and doTranscode only acts on the value "90".
     */
    private String videoRotation = "0";
    private AVTranscoder transcoder;
    private ImageButton cancelImageButton;
    private ImageButton nextImageButton;
    private ImageView previewImageView;
    private LinearLayout videoCutLinearLayout;
    private ImageView[] shortCutImageViews;
    /**
     * Full slot size from initView; selectPreviewImage shrinks unselected slots relative to this
     * height.
     */
    private int normalVideoCutWidth;
    private int normalVideoCutHeight;
    MediaMetadataRetriever mmr;

    /**
     * Video length in milliseconds, set only when loading succeeds, and forwarded to the commit
     * screen.
     */
    private int            duration;         //视频的时长

    private String mobileVideoPath;
    private String stbVideoPath;
    /**
     * Combined percentage for both passes; the mobile pass maps to 0 to 50 and the set-top pass to
     * 50 to 100.
     */
    private int progress;  //进度

    private String videoCutImageSavePath;

    private ProgressBar loadingProgress;
    private TextView loadingText;

    /**
     * Index into videoCutImages of the chosen cover; it starts at 0 and is updated by
     * selectPreviewImage.
     */
    private int videoCutImageSelectIndex;
    /**
     * Filled by the loader thread and read by the handler and the next button; it is set to null
     * when loading fails.
     */
    private Bitmap[] videoCutImages;
    private String videoUseType;
    private String columnId;
    private String websiteid;
    private String publishpower;
    private String addrConfig;
    private String areaId;
    /**
     * Created on the thread that builds the activity, so every message below runs there and may
     * touch views.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage( Message msg) {
            switch (msg.what){
                case MESSAGE_LOAD_PREVIEW_SUCCESS:
                    loadingProgress.setVisibility(View.GONE);
                    loadingText.setVisibility(View.GONE);
                    // A failed load leaves the array null, so no slots are filled or enabled and
                    // no preview is selected.
                    int num = videoCutImages == null ? 0 : videoCutImages.length;
                    for(int i = 0; i < num; i++){
                        shortCutImageViews[i].setImageBitmap(videoCutImages[i]);
                        shortCutImageViews[i].setEnabled(true);
                    }
                    if(num != 0){
                        selectPreviewImage(0);
                    }
                    Toast.makeText(ShortVideoDealActivity.this, "请选择视频封面", Toast.LENGTH_SHORT).show();
                    cancelImageButton.setVisibility(View.VISIBLE);
                    nextImageButton.setVisibility(View.VISIBLE);
                    break;
                case MESSAGE_LOAD_PREVIEW_FAIL:
                    loadingProgress.setVisibility(View.GONE);
                    loadingText.setVisibility(View.GONE);
                    Toast.makeText(ShortVideoDealActivity.this, "加载视频文件失败", Toast.LENGTH_SHORT).show();
                    cancelImageButton.setVisibility(View.VISIBLE);
                    break;
                // Releases the failed transcoder and shows the next button again, so the user can
                // retry both passes from the start.
                case MESSAGE_TRANSCODE_FAIL:
                    loadingProgress.setVisibility(View.GONE);
                    loadingText.setVisibility(View.GONE);
                    nextImageButton.setVisibility(View.VISIBLE);
                    if (transcoder != null) {
                        try {
                            transcoder.release();
                        } catch (AVTranscoder.TranscodeNativeException e) {
                            e.printStackTrace();
                        }
                        transcoder = null;
                    }
                    Toast.makeText(ShortVideoDealActivity.this, "转码失败", Toast.LENGTH_SHORT).show();
                    break;
                case MESSAGE_TRANSCODE_SUCCESS:
                    //如果刚才是手机转码，继续机顶盒转码
                    if(transcodingMobile){
                        // doTranscode(false) releases the finished mobile transcoder, builds a new
                        // one and clears transcodingMobile, so the next success message takes the
                        // else branch.
                        try {
                            doTranscode(false);
                        } catch (AVTranscoder.TranscodeNativeException e) {
                            Toast.makeText(ShortVideoDealActivity.this, "转码失败", Toast.LENGTH_SHORT).show();
                        }
                    }else{ //如果是机顶盒转码结束了，提交转码的结果
                        loadingProgress.setVisibility(View.GONE);
                        loadingText.setVisibility(View.GONE);
                        nextImageButton.setVisibility(View.VISIBLE);
                        if (transcoder != null) {
                            try {
                                transcoder.release();
                            } catch (AVTranscoder.TranscodeNativeException e) {
                                e.printStackTrace();
                            }
                            transcoder = null;
                        }
                        // Carries both transcoded paths, the saved cover path and the duration
                        // along with the forwarded extras; the outcome returns through
                        // onActivityResult.
                        Intent intent = new Intent(ShortVideoDealActivity.this, ShortVideoCommitActivity.class);
                        intent.putExtra(INTENT_USER_ID_KEY, userId);
                        intent.putExtra(INTENT_USER_TYPE_KEY, userType);
                        intent.putExtra(INTENT_USER_PASSWORD_KEY, userPassword);
                        intent.putExtra("mobileVideoPath", mobileVideoPath);
                        intent.putExtra("stbVideoPath", stbVideoPath);
                        intent.putExtra("videoCutPath", videoCutImageSavePath);
                        intent.putExtra(INTENT_LANDSCAPE, landscape);
                        intent.putExtra("duration", duration);
                        intent.putExtra(INTENT_VIDEOTYPE_KEY, videoUseType);
                        intent.putExtra(INTENT_COLUMNID_KEY, columnId);
                        intent.putExtra(INTENT_WEBSITEID_KEY, websiteid);
                        intent.putExtra(INTENT_PUBLISHPOWER_KEY, publishpower);
                        intent.putExtra(INTENT_ADDRCONFIG_KEY, addrConfig);
                        intent.putExtra(INTENT_AREAID_KEY, areaId);
                        startActivityForResult(intent, ACTIVITY_REQUEST_CODE_RETURN_FROM_COMMIT);
                    }
                    break;
                case MESSAGE_TRANSCODE_INTERRUPT:
                    loadingProgress.setVisibility(View.GONE);
                    loadingText.setVisibility(View.GONE);
                    nextImageButton.setVisibility(View.VISIBLE);
                    break;
                case MESSAGE_TRANSCODE_PROGRESS_UPDATE:
                    Bundle b = msg.getData();
                    // The raw value is halved into a band. For example, a mobile report of 60
                    // shows 30%, and a set-top report of 60 shows 30 + 50 = 80%.
                    progress = b.getInt(MESSAGE_TRANSCODE_PROGRESS_KEY) / 2; //0~50
                    if(!transcodingMobile){
                        progress += 50;  //手机是0~50，机顶盒是50~100
                    }
                    loadingText.setText("正在处理"+progress+"%");
                    break;
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on during frame loading and the two transcode passes.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_short_video_deal);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getIntentInfo();

        // Views are built and loading starts only when the requested orientation already matches.
        // Otherwise this instance only requests the change and builds nothing.
        int requestOrientation = landscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        if(requestOrientation != getRequestedOrientation()){
            setRequestedOrientation(requestOrientation);
        }else if(!isFinishing()){
            initView();
            loadFile();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A running transcode ends with the screen, and no queued callback reaches it.
        if (transcoder != null) {
            try {
                transcoder.release();
            } catch (AVTranscoder.TranscodeNativeException e) {
                e.printStackTrace();
            }
            transcoder = null;
        }
        // Drops queued messages so the handler does not update views or start a transcode after
        // destruction.
        handler.removeCallbacksAndMessages(null);
        if(shortCutImageViews != null){
            // Views let go of the bitmaps before they are recycled below, so no view keeps a
            // recycled bitmap.
            for(int i = 0; i < MAX_VIDEO_CUT_IMAGE_COUNT; i++){
                shortCutImageViews[i].setImageBitmap(null);
            }
        }
        if(previewImageView != null){
            previewImageView.setImageBitmap(null);
        }
        // Slots can be null because the array is allocated before any frame is decoded.
        if(videoCutImages != null){
            for(int i = 0; i < videoCutImages.length; i++){
                if(videoCutImages[i] != null){
                    videoCutImages[i].recycle();
                    videoCutImages[i] = null;
                }
            }
        }
    }

    //获取intent中的数据
    private void getIntentInfo() {
        userId = getIntent().getStringExtra(INTENT_USER_ID_KEY);
        userType = getIntent().getStringExtra(INTENT_USER_TYPE_KEY);
        userPassword = getIntent().getStringExtra(INTENT_USER_PASSWORD_KEY);
        videoPath = getIntent().getStringExtra(INTENT_VIDEO_PATH_KEY);
        // Landscape is the default when the caller does not say.
        landscape = getIntent().getBooleanExtra(INTENT_LANDSCAPE, true);
        this.videoUseType = getIntent().getStringExtra(INTENT_VIDEOTYPE_KEY);
        this.columnId = getIntent().getStringExtra(INTENT_COLUMNID_KEY);
        this.websiteid = getIntent().getStringExtra(INTENT_WEBSITEID_KEY);

        this.publishpower = getIntent().getStringExtra(INTENT_PUBLISHPOWER_KEY);
        this.addrConfig = getIntent().getStringExtra(INTENT_ADDRCONFIG_KEY);
        this.areaId = getIntent().getStringExtra(INTENT_AREAID_KEY);

        // A missing path or file finishes the screen; onCreate then skips initView and loadFile.
        if(videoPath == null || !new File(videoPath).exists()){
            Toast.makeText(this, "参数错误", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    //初始化view
    private void initView() {
        cancelImageButton = findViewById(R.id.shortVideoDealCancelImageButton);
        nextImageButton = findViewById(R.id.shortVideoDealNextImageButton);
        previewImageView = findViewById(R.id.shortVideoDealReviewImageView);
        videoCutLinearLayout = findViewById(R.id.shortVideoDealVideoCutLinearLayout);
        loadingProgress = findViewById(R.id.shortVideoDealLoadingProgress);
        loadingText = findViewById(R.id.shortVideoDealLoadingTextView);

        cancelImageButton.setOnClickListener(this);
        nextImageButton.setOnClickListener(this);

        // Both buttons stay hidden until the handler reports the load result.
        cancelImageButton.setVisibility(View.GONE);
        nextImageButton.setVisibility(View.GONE);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int linearLayoutHeight;
        // The strip height is a tenth of the height a full-width video would need. For a 1080 px
        // wide screen this is 9*1080/16/10 = 60 in landscape, or 16*1080/9/10 = 192 in portrait.
        if(landscape){
            linearLayoutHeight = 9 * width / 16 / 10;
        }else{
            linearLayoutHeight = 16 * width / 9 / 10;
        }
        ELog.i(TAG,  "linearLayoutHeight "+linearLayoutHeight);
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) videoCutLinearLayout.getLayoutParams();
        lp.height = linearLayoutHeight;
        videoCutLinearLayout.setLayoutParams(lp);

        // The preview takes the rest of the screen height. For example, in portrait at 1080x1920
        // it is 1920-192 = 1728 high and 1728*9/16 = 972 wide, with margins of (1080-972)/2 = 54.
        int preViewImageHeight = height - linearLayoutHeight;
        int preViewImageWidth;
        if(landscape){
            preViewImageWidth = preViewImageHeight * 16 / 9;
        }else{
            preViewImageWidth = preViewImageHeight * 9 / 16;
        }
        ConstraintLayout.LayoutParams lp1 = (ConstraintLayout.LayoutParams)previewImageView.getLayoutParams();
        ELog.i(TAG, "preViewImageWidth "+preViewImageWidth+" preViewImageHeight "+preViewImageHeight);
        lp1.leftMargin = lp1.rightMargin = (width - preViewImageWidth) / 2;
        lp1.width = preViewImageWidth;
        lp1.height = preViewImageHeight;
        previewImageView.setLayoutParams(lp1);

        shortCutImageViews = new ImageView[MAX_VIDEO_CUT_IMAGE_COUNT];
        // Slots start disabled, so clicks on them are ignored until the handler enables them after
        // frames load.
        for(int i = 0; i < MAX_VIDEO_CUT_IMAGE_COUNT; i++) {
            ImageView iv = new ImageView(this);
            if(landscape) {
                iv.setBackgroundResource(R.mipmap.short_video_deal_preview_background_landscape1);
            }else{
                iv.setBackgroundResource(R.mipmap.short_video_deal_preview_background_portrait1);
            }
            iv.setOnClickListener(this);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setEnabled(false);
            // The same values are assigned on each pass; each slot is one tenth of the screen
            // width and the full strip height.
            normalVideoCutWidth = width / 10;
            normalVideoCutHeight = linearLayoutHeight;
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(normalVideoCutWidth, normalVideoCutHeight);
            llp.gravity = Gravity.CENTER_VERTICAL;
            videoCutLinearLayout.addView(iv, llp);
            shortCutImageViews[i] = iv;
        }
        // When the app package name equals this one value, the preview background is plain black
        // in either orientation instead of the orientation-specific image.
        if("com.norrebex.cloudvideo.jilin".equals(MainApp.mPackageNanme)){
            if(landscape){
                previewImageView.setBackgroundResource(R.color.black);
            }else{
                previewImageView.setBackgroundResource(R.color.black);
            }
        }else{
            if(landscape) {
                previewImageView.setBackgroundResource(R.mipmap.short_video_deal_preview_background_landscape1);
            }else{
                previewImageView.setBackgroundResource(R.mipmap.short_video_deal_preview_background_portrait1);
            }
        }
    }

    //选中预览图片
    private void selectPreviewImage(int i){
        previewImageView.setImageBitmap(videoCutImages[i]);
        for(int j = 0; j < MAX_VIDEO_CUT_IMAGE_COUNT; j++){
            ViewGroup.LayoutParams lp = shortCutImageViews[j].getLayoutParams();
            lp.height = normalVideoCutHeight * 9 / 10;
            shortCutImageViews[j].setLayoutParams(lp);
        }
        ViewGroup.LayoutParams lp = shortCutImageViews[i].getLayoutParams();
        lp.height = normalVideoCutHeight;
        shortCutImageViews[i].setLayoutParams(lp);
        videoCutImageSelectIndex = i;
    }

    //加载文件
    private void loadFile() {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                // The array is allocated before the file is opened, then set back to null on any
                // failure so the handler sees no frames.
                videoCutImages = new Bitmap[MAX_VIDEO_CUT_IMAGE_COUNT];
                try {
                    // An unreadable source throws here, which sends the same failure message as a
                    // missing duration.
                    mmr.setDataSource(videoPath);
                } catch (RuntimeException e) {
                    // A file that can't be opened fails like one without a duration.
                    ELog.w(TAG, "setDataSource " + e);
                    videoCutImages = null;
                    handler.sendEmptyMessage(MESSAGE_LOAD_PREVIEW_FAIL);
                    try { mmr.release(); } catch (java.io.IOException ex) { Log.e("TAG", "release " + ex); }
                    return;
                }

                // Duration is in milliseconds. A null or non-numeric value makes the parse below
                // throw, which leaves durationValue at 0.
                String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

                videoRotation = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);

                int durationValue = 0;
                try {
                    durationValue = Integer.parseInt(duration);
                }catch (Exception e){
                    //交给下面处理
                }
                if(durationValue <= 0){
                    ELog.w(TAG, "duration is "+durationValue);
                    videoCutImages = null;
                    handler.sendEmptyMessage(MESSAGE_LOAD_PREVIEW_FAIL);
                }else{
                    ShortVideoDealActivity.this.duration = durationValue;
                    for (int i = 0; i < MAX_VIDEO_CUT_IMAGE_COUNT; i++){
                        // Frames are sampled at i tenths of the length, converted to microseconds
                        // for getFrameAtTime. For example, for an 8000 ms video, slot 3 asks for
                        // 2400 ms, which is 2,400,000 µs.
                        int time = durationValue * i / MAX_VIDEO_CUT_IMAGE_COUNT;
                        Bitmap bm = mmr.getFrameAtTime(time * 1000);
                        if(bm == null){
                            ELog.w(TAG, "get bm is null");
                            // A frame that cannot be decoded is replaced by a bundled image, so
                            // every slot gets a bitmap.
                            bm = BitmapFactory.decodeResource(getResources(), R.drawable.video_call_backaground, null);
                        }
                        Log.i(TAG, "getFrameAtTime==="+i);
                        int width = bm.getWidth();
                        int height = bm.getHeight();

                        int requestWidth = landscape ? 1280 : 720;
                        int requestHeight = landscape ? 720 : 1280;

                        // Shrinks the frame to fit within 1280x720 or 720x1280 and keeps its
                        // aspect; smaller frames keep scale 1 and are never enlarged. For example,
                        // 2560x1440 in landscape gives 0.5, so 1280x720; 1080x1920 in landscape
                        // gives 720/1920 = 0.375, so 405x720.
                        float scaler = 1;
                        if(width > requestWidth) {
                            scaler = (float) requestWidth / width;
                        }
                        if(height * scaler > requestHeight){
                            scaler = (float) requestHeight / height;
                        }
                        width = (int) (width * scaler);
                        height = (int) (height * scaler);
                        // OPTIONS_RECYCLE_INPUT lets the utility recycle the source bitmap, so
                        // only the scaled copy is kept.
                        videoCutImages[i] = ThumbnailUtils.extractThumbnail(bm, width, height,
                                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                    }
                    handler.sendEmptyMessage(MESSAGE_LOAD_PREVIEW_SUCCESS);
                }
                // The retriever is released on both the success path and the failure path.
                try { mmr.release(); } catch (java.io.IOException e) { Log.e("TAG", "release " + e); }
            }
        });
        t.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(data != null && (requestCode == ACTIVITY_REQUEST_CODE_RETURN_FROM_COMMIT || resultCode == ACTIVITY_REQUEST_CODE_RETURN_FROM_COMMIT)){
            boolean result = data.getBooleanExtra(ACTIVITY_REQUEST_CODE_RETURN_FROM_COMMIT_EXTRA_KEY_RESULT, false);
            if(result){
                ELog.i(TAG, "commit success, finish recorder ");
                Intent intent = new Intent( );
                intent.putExtra(ACTIVITY_REQUEST_CODE_RETURN_FROM_COMMIT_EXTRA_KEY_RESULT, true);
                setResult(2, intent);
                finish();
            }
        }
    }

    //开始转码
    private void doTranscode(boolean mobile) throws AVTranscoder.TranscodeNativeException{
        loadingProgress.setVisibility(View.VISIBLE);
        loadingText.setVisibility(View.VISIBLE);
        loadingText.setText("正在处理"+progress+"%");
        nextImageButton.setVisibility(View.GONE);
        if (transcoder != null) {
            try {
                transcoder.release();
            } catch (AVTranscoder.TranscodeNativeException e) {
                e.printStackTrace();
            }
            transcoder = null;
        }

        transcoder = AVTranscoder.create();
        int bitrate;
        int width ;
        int height ;
        int scale;
        // The mobile pass uses 10,000,000 bps at 960x540 or 540x960, following the orientation.
        // The set-top pass always uses 2,000,000 bps at 1280x720 and a different scale setting.
        if(mobile){
            bitrate = 10000000;
            if(landscape){
                width = 960;
                height = 540;
            }else{
                width = 540;
                height = 960;
            }
            scale = 0;
        }else{
            bitrate = 2000000;
            width = 1280;
            height = 720;
            scale = 1;
        }
        // Only the value "90" is passed on; any other rotation value, or none at all, is sent as
        // 0.
        int rotation = 0;
        if(videoRotation != null && videoRotation.equalsIgnoreCase("90")){
            rotation = 90;
        }
        transcoder.setVideoInfo(scale, width, height, bitrate,  rotation);
        if(mobile) {
            transcoder.setAudioInfo(0, 1);
        }else{
            transcoder.setAudioInfo(0, 1);
        }
        String path = getFilesDir().getAbsolutePath() + "/evmShortVideoRecord";
        // The chosen path is also kept in a field, because the commit intent needs both files
        // after the second pass.
        if(mobile){
            mobileVideoPath = path + "_mobile.mp4";
            path = mobileVideoPath;
        }else{
            stbVideoPath = path + "_stb.ts";
            path = stbVideoPath;
        }
        if(mobile) {
            transcoder.setOutputInfo(1, path);
        }else{
            transcoder.setOutputInfo(0, path);
        }
        transcoder.setEventListener(this);
        // Removes a leftover file from an earlier run before writing a new one.
        File f = new File(path);
        if (f.exists()) {
            f.delete();
        }
        // Set before starting, so that the first callback from this pass is read against the right
        // band and branch.
        transcodingMobile = mobile;
        transcoder.startTranscode(videoPath);
    }

    @Override
    public void onClick( View v) {
        switch (v.getId()){
            case R.id.shortVideoDealNextImageButton:
                videoCutImageSavePath = getFilesDir().getAbsolutePath() + "/evmShortVideoCut.jpg";
                File f = new File(videoCutImageSavePath);
                if (f.exists()) {
                    f.delete();
                }
                // A NullPointerException, as when no frames were loaded, only shows a toast and
                // still goes on to transcode; an IOException shows a toast and stops here without
                // transcoding.
                try {
                    Bitmap bm = videoCutImages[videoCutImageSelectIndex];
                    ELog.i(TAG, "save path "+videoCutImageSavePath);
                    FileOutputStream out = new FileOutputStream(f);
                    // JPEG quality 100 keeps the saved cover as close to the chosen frame as the
                    // format allows.
                    bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                    out.close();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    Toast.makeText(ShortVideoDealActivity.this, "保存缩略图失败", Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(ShortVideoDealActivity.this, "保存缩略图失败", Toast.LENGTH_SHORT).show();
                    break;
                }
                try {
                    doTranscode(true);
                } catch (AVTranscoder.TranscodeNativeException e) {
                    e.printStackTrace();
                    Toast.makeText(ShortVideoDealActivity.this, "转码失败", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.shortVideoDealCancelImageButton:
                // While a transcoder exists, cancel asks it to stop, and the interrupt callback
                // brings back the next button. Cancel closes the screen when there is no
                // transcoder, or when interrupting throws something other than the transcoder's
                // own exception.
                if(transcoder != null){
                    try {
                        transcoder.interruptTranscode();
                        transcoder = null;
                    } catch (AVTranscoder.TranscodeNativeException e) {
                        transcoder = null;
                        Toast.makeText(ShortVideoDealActivity.this, "停止转码失败", Toast.LENGTH_SHORT).show();
                    }catch (Exception e) {
                        Log.e(TAG, e.getMessage());
                        finish();
                    }
                }else{
                    finish();
                }
                break;
                default:
                    // Matches the clicked view against the slots by identity; slots only receive
                    // clicks after loading enables them.
                    for(int i = 0; i < shortCutImageViews.length; i++){
                        if(v == shortCutImageViews[i]){
                            selectPreviewImage(i);
                            break;
                        }
                    }
                    break;
        }
    }

    @Override
    public void onTranscodeFinish(boolean success) {
        ELog.i(TAG, "transcode finish "+success);
        handler.sendEmptyMessage(success ? MESSAGE_TRANSCODE_SUCCESS : MESSAGE_TRANSCODE_FAIL);
    }

    @Override
    public void onTranscodeInterruput() {
        ELog.i(TAG, "transcode interrupted");
        handler.sendEmptyMessage(MESSAGE_TRANSCODE_INTERRUPT);
    }

    @Override
    public void onProgressUpdate(int progress) {
        ELog.i(TAG, "transcode progress update "+progress);
        Message msg = new Message();
        msg.what = MESSAGE_TRANSCODE_PROGRESS_UPDATE;
        Bundle b = new Bundle();
        b.putInt(MESSAGE_TRANSCODE_PROGRESS_KEY, progress);
        msg.setData(b);
        handler.sendMessage(msg);
    }
}
