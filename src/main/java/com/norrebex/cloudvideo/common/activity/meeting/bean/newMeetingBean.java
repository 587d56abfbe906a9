/*
 * Extends BaseResult with a meeting serial number and carries it through a Parcel after the base
 * fields.
 */
package com.norrebex.cloudvideo.common.activity.meeting.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

public class newMeetingBean extends BaseResult {

    private String meetingSerialNumber;

    public newMeetingBean() {
    }

    public String getMeetingSerialNumber() {
        return meetingSerialNumber;
    }

    public void setMeetingSerialNumber(String meetingSerialNumber) {
        this.meetingSerialNumber = meetingSerialNumber;
    }

    /**
     * Base fields are read first through super(in) to match the order writeToParcel uses; the
     * serial number is the last string in the parcel.
     */
    protected newMeetingBean(Parcel in) {
        super(in);
        meetingSerialNumber = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(meetingSerialNumber);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds instances through this field, which passes the parcel to the protected
     * Parcel constructor.
     */
    public static final Parcelable.Creator<newMeetingBean> CREATOR = new Parcelable.Creator<newMeetingBean>() {
        @Override
        public newMeetingBean createFromParcel(Parcel in) {
            return new newMeetingBean(in);
        }

        @Override
        public newMeetingBean[] newArray(int size) {
            return new newMeetingBean[size];
        }
    };
}
