/*
 * Carries the server address and identifier returned by an upload request, on top of the common
 * result fields from BaseResult, and moves them across process boundaries as a Parcelable. CREATOR
 * builds instances through the protected Parcel constructor, which must read the fields in exactly
 * the order writeToParcel writes them.
 */
package com.norrebex.cloudvideo.csInteractive.csm.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

/**
 * @描述 申请上传结果实体类
 * serverIp and uuid name the upload slot that UploadPhoto then sends the images to.
 */
public class RequestUploadResult extends BaseResult {

    private String serverIp;
    private String uuid;

    public RequestUploadResult() {
    }

    public String getServerIp() {
        return serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Reads the BaseResult part first, then serverIp and uuid; since both are strings, swapping
     * the two reads would not fail but would silently exchange the values.
     */
    protected RequestUploadResult(Parcel in) {
        super(in);
        serverIp = in.readString();
        uuid = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(serverIp);
        dest.writeString(uuid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<RequestUploadResult> CREATOR = new Parcelable.Creator<RequestUploadResult>() {
        @Override
        public RequestUploadResult createFromParcel(Parcel in) {
            return new RequestUploadResult(in);
        }

        @Override
        public RequestUploadResult[] newArray(int size) {
            return new RequestUploadResult[size];
        }
    };
}
