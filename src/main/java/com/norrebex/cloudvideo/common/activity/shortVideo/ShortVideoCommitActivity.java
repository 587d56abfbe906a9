/*
 * Collects a title and description for a recorded short video, lets the user replace its cover
 * image, and uploads it in two HTTP steps before closing with a boolean result. onCreate reads the
 * intent extras, builds the views and asynchronously fetches the user's profile, which must arrive
 * before publishing is allowed. Publishing first posts the cover image to a createShortVideo
 * endpoint. When that reply carries success 1, its videoInfoId is sent with the set-top and mobile
 * video files to uploadShortVideo while a progress bar tracks the bytes. After that succeeds, one
 * package variant first looks up reviewer phone numbers and texts each of them; other variants
 * finish straight away. Every failure path calls initProgress, which unlocks the inputs so the
 * user can try again.
 */
package com.norrebex.cloudvideo.common.activity.shortVideo;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeHandler;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.HttpFunction;
import com.norrebex.cloudvideo.csInteractive.ServerConfigure;
import com.norrebex.cloudvideo.csInteractive.aums.bean.ShortVideoUserInfo;
import com.norrebex.cloudvideo.csInteractive.cpns.CPNSInteractive;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.CheckMonitorCodeResult;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.GetSendPhoneResult;
import com.norrebex.cloudvideo.util.BuildUtils;
import com.norrebex.cloudvideo.util.OkHttpUtil;
import com.norrebex.cloudvideo.util.ProgressListener;
import com.norrebex.util.TextTypefaceUtil;
import com.linchaolong.android.imagepicker.ImagePicker;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Finishes with result code 1 every time, and the caller tells success from abandonment by the
 * boolean "result" extra: true after a completed upload, false after back or the back arrow.
 */
public class ShortVideoCommitActivity extends BaseActivity {

    /**
     * Intent extra keys read once in getIntentInfo; string extras that were not supplied come back
     * as null.
     */
    public static final String INTENT_USER_ID_KEY = "userId";
    public static final String INTENT_USER_TYPE_KEY = "userType";
    public static final String INTENT_USER_PASSWORD_KEY = "userPassword";
    public static final String INTENT_MOBILE_VIDEO_PATH_KEY = "mobileVideoPath";
    public static final String INTENT_STB_VIDEO_PATH_KEY = "stbVideoPath";
    public static final String INTENT_VIDEO_CUT_PATH_KEY = "videoCutPath";
    public static final String INTENT_LANDSCAPE = "landscape";
    public static final String INTENT_MEDIA_DURATION_KEY = "duration";
    public static final String INTENT_COLUMNID_KEY = "columnId";
    public static final String INTENT_VIDEOTYPE_KEY = "videoUseType";
    public static final String INTENT_WEBSITEID_KEY = "websiteid";
    public static final String INTENT_PUBLISHPOWER_KEY  = "publishpower";
    public static final String INTENT_ADDRCONFIG_KEY="addrConfig";
    public static final String INTENT_AREAID_KEY="areaId";
    private Button btCancel;

    private ImageView headImage;

    /**
     * Bottom sheet for picking a cover image, rebuilt each time it is shown and dismissed in
     * onPause.
     */
    private Dialog dialog;
    ImagePicker imagePicker;
    /**
     * Starts as the cover path from the intent and is replaced by the path of any picked image; it
     * is the file sent in the createShortVideo step.
     */
    private String videoCutPath;

    private String mobileVideoPath;
    private String stbVideoPath;
    private String userId;
    private String userType;
    private String userPassword;
    private Button BtCommit;
    private ProgressBar pbShortVideo;
    private EditText etTitle;
    private EditText etInfo;
    private Button cancel;
    /**
     * Defaults to true when the extra is absent, and is sent as "1" or "0" in the isHorizontal
     * field.
     */
    private boolean landscape;
    /**
     * Defaults to 0 when absent; divided by 1000 before it is sent.
     */
    private int duration;
    private String videoUseType;
    /**
     * Emptied or replaced from the intent; if it is empty at publish time, the area from the
     * fetched profile is used instead.
     */
    private String areaId="";
    private String columnId;
    private String websiteid;
    private String publishpower;
    private String addrConfig;
    private final String TAG=getClass().getName();
    /**
     * Receives the getShortVideoUserInfo reply; created in initHandler, which must run before the
     * first request.
     */
    private AsyncInvokeHandler asyncInvokeHandler;
    private final int ProgressCode = 100;
    private int num1 = 0;

    /**
     * Stays null until getShortVideoUserInfo succeeds; both publish buttons refuse to start while
     * it is null.
     */
    private ShortVideoUserInfo userInfo = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while this activity is shown, so a long upload is not interrupted by
        // the display sleeping.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_short_video_commit_layout);
        // The extras must be read before init, because init loads videoCutPath into the cover
        // view.
        getIntentInfo();
        init();
        initHandler();

        // Sent only after initHandler so the reply has a handler to reach; userType must be a
        // numeric string or parseInt throws here.
        HttpFunction.getInstance().getShortVideoUserInfo(asyncInvokeHandler, userId, Integer.parseInt(userType),addrConfig);

        TextTypefaceUtil.TextTypeFZBIAOYSJW(findViewById(R.id.tv_title),etInfo,etTitle,BtCommit);
    }

    /**
     * Copies every extra into fields; later steps read these fields rather than the intent.
     */
    private void getIntentInfo() {
        userId = getIntent().getStringExtra(INTENT_USER_ID_KEY);
        userType = getIntent().getStringExtra(INTENT_USER_TYPE_KEY);
        userPassword = getIntent().getStringExtra(INTENT_USER_PASSWORD_KEY);
        mobileVideoPath = getIntent().getStringExtra(INTENT_MOBILE_VIDEO_PATH_KEY);
        stbVideoPath = getIntent().getStringExtra(INTENT_STB_VIDEO_PATH_KEY);
        videoCutPath = getIntent().getStringExtra(INTENT_VIDEO_CUT_PATH_KEY);
        landscape = getIntent().getBooleanExtra(INTENT_LANDSCAPE, true);
        duration = getIntent().getIntExtra(INTENT_MEDIA_DURATION_KEY, 0);
        videoUseType=getIntent().getStringExtra(INTENT_VIDEOTYPE_KEY);
        columnId = getIntent().getStringExtra(INTENT_COLUMNID_KEY);
        websiteid = getIntent().getStringExtra(INTENT_WEBSITEID_KEY);
        publishpower= getIntent().getStringExtra(INTENT_PUBLISHPOWER_KEY);
        addrConfig=getIntent().getStringExtra(INTENT_ADDRCONFIG_KEY);
        areaId =getIntent().getStringExtra(INTENT_AREAID_KEY);
    }

    /**
     * Builds the handler only once, so a second call keeps the existing one.
     */
    private void initHandler() {
        if (asyncInvokeHandler == null) {
            asyncInvokeHandler = new AsyncInvokeHandler(this) {
                @Override
                public void Success(String invokeType, int invokeSerial, BaseResult result) {
                    Log.i(TAG,invokeType);
                    switch (invokeType) {
                        case "getShortVideoUserInfo":
                            // The type check guards against a reply of another result class;
                            // userInfo stays null in that case.
                            if (result instanceof ShortVideoUserInfo) {
                                userInfo = (ShortVideoUserInfo) result;
                            }
                            break;
                    }
                }

                @Override
                public void UnknownError(String invokeType, int invokeSerial, BaseResult result) {
                    switch (invokeType) {
                        case "getShortVideoUserInfo":
                            // Re-issues the same profile request each time this error comes back,
                            // with no retry count kept.
                            HttpFunction.getInstance().getShortVideoUserInfo(asyncInvokeHandler, userId, Integer.parseInt(userType),addrConfig);
                            break;
                    }
                }
            };
        }
    }

    /**
     * Serial returned by AsyncInvokeAdapter for the latest sendSms call, compared in
     * asyncInvokeHandlers to match replies.
     */
    private int StartCallSendSMS;
    private final String START_CALL_SEND_SMS = "sendsms";
    private void sendSms(final String phone) {
        StartCallSendSMS = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                // The message text is built when the task runs, from the configured user name and
                // the current title text.
                return CPNSInteractive.getInstance().sendSMS(phone, AppConfig.getInstance(ShortVideoCommitActivity.this).getUserName()+"发布了一条乡音分享内容："+etTitle.getText().toString()+"，请登录蜀乡村APP进行审核.");
            }
        }, START_CALL_SEND_SMS, asyncInvokeHandlers);
    }

    @SuppressLint("HandlerLeak")
    private Handler asyncInvokeHandlers = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            Bundle b = msg.getData();
            String invokeType = b.getString("invokeType");
            int invokeSerial = b.getInt("serial");
            BaseResult result = b.getParcelable("result");
            switch (invokeType) {
                case GET_CALL_SEND_PHONE:
                    // Ignores a reply whose serial is not the one stored by the latest getPhone
                    // call.
                    if (invokeSerial == GetCallSendSMSPhone) {
                        if (result instanceof GetSendPhoneResult) {
                            GetSendPhoneResult mMultiTELSearchResult = (GetSendPhoneResult) result;
                            if (mMultiTELSearchResult != null) {
                                // Result 0 means phones were found; 1 and 2 only show a toast, and
                                // the activity stays open with its inputs still locked.
                                switch (mMultiTELSearchResult.getResult()) {
                                    case 0:
                                        if (mMultiTELSearchResult!=null&&mMultiTELSearchResult.getSendphone().size()>0){
                                            // Sends one SMS per number; each call overwrites
                                            // StartCallSendSMS, so after three numbers only the
                                            // third send's reply passes the serial check.
                                            for (int i = 0; i < mMultiTELSearchResult.getSendphone().size(); i++) {
                                                sendSms(mMultiTELSearchResult.getSendphone().get(i));
                                            }
                                        }
                                        break;
                                    case 1:
                                        BuildUtils.setToast(ShortVideoCommitActivity.this,"获取审核人失败,请稍候.");
                                        break;
                                    case 2:
                                        BuildUtils.setToast(ShortVideoCommitActivity.this,"未获取到审核人员,请联系相关人员.");
                                        break;
                                }
                            }
                        }
                    }

                    break;

                case START_CALL_SEND_SMS:
                    // Because of that overwrite, only the last SMS send can close the activity.
                    if (invokeSerial == StartCallSendSMS) {
                        if (result instanceof CheckMonitorCodeResult) {
                            CheckMonitorCodeResult getUserInfo = (CheckMonitorCodeResult) result;
                            if (getUserInfo != null) {
                                switch (getUserInfo.getResult()) {
                                    // Only result 0 shows the success toast and finishes; any
                                    // other result leaves the screen as it is.
                                    case 0:
                                        Toast toast = Toast.makeText(ShortVideoCommitActivity.this, "上传成功，请等待审核", Toast.LENGTH_SHORT);
                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                        toast.show();
                                        returnDealActivityAfterCommitSuccess();

                                        break;
                                    default:

                                        break;
                                }
                            }
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };


    /**
     * Serial of the latest getPhone call, checked against the reply in asyncInvokeHandlers.
     */
    private int GetCallSendSMSPhone;
    private final String GET_CALL_SEND_PHONE = "sendphone";

    /**
     * Runs the reviewer-phone lookup off the UI thread; its reply comes back through
     * asyncInvokeHandlers under GET_CALL_SEND_PHONE.
     */
    private void getPhone() {
        GetCallSendSMSPhone = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return CPNSInteractive.getInstance().getSendPhone();
            }
        }, GET_CALL_SEND_PHONE, asyncInvokeHandlers);
    }


    /**
     * Forwards permission results to the picker, which needs them for camera or gallery access;
     * imagePicker is null until the cover is first tapped.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (imagePicker != null) {
            imagePicker.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        }
    }

    /**
     * Creates a fresh picker with cropping turned off on every tap, then shows the choice sheet;
     * the return value is always 0.
     */
    public int showJoinMeetingDialog() {
        imagePicker = new ImagePicker();
        imagePicker.setTitle("设置封面");
        imagePicker.setCropImage(false);
        showBottomDialog();
        return 0;
    }


    /**
     * Dismissing here keeps the sheet from staying attached to a window that is being paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (dialog != null)
            dialog.dismiss();
    }

    /**
     * Builds a full-width sheet anchored to the bottom of the screen, offering gallery, camera or
     * cancel.
     */
    private void showBottomDialog() {
        dialog = new Dialog(this, R.style.DialogTheme);
        View view = View.inflate(this, R.layout.dialog_bottom_sheet_and_cancel, null);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.main_menu_animStyle);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
        dialog.findViewById(R.id.bt_chooser).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback fires once the picker returns an image via onActivityResult, which
                // forwards the result to the picker.
                imagePicker.startChooser(ShortVideoCommitActivity.this, new ImagePicker.Callback() {
                        @Override
                        public void onPickImage(Uri imageUri) {
                            Log.d(TAG, "imageUri=" + imageUri);
                            // The picked image becomes the file sent in the first upload step, in
                            // place of the cover path from the intent.
                            videoCutPath = imageUri.getPath();
                            Log.d(TAG, "videoCutPath=" + videoCutPath);
                            // One package variant uses a white placeholder; all others use the
                            // default short-video artwork.
                            if (!"com.norrebex.cloudvideo.youeryuan".equals(MainApp.mPackageNanme)) {
                                Glide.with(ShortVideoCommitActivity.this).load(imageUri).placeholder(R.drawable.short_video_commit_image).into(headImage);
                            } else {
                                Glide.with(ShortVideoCommitActivity.this).load(imageUri).placeholder(R.color.white).into(headImage);
                            }
                        }
                    });
                    // The gallery button dismisses the sheet after starting the chooser, the
                    // camera button before starting the camera; both close it.
                    dialog.dismiss();

            }
        });


        dialog.findViewById(R.id.bt_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                    imagePicker.startCamera(ShortVideoCommitActivity.this, new ImagePicker.Callback() {
                        @Override
                        public void onPickImage(Uri imageUri) {
                            Log.d(TAG, "imageUri=" + imageUri);
                            videoCutPath = imageUri.getPath();
                            if (!"com.norrebex.cloudvideo.youeryuan".equals(MainApp.mPackageNanme)) {
                                Glide.with(ShortVideoCommitActivity.this).load(imageUri).placeholder(R.drawable.short_video_commit_image).into(headImage);

                            } else {
                                Glide.with(ShortVideoCommitActivity.this).load(imageUri).placeholder(R.color.white).into(headImage);

                            }
                        }
                    });

            }
        });

        dialog.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Binds the views and wires the cover, publish, back and cancel controls; the publish checks
     * run later, on click.
     */
    private void init() {
        ((TextView) findViewById(R.id.tv_title)).setText("短视频");
        cancel = (Button) findViewById(R.id.btn_title);
        etTitle = (EditText) findViewById(R.id.et_title);
        // Only the named package variant swaps the title-bar background.
        if ("com.norrebex.cloudvideo.jilin".equals(MainApp.mPackageNanme)) {
            findViewById(R.id.title_image).setBackgroundResource(R.color.title_background);
        }
        etInfo= (EditText) findViewById(R.id.tv_info);
        headImage = (ImageView) findViewById(R.id.iv_image);

        Log.i(TAG,"init videoCutPath=" +videoCutPath);
        if (!"com.norrebex.cloudvideo.youeryuan".equals(MainApp.mPackageNanme)) {
            // Skipping both Glide caches makes it read the file at videoCutPath afresh instead of
            // reusing an image cached for the same path.
            Glide.with(this).load(videoCutPath).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.short_video_commit_image).into(headImage);
        } else {
            Glide.with(this).load(videoCutPath).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.color.white).into(headImage);
        }

        headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showJoinMeetingDialog();
            }
        });

        // The title-bar button is relabelled as a second publish button and runs the same steps as
        // BtCommit.
        cancel.setText("发布");
        cancel.setBackground(null);
        cancel.setVisibility(View.VISIBLE);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked in order: profile loaded, upload permission not disabled (status 0),
                // title not blank after trimming.
                if (userInfo == null) {
                    Toast.makeText(ShortVideoCommitActivity.this, "请当前检查网路", Toast.LENGTH_SHORT).show();
                } else {
                    if (userInfo.getUserStatus() != 0) {
                        Toast.makeText(ShortVideoCommitActivity.this, "您的上传权限已经被禁用", Toast.LENGTH_SHORT).show();
                    } else if(etTitle.getText().toString().trim().length()==0){
                        Toast.makeText(ShortVideoCommitActivity.this, "请先输入标题", Toast.LENGTH_SHORT).show();
                    } else {
                        // Both inputs stay locked until initProgress unlocks them after a failure
                        // or cancellation.
                        etInfo.setEnabled(false);
                        etTitle.setEnabled(false);
                        Log.i(TAG,"videoUseType="+videoUseType+"  websiteid="+websiteid+"publishpower="+publishpower);
                        Log.i(TAG,"areaId="+areaId+"  userInfo.getAreaId()="+userInfo.getAreaId()+"userId="+userId+"userType:"+userType);
                        // A non-empty areaId from the intent wins over the profile's area.
                        if(areaId.length()==0){
                            areaId=userInfo.getAreaId();
                        }
                        // The returned builder is kept only in a local and not passed to
                        // uploadFile, so whether these fields are sent depends on OkHttpUtil.
                        MultipartBody.Builder builder = OkHttpUtil.CreateMultipartBody();
                        builder.addFormDataPart("userId", userId);
                        builder.addFormDataPart("userType",userType);
                        builder.addFormDataPart("tm", System.currentTimeMillis() + "");
                        builder.addFormDataPart("identify", "0");
                        builder.addFormDataPart("name",etTitle.getText().toString());
                        builder.addFormDataPart("describe",etInfo.getText().toString());
                        builder.addFormDataPart("areaId",areaId);
                        // The videoUseType field is left out entirely when its value is
                        // "showplatform".
                        if(!videoUseType.equals("showplatform")) {
                            builder.addFormDataPart("videoUseType", videoUseType);
                        }
                        // A non-empty addrConfig supplies the server base with a fixed path
                        // prefix; otherwise the base comes from ServerConfigure.
                        if(addrConfig!=null&&addrConfig.length()>0) {
                            uploadFile( addrConfig+ "/aums_terminal_interface/shortVideo/createShortVideo", new File(videoCutPath));
                        }else{
                            uploadFile( ServerConfigure.getInstance().getAUMSTERMINAL() + "/shortVideo/createShortVideo", new File(videoCutPath));
                        }
                        // Both publish buttons are blocked until initProgress re-enables them, so
                        // one tap cannot start a second upload.
                        BtCommit.setClickable(false);
                        cancel.setClickable(false);
                        pbShortVideo.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // Bound here after the publish listener is set, which is early enough because that
        // listener only reads it on click.
        pbShortVideo = (ProgressBar) findViewById(R.id.pb_short_video);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels any upload in progress before finishing with result false.
                OkHttpUtil.cancelAll();
                Intent intent=new Intent();
                intent.putExtra("result",false);
                setResult(1,intent);
                finish();
            }
        });
        // Cancelling makes the running call fail with a "Canceled" message, and the failure
        // handler then resets the progress UI.
        findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BtCommit.setClickable(true);
                OkHttpUtil.cancelAll();
            }
        });

        BtCommit= (Button) findViewById(R.id.bt_commit);
        if ("com.norrebex.cloudvideo.jilin".equals(MainApp.mPackageNanme)) {
           BtCommit.setBackgroundResource(R.drawable.short_video_commit_bt_release);
        }
        // Same checks and upload steps as the title-bar publish button; only the blank-title toast
        // wording differs.
        BtCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userInfo == null) {
                    Toast.makeText(ShortVideoCommitActivity.this, "请当前检查网路", Toast.LENGTH_SHORT).show();
                } else {
                    if (userInfo.getUserStatus() != 0) {
                        Toast.makeText(ShortVideoCommitActivity.this, "您的上传权限已经被禁用", Toast.LENGTH_SHORT).show();
                    } else if(etTitle.getText().toString().trim().length()<=0){
                        Toast.makeText(ShortVideoCommitActivity.this, "请出入标题", Toast.LENGTH_SHORT).show();
                    }else {
                        etInfo.setEnabled(false);
                        etTitle.setEnabled(false);
                        Log.i(TAG,"videoUseType="+videoUseType+"  websiteid="+websiteid+"publishpower="+publishpower);
                        Log.i(TAG,"areaId="+areaId+"  userInfo.getAreaId()="+userInfo.getAreaId()+"userId="+userId+"userType:"+userType);
                        if(areaId.length()==0){
                            areaId=userInfo.getAreaId();
                        }
                        MultipartBody.Builder builder = OkHttpUtil.CreateMultipartBody();
                        builder.addFormDataPart("userId", userId);
                        builder.addFormDataPart("userType",userType);
                        builder.addFormDataPart("tm", System.currentTimeMillis() + "");
                        builder.addFormDataPart("identify", "0");
                        builder.addFormDataPart("name",etTitle.getText().toString());
                        builder.addFormDataPart("describe",etInfo.getText().toString());
                        builder.addFormDataPart("areaId",areaId);
                        if(!videoUseType.equals("showplatform")) {
                            builder.addFormDataPart("videoUseType", videoUseType);
                        }
                        if(addrConfig!=null&&addrConfig.length()>0) {
                            uploadFile(addrConfig + "/aums_terminal_interface/shortVideo/createShortVideo", new File(videoCutPath));
                        }else{
                            uploadFile(ServerConfigure.getInstance().getAUMSTERMINAL() + "/shortVideo/createShortVideo", new File(videoCutPath));
                        }
                        BtCommit.setClickable(false);
                        cancel.setClickable(false);
                        pbShortVideo.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

  /**
   * Step one: posts the cover file; on success 1 it builds the second form from the returned
   * videoInfoId and calls uploadVideo, otherwise it unlocks the UI.
   */
  private void  uploadFile(String url,File... file){
      Log.i(TAG,url);
      OkHttpUtil.postFile(this,url, new ProgressListener() {
          @Override
          public void onProgress( long currentBytes, long contentLength, boolean done) {

          }
      }, new Callback() {
          @Override
          public void onFailure(Call call, IOException e) {
              // Unlocks the UI for both a deliberate cancel and a network error.
              initProgress();
              // A message containing "Canceled" is treated as a cancel by the user and gets no
              // toast.
              if(e.getMessage().contains("Canceled")){
                  Log.i(TAG,"主动取消:" + e.getMessage());
              }else {
                  Log.i(TAG,"异常取消:" + e.getMessage());
                  runOnUiThread(new Runnable() {
                      @Override
                      public void run() {
                          Toast.makeText(ShortVideoCommitActivity.this,"上传中断，请检查网络状况是否良好",Toast.LENGTH_SHORT).show();
                      }
                  });
              }
          }

          @Override
          public void onResponse(Call call, Response response) throws IOException {
              if(response!=null){
                  // The body is read as a string once; a reply without a success field lands in
                  // the JSONException branch.
                  String result = response.body().string();
                  Log.i(TAG, "result===" + result);
                  try {
                      JSONObject json = new JSONObject(result);
                      if(json.getInt("success")==1){
                          // cleanBuilder is called before the second form is assembled, and that
                          // form is again built through OkHttpUtil without keeping the builder.
                          OkHttpUtil.cleanBuilder();
                          // For "showplatform" the columnId, websiteId and publishpower fields are
                          // left out.
                          if(!columnId.equals("showplatform")) {
                              // Integer division: a duration of 15500 is sent as "15".
                              OkHttpUtil.CreateMultipartBody()
                                      .addFormDataPart("userId", userId).addFormDataPart("userType", userType)
                                      .addFormDataPart("tm", System.currentTimeMillis() + "")
                                      .addFormDataPart("identify", "0")
                                      .addFormDataPart("isHorizontal", landscape ? "1" : "0")
                                      .addFormDataPart("videoInfoId", json.getString("videoInfoId"))
                                      .addFormDataPart("duration", duration / 1000 + "")
                                      .addFormDataPart("columnId", columnId)
                                      .addFormDataPart("websiteId", websiteid)
                                      .addFormDataPart("publishpower", publishpower);
                          }else{
                              OkHttpUtil.CreateMultipartBody()
                                      .addFormDataPart("userId", userId).addFormDataPart("userType", userType)
                                      .addFormDataPart("tm", System.currentTimeMillis() + "")
                                      .addFormDataPart("identify", "0")
                                      .addFormDataPart("isHorizontal", landscape ? "1" : "0")
                                      .addFormDataPart("videoInfoId", json.getString("videoInfoId"))
                                      .addFormDataPart("duration", duration / 1000 + "");
                          }
                          Log.i(TAG,"stbVideoPath=" + stbVideoPath + "  mobileVideoPath=" + mobileVideoPath);

                          // Both video files go in one request, set-top file first, to the same
                          // server base as step one.
                          if(addrConfig!=null&&addrConfig.length()>0) {
                              uploadVideo(addrConfig + "/aums_terminal_interface/shortVideo/uploadShortVideo",
                                      new File(stbVideoPath),new File(mobileVideoPath));
                          }else{
                              uploadVideo(ServerConfigure.getInstance().getAUMSTERMINAL() + "/shortVideo/uploadShortVideo",
                                      new File(stbVideoPath),new File(mobileVideoPath));
                          }
                      }else{
                          // Any success value other than 1 is shown as a plain upload failure.
                          initProgress();
                          runOnUiThread(new Runnable() {
                              @Override
                              public void run() {
                                  Toast.makeText(ShortVideoCommitActivity.this,"上传失败",Toast.LENGTH_SHORT).show();
                              }
                          });
                      }
                  } catch (JSONException e) {
                      // Malformed JSON is reported to the user the same way as a success value
                      // other than 1.
                      Log.e(TAG, e.getMessage());
                      initProgress();
                      runOnUiThread(new Runnable() {
                          @Override
                          public void run() {
                              Toast.makeText(ShortVideoCommitActivity.this,"上传失败",Toast.LENGTH_SHORT).show();
                          }
                      });
                  }
              }
          }
      },file );
  }

    /**
     * Restores the pre-publish state on the UI thread: inputs and buttons enabled, progress bar
     * reset and hidden.
     */
    private void initProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                etInfo.setEnabled(true);
                etTitle.setEnabled(true);
                pbShortVideo.setProgress(0);
                pbShortVideo.setVisibility(View.GONE);
                BtCommit.setClickable(true);
                cancel.setClickable(true);
            }
        });

    }

    /**
     * Forwards activity results so the picker can deliver chooser and camera images to its
     * callback.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (imagePicker != null) {
            imagePicker.onActivityResult(ShortVideoCommitActivity.this, requestCode, resultCode, data);
        }
    }


    /**
     * Step two: posts both video files with byte progress shown in the bar, then either looks up
     * reviewers or finishes.
     */
    private void uploadVideo(String url,File... file){
        Log.i(TAG,url);
        OkHttpUtil.postFile(this,url, new ProgressListener() {
            @Override
            public void onProgress( long currentBytes, long contentLength, boolean done) {
                // Scales bytes to a percentage: 2,500,000 sent of 10,000,000 gives 100 * 2,500,000
                // / 10,000,000 = 25.
                int progress = (int) (100 * currentBytes / contentLength);
                pbShortVideo.setProgress(progress);

            }
        }, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Unlike uploadFile, initProgress runs after this check, for both cancel and
                // error.
                if(e.getMessage().contains("Canceled")){
                    Log.i(TAG,"主动取消:" + e.getMessage());
                }else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ShortVideoCommitActivity.this,"上传中断，请检查网络状况是否良好",Toast.LENGTH_SHORT).show();
                        }

                    });
                    Log.i(TAG,"异常取消" + e.getMessage());

                }
                initProgress();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response!=null){
                    String result = response.body().string();
                    Log.i(TAG, "result===" + result);
                    try {
                        JSONObject json = new JSONObject(result);
                        if(json.getInt("success")==1){
                            // Only this package variant goes on to notify reviewers by SMS; it
                            // finishes later from asyncInvokeHandlers.
                            if(MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.xingcun")){
                                getPhone();
                            }else{
                                // Finishing has to run on the UI thread because this callback runs
                                // on an OkHttp thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast toast =  Toast.makeText(ShortVideoCommitActivity.this, "上传成功，请等待审核", Toast.LENGTH_SHORT);
                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                        toast.show();
                                        returnDealActivityAfterCommitSuccess();
                                    }
                                });
                            }

                        }else{
                            // A success value other than 1 unlocks the UI and reports failure
                            // without closing.
                            initProgress();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ShortVideoCommitActivity.this,"上传失败",Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    } catch (JSONException e) {
                        initProgress();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ShortVideoCommitActivity.this,"上传失败",Toast.LENGTH_SHORT).show();
                            }
                        });
                        Log.e(TAG, e.getMessage());
                    }
                }
            }
        },file );
    }

    /**
     * Result true tells the caller the video was uploaded.
     */
    private void returnDealActivityAfterCommitSuccess() {
        Intent intent = new Intent();
        intent.putExtra("result", true);
        setResult(1, intent);
        finish();
    }

    private int getPlayTime(String mUri) {
        MediaMetadataRetriever mmr=null;
        int playTime=0;
        playTime=0;
        mmr= new MediaMetadataRetriever();
        try {
            if (mUri != null) {
                HashMap<String, String> headers = null;
                if (headers == null) {
                    headers = new HashMap<String, String>();
                    headers.put("User-Agent",
                            "Mozilla/5.0 (Linux; U; Android 4.4.2; zh-CN; MW-KW-001 Build/JRO03C) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 UCBrowser/1.0.0.001 U4/0.8.0 Mobile Safari/533.1");
                }
                mmr.setDataSource(mUri, headers);
            }
            // 18: video width, 19: video height, 9: duration
            String width = mmr.extractMetadata(18);
            String height = mmr.extractMetadata(19);
            String duration = mmr.extractMetadata(9);
            Toast.makeText(this,"playtime:"+duration+"w="+width+"h="+height,Toast.LENGTH_SHORT).show();
            playTime = Integer.parseInt(duration);
        } catch (Exception ex) {
            Log.e("TAG", "MediaMetadataRetriever exception " + ex);
        } finally {
            try { mmr.release(); } catch (java.io.IOException e) { Log.e("TAG", "release " + e); }
        }
        return playTime;
    }

    /**
     * Back cancels any upload and finishes with result false; other keys keep their normal
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        if(keyCode== android.view.KeyEvent.KEYCODE_BACK)
        {
            // Cancelling first keeps the upload callbacks from touching this activity's views once
            // it has closed.
            OkHttpUtil.cancelAll();
            Intent intent=new Intent();
            intent.putExtra("result",false);
            setResult(1,intent);
            finish();
            ret = true;
        }else{
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }
}
