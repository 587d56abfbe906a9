/*
 * Holds a video's play URL and its poster image URL. It implements Parcelable so
 * CSMFamilyCircleEntity can write and rebuild its video list.
 */
package com.norrebex.cloudvideo.csInteractive.csm.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CSMVideoInfoEntity implements Parcelable {
    //视频动态数据
    private String playUrl;//视频播放地址
    private String posteUrl;//视频显示图片

    public CSMVideoInfoEntity() {
    }

    /**
     * Both values may be null; Parcel strings carry null through a round trip.
     */
    public CSMVideoInfoEntity(String playUrl, String posteUrl) {
        this.playUrl = playUrl;
        this.posteUrl = posteUrl;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public String getPosteUrl() {
        return posteUrl;
    }

    public void setPosteUrl(String posteUrl) {
        this.posteUrl = posteUrl;
    }

    /**
     * Reads playUrl then posteUrl, matching writeToParcel. Since both are strings, a swapped order
     * would not fail but would exchange the two values.
     */
    protected CSMVideoInfoEntity(Parcel in) {
        this.playUrl = in.readString();
        this.posteUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(playUrl);
        dest.writeString(posteUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Passed to createTypedArrayList to rebuild each element.
     */
    public static final Parcelable.Creator<CSMVideoInfoEntity> CREATOR = new Parcelable.Creator<CSMVideoInfoEntity>() {
        @Override
        public CSMVideoInfoEntity createFromParcel(Parcel in) {
            return new CSMVideoInfoEntity(in);
        }

        @Override
        public CSMVideoInfoEntity[] newArray(int size) {
            return new CSMVideoInfoEntity[size];
        }
    };
}
