/*
 * Holds one UMSUser plus three permission flags on top of the BaseResult fields, and carries them
 * through an Android Parcel. writeToParcel and the Parcel constructor handle the fields in the
 * same order: inherited fields, the user, then the meeting-call, video-call and monitor flags. A
 * change to one side must be mirrored on the other, or later fields read the wrong bytes.
 */
package com.norrebex.cloudvideo.csInteractive.ums.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

public class GetUserInfoResult extends BaseResult {
    private UMSUser user;
    // 会议呼叫权限
    private boolean meetingCallSupport;
    // 点对点视频呼叫权限
    private boolean videoCallSupport;
    // 设备查看权限
    private boolean monitorSupport;

    public GetUserInfoResult(){}

    public UMSUser getUser() {
        return user;
    }

    public void setUser(UMSUser user) {
        this.user = user;
    }

    public boolean isMeetingCallSupport() {
        return meetingCallSupport;
    }

    public void setMeetingCallSupport(boolean meetingCallSupport) {
        this.meetingCallSupport = meetingCallSupport;
    }

    public boolean isVideoCallSupport() {
        return videoCallSupport;
    }

    public void setVideoCallSupport(boolean videoCallSupport) {
        this.videoCallSupport = videoCallSupport;
    }

    public boolean isMonitorSupport() {
        return monitorSupport;
    }

    public void setMonitorSupport(boolean monitorSupport) {
        this.monitorSupport = monitorSupport;
    }

    protected GetUserInfoResult(Parcel in) {
        super(in);
        // Uses UMSUser's class loader to resolve the class named in the parcel. A null user
        // written by writeParcelable is read back as null.
        user = in.readParcelable(UMSUser.class.getClassLoader());
        // Each flag takes one byte and any nonzero byte reads as true, so the 1 written for true
        // and the 0 written for false round-trip exactly.
        meetingCallSupport = in.readByte() != 0;
        videoCallSupport = in.readByte() != 0;
        monitorSupport = in.readByte() != 0;
    }

    public static final Parcelable.Creator<GetUserInfoResult> CREATOR = new Parcelable.Creator<GetUserInfoResult>() {
        @Override
        public GetUserInfoResult createFromParcel(Parcel in) {
            return new GetUserInfoResult(in);
        }

        @Override
        public GetUserInfoResult[] newArray(int size) {
            return new GetUserInfoResult[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(user, flags);
        dest.writeByte((byte) (meetingCallSupport ? 1 : 0));
        dest.writeByte((byte) (videoCallSupport ? 1 : 0));
        dest.writeByte((byte) (monitorSupport ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
