/*
 * Holds one meeting-history entry as nine public string fields with getters and setters, plus two
 * private strings with their own accessors, and lets Android move it through a Parcel.
 * writeToParcel and the Parcel constructor must stay in step: the nine fields are written and read
 * back in the same fixed order. The platform calls the CREATOR field to rebuild items, singly or
 * as arrays.
 */
package com.norrebex.cloudvideo.common.activity.meeting.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MeetingHistoryRecordItem implements Parcelable {
    public String sn;
    public String watchModePassword;
    public String interactModePassword;
    public String hostId;
    public String endTime;
    public String startTime;
    public String groupId;
    public String hostName;
    public String meetingTitle;

    /**
     * sbGUID and sbGuestOrder are not in writeToParcel or the Parcel constructor, so a parcelled
     * copy comes back with both null.
     */
    private String sbGUID;
    private String sbGuestOrder;

    public String getSbGuestOrder() {
        return sbGuestOrder;
    }

    public void setSbGuestOrder(String sbGuestOrder) {
        this.sbGuestOrder = sbGuestOrder;
    }

    public String getSbGUID() {
        return sbGUID;
    }

    public void setSbGUID(String sbGUID) {
        this.sbGUID = sbGUID;
    }

    /**
     * The no-argument constructor leaves every field null until setters or direct field writes
     * fill it.
     */
    public MeetingHistoryRecordItem() {
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getWatchModePassword() {
        return watchModePassword;
    }

    public void setWatchModePassword(String watchModePassword) {
        this.watchModePassword = watchModePassword;
    }

    public String getInteractModePassword() {
        return interactModePassword;
    }

    public void setInteractModePassword(String interactModePassword) {
        this.interactModePassword = interactModePassword;
    }

    public String getHostId() {
        return hostId;
    }

    public void setHostId(String hostId) {
        this.hostId = hostId;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getMeetingTitle() {
        return meetingTitle;
    }

    public void setMeetingTitle(String meetingTitle) {
        this.meetingTitle = meetingTitle;
    }

    /**
     * Parcel strings are read by position, so these reads must follow the write order in
     * writeToParcel exactly; swapping the endTime and startTime lines would put the end time into
     * startTime.
     */
    protected MeetingHistoryRecordItem(Parcel in) {
        sn = in.readString();
        watchModePassword = in.readString();
        interactModePassword = in.readString();
        hostId = in.readString();
        endTime = in.readString();
        startTime = in.readString();
        groupId = in.readString();
        hostName = in.readString();
        meetingTitle = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sn);
        dest.writeString(watchModePassword);
        dest.writeString(interactModePassword);
        dest.writeString(hostId);
        dest.writeString(endTime);
        dest.writeString(startTime);
        dest.writeString(groupId);
        dest.writeString(hostName);
        dest.writeString(meetingTitle);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors, which is true here because only strings
        // are written.
        return 0;
    }

    /**
     * The platform finds this static field by the name CREATOR; newArray only allocates a
     * null-filled array of the requested size.
     */
    public static final Creator<MeetingHistoryRecordItem> CREATOR = new Creator<MeetingHistoryRecordItem>() {
        @Override
        public MeetingHistoryRecordItem createFromParcel(Parcel in) {
            return new MeetingHistoryRecordItem(in);
        }

        @Override
        public MeetingHistoryRecordItem[] newArray(int size) {
            return new MeetingHistoryRecordItem[size];
        }
    };
}
