/*
 * Carries the reply to joining a live stream as a BaseResult plus a long id, parcelled after the
 * base code and message.
 */
package com.norrebex.cloudvideo.csInteractive.aums.entity.live;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

/**
 * @描述 加入观看直播结果实体类
 */
public class JoinWatchLiveResult extends BaseResult {
    /**
     * id    观看记录标识，退出观看(leaveWatchLive)时传回
     */
    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public JoinWatchLiveResult() {
    }

    protected JoinWatchLiveResult(Parcel in) {
        super(in);
        // Read with readLong to match writeLong, so the full 64-bit id survives the round trip.
        this.id = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(this.id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Declared here so that a CREATOR lookup on this class rebuilds a JoinWatchLiveResult with its
     * id, instead of finding the inherited BaseResult.CREATOR, which would drop the id.
     */
    public static final Parcelable.Creator<JoinWatchLiveResult> CREATOR = new Parcelable.Creator<JoinWatchLiveResult>() {
        @Override
        public JoinWatchLiveResult createFromParcel(Parcel source) {
            return new JoinWatchLiveResult(source);
        }

        @Override
        public JoinWatchLiveResult[] newArray(int size) {
            return new JoinWatchLiveResult[size];
        }
    };
}
