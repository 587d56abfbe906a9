/*
 * Returns a friend list on top of the base result, together with a flag for unconfirmed friends
 * and the time the friendship data last changed. It parcels the base fields first, then the typed
 * list, the flag as one byte and the time as a long. The constructor must read them back in that
 * same order, because a Parcel stores no field names.
 */
package com.norrebex.cloudvideo.csInteractive.ums.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

import java.util.List;

/**
 * 获取好友列表 返回实体
 *
 */
public class GetFriendListResult extends BaseResult {

    /**
     * 好友列表
     */
    private List<UMSUser> list;
    /**
     * 是否有未确认好友
     */
    private boolean hasUnconfirmedFriend ;

    /**
     * 好友关系最后修改时间
     */
    private long friendshipLastModifyTime;

    public GetFriendListResult() {
    }

    public List<UMSUser> getList() {
        return list;
    }

    public void setList(List<UMSUser> list) {
        this.list = list;
    }

    public boolean isHasUnconfirmedFriend() {
        return hasUnconfirmedFriend;
    }

    public void setHasUnconfirmedFriend(boolean hasUnconfirmedFriend) {
        this.hasUnconfirmedFriend = hasUnconfirmedFriend;
    }

    public long getFriendshipLastModifyTime() {
        return friendshipLastModifyTime;
    }

    public void setFriendshipLastModifyTime(long friendshipLastModifyTime) {
        this.friendshipLastModifyTime = friendshipLastModifyTime;
    }


    /**
     * Each UMSUser is rebuilt through UMSUser.CREATOR. A list that was null when written comes
     * back as null rather than empty.
     */
    protected GetFriendListResult(Parcel in) {
        super(in);
        list = in.createTypedArrayList(UMSUser.CREATOR);
        hasUnconfirmedFriend = in.readByte() != 0;
        friendshipLastModifyTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(list);
        // The flag goes out as 1 or 0, and any nonzero byte is read back as true.
        dest.writeByte((byte) (hasUnconfirmedFriend ? 1 : 0));
        dest.writeLong(friendshipLastModifyTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel uses this to create instances and arrays of this type.
     */
    public static final Parcelable.Creator<GetFriendListResult> CREATOR = new Parcelable.Creator<GetFriendListResult>() {
        @Override
        public GetFriendListResult createFromParcel(Parcel in) {
            return new GetFriendListResult(in);
        }

        @Override
        public GetFriendListResult[] newArray(int size) {
            return new GetFriendListResult[size];
        }
    };
}
