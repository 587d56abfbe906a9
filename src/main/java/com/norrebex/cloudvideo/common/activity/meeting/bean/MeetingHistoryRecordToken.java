/*
 * Extends BaseResult with a list of meeting-history items and carries both through a Parcel, the
 * base part first and the list after it.
 */
package com.norrebex.cloudvideo.common.activity.meeting.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

import java.util.List;

public class MeetingHistoryRecordToken extends BaseResult {

    private List<MeetingHistoryRecordItem> meetingHistoryRecordItems;

    public MeetingHistoryRecordToken() {
    }

    public List<MeetingHistoryRecordItem> getMeetingHistoryRecordItems() {
        return meetingHistoryRecordItems;
    }

    public void setMeetingHistoryRecordItems(List<MeetingHistoryRecordItem> meetingHistoryRecordItems) {
        this.meetingHistoryRecordItems = meetingHistoryRecordItems;
    }

    /**
     * super(in) must run first because the base class wrote its fields ahead of the list; the list
     * is then rebuilt item by item through MeetingHistoryRecordItem.CREATOR.
     */
    protected MeetingHistoryRecordToken(Parcel in) {
        super(in);
        meetingHistoryRecordItems = in.createTypedArrayList(MeetingHistoryRecordItem.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // A null list is written as a length of -1, which createTypedArrayList turns back into
        // null rather than an empty list.
        dest.writeTypedList(meetingHistoryRecordItems);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<MeetingHistoryRecordToken> CREATOR = new Parcelable.Creator<MeetingHistoryRecordToken>() {
        @Override
        public MeetingHistoryRecordToken createFromParcel(Parcel in) {
            return new MeetingHistoryRecordToken(in);
        }

        @Override
        public MeetingHistoryRecordToken[] newArray(int size) {
            return new MeetingHistoryRecordToken[size];
        }
    };
}
