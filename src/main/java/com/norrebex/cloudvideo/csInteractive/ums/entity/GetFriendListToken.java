/*
 * Carries a list of FriendItemEntity items on top of the BaseResult fields and moves both through
 * an Android Parcel. The Parcel constructor reads the inherited part first through super(in) and
 * then the list, matching the order writeToParcel writes them. CREATOR is what the platform calls
 * to rebuild an instance.
 */
package com.norrebex.cloudvideo.csInteractive.ums.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

import java.util.List;

public class GetFriendListToken extends BaseResult {
    private List<FriendItemEntity> items;

    public List<FriendItemEntity> getItems() {
        return items;
    }

    public void setItems(List<FriendItemEntity> items) {
        this.items = items;
    }

    public GetFriendListToken(){}
    protected GetFriendListToken(Parcel in) {
        super(in);
        // A null list written by writeTypedList comes back as null here, not as an empty list.
        items = in.createTypedArrayList(FriendItemEntity.CREATOR);
    }

    public static final Parcelable.Creator<GetFriendListToken> CREATOR = new Parcelable.Creator<GetFriendListToken>() {
        @Override
        public GetFriendListToken createFromParcel(Parcel in) {
            return new GetFriendListToken(in);
        }

        @Override
        public GetFriendListToken[] newArray(int size) {
            return new GetFriendListToken[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(items);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
