package com.norrebex.cloudvideo.csInteractive.easynav.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

/**
 * @描述 告警处理终端登录结果实体类
 * Only the BaseResult fields travel; its own CREATOR keeps the type across a Parcel round trip.
 */
public class ProcessorTerminalLoginResult extends BaseResult {

    public ProcessorTerminalLoginResult() {
    }

    protected ProcessorTerminalLoginResult(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<ProcessorTerminalLoginResult> CREATOR = new Parcelable.Creator<ProcessorTerminalLoginResult>() {
        @Override
        public ProcessorTerminalLoginResult createFromParcel(Parcel source) {
            return new ProcessorTerminalLoginResult(source);
        }

        @Override
        public ProcessorTerminalLoginResult[] newArray(int size) {
            return new ProcessorTerminalLoginResult[size];
        }
    };
}
