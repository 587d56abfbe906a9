/*
 * Carry the result of a meeting-recording query: a count plus a list of MeetingRecordInfos, each
 * describing one recording with string fields only. Both the outer result and the nested item
 * implement Parcelable by hand. The outer class writes BaseResult's fields, then count, then the
 * list; writeTypedList hands each element to MeetingRecordInfos.writeToParcel, and on the way back
 * createTypedArrayList uses MeetingRecordInfos.CREATOR to rebuild each element. Each class's
 * reader and writer must stay in the same field order.
 */
package com.norrebex.cloudvideo.csInteractive.csm.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

import java.util.List;

public class GetRecordInfo extends BaseResult {

    /**
     * Kept separately from the list and never compared with its size, so the two can disagree.
     */
    private int count;

    private List<MeetingRecordInfos> meetingRecordInfos;

    public GetRecordInfo() {
    }

    /**
     * The parcel layout is the BaseResult fields, then count, then the typed list. This
     * constructor and writeToParcel must keep that same order.
     */
    protected GetRecordInfo(Parcel in) {
        super(in);
        count = in.readInt();
        // Yields null if a null list was written, otherwise a new ArrayList built element by
        // element with the nested CREATOR.
        meetingRecordInfos = in.createTypedArrayList(MeetingRecordInfos.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(count);
        dest.writeTypedList(meetingRecordInfos);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<MeetingRecordInfos> getMeetingRecordInfos() {
        return meetingRecordInfos;
    }

    public void setMeetingRecordInfos(List<MeetingRecordInfos> meetingRecordInfos) {
        this.meetingRecordInfos = meetingRecordInfos;
    }

    /**
     * One recording entry; it has no base class, so its parcel layout is only its own ten fields.
     */
    public static class MeetingRecordInfos implements Parcelable {

        private int id;


        /**
         * Times and the length are plain strings; this class does no parsing or formatting of
         * them.
         */
        private String startTime;
        private String endTime;
        private String meetingSn;
        private String recordPath;


        private String vssExtension;


        private String vssAddress;
        /**
         * Held and parceled like every other string field, with no special handling.
         */
        private String vssToken;
        private String trickStatus;
        private String recordLength;

        /**
         * Leaves all strings null and id 0 until setters are called.
         */
        public MeetingRecordInfos() {

        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }


        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getMeetingSn() {
            return meetingSn;
        }

        public void setMeetingSn(String meetingSn) {
            this.meetingSn = meetingSn;
        }

        public String getRecordPath() {
            return recordPath;
        }

        public void setRecordPath(String recordPath) {
            this.recordPath = recordPath;
        }

        public String getVssExtension() {
            return vssExtension;
        }

        public void setVssExtension(String vssExtension) {
            this.vssExtension = vssExtension;
        }

        public String getVssAddress() {
            return vssAddress;
        }

        public void setVssAddress(String vssAddress) {
            this.vssAddress = vssAddress;
        }

        public String getVssToken() {
            return vssToken;
        }

        public void setVssToken(String vssToken) {
            this.vssToken = vssToken;
        }

        public String getTrickStatus() {
            return trickStatus;
        }

        public void setTrickStatus(String trickStatus) {
            this.trickStatus = trickStatus;
        }

        public String getRecordLength() {
            return recordLength;
        }

        public void setRecordLength(String recordLength) {
            this.recordLength = recordLength;
        }

        /**
         * Reads an int and then nine strings in the exact order writeToParcel writes them;
         * inserting a field in only one of the two shifts every value after it.
         */
        protected MeetingRecordInfos(Parcel in) {
            id = in.readInt();
            // readString returns null where a null was written, so any of these strings may be
            // null after unparceling.
            startTime = in.readString();
            endTime = in.readString();
            meetingSn = in.readString();
            recordPath = in.readString();
            vssExtension = in.readString();
            vssAddress = in.readString();
            vssToken = in.readString();
            trickStatus = in.readString();
            recordLength = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(startTime);
            dest.writeString(endTime);
            dest.writeString(meetingSn);
            dest.writeString(recordPath);
            dest.writeString(vssExtension);
            dest.writeString(vssAddress);
            dest.writeString(vssToken);
            dest.writeString(trickStatus);
            dest.writeString(recordLength);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Used by the outer class when it rebuilds meetingRecordInfos, and by anyone unparceling a
         * single entry.
         */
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


    /**
     * Android finds this static field by name to rebuild a GetRecordInfo from a parcel.
     */
    public static final Parcelable.Creator<GetRecordInfo> CREATOR = new Parcelable.Creator<GetRecordInfo>() {
        @Override
        public GetRecordInfo createFromParcel(Parcel in) {
            return new GetRecordInfo(in);
        }

        @Override
        public GetRecordInfo[] newArray(int size) {
            return new GetRecordInfo[size];
        }
    };
}
