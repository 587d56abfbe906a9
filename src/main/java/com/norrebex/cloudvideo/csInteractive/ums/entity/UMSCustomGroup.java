/*
 * Describes one custom group and lets it pass through an Android Parcel: its identity and display
 * data, two timestamps, an admin flag and GUID, and an optional member list. Each constructor
 * fills a different subset of fields and leaves the rest at Java defaults (null, 0, false);
 * setters can change any field afterwards. The Parcel constructor and writeToParcel walk all ten
 * fields in one fixed order, ending with the nested UMSUser list, so the two must stay in step.
 */
package com.norrebex.cloudvideo.csInteractive.ums.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class UMSCustomGroup implements Parcelable {
    private String groupGUID;
    private String groupName;
    private String groupType;
    private String groupDescription;
    private String iconUrl;
    private long updateTime;
    private long memberRequestTime;
    private boolean isAdmin;
    private String adminGUID;
    /**
     * None of the constructors set this field, so it stays null until setMembers is called or it
     * is read from a parcel.
     */
    private List<UMSUser> members;

    /**
     * Arguments arrive in a different order from the fields: iconUrl comes first and updateTime
     * sits between groupName and groupType, so callers must follow this signature. members is left
     * null.
     */
    public UMSCustomGroup(String iconUrl, String groupGUID, String groupName, long updateTime,
                          String groupType, String groupDescription, long memberRequestTime, boolean isAdmin, String adminGUID) {
        this.iconUrl = iconUrl;
        this.groupGUID = groupGUID;
        this.groupName = groupName;
        this.updateTime = updateTime;
        this.groupType = groupType;
        this.groupDescription = groupDescription;
        this.memberRequestTime = memberRequestTime;
        this.isAdmin = isAdmin;
        this.adminGUID = adminGUID;
    }

    /**
     * Fills only the icon and the name. The GUIDs, type and description stay null, both times 0
     * and isAdmin false.
     */
    public UMSCustomGroup(String iconUrl, String groupName) {
        this.iconUrl = iconUrl;
        this.groupName = groupName;
    }

    /**
     * Like the two-argument form plus the admin GUID, which sits between icon and name in the
     * argument order.
     */
    public UMSCustomGroup(String iconUrl, String adminGUID, String groupName) {
        this.iconUrl = iconUrl;
        this.adminGUID = adminGUID;
        this.groupName = groupName;
    }

    public UMSCustomGroup() {
    }

    public String getGroupGUID() {
        return groupGUID;
    }

    public void setGroupGUID(String groupGUID) {
        this.groupGUID = groupGUID;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public String getGroupDescription() {
        return groupDescription;
    }

    public void setGroupDescription(String groupDescription) {
        this.groupDescription = groupDescription;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getMemberRequestTime() {
        return memberRequestTime;
    }

    public void setMemberRequestTime(long memberRequestTime) {
        this.memberRequestTime = memberRequestTime;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    public void setAdmin(boolean admin) {
        isAdmin = admin;
    }

    public String getAdminGUID() {
        return adminGUID;
    }

    public void setAdminGUID(String adminGUID) {
        this.adminGUID = adminGUID;
    }

    public List<UMSUser> getMembers() {
        return members;
    }

    public void setMembers(List<UMSUser> members) {
        this.members = members;
    }

    /**
     * Reads five strings, two longs, one flag byte, adminGUID and then the member list, which is
     * exactly the order writeToParcel writes them.
     */
    protected UMSCustomGroup(Parcel in) {
        groupGUID = in.readString();
        groupName = in.readString();
        groupType = in.readString();
        groupDescription = in.readString();
        iconUrl = in.readString();
        updateTime = in.readLong();
        memberRequestTime = in.readLong();
        isAdmin = in.readByte() != 0;
        adminGUID = in.readString();
        // Rebuilt through UMSUser.CREATOR. A null list returns as null.
        members = in.createTypedArrayList(UMSUser.CREATOR);
    }

    public static final Creator<UMSCustomGroup> CREATOR = new Creator<UMSCustomGroup>() {
        @Override
        public UMSCustomGroup createFromParcel(Parcel in) {
            return new UMSCustomGroup(in);
        }

        @Override
        public UMSCustomGroup[] newArray(int size) {
            return new UMSCustomGroup[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(groupGUID);
        dest.writeString(groupName);
        dest.writeString(groupType);
        dest.writeString(groupDescription);
        dest.writeString(iconUrl);
        dest.writeLong(updateTime);
        dest.writeLong(memberRequestTime);
        // true is stored as 1 and false as 0, and the nonzero test on the read side turns each
        // back into the same value.
        dest.writeByte((byte) (isAdmin ? 1 : 0));
        dest.writeString(adminGUID);
        dest.writeTypedList(members);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
