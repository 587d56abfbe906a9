/*
 * Parcelable result with no fields beyond BaseResult; the parcel constructor and CREATOR just
 * rebuild this subclass from the base fields.
 */
package com.norrebex.cloudvideo.csInteractive.ums.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

/**
 * @描述 修改群内昵称结果实体类
 * Only the BaseResult fields travel; its own CREATOR keeps the type across a Parcel round trip.
 */
public class UpdateNickNameInCustomGroupResult extends BaseResult {

    public UpdateNickNameInCustomGroupResult() {
    }

    /**
     * Protected, so instances come from a Parcel only through CREATOR or subclasses; the parcel is
     * consumed by BaseResult alone.
     */
    protected UpdateNickNameInCustomGroupResult(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<UpdateNickNameInCustomGroupResult> CREATOR = new Parcelable.Creator<UpdateNickNameInCustomGroupResult>() {
        @Override
        public UpdateNickNameInCustomGroupResult createFromParcel(Parcel source) {
            return new UpdateNickNameInCustomGroupResult(source);
        }

        @Override
        public UpdateNickNameInCustomGroupResult[] newArray(int size) {
            // Allocates an array of nulls of the requested length, as Parcel needs when reading
            // arrays of this type.
            return new UpdateNickNameInCustomGroupResult[size];
        }
    };
}
