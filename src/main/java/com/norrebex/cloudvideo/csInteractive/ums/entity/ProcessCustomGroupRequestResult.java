package com.norrebex.cloudvideo.csInteractive.ums.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

/**
 * @描述 处理入群申请结果实体类
 * Only the BaseResult fields travel; its own CREATOR keeps the type across a Parcel round trip.
 */
public class ProcessCustomGroupRequestResult extends BaseResult {

    public ProcessCustomGroupRequestResult() {
    }

    protected ProcessCustomGroupRequestResult(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<ProcessCustomGroupRequestResult> CREATOR = new Parcelable.Creator<ProcessCustomGroupRequestResult>() {
        @Override
        public ProcessCustomGroupRequestResult createFromParcel(Parcel source) {
            return new ProcessCustomGroupRequestResult(source);
        }

        @Override
        public ProcessCustomGroupRequestResult[] newArray(int size) {
            return new ProcessCustomGroupRequestResult[size];
        }
    };
}
