package com.norrebex.cloudvideo.csInteractive.ums.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

/**
 * @描述 处理好友申请结果实体类
 * Only the BaseResult fields travel; its own CREATOR keeps the type across a Parcel round trip.
 */
public class ProcessFriendRequestResult extends BaseResult {

    public ProcessFriendRequestResult() {
    }

    protected ProcessFriendRequestResult(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<ProcessFriendRequestResult> CREATOR = new Parcelable.Creator<ProcessFriendRequestResult>() {
        @Override
        public ProcessFriendRequestResult createFromParcel(Parcel source) {
            return new ProcessFriendRequestResult(source);
        }

        @Override
        public ProcessFriendRequestResult[] newArray(int size) {
            return new ProcessFriendRequestResult[size];
        }
    };
}
