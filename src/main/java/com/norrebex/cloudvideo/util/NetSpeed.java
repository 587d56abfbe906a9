/*
 * Computes the app's download rate from TrafficStats counters, keeping the previous reading in
 * fields between calls.
 */
package com.norrebex.cloudvideo.util;

import android.net.TrafficStats;

/**
 * 网速计算: 两次调用之间本应用收到的流量 / 间隔时间。
 */
public class NetSpeed {
    private long lastTotalRxKb = 0;
    private long lastTimeStamp = 0;

    /**
     * 返回如 "12 kb/s" 的下行速度; 第一次调用没有参照, 为 0。
     */
    String getNetSpeed(int uid) {
        long rxBytes = TrafficStats.getUidRxBytes(uid);
        long nowTotalRxKb = rxBytes == TrafficStats.UNSUPPORTED ? 0 : rxBytes / 1024;
        long nowTimeStamp = System.currentTimeMillis();
        long speed = 0;
        if (lastTimeStamp != 0 && nowTimeStamp > lastTimeStamp) {
            // Units are 1024-byte blocks per second; e.g. 2048 more blocks over 2000 ms gives
            // 2048*1000/2000 = 1024.
            speed = (nowTotalRxKb - lastTotalRxKb) * 1000 / (nowTimeStamp - lastTimeStamp);
        }
        lastTimeStamp = nowTimeStamp;
        lastTotalRxKb = nowTotalRxKb;
        return speed + " kb/s";
    }
}
