/*
 * Carries the live-stream status reply, a host-online flag and a guest count, on top of the
 * BaseResult code and message. The Parcel constructor and writeToParcel must keep the same field
 * order so a round trip restores every value.
 */
package com.norrebex.cloudvideo.csInteractive.aums.entity.live;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

/**
 * @描述 直播状态结果实体类：主播是否在线、参与人数
 */
public class GetLiveStatusResult extends BaseResult {
    private boolean hostOnline;
    private int guestCount;

    public boolean isHostOnline() {
        return hostOnline;
    }

    public void setHostOnline(boolean hostOnline) {
        this.hostOnline = hostOnline;
    }

    public int getGuestCount() {
        return guestCount;
    }

    public void setGuestCount(int guestCount) {
        this.guestCount = guestCount;
    }

    public GetLiveStatusResult() {
    }

    /**
     * After the BaseResult fields: the online flag as one byte, then the guest count.
     */
    protected GetLiveStatusResult(Parcel in) {
        super(in);
        // Booleans travel as a byte: true is written as 1 and any nonzero byte reads back as true.
        // With hostOnline true and guestCount 3, the parcel holds byte 1, then int 3, after the
        // base fields.
        this.hostOnline = in.readByte() != 0;
        this.guestCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte((byte) (this.hostOnline ? 1 : 0));
        dest.writeInt(this.guestCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<GetLiveStatusResult> CREATOR = new Parcelable.Creator<GetLiveStatusResult>() {
        @Override
        public GetLiveStatusResult createFromParcel(Parcel source) {
            return new GetLiveStatusResult(source);
        }

        @Override
        public GetLiveStatusResult[] newArray(int size) {
            return new GetLiveStatusResult[size];
        }
    };
}
