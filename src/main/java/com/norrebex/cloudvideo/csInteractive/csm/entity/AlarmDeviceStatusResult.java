/*
 * Carries the arming state of a set of cameras: a BaseResult, a total count, and a list of
 * DeviceListBean entries, each holding a device id, an int alarm value and a serial number. The
 * outer class writes the base fields, then totalSize, then the list through Parcel's typed-list
 * support, which calls each bean's writeToParcel; the bean's CREATOR rebuilds them on the way
 * back. totalSize and the list size are stored independently, and nothing here checks that they
 * agree.
 */
package com.norrebex.cloudvideo.csInteractive.csm.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

import java.util.List;

/**
 * @描述 设备布防信息结果实体类
 * deviceList stays null when totalSize is 0.
 */
public class AlarmDeviceStatusResult extends BaseResult {

    private int totalSize;
    /**
     * May be null: writeTypedList writes -1 for a null list, and createTypedArrayList then returns
     * null, so null and empty lists stay distinct across a parcel.
     */
    private List<DeviceListBean> deviceList;

    public AlarmDeviceStatusResult() {
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    public List<DeviceListBean> getDeviceList() {
        return deviceList;
    }

    public void setDeviceList(List<DeviceListBean> deviceList) {
        this.deviceList = deviceList;
    }

    protected AlarmDeviceStatusResult(Parcel in) {
        super(in);
        totalSize = in.readInt();
        // Uses DeviceListBean.CREATOR to rebuild each element. For a list of two devices, the
        // parcel holds the count 2, then for each entry a presence marker followed by its guid,
        // alarm and sn.
        deviceList = in.createTypedArrayList(DeviceListBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(totalSize);
        dest.writeTypedList(deviceList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<AlarmDeviceStatusResult> CREATOR = new Parcelable.Creator<AlarmDeviceStatusResult>() {
        @Override
        public AlarmDeviceStatusResult createFromParcel(Parcel in) {
            return new AlarmDeviceStatusResult(in);
        }

        @Override
        public AlarmDeviceStatusResult[] newArray(int size) {
            return new AlarmDeviceStatusResult[size];
        }
    };

    /**
     * One camera: alarm is 1 when armed. devcieGuid is spelled as the server sends it.
     */
    public static class DeviceListBean implements Parcelable {

        private String devcieGuid;
        /**
         * Kept as an int, not a boolean, so it goes through writeInt and any value set here is
         * preserved as is.
         */
        private int alarm;
        private String sn;

        public DeviceListBean() {
        }

        public void setDevcieGuid(String devcieGuid) {
            this.devcieGuid = devcieGuid;
        }

        public int getAlarm() {
            return alarm;
        }

        public void setAlarm(int alarm) {
            this.alarm = alarm;
        }

        public String getSn() {
            return sn;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }

        protected DeviceListBean(Parcel in) {
            devcieGuid = in.readString();
            alarm = in.readInt();
            sn = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(devcieGuid);
            dest.writeInt(alarm);
            dest.writeString(sn);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<DeviceListBean> CREATOR = new Creator<DeviceListBean>() {
            @Override
            public DeviceListBean createFromParcel(Parcel in) {
                return new DeviceListBean(in);
            }

            @Override
            public DeviceListBean[] newArray(int size) {
                return new DeviceListBean[size];
            }
        };
    }
}
