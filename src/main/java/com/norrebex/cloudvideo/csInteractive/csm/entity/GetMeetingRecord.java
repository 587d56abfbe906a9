/*
 * Carries a set of past meetings as a BaseResult plus a map from string key to MeetingRecordInfos,
 * each holding host name, title, start and end time strings, sn and a share flag. The map is
 * parcelled by hand: writeToParcel writes a count followed by key and entry pairs, calling each
 * entry's writeToParcel directly. The Parcel constructor reads them back into a new HashMap
 * through MeetingRecordInfos.CREATOR. Because entries are written without any type or presence
 * marker, reader and writer must agree exactly on the entry layout.
 */
package com.norrebex.cloudvideo.csInteractive.csm.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

import java.util.HashMap;
import java.util.Map;

/**
 * @描述 历史会议记录结果实体类
 * The meetings are keyed by their sn. Unlike GetRecordInfo (the recordings of one meeting), this
 * is the list of meetings themselves.
 */
public class GetMeetingRecord extends BaseResult {

    private Map<String, MeetingRecordInfos> meetingRecordInfos;

    public GetMeetingRecord() {
    }

    public Map<String, MeetingRecordInfos> getMeetingRecordInfos() {
        return meetingRecordInfos;
    }

    public void setMeetingRecordInfos(Map<String, MeetingRecordInfos> meetingRecordInfos) {
        this.meetingRecordInfos = meetingRecordInfos;
    }

    /**
     * The map is written as its size (-1 for null) followed by key and entry pairs.
     */
    protected GetMeetingRecord(Parcel in) {
        super(in);
        int size = in.readInt();
        // A count of -1 leaves the field null, while 0 creates an empty HashMap, so null and empty
        // maps stay distinct. A map with two meetings reads the count 2, then key, entry, key,
        // entry.
        if (size >= 0) {
            meetingRecordInfos = new HashMap<>();
            for (int i = 0; i < size; i++) {
                String key = in.readString();
                // The entry is read straight from the parcel with no presence marker, matching
                // writeToParcel, which writes values directly. So every value must be non-null
                // when writing, and each entry consumes five strings and a byte before the next
                // key.
                meetingRecordInfos.put(key, MeetingRecordInfos.CREATOR.createFromParcel(in));
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        if (meetingRecordInfos == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(meetingRecordInfos.size());
            // Iteration follows the map's own order, and the reader puts entries back into a
            // HashMap, so ordering is not carried across a parcel.
            for (Map.Entry<String, MeetingRecordInfos> entry : meetingRecordInfos.entrySet()) {
                dest.writeString(entry.getKey());
                entry.getValue().writeToParcel(dest, flags);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<GetMeetingRecord> CREATOR = new Parcelable.Creator<GetMeetingRecord>() {
        @Override
        public GetMeetingRecord createFromParcel(Parcel in) {
            return new GetMeetingRecord(in);
        }

        @Override
        public GetMeetingRecord[] newArray(int size) {
            return new GetMeetingRecord[size];
        }
    };

    /**
     * One past meeting.
     */
    public static class MeetingRecordInfos implements Parcelable {

        private String hostName;
        private String endTime;
        private String sn;
        private String meetingTitle;
        private String startTime;
        private boolean share;

        public MeetingRecordInfos() {
        }

        public void setHostName(String hostName) {
            this.hostName = hostName;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }

        public void setMeetingTitle(String meetingTitle) {
            this.meetingTitle = meetingTitle;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public void setShare(boolean share) {
            this.share = share;
        }

        protected MeetingRecordInfos(Parcel in) {
            hostName = in.readString();
            endTime = in.readString();
            sn = in.readString();
            meetingTitle = in.readString();
            startTime = in.readString();
            share = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(hostName);
            dest.writeString(endTime);
            dest.writeString(sn);
            dest.writeString(meetingTitle);
            dest.writeString(startTime);
            dest.writeByte((byte) (share ? 1 : 0));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<MeetingRecordInfos> CREATOR = new Creator<MeetingRecordInfos>() {
            @Override
            public MeetingRecordInfos createFromParcel(Parcel in) {
                return new MeetingRecordInfos(in);
            }

            @Override
            public MeetingRecordInfos[] newArray(int size) {
                return new MeetingRecordInfos[size];
            }
        };
    }
}
