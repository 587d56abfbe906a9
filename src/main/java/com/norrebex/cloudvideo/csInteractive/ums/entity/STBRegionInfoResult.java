/*
 * Carries a region BOSS address with BaseResult's common fields and parcels it as one string after
 * the base fields; the Parcel constructor reads it back from the same position.
 */
package com.norrebex.cloudvideo.csInteractive.ums.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

/**
 * @描述 机顶盒地区信息结果实体类
 */
public class STBRegionInfoResult extends BaseResult {
    /**
     * bossAddr    地区BOSS地址
     */
    private String bossAddr;

    public void setBossAddr(String bossAddr) {
        this.bossAddr = bossAddr;
    }

    public STBRegionInfoResult() {
    }

    /**
     * A null bossAddr written by writeToParcel comes back as null here, so a round trip keeps an
     * unset address unset rather than turning it into an empty string.
     */
    protected STBRegionInfoResult(Parcel in) {
        super(in);
        this.bossAddr = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.bossAddr);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<STBRegionInfoResult> CREATOR = new Parcelable.Creator<STBRegionInfoResult>() {
        @Override
        public STBRegionInfoResult createFromParcel(Parcel source) {
            return new STBRegionInfoResult(source);
        }

        @Override
        public STBRegionInfoResult[] newArray(int size) {
            return new STBRegionInfoResult[size];
        }
    };
}
