/*
 * Holds the playback URL for a recorded alarm video. It adds one string to BaseResult and parcels
 * it after the superclass fields.
 */
package com.norrebex.cloudvideo.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

/**
 * @描述 报警录像回看地址
 */
public class ReviewPlayUrlBean extends BaseResult {

    private String fullURL;

    public ReviewPlayUrlBean() {
    }

    public String getFullURL() {
        return fullURL;
    }

    public void setFullURL(String fullURL) {
        this.fullURL = fullURL;
    }

    protected ReviewPlayUrlBean(Parcel in) {
        super(in);
        // Read after super(in) because writeToParcel writes the superclass fields first;
        // reordering either side would misread the parcel.
        fullURL = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(fullURL);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ReviewPlayUrlBean> CREATOR = new Parcelable.Creator<ReviewPlayUrlBean>() {
        @Override
        public ReviewPlayUrlBean createFromParcel(Parcel in) {
            return new ReviewPlayUrlBean(in);
        }

        @Override
        public ReviewPlayUrlBean[] newArray(int size) {
            return new ReviewPlayUrlBean[size];
        }
    };
}
