package com.norrebex.cloudvideo.csInteractive.ums.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

/**
 * @描述 删除好友结果实体类
 * Only the BaseResult fields travel; its own CREATOR keeps the type across a Parcel round trip.
 */
public class DeleteFriendResult extends BaseResult {

    public DeleteFriendResult() {
    }

    protected DeleteFriendResult(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<DeleteFriendResult> CREATOR = new Parcelable.Creator<DeleteFriendResult>() {
        @Override
        public DeleteFriendResult createFromParcel(Parcel source) {
            return new DeleteFriendResult(source);
        }

        @Override
        public DeleteFriendResult[] newArray(int size) {
            return new DeleteFriendResult[size];
        }
    };
}
