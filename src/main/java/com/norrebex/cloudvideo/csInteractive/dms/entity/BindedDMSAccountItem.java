/*
 * Holds one account bound to the current user (login name, user name and a main-account flag) so
 * it can be passed between Android components as a Parcelable. The Parcel constructor and
 * writeToParcel must keep the same field order.
 */
package com.norrebex.cloudvideo.csInteractive.dms.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @Description: 绑定关系信息对象
 */

public class BindedDMSAccountItem implements Parcelable {
    //用户登录名
    private String userCardNum;
    //用户名
    private String userName;
    //是否主帐号
    private int isMainClient;

    public BindedDMSAccountItem() {
    }

    public String getUserCardNum() {
        return userCardNum;
    }

    public void setUserCardNum(String userCardNum) {
        this.userCardNum = userCardNum;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getIsMainClient() {
        return isMainClient;
    }

    public void setIsMainClient(int isMainClient) {
        this.isMainClient = isMainClient;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: two strings, then one int.
     * Changing the order on one side only shifts every later value.
     */
    protected BindedDMSAccountItem(Parcel in) {
        userCardNum = in.readString();
        userName = in.readString();
        isMainClient = in.readInt();
    }

    /**
     * Parcel uses this factory to rebuild items, including each entry of the list in
     * GetBindedDMSAccountResult.
     */
    public static final Creator<BindedDMSAccountItem> CREATOR = new Creator<BindedDMSAccountItem>() {
        @Override
        public BindedDMSAccountItem createFromParcel(Parcel in) {
            return new BindedDMSAccountItem(in);
        }

        @Override
        public BindedDMSAccountItem[] newArray(int size) {
            return new BindedDMSAccountItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userCardNum);
        dest.writeString(userName);
        dest.writeInt(isMainClient);
    }
}
