package com.norrebex.cloudvideo.csInteractive.ums.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

/**
 * @描述 解绑账号结果实体类
 * Only the BaseResult fields travel; its own CREATOR keeps the type across a Parcel round trip.
 */
public class UnbindAccountResult extends BaseResult {

    public UnbindAccountResult() {
    }

    protected UnbindAccountResult(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<UnbindAccountResult> CREATOR = new Parcelable.Creator<UnbindAccountResult>() {
        @Override
        public UnbindAccountResult createFromParcel(Parcel source) {
            return new UnbindAccountResult(source);
        }

        @Override
        public UnbindAccountResult[] newArray(int size) {
            return new UnbindAccountResult[size];
        }
    };
}
