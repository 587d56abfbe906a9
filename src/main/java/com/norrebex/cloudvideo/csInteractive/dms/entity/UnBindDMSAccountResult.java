package com.norrebex.cloudvideo.csInteractive.dms.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

/**
 * @描述 解绑DMS账号结果实体类（也作通用结果返回）
 * Only the BaseResult fields travel; its own CREATOR keeps the type across a Parcel round trip.
 */
public class UnBindDMSAccountResult extends BaseResult {

    public UnBindDMSAccountResult() {
    }

    protected UnBindDMSAccountResult(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<UnBindDMSAccountResult> CREATOR = new Parcelable.Creator<UnBindDMSAccountResult>() {
        @Override
        public UnBindDMSAccountResult createFromParcel(Parcel source) {
            return new UnBindDMSAccountResult(source);
        }

        @Override
        public UnBindDMSAccountResult[] newArray(int size) {
            return new UnBindDMSAccountResult[size];
        }
    };
}
