/*
 * Describes one video call record: sn, host and guest ids, names and terminal types, a final
 * status, a recording flag, start and end times as longs, plus status and iconHead. It is a
 * standalone Parcelable, not a BaseResult, so it has no result code of its own, and its parcel
 * starts directly with sn. The Parcel constructor and writeToParcel walk all thirteen fields in
 * the same order, so a new field must be added at the same position in both.
 */
package com.norrebex.cloudvideo.csInteractive.csm.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @描述 视频通话历史记录实体类
 * One entry of GetVideoCallHistoryResult's list. startTime and endTime are epoch milliseconds.
 * status and iconHead are not sent by the server: the screens set them from the friend list.
 */
public class CSMVideoCallHistoryEntity implements Parcelable {

    private String sn;
    private String hostId;
    private String hostName;
    private String guestId;
    private String guestName;
    private int finalStatus;
    private String guestTerminalType;
    private String hostTerminalType;
    private boolean hasRecord;
    /**
     * Held as long, so values above the int limit of 2147483647 are kept whole through writeLong
     * and readLong.
     */
    private long startTime;
    private long endTime;
    private int status;
    private String iconHead;

    public CSMVideoCallHistoryEntity() {
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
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

    public String getGuestId() {
        return guestId;
    }

    public void setGuestId(String guestId) {
        this.guestId = guestId;
    }

    public String getGuestName() {
        return guestName;
    }

    public void setGuestName(String guestName) {
        this.guestName = guestName;
    }

    public void setFinalStatus(int finalStatus) {
        this.finalStatus = finalStatus;
    }

    public String getGuestTerminalType() {
        return guestTerminalType;
    }

    public void setGuestTerminalType(String guestTerminalType) {
        this.guestTerminalType = guestTerminalType;
    }

    public String getHostTerminalType() {
        return hostTerminalType;
    }

    public void setHostTerminalType(String hostTerminalType) {
        this.hostTerminalType = hostTerminalType;
    }

    public boolean isHasRecord() {
        return hasRecord;
    }

    public void setHasRecord(boolean hasRecord) {
        this.hasRecord = hasRecord;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getIconHead() {
        return iconHead;
    }

    public void setIconHead(String iconHead) {
        this.iconHead = iconHead;
    }

    /**
     * Reads the fields in declaration order, as writeToParcel writes them.
     */
    protected CSMVideoCallHistoryEntity(Parcel in) {
        sn = in.readString();
        hostId = in.readString();
        hostName = in.readString();
        guestId = in.readString();
        guestName = in.readString();
        finalStatus = in.readInt();
        guestTerminalType = in.readString();
        hostTerminalType = in.readString();
        // Any nonzero byte reads back as true; writeToParcel only ever writes 1 or 0.
        hasRecord = in.readByte() != 0;
        // Order matters with mixed types: the two longs follow the byte, then status and iconHead.
        // Moving a read without the matching write would hand later fields the values of earlier
        // ones.
        startTime = in.readLong();
        endTime = in.readLong();
        status = in.readInt();
        iconHead = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null strings are allowed: Parcel writes them with a -1 length and readString returns
        // null, so a record with any string field unset round-trips unchanged.
        dest.writeString(sn);
        dest.writeString(hostId);
        dest.writeString(hostName);
        dest.writeString(guestId);
        dest.writeString(guestName);
        dest.writeInt(finalStatus);
        dest.writeString(guestTerminalType);
        dest.writeString(hostTerminalType);
        dest.writeByte((byte) (hasRecord ? 1 : 0));
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeInt(status);
        dest.writeString(iconHead);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * GetVideoCallHistoryResult rebuilds its list with this.
     */
    public static final Parcelable.Creator<CSMVideoCallHistoryEntity> CREATOR = new Parcelable.Creator<CSMVideoCallHistoryEntity>() {
        // Used by Parcel to rebuild each record; newArray lets it allocate typed arrays of
        // records.
        @Override
        public CSMVideoCallHistoryEntity createFromParcel(Parcel in) {
            return new CSMVideoCallHistoryEntity(in);
        }

        @Override
        public CSMVideoCallHistoryEntity[] newArray(int size) {
            return new CSMVideoCallHistoryEntity[size];
        }
    };
}
