/*
 * Holds one contact entry for a friend list and carries it between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor handle the same twelve fields in the same
 * order, so any new field must go at the same position in both. compareTo orders entries by
 * FirstPinYin, which lets a list of them be sorted by that first-letter key.
 */
package com.norrebex.cloudvideo.csInteractive.ums.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

public class FriendItemEntity implements Parcelable, Comparable<FriendItemEntity> {

    /**
     * 终端设备类型标识
     */
    public final int CUSTOMER_TYPE_STB = 0;
    /**
     * 0 and 1 are the two customType codes named here.
     */
    public final int CUSTOMER_TYPE_MOBILE = 1;
    /**
     * 真实姓名
     */
    public String name;
    /**
     * 摄像机编码
     */
    public String cameraCode;
    /**
     * 主键
     */
    public int id;
    /**
     * 用户手机号码
     */
    public String tel = "";
    /**
     * 用户guid
     */
    public String guid = "";
    /**
     * 用户子类型
     */
    public int type;
    /**
     * 用户终端类型
     */
    public int customType;
    /**
     * 是否来自绑定表
     */
    public boolean fromBindedUser;
    /**
     * 拼音
     */
   public String PinYin;
    /**
     * 首字母
     */
   public String FirstPinYin;

   public String imageUrl;

    public Boolean getFriend() {
        return isFriend;
    }

    public void setFriend(Boolean friend) {
        isFriend = friend;
    }

    /**
     * Boxed, so it stays null until set, and getFriend then returns null.
     */
    private Boolean isFriend;

    /**
     * Not written to the Parcel, so it is null after an entry is rebuilt from one.
     */
    public String InvitationState;

    public String getInvitationState() {
        return InvitationState;
    }

    public void setInvitationState(String invitationState) {
        InvitationState = invitationState;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCameraCode() {
        return cameraCode;
    }

    public void setCameraCode(String cameraCode) {
        this.cameraCode = cameraCode;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCustomType() {
        return customType;
    }

    public void setCustomType(int customType) {
        this.customType = customType;
    }

    public boolean isFromBindedUser() {
        return fromBindedUser;
    }

    public void setFromBindedUser(boolean fromBindedUser) {
        this.fromBindedUser = fromBindedUser;
    }

    public FriendItemEntity() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; any mismatch would shift every
     * later value. An isFriend that was null when written comes back as false.
     */
    protected FriendItemEntity(Parcel in) {
        name = in.readString();
        cameraCode = in.readString();
        id = in.readInt();
        tel = in.readString();
        guid = in.readString();
        type = in.readInt();
        customType = in.readInt();
        // Booleans travel as one byte, and any nonzero byte reads as true.
        fromBindedUser = in.readByte() != 0;
        PinYin= in.readString();
        FirstPinYin= in.readString();
        imageUrl= in.readString();
        isFriend= in.readByte() != 0;
    }

    /**
     * Used by Parcel to rebuild entries, including typed lists of them.
     */
    public static final Creator<FriendItemEntity> CREATOR = new Creator<FriendItemEntity>() {
        @Override
        public FriendItemEntity createFromParcel(Parcel in) {
            return new FriendItemEntity(in);
        }

        @Override
        public FriendItemEntity[] newArray(int size) {
            return new FriendItemEntity[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(cameraCode);
        dest.writeInt(id);
        dest.writeString(tel);
        dest.writeString(guid);
        dest.writeInt(type);
        dest.writeInt(customType);
        dest.writeByte((byte) (fromBindedUser ? 1 : 0));
        dest.writeString(PinYin);
        dest.writeString(FirstPinYin);
        dest.writeString(imageUrl);
        // isFriend may be unset; write it as false then
        dest.writeByte((byte) (isFriend != null && isFriend ? 1 : 0));
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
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

    @Override
    public int compareTo(@NonNull FriendItemEntity o) {
        // A plain String comparison, so it is case-sensitive and both entries need a non-null
        // FirstPinYin. For example, B sorts before a because uppercase letters come first.
        return this.FirstPinYin.compareTo(o.FirstPinYin);
    }
}
