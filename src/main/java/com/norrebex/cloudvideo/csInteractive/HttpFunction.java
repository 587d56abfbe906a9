/*
 * Turns service calls into asynchronous requests. Each public method wraps one call on a service
 * singleton (CSMInteractive, MeetingInteractive, CPNSInteractive, UMSInteractive or
 * AUMSInteractive) in an AsyncInvokeAdapter.CodeBlock whose run() returns that call's BaseResult.
 * The method then passes the block to AsyncInvokeAdapter.invoke with a request-type string and the
 * caller's AsyncInvokeHandler, and stores the returned int in a static serial field. Callers reach
 * the methods through the lazily created instance from getInstance. Several methods write the same
 * serial field, so a field holds only the serial of the latest request stored in it.
 */
package com.norrebex.cloudvideo.csInteractive;

import com.norrebex.cloudvideo.common.bean.ReviewPlayUrlBean;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.aums.AUMSInteractive;
import com.norrebex.cloudvideo.csInteractive.cpns.CPNSInteractive;
import com.norrebex.cloudvideo.csInteractive.csm.CSMInteractive;
import com.norrebex.cloudvideo.csInteractive.csm.entity.CSMIpcGetReviewRangeResult;
import com.norrebex.cloudvideo.csInteractive.meeting.MeetingInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;

public class HttpFunction {
    public int ReturnSetUserInfo; // 编辑用户信息
    public int ReturnGetUserInfo; // 查询用户信息
    public int ReturnUnUserInfo;
    public int ReturnUserpicture;
    /**
     * Each static serial below is overwritten by every call that writes it. Since only one
     * instance exists, static and instance fields both behave as process-wide state.
     */
    public static int asyncSpeechSerial;
    public static int asyncKeepSerial;
    public static int asyncKickoffMeeting;
    public static int asyncGetNotificationSerial;
    public static int asyncLoginSerial;
    public static int asyncJoinMeetingSerial;
    public static int asyncResponseMeetingSerial;
    public static int asyncLeaveSerial;
    public static int asyncQueryJoinMeetingSerial;
    public static int MultiTELSearchGroup; // 多方视频电话查询分组
    public static int ReturnReceive; // 接收好友申请
    public static int asyncFriendsSerial; // 好友
    public static int serialOfQueryIdentifyCode; // 查询短信验证码
    public static int serialHistoryMeetingRecordCode;
    public static int serialGetRecordInfoRecordCode;
    /**
     * This private serial and the next one are not assigned by any method shown here.
     */
    private int asyncQueryJoinCallSerial;
    private int asyncQueryOnLineSerial;
    public static int asyncDeleteAlarmListSerial; // 删除报警列表
    public static int asyncGetAlarmListSerial; // 查询报警列表
    public static int asyncSetAlarmListReadSerial; // 设置报警已读
    public static int asyncNotReadAlarmCountSerial;
    public static int asyncReportSerial;
    public static int asyncReviewPlayUrlSerial;
    public static int requestJoinUser;
    public static int asyncdelFamilyCircleInfoSerial;
    public static int asyncHistoryVideoCallSerial;
    public static int asyncStartRecordSerial;
    public static int asyncStopRecordSerial;
    public static int asyncChangePasswordSerial;
    private static int ReturnFriendsInfo;
    private String TAG;

    public static int asyncFragmentSerial;
    /**
     * Per-instance label string, separate from the public static type constants at the end of the
     * class.
     */
    private final String ASYNC_INVOKE_TYPE_QUERY_ONLINE = "online";
    /**
     * Lazily created single instance, written only inside getInstance while holding the class
     * lock.
     */
    private static HttpFunction instance = null;

    /**
     * The constructor is private, so getInstance is the only way to obtain an object. TAG is the
     * fully qualified class name.
     */
    private HttpFunction() {
        TAG = getClass().getName();
    }

    /**
     * Returns the shared instance, creating it on the first call.
     */
    public static HttpFunction getInstance() {
        // Locking on HttpFunction.class makes concurrent first calls create exactly one instance.
        // Every call takes the lock, not just the first.
        synchronized (HttpFunction.class) {
            if (instance == null) {
                instance = new HttpFunction();
            }
        }
        // The return happens after the lock is released; the instance reference is never reset
        // afterwards.
        return instance;
    }


    /**
     * Requests notifications with mode "off" for the current user. The serial goes to
     * asyncQueryJoinMeetingSerial, while the type label is ASYNC_INVOKE_TYPE_GET_NOTIFICATION.
     */
    public void queryMeetingStatus(AsyncInvokeHandler asyncInvokeHandler) {
        asyncQueryJoinMeetingSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                // The user GUID and device token are read from AppConfig when run() executes, not
                // when queryMeetingStatus is called, so they reflect the config at that later
                // moment.
                return CPNSInteractive.getInstance().getNotification(AppConfig.getInstance(null).getUserGUID(), "off",
                        AppConfig.getInstance(null).getDeviceToken());
            }
        }, ASYNC_INVOKE_TYPE_GET_NOTIFICATION, asyncInvokeHandler);
    }

    /**
     * Fetches one page of meeting history for userId, with mode passed through unchanged. The
     * serial is stored in serialOfQueryIdentifyCode.
     */
    public void getHistoryMeetingInfo(AsyncInvokeHandler asyncInvokeHandler, final String userId, final int pageIndex, final int pageSize, final String mode) {
        serialOfQueryIdentifyCode = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return CSMInteractive.getInstance().getHistoryMeetingInfo(userId, pageIndex, pageSize, mode);

            }
        }, ASYNC_INVOKE_TYPE_HISTORY_MEETING, asyncInvokeHandler);
    }

    /**
     * Fetches one page of meeting recordings for userId. The serial is stored in
     * serialHistoryMeetingRecordCode and the result is labeled
     * ASYNC_INVOKE_TYPE_HISTORY_MEETING_RECORD.
     */
    public void getMeetingRecord(AsyncInvokeHandler asyncInvokeHandler, final String userId, final int pageIndex, final int pageSize) {
        serialHistoryMeetingRecordCode = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return CSMInteractive.getInstance().getMeetingRecord(userId, pageIndex, pageSize);

            }
        }, ASYNC_INVOKE_TYPE_HISTORY_MEETING_RECORD, asyncInvokeHandler);
    }

    /**
     * Fetches one page of record info for the device or record identified by sn. It uses its own
     * serial field and the "GetRecordInfo" label, which differs in case from
     * ASYNC_INVOKE_TYPE_RECORD_MEETING.
     */
    public void GetRecordInfo(AsyncInvokeHandler asyncInvokeHandler, final String userId, final String sn, final int pageIndex, final int pageSize) {
        serialGetRecordInfoRecordCode = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return CSMInteractive.getInstance().GetRecordInfo(userId, sn, pageIndex, pageSize);

            }
        }, ASYNC_INVOKE_TYPE_GET_RECORD_INFO_RECORD, asyncInvokeHandler);
    }

    /**
     * Joins a meeting through CSMInteractive as the configured user. Unlike joinMeeting_v1, it
     * takes no userId argument.
     */
    public void JoinMeeting(AsyncInvokeHandler asyncInvokeHandler, final String hostId, final String passwd, final String meetingSerialNumber) {
        asyncQueryJoinMeetingSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                // The user GUID comes from AppConfig at run() time, and hostId, passwd and
                // meetingSerialNumber are passed as given.
                return CSMInteractive.getInstance().joinMeeting(AppConfig.getInstance(null).getUserGUID(), hostId, passwd, meetingSerialNumber);
            }
        }, ASYNC_INVOKE_TYPE_JOIN_MEETING, asyncInvokeHandler);
    }

    /**
     * Fetches one page of running meetings. It shares asyncQueryJoinMeetingSerial with
     * queryMeetingStatus and JoinMeeting, so the latest of the three overwrites the others.
     */
    public void actionGetAllRunningMeeting(AsyncInvokeHandler asyncInvokeHandler, final String userId, final int pageIndex, final int pageSize) {
        asyncQueryJoinMeetingSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return CSMInteractive.getInstance().getAllRunningMeeting(userId, pageIndex, pageSize);
            }
        }, ASYNC_INVOKE_TYPE_ALL_RUNNING_MEETING, asyncInvokeHandler);
    }

    /**
     * Sends a keep request for the meeting through MeetingInteractive, labeled
     * ASYNC_INVOKE_TYPE_KEEP.
     */
    public void responseKeep(AsyncInvokeHandler asyncInvokeHandler, final String userId, final String identify, final String meetingSerialNumber) {
        asyncKeepSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return MeetingInteractive.getInstance().keep(userId, identify, meetingSerialNumber);
            }
        }, ASYNC_INVOKE_TYPE_KEEP, asyncInvokeHandler);
    }

    /**
     * Same notification query as queryMeetingStatus, but the user, mode and token come from the
     * caller. The serial is stored in asyncGetNotificationSerial instead.
     */
    public void getNotification(AsyncInvokeHandler asyncInvokeHandler, final String user, final String mode, final String deviceToken) {
        asyncGetNotificationSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return CPNSInteractive.getInstance().getNotification(user, mode, deviceToken);
            }
        }, ASYNC_INVOKE_TYPE_GET_NOTIFICATION, asyncInvokeHandler);
    }

    /**
     * Answers a meeting invitation: isAccept selects accept or decline in
     * MeetingInteractive.responseMeeting_v1.
     */
    public void responseMeeting_v1(AsyncInvokeHandler asyncInvokeHandler, final boolean isAccept, final String userId, final String identify, final String meetingSessionId) {
        asyncResponseMeetingSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return MeetingInteractive.getInstance().responseMeeting_v1(isAccept, userId, identify, meetingSessionId);
            }
        }, ASYNC_INVOKE_TYPE_RESPONSE_MEETING, asyncInvokeHandler);
    }

    /**
     * Joins through MeetingInteractive with an explicit userId. It shares the "join meeting" label
     * with JoinMeeting, but writes asyncJoinMeetingSerial.
     */
    public void joinMeeting_v1(AsyncInvokeHandler asyncInvokeHandler, final String userId, final String hostId, final String passwd, final String meetingSerialNumber) {
        asyncJoinMeetingSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return MeetingInteractive.getInstance().joinMeeting_v1(userId, hostId, passwd, meetingSerialNumber);
            }
        }, ASYNC_INVOKE_TYPE_JOIN_MEETING, asyncInvokeHandler);
    }

    /**
     * Leaves a meeting, choosing the backend by isNewMeeting. Both branches write asyncLeaveSerial
     * and use the ASYNC_INVOKE_TYPE_LEAVE label, so a handler keyed on the label cannot tell which
     * path ran.
     */
    public void leave(AsyncInvokeHandler asyncInvokeHandler, final String userId, final String identify, final String meetingSessionId, final boolean isNewMeeting) {
        // When isNewMeeting is false, the call goes to MeetingInteractive.leave with the session
        // id.
        if (!isNewMeeting) {
            asyncLeaveSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                @Override
                public BaseResult run() {
                    return MeetingInteractive.getInstance().leave(userId, identify, meetingSessionId);
                }
            }, ASYNC_INVOKE_TYPE_LEAVE, asyncInvokeHandler);
        } else {
            // When isNewMeeting is true, the call goes to CSMInteractive.stopMeeting with the same
            // three arguments instead.
            asyncLeaveSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                @Override
                public BaseResult run() {
                    return CSMInteractive.getInstance().stopMeeting(userId, identify, meetingSessionId);
                }
            }, ASYNC_INVOKE_TYPE_LEAVE, asyncInvokeHandler);
        }
    }

    /**
     * Asks MeetingInteractive.requestSpeechToCMS to turn speech on or off. enable is a boxed
     * Boolean and is passed through as is, null included.
     */
    public void requestSpeech(AsyncInvokeHandler asyncInvokeHandler, final String userId, final String meetingSessionId, final Boolean enable) {
        asyncSpeechSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return MeetingInteractive.getInstance().requestSpeechToCMS(userId, meetingSessionId, enable);
            }
        }, ASYNC_INVOKE_TYPE_SPEECH, asyncInvokeHandler);
    }

    /**
     * Issues the same requestSpeechToCMS call, serial field and "speech" label as requestSpeech,
     * so its result looks identical to the handler.
     */
    public void startMeeting(AsyncInvokeHandler asyncInvokeHandler, final String userId, final String meetingSessionId, final Boolean enable) {
        asyncSpeechSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return MeetingInteractive.getInstance().requestSpeechToCMS(userId, meetingSessionId, enable);
            }
        }, ASYNC_INVOKE_TYPE_SPEECH, asyncInvokeHandler);
    }

    /**
     * Fetches guests for an area and user type. The serial goes to asyncSpeechSerial, and the
     * label constant is spelled GUSTS with the value "getGuests".
     */
    public void getGuestTypes(AsyncInvokeHandler asyncInvokeHandler, final String areaId, final String userType) {
        asyncSpeechSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return MeetingInteractive.getInstance().getGuests(areaId, userType);
            }
        }, HttpFunction.ASYNC_INVOKE_TYPE_GUSTS, asyncInvokeHandler);
    }

    /**
     * Looks up several users at once. userGUIDArr is a single String handed to UMSInteractive
     * unchanged, so any list format is defined there.
     */
    public void getMultipleUserInfo(AsyncInvokeHandler asyncInvokeHandler, final String userGUIDArr) {
        asyncSpeechSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return UMSInteractive.getInstance().getMultipleUserInfo(userGUIDArr);
            }
        }, HttpFunction.ASYNC_INVOKE_TYPE_MULTIPLE_USERINFO, asyncInvokeHandler);
    }

    /**
     * Same shape as getMultipleUserInfo, but calls the STB-number lookup and is labeled
     * ASYNC_INVOKE_TYPE_MULTIPLE_STBNUM.
     */
    public void getMultipleUserInfoBySTBNum(AsyncInvokeHandler asyncInvokeHandler, final String userGUIDArr) {
        asyncSpeechSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return UMSInteractive.getInstance().getMultipleUserInfoBySTBNum(userGUIDArr);
            }
        }, HttpFunction.ASYNC_INVOKE_TYPE_MULTIPLE_STBNUM, asyncInvokeHandler);
    }

    /**
     * Creates a meeting through CSMInteractive.meetingStart. All settings, including counts and
     * times, are Strings forwarded in the same order, so the argument order must match
     * meetingStart exactly.
     */
    public void newMeeting(AsyncInvokeHandler asyncInvokeHandler, final String userId, final String externlDisplayUserId, final String speakerMode, final String mainViewNumber, final String gridNumber, final String screenSwitchTime, final String meetingTitle, final String guests, final String guestOrder, final String interactModePassword, final String watchModePassword, final String scheduledJoinTime, final String scheduledEndTime) {
        asyncSpeechSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return CSMInteractive.getInstance().meetingStart(userId, externlDisplayUserId, speakerMode, mainViewNumber, gridNumber, screenSwitchTime, meetingTitle, guests, guestOrder, interactModePassword, watchModePassword, scheduledJoinTime, scheduledEndTime);
            }
        }, HttpFunction.ASYNC_INVOKE_TYPE_NEW_MEETING, asyncInvokeHandler);
    }

    /**
     * Lets a host enable or disable a participant's speech in a meeting. The result is labeled
     * "controlSpeech" and the serial goes to asyncSpeechSerial.
     */
    public void controlSpeech(AsyncInvokeHandler asyncInvokeHandler, final String userId, final String identify, final String meetingSerialNumber, final String hostId, final boolean enable) {
        asyncSpeechSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return CSMInteractive.getInstance().controlSpeech(userId, identify, meetingSerialNumber, hostId, enable);
            }
        }, HttpFunction.ASYNC_INVOKE_TYPE_CONTROL_SPEECH, asyncInvokeHandler);
    }

    /**
     * Toggles full-screen display of the speaker through CSMInteractive. The serial again lands in
     * the shared asyncSpeechSerial.
     */
    public void speakerFullScreen(AsyncInvokeHandler asyncInvokeHandler, final String hostId, final String identify, final String meetingSerialNumber, final boolean enable) {
        asyncSpeechSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return CSMInteractive.getInstance().speakerFullScreen(hostId, identify, meetingSerialNumber, enable);
            }
        }, HttpFunction.ASYNC_INVOKE_TYPE_FULL_SCREEN, asyncInvokeHandler);
    }

    /**
     * Starts recording a meeting for a group. expect is an int passed through to
     * CSMInteractive.startRecord, and the serial is stored in asyncStartRecordSerial.
     */
    public void startRecord(AsyncInvokeHandler asyncInvokeHandler, final String userId, final String meetingSerialNumber, final String groupId, final int expect) {
        asyncStartRecordSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return CSMInteractive.getInstance().startRecord(userId, meetingSerialNumber, groupId, expect);
            }
        }, HttpFunction.ASYNC_INVOKE_TYPE_START_RECORD, asyncInvokeHandler);
    }

    /**
     * Stops recording for the meeting. It pairs with startRecord but keeps its own serial field,
     * so both requests stay distinguishable.
     */
    public void stopRecord(AsyncInvokeHandler asyncInvokeHandler, final String userId, final String meetingSerialNumber) {
        asyncStopRecordSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return CSMInteractive.getInstance().stopRecord(userId, meetingSerialNumber);
            }
        }, HttpFunction.ASYNC_INVOKE_TYPE_STOP_RECORD, asyncInvokeHandler);
    }

    /**
     * Removes the listed guests from a meeting. guests is one String forwarded as is, and the
     * serial goes to asyncKickoffMeeting.
     */
    public void kickoffMeeting(AsyncInvokeHandler asyncInvokeHandler, final String hostId, final String identify, final String meetingSerialNumber, final String guests) {
        asyncKickoffMeeting = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return CSMInteractive.getInstance().kickoffMeeting(hostId, identify, meetingSerialNumber, guests);
            }
        }, HttpFunction.ASYNC_INVOKE_TYPE_KICK_OFF_MEETING, asyncInvokeHandler);
    }

    /**
     * Fetches short-video user info through AUMSInteractive, passing userType and addrConfig
     * unchanged.
     */
    public void getShortVideoUserInfo(AsyncInvokeHandler asyncInvokeHandler, final String userId, final int userType, final String addrConfig) {
        asyncSpeechSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return AUMSInteractive.getInstance().getShortVideoUserInfo(userId, userType, addrConfig);
            }
        }, HttpFunction.ASYNC_INVOKE_TYPE_SHORT_VIDEO_USER_INFO, asyncInvokeHandler);
    }

    /**
     * Takes no arguments: CPNSInteractive.getSendPhone supplies everything. Its serial still
     * overwrites asyncSpeechSerial.
     */
    public void getSendPhone(AsyncInvokeHandler asyncInvokeHandler) {
        asyncSpeechSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return CPNSInteractive.getInstance().getSendPhone();
            }
        }, HttpFunction.ASYNC_INVOKE_TYPE_SHORT_GET_SEND_PHONE, asyncInvokeHandler);
    }


    /**
     * Deletes one family-circle entry by id through CSMInteractive.
     */
    public void delFamilyCircleInfo(AsyncInvokeHandler asyncInvokeHandler, final String id) {
        asyncdelFamilyCircleInfoSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return CSMInteractive.getInstance().delFamilyCircleInfo(id);
            }
        }, HttpFunction.ASYNC_INVOKE_TYPE_DEL_FAMILY_CIRCLE, asyncInvokeHandler);
    }

    /**
     * Fetches one page of alarms for a device and user. Here pageIndex and pageSize are Strings,
     * unlike the int paging of the meeting queries.
     */
    public void getAlarmList(final AsyncInvokeHandler asyncInvokeHandler, final String deviceSn, final String userGUID, final String pageIndex, final String pageSize) {
        asyncGetAlarmListSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return CSMInteractive.getInstance().getAlarmList(deviceSn, userGUID, pageIndex, pageSize);
            }
        }, HttpFunction.ASYNC_INVOKE_TYPE_GET_ALARM_LIST, asyncInvokeHandler);
    }
    /**
     * Marks one alarm as read by id. The label value begins with a space, and that space is part
     * of the string handlers receive.
     */
    public void setAlarmInfoReaded(AsyncInvokeHandler asyncInvokeHandler, final String id) {
        asyncSetAlarmListReadSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return CSMInteractive.getInstance().setAlarmInfoReaded(id);
            }
        }, ASYNC_INVOKE_TYPE_ALARM_LIST_READ, asyncInvokeHandler);
    }

    /**
     * Deletes one alarm by id and records the serial in asyncDeleteAlarmListSerial.
     */
    public void delAlarm(AsyncInvokeHandler asyncInvokeHandler, final String id) {
        asyncDeleteAlarmListSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return CSMInteractive.getInstance().delAlarm(id);
            }
        }, ASYNC_INVOKE_TYPE_DELETE_ALARM_LIST, asyncInvokeHandler);
    }

    /**
     * Requests the unread-alarm count for id, labeled "not Read Alarm Count".
     */
    public void notReadAlarmCount(final AsyncInvokeHandler asyncInvokeHandler, final String id) {
        asyncNotReadAlarmCountSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return CSMInteractive.getInstance().notReadAlarmCount(id);
            }
        }, ASYNC_INVOKE_TYPE_NOT_READ_ALARM_COUNT, asyncInvokeHandler);
    }

    /**
     * Asks CSMInteractive for the recorded time range of a device between startTime and endTime.
     * The serial is stored in asyncReportSerial.
     */
    public void ipcGetReviewRange(final AsyncInvokeHandler asyncInvokeHandler, final String playSn,
                                  final String deviceGUID, final String startTime, final String endTime) {
        asyncReportSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                // Starts as null so run() still returns a value if the call throws.
                // CSMIpcGetReviewRangeResult must be a BaseResult for this return to compile.
                CSMIpcGetReviewRangeResult ipcGetReviewRange = null;
                try {
                    ipcGetReviewRange = CSMInteractive.getInstance().ipcGetReviewRange(playSn, deviceGUID, startTime, endTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return ipcGetReviewRange;
            }
        }, ASYNC_INVOKE_TYPE_ReviewPlay, asyncInvokeHandler);
    }

    /**
     * Resolves a playback URL for a recorded file on serverId. mediaTransprt is an int passed
     * straight to CSMInteractive.getReviewPlayUrl.
     */
    public void getReviewPlayUrl(final AsyncInvokeHandler asyncInvokeHandler, final String serverId,
                                 final String rawFilePath, final int mediaTransprt) {
        asyncReviewPlayUrlSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {

                // As in ipcGetReviewRange, an exception from the call leaves this null, and null
                // becomes the block's result. ReviewPlayUrlBean is returned as a BaseResult.
                ReviewPlayUrlBean reviewPlayUrl = null;
                try {
                    reviewPlayUrl = CSMInteractive.getInstance().getReviewPlayUrl(serverId, rawFilePath, mediaTransprt);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return reviewPlayUrl;
            }
        }, ASYNC_INVOKE_TYPE_ReviewPlayUrl, asyncInvokeHandler);
    }

    /**
     * Request-type labels passed to AsyncInvokeAdapter.invoke alongside each block. Matching is by
     * string value, so two constants with equal text would be indistinguishable, and a changed
     * value must change wherever it is compared.
     */
    public static final String ASYNC_INVOKE_TYPE_CHECK_TEL_EXIST = "query user";
    public static final String ASYNC_INVOKE_TYPE_RECEIVE_APPLY_FRIENDS = "receive apply friends";
    public static final String ASYNC_INVOKE_TYPE_APPLY_FRIENDS = "apply friends";
    public static final String ASYNC_INVOKE_TYPE_GET_FRIENDS = "get Friends";
    public static final String ASYNC_INVOKE_TYPE_FRIENDS_INFO = "friendsInfo";
    public static final String ASYNC_INVOKE_TYPE_MULT_TEL_GROUP = "MultiTelGroup";
    public static final String ASYNC_INVOKE_TYPE_SAVE_DEVICE = "save device";
    public static final String ASYNC_INVOKE_TYPE_QUERY_IDENTIFY_CODE = "query identify code";
    public static final String ASYNC_INVOKE_TYPE_RESETTING = "resetting password";
    public static final String ASYNC_INVOKE_TYPE_HISTORY_MEETING = "history meeting";
    public static final String ASYNC_INVOKE_TYPE_HISTORY_MEETING_RECORD = "history meeting Record";
    public static final String ASYNC_INVOKE_TYPE_GET_RECORD_INFO_RECORD = "GetRecordInfo";
    /**
     * Differs from ASYNC_INVOKE_TYPE_GET_RECORD_INFO_RECORD only in the case of its first letter,
     * so a case-sensitive comparison keeps them apart.
     */
    public static final String ASYNC_INVOKE_TYPE_RECORD_MEETING = "getRecordInfo";
    public static final String ASYNC_INVOKE_TYPE_SHORT_VIDEO_USER_INFO = "getShortVideoUserInfo";
    public static final String ASYNC_INVOKE_TYPE_SHORT_GET_SEND_PHONE = "getSendPhone";
    public static final String ASYNC_INVOKE_TYPE_CHECK_LOGIN = "check login";
    public static final String ASYNC_INVOKE_TYPE_RESPONSE_MEETING = "response meeting";
    public static final String ASYNC_INVOKE_TYPE_JOIN_MEETING = "join meeting";
    public static final String ASYNC_INVOKE_TYPE_KEEP = "keep";
    public static final String ASYNC_INVOKE_TYPE_KICK_OFF_MEETING = "kickOffMeeting";
    public static final String ASYNC_INVOKE_TYPE_RECEIVE_USER_INFO = "receiveUserInfo";
    /**
     * The value of each user-info constant here is the string handlers see, whatever the
     * constant's name says.
     */
    public static final String ASYNC_INVOKE_TYPE_GET_USER_INFO = "setUserInfo";
    public static final String ASYNC_INVOKE_TYPE_SET_USER_INFO = "getUserInfo";
    public static final String ASYNC_INVOKE_TYPE_UN_USER_INFO = "unUserInfo";
    public static final String ASYNC_INVOKE_TYPE_LOGIN = "login";
    public static final String ASYNC_INVOKE_TYPE_LEAVE = "leave";
    public static final String ASYNC_INVOKE_TYPE_GET_BIND = "get bind";
    public static final String ASYNC_INVOKE_TYPE_NOT_READ_ALARM_COUNT = "not Read Alarm Count";
    public static final String ASYNC_INVOKE_TYPE_ALL_RUNNING_MEETING = "AllRunningMeeting";
    public static final String ASYNC_INVOKE_TYPE_SPEECH = "speech";
    public static final String ASYNC_INVOKE_TYPE_GUSTS = "getGuests";
    public static final String ASYNC_INVOKE_TYPE_MULTIPLE_USERINFO = "getMultipleUserInfo";
    public static final String ASYNC_INVOKE_TYPE_MULTIPLE_STBNUM = "getMultipleUserInfoBySTBNum";
    public static final String ASYNC_INVOKE_TYPE_NEW_MEETING = "new Meeting";
    public static final String ASYNC_INVOKE_TYPE_CONTROL_SPEECH = "controlSpeech";
    public static final String ASYNC_INVOKE_TYPE_START_RECORD = "start record";
    public static final String ASYNC_INVOKE_TYPE_STOP_RECORD = "stop record";
    public static final String ASYNC_INVOKE_TYPE_CHANGE_PASSWORD = "change Password";
    public static final String ASYNC_INVOKE_TYPE_GET_NOTIFICATION = "get Notification";
    public static final String ASYNC_INVOKE_TYPE_START_VIDEO = "start video";
    /**
     * From here, several labels simply repeat the constant's own name as their value.
     */
    public static final String ASYNC_INVOKE_TYPE_GET_ALARM_LIST = "ASYNC_INVOKE_TYPE_GET_ALARM_LIST";
    public static final String ASYNC_INVOKE_TYPE_DEL_FAMILY_CIRCLE = "ASYNC_INVOKE_TYPE_DEL_FAMILY_CIRCLE";

    public static final String ASYNC_INVOKE_TYPE_ReviewPlay = "ASYNC_INVOKE_TYPE_ReviewPlay";
    public static final String ASYNC_INVOKE_TYPE_ReviewPlayUrl = "ASYNC_INVOKE_TYPE_ReviewPlayUrl";
    public static final String ASYNC_INVOKE_TYPE_HISTORY_VIDEO_CALL = "GetHistoryVideoCallInfo";
    /**
     * The value starts with a space, so the exact text including that space must be used when
     * comparing.
     */
    public static final String ASYNC_INVOKE_TYPE_ALARM_LIST_READ = " alarm list readed";
    public static final String ASYNC_INVOKE_TYPE_DELETE_ALARM_LIST = "delete alarm list";
    public static final String ASYNC_INVOKE_TYPE_FULL_SCREEN = "ASYNC_INVOKE_TYPE_FULL_SCREEN";
    public static final String ASYNC_INVOKE_TYPE_USER_PIVTURE = "returnUserPicture";
    public static final String ASYNC_INVOKE_TYPE_JOIN_USER = "ASYNC_INVOKE_TYPE_JOIN_USER";
    public static final String ASYNC_INVOKE_TYPE_REFUSE_JOIN_USER = "ASYNC_INVOKE_TYPE_REFUSE_JOIN_USER";

}
