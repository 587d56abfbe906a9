/*
 * A Parcelable result type with no fields of its own; all parceling goes through BaseResult, and
 * this class only supplies the constructors and CREATOR that rebuild this subclass.
 */
package com.norrebex.cloudvideo.csInteractive.ums.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

/**
 * @描述 设置是否接收绑定用户消息结果实体类
 * Only the BaseResult fields travel; its own CREATOR keeps the type across a Parcel round trip.
 */
public class SetReceiveBindedUserMessageResult extends BaseResult {

    public SetReceiveBindedUserMessageResult() {
    }

    /**
     * Must read exactly what BaseResult wrote, in the same order; CREATOR calls it when
     * unparceling.
     */
    protected SetReceiveBindedUserMessageResult(Parcel in) {
        super(in);
    }

    /**
     * Android finds this by the field name CREATOR, so it must stay public static with that exact
     * name.
     */
    public static final Parcelable.Creator<SetReceiveBindedUserMessageResult> CREATOR = new Parcelable.Creator<SetReceiveBindedUserMessageResult>() {
        @Override
        public SetReceiveBindedUserMessageResult createFromParcel(Parcel source) {
            return new SetReceiveBindedUserMessageResult(source);
        }

        @Override
        public SetReceiveBindedUserMessageResult[] newArray(int size) {
            return new SetReceiveBindedUserMessageResult[size];
        }
    };
}
