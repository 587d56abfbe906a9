/*
 * Carries the users matched for a batch of phone numbers, together with BaseResult's fields, and
 * passes them through a Parcel as a typed list. Each User extends UMSUser: it writes the parent's
 * fields through super.writeToParcel, then its own two flags and group id, and its Parcel
 * constructor reads them back in the same order. The outer Parcel constructor rebuilds every
 * element through User.CREATOR.
 */
package com.norrebex.cloudvideo.csInteractive.ums.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

import java.util.List;

/**
 * @描述 多个手机号匹配用户结果实体类
 * The parcel layout is the BaseResult fields, then the users.
 */
public class MultiTELSearchResult extends BaseResult {
    /**
     * May be null or empty; writeTypedList and createTypedArrayList carry both cases through, null
     * as null and empty as an empty list.
     */
    private List<User> list;

    public List<User> getList() {
        return list;
    }

    public void setList(List<User> list) {
        this.list = list;
    }

    public MultiTELSearchResult() {
    }

    protected MultiTELSearchResult(Parcel in) {
        super(in);
        // Each user is rebuilt through User.CREATOR, and a null list stays null.
        list = in.createTypedArrayList(User.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(list);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<MultiTELSearchResult> CREATOR = new Parcelable.Creator<MultiTELSearchResult>() {
        @Override
        public MultiTELSearchResult createFromParcel(Parcel in) {
            return new MultiTELSearchResult(in);
        }

        @Override
        public MultiTELSearchResult[] newArray(int size) {
            return new MultiTELSearchResult[size];
        }
    };

    /**
     * 一个手机号的匹配结果：是否已注册、是否已在群组中（inGroup 时带 groupGUID）；
     * 未注册时只有 TEL。
     */
    public static class User extends UMSUser {
        /**
         * The code parcels these booleans as single bytes through writeByte; true goes out as 1,
         * and any non-zero byte reads back as true.
         */
        private boolean regist;
        private boolean inGroup;
        private String groupGUID;

        public User() {
        }

        public boolean isRegist() {
            return regist;
        }

        public void setRegist(boolean regist) {
            this.regist = regist;
        }

        public boolean isInGroup() {
            return inGroup;
        }

        public void setInGroup(boolean inGroup) {
            this.inGroup = inGroup;
        }

        public String getGroupGUID() {
            return groupGUID;
        }

        public void setGroupGUID(String groupGUID) {
            this.groupGUID = groupGUID;
        }

        /**
         * UMSUser's fields first, then the two flags as one byte each and groupGUID, as
         * writeToParcel writes them.
         */
        protected User(Parcel in) {
            super(in);
            regist = in.readByte() != 0;
            inGroup = in.readByte() != 0;
            groupGUID = in.readString();
        }

        /**
         * The outer Parcel constructor references this field, so every element it reads back is
         * built by the User(Parcel) constructor.
         */
        public static final Creator<User> CREATOR = new Creator<User>() {
            @Override
            public User createFromParcel(Parcel in) {
                return new User(in);
            }

            @Override
            public User[] newArray(int size) {
                return new User[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            // For example, regist true and inGroup false go out as bytes 1 and 0, and the
            // constructor reads them back as true and false.
            dest.writeByte((byte) (regist ? 1 : 0));
            dest.writeByte((byte) (inGroup ? 1 : 0));
            dest.writeString(groupGUID);
        }
    }
}
