/*
 * Extends BaseResult with an integer errorCode and a string sn, and can be flattened into a
 * Parcel. The parcel layout is the superclass's part first, then sn, then errorCode. The Parcel
 * constructor and writeToParcel must keep that same order, or the values land in the wrong fields.
 */
package com.norrebex.cloudvideo.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

public class StartVideoCallToken extends BaseResult {

    private int errorCode;
    private String sn;

    /**
     * Leaves errorCode at 0 and sn null, for code that builds the object and then fills it through
     * the setters.
     */
    public StartVideoCallToken() {
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    protected StartVideoCallToken(Parcel in) {
        super(in);
        sn = in.readString();
        errorCode = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(sn);
        dest.writeInt(errorCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<StartVideoCallToken> CREATOR = new Parcelable.Creator<StartVideoCallToken>() {
        @Override
        public StartVideoCallToken createFromParcel(Parcel in) {
            return new StartVideoCallToken(in);
        }

        @Override
        public StartVideoCallToken[] newArray(int size) {
            return new StartVideoCallToken[size];
        }
    };
}
