/*
 * Records one video call in public fields: start and end times, names and ids for a host and a
 * guest, sn, stbId and two integer codes. The record can pass between Android components as a
 * Parcelable.
 */
package com.norrebex.cloudvideo.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoCallRecord implements Parcelable {


    public VideoCallRecord() {
    }

    /**
     * startTime and guestName start as empty strings and the two ints start as 0, while the other
     * strings start null. Parcel writes and reads null strings, so those nulls survive a round
     * trip.
     */
    public String startTime = "";
    public int guestFinalStatus = 0;
    public int hostTerminalType = 0;
    public String guestName = "";
    public String sn;
    public String guestId;
    public String hostId;
    public String hostName;
    public String endTime;
    public String stbId;

    protected VideoCallRecord(Parcel in) {
        // Fields are read in the same order writeToParcel writes them, so any field added must
        // take the same slot in both methods.
        startTime = in.readString();
        guestFinalStatus = in.readInt();
        hostTerminalType = in.readInt();
        guestName = in.readString();
        sn = in.readString();
        guestId = in.readString();
        hostId = in.readString();
        hostName = in.readString();
        endTime = in.readString();
        stbId = in.readString();
    }

    public static final Creator<VideoCallRecord> CREATOR = new Creator<VideoCallRecord>() {
        @Override
        public VideoCallRecord createFromParcel(Parcel in) {
            return new VideoCallRecord(in);
        }

        @Override
        public VideoCallRecord[] newArray(int size) {
            return new VideoCallRecord[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(startTime);
        dest.writeInt(guestFinalStatus);
        dest.writeInt(hostTerminalType);
        dest.writeString(guestName);
        dest.writeString(sn);
        dest.writeString(guestId);
        dest.writeString(hostId);
        dest.writeString(hostName);
        dest.writeString(endTime);
        dest.writeString(stbId);
    }
}
