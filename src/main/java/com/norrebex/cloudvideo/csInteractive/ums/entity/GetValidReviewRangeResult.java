/*
 * Carries the base address, a count and a list of signed time slices for cloud-recording playback,
 * together with BaseResult's fields, and moves the whole tree through a Parcel. The outer class
 * writes its own fields and then the list, and each SliceBean writes its three strings in turn.
 * The Parcel constructor and SliceBean's constructor read everything back in the same order. count
 * travels as its own int and is never derived from or checked against the list size.
 */
package com.norrebex.cloudvideo.csInteractive.ums.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

import java.util.List;

/**
 * @描述 云录像有效回看时段结果实体类
 * 播放地址为 baseUrl + validStartTime/validEndTime/sig 参数
 */
public class GetValidReviewRangeResult extends BaseResult {

    private String baseUrl;
    /**
     * Kept separate from slice; reading from a Parcel restores whatever value was written, even if
     * it differs from slice.size().
     */
    private int count;
    private List<SliceBean> slice;

    public GetValidReviewRangeResult() {
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<SliceBean> getSlice() {
        return slice;
    }

    public void setSlice(List<SliceBean> slice) {
        this.slice = slice;
    }

    /**
     * After the BaseResult fields: baseUrl, count, then the slices, as writeToParcel writes them.
     */
    protected GetValidReviewRangeResult(Parcel in) {
        super(in);
        baseUrl = in.readString();
        count = in.readInt();
        // createTypedArrayList reads the length written by writeTypedList, returns null for a null
        // list, and rebuilds each element through SliceBean.CREATOR. With two slices, the Parcel
        // holds 2, then for each slice a presence marker followed by its three strings.
        slice = in.createTypedArrayList(SliceBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(baseUrl);
        dest.writeInt(count);
        dest.writeTypedList(slice);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<GetValidReviewRangeResult> CREATOR = new Parcelable.Creator<GetValidReviewRangeResult>() {
        @Override
        public GetValidReviewRangeResult createFromParcel(Parcel in) {
            return new GetValidReviewRangeResult(in);
        }

        @Override
        public GetValidReviewRangeResult[] newArray(int size) {
            return new GetValidReviewRangeResult[size];
        }
    };

    /**
     * 一个有效时段及其签名
     */
    public static class SliceBean implements Parcelable {
        private String validStartTime;
        private String validEndTime;
        private String sig;

        public SliceBean() {
        }

        public String getValidStartTime() {
            return validStartTime;
        }

        public void setValidStartTime(String validStartTime) {
            this.validStartTime = validStartTime;
        }

        public String getValidEndTime() {
            return validEndTime;
        }

        public void setValidEndTime(String validEndTime) {
            this.validEndTime = validEndTime;
        }

        public String getSig() {
            return sig;
        }

        public void setSig(String sig) {
            this.sig = sig;
        }

        /**
         * There is no super call because SliceBean implements Parcelable directly, so its record
         * in the Parcel is just validStartTime, validEndTime and sig, in that order.
         */
        protected SliceBean(Parcel in) {
            validStartTime = in.readString();
            validEndTime = in.readString();
            sig = in.readString();
        }

        public static final Creator<SliceBean> CREATOR = new Creator<SliceBean>() {
            @Override
            public SliceBean createFromParcel(Parcel in) {
                return new SliceBean(in);
            }

            @Override
            public SliceBean[] newArray(int size) {
                return new SliceBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The three strings go out in the order the Parcel constructor reads them; a null field is
         * written as a null string and comes back as null.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(validStartTime);
            dest.writeString(validEndTime);
            dest.writeString(sig);
        }
    }
}
