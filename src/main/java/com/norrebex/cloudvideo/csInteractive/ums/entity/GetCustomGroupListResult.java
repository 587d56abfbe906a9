/*
 * Holds a user's list of custom groups together with the base result, and parcels them as the base
 * fields followed by a typed list.
 */
package com.norrebex.cloudvideo.csInteractive.ums.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

import java.util.List;

/**
 * 获取用户的自定义群组列表 返回的结果实体
 */
public class GetCustomGroupListResult extends BaseResult {

    /**
     * 自定义群组列表
     */
    private List<UMSCustomGroup> groupList;

    public GetCustomGroupListResult() {
    }

    public List<UMSCustomGroup> getGroupList() {
        return groupList;
    }

    public void setGroupList(List<UMSCustomGroup> groupList) {
        this.groupList = groupList;
    }

    protected GetCustomGroupListResult(Parcel in) {
        super(in);
        // createTypedArrayList rebuilds each group through its CREATOR, in the order
        // writeTypedList wrote them. A list that was null when written reads back as null, not
        // empty.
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

    /**
     * Parcel uses this to create the type through the protected constructor.
     */
    public static final Parcelable.Creator<GetCustomGroupListResult> CREATOR = new Parcelable.Creator<GetCustomGroupListResult>() {
        @Override
        public GetCustomGroupListResult createFromParcel(Parcel in) {
            return new GetCustomGroupListResult(in);
        }

        @Override
        public GetCustomGroupListResult[] newArray(int size) {
            return new GetCustomGroupListResult[size];
        }
    };
}
