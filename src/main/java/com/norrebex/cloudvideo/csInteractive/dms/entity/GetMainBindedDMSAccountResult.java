/*
 * Holds the answer to a main-account query: BaseResult's status plus the main account's login
 * name, user name and a message text. It travels through Parcel with the superclass state first.
 */
package com.norrebex.cloudvideo.csInteractive.dms.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

/**
 * @Description:  查询主帐号接口实体类
 */

public class GetMainBindedDMSAccountResult extends BaseResult {
    public static final int URSER_UN_BINDED=7;
    //主帐号登录名
    private String mainUserTel;
    //主帐号用户名
    private String mainUserName;
    //消息结果
    private String messageResult;

    public GetMainBindedDMSAccountResult() {
    }

    public String getMessageResult() {
        return messageResult;
    }

    public void setMessageResult(String messageResult) {
        this.messageResult = messageResult;
    }

    public String getMainUserTel() {
        return mainUserTel;
    }

    public void setMainUserTel(String mainUserTel) {
        this.mainUserTel = mainUserTel;
    }

    public String getMainUserName() {
        return mainUserName;
    }

    public void setMainUserName(String mainUserName) {
        this.mainUserName = mainUserName;
    }

    /**
     * Reads BaseResult's state via super(in), then mainUserTel, mainUserName and messageResult,
     * the exact sequence writeToParcel uses. All three are strings, so a mismatch would not fail
     * but would put values in the wrong fields.
     */
    protected GetMainBindedDMSAccountResult(Parcel in) {
        super(in);
        mainUserTel = in.readString();
        mainUserName = in.readString();
        messageResult = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mainUserTel);
        dest.writeString(mainUserName);
        dest.writeString(messageResult);
    }

    /**
     * Factory the platform uses to rebuild this result from a parcel or to size an array of them.
     */
    public static final Creator<GetMainBindedDMSAccountResult> CREATOR = new Creator<GetMainBindedDMSAccountResult>() {
        @Override
        public GetMainBindedDMSAccountResult createFromParcel(Parcel in) {
            return new GetMainBindedDMSAccountResult(in);
        }

        @Override
        public GetMainBindedDMSAccountResult[] newArray(int size) {
            return new GetMainBindedDMSAccountResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
