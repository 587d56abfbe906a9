package com.norrebex.cloudvideo.csInteractive.ums.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

/**
 * @描述 修改群组信息结果实体类
 * Only the BaseResult fields travel; its own CREATOR keeps the type across a Parcel round trip.
 */
public class UpdateCustomGroupInfoResult extends BaseResult {

    public UpdateCustomGroupInfoResult() {
    }

    protected UpdateCustomGroupInfoResult(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<UpdateCustomGroupInfoResult> CREATOR = new Parcelable.Creator<UpdateCustomGroupInfoResult>() {
        @Override
        public UpdateCustomGroupInfoResult createFromParcel(Parcel source) {
            return new UpdateCustomGroupInfoResult(source);
        }

        @Override
        public UpdateCustomGroupInfoResult[] newArray(int size) {
            return new UpdateCustomGroupInfoResult[size];
        }
    };
}
