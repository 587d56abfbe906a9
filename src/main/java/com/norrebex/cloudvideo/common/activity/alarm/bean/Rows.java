package com.norrebex.cloudvideo.common.activity.alarm.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一条报警记录
 */
public class Rows implements Parcelable {

    private int id;
    private String typeName;
    private String areaName;
    private String responseTime;

    public Rows() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getResponseTime() {
        return responseTime;
    }

    public void setResponseTime(String responseTime) {
        this.responseTime = responseTime;
    }

    protected Rows(Parcel in) {
        id = in.readInt();
        typeName = in.readString();
        areaName = in.readString();
        responseTime = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(typeName);
        dest.writeString(areaName);
        dest.writeString(responseTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Rows> CREATOR = new Creator<Rows>() {
        @Override
        public Rows createFromParcel(Parcel in) {
            return new Rows(in);
        }

        @Override
        public Rows[] newArray(int size) {
            return new Rows[size];
        }
    };
}
