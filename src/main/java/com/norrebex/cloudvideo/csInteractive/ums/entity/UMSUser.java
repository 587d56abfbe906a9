/*
 * Represents one user and lets it pass through an Android Parcel and be sorted. A user has a name,
 * nickname, GUID, icon, phone and three relationship flags, plus pinyin keys, an invitation state
 * and several int attributes. compareTo orders users by FirstPinYin, so sorting a list arranges it
 * by that key. writeToParcel and the Parcel constructor exchange userName, nickName, userGUID,
 * iconUrl, TEL and the three flags in one fixed order.
 */
package com.norrebex.cloudvideo.csInteractive.ums.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

public class UMSUser implements Parcelable, Comparable<UMSUser> {
    private String userName;
    private String nickName;
    private String userGUID;
    private String iconUrl;
    private String TEL;
    private boolean isSTBUser;
    private boolean isFriend;
    private boolean isFriendFromBindedUser;

    /**
     * These three fields are public, so they can be read or written directly as well as through
     * their getters and setters.
     */
    public String InvitationState;
    public String PinYin;
    public String FirstPinYin;
    private String stbUserGuid;
    private int memBind;
    private int customerType;
    private int isMainClient;
    private int isCollected;

    public String getStbUserGuid() {
        return stbUserGuid;
    }

    /**
     * This setter and the four int setters below it return this, so calls chain, e.g. new
     * UMSUser().setMemBind(1).setCustomerType(2).
     */
    public UMSUser setStbUserGuid(String stbUserGuid) {
        this.stbUserGuid = stbUserGuid;
        return this;
    }

    public int getMemBind() {
        return memBind;
    }

    public UMSUser setMemBind(int memBind) {
        this.memBind = memBind;
        return this;
    }

    public int getCustomerType() {
        return customerType;
    }

    public UMSUser setCustomerType(int customerType) {
        this.customerType = customerType;
        return this;
    }

    public int getIsMainClient() {
        return isMainClient;
    }

    public UMSUser setIsMainClient(int isMainClient) {
        this.isMainClient = isMainClient;
        return this;
    }

    public int getIsCollected() {
        return isCollected;
    }

    public UMSUser setIsCollected(int isCollected) {
        this.isCollected = isCollected;
        return this;
    }

    /**
     * Sets only the icon, name and GUID. Every flag stays false, the int fields stay 0 and the
     * other strings stay null.
     */
    public UMSUser(String iconUrl, String userName, String userGUID) {
        this.iconUrl = iconUrl;
        this.userName = userName;
        this.userGUID = userGUID;
    }

    /**
     * The argument order differs from the three-argument constructor: the GUID comes first, the
     * icon last, and the three flags arrive in the reverse of their field order.
     */
    public UMSUser(String userGUID, String userName, String iconUrl,
                   boolean isFriendFromBindedUser, boolean isFriend, boolean isSTBUser) {
        this.userGUID = userGUID;
        this.userName = userName;
        this.iconUrl = iconUrl;
        this.isFriendFromBindedUser = isFriendFromBindedUser;
        this.isFriend = isFriend;
        this.isSTBUser = isSTBUser;
    }

    public String getInvitationState() {
        return InvitationState;
    }

    public void setInvitationState(String invitationState) {
        InvitationState = invitationState;
    }

    public String getPinYin() {
        return PinYin;
    }

    public void setPinYin(String pinYin) {
        PinYin = pinYin;
    }

    public String getFirstPinYin() {
        return FirstPinYin;
    }

    public void setFirstPinYin(String firstPinYin) {
        FirstPinYin = firstPinYin;
    }

    /**
     * Compares FirstPinYin with String.compareTo, which is case-sensitive and compares UTF-16 code
     * units: "B" against "a" gives 66 − 97 = −31, so "B" sorts first. Both users must have
     * FirstPinYin set, because a null on either side throws NullPointerException.
     */
    @Override
    public int compareTo(@NonNull UMSUser o) {
        return this.FirstPinYin.compareTo(o.FirstPinYin);
    }

    public UMSUser() {
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserGUID() {
        return userGUID;
    }

    public void setUserGUID(String userGUID) {
        this.userGUID = userGUID;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getTEL() {
        return TEL;
    }

    public void setTEL(String TEL) {
        this.TEL = TEL;
    }

    public boolean isSTBUser() {
        return isSTBUser;
    }

    public void setSTBUser(boolean STBUser) {
        isSTBUser = STBUser;
    }

    public boolean isFriend() {
        return isFriend;
    }

    public void setFriend(boolean friend) {
        isFriend = friend;
    }

    public boolean isFriendFromBindedUser() {
        return isFriendFromBindedUser;
    }

    public void setFriendFromBindedUser(boolean friendFromBindedUser) {
        isFriendFromBindedUser = friendFromBindedUser;
    }

    /**
     * Reads the five strings and then the three flag bytes in the order writeToParcel writes them.
     * Any nonzero byte reads as true.
     */
    protected UMSUser(Parcel in) {
        userName = in.readString();
        nickName = in.readString();
        userGUID = in.readString();
        iconUrl = in.readString();
        TEL = in.readString();
        isSTBUser = in.readByte() != 0;
        isFriend = in.readByte() != 0;
        isFriendFromBindedUser = in.readByte() != 0;
    }

    public static final Creator<UMSUser> CREATOR = new Creator<UMSUser>() {
        @Override
        public UMSUser createFromParcel(Parcel in) {
            return new UMSUser(in);
        }

        @Override
        public UMSUser[] newArray(int size) {
            return new UMSUser[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must stay in step with UMSUser(Parcel). UMSCustomGroup and the result classes
        // embed this layout through writeTypedList and writeParcelable, so a change here affects
        // every parcel that carries a user.
        dest.writeString(userName);
        dest.writeString(nickName);
        dest.writeString(userGUID);
        dest.writeString(iconUrl);
        dest.writeString(TEL);
        dest.writeByte((byte) (isSTBUser ? 1 : 0));
        dest.writeByte((byte) (isFriend ? 1 : 0));
        dest.writeByte((byte) (isFriendFromBindedUser ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
