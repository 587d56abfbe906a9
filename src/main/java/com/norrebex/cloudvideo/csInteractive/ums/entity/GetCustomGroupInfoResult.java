/*
 * Wraps one custom group's details in a result that can be parceled, writing the base fields first
 * and then the group.
 */
package com.norrebex.cloudvideo.csInteractive.ums.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

/**
 * 通过自定义组ID获取自定义组的详细信息 返回的实体
 */
public class GetCustomGroupInfoResult extends BaseResult {

    /**
     * 自定义群组
     */
    private UMSCustomGroup group ;

    public GetCustomGroupInfoResult() {
    }

    public UMSCustomGroup getGroup() {
        return group;
    }

    public void setGroup(UMSCustomGroup group) {
        this.group = group;
    }

    /**
     * Reads the base part through super before the group, matching writeToParcel. The group's
     * class loader lets readParcelable locate its CREATOR.
     */
    protected GetCustomGroupInfoResult(Parcel in) {
        super(in);
        group = in.readParcelable(UMSCustomGroup.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // A null group is written as null and comes back as null.
        dest.writeParcelable(group, flags);
    }

    public static final Parcelable.Creator<GetCustomGroupInfoResult> CREATOR = new Parcelable.Creator<GetCustomGroupInfoResult>() {
        @Override
        public GetCustomGroupInfoResult createFromParcel(Parcel in) {
            return new GetCustomGroupInfoResult(in);
        }

        @Override
        public GetCustomGroupInfoResult[] newArray(int size) {
            return new GetCustomGroupInfoResult[size];
        }
    };
}
