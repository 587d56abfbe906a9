/*
 * Runs the full-screen meeting screen: it plays the meeting's incoming stream on one surface, and
 * it captures, encodes and uploads the local camera and microphone while showing a small preview
 * on a second surface. Meeting notifications come from the state machine through
 * meetingCallStateHandler into dealMeetingCallStatus. That method stores the status and derives a
 * local start time. It joins on "accept", starts playback, upload and the heartbeat on "joined",
 * and finishes on "disconnect", "left", "kickOff" or a non-empty end time. A touch toggles an
 * overlaid tool view whose buttons send leave, mute, speech, full-screen and record requests, and
 * asyncInvokeHandler handles each HTTP result by its invokeType string. timerHandler drives three
 * delayed messages: two 5-second auto-hides and a 15-second heartbeat. Playback and upload are
 * torn down in onPause and restarted from the stored URLs in onResume.
 */
package com.norrebex.cloudvideo.common.activity.meeting;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.common.activity.meeting.bean.SpeechBean;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.core.StateMachine;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeHandler;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.HttpFunction;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.GetNotificationResult;
import com.norrebex.cloudvideo.util.BuildUtils;
import com.norrebex.media.AVPlayer;
import com.norrebex.media.AVStreamMux2TS;
import com.norrebex.util.ELog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MeetingCallActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback{
    /**
     * Uses the runtime class name, so a subclass would log under its own name.
     */
    private final String TAG = getClass().getName();
    /**
     * The "what" codes of timerHandler's messages. They are distinct, so hasMessages and
     * removeMessages each target exactly one timer.
     */
    private static final int REMOVE_TOOL_VIEW_TIMER_ID = 1000;
    private static final int HEART_BEAT_TIMER_ID = 1001;
    private static final int HIDE_MEETING_INFO_TIMER_ID = 1002;
    /**
     * Milliseconds between a successful "keep" reply and the next keep request: 15000 ms = 15 s.
     */
    private final int heartBeatInterval = 15000;
    // 视频大小设置
    private final int videoWidth = 640;
    /**
     * Capture size handed to the muxer's setVideoSize in startVideoCallUpload, together with
     * videoRate (1000 * 1000 = 1,000,000).
     */
    private final int videoHeight = 480;
    // 视频码率设置
    private final int videoRate = 1000 * 1000;
    // 窗口大小设置
    private final int previewViewWinWidth = 320;
    /**
     * Size of the visible preview window. When the preview is hidden, switchPreview shrinks the
     * surface to 1x1 instead.
     */
    private final int previewViewWinHeight = 180;
    /**
     * switchPreview recomputes previewPosX from the screen width before it is used, so the initial
     * 900 is overwritten. previewPosY stays 50 and serves as the top margin.
     */
    private int previewPosX = 900;
    private int previewPosY = 50;

    /**
     * playView shows the received meeting stream. previewView hosts the local camera for the
     * muxer.
     */
    private SurfaceView playView = null;
    private SurfaceView previewView = null;
    /**
     * Remembered after a "joined" notification so that onResume can restart playback and upload
     * after onPause has torn them down.
     */
    private String playUrl = null;
    private String uploadUrl = null;

    /**
     * Both references are cleared in onPause. avMux exists only while uploading, which is why the
     * mute button checks it.
     */
    private AVPlayer player = null;
    private AVStreamMux2TS avMux = null;

    /**
     * Guard flags that stop startVideoCallDisplay and startVideoCallUpload from starting twice.
     * onPause resets them so a resume can start again.
     */
    private boolean isPlaying = false;
    private boolean isUploading = false;
    /**
     * Set only by a successful "start record" reply and cleared only by a successful "stop record"
     * reply. It decides whether the on-air button stops recording, and whether onDestroy sends a
     * stop.
     */
    private boolean isRecord = false;
    /**
     * Recomputed on every notification by comparing this user's GUID with the meeting's host id.
     */
    private boolean isHost = false;
    /**
     * The inverse of the notification's watch-mode flag. The request-speech button is only offered
     * when this is true.
     */
    private boolean interactiveMode = false;
    /**
     * switchPreview applies the layout for the current value and then flips it.
     */
    private boolean isPreview = false;
    //全屏状态
    private boolean isFullScreen = false;
    /**
     * Whether the tool view is currently shown. onTouchEvent flips it on each touch-down, and the
     * auto-hide timer resets it to false.
     */
    private boolean isCmdDisplay = false;
    /**
     * Ensures repeated "joined" notifications start only one heartbeat chain.
     */
    private boolean isHeartBeating = false;
    //静音状态
    private boolean isMute = false;
    // 是否申请发言
    private boolean isRequestSpeech = false;
    // 最后的申请发言状态
    private String lastSpeechRequestStatus = "";
    //显示申请发言提示语Toast控件
    private Toast speechRequestToast = null;

    /**
     * Inflated afresh every time the tool view is shown and set to null when removed.
     */
    private View toolView;
    //工具栏控件按钮
    private ImageButton btnPreview = null;
    private ImageButton btnMute = null;
    private ImageButton btnHangup = null;
    private ImageButton btnRequestSpeech = null;
    private ImageButton btnMeetingGuestList = null;
    private ImageButton btnMeetingInvite = null;
    private ImageButton btnMeetingFullScreen = null;
    private ImageButton meetingOnAir = null;
    /**
     * List of interactive users, shown together with the meeting info panel. Tapping a row opens
     * the host action dialog.
     */
    private ListView lvSpeech;
    private LinearLayout llMeetingInfo;
    private TextView TvMeetingName;
    private TextView TvMeetingStartTime;
    private TextView TvMeetingId;
    private TextView TvMeetingPassword;

    /**
     * Null until the first notification arrives. While it is null, the tool view hides every
     * button except hang-up and on-air.
     */
    private GetNotificationResult.MeetingCallStatus meetingCallStatus = null;//接收到的会议通知
    /**
     * Rebuilt on each notification, but only when this user is the host.
     */
    private List<SpeechBean> speechBeanList;
    private AdapterMeetingSpeech adapterMeetingSpeech;
    private LayoutInflater mLayoutInflater;//系统Inflater对象
    //窗口管理者，保存系统窗口。可以删除、获取view
    private Window mWindowManager;
    /**
     * Local-clock estimate of when the meeting began, set in dealMeetingCallStatus. Elapsed
     * meeting time is computed from it.
     */
    private Date meetingCallStartTime = null;

    /**
     * MeetingOnAirTime is the row of recording-duration choices. interactive is the normal button
     * row. The two swap visibility.
     */
    private LinearLayout MeetingOnAirTime;
    private LinearLayout interactive;
    //录制的时间
    private long OnAirStatrTime = 0L;
    private long OnAirSelectTime = 0L;

    /**
     * Runs only once both permissions are held, either directly from onCreate or from the
     * permission callback.
     */
    private void onCreateActions(){
        // 设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initView();
    }

    /**
     * Builds the base layout. The tool view is created later, on touch.
     */
    private void initView(){
        mWindowManager = getWindow();
        setContentView (R.layout.activity_meeting);
        mLayoutInflater = LayoutInflater.from(this);
        //界面显示接收视频的控件
        playView = (SurfaceView)findViewById(R.id.meetingPlayView);
        // Hidden until startVideoCallDisplay makes it visible, so nothing is drawn before a play
        // URL exists.
        playView.setVisibility(View.GONE);
        //界面显示上传视频的控件
        previewView = (SurfaceView)findViewById(R.id.meetingPreviewView);
        // The transparent format and top Z-order let the small preview surface draw above the
        // full-screen play surface.
        previewView.getHolder().setFormat(PixelFormat.TRANSPARENT);
        previewView.setZOrderOnTop(true);
        //预览状态设置
        isPreview = true;
        switchPreview();
        //会议中二级界面
        lvSpeech = (ListView)findViewById(R.id.lv_speech);
        // Starts with no list. showMeetingInfo supplies speechBeanList each time the panel opens.
        adapterMeetingSpeech = new AdapterMeetingSpeech(null, this);
        lvSpeech.setAdapter(adapterMeetingSpeech);
        lvSpeech.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes speechBeanList, which showActionUserDialog
                // bounds-checks.
                showActionUserDialog(position);
            }
        });
        lvSpeech.setVisibility(View.GONE);
        llMeetingInfo = (LinearLayout) findViewById(R.id.ll_meeting_info);
        TvMeetingName = (TextView) findViewById(R.id.tv_meeting_name);
        TvMeetingStartTime = (TextView) findViewById(R.id.tv_meeting_start_time);
        TvMeetingId = (TextView) findViewById(R.id.tv_meeting_id);
        TvMeetingPassword = (TextView) findViewById(R.id.tv_meeting_password);
        llMeetingInfo.setVisibility(View.GONE);
    }

    /**
     * Needs btnMute, which exists only after createToolView. Every caller runs after it.
     */
    private void showMute(Boolean isMute){
        if (isMute) {
            btnMute.setImageResource(R.drawable.meeting_activity_mute_xml);
        } else {
            btnMute.setImageResource(R.drawable.meeting_activity_voice_xml);
        }
    }


    private void showRequestSpeech(Boolean isRequestSpeech) {
        // The button is null until the first tool view is built, and the guard skips the icon
        // change then.
        if (btnRequestSpeech != null) {
            if (isRequestSpeech)  {
                if(MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.jilin")){
                    btnRequestSpeech.setImageResource(R.drawable.meeting_activity_request_speech);
                }else{
                    btnRequestSpeech.setImageResource(R.drawable.meeting_activity_request_speech);
                }
            } else {
                if(MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.jilin")){
                    btnRequestSpeech.setImageResource(R.drawable.meeting_activity_cancel_request_speech);
                }else{
                    btnRequestSpeech.setImageResource(R.drawable.meeting_activity_cancel_request_speech);
                }
            }
        }
    }

    //显示与会人员按钮上的会议信息
    private void showMeetingInfo() {
        // Pushes the latest host-side attendee list into the adapter before showing it.
        adapterMeetingSpeech.setSpeechBeanList(speechBeanList);
        lvSpeech.setVisibility(View.VISIBLE);
        llMeetingInfo.setVisibility(View.VISIBLE);
        long duration = 0L;
        if (meetingCallStatus != null) {
            TvMeetingName.setText("会议名称: " + meetingCallStatus.getMeetingTitle());
            TvMeetingId.setText("当前会议ID: " + meetingCallStatus.getHostId());
            try {
                // Elapsed meeting seconds. If meetingCallStartTime is still null, the exception is
                // caught and duration stays 0.
                duration = (new Date().getTime() - meetingCallStartTime.getTime())/1000;
            } catch (Exception e) {
                ELog.e(TAG, e.getMessage());
            }
            ELog.d(TAG, "{duration "+duration);
            // Shows hours and minutes only. For example, 3725 s gives 3725/3600 = 1 and
            // 3725%3600/60 = 2, shown as "01:02".
            TvMeetingStartTime.setText(String.format("会议时长: %02d:%02d", duration/3600, duration%3600/60));

            // The interactive password comes first. The separating space is added only when both
            // passwords are present.
            String passwordInfo = "";
            if (meetingCallStatus.getInteractModePasword() != null && !meetingCallStatus.getInteractModePasword().isEmpty()) {
                passwordInfo = passwordInfo + "交互密码: " + meetingCallStatus.getInteractModePasword();
            }
            if (meetingCallStatus.getWatchModePasword() != null && !meetingCallStatus.getWatchModePasword().isEmpty()) {
                if (!passwordInfo.isEmpty()) {
                    passwordInfo = passwordInfo + " ";
                }
                passwordInfo = passwordInfo + "围观密码: " + meetingCallStatus.getWatchModePasword();
            }

            TvMeetingPassword.setText(passwordInfo);
        }
        // Restarts the 5-second countdown after which timerHandler hides the panel again.
        if (timerHandler != null) {
            timerHandler.removeMessages(HIDE_MEETING_INFO_TIMER_ID);
            timerHandler.sendEmptyMessageDelayed(HIDE_MEETING_INFO_TIMER_ID, 5000);
        }


        // Recording length is checked only when this panel opens. For example, with OnAirStatrTime
        // 120 s and a 5-minute choice (300000 ms), the icon resets once duration exceeds 120 + 300
        // = 420 s.
        if (OnAirSelectTime != 0L) {
            // duration 与 OnAirStatrTime 为秒, OnAirSelectTime 为毫秒
            if ((duration - OnAirStatrTime) > OnAirSelectTime / 1000) {
                if (meetingOnAir != null) {
                    if("com.norrebex.cloudvideo.jilin".equals(MainApp.mPackageNanme)){
                        meetingOnAir.setImageResource(R.drawable.onair);
                    }else{
                        meetingOnAir.setImageResource(R.drawable.onair);
                    }
                }
                // Clearing the selection means the check runs once per chosen duration.
                OnAirSelectTime = 0;
            }
        }
    }

    /**
     * Also cancels the pending hide, so hasMessages(HIDE_MEETING_INFO_TIMER_ID) reliably tells
     * whether the panel is open.
     */
    private void hideMeetignInfo() {
        lvSpeech.setVisibility(View.GONE);
        llMeetingInfo.setVisibility(View.GONE);
        if (timerHandler != null) {
            timerHandler.removeMessages(HIDE_MEETING_INFO_TIMER_ID);
        }
    }

    //工具界面Layout监听
    private View.OnClickListener toolViewClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            if (timerHandler != null) {
                // Extends the tool view's auto-hide to a fresh 5 seconds, but only while a hide is
                // pending.
                if (timerHandler.hasMessages(REMOVE_TOOL_VIEW_TIMER_ID)) {
                    timerHandler.removeMessages(REMOVE_TOOL_VIEW_TIMER_ID);
                    timerHandler.sendEmptyMessageDelayed(REMOVE_TOOL_VIEW_TIMER_ID, 5000);
                }
            }
            //挂断键处理
            if (v == btnHangup) {
                Log.d(TAG, "hangup button clicked");
                // Leaving needs the host id and meeting serial number from a notification, so
                // before one arrives the hang-up button does nothing.
                if (meetingCallStatus != null) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(MeetingCallActivity.this);
                    final AlertDialog dialog = builder.create();
                    // A host is asked to dissolve the meeting, and anyone else is asked to leave
                    // it.
                    dialog.setMessage("您确定要" + (isHost? "解散会议" : "退出会议"));
                    dialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 结束会议
                            HttpFunction.getInstance().leave(asyncInvokeHandler, AppConfig.getInstance(MeetingCallActivity.this).getUserGUID(), meetingCallStatus.getHostId(), meetingCallStatus.getMeetingSerialNumber(), isHost);
                            dialog.dismiss();
                        }
                    });
                    dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            } else if (v == btnMute) {
                Log.d(TAG, "mute button clicked");
                // Mute works only while uploading. The flipped state is applied to the muxer and
                // to the icon, and startVideoCallUpload reapplies it to a new muxer.
                if (avMux != null) {
                    isMute = isMute ? false : true;
                    avMux.setMute(isMute);
                    showMute(isMute);
                }
            } else if (v == btnRequestSpeech) {
                Log.d(TAG, "speech request button clicked");
                // The local state and icon flip at once, without waiting for the reply. A failed
                // "speech" result only shows a toast.
                isRequestSpeech = isRequestSpeech ? false : true;
                HttpFunction.getInstance().requestSpeech(asyncInvokeHandler, AppConfig.getInstance(MeetingCallActivity.this).getUserGUID(), meetingCallStatus.getMeetingSerialNumber(), isRequestSpeech);
                showRequestSpeech(isRequestSpeech);
            } else if (v == btnMeetingGuestList) {
                Log.d(TAG, "meeting guest list button clicked");
                // A pending hide timer means the info panel is open, so this click closes it.
                // Otherwise it opens the panel.
                if (timerHandler != null && timerHandler.hasMessages(HIDE_MEETING_INFO_TIMER_ID)) {
                    timerHandler.removeMessages(HIDE_MEETING_INFO_TIMER_ID);
                    hideMeetignInfo();
                } else {
                    showMeetingInfo();
                }
                // The guest list replaces the tool view, so the tool view's own auto-hide is
                // cancelled and the view is removed.
                if (timerHandler != null) {
                    timerHandler.removeMessages(REMOVE_TOOL_VIEW_TIMER_ID);
                }
                removeToolView();
            } else if (v == btnMeetingFullScreen) {
                Log.d(TAG, "meeting full screen button clicked");
                // The flag is flipped locally and sent. No other local state depends on it.
                isFullScreen = isFullScreen ? false : true;
                HttpFunction.getInstance().speakerFullScreen(asyncInvokeHandler, AppConfig.getInstance(MeetingCallActivity.this).getUserGUID(), "", meetingCallStatus.getMeetingSerialNumber(), isFullScreen);
            } else if (v == btnMeetingInvite) {
                Log.d(TAG, "meeting invite button clicked");

            }
            else if(v==meetingOnAir){
                // When not recording, the button row is swapped for the duration picker. When
                // recording, a stop request is sent, and the icon changes only once "stop record"
                // succeeds.
                if(isRecord==false) {
                    interactive.setVisibility(View.GONE);
                    MeetingOnAirTime.setVisibility(View.VISIBLE);
                }else{
                    HttpFunction.getInstance().stopRecord(asyncInvokeHandler,AppConfig.getInstance(MeetingCallActivity.this).getUserGUID(),meetingCallStatus.getMeetingSerialNumber());
                }
            }
        }
    };
    //会议录制时间选择
    public void MeetingOnAirTimeOnClick(View view){
        // Each duration button stores its length in milliseconds and falls through to startRecord
        // below. For example, 30*60*1000 = 1,800,000 ms. Close restores the button row and returns
        // without a request.
        switch (view.getId()){
            case R.id.MeetingOnAirTime5:
                BuildUtils.setToast(MeetingCallActivity.this,"开始录制");
                OnAirSelectTime=300000L;
                break;
            case R.id.MeetingOnAirTime10:
                BuildUtils.setToast(MeetingCallActivity.this,"开始录制");
                OnAirSelectTime=600000L;
                break;
            case R.id.MeetingOnAirTime30:
                BuildUtils.setToast(MeetingCallActivity.this,"开始录制");
                OnAirSelectTime=30*60*1000L;
                break;
            case R.id.MeetingOnAirTime60:
                BuildUtils.setToast(MeetingCallActivity.this,"开始录制");
                OnAirSelectTime=(long)60*60*1000L;
                break;
            case R.id.MeetingOnAirTime120:
                BuildUtils.setToast(MeetingCallActivity.this,"开始录制");
                OnAirSelectTime=(long)120*60*1000L;
                break;
            case R.id.MeetingOnAirTimeClose:
                interactive.setVisibility(View.VISIBLE);
                MeetingOnAirTime.setVisibility(View.GONE);
                OnAirSelectTime=0;
              return;
        }
        // The length is cast to int milliseconds. The longest choice, 7,200,000 ms, fits easily in
        // int range.
        HttpFunction.getInstance().startRecord(asyncInvokeHandler,AppConfig.getInstance(this).getUserGUID(),meetingCallStatus.getMeetingSerialNumber(),meetingCallStatus.getGroupId(),(int)OnAirSelectTime);
    }

    //生成工具界面
    private void createToolView(){
        // Inflated each time the overlay is shown. Button visibility depends on meetingCallStatus,
        // interactiveMode, isHost and the recording state at that moment.
        toolView = mLayoutInflater.inflate(R.layout.meeting_activity_tool, null);
        ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
        try {
            // If adding the view fails, the failure is only logged, and the buttons are still
            // looked up on the inflated view.
            mWindowManager.addContentView(toolView,lp);
        }catch (Exception err){
            Log.d(TAG, err.getMessage());
        }
        btnHangup = (ImageButton)toolView.findViewById(R.id.meeting_hangup);
        interactive=(LinearLayout)toolView.findViewById(R.id.ll_interactive);
        MeetingOnAirTime=(LinearLayout)toolView.findViewById(R.id.MeetingOnAirTime);
        // 显示挂断图标
        btnHangup.setVisibility(View.VISIBLE);
        btnHangup.setOnClickListener(toolViewClickListener);

        //显示静音按键
        btnMute = (ImageButton)toolView.findViewById(R.id.meeting_mute);
        // Mute is offered only once a meeting status has arrived.
        if (meetingCallStatus == null) {
            btnMute.setVisibility(View.GONE);
        } else {
            btnMute.setVisibility(View.VISIBLE);
            btnMute.setOnClickListener(toolViewClickListener);
            showMute(isMute);
        }

        btnRequestSpeech = (ImageButton)toolView.findViewById(R.id.meeting_speech);
        // Request-speech is offered only to non-host participants of an interactive meeting, with
        // the icon matching isRequestSpeech.
        if (meetingCallStatus == null || !interactiveMode || isHost) {
            btnRequestSpeech.setVisibility(View.GONE);
        } else {
            showRequestSpeech(isRequestSpeech);
            btnRequestSpeech.setVisibility(View.VISIBLE);
            btnRequestSpeech.setOnClickListener(toolViewClickListener);
        }

        btnMeetingGuestList = (ImageButton)toolView.findViewById(R.id.meeting_list);
        btnMeetingInvite = (ImageButton)toolView.findViewById(R.id.meeting_invite);
        if("com.norrebex.cloudvideo.jilin".equals(MainApp.mPackageNanme)) {
            btnMeetingInvite.setImageResource(R.drawable.meeting_activity_tool_add);
        }
        btnMeetingFullScreen = (ImageButton)toolView.findViewById(R.id.meeting_full);
        meetingOnAir=(ImageButton)toolView.findViewById(R.id.meetingOnAir);
        meetingOnAir.setOnClickListener(toolViewClickListener);
        if("com.norrebex.cloudvideo.jilin".equals(MainApp.mPackageNanme)) {
            btnMeetingFullScreen.setImageResource(R.drawable.meeting_activity_tool_full);
            btnMeetingGuestList.setImageResource(R.drawable.meeting_tool_announcement);
            // The "recording" icon appears only when a recording is active and its chosen duration
            // has not yet been cleared by showMeetingInfo.
            if(isRecord==true&&OnAirSelectTime>0){
                meetingOnAir.setImageResource(R.drawable.onair_off);
            }else{
                meetingOnAir.setImageResource(R.drawable.onair);
            }

        }else{
            if(isRecord==true&&OnAirSelectTime>0){
                meetingOnAir.setImageResource(R.drawable.onair_off);
            }else{
                meetingOnAir.setImageResource(R.drawable.onair);
            }
        }
        // Only the host gets the attendee list, invite and full-screen buttons. The invite button
        // has no click action here.
        if (meetingCallStatus != null && isHost) {
            // 主持人显示, 与会按钮, 邀请嘉宾, 全屏按钮
            btnMeetingGuestList.setVisibility(View.VISIBLE);
            btnMeetingGuestList.setOnClickListener(toolViewClickListener);
            btnMeetingInvite.setVisibility(View.VISIBLE);
            btnMeetingInvite.setOnClickListener(toolViewClickListener);
            btnMeetingFullScreen.setVisibility(View.VISIBLE);
            btnMeetingFullScreen.setOnClickListener(toolViewClickListener);
        } else {
            btnMeetingGuestList.setVisibility(View.GONE);
            btnMeetingInvite.setVisibility(View.GONE);
            btnMeetingFullScreen.setVisibility(View.GONE);
        }
    }

    //删除工具界面
    private void removeToolView(){
        // When no overlay is shown there is nothing to detach. The method can therefore be called
        // before createToolView, as onTouchEvent does.
        if (toolView != null) {
            ((ViewGroup) toolView.getParent()).removeView(toolView);
            toolView = null;
        }
        //关闭所有窗口
        mWindowManager.closeAllPanels();
    }
    /*权限申请*/
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A single denial shows a toast and finishes without building any views. If every result
        // is granted, onCreateActions builds the screen. An empty grantResults array also passes
        // this loop.
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                Toast.makeText(this, "无法获取权限", Toast.LENGTH_SHORT).show();
                finish();
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 获取权限成功后初始化
        onCreateActions();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Call mode and the notification monitor are registered before the permission check, so
        // they are active even while the permission request is pending.
        StateMachine.getInstance().enterCallMode();
        StateMachine.getInstance().addMonitorOfMeetingCallStatus(meetingCallStateHandler, 0, false);
        //权限申请
        boolean audioPermissionGranted = false;
        boolean videoPermissionGranted = false;
        if(ContextCompat.checkSelfPermission(this,Manifest.permission.RECORD_AUDIO)== PackageManager.PERMISSION_GRANTED){
            audioPermissionGranted = true;
        }
        if(ContextCompat.checkSelfPermission(this,Manifest.permission.CAMERA)== PackageManager.PERMISSION_GRANTED){
            videoPermissionGranted = true;
        }
        // Keeps the display awake during the call. onPause clears the flag and onResume adds it
        // back.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (audioPermissionGranted && videoPermissionGranted) {
            // 已获取权限
            onCreateActions();
        } else {
            // The request array is sized to the number of missing permissions. With both missing
            // it is [RECORD_AUDIO, CAMERA], and with only the camera missing it is [CAMERA]. The
            // request code is 0.
            int permissionCount = 0;
            if (!audioPermissionGranted) {
                permissionCount += 1;
            }
            if (!videoPermissionGranted) {
                permissionCount += 1;
            }
            String [] permissionString = new String[permissionCount];
            if (!audioPermissionGranted) {
                permissionString[0] = Manifest.permission.RECORD_AUDIO;
                if (!videoPermissionGranted) {
                    permissionString[1] = Manifest.permission.CAMERA;
                }
            } else {
                permissionString[0] = Manifest.permission.CAMERA;
            }
            //权限请求，录音和摄像头
            ActivityCompat.requestPermissions(this,
                    permissionString, 0);
        }
        // Applied on every create, whether or not permissions are still pending.
        hideBottomUIMenu();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with removeActiveActivity in onStop, so each visible period is counted once in
        // the state machine.
        StateMachine.getInstance().addActiveActivity();
    }

    @Override
    protected void onStop() {
        super.onStop();
        StateMachine.getInstance().removeActiveActivity();
    }

    @Override
    protected void onPause(){
        super.onPause();
        Log.i(TAG, "onPause");
        // Stopping and dropping the player and the muxer, and clearing the flags, lets onResume
        // start both again from playUrl and uploadUrl.
        if (player != null) {
            player.stopPlay();
            player = null;
            isPlaying = false;
            Log.i(TAG, "onPause1");
        }
        if(avMux != null){
            avMux.stop();
            avMux = null;
            isUploading = false;
            Log.i(TAG, "onPause2");
        }

        Log.i(TAG, "onPause3");
        //  清除保持屏幕常亮标记
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // 切换回正常模式, 外放声音
        setAudioManagerMode(AudioManager.MODE_NORMAL, true);
    }

    /**
     * Sets the system-wide audio mode and speakerphone routing through AudioManager.
     */
    private void setAudioManagerMode(int mode, boolean isSpeakerphoneOn) {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(mode);
        audioManager.setSpeakerphoneOn(isSpeakerphoneOn);
    }

    @Override
    protected void onResume(){
        super.onResume();

        // On the first resume both URLs are still null, so streams start only when a "joined"
        // notification arrives.
        if (playUrl != null) {
            startVideoCallDisplay(playUrl);
        }

        if (uploadUrl != null) {
            startVideoCallUpload(uploadUrl);
        }
        Log.i(TAG, "playUrl:"+playUrl+" uploadUrl:"+uploadUrl);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        ELog.i(TAG ,"destroy");
        // Stops the heartbeat chain so no further keep requests go out after the screen is gone.
        if (timerHandler != null) {
            timerHandler.removeMessages(HEART_BEAT_TIMER_ID);
        }

        if (meetingCallStatus != null) {
            // A recording still running is stopped on the server before the meeting state is
            // cleared.
            if (isRecord) {
                HttpFunction.getInstance().stopRecord(asyncInvokeHandler, AppConfig.getInstance(this).getUserGUID(), meetingCallStatus.getMeetingSerialNumber());
            }
        }

        // 移除监听并退出会议模式
        StateMachine.getInstance().leaveCallMode();
        // Clears the call state in the state machine and drops this screen's notification handler.
        StateMachine.getInstance().setCurrentMeetingCallSerialNumber("");
        StateMachine.getInstance().removeMonitorOfVideoCallStatus(meetingCallStateHandler);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event){
        boolean ret = false;

        // Any touch event postpones the info panel's auto-hide by a fresh 5 seconds, if the panel
        // is open.
        if (timerHandler != null) {
            if (timerHandler.hasMessages(HIDE_MEETING_INFO_TIMER_ID)) {
                timerHandler.removeMessages(HIDE_MEETING_INFO_TIMER_ID);
                timerHandler.sendEmptyMessageDelayed(HIDE_MEETING_INFO_TIMER_ID, 5000);
            }
        }

        Log.d(TAG, "onTouchEvent is called");
        // Only ACTION_DOWN is consumed. Each touch-down toggles the tool view, and every other
        // action returns false.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            Log.d(TAG, "onTouchEvent event down is called");
            // When the overlay is shown, its pending auto-hide is cancelled and it is removed.
            // Otherwise it is rebuilt (removing first prevents a second copy) and set to hide
            // after 5 seconds.
            if (isCmdDisplay) {
                if (timerHandler != null) {
                    timerHandler.removeMessages(REMOVE_TOOL_VIEW_TIMER_ID);
                    removeToolView();
                }
            } else {
                removeToolView();
                createToolView();
                if (timerHandler != null) {
                    timerHandler.sendEmptyMessageDelayed(REMOVE_TOOL_VIEW_TIMER_ID, 5000);
                }
            }
            isCmdDisplay = isCmdDisplay ? false : true;
            ret = true;
        }
        return ret;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 拦截返回键
        boolean ret = true;
        AudioManager audio = (AudioManager)getSystemService(Context.AUDIO_SERVICE);

        // The volume keys adjust the media stream and show the system volume UI. Back is consumed
        // by returning true, so the screen can be left only through hang-up or a meeting event.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                //扬声器音量减
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
                //扬声器音量加
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                break;
            case KeyEvent.KEYCODE_BACK:
                // 屏蔽返回键
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }

        return ret;
    }

    /**
     * Receives notifications registered in onCreate. A bundle or "data" parcel that is missing is
     * only logged.
     */
    private Handler meetingCallStateHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();

            if (bundle == null) {
                ELog.d(TAG, "bundle from state machine is null");
            } else {
                GetNotificationResult.MeetingCallStatus stat = bundle.getParcelable("data");
                if (stat == null) {
                    ELog.d(TAG, "MeetingCallStatus from state machine is null");
                } else {
                    dealMeetingCallStatus(stat);
                }
            }
        }
    };

    // 定时消息
    @SuppressLint("HandlerLeak")
    private Handler timerHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REMOVE_TOOL_VIEW_TIMER_ID:
                    removeToolView();
                    isCmdDisplay = false;
                    break;
                case HEART_BEAT_TIMER_ID:
                    // Scheduled only after "joined", when meetingCallStatus is set. The next beat
                    // is scheduled by the "keep" reply, not here.
                    HttpFunction.getInstance().responseKeep(asyncInvokeHandler, AppConfig.getInstance(MeetingCallActivity.this).getUserGUID(), "", meetingCallStatus.getMeetingSerialNumber());
                    break;
                case HIDE_MEETING_INFO_TIMER_ID:
                    hideMeetignInfo();
                    break;
                default:
                    break;
            }
        }
    };

    //异步执行结果处理
    private AsyncInvokeHandler asyncInvokeHandler = new AsyncInvokeHandler(this){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            String invokeType = bundle.getString("invokeType");
            BaseResult result = bundle.getParcelable("result");

            switch (invokeType) {
                case "join meeting":
                    // Failing to join closes the screen, because there is nothing to show without
                    // the meeting.
                    if (result == null || result.getResult() != 0) {
                        Toast.makeText(MeetingCallActivity.this, "加入会议失败", Toast.LENGTH_SHORT).show();;
                        finish();
                    }
                    break;
                case "kickOffMeeting":
                    if (result == null || result.getResult() != 0) {
                        Toast.makeText(MeetingCallActivity.this, "踢出会议失败", Toast.LENGTH_SHORT).show();;
                    }
                    break;
                case "controlSpeech":
                    if (result == null || result.getResult() != 0) {
                        Toast.makeText(MeetingCallActivity.this, "切换发言失败", Toast.LENGTH_SHORT).show();;
                    }
                    break;
                case "speech":
                    if (result == null || result.getResult() != 0) {
                        Toast.makeText(MeetingCallActivity.this, "申请发言失败", Toast.LENGTH_SHORT).show();;
                    }
                    break;
                // A failed heartbeat ends the screen. On success the next beat is scheduled, so
                // the 15-second gap is counted from each reply.
                case "keep":
                    if (result == null || result.getResult() != 0) {
                        Toast.makeText(MeetingCallActivity.this, "心跳失败", Toast.LENGTH_SHORT).show();;
                        finish();
                    } else {
                        if (timerHandler != null) {
                            timerHandler.sendEmptyMessageDelayed(HEART_BEAT_TIMER_ID, heartBeatInterval);
                        }
                    }
                    break;
                case "start record":
                    // On failure the duration picker is hidden, and recording state is left
                    // unchanged.
                    if (result == null || result.getResult() != 0) {
                        Toast.makeText(MeetingCallActivity.this, "开始录制失败", Toast.LENGTH_SHORT).show();
                        if (MeetingOnAirTime != null) {
                            MeetingOnAirTime.setVisibility(View.GONE);
                        }
                    }else {
                        // Records the meeting's elapsed seconds at the start of recording.
                        // showMeetingInfo compares the chosen duration against this value.
                        OnAirStatrTime = (new Date().getTime() - meetingCallStartTime.getTime()) / 1000;
                        isRecord = true;
                        if ("com.norrebex.cloudvideo.jilin".equals(MainApp.mPackageNanme)) {
                            meetingOnAir.setImageResource(R.drawable.onair_off);
                        } else {
                            meetingOnAir.setImageResource(R.drawable.onair_off);
                        }
                    }
                    break;
                case "stop record":
                    if (result == null || result.getResult() != 0) {
                        Toast.makeText(MeetingCallActivity.this, "停止录制失败", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(MeetingCallActivity.this, "停止录制", Toast.LENGTH_SHORT).show();
                        // Clearing the start time and the flag makes the on-air button offer the
                        // duration picker again.
                        OnAirStatrTime = 0;
                        isRecord = false;
                        if ("com.norrebex.cloudvideo.jilin".equals(MainApp.mPackageNanme)) {
                            meetingOnAir.setImageResource(R.drawable.onair);
                        } else {
                            meetingOnAir.setImageResource(R.drawable.onair);
                        }
                    }
                    break;
                case "leave":
                    // Only a successful leave closes the screen. A failed one leaves it open
                    // without a message.
                    if (result != null && result.getResult() == 0) {
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    //视频播放操作回调
    private SurfaceHolder.Callback playCallback = new SurfaceHolder.Callback(){

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // Rebinds the new surface whenever its size or format changes.
            if (playUrl != null) {
                player.setVideoSurface(holder.getSurface());
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // Paints the call background over the whole surface before video arrives.
            Canvas canvas = holder.lockCanvas();
            Paint paint = new Paint();
            //获取一个随机色
            paint.setColor(Color.rgb((int) (255 * Math.random()),
                    (int) (255 * Math.random()), (int) (255 * Math.random())));
            Bitmap background = readBitmap(getResources(),R.drawable.meeting_activity_bk_call_on);
            DisplayMetrics dm = getResources().getDisplayMetrics();
            int w_screen = dm.widthPixels;
            int h_screen = dm.heightPixels;

            //RectF是辅助绘图区域，主要是方便图像拉伸
            RectF rectF = new RectF(0, 0, w_screen, h_screen);
            canvas.drawBitmap(background, null, rectF, paint);
            holder.unlockCanvasAndPost(canvas);
            ELog.d(TAG, "play surfaceCreated is called");
            // With a known URL, the singleton player is configured again on this surface and
            // started.
            if (playUrl != null) {
                player = AVPlayer.getInstance();
                player.setPlayUrl(playUrl);
                player.setVideoSurface(holder.getSurface());
                player.setStatusListener(new AVPlayerStatusListener());
                player.startPlay();
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Detaches the surface and keeps the player itself running, so a later surfaceCreated
            // can reattach it.
            if (playUrl != null && player != null) {
                player.setVideoSurface(null);
            }
            ELog.d(TAG, "playback surfaceDestroy is called");
        }
    };

    /**
     * Status callbacks from the player are only logged. Each returns 0.
     */
    private class AVPlayerStatusListener implements AVPlayer.StatusListener {

        @Override
        public int onStartSuccess() {
            Log.i(TAG, "onStartSuccess");
            return 0;
        }

        @Override
        public int onStartFail() {
            Log.i(TAG, "onStartFail");
            return 0;
        }

        @Override
        public int onUpdateVideoView(long pts) {
            Log.i(TAG, "onUpdateVideoView");
            return 0;
        }

        @Override
        public int onCustomMessage(int i) {
            Log.i(TAG, "onCustomMessage i=" + i);
            return 0;
        }
    }

    private void startVideoCallDisplay(String url) {
        // The isPlaying guard makes repeated "joined" notifications and resumes start playback at
        // most once until onPause.
        if (!isPlaying) {
            ELog.i(TAG, "start display "+url);
            isPlaying = true;
            playUrl = url;

            // The player starts before the surface exists, and playCallback attaches the surface
            // when it is created.
            player = AVPlayer.getInstance();
            player.setZeroLatency(1);
            player.setPlayUrl(playUrl);
            player.setStatusListener(new AVPlayerStatusListener());
            player.startPlay();
            playView.getHolder().addCallback(playCallback);
            playView.setVisibility(View.GONE);// 切换时，否则上一个view画面会显示
            playView.setVisibility(View.VISIBLE);
        }
    }

    //开始播放上传视频
    private void startVideoCallUpload(String url) {
        // Each start builds a new muxer bound to previewView, with the fixed size and rate fields,
        // the URL, and both init flags true.
        if (!isUploading) {
            ELog.i(TAG, "start upload " + url);
            isUploading = true;
            // The preview is hidden while the muxer is set up and shown again afterwards.
            previewView.setVisibility(View.GONE);
            // 开始上传
            avMux = new AVStreamMux2TS(this, previewView);
            avMux.setVideoSize(videoWidth, videoHeight, videoRate, true);
            avMux.setMuxUrl(url);
            avMux.init(true, true);
            avMux.start();
            // A new muxer does not know the earlier mute choice, so isMute is reapplied.
            if (isMute) {
                avMux.setMute(true);
            }

            // 开始显示本地画面, 本地画面用于预览, 只需要显示,不需要编码
            previewView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Right-aligns the preview 30 px from the screen edge. For example, a 1920 px screen gives
     * 1920 - 320 - 30 = 1570. A true isPreview yields a 1x1 surface, and a false one yields
     * 320x180.
     */
    private void switchPreview(){
        Log.d(TAG,"switch meeting_preview");
        DisplayMetrics screen = getResources().getDisplayMetrics();
        previewPosX = screen.widthPixels - previewViewWinWidth - 30;
        if (isPreview) {
            try {
                RelativeLayout.LayoutParams cameraFL = new RelativeLayout.LayoutParams(1, 1);
                cameraFL.setMargins(previewPosX, previewPosY, 0, 0);
                previewView.setLayoutParams(cameraFL);
            } catch (Exception err) {
                Log.d(TAG, err.getMessage());
            }
        } else {
            try {
                RelativeLayout.LayoutParams cameraFL = new RelativeLayout.LayoutParams(previewViewWinWidth, previewViewWinHeight);
                cameraFL.setMargins(previewPosX, previewPosY, 0, 0);
                previewView.setLayoutParams(cameraFL);
            } catch (Exception err) {
                Log.d(TAG, err.getMessage());
            }
        }
        isPreview = isPreview ? false : true;
    }
    /*处理会议状态通知*/
    private void dealMeetingCallStatus (GetNotificationResult.MeetingCallStatus stat) {
        meetingCallStatus = stat;
        // The server's start-to-current difference is subtracted from the local clock, so elapsed
        // times do not depend on clock offsets. For example, a start of 10:00:00 and a current
        // time of 10:05:30 put the start 330 s before the local now. A parse failure is ignored
        // and keeps the previous value.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        try {
            Date startDate = sdf.parse(meetingCallStatus.getStartTime());
            Date currentDate = sdf.parse(meetingCallStatus.getCurrentTime());
            meetingCallStartTime = new Date(new Date().getTime() - (currentDate.getTime() - startDate.getTime()));
        } catch (Exception e){
        }

        if (meetingCallStatus != null) {
            // A non-empty end time closes the screen whatever the main status says.
            if (meetingCallStatus.getEndTime() != null && !meetingCallStatus.getEndTime().isEmpty()) {
                finish();
            } else {
                interactiveMode = meetingCallStatus.isWatchMode() ? false : true;
                isHost = AppConfig.getInstance(this).getUserGUID().equals(meetingCallStatus.getHostId());
                String status = meetingCallStatus.getMainStatus();

                if (status != null) {
                    switch (status) {
                        case "accept":
                            HttpFunction.getInstance().joinMeeting_v1(asyncInvokeHandler, AppConfig.getInstance(this).getUserGUID(), meetingCallStatus.getHostId(), "", meetingCallStatus.getMeetingSerialNumber());
                            break;
                        case "joined":
                            // A URL counts only if it is longer than 10 characters. It is stored
                            // before starting, so onResume can restart it.
                            String playUrl = meetingCallStatus.getPlayUrl();
                            Log.i(TAG," playUrl:"+playUrl);
                            if (playUrl != null && playUrl.length() > 10) {
                                this.playUrl = playUrl;
                                startVideoCallDisplay(playUrl);
                            }
                            String uploadUrl = meetingCallStatus.getUploadUrl();
                            Log.i(TAG," uploadUrl:"+uploadUrl);
                            if (uploadUrl != null && uploadUrl.length() > 10) {
                                this.uploadUrl = uploadUrl;
                                startVideoCallUpload(uploadUrl);
                            }
                            // Schedules only the first beat. asyncInvokeHandler keeps the chain
                            // going.
                            if(isHeartBeating == false) {
                                timerHandler.sendEmptyMessageDelayed(HEART_BEAT_TIMER_ID, heartBeatInterval);
                                isHeartBeating = true;
                            }
                            break;
                        // All three terminal states close the screen.
                        case "disconnect":
                        case "left":
                        case "kickOff":
                            finish();
                            break;
                    }
                    // Hosts rebuild the attendee list and build a speech-request pattern with one
                    // character per user in the array. For example, three users with the second
                    // one interactive and requesting give "010".
                    if (isHost) {
                        boolean hasSpeechRequest = false;
                        String speechRequestStatus = "";
                        speechBeanList = new ArrayList<>();
                        if (meetingCallStatus.getUserStatusArr() != null) {

                            for (GetNotificationResult.UserStatus userStatus : meetingCallStatus.getUserStatusArr()) {
                                //获取与会人员的当前状态
                                if (userStatus.isInteractUser()) {
                                    SpeechBean speechBean = new SpeechBean();
                                    speechBean.setRequestSpeech(false);
                                    speechBean.setSpeech(false);
                                    speechBean.setAttendanceStatus(userStatus.getAttendanceStatus());
                                    speechBean.setId(userStatus.getUserId());
                                    speechBean.setName(userStatus.getUserName());
                                    if (userStatus.getSpeeching()) {
                                        speechBean.setSpeech(true);
                                    }
                                    if (userStatus.isSpeechRequest()) {
                                        speechBean.setRequestSpeech(true);
                                    }
                                    speechBeanList.add(speechBean);
                                }


                                if (userStatus.isInteractUser() && userStatus.isSpeechRequest()) {
                                    hasSpeechRequest = true;
                                    speechRequestStatus = speechRequestStatus + "1";
                                } else {
                                    speechRequestStatus += "0";
                                }
                            }
                        }

                        // A toast appears only if someone is requesting and the pattern differs
                        // from the last toasted one. Any earlier toast is cancelled first.
                        if (hasSpeechRequest && !speechRequestStatus.equals(lastSpeechRequestStatus)) {
                            lastSpeechRequestStatus = speechRequestStatus;
                            if (speechRequestToast != null) {
                                speechRequestToast.cancel();
                            }
                            speechRequestToast = Toast.makeText(this, "有会场正在申请发言，请处理", Toast.LENGTH_LONG);
                            speechRequestToast.show();
                        }
                    }
                }
            }
        }
    }

    public void showActionUserDialog(final int index) {
        // An index out of range, a missing list or a missing status opens nothing.
        if (speechBeanList != null && index >= 0 && index < speechBeanList.size() && meetingCallStatus != null) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            final AlertDialog dialog = builder.create();
            dialog.setMessage("您确定要将" + speechBeanList.get(index).getName());
            int buttonCount = 0;
            // "Switch speaker" is offered for a joined user who is not speaking, or for the host's
            // own entry. "Kick out" is offered for any joined user other than the host.
            if (("joined".equals(speechBeanList.get(index).getAttendanceStatus()) && !speechBeanList.get(index).getSpeech()) || speechBeanList.get(index).getId().equals(AppConfig.getInstance(this).getUserGUID())) {
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, "切换发言", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 切换发言
                        HttpFunction.getInstance().controlSpeech(asyncInvokeHandler, speechBeanList.get(index).getId(), "", meetingCallStatus.getMeetingSerialNumber(), AppConfig.getInstance(MeetingCallActivity.this).getUserGUID(),true);
                        dialog.dismiss();
                    }
                });
                buttonCount += 1;
            }

            if ("joined".equals(speechBeanList.get(index).getAttendanceStatus()) && !speechBeanList.get(index).getId().equals(AppConfig.getInstance(this).getUserGUID())) {
                dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "踢出会议", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 踢出会议
                        HttpFunction.getInstance().kickoffMeeting(asyncInvokeHandler, AppConfig.getInstance(MeetingCallActivity.this).getUserGUID(), "", meetingCallStatus.getMeetingSerialNumber(), speechBeanList.get(index).getId());
                        dialog.dismiss();
                    }
                });
                buttonCount += 1;
            }
            dialog.setButton(AlertDialog.BUTTON_NEUTRAL, "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            // The cancel button alone is not enough: the dialog appears only when at least one
            // action applies.
            if (buttonCount > 0) {
                dialog.show();
            }
        }
    }

    /**
     * 弹出网络信息AlertDialog
     */
    public void showNetDialog(Activity activity, String title, String content) {
        // Builds a one-button dialog from dialog_info_item with the given title and text.
        // Confirming finishes the activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        final AlertDialog netDialog = builder.create();
        View view = View.inflate(activity, R.layout.dialog_info_item, null);
        ((TextView) view.findViewById(R.id.tv_title)).setText(title);
        ((TextView) view.findViewById(R.id.tv_name)).setText(content);
        Button button = (Button) view.findViewById(R.id.btn_submit);
        button.setText("确定");
        netDialog.setView(view);
        // This second setView replaces the first and removes the dialog's default padding around
        // the custom view.
        netDialog.setView(view, 0, 0, 0, 0);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 退出当前会议界面
                finish();
                netDialog.dismiss();
            }
        });
        netDialog.show();
    }

    // 隐藏虚拟键
    protected void hideBottomUIMenu() {
        //隐藏虚拟按键，并且全屏
        int uiFlags;
        // From API 19, the sticky immersive flags keep the navigation and status bars hidden.
        // Older versions only hide the navigation bar.
        if (Build.VERSION.SDK_INT >= 19) {
            uiFlags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE;
        } else {
            uiFlags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        }
        getWindow().getDecorView().setSystemUiVisibility(uiFlags);
    }
    private Bitmap readBitmap(Resources r, int resId){
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4, halving the memory of the
        // full-screen background. Decoding from the raw stream skips the density scaling that
        // decodeResource would apply.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        return BitmapFactory.decodeStream(r.openRawResource(resId),null,opt);
    }


}
