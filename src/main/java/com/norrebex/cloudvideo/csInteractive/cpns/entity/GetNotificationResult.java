/*
 * Holds a notification result in memory and carries it across Android Parcels. The outer object
 * adds a hash string, a friendship modification time, a meeting call status, a video call status
 * and a list of custom group changes to the data BaseResult already carries. Each nested type
 * implements Parcelable: a protected constructor reads fields in exactly the order its
 * writeToParcel writes them, and a static CREATOR rebuilds instances. The outer object reaches the
 * two status types through readParcelable and the group list through createTypedArrayList.
 * MeetingCallStatus in turn nests a list of UserStatus plus one UserStatus of its own, and the
 * string constants name participant states that no code in this file reads.
 */
package com.norrebex.cloudvideo.csInteractive.cpns.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

import java.util.List;
import java.util.Objects;

/**
 * Neither equals nor hashCode() is overridden at this level. The String field named hashCode is
 * plain data with no link to Object.hashCode().
 */
public class GetNotificationResult  extends BaseResult {
    private String hashCode;
    /**
     * Kept as a raw long, so it travels through the parcel as a full 64-bit value with no
     * conversion.
     */
    private long lastFriendshipModifyTime;
    private MeetingCallStatus meetingCallStatus;
    private VideoCallStatus videoCallStatus;
    /**
     * May be null: writeTypedList then writes a -1 count and createTypedArrayList turns that back
     * into null, so an empty list and a null list stay distinct across a parcel.
     */
    private List<CustomGroupModification> customGroupModifications;

    public GetNotificationResult() {
    }

    public String getHashCode() {
        return hashCode;
    }

    public void setHashCode(String hashCode) {
        this.hashCode = hashCode;
    }

    public long getLastFriendshipModifyTime() {
        return lastFriendshipModifyTime;
    }

    public void setLastFriendshipModifyTime(long lastFriendshipModifyTime) {
        this.lastFriendshipModifyTime = lastFriendshipModifyTime;
    }

    public MeetingCallStatus getMeetingCallStatus() {
        return meetingCallStatus;
    }

    public void setMeetingCallStatus(MeetingCallStatus meetingCallStatus) {
        this.meetingCallStatus = meetingCallStatus;
    }

    public VideoCallStatus getVideoCallStatus() {
        return videoCallStatus;
    }

    public void setVideoCallStatus(VideoCallStatus videoCallStatus) {
        this.videoCallStatus = videoCallStatus;
    }

    public List<CustomGroupModification> getCustomGroupModifications() {
        return customGroupModifications;
    }

    public void setCustomGroupModifications(List<CustomGroupModification> customGroupModifications) {
        this.customGroupModifications = customGroupModifications;
    }

    /**
     * Reads in the same order writeToParcel writes: BaseResult's data first through super(in),
     * then the hash string, the time, the meeting status, the video status and the group list.
     * Reordering or adding a field on one side only shifts every later read onto the wrong bytes.
     */
    protected GetNotificationResult(Parcel in) {
        super(in);
        hashCode = in.readString();
        lastFriendshipModifyTime = in.readLong();
        // readParcelable reads the class name that writeParcelable stored and needs a loader that
        // can find that nested class; a null that was written comes back as null.
        meetingCallStatus = in.readParcelable(MeetingCallStatus.class.getClassLoader());
        videoCallStatus = in.readParcelable(VideoCallStatus.class.getClassLoader());
        // Pairs with writeTypedList, which stores no class name per element, so the element type's
        // CREATOR must be named here.
        customGroupModifications = in.createTypedArrayList(CustomGroupModification.CREATOR);
    }

    /**
     * Android looks up this public static field by name when unparceling; without it no
     * GetNotificationResult can be rebuilt from a Parcel.
     */
    public static final Creator<GetNotificationResult> CREATOR = new Creator<GetNotificationResult>() {
        @Override
        public GetNotificationResult createFromParcel(Parcel in) {
            return new GetNotificationResult(in);
        }

        @Override
        public GetNotificationResult[] newArray(int size) {
            // Only allocates the array; the Parcel fills the slots itself.
            return new GetNotificationResult[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay first so the layout matches the super(in) call at the start of the parcel
        // constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(hashCode);
        dest.writeLong(lastFriendshipModifyTime);
        // Passes the same flags on to the nested object, whose class name is written ahead of its
        // fields.
        dest.writeParcelable(meetingCallStatus, flags);
        dest.writeParcelable(videoCallStatus, flags);
        // Writes the count, then for each element a presence marker and the element's own
        // writeToParcel output.
        dest.writeTypedList(customGroupModifications);
    }

    /**
     * One change record for a custom group: a type, an id, the name of the changed field and a
     * long time. equals and hashCode cover all four fields, so records work in sets or as map keys
     * as long as their fields stay unchanged.
     */
    public static class CustomGroupModification implements Parcelable{
        private String groupType;
        private String groupId;
        private String modifiedField;
        private long modifyTime;
        /**
         * Leaves all strings null and modifyTime at zero; the parcel constructor below is
         * protected and is reached from CREATOR.
         */
        public CustomGroupModification() {
        }

        public String getGroupType() {
            return groupType;
        }

        public void setGroupType(String groupType) {
            this.groupType = groupType;
        }

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public String getModifiedField() {
            return modifiedField;
        }

        public void setModifiedField(String modifiedField) {
            this.modifiedField = modifiedField;
        }

        public long getModifyTime() {
            return modifyTime;
        }

        public void setModifyTime(long modifyTime) {
            this.modifyTime = modifyTime;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // getClass() rather than instanceof, so an instance of a subclass is never equal to a
            // plain instance.
            if (o == null || getClass() != o.getClass()) return false;

            CustomGroupModification that = (CustomGroupModification) o;

            // The long is checked first; each string after it uses the null-safe pattern in which
            // two nulls count as equal.
            if (modifyTime != that.modifyTime) return false;
            if (groupType != null ? !groupType.equals(that.groupType) : that.groupType != null)
                return false;
            if (groupId != null ? !groupId.equals(that.groupId) : that.groupId != null) return false;
            return modifiedField != null ? modifiedField.equals(that.modifiedField) : that.modifiedField == null;
        }

        @Override
        public int hashCode() {
            // Builds the usual 31-multiplier hash over the same four fields equals uses, keeping
            // equal records at equal hashes. Example: all strings null and modifyTime 5 gives 0,
            // then 0, then 0, then 31 * 0 + 5 = 5.
            int result = groupType != null ? groupType.hashCode() : 0;
            result = 31 * result + (groupId != null ? groupId.hashCode() : 0);
            result = 31 * result + (modifiedField != null ? modifiedField.hashCode() : 0);
            // Folds the 64-bit time into 32 bits by XOR with its upper half. Example: for
            // modifyTime = 1L << 32 the shift gives 1, the XOR gives (1L << 32) | 1, and the int
            // cast keeps 1, so a change only in the high bits still alters the hash.
            result = 31 * result + (int) (modifyTime ^ (modifyTime >>> 32));
            return result;
        }

        /**
         * Mirrors writeToParcel below: three strings, then the long.
         */
        protected CustomGroupModification(Parcel in) {
            groupType = in.readString();
            groupId = in.readString();
            modifiedField = in.readString();
            modifyTime = in.readLong();
        }

        /**
         * Lets createTypedArrayList in the outer class rebuild each list element.
         */
        public static final Creator<CustomGroupModification> CREATOR = new Creator<CustomGroupModification>() {
            @Override
            public CustomGroupModification createFromParcel(Parcel in) {
                return new CustomGroupModification(in);
            }

            @Override
            public CustomGroupModification[] newArray(int size) {
                return new CustomGroupModification[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Keep this order in step with the parcel constructor; a string written as null reads
            // back as null.
            dest.writeString(groupType);
            dest.writeString(groupId);
            dest.writeString(modifiedField);
            dest.writeLong(modifyTime);
        }
    }

    /**
     * Snapshot of a two-party call: host and guest ids, names and statuses, three times held as
     * text, a serial number, two stream addresses, an int terminal type and two flags. equals and
     * hashCode both cover all fifteen fields.
     */
    public static class VideoCallStatus implements Parcelable{
        private String hostId;
        private String hostName;
        private String guestId;
        private String guestName;
        private String startTime;
        private String endTime;
        private String currentTime;
        /**
         * 主机状态
         */
        private String hostStatus;
        private String guestStatus;
        /**
         * Its accessors are isHost() and setHost(boolean), not named after the field.
         */
        private boolean isHost;
        private String videoCallSerialNumber;
        private String playUrl;
        /**
         * A bare int code; no constants for it are defined in this file, and it is written to the
         * parcel as a full int.
         */
        private int currentTerminalType;
        private String uploadUrl;
        //服务器是否合屏
        private boolean multiScreenForClient;

        /**
         * Leaves every string null, both flags false and the terminal type zero.
         */
        public VideoCallStatus() {
        }

        public String getHostId() {
            return hostId;
        }

        public void setHostId(String hostId) {
            this.hostId = hostId;
        }

        public String getHostName() {
            return hostName;
        }

        public void setHostName(String hostName) {
            this.hostName = hostName;
        }

        public String getGuestId() {
            return guestId;
        }

        public void setGuestId(String guestId) {
            this.guestId = guestId;
        }

        public String getGuestName() {
            return guestName;
        }

        public void setGuestName(String guestName) {
            this.guestName = guestName;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getCurrentTime() {
            return currentTime;
        }

        public void setCurrentTime(String currentTime) {
            this.currentTime = currentTime;
        }

        public String getHostStatus() {
            return hostStatus;
        }

        public void setHostStatus(String hostStatus) {
            this.hostStatus = hostStatus;
        }

        public String getGuestStatus() {
            return guestStatus;
        }

        public void setGuestStatus(String guestStatus) {
            this.guestStatus = guestStatus;
        }

        public boolean isHost() {
            return isHost;
        }

        public void setHost(boolean host) {
            isHost = host;
        }

        public String getVideoCallSerialNumber() {
            return videoCallSerialNumber;
        }

        public void setVideoCallSerialNumber(String videoCallSerialNumber) {
            this.videoCallSerialNumber = videoCallSerialNumber;
        }

        public String getPlayUrl() {
            return playUrl;
        }

        public void setPlayUrl(String playUrl) {
            this.playUrl = playUrl;
        }

        public int getCurrentTerminalType() {
            return currentTerminalType;
        }

        public void setCurrentTerminalType(int currentTerminalType) {
            this.currentTerminalType = currentTerminalType;
        }

        public String getUploadUrl() {
            return uploadUrl;
        }

        public void setUploadUrl(String uploadUrl) {
            this.uploadUrl = uploadUrl;
        }

        public boolean isMultiScreenForClient() {
            return multiScreenForClient;
        }

        public void setMultiScreenForClient(boolean multiScreenForClient) {
            this.multiScreenForClient = multiScreenForClient;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // getClass() comparison means a subclass instance never equals a plain one.
            if (o == null || getClass() != o.getClass()) return false;

            VideoCallStatus that = (VideoCallStatus) o;

            // The three primitive fields are compared first; each string after them uses the
            // null-safe pattern in which two nulls match.
            if (isHost != that.isHost) return false;
            if (currentTerminalType != that.currentTerminalType) return false;
            if (multiScreenForClient != that.multiScreenForClient) return false;
            if (hostId != null ? !hostId.equals(that.hostId) : that.hostId != null) return false;
            if (hostName != null ? !hostName.equals(that.hostName) : that.hostName != null)
                return false;
            if (guestId != null ? !guestId.equals(that.guestId) : that.guestId != null)
                return false;
            if (guestName != null ? !guestName.equals(that.guestName) : that.guestName != null)
                return false;
            if (startTime != null ? !startTime.equals(that.startTime) : that.startTime != null)
                return false;
            if (endTime != null ? !endTime.equals(that.endTime) : that.endTime != null)
                return false;
            if (currentTime != null ? !currentTime.equals(that.currentTime) : that.currentTime != null)
                return false;
            if (hostStatus != null ? !hostStatus.equals(that.hostStatus) : that.hostStatus != null)
                return false;
            if (guestStatus != null ? !guestStatus.equals(that.guestStatus) : that.guestStatus != null)
                return false;
            if (videoCallSerialNumber != null ? !videoCallSerialNumber.equals(that.videoCallSerialNumber) : that.videoCallSerialNumber != null)
                return false;
            if (playUrl != null ? !playUrl.equals(that.playUrl) : that.playUrl != null)
                return false;
            return uploadUrl != null ? uploadUrl.equals(that.uploadUrl) : that.uploadUrl == null;
        }

        @Override
        public int hashCode() {
            // Same 31-multiplier scheme as equals' field set; each null string adds 0 at its step.
            int result = hostId != null ? hostId.hashCode() : 0;
            result = 31 * result + (hostName != null ? hostName.hashCode() : 0);
            result = 31 * result + (guestId != null ? guestId.hashCode() : 0);
            result = 31 * result + (guestName != null ? guestName.hashCode() : 0);
            result = 31 * result + (startTime != null ? startTime.hashCode() : 0);
            result = 31 * result + (endTime != null ? endTime.hashCode() : 0);
            result = 31 * result + (currentTime != null ? currentTime.hashCode() : 0);
            result = 31 * result + (hostStatus != null ? hostStatus.hashCode() : 0);
            result = 31 * result + (guestStatus != null ? guestStatus.hashCode() : 0);
            // Booleans add 1 or 0 at their step, and currentTerminalType further down is added as
            // it is.
            result = 31 * result + (isHost ? 1 : 0);
            result = 31 * result + (videoCallSerialNumber != null ? videoCallSerialNumber.hashCode() : 0);
            result = 31 * result + (playUrl != null ? playUrl.hashCode() : 0);
            result = 31 * result + currentTerminalType;
            result = 31 * result + (uploadUrl != null ? uploadUrl.hashCode() : 0);
            result = 31 * result + (multiScreenForClient ? 1 : 0);
            return result;
        }

        /**
         * Read order must match writeToParcel exactly: nine strings, the isHost byte, two strings,
         * the int, one string, then the multi-screen byte.
         */
        protected VideoCallStatus(Parcel in) {
            hostId = in.readString();
            hostName = in.readString();
            guestId = in.readString();
            guestName = in.readString();
            startTime = in.readString();
            endTime = in.readString();
            currentTime = in.readString();
            hostStatus = in.readString();
            guestStatus = in.readString();
            // Booleans travel as one byte; any non-zero value reads as true, matching the 1
            // written for true.
            isHost = in.readByte() != 0;
            videoCallSerialNumber = in.readString();
            playUrl = in.readString();
            currentTerminalType = in.readInt();
            uploadUrl = in.readString();
            multiScreenForClient = in.readByte() != 0;
        }

        public static final Creator<VideoCallStatus> CREATOR = new Creator<VideoCallStatus>() {
            @Override
            public VideoCallStatus createFromParcel(Parcel in) {
                return new VideoCallStatus(in);
            }

            @Override
            public VideoCallStatus[] newArray(int size) {
                return new VideoCallStatus[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(hostId);
            dest.writeString(hostName);
            dest.writeString(guestId);
            dest.writeString(guestName);
            dest.writeString(startTime);
            dest.writeString(endTime);
            dest.writeString(currentTime);
            dest.writeString(hostStatus);
            dest.writeString(guestStatus);
            dest.writeByte((byte) (isHost ? 1 : 0));
            dest.writeString(videoCallSerialNumber);
            dest.writeString(playUrl);
            dest.writeInt(currentTerminalType);
            dest.writeString(uploadUrl);
            dest.writeByte((byte) (multiScreenForClient ? 1 : 0));
        }
    }

    /**
     * Each constant is the literal status text; USER_STATUS_AS_CAMERA and USER_STATUS_KICK_OFF are
     * camel case, so a case-sensitive String.equals must match that case exactly.
     */
    public static final String USER_STATUS_EMPTY="empty";//无

    public static final String USER_STATUS_JOINED="joined";//已加入人员
    public static final String USER_STATUS_ACCEPT="accept";//接受人员
    public static final String USER_STATUS_REJECT="reject";//拒绝人员


    public static final String USER_STATUS_CALLING="calling";//正在会议中通呼人员
    public static final String USER_STATUS_DISCONNECT="disconnect";//未接通的待呼人员
    public static final String USER_STATUS_BUSY="busy";//在别的会议中忙线人员
    public static final String USER_STATUS_LEFT="left";//已退出人员

    public static final String USER_STATUS_SCHEDULED="scheduled";

    public static final String USER_STATUS_AS_CAMERA="asCamera";//平台(作为摄像头)

    public static final String USER_STATUS_KICK_OFF="kickOff";//已被踢出人员
    /**
     * An int code, unlike the string constants around it; nothing in this file reads it.
     */
    public static final int ACCOUNT_LOGIN_OTHER_PLACE=7;

    /**
     * Full state of a multi-party meeting: identity, title, lifecycle status, times as text,
     * stream addresses, a terminal type, speaking, hand-raised and watch-mode flags, the
     * interactModePasword and watchModePasword strings, the attendee list and one separate
     * UserStatus. Fields follow the table in the block comment below, with eventsSize standing for
     * EventSize.
     */
    public static class MeetingCallStatus implements Parcelable{
        /*数据项	子项	    数据类型	描述
        MeetingSerialNumber		字符串	会议流水号
                HostID		字符串	主机ID(手机号或坐席账号)
                HostName		字符串	会议主机姓名
                MeetingTitle		字符串	会议主题
        MainStatus		字符串	会议生命周期状态标记
                GroupID		字符串	会议群ID
        EventSize		字符串	会议事件个数
        RecordStartTime		字符串	录像开始时间
                StartTime		字符串	会议开始时间
        EndTime		字符串	会议结束时间
        CurrentTime		字符串	当前时间
        UploadUrl	[可选]	字符串	能够直接推流上传的url
        PlayUrl	[可选]	字符串	能够拉流播放的url
        CurrentTerminalType	[可选]	整数	会议中身份
                Identify		字符串	口令
                Speeching		布尔	是否正在发言
                SpeechRequest		布尔	是否正在举手
                WatchMode		布尔	是否为只看主会场
                InteractModePasword		字符串	多媒体口令
                WatchModePasword		字符串	只看主会场口令
                UserStatusArr		数组	与会人员，见UserStatus信息
        UserStatus		对象	当前主机状态，见UserStatus信息
                MeetingIsEnd		布尔	会议是否结束
        */
        private String meetingSerialNumber;
        private String hostId;
        private String hostName;
        private String meetingTitle;
        /**
         * 会议生命周期状态
         */
        private String mainStatus;
        private String groupId;
        private String eventsSize;
        private String recordStartTime;
        private String startTime;
        private String endTime;
        private String currentTime;
        private String uploadUrl;
        private String playUrl;
        private int currentTerminalType;
        private String identify;
        private boolean speeching;
        private boolean speechRequest;
        private boolean watchMode;
        private String interactModePasword;
        private String watchModePasword;
        private List<UserStatus> userStatusArr;
        private UserStatus userStatus;
        /**
         * Boxed so it can be null, meaning the end state is not known; the parcel keeps that third
         * state with a byte code.
         */
        private Boolean meetingIsEnd;

        /**
         * Reads in writeToParcel's order: thirteen strings, the int, one string, three flag bytes,
         * two strings, the attendee list, the single UserStatus and finally the end-state byte.
         */
        protected MeetingCallStatus(Parcel in) {
            meetingSerialNumber = in.readString();
            hostId = in.readString();
            hostName = in.readString();
            meetingTitle = in.readString();
            mainStatus = in.readString();
            groupId = in.readString();
            eventsSize = in.readString();
            recordStartTime = in.readString();
            startTime = in.readString();
            endTime = in.readString();
            currentTime = in.readString();
            uploadUrl = in.readString();
            playUrl = in.readString();
            currentTerminalType = in.readInt();
            identify = in.readString();
            speeching = in.readByte() != 0;
            speechRequest = in.readByte() != 0;
            watchMode = in.readByte() != 0;
            interactModePasword = in.readString();
            watchModePasword = in.readString();
            // A -1 count gives null; otherwise a new ArrayList is filled through
            // UserStatus.CREATOR.
            userStatusArr = in.createTypedArrayList(UserStatus.CREATOR);
            userStatus = in.readParcelable(UserStatus.class.getClassLoader());
            byte tmpMeetingIsEnd = in.readByte();
            // Decodes the three-state byte: 0 is null, 1 is true, and any other value is false.
            // Example: a written false arrives as 2, which is neither 0 nor 1, so it becomes
            // false.
            meetingIsEnd = tmpMeetingIsEnd == 0 ? null : tmpMeetingIsEnd == 1;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(meetingSerialNumber);
            dest.writeString(hostId);
            dest.writeString(hostName);
            dest.writeString(meetingTitle);
            dest.writeString(mainStatus);
            dest.writeString(groupId);
            dest.writeString(eventsSize);
            dest.writeString(recordStartTime);
            dest.writeString(startTime);
            dest.writeString(endTime);
            dest.writeString(currentTime);
            dest.writeString(uploadUrl);
            dest.writeString(playUrl);
            dest.writeInt(currentTerminalType);
            dest.writeString(identify);
            dest.writeByte((byte) (speeching ? 1 : 0));
            dest.writeByte((byte) (speechRequest ? 1 : 0));
            dest.writeByte((byte) (watchMode ? 1 : 0));
            dest.writeString(interactModePasword);
            dest.writeString(watchModePasword);
            // The list goes before the single UserStatus, the same order the constructor reads
            // them in.
            dest.writeTypedList(userStatusArr);
            dest.writeParcelable(userStatus, flags);
            // Encodes null as 0, true as 1 and false as 2, so the reader can tell an unknown end
            // state from false.
            dest.writeByte((byte) (meetingIsEnd == null ? 0 : meetingIsEnd ? 1 : 2));
        }



        public static final Creator<MeetingCallStatus> CREATOR = new Creator<MeetingCallStatus>() {
            @Override
            public MeetingCallStatus createFromParcel(Parcel in) {
                return new MeetingCallStatus(in);
            }

            @Override
            public MeetingCallStatus[] newArray(int size) {
                return new MeetingCallStatus[size];
            }
        };

        /**
         * The negation of meetingIsFinish(), so it carries the same rule that meetingIsEnd must
         * not be null.
         */
        public boolean hasMeetingCall() {
            return !meetingIsFinish();
        }

        /**
         * Auto-unboxes the Boolean field; while meetingIsEnd is null this throws
         * NullPointerException, so callers must set it first or check getMeetingIsEnd() for null.
         */
        public boolean meetingIsFinish() {
            return meetingIsEnd;
        }

        /**
         * Returns the boxed value as it is, null included; use it when the end state might be
         * unknown.
         */
        public Boolean getMeetingIsEnd() {
            return meetingIsEnd;
        }

        public void setMeetingIsEnd(Boolean meetingIsEnd) {
            this.meetingIsEnd = meetingIsEnd;
        }


        public List<UserStatus> getUserStatusArr() {
            return userStatusArr;
        }

        public void setUserStatusArr(List<UserStatus> userStatusArr) {
            this.userStatusArr = userStatusArr;
        }

        public UserStatus getUserStatus() {
            return userStatus;
        }

        public void setUserStatus(UserStatus userStatus) {
            this.userStatus = userStatus;
        }

        public String getInteractModePasword() {
            return interactModePasword;
        }

        public void setInteractModePasword(String interactModePasword) {
            this.interactModePasword = interactModePasword;
        }

        public String getWatchModePasword() {
            return watchModePasword;
        }

        public void setWatchModePasword(String watchModePasword) {
            this.watchModePasword = watchModePasword;
        }

        public String getMeetingSerialNumber() {
            return meetingSerialNumber;
        }

        public void setMeetingSerialNumber(String meetingSerialNumber) {
            this.meetingSerialNumber = meetingSerialNumber;
        }

        public String getHostId() {
            return hostId;
        }

        public void setHostId(String hostId) {
            this.hostId = hostId;
        }

        public String getHostName() {
            return hostName;
        }

        public void setHostName(String hostName) {
            this.hostName = hostName;
        }

        public String getMeetingTitle() {
            return meetingTitle;
        }

        public void setMeetingTitle(String meetingTitle) {
            this.meetingTitle = meetingTitle;
        }

        public String getMainStatus() {
            return mainStatus;
        }

        public void setMainStatus(String mainStatus) {
            this.mainStatus = mainStatus;
        }

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public String getEventsSize() {
            return eventsSize;
        }

        public void setEventsSize(String eventsSize) {
            this.eventsSize = eventsSize;
        }

        public String getRecordStartTime() {
            return recordStartTime;
        }

        public void setRecordStartTime(String recordStartTime) {
            this.recordStartTime = recordStartTime;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getCurrentTime() {
            return currentTime;
        }

        public void setCurrentTime(String currentTime) {
            this.currentTime = currentTime;
        }

        public String getUploadUrl() {
            return uploadUrl;
        }

        public void setUploadUrl(String uploadUrl) {
            this.uploadUrl = uploadUrl;
        }

        public String getPlayUrl() {
            return playUrl;
        }

        public void setPlayUrl(String playUrl) {
            this.playUrl = playUrl;
        }

        public int getCurrentTerminalType() {
            return currentTerminalType;
        }

        public void setCurrentTerminalType(int currentTerminalType) {
            this.currentTerminalType = currentTerminalType;
        }

        public String getIdentify() {
            return identify;
        }

        public void setIdentify(String identify) {
            this.identify = identify;
        }

        public boolean isSpeeching() {
            return speeching;
        }

        public void setSpeeching(boolean speeching) {
            this.speeching = speeching;
        }

        public boolean isSpeechRequest() {
            return speechRequest;
        }

        public void setSpeechRequest(boolean speechRequest) {
            this.speechRequest = speechRequest;
        }

        public boolean isWatchMode() {
            return watchMode;
        }

        public void setWatchMode(boolean watchMode) {
            this.watchMode = watchMode;
        }

        /**
         * Leaves every field at its default: null objects, zero, false, and a null meetingIsEnd.
         */
        public MeetingCallStatus() {

        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            MeetingCallStatus that = (MeetingCallStatus) o;
            // Compares the four primitives, then every object field with Objects.equals, where two
            // nulls are equal. Lists compare element by element with UserStatus.equals; UserStatus
            // has no equals of its own, so two lists match only when they hold the same instances
            // in the same order.
            return currentTerminalType == that.currentTerminalType &&
                    speeching == that.speeching &&
                    speechRequest == that.speechRequest &&
                    watchMode == that.watchMode &&
                    Objects.equals(meetingSerialNumber, that.meetingSerialNumber) &&
                    Objects.equals(hostId, that.hostId) &&
                    Objects.equals(hostName, that.hostName) &&
                    Objects.equals(meetingTitle, that.meetingTitle) &&
                    Objects.equals(mainStatus, that.mainStatus) &&
                    Objects.equals(groupId, that.groupId) &&
                    Objects.equals(eventsSize, that.eventsSize) &&
                    Objects.equals(recordStartTime, that.recordStartTime) &&
                    Objects.equals(startTime, that.startTime) &&
                    Objects.equals(endTime, that.endTime) &&
                    Objects.equals(currentTime, that.currentTime) &&
                    Objects.equals(uploadUrl, that.uploadUrl) &&
                    Objects.equals(playUrl, that.playUrl) &&
                    Objects.equals(identify, that.identify) &&
                    Objects.equals(interactModePasword, that.interactModePasword) &&
                    Objects.equals(watchModePasword, that.watchModePasword) &&
                    Objects.equals(userStatusArr, that.userStatusArr) &&
                    Objects.equals(userStatus, that.userStatus) &&
                    Objects.equals(meetingIsEnd, that.meetingIsEnd);
        }

        @Override
        public int hashCode() {
            // Objects.hash boxes the primitives and hashes the same 23 fields equals compares, so
            // equal objects hash alike.
            return Objects.hash(meetingSerialNumber, hostId, hostName, meetingTitle, mainStatus, groupId, eventsSize, recordStartTime, startTime, endTime, currentTime, uploadUrl, playUrl, currentTerminalType, identify, speeching, speechRequest, watchMode, interactModePasword, watchModePasword, userStatusArr, userStatus, meetingIsEnd);
        }
    }

    /**
     * One attendee entry: request and interaction flags, an order number, a speaking state,
     * attendance text, id, name and an optional external-display flag. It keeps Object's
     * identity-based equals and hashCode.
     */
    public static class UserStatus implements Parcelable{

        /**
         * SpeechRequest : true
         * InteractUser : true
         * Order : 0
         * Speeching : true
         * AttendanceStatus : null
         * UserID :
         * UserName :
         */

        private boolean speechRequest;
        private boolean interactUser;
        private int order;
        /**
         * Boxed, but the parcel keeps only true or false: a null here is written as 0 and comes
         * back as false, not null.
         */
        private Boolean speeching;
        private String attendanceStatus;
        private String userId;
        private String userName;
        /**
         * Boxed and kept three-state across the parcel with the same 0/1/2 byte code as
         * MeetingCallStatus uses for its end flag.
         */
        private Boolean hasExternalDisplayDevice;

        public UserStatus() {
        }

        public boolean isSpeechRequest() {
            return speechRequest;
        }

        public void setSpeechRequest(boolean speechRequest) {
            this.speechRequest = speechRequest;
        }

        public boolean isInteractUser() {
            return interactUser;
        }

        public void setInteractUser(boolean interactUser) {
            this.interactUser = interactUser;
        }

        public int getOrder() {
            return order;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public Boolean getSpeeching() {
            return speeching;
        }

        public void setSpeeching(Boolean speeching) {
            this.speeching = speeching;
        }

        public String getAttendanceStatus() {
            return attendanceStatus;
        }

        public void setAttendanceStatus(String attendanceStatus) {
            this.attendanceStatus = attendanceStatus;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public Boolean getHasExternalDisplayDevice() {
            return hasExternalDisplayDevice;
        }

        public void setHasExternalDisplayDevice(Boolean hasExternalDisplayDevice) {
            this.hasExternalDisplayDevice = hasExternalDisplayDevice;
        }

        /**
         * Reads in writeToParcel's order: two flag bytes, the order int, the speaking byte, three
         * strings, then the three-state display byte.
         */
        protected UserStatus(Parcel in) {
            speechRequest = in.readByte() != 0;
            interactUser = in.readByte() != 0;
            order = in.readInt();
            // Any non-zero byte gives true; after this read the boxed field is never null.
            speeching = in.readByte() != 0;
            attendanceStatus = in.readString();
            userId = in.readString();
            userName = in.readString();
            byte tmpHasExternalDisplayDevice = in.readByte();
            // 0 gives null, 1 gives true, and the 2 written for false gives false.
            hasExternalDisplayDevice = tmpHasExternalDisplayDevice == 0 ? null : tmpHasExternalDisplayDevice == 1;
        }

        public static final Creator<UserStatus> CREATOR = new Creator<UserStatus>() {
            @Override
            public UserStatus createFromParcel(Parcel in) {
                return new UserStatus(in);
            }

            @Override
            public UserStatus[] newArray(int size) {
                return new UserStatus[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte((byte) (speechRequest ? 1 : 0));
            dest.writeByte((byte) (interactUser ? 1 : 0));
            dest.writeInt(order);
            // Null and false both become 0; only a non-null true writes 1. Checking for null first
            // keeps a null Boolean from being unboxed.
            dest.writeByte((byte) (speeching != null && speeching ? 1 : 0));
            dest.writeString(attendanceStatus);
            dest.writeString(userId);
            dest.writeString(userName);
            // Example: a value never set (null) writes 0, false writes 2 and true writes 1, which
            // the constructor's test turns back into null, false and true.
            dest.writeByte((byte) (hasExternalDisplayDevice == null ? 0 : hasExternalDisplayDevice ? 1 : 2));
        }
    }
}
