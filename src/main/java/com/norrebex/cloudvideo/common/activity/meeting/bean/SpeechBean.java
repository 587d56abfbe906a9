/*
 * Holds one participant's speaking state and passes it through a Parcel in a fixed field order: an
 * id, a name, whether they are speaking, whether they asked to speak, and an attendance status.
 */
package com.norrebex.cloudvideo.common.activity.meeting.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SpeechBean implements Parcelable {
    private String id;
    private String name;
    /**
     * This field is boxed so it can be unset, and it is parcelled as a three-value byte rather
     * than a plain flag.
     */
    private Boolean isSpeech;
    private boolean isRequestSpeech;
    private String attendanceStatus;

    protected SpeechBean(Parcel in) {
        id = in.readString();
        name = in.readString();
        byte tmpIsSpeech = in.readByte();
        // Decodes the byte written by writeToParcel: 0 gives null, 1 gives true, and 2 or any
        // other value gives false.
        isSpeech = tmpIsSpeech == 0 ? null : tmpIsSpeech == 1;
        isRequestSpeech = in.readByte() != 0;
        attendanceStatus = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        // Encodes the three states as bytes: null becomes 0, TRUE becomes 1 and FALSE becomes 2,
        // so null survives the round trip.
        dest.writeByte((byte) (isSpeech == null ? 0 : isSpeech ? 1 : 2));
        dest.writeByte((byte) (isRequestSpeech ? 1 : 0));
        dest.writeString(attendanceStatus);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SpeechBean> CREATOR = new Creator<SpeechBean>() {
        @Override
        public SpeechBean createFromParcel(Parcel in) {
            return new SpeechBean(in);
        }

        @Override
        public SpeechBean[] newArray(int size) {
            return new SpeechBean[size];
        }
    };

    public String getAttendanceStatus() {
        return attendanceStatus;
    }

    public void setAttendanceStatus(String attendanceStatus) {
        this.attendanceStatus = attendanceStatus;
    }

    public boolean isRequestSpeech() {
        return isRequestSpeech;
    }

    public void setRequestSpeech(boolean requestSpeech) {
        isRequestSpeech = requestSpeech;
    }

    public Boolean getSpeech() {
        return isSpeech;
    }

    public void setSpeech(Boolean speech) {
        isSpeech = speech;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * This constructor leaves isSpeech and attendanceStatus null and isRequestSpeech false.
     */
    public SpeechBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public SpeechBean() {
    }
}
