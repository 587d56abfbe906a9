/*
 * Extends BaseResult with one flag telling whether a user exists. It writes that flag to an
 * Android Parcel after the data the parent class writes.
 */
package com.norrebex.cloudvideo.csInteractive.cpns.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

/**
 * @描述 用户是否存在结果实体类
 */
public class CheckUserExistResult extends BaseResult {
    /**
     * exist    true为已注册	false为未注册
     */

    private boolean exist;


    public boolean isExist() {
        return exist;
    }

    public void setExist(boolean exist) {
        this.exist = exist;
    }


    public CheckUserExistResult() {
    }

    /**
     * Reads the parent's data first, then one byte, mirroring writeToParcel's order; any non-zero
     * byte reads as true.
     */
    protected CheckUserExistResult(Parcel in) {
        super(in);
        this.exist = in.readByte() != 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the parent's data as 1 for true and 0 for false.
        dest.writeByte((byte) (this.exist ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<CheckUserExistResult> CREATOR = new Parcelable.Creator<CheckUserExistResult>() {
        @Override
        public CheckUserExistResult createFromParcel(Parcel source) {
            return new CheckUserExistResult(source);
        }

        @Override
        public CheckUserExistResult[] newArray(int size) {
            return new CheckUserExistResult[size];
        }
    };
}
