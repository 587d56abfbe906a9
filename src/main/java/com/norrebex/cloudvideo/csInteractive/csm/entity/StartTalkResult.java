/*
 * Holds the session identifier and upload address from a start-talk reply, alongside BaseResult's
 * common fields, and makes them Parcelable. The Parcel constructor and writeToParcel share one
 * fixed layout: the base fields, then uploadSessionId, then uploadUrl.
 */
package com.norrebex.cloudvideo.csInteractive.csm.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

/**
 * @描述 开始对讲结果实体类
 * uploadUrl has the form scheme://host:port/path; the caller splits it to reach host and port.
 */
public class StartTalkResult extends BaseResult {

    private String uploadSessionId;
    private String uploadUrl;

    public StartTalkResult() {
    }

    public String getUploadSessionId() {
        return uploadSessionId;
    }

    public void setUploadSessionId(String uploadSessionId) {
        this.uploadSessionId = uploadSessionId;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    /**
     * Both fields are strings, so a read order out of step with writeToParcel would not throw but
     * would hand back the session id as the URL and the URL as the session id.
     */
    protected StartTalkResult(Parcel in) {
        super(in);
        uploadSessionId = in.readString();
        uploadUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(uploadSessionId);
        dest.writeString(uploadUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds the object from a Parcel through this field, which must stay public,
     * static, final and named CREATOR.
     */
    public static final Parcelable.Creator<StartTalkResult> CREATOR = new Parcelable.Creator<StartTalkResult>() {
        @Override
        public StartTalkResult createFromParcel(Parcel in) {
            return new StartTalkResult(in);
        }

        @Override
        public StartTalkResult[] newArray(int size) {
            return new StartTalkResult[size];
        }
    };
}
