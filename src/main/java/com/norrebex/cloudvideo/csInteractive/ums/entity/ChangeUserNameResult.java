package com.norrebex.cloudvideo.csInteractive.ums.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

/**
 * @描述 修改用户名结果实体类
 * Only the BaseResult fields travel; its own CREATOR keeps the type across a Parcel round trip.
 */
public class ChangeUserNameResult extends BaseResult {

    public ChangeUserNameResult() {
    }

    protected ChangeUserNameResult(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<ChangeUserNameResult> CREATOR = new Parcelable.Creator<ChangeUserNameResult>() {
        @Override
        public ChangeUserNameResult createFromParcel(Parcel source) {
            return new ChangeUserNameResult(source);
        }

        @Override
        public ChangeUserNameResult[] newArray(int size) {
            return new ChangeUserNameResult[size];
        }
    };
}
