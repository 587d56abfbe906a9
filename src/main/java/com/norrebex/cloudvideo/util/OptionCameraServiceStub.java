package com.norrebex.cloudvideo.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 摄像机 P2P 回复的接收者 (通过 BridgeService.setServiceStub 注册): 把每条回复转给 handler,
 * Message.what = 消息类型, data 里 "json" = 回复内容 (原样, 末尾带结束符), "uuid" = 摄像机 ID。
 * setResponseTarget 之后只转发那台摄像机的那一种回复, 且只在超时之前转发一次。
 */
public class OptionCameraServiceStub {
    private Handler mHandler;
    private int mTimeOut;
    private String mTargetDid;
    private int mTargetMsgType;
    private long mTargetTime;

    public OptionCameraServiceStub(Handler handler) {
        this(handler, 0);
    }

    /**
     * @param timeOut 等待 setResponseTarget 指定回复的时间 (ms), 0 为不限
     */
    public OptionCameraServiceStub(Handler handler, int timeOut) {
        this.mHandler = handler;
        this.mTimeOut = timeOut;
    }

    public void setResponseTarget(String did, int msgType) {
        mTargetDid = did;
        mTargetMsgType = msgType;
        mTargetTime = System.currentTimeMillis();
    }

    /**
     * P2P 层收到摄像机的 JSON 回复时调用。
     */
    public void onJsonMessage(String did, int msgType, String json) {
        if (mTargetDid != null) {
            if (!mTargetDid.equals(did) || msgType != mTargetMsgType) {
                return;
            }
            boolean late = mTimeOut > 0 && System.currentTimeMillis() - mTargetTime > mTimeOut;
            mTargetDid = null;
            if (late) {
                return;
            }
        }
        Message msg = mHandler.obtainMessage(msgType);
        Bundle bd = new Bundle();
        bd.putString("json", json);
        bd.putString("uuid", did);
        msg.setData(bd);
        mHandler.sendMessage(msg);
    }
}
