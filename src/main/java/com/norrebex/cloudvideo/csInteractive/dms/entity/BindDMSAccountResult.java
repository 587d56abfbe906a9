package com.norrebex.cloudvideo.csInteractive.dms.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

/**
 * @描述 绑定DMS账号结果实体类
 * Only the BaseResult fields travel; its own CREATOR keeps the type across a Parcel round trip.
 */
public class BindDMSAccountResult extends BaseResult {

    public BindDMSAccountResult() {
    }

    protected BindDMSAccountResult(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<BindDMSAccountResult> CREATOR = new Parcelable.Creator<BindDMSAccountResult>() {
        @Override
        public BindDMSAccountResult createFromParcel(Parcel source) {
            return new BindDMSAccountResult(source);
        }

        @Override
        public BindDMSAccountResult[] newArray(int size) {
            return new BindDMSAccountResult[size];
        }
    };
}
