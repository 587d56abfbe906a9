/*
 * Carries a voice-call reply as a BaseResult plus two strings, callid and resultMsg, parcelled in
 * that order after the base fields.
 */
package com.norrebex.cloudvideo.csInteractive.cpns.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

/**
 * @描述 网络电话呼叫结果实体类
 * callid holds the call id for a call, and the remaining seconds for getRemain. resultMsg is the
 * text shown when the call fails.
 */
public class VoiceCallResult extends BaseResult {

    private String callid;
    private String resultMsg;

    public VoiceCallResult() {
    }

    public String getCallid() {
        return callid;
    }

    public void setCallid(String callid) {
        this.callid = callid;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    protected VoiceCallResult(Parcel in) {
        super(in);
        // callid is read before resultMsg because writeToParcel writes them in that order. Both
        // are plain strings, so swapping the two reads would silently exchange their values
        // instead of failing.
        callid = in.readString();
        resultMsg = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(callid);
        dest.writeString(resultMsg);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Its own CREATOR lets a Parcel lookup on this class rebuild a VoiceCallResult with both
     * strings, instead of using the inherited BaseResult one.
     */
    public static final Parcelable.Creator<VoiceCallResult> CREATOR = new Parcelable.Creator<VoiceCallResult>() {
        @Override
        public VoiceCallResult createFromParcel(Parcel in) {
            return new VoiceCallResult(in);
        }

        @Override
        public VoiceCallResult[] newArray(int size) {
            return new VoiceCallResult[size];
        }
    };
}
