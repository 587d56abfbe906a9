/*
 * Carries the answer of a bound-account query on top of the base result fields: whether a bound
 * account exists, whether notices from it are received, and that account's user data. It is
 * Parcelable; the superclass writes and reads the base part first, and the three fields here
 * follow in a fixed order.
 */
package com.norrebex.cloudvideo.csInteractive.ums.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

/**
 * 获取绑定号码结果
 */
public class GetBindedAccountResult extends BaseResult{

    /**
     * 是否有绑定账号
     */
    private boolean hasBindedAccount ;
    /**
     * 是否在接受绑定手机的通知
     */
    private boolean receiveBindedAccountMessage ;
    /**
     * 绑定的手机号码信息
     */
    private UMSUser bindedAccount;

    public GetBindedAccountResult() {
    }

    public boolean isHasBindedAccount() {
        return hasBindedAccount;
    }

    public void setHasBindedAccount(boolean hasBindedAccount) {
        this.hasBindedAccount = hasBindedAccount;
    }

    public boolean isReceiveBindedAccountMessage() {
        return receiveBindedAccountMessage;
    }

    public void setReceiveBindedAccountMessage(boolean receiveBindedAccountMessage) {
        this.receiveBindedAccountMessage = receiveBindedAccountMessage;
    }

    public UMSUser getBindedAccount() {
        return bindedAccount;
    }

    public void setBindedAccount(UMSUser bindedAccount) {
        this.bindedAccount = bindedAccount;
    }

    /**
     * Must read in the order writeToParcel writes: the base fields, then the two flag bytes, then
     * the account. Passing UMSUser's class loader lets readParcelable find its CREATOR.
     */
    protected GetBindedAccountResult(Parcel in) {
        super(in);
        hasBindedAccount = in.readByte() != 0;
        receiveBindedAccountMessage = in.readByte() != 0;
        bindedAccount = in.readParcelable(UMSUser.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest,flags);
        dest.writeByte((byte) (hasBindedAccount ? 1 : 0));
        dest.writeByte((byte) (receiveBindedAccountMessage ? 1 : 0));
        // writeParcelable also accepts a null account, which reads back as null.
        dest.writeParcelable(bindedAccount, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Parcel rebuild this type through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<GetBindedAccountResult> CREATOR = new Parcelable.Creator<GetBindedAccountResult>() {
        @Override
        public GetBindedAccountResult createFromParcel(Parcel in) {
            return new GetBindedAccountResult(in);
        }

        @Override
        public GetBindedAccountResult[] newArray(int size) {
            return new GetBindedAccountResult[size];
        }
    };

}
