/*
 * Carries the reply to a lookup of the set-top-box account bound to a phone: a bound flag, the box
 * user, and a list of phone entries. Every type in it is Parcelable, so the whole result can be
 * passed between components. Serialisation nests: BaseResult fields first, then the flag byte,
 * then the box user written with its class name, then the phone list as a typed list. In the outer
 * class and in both nested classes, the Parcel constructor and writeToParcel must keep the same
 * field order.
 */
package com.norrebex.cloudvideo.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

import java.util.List;

/**
 * @描述 获取手机账号绑定的机顶盒账号结果
 * STBUserJson is the bound set-top-box user. clientUserArray holds only this phone's own entry
 * among the phones bound to it, and stays null when the phone is not in that list.
 */
public class GetUmsBindedAccountResult extends BaseResult {

    private boolean hasBindedAccount;
    /**
     * May be null; writeParcelable and readParcelable carry null across as null.
     */
    private STBUserJsonBean STBUserJson;
    /**
     * writeTypedList and createTypedArrayList carry a null list across as null, so a missing list
     * stays missing after parceling.
     */
    private List<ClientUserArrayBean> clientUserArray;

    public GetUmsBindedAccountResult() {
    }

    public boolean isHasBindedAccount() {
        return hasBindedAccount;
    }

    public void setHasBindedAccount(boolean hasBindedAccount) {
        this.hasBindedAccount = hasBindedAccount;
    }

    public STBUserJsonBean getSTBUserJson() {
        return STBUserJson;
    }

    public void setSTBUserJson(STBUserJsonBean STBUserJson) {
        this.STBUserJson = STBUserJson;
    }

    public List<ClientUserArrayBean> getClientUserArray() {
        return clientUserArray;
    }

    public void setClientUserArray(List<ClientUserArrayBean> clientUserArray) {
        this.clientUserArray = clientUserArray;
    }

    protected GetUmsBindedAccountResult(Parcel in) {
        super(in);
        hasBindedAccount = in.readByte() != 0;
        // The nested type's class loader is passed so the class name written by writeParcelable
        // can be resolved back to STBUserJsonBean.
        STBUserJson = in.readParcelable(STBUserJsonBean.class.getClassLoader());
        // Each element is rebuilt with ClientUserArrayBean.CREATOR, matching the
        // count-then-elements layout that writeTypedList produces.
        clientUserArray = in.createTypedArrayList(ClientUserArrayBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte((byte) (hasBindedAccount ? 1 : 0));
        // Writes the class name ahead of the fields, which is why the read side uses
        // readParcelable with a class loader rather than calling CREATOR directly.
        dest.writeParcelable(STBUserJson, flags);
        dest.writeTypedList(clientUserArray);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds the outer result through the protected Parcel constructor, which reads the
     * superclass fields before its own.
     */
    public static final Parcelable.Creator<GetUmsBindedAccountResult> CREATOR = new Parcelable.Creator<GetUmsBindedAccountResult>() {
        @Override
        public GetUmsBindedAccountResult createFromParcel(Parcel in) {
            return new GetUmsBindedAccountResult(in);
        }

        @Override
        public GetUmsBindedAccountResult[] newArray(int size) {
            return new GetUmsBindedAccountResult[size];
        }
    };

    /**
     * The bound set-top-box user.
     */
    public static class STBUserJsonBean implements Parcelable {

        private String name;
        private String GUID;
        private String imageUrl;

        public STBUserJsonBean() {
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getGUID() {
            return GUID;
        }

        public void setGUID(String GUID) {
            this.GUID = GUID;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        /**
         * Reads the three strings in the order writeToParcel writes them: name, GUID, image URL.
         */
        protected STBUserJsonBean(Parcel in) {
            name = in.readString();
            GUID = in.readString();
            imageUrl = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(GUID);
            dest.writeString(imageUrl);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * readParcelable finds this through the written class name, so it must remain a public
         * static field named CREATOR.
         */
        public static final Creator<STBUserJsonBean> CREATOR = new Creator<STBUserJsonBean>() {
            @Override
            public STBUserJsonBean createFromParcel(Parcel in) {
                return new STBUserJsonBean(in);
            }

            @Override
            public STBUserJsonBean[] newArray(int size) {
                return new STBUserJsonBean[size];
            }
        };
    }

    /**
     * A phone bound to the set-top box: isMainClient 1 = main account, receiveMessageWhenOffline
     * 1 = on.
     */
    public static class ClientUserArrayBean implements Parcelable {

        private String TEL;
        /**
         * An int rather than a boolean, sent with writeInt; nothing here limits its values.
         */
        private int isMainClient;
        private int receiveMessageWhenOffline;

        public ClientUserArrayBean() {
        }

        public void setTEL(String TEL) {
            this.TEL = TEL;
        }

        public int getIsMainClient() {
            return isMainClient;
        }

        public void setIsMainClient(int isMainClient) {
            this.isMainClient = isMainClient;
        }

        public int getReceiveMessageWhenOffline() {
            return receiveMessageWhenOffline;
        }

        public void setReceiveMessageWhenOffline(int receiveMessageWhenOffline) {
            this.receiveMessageWhenOffline = receiveMessageWhenOffline;
        }

        /**
         * Field order in the parcel is the TEL string, then isMainClient, then
         * receiveMessageWhenOffline; writeToParcel must match it.
         */
        protected ClientUserArrayBean(Parcel in) {
            TEL = in.readString();
            isMainClient = in.readInt();
            receiveMessageWhenOffline = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(TEL);
            dest.writeInt(isMainClient);
            dest.writeInt(receiveMessageWhenOffline);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The outer class passes this creator directly to createTypedArrayList. newArray lets the
         * platform size arrays of this type.
         */
        public static final Creator<ClientUserArrayBean> CREATOR = new Creator<ClientUserArrayBean>() {
            @Override
            public ClientUserArrayBean createFromParcel(Parcel in) {
                return new ClientUserArrayBean(in);
            }

            @Override
            public ClientUserArrayBean[] newArray(int size) {
                return new ClientUserArrayBean[size];
            }
        };
    }
}
