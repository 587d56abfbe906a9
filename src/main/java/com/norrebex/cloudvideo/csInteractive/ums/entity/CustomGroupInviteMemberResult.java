package com.norrebex.cloudvideo.csInteractive.ums.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

/**
 * @描述 群组邀请成员结果实体类
 * Only the BaseResult fields travel; its own CREATOR keeps the type across a Parcel round trip.
 */
public class CustomGroupInviteMemberResult extends BaseResult {

    public CustomGroupInviteMemberResult() {
    }

    protected CustomGroupInviteMemberResult(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<CustomGroupInviteMemberResult> CREATOR = new Parcelable.Creator<CustomGroupInviteMemberResult>() {
        @Override
        public CustomGroupInviteMemberResult createFromParcel(Parcel source) {
            return new CustomGroupInviteMemberResult(source);
        }

        @Override
        public CustomGroupInviteMemberResult[] newArray(int size) {
            return new CustomGroupInviteMemberResult[size];
        }
    };
}
