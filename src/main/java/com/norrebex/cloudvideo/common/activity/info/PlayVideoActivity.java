/*
 * Plays the video URL from the "playurl" intent extra in a MyVideoView, fixing the orientation
 * from the "screen" extra and showing a loading background, progress bar and tip until the player
 * is prepared. A NetSpeedTimer started in onCreate and stopped in onDestroy posts speed text
 * through a Handler whose callback is this activity, and handleMessage writes that text to
 * textspeed. When playback completes, a toast appears and a delayed message on a second handler
 * finishes the activity a second later.
 */
package com.norrebex.cloudvideo.common.activity.info;

import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.common.view.MyVideoView;
import com.norrebex.cloudvideo.util.NetSpeed;
import com.norrebex.cloudvideo.util.NetSpeedTimer;

public class PlayVideoActivity extends BaseActivity implements Handler.Callback {


    private MyVideoView mMyVideoView;
    private ProgressBar mLoadingLayout;
    private TextView texttip;
    private ImageView loadingBackground;
    private ImageView switchCameraImage;
    private TextView textspeed;

    String mUrlStr;
    /**
     * Any value other than 0 is treated as landscape.
     */
    private int mScreen;//0 竖屏1 横屏
    /**
     * A null or empty value makes onCreate clear the loading background to transparent.
     */
    private String useType;//用于判断是否是真人播报跳转过来的播放

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //全局设置屏幕常亮
        setContentView(R.layout.activity_startvideo);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mMyVideoView = (MyVideoView) findViewById(R.id.myvideo);
        mLoadingLayout = (ProgressBar) findViewById(R.id.progressBar);
        texttip = (TextView) findViewById(R.id.texttip);
        loadingBackground = (ImageView) findViewById(R.id.loadingBackground);
        switchCameraImage = (ImageView) findViewById(R.id.switchCameraImage);
        textspeed = (TextView) findViewById(R.id.textspeed);
        mUrlStr = getIntent().getStringExtra("playurl");
        mScreen = getIntent().getIntExtra("screen",0);
        useType= getIntent().getStringExtra("useType");

        if (mScreen == 0) {
            // One build package always gets a transparent background; every other package gets the
            // portrait or landscape preview picture matching the orientation.
            if (!MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.youeryuan")) {
                loadingBackground.setBackgroundResource(R.mipmap.short_video_deal_preview_background_portrait1);
            } else {
                loadingBackground.setBackgroundResource(android.R.color.transparent);
            }
            //竖屏播放
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            if (!MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.youeryuan")) {
                loadingBackground.setBackgroundResource(R.mipmap.short_video_deal_preview_background_landscape1);
            } else {
                loadingBackground.setBackgroundResource(android.R.color.transparent);
            }
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        //这两个包的加载进度和加载背景图，不能用同一套逻辑
        if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.jilin") || MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.huailai.jiandang")) {
            loadingBackground.setVisibility(View.GONE);
            if (mMyVideoView != null) {
                MediaController mediaController = new MediaController(this);
                mMyVideoView.setMediaController(mediaController);
            }
        }
        // This check runs after the orientation branch, so it overrides the picture chosen there
        // whenever useType is missing.
        if(null==useType||useType.length()<=0){
            loadingBackground.setBackgroundResource(android.R.color.transparent);
        }
        // This local handler forwards its messages to handleMessage(Message) below through
        // Handler.Callback; it is a different object from the handler field used on completion.
        Handler handler = new Handler(this);

        // 延迟1秒开始，每两秒调用一次
        mNetSpeedTimer = new NetSpeedTimer(PlayVideoActivity.this, new NetSpeed(), handler).setDelayTime(1000L)
                .setPeriodTime(2000L);
        mNetSpeedTimer.startSpeedTimer();
        initPlayer();
        switchCameraImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }


    private void initPlayer() {
        mMyVideoView.setVideoURI(Uri.parse(mUrlStr));
        //自动获取焦点
        mMyVideoView.requestFocus();

        mMyVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Playback starts only once the source is prepared, and the three loading views
                // are hidden at the same moment.
                mediaPlayer.start();
                mLoadingLayout.setVisibility(View.GONE);
                texttip.setVisibility(View.GONE);
                loadingBackground.setVisibility(View.GONE);
            }
        });

        //错误监听
        mMyVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {



            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                mLoadingLayout.setVisibility(View.GONE);
                texttip.setVisibility(View.GONE);
                Toast.makeText(PlayVideoActivity.this, "播放失败", Toast.LENGTH_SHORT).show();
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener, and the activity stays open after the failure toast.
                return true;
            }
        });
        mMyVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mediaPlayer, int i, int i1) {
                // Buffering start shows the spinner and tip; buffering end or video track lagging
                // hides them. Returning false leaves other info events unhandled.
                switch (i) {
                    //开始缓存，暂停播放
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                        mLoadingLayout.setVisibility(View.VISIBLE);
                        texttip.setVisibility(View.VISIBLE);
                        break;
                    //缓存完成，继续播放
                    case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                        mLoadingLayout.setVisibility(View.GONE);
                        texttip.setVisibility(View.GONE);
                        break;
                    //视频解码滞后
                    case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                        mLoadingLayout.setVisibility(View.GONE);
                        texttip.setVisibility(View.GONE);
                        break;
                }
                return false;
            }
        });
        mMyVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Toast.makeText(PlayVideoActivity.this, "播放结束", Toast.LENGTH_SHORT).show();
                // Refers to the handler field, not the local one from onCreate; endVideoCode is
                // posted with a 1000 ms delay.
                handler.sendEmptyMessageDelayed(endVideoCode, 1*1000L);
            }
        });
    }
    /**
     * Field initializers run when the activity is constructed, so handler exists before initPlayer
     * registers callbacks that use it.
     */
    private final int endVideoCode=100000;
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
                // Finishes for any message it receives, whatever its what code.
                PlayVideoActivity.this.finish();
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Playback is stopped only if it is playing at pause time.
        if (mMyVideoView.isPlaying()) {
            mMyVideoView.stopPlayback();
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onDestroy() {
        // Stops the periodic speed sampling started in onCreate so it no longer posts to this
        // activity's handler.
        if(null!=mNetSpeedTimer){
            mNetSpeedTimer.stopSpeedTimer();
        }
        super.onDestroy();
    }
    private NetSpeedTimer mNetSpeedTimer;
    @Override
    public boolean handleMessage(Message message) {

        switch (message.what) {
            // Messages with what 101010 are expected to carry the speed text as a String in obj;
            // all other codes are ignored. Returning false lets the Handler also run its own
            // handleMessage.
            case 101010:
                String netSpeed = (String)message.obj;
                Log.i("speed","current net speed  = " + netSpeed);
                textspeed.setText(netSpeed);
                break;
            default:
                break;
        }

        return false;
    }

}
