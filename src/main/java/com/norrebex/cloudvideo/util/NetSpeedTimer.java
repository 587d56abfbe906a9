/*
 * Polls NetSpeed on a background Timer thread and posts each reading to the handler, whose looper
 * decides which thread receives it. The setters only take effect on the next startSpeedTimer,
 * which first stops any running timer.
 */
package com.norrebex.cloudvideo.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 定时取网速, 每次把结果发给 handler: what = 101010, obj = 网速字符串 (如 "12 kb/s")。
 */
public class NetSpeedTimer {
    private static final int NET_SPEED_MSG_WHAT = 101010;
    private final int mUid;
    private final NetSpeed mNetSpeed;
    private final Handler mHandler;
    private long mDelayTime = 1000;
    private long mPeriodTime = 2000;
    private Timer mTimer;

    public NetSpeedTimer(Context context, NetSpeed netSpeed, Handler handler) {
        this.mUid = context.getApplicationInfo().uid;
        this.mNetSpeed = netSpeed;
        this.mHandler = handler;
    }

    /**
     * 第一次取网速前的延时 (ms)
     */
    public NetSpeedTimer setDelayTime(long delayTime) {
        this.mDelayTime = delayTime;
        return this;
    }

    /**
     * 取网速的间隔 (ms)
     */
    public NetSpeedTimer setPeriodTime(long periodTime) {
        this.mPeriodTime = periodTime;
        return this;
    }

    public void startSpeedTimer() {
        stopSpeedTimer();
        // A cancelled Timer cannot be scheduled again, so every start creates a new one.
        mTimer = new Timer();
        // With the defaults, the first reading comes after 1000 ms and then one every 2000 ms;
        // with a fresh NetSpeed the first reading is "0 kb/s".
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = mHandler.obtainMessage(NET_SPEED_MSG_WHAT, mNetSpeed.getNetSpeed(mUid));
                mHandler.sendMessage(msg);
            }
        }, mDelayTime, mPeriodTime);
    }

    public void stopSpeedTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
}
