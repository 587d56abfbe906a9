/*
 * Carries the login reply, a BaseResult with one extra string, userGUID, written after the base
 * fields.
 */
package com.norrebex.cloudvideo.csInteractive.cpns.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

/**
 * @描述 登录结果实体类
 * Result 5 means a wrong password. userGUID is set only on success.
 */
public class LoginResult extends BaseResult {

    private String userGUID;

    public LoginResult() {
    }

    public String getUserGUID() {
        return userGUID;
    }

    public void setUserGUID(String userGUID) {
        this.userGUID = userGUID;
    }

    protected LoginResult(Parcel in) {
        super(in);
        // Must stay after super(in), mirroring writeToParcel, which writes userGUID after the base
        // code and message. Parcel strings may be null, so an unset userGUID comes back as null.
        userGUID = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(userGUID);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<LoginResult> CREATOR = new Parcelable.Creator<LoginResult>() {
        @Override
        public LoginResult createFromParcel(Parcel in) {
            return new LoginResult(in);
        }

        @Override
        public LoginResult[] newArray(int size) {
            return new LoginResult[size];
        }
    };
}
