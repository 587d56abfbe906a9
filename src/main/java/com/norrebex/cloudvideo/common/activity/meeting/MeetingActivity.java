package com.norrebex.cloudvideo.common.activity.meeting;

import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeHandler;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.HttpFunction;
import com.norrebex.cloudvideo.jpush.JPushNotificationManager;

/**
 * 进入会议: mode 1 为在邀请弹窗(MeetingEventPopup)点了接听, 接受推送来的会议邀请;
 * mode 2 为按主持人(meetingHost)和密码(meetingPassword)加入会议。
 * 服务器接受或加入后, 会议中的一切(加入、播放、推流、心跳、退出)都由 MeetingCallActivity 按轮询到的会议状态处理。
 */
public class MeetingActivity extends MeetingCallActivity {
    private static final int MODE_JOIN = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String userId = AppConfig.getInstance(this).getUserGUID();
        if (getIntent().getIntExtra("mode", 1) == MODE_JOIN) {
            HttpFunction.getInstance().joinMeeting_v1(joinHandler, userId, getIntent().getStringExtra("meetingHost"),
                    getIntent().getStringExtra("meetingPassword"), "");
        } else {
            HttpFunction.getInstance().responseMeeting_v1(joinHandler, true, userId, "undefine", JPushNotificationManager.meetingCallId);
        }
    }

    /**
     * 接受或加入失败则关闭界面
     */
    private AsyncInvokeHandler joinHandler = new AsyncInvokeHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            BaseResult result = msg.getData().getParcelable("result");
            if (result == null || result.getResult() != 0) {
                Toast.makeText(MeetingActivity.this, "加入会议失败", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    };
}
