/*
 * Wraps a list of UMSUser members in a BaseResult so it can be sent through an Android Parcel. The
 * inherited fields are handled first by the superclass and the member list second, in both the
 * Parcel constructor and writeToParcel. CREATOR is the entry point the platform uses to rebuild
 * it.
 */
package com.norrebex.cloudvideo.csInteractive.ums.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

import java.util.List;

public class GetRequestedMemberOfCustomGroupResult extends BaseResult {

    private List<UMSUser> members;
    public GetRequestedMemberOfCustomGroupResult() {
    }

    public List<UMSUser> getMembers() {
        return members;
    }

    public void setMembers(List<UMSUser> members) {
        this.members = members;
    }

    protected GetRequestedMemberOfCustomGroupResult(Parcel in) {
        super(in);
        // Each element is rebuilt with UMSUser.CREATOR. A list that was null when written comes
        // back as null rather than empty.
        members = in.createTypedArrayList(UMSUser.CREATOR);
    }

    public static final Parcelable.Creator<GetRequestedMemberOfCustomGroupResult> CREATOR = new Parcelable.Creator<GetRequestedMemberOfCustomGroupResult>() {
        @Override
        public GetRequestedMemberOfCustomGroupResult createFromParcel(Parcel in) {
            return new GetRequestedMemberOfCustomGroupResult(in);
        }

        @Override
        public GetRequestedMemberOfCustomGroupResult[] newArray(int size) {
            return new GetRequestedMemberOfCustomGroupResult[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(members);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
