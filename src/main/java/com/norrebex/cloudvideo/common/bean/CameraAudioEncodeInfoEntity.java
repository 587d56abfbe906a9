/*
 * Holds a reply parsed by Gson in which the JSON object under the key "AVEnc.AudioEncodeInfo"
 * carries two integer fields, Vol and DecVol, beside an integer ret. The reply can also pass
 * between Android components as a Parcelable. The outer writeToParcel nests the inner bean through
 * writeParcelable. Each Parcel constructor reads its fields back in exactly the order its
 * writeToParcel wrote them.
 */
package com.norrebex.cloudvideo.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CameraAudioEncodeInfoEntity implements Parcelable {

    /**
     * The dotted JSON key is not a legal Java name, so Gson fills this field only through the
     * annotation; without it Gson would look for the field's own name and leave the field null.
     */
    @SerializedName("AVEnc.AudioEncodeInfo")
    private AVEncAudioEncodeInfoBean _$AVEncAudioEncodeInfo230;
    private int ret;

    protected CameraAudioEncodeInfoEntity(Parcel in) {
        // Reads must mirror writeToParcel, with the nested bean first and then ret; swapping them
        // would read the bytes into the wrong fields. A null bean written by writeParcelable comes
        // back here as null.
        _$AVEncAudioEncodeInfo230 = in.readParcelable(AVEncAudioEncodeInfoBean.class.getClassLoader());
        ret = in.readInt();
    }

    public static final Creator<CameraAudioEncodeInfoEntity> CREATOR = new Creator<CameraAudioEncodeInfoEntity>() {
        @Override
        public CameraAudioEncodeInfoEntity createFromParcel(Parcel in) {
            return new CameraAudioEncodeInfoEntity(in);
        }

        @Override
        public CameraAudioEncodeInfoEntity[] newArray(int size) {
            return new CameraAudioEncodeInfoEntity[size];
        }
    };

    public AVEncAudioEncodeInfoBean get_$AVEncAudioEncodeInfo230() {
        return _$AVEncAudioEncodeInfo230;
    }

    public void set_$AVEncAudioEncodeInfo230(AVEncAudioEncodeInfoBean _$AVEncAudioEncodeInfo230) {
        this._$AVEncAudioEncodeInfo230 = _$AVEncAudioEncodeInfo230;
    }

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(_$AVEncAudioEncodeInfo230, flags);
        parcel.writeInt(ret);
    }

    public static class AVEncAudioEncodeInfoBean implements Parcelable{

        /**
         * Gson binds these fields by their exact names, so the capitals in Vol and DecVol must
         * match the JSON keys. The Parcel layout is Vol then DecVol, and the constructor and
         * writeToParcel must keep that order.
         */
        private int Vol;
        private int DecVol;

        protected AVEncAudioEncodeInfoBean(Parcel in) {
            Vol = in.readInt();
            DecVol = in.readInt();
        }

        public static final Creator<AVEncAudioEncodeInfoBean> CREATOR = new Creator<AVEncAudioEncodeInfoBean>() {
            @Override
            public AVEncAudioEncodeInfoBean createFromParcel(Parcel in) {
                return new AVEncAudioEncodeInfoBean(in);
            }

            @Override
            public AVEncAudioEncodeInfoBean[] newArray(int size) {
                return new AVEncAudioEncodeInfoBean[size];
            }
        };

        public int getVol() {
            return Vol;
        }

        public void setVol(int Vol) {
            this.Vol = Vol;
        }

        public int getDecVol() {
            return DecVol;
        }

        public void setDecVol(int DecVol) {
            this.DecVol = DecVol;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeInt(Vol);
            parcel.writeInt(DecVol);
        }
    }
}
