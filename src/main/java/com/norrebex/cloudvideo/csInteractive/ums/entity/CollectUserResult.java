/*
 * Wraps the status code of a collect request together with BaseResult's common fields. The status
 * is parcelled as one int right after the base fields, so the Parcel constructor and writeToParcel
 * must keep that order.
 */
package com.norrebex.cloudvideo.csInteractive.ums.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

/**
 * @描述 收藏用户结果实体类
 */
public class CollectUserResult extends BaseResult {
    /**
     * status    0为收藏成功，3为关联好友无法收藏
     */
    private int status;

    /**
     * Returns the raw code without mapping it; callers compare it against the values listed in the
     * field comment, and any other value passes through unchanged.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public CollectUserResult() {
    }

    protected CollectUserResult(Parcel in) {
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

    public static final Parcelable.Creator<CollectUserResult> CREATOR = new Parcelable.Creator<CollectUserResult>() {
        @Override
        public CollectUserResult createFromParcel(Parcel source) {
            return new CollectUserResult(source);
        }

        @Override
        public CollectUserResult[] newArray(int size) {
            return new CollectUserResult[size];
        }
    };
}
