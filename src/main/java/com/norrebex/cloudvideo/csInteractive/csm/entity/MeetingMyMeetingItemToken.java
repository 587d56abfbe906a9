/*
 * Wrap a list of MeetingMyMeetingItem entries in a BaseResult so the whole response can be
 * parceled: base fields first, then the typed list.
 */
package com.norrebex.cloudvideo.csInteractive.csm.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

import java.util.List;

public class MeetingMyMeetingItemToken extends BaseResult {

    public MeetingMyMeetingItemToken() {

    }

    public List<MeetingMyMeetingItem> getList() {
        return list;
    }

    public void setList(List<MeetingMyMeetingItem> list) {
        this.list = list;
    }


    /**
     * Package-private, so classes in this package can reach it without the accessors.
     */
    List<MeetingMyMeetingItem> list;


    protected MeetingMyMeetingItemToken(Parcel in) {
        super(in);
        // Null if a null list was written, otherwise each element rebuilt through
        // MeetingMyMeetingItem.CREATOR.
        list = in.createTypedArrayList(MeetingMyMeetingItem.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(list);
    }

    public static final Parcelable.Creator<MeetingMyMeetingItemToken> CREATOR = new Parcelable.Creator<MeetingMyMeetingItemToken>() {
        @Override
        public MeetingMyMeetingItemToken createFromParcel(Parcel in) {
            return new MeetingMyMeetingItemToken(in);
        }

        @Override
        public MeetingMyMeetingItemToken[] newArray(int size) {
            return new MeetingMyMeetingItemToken[size];
        }
    };

}
