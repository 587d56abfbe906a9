package com.norrebex.cloudvideo.csInteractive.ums.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

/**
 * @描述 处理群组邀请结果实体类
 * Only the BaseResult fields travel; its own CREATOR keeps the type across a Parcel round trip.
 */
public class ProcessCustomGroupInviteResult extends BaseResult {

    public ProcessCustomGroupInviteResult() {
    }

    protected ProcessCustomGroupInviteResult(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<ProcessCustomGroupInviteResult> CREATOR = new Parcelable.Creator<ProcessCustomGroupInviteResult>() {
        @Override
        public ProcessCustomGroupInviteResult createFromParcel(Parcel source) {
            return new ProcessCustomGroupInviteResult(source);
        }

        @Override
        public ProcessCustomGroupInviteResult[] newArray(int size) {
            return new ProcessCustomGroupInviteResult[size];
        }
    };
}
