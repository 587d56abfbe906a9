package com.norrebex.cloudvideo.common.activity.meeting.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

import java.util.List;

/**
 * 可邀请参会人员列表
 * type is the user type asked for: "2" phone users, "6" set-top boxes.
 */
public class GuestsResult extends BaseResult {

    private String type;
    private List<GuestsItem> guestsItems;

    public GuestsResult() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<GuestsItem> getGuestsItems() {
        return guestsItems;
    }

    public void setGuestsItems(List<GuestsItem> guestsItems) {
        this.guestsItems = guestsItems;
    }

    protected GuestsResult(Parcel in) {
        super(in);
        type = in.readString();
        guestsItems = in.createTypedArrayList(GuestsItem.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(type);
        dest.writeTypedList(guestsItems);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<GuestsResult> CREATOR = new Parcelable.Creator<GuestsResult>() {
        @Override
        public GuestsResult createFromParcel(Parcel in) {
            return new GuestsResult(in);
        }

        @Override
        public GuestsResult[] newArray(int size) {
            return new GuestsResult[size];
        }
    };

    /**
     * One guest: user id, display name and user type ("2" or "6").
     */
    public static class GuestsItem implements Parcelable {

        private String uid;
        private String uName;
        private String type;

        public GuestsItem() {
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getuName() {
            return uName;
        }

        public void setuName(String uName) {
            this.uName = uName;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        protected GuestsItem(Parcel in) {
            uid = in.readString();
            uName = in.readString();
            type = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(uid);
            dest.writeString(uName);
            dest.writeString(type);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<GuestsItem> CREATOR = new Creator<GuestsItem>() {
            @Override
            public GuestsItem createFromParcel(Parcel in) {
                return new GuestsItem(in);
            }

            @Override
            public GuestsItem[] newArray(int size) {
                return new GuestsItem[size];
            }
        };
    }
}
