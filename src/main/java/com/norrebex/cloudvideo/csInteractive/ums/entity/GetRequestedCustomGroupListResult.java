/*
 * Holds the list of UMSCustomGroup entries for this result together with the BaseResult fields,
 * and moves them through an Android Parcel. super(in) and super.writeToParcel handle the inherited
 * fields before the list on both sides, so the read and write orders line up.
 */
package com.norrebex.cloudvideo.csInteractive.ums.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

import java.util.List;

public class GetRequestedCustomGroupListResult extends BaseResult {

    private List<UMSCustomGroup> groupList;

    public List<UMSCustomGroup> getGroupList() {
        return groupList;
    }

    public void setGroupList(List<UMSCustomGroup> groupList) {
        this.groupList = groupList;
    }

    public GetRequestedCustomGroupListResult() {}

    protected GetRequestedCustomGroupListResult(Parcel in) {
        super(in);
        // createTypedArrayList reads the element count that writeTypedList stored and builds each
        // group with UMSCustomGroup.CREATOR. A null list returns as null.
        groupList = in.createTypedArrayList(UMSCustomGroup.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(groupList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<GetRequestedCustomGroupListResult> CREATOR = new Parcelable.Creator<GetRequestedCustomGroupListResult>() {
        @Override
        public GetRequestedCustomGroupListResult createFromParcel(Parcel in) {
            return new GetRequestedCustomGroupListResult(in);
        }

        @Override
        public GetRequestedCustomGroupListResult[] newArray(int size) {
            return new GetRequestedCustomGroupListResult[size];
        }
    };
}
