/*
 * Carry one page of family-album data from a service response: two upload timestamps, three
 * counters and a list of CSMFamilyCircleEntity items, on top of whatever BaseResult holds. Callers
 * fill it through the all-fields constructor or the setters. It crosses process or component
 * boundaries through Android's Parcel: the protected Parcel constructor and writeToParcel read and
 * write the same fields in the same order, after BaseResult's own fields, and CREATOR is the entry
 * point Android uses to rebuild it.
 */
package com.norrebex.cloudvideo.csInteractive.csm.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

import java.util.List;

public class GetFamilyAlbumResult extends BaseResult {

    private long lastFreshGroupUploadTime;
    private long lastGroupUploadTime;
    /**
     * The three counters are stored as given; nothing here checks them against each other or
     * against the size of familyCircleInfo.
     */
    private int totalCount;
    private int currentStartIndex;
    private int currentCount;
    private List<CSMFamilyCircleEntity> familyCircleInfo;

    public GetFamilyAlbumResult() {
    }

    /**
     * The list is stored by reference, so later changes the caller makes to it show up in this
     * result.
     */
    public GetFamilyAlbumResult(long lastFreshGroupUploadTime, long lastGroupUploadTime, int totalCount, int currentStartIndex, int currentCount, List<CSMFamilyCircleEntity> familyCircleInfo) {
        this.lastFreshGroupUploadTime = lastFreshGroupUploadTime;
        this.lastGroupUploadTime = lastGroupUploadTime;
        this.totalCount = totalCount;
        this.currentStartIndex = currentStartIndex;
        this.currentCount = currentCount;
        this.familyCircleInfo = familyCircleInfo;
    }

    public long getLastFreshGroupUploadTime() {
        return lastFreshGroupUploadTime;
    }

    public void setLastFreshGroupUploadTime(long lastFreshGroupUploadTime) {
        this.lastFreshGroupUploadTime = lastFreshGroupUploadTime;
    }

    public long getLastGroupUploadTime() {
        return lastGroupUploadTime;
    }

    public void setLastGroupUploadTime(long lastGroupUploadTime) {
        this.lastGroupUploadTime = lastGroupUploadTime;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getCurrentStartIndex() {
        return currentStartIndex;
    }

    public void setCurrentStartIndex(int currentStartIndex) {
        this.currentStartIndex = currentStartIndex;
    }

    public int getCurrentCount() {
        return currentCount;
    }

    public void setCurrentCount(int currentCount) {
        this.currentCount = currentCount;
    }

    public List<CSMFamilyCircleEntity> getFamilyCircleInfo() {
        return familyCircleInfo;
    }

    public void setFamilyCircleInfo(List<CSMFamilyCircleEntity> familyCircleInfo) {
        this.familyCircleInfo = familyCircleInfo;
    }


    /**
     * Calls super first so BaseResult consumes its part of the parcel, then reads two longs, three
     * ints and the list; any change here must be mirrored in writeToParcel or every later field is
     * read from the wrong offset.
     */
    protected GetFamilyAlbumResult(Parcel in) {
        super(in);
        lastFreshGroupUploadTime = in.readLong();
        lastGroupUploadTime = in.readLong();
        totalCount = in.readInt();
        currentStartIndex = in.readInt();
        currentCount = in.readInt();
        // If a null list was written, writeTypedList records that and this returns null, so
        // familyCircleInfo can be null after a round trip.
        familyCircleInfo = in.createTypedArrayList(CSMFamilyCircleEntity.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(lastFreshGroupUploadTime);
        dest.writeLong(lastGroupUploadTime);
        dest.writeInt(totalCount);
        dest.writeInt(currentStartIndex);
        dest.writeInt(currentCount);
        dest.writeTypedList(familyCircleInfo);
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields is a file descriptor.
        return 0;
    }

    /**
     * Android looks up this static field by name when unparceling, for example from an Intent
     * extra or inside another object's typed list.
     */
    public static final Parcelable.Creator<GetFamilyAlbumResult> CREATOR = new Parcelable.Creator<GetFamilyAlbumResult>() {
        @Override
        public GetFamilyAlbumResult createFromParcel(Parcel in) {
            return new GetFamilyAlbumResult(in);
        }

        @Override
        public GetFamilyAlbumResult[] newArray(int size) {
            return new GetFamilyAlbumResult[size];
        }
    };
}
