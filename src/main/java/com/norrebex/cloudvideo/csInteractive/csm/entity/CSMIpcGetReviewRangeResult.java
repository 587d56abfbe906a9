/*
 * Carries the recorded time ranges a camera can replay: a BaseResult, an errorCode, a sliceCount
 * and an array of Slice start and end time strings. Parcelling writes the base fields, the two
 * ints, then the array through writeTypedArray, which hands each Slice to its own writeToParcel.
 * The constructor reads everything back in the same order using Slice.CREATOR. sliceCount is
 * carried as its own field and is neither derived from nor checked against slices.length.
 */
package com.norrebex.cloudvideo.csInteractive.csm.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

/**
 * @描述 摄像头录像回看范围结果实体类
 * errorCode is set only on failure (1 busy, 2 offline, 3 connect failed). slices stays null when
 * sliceCount is 0.
 */
public class CSMIpcGetReviewRangeResult extends BaseResult {

    private int errorCode;
    private int sliceCount;
    /**
     * A null array is written as length -1 and read back as null by createTypedArray, while an
     * empty array comes back empty.
     */
    private Slice[] slices;

    public CSMIpcGetReviewRangeResult() {
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getSliceCount() {
        return sliceCount;
    }

    public void setSliceCount(int sliceCount) {
        this.sliceCount = sliceCount;
    }

    public Slice[] getSlices() {
        return slices;
    }

    public void setSlices(Slice[] slices) {
        this.slices = slices;
    }

    protected CSMIpcGetReviewRangeResult(Parcel in) {
        super(in);
        errorCode = in.readInt();
        sliceCount = in.readInt();
        // For two slices, the parcel holds errorCode, sliceCount 2, array length 2, then for each
        // slice a marker 1 and its start and end strings. A null element is written as marker 0
        // and comes back null.
        slices = in.createTypedArray(Slice.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(errorCode);
        dest.writeInt(sliceCount);
        dest.writeTypedArray(slices, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<CSMIpcGetReviewRangeResult> CREATOR = new Parcelable.Creator<CSMIpcGetReviewRangeResult>() {
        @Override
        public CSMIpcGetReviewRangeResult createFromParcel(Parcel in) {
            return new CSMIpcGetReviewRangeResult(in);
        }

        @Override
        public CSMIpcGetReviewRangeResult[] newArray(int size) {
            return new CSMIpcGetReviewRangeResult[size];
        }
    };

    /**
     * One recorded span, times as the server sends them ("date'T'HH:mm:ss").
     */
    public static class Slice implements Parcelable {

        /**
         * Times stay strings end to end; nothing here parses them, so format checks fall to
         * whoever reads them.
         */
        private String startTime;
        private String endTime;

        public Slice() {
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        protected Slice(Parcel in) {
            startTime = in.readString();
            endTime = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(startTime);
            dest.writeString(endTime);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Slice> CREATOR = new Creator<Slice>() {
            @Override
            public Slice createFromParcel(Parcel in) {
                return new Slice(in);
            }

            @Override
            public Slice[] newArray(int size) {
                return new Slice[size];
            }
        };
    }
}
