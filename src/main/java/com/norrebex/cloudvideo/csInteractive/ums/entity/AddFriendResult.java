package com.norrebex.cloudvideo.csInteractive.ums.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

/**
 * @描述 添加好友结果实体类
 * Only the BaseResult fields travel; its own CREATOR keeps the type across a Parcel round trip.
 */
public class AddFriendResult extends BaseResult {

    public AddFriendResult() {
    }

    protected AddFriendResult(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<AddFriendResult> CREATOR = new Parcelable.Creator<AddFriendResult>() {
        @Override
        public AddFriendResult createFromParcel(Parcel source) {
            return new AddFriendResult(source);
        }

        @Override
        public AddFriendResult[] newArray(int size) {
            return new AddFriendResult[size];
        }
    };
}
