/*
 * Carries the current device's temporary token along with the base result, and parcels it as the
 * base fields followed by the token string.
 */
package com.norrebex.cloudvideo.csInteractive.ums.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

/**
 * 设备临时token返回实体
 *
 */
public class GetDeviceTokenResult extends BaseResult {

    /**
     * 当前终端临时token
     */
    private String currentDeviceToken;

    public GetDeviceTokenResult() {
    }

    public String getCurrentDeviceToken() {
        return currentDeviceToken;
    }

    public void setCurrentDeviceToken(String currentDeviceToken) {
        this.currentDeviceToken = currentDeviceToken;
    }

    /**
     * The token is read after super has consumed the base part, mirroring writeToParcel. A null
     * token round-trips as null.
     */
    protected GetDeviceTokenResult(Parcel in) {
        super(in);
        currentDeviceToken = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(currentDeviceToken);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds instances from a Parcel through the protected constructor.
     */
    public static final Parcelable.Creator<GetDeviceTokenResult> CREATOR = new Parcelable.Creator<GetDeviceTokenResult>() {
        @Override
        public GetDeviceTokenResult createFromParcel(Parcel in) {
            return new GetDeviceTokenResult(in);
        }

        @Override
        public GetDeviceTokenResult[] newArray(int size) {
            return new GetDeviceTokenResult[size];
        }
    };
}
