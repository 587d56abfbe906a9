/*
 * Runs the set-top-box call screen for the user named in the "currentUserID" extra: it polls
 * whether that user is online and starts a video call when the call button is pressed. onStart
 * sends the first message to handlerMessage, which launches an online check; its reply, and a
 * call-start reply too, arrive on asyncGroupMassageHandler, which updates the panels and queues
 * the next check 3000 ms later. Online shows the call panel cl_call, otherwise the loading panel
 * cl_load is shown. Leaving the screen calls finish in onPause, and onDestroy removes queued
 * messages and nulls handlerMessage, which ends the polling loop.
 */
package com.norrebex.cloudvideo.common.activity.info;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.csm.CSMInteractive;
import com.norrebex.cloudvideo.csInteractive.csm.entity.CheckUserOnlineResult;
import com.norrebex.cloudvideo.csInteractive.csm.entity.StartVideoCallResult;
import com.norrebex.util.ELog;

/**
 * 机顶盒呼叫进入电视
 */

public class STBLoadCallActivity extends BaseActivity {

    /**
     * Exactly one of these two panels is visible after each online-check reply: cl_call when the
     * user is online, cl_load otherwise.
     */
    private ConstraintLayout cl_call, cl_load;
    private ProgressBar pb_time;
    private TextView tv_stb_info;
    private Button btn_exit;

    /**
     * The online check and the call start each keep their own serial. Each new invoke overwrites
     * the serial of its kind, so only the reply to the latest request of each kind is acted on.
     */
    private int startVideoCallInvokeSerial;
    private int checkUserOnlineInvokeSerial;
    /**
     * Read from the intent extras in initView and passed unchanged to both the online check and
     * the call start.
     */
    private String currentUserID, groupType, grpGUID;

    /**
     * Drives the polling loop; set to null in onDestroy so no further check is queued.
     */
    private Handler handlerMessage;
    /**
     * Same what-code used to send polls and to remove pending ones in onDestroy.
     */
    private final int HANDLER_MESSAGE_TYPE = 1;
    private final String CHECK_USER_ONLINE_TYPE = "CheckUserOnline";
    private final String START_VIDEO_CALL_INVOKE_TYPE = "startVideoCall";

    /**
     * Sends the caller's own GUID from AppConfig together with the target user, group type and
     * group GUID; the reply is matched by startVideoCallInvokeSerial.
     */
    private void startVideoCall() {

        startVideoCallInvokeSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return CSMInteractive.getInstance().startVideoCall(AppConfig.getInstance(STBLoadCallActivity.this).getUserGUID(),
                        currentUserID,
                        groupType,
                        grpGUID);
            }
        }, START_VIDEO_CALL_INVOKE_TYPE, asyncGroupMassageHandler);
    }

    /**
     * Shared by both kinds of reply; the invokeType string chooses the branch and the stored
     * serial drops stale replies.
     */
    private Handler asyncGroupMassageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            String invokeType = bundle.getString("invokeType");
            int invokeSerial = bundle.getInt("serial");
            BaseResult result = bundle.getParcelable("result");

            switch (invokeType) {

                case CHECK_USER_ONLINE_TYPE:
                    if (checkUserOnlineInvokeSerial == invokeSerial && result instanceof CheckUserOnlineResult) {
                        CheckUserOnlineResult mStartVideoCallResult = (CheckUserOnlineResult) result;
                        // Result 0 means the target is online and the call panel is shown; any
                        // other code switches back to the loading panel.
                        if (mStartVideoCallResult != null && mStartVideoCallResult.getResult() == 0) {
                            cl_call.setVisibility(View.VISIBLE);
                            cl_load.setVisibility(View.GONE);
                        } else {
                            cl_call.setVisibility(View.GONE);
                            cl_load.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case START_VIDEO_CALL_INVOKE_TYPE:
                    if (startVideoCallInvokeSerial == invokeSerial && result instanceof StartVideoCallResult) {
                        StartVideoCallResult mStartVideoCallResult = (StartVideoCallResult) result;
                        // Only a non-zero result gives feedback: a log line and a long "busy"
                        // toast.
                        if (mStartVideoCallResult != null && mStartVideoCallResult.getResult() == 0) {

                        } else {
                            ELog.i(getClass().getName(), "start video call failed");
                            Toast.makeText(STBLoadCallActivity.this, "对方占线", Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
            }

            // Any reply of either kind, even a stale one, queues the next online check 3000 ms
            // later, which keeps the polling running until onDestroy nulls the field.
            if (handlerMessage != null) {
                handlerMessage.sendEmptyMessageDelayed(HANDLER_MESSAGE_TYPE, 3000);
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.qinqing_call_load_activity);
        initView();

    }

    private void initView() {

        pb_time = (ProgressBar) findViewById(R.id.pb_time);
        tv_stb_info = (TextView) findViewById(R.id.tv_stb_info);
        btn_exit = (Button) findViewById(R.id.btn_exit);
        cl_call = (ConstraintLayout) findViewById(R.id.cl_call);
        cl_load = (ConstraintLayout) findViewById(R.id.cl_load);

        // Each message starts a CheckUserOnlineByArray for currentUserID and replaces the online
        // check serial.
        handlerMessage = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                checkUserOnlineInvokeSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                    @Override
                    public BaseResult run() {
                        return CSMInteractive.getInstance().CheckUserOnlineByArray(currentUserID, "");
                    }
                }, CHECK_USER_ONLINE_TYPE, asyncGroupMassageHandler);
            }
        };

        // getStringExtra returns null for a missing key, so absent extras leave the fields null;
        // the catch closes the screen on any exception while reading them.
        Intent intent = getIntent();
        try {
            currentUserID = intent.getStringExtra("currentUserID");
            groupType = intent.getStringExtra("groupType");
            grpGUID = intent.getStringExtra("GrpGUID");
        } catch (Exception e) {
            finish();
        }
    }


    /**
     * Click entry point dispatched by view id: the call button starts a video call and the exit
     * button closes the screen.
     */
    public void STBOnclick(View v) {

        switch (v.getId()) {
            case R.id.btn_call:
                startVideoCall();
                break;
            case R.id.btn_exit:
                finish();
                break;
        }
    }

    /**
     * Finishing on pause means the screen never comes back from the background, and onDestroy then
     * stops the polling.
     */
    @Override
    protected void onPause() {
        super.onPause();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending polls are removed before the field is nulled, so an in-flight reply finds null
        // and queues nothing more.
        if (handlerMessage != null) {
            handlerMessage.removeMessages(HANDLER_MESSAGE_TYPE);
            handlerMessage = null;
        }
    }

    /**
     * Starts the first online check at once; every later check is queued from the reply handler.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (handlerMessage != null) {
            handlerMessage.sendEmptyMessage(HANDLER_MESSAGE_TYPE);
        }
    }
}
