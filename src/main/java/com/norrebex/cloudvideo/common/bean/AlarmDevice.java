/*
 * Result of arming or disarming a camera: BaseResult plus an offline flag and an error detail
 * string, passable between components as a Parcelable. In the parcel the BaseResult fields come
 * first, then these two, read back in the same order.
 */
package com.norrebex.cloudvideo.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

/**
 * @描述 摄像头布防/撤防结果
 * errorDetail is set only on failure.
 */
public class AlarmDevice extends BaseResult {

    private boolean errorDeviceOffLine;
    private String errorDetail;

    public AlarmDevice() {
    }

    public boolean getErrorDeviceOffLine() {
        return errorDeviceOffLine;
    }

    public void setErrorDeviceOffLine(boolean errorDeviceOffLine) {
        this.errorDeviceOffLine = errorDeviceOffLine;
    }

    public String getErrorDetail() {
        return errorDetail;
    }

    public void setErrorDetail(String errorDetail) {
        this.errorDetail = errorDetail;
    }

    protected AlarmDevice(Parcel in) {
        super(in);
        // The boolean travels as one byte, written as 1 or 0; any non-zero byte reads back as
        // true.
        errorDeviceOffLine = in.readByte() != 0;
        errorDetail = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte((byte) (errorDeviceOffLine ? 1 : 0));
        dest.writeString(errorDetail);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<AlarmDevice> CREATOR = new Parcelable.Creator<AlarmDevice>() {
        @Override
        public AlarmDevice createFromParcel(Parcel in) {
            return new AlarmDevice(in);
        }

        @Override
        public AlarmDevice[] newArray(int size) {
            return new AlarmDevice[size];
        }
    };
}
