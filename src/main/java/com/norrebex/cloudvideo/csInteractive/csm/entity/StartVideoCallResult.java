/*
 * Carry the single string that a start-video-call response adds to BaseResult and make it
 * parcelable. The Parcel constructor and writeToParcel handle BaseResult's fields first through
 * super and then this one string, so the two must stay in step.
 */
package com.norrebex.cloudvideo.csInteractive.csm.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

public class StartVideoCallResult extends BaseResult {

    private String videoCallSerialNumber;

    public StartVideoCallResult() {
    }


    protected StartVideoCallResult(Parcel in) {
        super(in);
        // Null if a null string was written.
        videoCallSerialNumber = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(videoCallSerialNumber);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getVideoCallSerialNumber() {
        return videoCallSerialNumber;
    }

    public void setVideoCallSerialNumber(String videoCallSerialNumber) {
        this.videoCallSerialNumber = videoCallSerialNumber;
    }

    /**
     * Android finds this static field by name when rebuilding the result from a parcel.
     */
    public static final Parcelable.Creator<StartVideoCallResult> CREATOR = new Parcelable.Creator<StartVideoCallResult>() {
        @Override
        public StartVideoCallResult createFromParcel(Parcel in) {
            return new StartVideoCallResult(in);
        }

        @Override
        public StartVideoCallResult[] newArray(int size) {
            return new StartVideoCallResult[size];
        }
    };
}
