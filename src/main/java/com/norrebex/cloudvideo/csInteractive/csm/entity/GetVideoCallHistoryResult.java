/*
 * Carry a video-call history response: a custom group id and type, three timestamps, a total count
 * and a list of CSMVideoCallHistoryEntity items, added to BaseResult's fields. Parceling writes
 * BaseResult first, then these fields in declaration order, and the Parcel constructor reads them
 * back in that same order through CREATOR. An isChecked flag sits beside the response data but is
 * not part of the parcel layout.
 */
package com.norrebex.cloudvideo.csInteractive.csm.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

import java.util.List;

public class GetVideoCallHistoryResult extends BaseResult {

    /**
     * Not written by writeToParcel, so an instance rebuilt from a parcel always starts with false
     * here.
     */
    private boolean isChecked;

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * Returns this so the flag can be set inline, as in a chained call during list building.
     */
    public GetVideoCallHistoryResult setChecked(boolean checked) {
        isChecked = checked;
        return this;
    }

    public GetVideoCallHistoryResult() {
    }

    private String customGroupGUID;
    private String customGroupType;
    private long lastCallTime;
    private long lastMissedCallTime;
    private long lastValidRequestTime;
    private int totalCount;

    private List<CSMVideoCallHistoryEntity> list;

    /**
     * Reads the base fields via super, then two strings, three longs, an int and the list,
     * matching writeToParcel step for step.
     */
    protected GetVideoCallHistoryResult(Parcel in) {
        super(in);
        customGroupGUID = in.readString();
        customGroupType = in.readString();
        lastCallTime = in.readLong();
        lastMissedCallTime = in.readLong();
        lastValidRequestTime = in.readLong();
        totalCount = in.readInt();
        // Null when a null list was parceled, so callers of getList should expect null.
        list = in.createTypedArrayList(CSMVideoCallHistoryEntity.CREATOR);
    }

    public static final Parcelable.Creator<GetVideoCallHistoryResult> CREATOR = new Parcelable.Creator<GetVideoCallHistoryResult>() {
        @Override
        public GetVideoCallHistoryResult createFromParcel(Parcel in) {
            return new GetVideoCallHistoryResult(in);
        }

        @Override
        public GetVideoCallHistoryResult[] newArray(int size) {
            return new GetVideoCallHistoryResult[size];
        }
    };

    public String getCustomGroupGUID() {
        return customGroupGUID;
    }

    public void setCustomGroupGUID(String customGroupGUID) {
        this.customGroupGUID = customGroupGUID;
    }

    public String getCustomGroupType() {
        return customGroupType;
    }

    public void setCustomGroupType(String customGroupType) {
        this.customGroupType = customGroupType;
    }

    public long getLastCallTime() {
        return lastCallTime;
    }

    public void setLastCallTime(long lastCallTime) {
        this.lastCallTime = lastCallTime;
    }

    public long getLastMissedCallTime() {
        return lastMissedCallTime;
    }

    public void setLastMissedCallTime(long lastMissedCallTime) {
        this.lastMissedCallTime = lastMissedCallTime;
    }

    public long getLastValidRequestTime() {
        return lastValidRequestTime;
    }

    public void setLastValidRequestTime(long lastValidRequestTime) {
        this.lastValidRequestTime = lastValidRequestTime;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<CSMVideoCallHistoryEntity> getList() {
        return list;
    }

    /**
     * Stores the caller's list itself, without copying.
     */
    public void setList(List<CSMVideoCallHistoryEntity> list) {
        this.list = list;
    }

    /**
     * The write order here is the contract the Parcel constructor depends on; change both
     * together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(customGroupGUID);
        dest.writeString(customGroupType);
        dest.writeLong(lastCallTime);
        dest.writeLong(lastMissedCallTime);
        dest.writeLong(lastValidRequestTime);
        dest.writeInt(totalCount);
        dest.writeTypedList(list);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
