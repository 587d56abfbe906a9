package com.norrebex.cloudvideo.csInteractive.ums.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

/**
 * @描述 申请加入群组结果实体类
 * Only the BaseResult fields travel; its own CREATOR keeps the type across a Parcel round trip.
 */
public class RequestJoinCustomGroupResult extends BaseResult {

    public RequestJoinCustomGroupResult() {
    }

    protected RequestJoinCustomGroupResult(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<RequestJoinCustomGroupResult> CREATOR = new Parcelable.Creator<RequestJoinCustomGroupResult>() {
        @Override
        public RequestJoinCustomGroupResult createFromParcel(Parcel source) {
            return new RequestJoinCustomGroupResult(source);
        }

        @Override
        public RequestJoinCustomGroupResult[] newArray(int size) {
            return new RequestJoinCustomGroupResult[size];
        }
    };
}
