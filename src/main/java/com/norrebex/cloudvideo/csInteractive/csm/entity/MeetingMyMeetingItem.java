/*
 * Describe one entry in a user's meeting list: start time, host, the user's own status, meeting
 * number, title and status as strings, plus two boolean flags. The fields are public and also have
 * getters and setters, so both access paths reach the same state. It implements Parcelable
 * directly, with the booleans carried as single bytes, and is the element type that
 * MeetingMyMeetingItemToken parcels as a list.
 */
package com.norrebex.cloudvideo.csInteractive.csm.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class MeetingMyMeetingItem implements Parcelable {

    public MeetingMyMeetingItem() {

    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getHostId() {
        return hostId;
    }

    public void setHostId(String hostId) {
        this.hostId = hostId;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getMyStatus() {
        return myStatus;
    }

    public void setMyStatus(String myStatus) {
        this.myStatus = myStatus;
    }

    public String getMyStatusCH() {
        return myStatusCH;
    }

    public void setMyStatusCH(String myStatusCH) {
        this.myStatusCH = myStatusCH;
    }

    public String getMeetingSn() {
        return meetingSn;
    }

    public void setMeetingSn(String meetingSn) {
        this.meetingSn = meetingSn;
    }

    public String getMeetingTitle() {
        return meetingTitle;
    }

    public void setMeetingTitle(String meetingTitle) {
        this.meetingTitle = meetingTitle;
    }

    public String getMeetingStatusCH() {
        return meetingStatusCH;
    }

    public void setMeetingStatusCH(String meetingStatusCH) {
        this.meetingStatusCH = meetingStatusCH;
    }

    public boolean isSchdule() {
        return isSchdule;
    }

    public void setSchdule(boolean schdule) {
        isSchdule = schdule;
    }

    public boolean isInteractMode() {
        return isInteractMode;
    }

    public void setInteractMode(boolean interactMode) {
        isInteractMode = interactMode;
    }

    /**
     * The empty-string defaults apply only to the no-argument constructor; the Parcel constructor
     * overwrites every field, and a null written string comes back as null.
     */
    public String startTime = "";
    public String hostId = "";
    public String hostName = "";
    public String myStatus = "";
    public String myStatusCH = "";
    public String meetingSn = "";
    public String meetingTitle = "";

    public String meetingStatusCH = "";
    public boolean isSchdule;
    public boolean isInteractMode;


    protected MeetingMyMeetingItem(Parcel in) {
        startTime = in.readString();
        hostId = in.readString();
        hostName = in.readString();
        myStatus = in.readString();
        myStatusCH = in.readString();
        meetingSn = in.readString();
        meetingTitle = in.readString();
        meetingStatusCH = in.readString();
        // Any nonzero byte reads as true; writeToParcel only ever writes 1 or 0.
        isSchdule = in.readByte() != 0;
        isInteractMode = in.readByte() != 0;
    }


    /**
     * Eight strings then two bytes, in the same order the Parcel constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(startTime);
        dest.writeString(hostId);
        dest.writeString(hostName);
        dest.writeString(myStatus);
        dest.writeString(myStatusCH);
        dest.writeString(meetingSn);
        dest.writeString(meetingTitle);
        dest.writeString(meetingStatusCH);
        dest.writeByte((byte) (isSchdule ? 1 : 0));
        dest.writeByte((byte) (isInteractMode ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by MeetingMyMeetingItemToken's createTypedArrayList call to rebuild each list element.
     */
    public static final Creator<MeetingMyMeetingItem> CREATOR = new Creator<MeetingMyMeetingItem>() {
        @Override
        public MeetingMyMeetingItem createFromParcel(Parcel in) {
            return new MeetingMyMeetingItem(in);
        }

        @Override
        public MeetingMyMeetingItem[] newArray(int size) {
            return new MeetingMyMeetingItem[size];
        }
    };
}
