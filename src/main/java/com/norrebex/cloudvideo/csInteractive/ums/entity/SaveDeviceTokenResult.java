package com.norrebex.cloudvideo.csInteractive.ums.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

/**
 * @描述 保存设备令牌结果实体类
 * Only the BaseResult fields travel; its own CREATOR keeps the type across a Parcel round trip.
 */
public class SaveDeviceTokenResult extends BaseResult {

    public SaveDeviceTokenResult() {
    }

    protected SaveDeviceTokenResult(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<SaveDeviceTokenResult> CREATOR = new Parcelable.Creator<SaveDeviceTokenResult>() {
        @Override
        public SaveDeviceTokenResult createFromParcel(Parcel source) {
            return new SaveDeviceTokenResult(source);
        }

        @Override
        public SaveDeviceTokenResult[] newArray(int size) {
            return new SaveDeviceTokenResult[size];
        }
    };
}
