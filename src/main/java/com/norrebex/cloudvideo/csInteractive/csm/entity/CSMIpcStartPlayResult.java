/*
 * Carries the reply to starting camera playback: a BaseResult, a play URL, a session id, and two
 * booleans for device-busy and device-offline. The fields are parcelled after the base code and
 * message in declaration order, with the booleans packed as bytes. The Parcel constructor reads
 * them back in that same sequence.
 */
package com.norrebex.cloudvideo.csInteractive.csm.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

/**
 * @描述 摄像头开始播放（直播/回看）结果实体类
 * playUrl and sessionId are set on success; the two device flags only on failure.
 */
public class CSMIpcStartPlayResult extends BaseResult {

    private String playUrl;
    private String sessionId;
    private boolean errorDeviceBusy;
    private boolean errorDeviceOffLine;

    public CSMIpcStartPlayResult() {
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public boolean isErrorDeviceBusy() {
        return errorDeviceBusy;
    }

    public void setErrorDeviceBusy(boolean errorDeviceBusy) {
        this.errorDeviceBusy = errorDeviceBusy;
    }

    public boolean isErrorDeviceOffLine() {
        return errorDeviceOffLine;
    }

    public void setErrorDeviceOffLine(boolean errorDeviceOffLine) {
        this.errorDeviceOffLine = errorDeviceOffLine;
    }

    protected CSMIpcStartPlayResult(Parcel in) {
        super(in);
        playUrl = in.readString();
        sessionId = in.readString();
        // Each flag is written as byte 1 or 0 and read as true for any nonzero byte. With busy
        // true and offline false, the two trailing bytes are 1 then 0; reading them in the other
        // order would swap the flags.
        errorDeviceBusy = in.readByte() != 0;
        errorDeviceOffLine = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(playUrl);
        dest.writeString(sessionId);
        dest.writeByte((byte) (errorDeviceBusy ? 1 : 0));
        dest.writeByte((byte) (errorDeviceOffLine ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Its own CREATOR lets the class rebuild with its four extra fields rather than only the base
     * ones.
     */
    public static final Parcelable.Creator<CSMIpcStartPlayResult> CREATOR = new Parcelable.Creator<CSMIpcStartPlayResult>() {
        @Override
        public CSMIpcStartPlayResult createFromParcel(Parcel in) {
            return new CSMIpcStartPlayResult(in);
        }

        @Override
        public CSMIpcStartPlayResult[] newArray(int size) {
            return new CSMIpcStartPlayResult[size];
        }
    };
}
