/*
 * Holds the outcome of a server call as an integer code and an error text, and carries both across
 * Android Parcels. Every result class here extends it and writes its own fields after these two,
 * which is why each subclass's Parcel constructor calls super(in) before reading anything else.
 */
package com.norrebex.cloudvideo.csInteractive;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @描述 接口调用结果基础类：结果码与错误信息
 * Result codes: 0 success, 1 unknown, 2 interactive, 3 response format, 5 password, 6 butt;
 * subclasses number their own codes from 7 up.
 */
public class BaseResult implements Parcelable {
    public static final int SUCCESS = 0;
    public static final int UNKNOWN_ERROR = 1;
    public static final int CS_INTERACTIVE_ERROR = 2;
    public static final int SERVER_RESPONSE_FORMAT_ERROR = 3;

    /**
     * Starts at 0, which equals SUCCESS, so a result built with the no-argument constructor reads
     * as success until setResult is called.
     */
    private int result;
    private String errorMessage;

    public BaseResult() {
    }

    protected BaseResult(Parcel in) {
        this.result = in.readInt();
        this.errorMessage = in.readString();
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.result);
        dest.writeString(this.errorMessage);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<BaseResult> CREATOR = new Parcelable.Creator<BaseResult>() {
        @Override
        public BaseResult createFromParcel(Parcel source) {
            return new BaseResult(source);
        }

        @Override
        public BaseResult[] newArray(int size) {
            return new BaseResult[size];
        }
    };
}
