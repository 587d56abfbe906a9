/*
 * Carries an array of device entries (Ipc) and a separate count alongside the BaseResult fields;
 * the nested Ipc class holds each device's name, GUID, sn, two permission flags and SIP address.
 * The outer writeToParcel writes the inherited fields, then the count, then the typed array, and
 * the Parcel constructor reads them back in that order. Each element in turn goes through
 * Ipc.writeToParcel and Ipc's Parcel constructor.
 */
package com.norrebex.cloudvideo.csInteractive.ums.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

public class UMSGetIpcInfoResult extends BaseResult {
    /**
     * Stored and parcelled on its own. Nothing in this class derives it from the ipc array.
     */
    private int count;
    private Ipc[] ipc;

    public UMSGetIpcInfoResult() {}

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public Ipc[] getIpc() {
        return ipc;
    }

    public void setIpc(Ipc[] ipc) {
        this.ipc = ipc;
    }

    protected UMSGetIpcInfoResult(Parcel in) {
        super(in);
        count = in.readInt();
        // createTypedArray reads the length that writeTypedArray stored, so the array size comes
        // from the parcel, not from count. A null array comes back as null, and null slots come
        // back as null elements.
        ipc = in.createTypedArray(Ipc.CREATOR);
    }

    public static final Parcelable.Creator<UMSGetIpcInfoResult> CREATOR = new Parcelable.Creator<UMSGetIpcInfoResult>() {
        @Override
        public UMSGetIpcInfoResult createFromParcel(Parcel in) {
            return new UMSGetIpcInfoResult(in);
        }

        @Override
        public UMSGetIpcInfoResult[] newArray(int size) {
            return new UMSGetIpcInfoResult[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(count);
        // flags is passed on to each element's writeToParcel.
        dest.writeTypedArray(ipc, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static class Ipc implements Parcelable {
        private String deviceName;
        private String deviceGUID;
        private String sn;
        private boolean controlPower;
        private boolean reviewPower;
        private String sipAddress;

        public String getDeviceName() {
            return deviceName;
        }

        /**
         * Returns this so calls chain, e.g. new Ipc().setDeviceName(n).setDeviceGUID(g). The
         * setters for sn, the flags and sipAddress return void and cannot be chained this way.
         */
        public Ipc setDeviceName(String deviceName) {
            this.deviceName = deviceName;
            return this;
        }

        public String getDeviceGUID() {
            return deviceGUID;
        }

        public Ipc setDeviceGUID(String deviceGUID) {
            this.deviceGUID = deviceGUID;
            return this;
        }

        public Ipc() {}

        public String getSn() {
            return sn;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }

        public boolean isControlPower() {
            return controlPower;
        }

        public void setControlPower(boolean controlPower) {
            this.controlPower = controlPower;
        }

        public boolean isReviewPower() {
            return reviewPower;
        }

        public void setReviewPower(boolean reviewPower) {
            this.reviewPower = reviewPower;
        }

        public String getSipAddress() {
            return sipAddress;
        }

        public void setSipAddress(String sipAddress) {
            this.sipAddress = sipAddress;
        }

        /**
         * Reads sn, the two one-byte flags, sipAddress, deviceName, then deviceGUID, in the order
         * writeToParcel writes them. Change both methods together.
         */
        protected Ipc(Parcel in) {
            sn = in.readString();
            controlPower = in.readByte() != 0;
            reviewPower = in.readByte() != 0;
            sipAddress = in.readString();
            deviceName = in.readString();
            deviceGUID = in.readString();
        }

        public static final Creator<Ipc> CREATOR = new Creator<Ipc>() {
            @Override
            public Ipc createFromParcel(Parcel in) {
                return new Ipc(in);
            }

            @Override
            public Ipc[] newArray(int size) {
                return new Ipc[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Each boolean below takes one byte, 1 for true and 0 for false, and is read back as
            // true for any nonzero byte.
            dest.writeString(sn);
            dest.writeByte((byte) (controlPower ? 1 : 0));
            dest.writeByte((byte) (reviewPower ? 1 : 0));
            dest.writeString(sipAddress);
            dest.writeString(deviceName);
            dest.writeString(deviceGUID);
        }
    }
}
