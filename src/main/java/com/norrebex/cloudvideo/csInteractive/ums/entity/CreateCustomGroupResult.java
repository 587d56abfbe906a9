package com.norrebex.cloudvideo.csInteractive.ums.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

/**
 * @描述 创建自定义群组结果实体类
 * Only the BaseResult fields travel; its own CREATOR keeps the type across a Parcel round trip.
 */
public class CreateCustomGroupResult extends BaseResult {

    public CreateCustomGroupResult() {
    }

    protected CreateCustomGroupResult(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<CreateCustomGroupResult> CREATOR = new Parcelable.Creator<CreateCustomGroupResult>() {
        @Override
        public CreateCustomGroupResult createFromParcel(Parcel source) {
            return new CreateCustomGroupResult(source);
        }

        @Override
        public CreateCustomGroupResult[] newArray(int size) {
            return new CreateCustomGroupResult[size];
        }
    };
}
