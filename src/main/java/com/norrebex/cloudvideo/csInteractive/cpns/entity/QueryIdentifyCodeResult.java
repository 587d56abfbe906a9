package com.norrebex.cloudvideo.csInteractive.cpns.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

/**
 * @描述 获取验证码结果实体类
 * uuid is made on the client and sent again with the identify code. Result 7 means the request
 * came too soon after the last one.
 */
public class QueryIdentifyCodeResult extends BaseResult {

    private String uuid;

    public QueryIdentifyCodeResult() {
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    protected QueryIdentifyCodeResult(Parcel in) {
        super(in);
        uuid = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(uuid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<QueryIdentifyCodeResult> CREATOR = new Parcelable.Creator<QueryIdentifyCodeResult>() {
        @Override
        public QueryIdentifyCodeResult createFromParcel(Parcel in) {
            return new QueryIdentifyCodeResult(in);
        }

        @Override
        public QueryIdentifyCodeResult[] newArray(int size) {
            return new QueryIdentifyCodeResult[size];
        }
    };
}
