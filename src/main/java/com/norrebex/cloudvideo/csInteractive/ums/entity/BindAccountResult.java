package com.norrebex.cloudvideo.csInteractive.ums.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

/**
 * @描述 绑定账号结果实体类
 * Only the BaseResult fields travel; its own CREATOR keeps the type across a Parcel round trip.
 */
public class BindAccountResult extends BaseResult {

    public BindAccountResult() {
    }

    protected BindAccountResult(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<BindAccountResult> CREATOR = new Parcelable.Creator<BindAccountResult>() {
        @Override
        public BindAccountResult createFromParcel(Parcel source) {
            return new BindAccountResult(source);
        }

        @Override
        public BindAccountResult[] newArray(int size) {
            return new BindAccountResult[size];
        }
    };
}
