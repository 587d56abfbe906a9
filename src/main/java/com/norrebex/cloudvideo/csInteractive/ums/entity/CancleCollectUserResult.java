/*
 * Wraps the status code of an uncollect request together with BaseResult's common fields and
 * passes them through a Parcel. The int status is written after the base fields and read back from
 * the same place.
 */
package com.norrebex.cloudvideo.csInteractive.ums.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

/**
 * @描述 取消收藏用户结果实体类
 */
public class CancleCollectUserResult extends BaseResult {
    /**
     * status    0为取消收藏成功
     */
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public CancleCollectUserResult() {
    }

    /**
     * An instance made with the no-argument constructor keeps status at 0 until setStatus or this
     * constructor assigns it.
     */
    protected CancleCollectUserResult(Parcel in) {
        super(in);
        this.status = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<CancleCollectUserResult> CREATOR = new Parcelable.Creator<CancleCollectUserResult>() {
        @Override
        public CancleCollectUserResult createFromParcel(Parcel source) {
            return new CancleCollectUserResult(source);
        }

        @Override
        public CancleCollectUserResult[] newArray(int size) {
            return new CancleCollectUserResult[size];
        }
    };
}
