/*
 * Carries a list of selectable server entries, with BaseResult's fields, and passes it through a
 * Parcel. Each DataBean holds a display name, an enabled flag, a host and three path strings. The
 * outer class writes the list with writeTypedList, and each element writes its six fields, which
 * DataBean's Parcel constructor reads back in the same order. Adding a field to DataBean means
 * adding it at the same place in both writeToParcel and the Parcel constructor.
 */
package com.norrebex.cloudvideo.csInteractive.ums.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

import java.util.List;

/**
 * @描述 可选服务器地址列表结果实体类
 */
public class ServerAddressEntity extends BaseResult {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public ServerAddressEntity() {
    }

    protected ServerAddressEntity(Parcel in) {
        super(in);
        // A null list is parcelled as length -1 and reads back as null.
        data = in.createTypedArrayList(DataBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ServerAddressEntity> CREATOR = new Parcelable.Creator<ServerAddressEntity>() {
        @Override
        public ServerAddressEntity createFromParcel(Parcel in) {
            return new ServerAddressEntity(in);
        }

        @Override
        public ServerAddressEntity[] newArray(int size) {
            return new ServerAddressEntity[size];
        }
    };

    /**
     * 一个服务器地址：名称、是否启用、主机及各服务路径
     */
    public static class DataBean implements Parcelable {
        private String hostName;
        /**
         * Parcelled as one byte: writeToParcel sends 1 for true and 0 for false, and the
         * constructor treats any non-zero byte as true.
         */
        private boolean enable;
        private String cpnspath;
        /**
         * Stored as given, with the path strings in separate fields; nothing here joins the host
         * and paths into a URL.
         */
        private String host;
        private String csmpath;
        private String umspath;

        public DataBean() {
        }

        public String getHostName() {
            return hostName;
        }

        public void setHostName(String hostName) {
            this.hostName = hostName;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public void setCpnspath(String cpnspath) {
            this.cpnspath = cpnspath;
        }

        public String getHost() {
            return host;
        }

        public void setHost(String host) {
            this.host = host;
        }

        public void setCsmpath(String csmpath) {
            this.csmpath = csmpath;
        }

        public void setUmspath(String umspath) {
            this.umspath = umspath;
        }

        /**
         * Same order as writeToParcel; the flag is one byte.
         */
        protected DataBean(Parcel in) {
            // hostName, host and the three paths are all strings, so a read out of order would not
            // fail but would put, for example, the host into cpnspath.
            hostName = in.readString();
            enable = in.readByte() != 0;
            cpnspath = in.readString();
            host = in.readString();
            csmpath = in.readString();
            umspath = in.readString();
        }

        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                return new DataBean(in);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The enable byte sits between hostName and cpnspath; moving it on only one side would
            // misread every field after it.
            dest.writeString(hostName);
            dest.writeByte((byte) (enable ? 1 : 0));
            dest.writeString(cpnspath);
            dest.writeString(host);
            dest.writeString(csmpath);
            dest.writeString(umspath);
        }
    }
}
