/*
 * Holds two image URLs, a full-size one and an optional thumbnail. It implements Parcelable so
 * CSMFamilyCircleEntity can write and rebuild its image list.
 */
package com.norrebex.cloudvideo.csInteractive.csm.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CSMImageInfoEntity implements Parcelable {
    //图片动态数据
    private String rawImageUrl; //具体（根据图片的像素，动态显示），上传图片必须填
    private String minImageUrl;//缩略（显示图片像素统一，在屏幕显示大小基本相同）　可选

    public CSMImageInfoEntity() {
    }

    /**
     * Stores both values as given; no check enforces that rawImageUrl, which the field comment
     * marks as required, is non-null.
     */
    public CSMImageInfoEntity(String rawImageUrl, String minImageUrl) {
        this.rawImageUrl = rawImageUrl;
        this.minImageUrl = minImageUrl;
    }

    public String getRawImageUrl() {
        return rawImageUrl;
    }

    public void setRawImageUrl(String rawImageUrl) {
        this.rawImageUrl = rawImageUrl;
    }

    public String getMinImageUrl() {
        return minImageUrl;
    }

    public void setMinImageUrl(String minImageUrl) {
        this.minImageUrl = minImageUrl;
    }

    /**
     * Reads rawImageUrl then minImageUrl, the same order writeToParcel uses; swapping either side
     * would swap the two URLs.
     */
    protected CSMImageInfoEntity(Parcel in) {
        this.rawImageUrl = in.readString();
        this.minImageUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(rawImageUrl);
        dest.writeString(minImageUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by CSMFamilyCircleEntity's Parcel constructor to rebuild each list element.
     */
    public static final Parcelable.Creator<CSMImageInfoEntity> CREATOR = new Parcelable.Creator<CSMImageInfoEntity>() {
        @Override
        public CSMImageInfoEntity createFromParcel(Parcel in) {
            return new CSMImageInfoEntity(in);
        }

        @Override
        public CSMImageInfoEntity[] newArray(int size) {
            return new CSMImageInfoEntity[size];
        }
    };
}
