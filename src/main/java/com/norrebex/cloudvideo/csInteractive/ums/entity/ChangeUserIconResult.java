package com.norrebex.cloudvideo.csInteractive.ums.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

/**
 * @描述 修改用户头像结果实体类
 * Only the BaseResult fields travel; its own CREATOR keeps the type across a Parcel round trip.
 */
public class ChangeUserIconResult extends BaseResult {

    public ChangeUserIconResult() {
    }

    protected ChangeUserIconResult(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<ChangeUserIconResult> CREATOR = new Parcelable.Creator<ChangeUserIconResult>() {
        @Override
        public ChangeUserIconResult createFromParcel(Parcel source) {
            return new ChangeUserIconResult(source);
        }

        @Override
        public ChangeUserIconResult[] newArray(int size) {
            return new ChangeUserIconResult[size];
        }
    };
}
