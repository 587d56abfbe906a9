/*
 * Carries a time-shift duration and a playback address, both kept as strings, on top of
 * BaseResult's fields, and passes them across processes as a Parcelable. Reading and writing
 * follow one layout, so any field added here must go into writeToParcel and the Parcel constructor
 * at the same position.
 */
package com.norrebex.cloudvideo.csInteractive.easynav.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

/**
 * @描述 获取回播（时移）地址结果实体类
 */
public class GetBackSowingResult extends BaseResult {
    /**
     * timeshift_duration    时移时长
     * url    回播地址
     */
    private String timeshift_duration;
    /**
     * The address is stored as received: nothing here checks or parses it, and it stays null until
     * it is set or read from a Parcel.
     */
    private String url;

    public void setTimeshift_duration(String timeshift_duration) {
        this.timeshift_duration = timeshift_duration;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public GetBackSowingResult() {
    }

    /**
     * After the BaseResult fields: timeshift_duration, then url, as writeToParcel writes them.
     */
    protected GetBackSowingResult(Parcel in) {
        super(in);
        this.timeshift_duration = in.readString();
        this.url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.timeshift_duration);
        dest.writeString(this.url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<GetBackSowingResult> CREATOR = new Parcelable.Creator<GetBackSowingResult>() {
        @Override
        public GetBackSowingResult createFromParcel(Parcel source) {
            return new GetBackSowingResult(source);
        }

        @Override
        public GetBackSowingResult[] newArray(int size) {
            return new GetBackSowingResult[size];
        }
    };
}
