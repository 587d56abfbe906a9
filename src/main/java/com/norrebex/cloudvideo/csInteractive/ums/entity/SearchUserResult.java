/*
 * Returns a list of UMSUser matches together with the BaseResult fields, and moves them through an
 * Android Parcel. The superclass part goes first and the list second on both the read and write
 * sides.
 */
package com.norrebex.cloudvideo.csInteractive.ums.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

import java.util.List;

public class SearchUserResult extends BaseResult {
    private List<UMSUser> list;

    public List<UMSUser> getList() {
        return list;
    }

    public void setList(List<UMSUser> list) {
        this.list = list;
    }

    public SearchUserResult() {
    }

    protected SearchUserResult(Parcel in) {
        super(in);
        // Reads the element count and each UMSUser that writeTypedList stored. A null list yields
        // null, not an empty list.
        list = in.createTypedArrayList(UMSUser.CREATOR);
    }

    public static final Parcelable.Creator<SearchUserResult> CREATOR = new Parcelable.Creator<SearchUserResult>() {
        @Override
        public SearchUserResult createFromParcel(Parcel in) {
            return new SearchUserResult(in);
        }

        @Override
        public SearchUserResult[] newArray(int size) {
            return new SearchUserResult[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(list);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
