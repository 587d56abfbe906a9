/*
 * A client for the CSM server's HTTP API, reached through a lazily created singleton. Each method
 * builds a URL from ServerConfigure's CSM base address and its own arguments, makes one blocking
 * call through EHttpMethod, and copies fields of the JSON reply into a fresh result or token
 * object. Most methods share one outcome scheme on that object's result code: 2 when no JSON came
 * back, 1 when the reply's success flag (usually "result", sometimes "success", "code" or
 * "errCode") reports failure, 3 when a required field is absent or of the wrong type, and 0 on
 * success. The calls form groups: video calls keyed by a videoCallSerialNumber, camera playback
 * keyed by a sessionId that ipcStartPlay returns, camera alarms, family-album uploads, and
 * meetings keyed by a meetingSerialNumber, so a caller must obtain those keys before using the
 * calls that take them. The singleton is the only state kept between calls, and arguments go into
 * URLs or form fields exactly as given.
 */
package com.norrebex.cloudvideo.csInteractive.csm;

import android.util.Log;
import android.util.Pair;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.activity.meeting.bean.MeetingHistoryRecordItem;
import com.norrebex.cloudvideo.common.activity.meeting.bean.MeetingHistoryRecordToken;
import com.norrebex.cloudvideo.common.activity.meeting.bean.newMeetingBean;
import com.norrebex.cloudvideo.common.bean.AlarmDevice;
import com.norrebex.cloudvideo.common.bean.ReviewPlayUrlBean;
import com.norrebex.cloudvideo.common.bean.StartVideoCallToken;
import com.norrebex.cloudvideo.core.StateMachine;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.ServerConfigure;
import com.norrebex.cloudvideo.csInteractive.csm.entity.AcceptVideoCallResult;
import com.norrebex.cloudvideo.csInteractive.csm.entity.AlarmDeviceStatusResult;
import com.norrebex.cloudvideo.csInteractive.csm.entity.CSMAlarmInfoEntity;
import com.norrebex.cloudvideo.csInteractive.csm.entity.CSMAlarmListResult;
import com.norrebex.cloudvideo.csInteractive.csm.entity.CSMBaseResult;
import com.norrebex.cloudvideo.csInteractive.csm.entity.CSMFamilyCircleEntity;
import com.norrebex.cloudvideo.csInteractive.csm.entity.CSMImageInfoEntity;
import com.norrebex.cloudvideo.csInteractive.csm.entity.CSMIpcGetReviewRangeResult;
import com.norrebex.cloudvideo.csInteractive.csm.entity.CSMIpcStartPlayResult;
import com.norrebex.cloudvideo.csInteractive.csm.entity.CSMVideoCallHistoryEntity;
import com.norrebex.cloudvideo.csInteractive.csm.entity.CSMVideoInfoEntity;
import com.norrebex.cloudvideo.csInteractive.csm.entity.CheckUserOnlineResult;
import com.norrebex.cloudvideo.csInteractive.csm.entity.DelHistoryVideoCallInfo;
import com.norrebex.cloudvideo.csInteractive.csm.entity.GetFamilyAlbumResult;
import com.norrebex.cloudvideo.csInteractive.csm.entity.GetMeetingRecord;
import com.norrebex.cloudvideo.csInteractive.csm.entity.GetRecordInfo;
import com.norrebex.cloudvideo.csInteractive.csm.entity.GetVideoCallHistoryResult;
import com.norrebex.cloudvideo.csInteractive.csm.entity.JoinVideoCallResult;
import com.norrebex.cloudvideo.csInteractive.csm.entity.KeepVideoCallResult;
import com.norrebex.cloudvideo.csInteractive.csm.entity.MeetingMyMeetingItem;
import com.norrebex.cloudvideo.csInteractive.csm.entity.MeetingMyMeetingItemToken;
import com.norrebex.cloudvideo.csInteractive.csm.entity.RejectVideoCallResult;
import com.norrebex.cloudvideo.csInteractive.csm.entity.RequestUploadResult;
import com.norrebex.cloudvideo.csInteractive.csm.entity.StartTalkResult;
import com.norrebex.cloudvideo.csInteractive.csm.entity.StartVideoCallResult;
import com.norrebex.cloudvideo.csInteractive.csm.entity.StopVideoCallResult;
import com.norrebex.cloudvideo.csInteractive.csm.entity.UpdateLastRequestTimeResult;
import com.norrebex.cloudvideo.csInteractive.csm.entity.UploadResult;
import com.norrebex.cloudvideo.csInteractive.csm.entity.notReadAlarmCountResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSGetIpcInfoResult;
import com.norrebex.util.EHttpMethod;
import com.norrebex.util.ELog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CSMInteractive {
    private static final String TAG = "CSMInteractive";

    /**
     * The one shared instance, created on first use by getInstance. No other field holds state, so
     * separate calls never influence each other through this object.
     */
    private static CSMInteractive instance = null;

    /**
     * Private so that getInstance is the only way to obtain the object.
     */
    private CSMInteractive() {
    }

    /**
     * Returns the process-wide instance and creates it on the first call. Later calls return the
     * same object.
     */
    public static CSMInteractive getInstance() {
        synchronized (CSMInteractive.class) {
            // The null test sits inside the class lock, so two threads racing through the first
            // call create only one instance.
            if (instance == null)
                instance = new CSMInteractive();
        }

        return instance;
    }

    /**
     * Fetches one page of video-call history for a user, optionally narrowed to a circle, and
     * fills each entry with parties, terminal types, final status, record flag and parsed start
     * and end times. The circle ID and type are also copied into the result so the caller can tell
     * which group the page belongs to.
     */
    public GetVideoCallHistoryResult getVideoCallHistory(String userId, String customGroupType,
            String customGroupID, int pageIndex, int pageSize) {
        GetVideoCallHistoryResult result = new GetVideoCallHistoryResult();

        String url = "";
        // With an empty customGroupID the request omits circleGUID and circleType and always asks
        // for page 1 with 30 entries, whatever pageIndex and pageSize hold. Only the non-empty
        // branch forwards the caller's paging values. A null customGroupID throws
        // NullPointerException here, before any request is made.
        if (customGroupID.length() == 0) {
            url = ServerConfigure.getInstance().getCSMURL()
                    + "/TAPI/videoCall/getHistoryVideoCallInfo?userId=" + userId
                    + "&pageIndex=1&pageSize=30";
        } else {
            url = ServerConfigure.getInstance().getCSMURL()
                    + "/TAPI/videoCall/getHistoryVideoCallInfo?userId=" + userId + "&circleGUID="
                    + customGroupID + "&circleType=" + customGroupType + "&pageIndex=" + pageIndex
                    + "&pageSize=" + pageSize;
        }
        Log.i("CSMInteractive", url);
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);

        // A null reply from EHttpMethod gives result code 2, and no fields are parsed.
        if (json == null) {
            result.setResult(2);
            ELog.e(TAG, "get video call history fail");
        } else {
            try {
                // getBoolean throws JSONException if "result" is absent or not a boolean, and the
                // outer catch turns that into code 3.
                boolean res = json.getBoolean("result");
                if (res == false) {
                    result.setResult(1);
                    ELog.e(TAG, "get video call history fail");
                } else {
                    // The code is set to 0 before the fields below are read. If any of them is
                    // absent, the catch overwrites it with 3, but values already copied stay in
                    // the object.
                    result.setResult(0);

                    result.setCustomGroupGUID(customGroupID);
                    result.setCustomGroupType(customGroupType);

                    // All three timestamps are required longs. The server's
                    // "lastFreshGroupCallTime" is stored as the last valid request time.
                    result.setLastCallTime(json.getLong("lastGroupCallTime"));
                    result.setLastValidRequestTime(json.getLong("lastFreshGroupCallTime"));
                    result.setLastMissedCallTime(json.getLong("lastGroupMissCallTime"));

                    // The "list" array is optional. Without it the result's list is never set, so
                    // callers must allow for an unset list on success.
                    if (json.has("list")) {
                        JSONArray array = json.getJSONArray("list");
                        ArrayList<CSMVideoCallHistoryEntity> list = new ArrayList<>();
                        // The list is attached to the result before it is filled. A JSONException
                        // part-way through therefore leaves code 3 with the entries parsed so far
                        // still reachable from the result.
                        result.setList(list);

                        for (int i = 0; i < array.length(); i++) {
                            CSMVideoCallHistoryEntity e = new CSMVideoCallHistoryEntity();
                            list.add(e);

                            JSONObject jsonObject = array.getJSONObject(i);

                            // Each of these string fields is required, and one absent key in any
                            // entry aborts the whole parse with code 3.
                            e.setSn(jsonObject.getString("sn"));
                            e.setHostId(jsonObject.getString("hostId"));
                            e.setHostName(jsonObject.getString("hostName"));
                            e.setGuestId(jsonObject.getString("guestId"));
                            e.setGuestName(jsonObject.getString("guestName"));
                            // The server field "guestFinalStatus" is stored as the entry's final
                            // status.
                            e.setFinalStatus(jsonObject.getInt("guestFinalStatus"));
                            e.setGuestTerminalType(jsonObject.getString("guestTerminalType"));
                            e.setHostTerminalType(jsonObject.getString("hostTerminalType"));

                            // "hasRecord" must be a JSON boolean, or a value getBoolean can
                            // coerce.
                            e.setHasRecord(jsonObject.getBoolean("hasRecord"));

                            // A new formatter is built for each entry. It expects slash-separated
                            // dates, unlike the dash pattern used for alarms, and parses in the
                            // device's default time zone.
                            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                            try {
                                // A start time that does not fit the pattern only logs. The entry
                                // keeps its default start time and is still added, and parsing
                                // goes on with the end time.
                                e.setStartTime(format.parse(jsonObject.getString("startTime"))
                                        .getTime());
                            } catch (ParseException e1) {
                                ELog.e(TAG, "start time format error");
                            }

                            try {
                                // The end time is parsed the same way and independently, so one
                                // bad timestamp does not drop the other.
                                e.setEndTime(format.parse(jsonObject.getString("endTime"))
                                        .getTime());
                            } catch (ParseException e1) {
                                ELog.e(TAG, "end time format error");
                            }
                        }
                    }
                    ELog.i(TAG, "get video call history success");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(3);
            }
        }

        return result;
    }

    /**
     * Asks the server to update or create the refresh time for one circle of a user. Only the
     * success flag of the reply is read.
     */
    public UpdateLastRequestTimeResult updateCustomGroupCallInfoRequestTime(String userId,
            String customGroupType, String customGroupID) {
        UpdateLastRequestTimeResult result = new UpdateLastRequestTimeResult();

        // refreshType is fixed at 1 for this call.
        String url = ServerConfigure.getInstance().getCSMURL()
                + "/TAPI/common/updateOrCreateRefeshTime?userId=" + userId + "&circleGUID="
                + customGroupID + "&circleType=" + customGroupType + "&refreshType=1";

        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);

        if (json == null) {
            result.setResult(2);
            ELog.e(TAG, "updateCustomGroupCallInfoRequestTime fail");
        } else {
            try {
                boolean res = json.getBoolean("result");
                if (res == false) {
                    result.setResult(1);
                    ELog.e(TAG, "updateCustomGroupCallInfoRequestTime fail");
                } else {
                    result.setResult(0);

                    ELog.i(TAG, "updateCustomGroupCallInfoRequestTime success");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(3);
            }
        }

        return result;
    }

    /**
     * Asks the server which upload server to use for a batch of fileSumSize bytes in a circle. On
     * success it returns that server's address and an upload uuid, which are the serverIp and uuid
     * that UploadPhoto takes. A null fileSumSize is appended as the text "null".
     */
    public RequestUploadResult RequestUpload(String userGUID, String circleGUID, int circleType,
            Long fileSumSize) {
        RequestUploadResult result = new RequestUploadResult();

        String url = ServerConfigure.getInstance().getCSMURL()
                + "/circle/getUploadServer?fileSumSize=" + fileSumSize + "&userId=" + userGUID
                + "&circleGUID=" + circleGUID + "&circleType=" + circleType;
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);

        if (json == null) {
            result.setResult(2);
            ELog.e(TAG, "change user name fail");
        } else {
            try {
                // This endpoint reports its outcome in "success" rather than "result".
                boolean res = json.getBoolean("success");
                if (res == false) {
                    result.setResult(1);
                    ELog.e(TAG, "change user name fail");
                } else {
                    result.setResult(0);

                    // Both serverIp and uuid are required on success. If either is absent the code
                    // becomes 3 even though 0 was just set.
                    result.setServerIp(json.getString("serverIp"));
                    result.setUuid(json.getString("uuid"));
                    ELog.i(TAG, "change user name success");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(3);
            }
        }

        return result;
    }

    /**
     * Uploads one or more images to an upload server as a multipart POST, along with the uploader,
     * circle, description and tag as text fields. Success is judged by a numeric "code" instead of
     * a boolean flag.
     */
    public UploadResult UploadPhoto(String serverIp, String uuid, String userGUID, String circleGUID,
            String circleType, String description, String tagId, List<byte[]> imageData) {
        UploadResult result = new UploadResult();

        // The URL is built from the serverIp argument and the configured CSM project name, not
        // from the CSM base URL, so the upload goes to whichever server RequestUpload assigned.
        String url = "http://" + serverIp + "/" + ServerConfigure.getInstance().getCSMProjectName()
                + "/circle/uploadFamilyCircleImage";

        HashMap<String, String> paramPairs = new HashMap<>();
        paramPairs.put("userId", userGUID);
        paramPairs.put("uuid", uuid);
        paramPairs.put("circleGUID", circleGUID);
        paramPairs.put("circleType", circleType);
        paramPairs.put("description", description);
        paramPairs.put("tagId", tagId);
        Log.i("csm", url);
        HashMap<String, Pair<String, byte[]>> filePairs = new HashMap<>();
        // Part names follow the list order. For three images the parts are "file" -> imgFile0.png,
        // "file_1" -> imgFile1.png and "file_2" -> imgFile2.png. An empty list sends text fields
        // only.
        for (int i = 0; i < imageData.size(); i++) {
            String key = "file";
            if (i != 0)
                key += "_" + i;
            filePairs.put(key, new Pair<>("imgFile" + i + ".png", imageData.get(i)));
        }
        JSONObject json = EHttpMethod.getInstance().httpMultipartPostAndReturnJSONObject(url,
                paramPairs, filePairs);
        if (json != null)
            Log.i("csm", json.toString());

        if (json == null) {
            result.setResult(2);
            ELog.e(TAG, "change user icon fail  CS_INTERACTIVE_ERROR");
        } else {
            try {
                // A code of 1001 counts as success (0). Any other code gives 7, and a missing or
                // non-integer "code" gives 3.
                if (json.getInt("code") == 1001) {
                    result.setResult(0);
                    ELog.i(TAG, "upload photo success");
                } else {
                    result.setResult(7);
                    ELog.i(TAG, "upload photo fail");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(3);
                ELog.i(TAG, "change user icon " + "SERVER_RESPONSE_FORMAT_ERROR");
            }
        }

        return result;
    }

    /**
     * Reads one page of a circle's family album: paging counters, upload timestamps, and a list of
     * posts, each with optional image and video entries.
     */
    public GetFamilyAlbumResult getFamilyAlbum(String userId, String circleGUID, String circleType,
            String pageSize, int pageIndex) {
        GetFamilyAlbumResult result = new GetFamilyAlbumResult();

        String url = ServerConfigure.getInstance().getCSMURL()
                + "/circle/getFamilyCircleInfo?&circleGUID=" + circleGUID + "&circleType="
                + circleType + "&pageSize=" + pageSize + "&pageIndex=" + pageIndex;
        Log.i("csm", url);
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);

        if (json == null) {
            result.setResult(2);
            ELog.e(TAG, "GetFamilyAlbum fail");
        } else {
            try {
                // Like RequestUpload, this reply uses "success" as its flag.
                boolean res = json.getBoolean("success");
                if (res == false) {
                    result.setResult(1);
                    ELog.e(TAG, "GetFamilyAlbum fail");
                } else {
                    result.setResult(0);

                    // The two upload timestamps and the three paging counts are all required. One
                    // missing value turns the outcome into 3.
                    result.setLastFreshGroupUploadTime(json.getLong("lastFreshGroupUploadTime"));
                    result.setLastGroupUploadTime(json.getLong("lastGroupUploadTime"));
                    result.setCurrentCount(json.getInt("currentCount"));
                    result.setCurrentStartIndex(json.getInt("currentStartIndex"));
                    result.setTotalCount(json.getInt("totalCount"));

                    // "familyCircleInfo" is optional. If it is absent, no post list is attached.
                    if (json.has("familyCircleInfo")) {
                        JSONArray array = json.getJSONArray("familyCircleInfo");

                        ArrayList<CSMFamilyCircleEntity> list = new ArrayList<>();

                        // As in the call history, the list is attached before it is filled, so a
                        // parse error leaves a partial list behind code 3.
                        result.setFamilyCircleInfo(list);
                        for (int i = 0; i < array.length(); i++) {
                            CSMFamilyCircleEntity e = new CSMFamilyCircleEntity();
                            list.add(e);

                            JSONObject jsonObject = array.getJSONObject(i);

                            e.setTagId(jsonObject.getInt("tagId"));
                            e.setUploadUserId(jsonObject.getString("uploadUserId"));
                            e.setCircleGUID(jsonObject.getString("circleGUID"));
                            e.setId(jsonObject.getInt("id"));
                            e.setSaveDate(jsonObject.getString("saveDate"));
                            e.setCircleType(jsonObject.getInt("circleType"));
                            e.setUploadType(jsonObject.getInt("uploadType"));
                            e.setDescription(jsonObject.getString("description"));

                            // Each post may carry an "imageInfo" array. Every element becomes a
                            // pair of raw-image URL and thumbnail URL, and both keys are required
                            // inside an element.
                            if (jsonObject.has("imageInfo")) {
                                List<CSMImageInfoEntity> imageInfo = new ArrayList<>();
                                JSONArray array1 = jsonObject.getJSONArray("imageInfo");
                                for (int i1 = 0; i1 < array1.length(); i1++) {
                                    JSONObject jsonImage = array1.getJSONObject(i1);
                                    imageInfo.add(new CSMImageInfoEntity(jsonImage
                                            .getString("rawImageUrl"), jsonImage
                                            .getString("minImageUrl")));

                                }
                                e.setImageInfo(imageInfo);
                            }
                            // Video entries pair a play URL with a poster URL read from the key
                            // "posteUrl". Posts without "videoInfo" keep no video list.
                            if (jsonObject.has("videoInfo")) {
                                List<CSMVideoInfoEntity> videoInfo = new ArrayList<>();
                                JSONArray array2 = jsonObject.getJSONArray("videoInfo");
                                for (int j = 0; j < array2.length(); j++) {
                                    JSONObject jsonVideo = array2.getJSONObject(j);
                                    videoInfo.add(new CSMVideoInfoEntity(jsonVideo
                                            .getString("playUrl"), jsonVideo
                                            .getString("posteUrl")));
                                }
                                e.setVideoInfo(videoInfo);
                            }
                        }
                    }

                    ELog.i(TAG, "GetFamilyAlbum success");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(3);
            }
        }

        return result;
    }

    /**
     * 终端主动发起视频呼叫
     * 
     * @param userId
     *            呼叫方用户id
     * @param terminalType
     *            终端类型
     * @param guestId
     *            接收方用户id
     * @param stbId
     *            机顶盒id
     * 
     */
    public StartVideoCallToken StartVideoCall(String userId, String terminalType,
            String guestId, String stbId) {
        // Starts the StateMachine notification monitor before the request is sent, so it runs even
        // when the call then fails.
        StateMachine.getInstance().startNotificationMonitor(MainApp.getContext());
        StartVideoCallToken token = new StartVideoCallToken();

        // The four arguments fill the %s slots in order: userId, terminalType, guestUserId, stbId.
        // A null argument is formatted as the text "null".
        String path = ServerConfigure.getInstance().getCSMURL()
                + "/TAPI/videoCall/startVideoCall?userId=%s&terminalType=%s&guestUserId=%s&stbId=%s";
        path = String.format(path, userId, terminalType, guestId, stbId);

        ELog.i(TAG, "StartVideoCall url= " + path);

        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(path);
        if (json != null)
            Log.i(TAG, json.toString());
        if (json == null) {
            token.setResult(2);
            ELog.e(TAG, "terminal StartVideoCall fail");
        } else {
            try {
                boolean res = json.getBoolean("result");
                // On success the token gets code 0 and the server's videoCallSerialNumber. That
                // serial is what the accept, reject, join, keep and stop calls take.
                if (res) {
                    int errcode = 0;
                    String videoSn = json.getString("videoCallSerialNumber");

                    token.setResult(errcode);
                    token.setSn(videoSn);
                } else {
                    token.setResult(1);
                    // On failure the server's errorCode is copied as well. If it is absent, the
                    // JSONException replaces code 1 with 3.
                    token.setErrorCode(json.getInt("errorCode"));
                    ELog.e(TAG, "StartVideoCall  fail");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "StartVideoCall JSON format error" + e);
                token.setResult(3);
            }
        }

        return token;
    }

    /**
     * Starts a video call inside a circle, with terminalType fixed at 20. It returns the call's
     * serial number in a result object instead of a token, and it does not start the notification
     * monitor.
     */
    public StartVideoCallResult startVideoCall(String userId, String guestUserId,
            String customGroupType, String customGroupID) {
        StartVideoCallResult result = new StartVideoCallResult();

        String url = ServerConfigure.getInstance().getCSMURL()
                + "/TAPI/videoCall/startVideoCall?userId=" + userId + "&guestUserId="
                + guestUserId + "&circleGUID=" + customGroupID + "&circleType=" + customGroupType
                + "&terminalType=20";
        Log.i("csm", url);
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (json != null)
            Log.i("csm", json.toString());

        if (json == null) {
            result.setResult(2);
            ELog.e(TAG, "startVideoCall fail");
        } else {
            try {
                boolean res = json.getBoolean("result");
                if (res == false) {
                    result.setResult(1);
                    ELog.e(TAG, "startVideoCall fail");
                } else {
                    // The serial number is read before the code is set to 0. A reply without it
                    // therefore ends with code 3 and no serial.
                    result.setVideoCallSerialNumber(json.getString("videoCallSerialNumber"));
                    result.setResult(0);

                    ELog.i(TAG, "startVideoCall success");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(3);
            }
        }

        return result;
    }

    /**
     * 检查用户是否在线
     * 
     * @param userId
     *            被检查的用户id
     * @param terminalType
     *            终端类型（请求中固定为0）
     * 
     */
    public CheckUserOnlineResult CheckUserOnline(String userId, String terminalType) {
        CheckUserOnlineResult result = new CheckUserOnlineResult();

        // The user is placed into a JSON-like text inside the query string, with terminalType
        // fixed at 0. Only the overall result flag is read, so this call reports whether the
        // request succeeded, not whether the user is online.
        String url = ServerConfigure.getInstance().getCSMURL()
                + "/TAPI/room/checkUserOnline?json={users:[{userId:" + userId
                + ",terminalType:0}]}";
        Log.i("csm", url);
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (json != null)
            Log.i("csm", json.toString());

        if (json == null) {
            result.setResult(2);
            ELog.e(TAG, "CheckUserOnline json=null");
        } else {
            try {
                boolean res = json.getBoolean("result");
                if (res == false) {
                    result.setResult(1);
                    ELog.e(TAG, "CheckUserOnline fail");
                } else {
                    result.setResult(0);

                    ELog.i(TAG, "CheckUserOnline success");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(3);
            }
        }

        return result;
    }

    /**
     * 检查用户是否在线，在线状态写入结果（"0" 在线，"1" 离线）
     * 
     * @param userId
     *            被检查的用户id
     * @param terminalType
     *            终端类型（请求中固定为0）
     * 
     */
    public CheckUserOnlineResult CheckUserOnlineByArray(String userId, String terminalType) {
        // Sends the same users text as a multipart form field named "json" instead of in the
        // query, and then reads the per-user online state from the reply.
        CheckUserOnlineResult result = new CheckUserOnlineResult();

        String url = ServerConfigure.getInstance().getCSMURL() + "/TAPI/room/checkUserOnline";
        HashMap<String, String> paramPairs = new HashMap<>();
        paramPairs.put("json", "{users:[{userId:" + userId + ",terminalType:0}]}");
        Log.i("csm", url);
        // No file parts are passed, so the POST carries the single "json" text field.
        JSONObject json = EHttpMethod.getInstance()
                .httpMultipartPostAndReturnJSONObject(url, paramPairs, null);
        if (json != null)
            Log.i("csm", json.toString());

        if (json == null) {
            result.setResult(2);
            ELog.e(TAG, "CheckUserOnline json=null");
        } else {
            try {
                boolean res = json.getBoolean("result");
                if (res == false) {
                    result.setResult(1);
                    ELog.e(TAG, "CheckUserOnline fail");
                } else {
                    result.setResult(0);
                    // "users" is required on success. If it is empty, the online value is left
                    // unset even though the code is 0.
                    if (json.getJSONArray("users").length() > 0) {
                        // Only the first user counts. Its "online" value is read as a string, so a
                        // JSON true compares equal to "true" and gives "0", and any other value
                        // gives "1".
                        if (json.getJSONArray("users").getJSONObject(0).getString("online")
                                .equals("true")) {
                            result.setOnline("0");
                        } else {
                            result.setOnline("1");
                        }
                    }
                    ELog.i(TAG, "CheckUserOnline success");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(3);
            }
        }

        return result;
    }

    /**
     * 呼叫结束
     * 
     * @param userId
     *            呼叫方用户id
     * @param videoCallSerialNumber
     *            视频流水号
     */
    public StopVideoCallResult stopVideoCall(String userId, String videoCallSerialNumber) {
        // Ends a video call identified by its serial number on behalf of userId, with terminalType
        // 20. Only the result flag is read.
        StopVideoCallResult result = new StopVideoCallResult();

        String url = ServerConfigure.getInstance().getCSMURL()
                + "/TAPI/videoCall/stopVideoCall?userId=" + userId + "&videoCallSerialNumber="
                + videoCallSerialNumber + "&terminalType=20";

        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (json == null) {
            result.setResult(2);
            ELog.e(TAG, "stopVideoCall fail");
        } else {
            try {
                boolean res = json.getBoolean("result");
                if (res == false) {
                    result.setResult(1);
                    ELog.e(TAG, "stopVideoCall fail");
                } else {
                    result.setResult(0);

                    ELog.i(TAG, "stopVideoCall success");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(3);
            }
        }

        return result;
    }

    /**
     * 接受视频呼叫
     * 
     * @param userId
     *            用户id
     * @param videoCallSerialNumber
     *            视频流水号
     */
    public AcceptVideoCallResult acceptVideoCall(String userId, String videoCallSerialNumber) {
        // Accepts an incoming video call as userId, using the serial number the caller got when
        // the call was offered. Only the result flag is examined.
        AcceptVideoCallResult result = new AcceptVideoCallResult();
        String url = ServerConfigure.getInstance().getCSMURL()
                + "/TAPI/videoCall/acceptVideoCall?userId=" + userId + "&videoCallSerialNumber="
                + videoCallSerialNumber + "&terminalType=20";
        Log.i("csm", "url=" + url);
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (json == null) {
            result.setResult(2);
            ELog.e(TAG, "acceptVideoCall fail");
        } else {
            try {
                Log.i("csm", "json=" + json.toString());
                boolean res = json.getBoolean("result");
                if (res == false) {
                    result.setResult(1);
                    ELog.e(TAG, "acceptVideoCall fail");
                } else {
                    result.setResult(0);

                    ELog.i(TAG, "acceptVideoCall success");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(3);
            }
        }

        return result;
    }

    /**
     * 拒绝视频呼叫
     * 
     * @param userId
     *            用户id
     * @param videoCallSerialNumber
     *            视频流水号
     */
    public RejectVideoCallResult rejectVideoCall(String userId, String videoCallSerialNumber) {
        // Rejects a video call by serial number. It has the same request shape and outcome codes
        // as acceptVideoCall, differing only in the endpoint.
        RejectVideoCallResult result = new RejectVideoCallResult();

        String url = ServerConfigure.getInstance().getCSMURL()
                + "/TAPI/videoCall/rejectVideoCall?userId=" + userId + "&videoCallSerialNumber="
                + videoCallSerialNumber + "&terminalType=20";

        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);

        if (json == null) {
            result.setResult(2);
            ELog.e(TAG, "rejectVideoCall fail");
        } else {
            try {
                boolean res = json.getBoolean("result");
                if (res == false) {
                    result.setResult(1);
                    ELog.e(TAG, "rejectVideoCall fail");
                } else {
                    result.setResult(0);

                    ELog.i(TAG, "rejectVideoCall success");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(3);
            }
        }

        return result;
    }

    /**
     * 加入视频呼叫
     * 
     * @param userId
     *            用户id
     * @param videoCallSerialNumber
     *            视频流水号
     */
    public JoinVideoCallResult joinVideoCall(String userId, String videoCallSerialNumber) {
        // Joins an existing video call by serial number, with terminalType 20. Success depends
        // only on the result flag.
        JoinVideoCallResult result = new JoinVideoCallResult();

        String url = ServerConfigure.getInstance().getCSMURL()
                + "/TAPI/videoCall/joinVideoCall?userId=" + userId + "&videoCallSerialNumber="
                + videoCallSerialNumber + "&terminalType=20";

        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);

        if (json == null) {
            result.setResult(2);
            ELog.e(TAG, "joinVideoCall fail");
        } else {
            try {
                boolean res = json.getBoolean("result");
                if (res == false) {
                    result.setResult(1);
                    ELog.e(TAG, "joinVideoCall fail");
                } else {
                    result.setResult(0);

                    ELog.i(TAG, "joinVideoCall success");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(3);
            }
        }

        return result;
    }

    /**
     * 保持视频呼叫
     * 
     * @param userId
     *            用户id
     * @param videoCallSerialNumber
     *            视频流水号
     */
    public KeepVideoCallResult keepVideoCall(String userId, String videoCallSerialNumber) {
        // Sends a keep request for a running video call so the server treats it as still active.
        // It has the same parameters and outcome codes as the other serial-number calls.
        KeepVideoCallResult result = new KeepVideoCallResult();
        String url = ServerConfigure.getInstance().getCSMURL()
                + "/TAPI/videoCall/keepVideoCall?userId=" + userId + "&videoCallSerialNumber="
                + videoCallSerialNumber + "&terminalType=20";

        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);

        if (json == null) {
            result.setResult(2);
            ELog.e(TAG, "keepVideoCall fail");
        } else {
            try {
                boolean res = json.getBoolean("result");
                if (res == false) {
                    result.setResult(1);
                    ELog.e(TAG, "keepVideoCall fail");
                } else {
                    result.setResult(0);

                    ELog.i(TAG, "keepVideoCall success");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(3);
            }
        }

        return result;
    }

    /**
     * 删除视频请求历史记录
     * 
     * @param sn
     *            历史记录流水号
     */
    public DelHistoryVideoCallInfo delHistoryVideoCallInfo(String sn) {
        // Deletes one history entry by its sn, the value each CSMVideoCallHistoryEntity carries
        // from getVideoCallHistory. Only the result flag is checked.
        DelHistoryVideoCallInfo result = new DelHistoryVideoCallInfo();

        String url = ServerConfigure.getInstance().getCSMURL()
                + "/TAPI/videoCall/delHistoryVideoCallInfo?sn=" + sn;

        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (json == null) {
            result.setResult(2);
            ELog.e(TAG, "stopVideoCall fail");
        } else {
            try {
                boolean res = json.getBoolean("result");
                if (res == false) {
                    result.setResult(1);
                    ELog.e(TAG, "stopVideoCall fail");
                } else {
                    result.setResult(0);

                    ELog.i(TAG, "stopVideoCall success");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(3);
            }
        }

        return result;
    }

    /***************************************************************************
     * 获取所有订阅设备的报警信息列表
     * 
     * @param deviceSn
     *            设备序列号（未发送给服务器）
     * @param userGUID
     *            用户ID
     * @param pageIndex
     *            页码（未发送给服务器）
     * @param pageSize
     *            每页报警条数（未发送给服务器）
     **************************************************************************/
    public CSMAlarmListResult getAlarmList(String deviceSn, String userGUID, String pageIndex,
            String pageSize) {
        // Lists alarms for a user's subscribed devices. Each entry holds its sn, device GUID,
        // image, id, type, optional recording location, read flag and parsed date, and totalSize
        // is copied as well.
        CSMAlarmListResult result = new CSMAlarmListResult();

        String url = ServerConfigure.getInstance().getCSMURL()
                + "/TAPI/ipcAlarm/getAlarmList?userGUID=" + userGUID;
        Log.i(TAG, "url=" + url);
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        Log.i(TAG, "getAlarmList " + "json=" + json);
        if (json == null) {
            result.setResult(2);
            ELog.e(TAG, "get alarmlist fail");
        } else {
            try {
                boolean res = json.getBoolean("result");
                if (res == false) {
                    result.setResult(1);
                    ELog.e(TAG, "get alarmlist fail");
                } else {
                    result.setResult(0);
                    // totalSize is required on success and is stored as reported, whether or not
                    // it matches the number of entries parsed.
                    result.setTotalSize(json.getInt("totalSize"));

                    if (json.has("alarmList")) {
                        JSONArray array = json.getJSONArray("alarmList");
                        ArrayList<CSMAlarmInfoEntity> list = new ArrayList<>();
                        result.setAlarmList(list);

                        for (int i = 0; i < array.length(); i++) {
                            CSMAlarmInfoEntity e = new CSMAlarmInfoEntity();
                            list.add(e);

                            JSONObject jsonObject = array.getJSONObject(i);

                            e.setSn(jsonObject.getString("sn"));
                            // isNull is true both for an absent key and for JSON null, so either
                            // case gives an empty device GUID rather than an exception. The key is
                            // spelled "devcieGuid" in the reply.
                            e.setDeviceGuid(jsonObject.isNull("devcieGuid") ? "" : jsonObject
                                    .getString("devcieGuid"));
                            e.setAlarmImg(jsonObject.getString("alarmImg"));
                            e.setId(jsonObject.getLong("id"));
                            e.setType(jsonObject.getInt("type"));
                            // This inner try catches any Exception, so a missing or bad
                            // recordStatus only logs and the entry is still kept. When
                            // recordStatus is 1 but serverId or rawFilePath is absent, the entry
                            // keeps status 1 with those paths unset.
                            try {
                                e.setRecordStatus(jsonObject.getInt("recordStatus"));
                                if (e.getRecordStatus() == 1) {
                                    // serverId and rawFilePath are what getReviewPlayUrl needs to
                                    // build a playback URL for the recorded alarm.
                                    e.setServerId(jsonObject.getString("serverId"));
                                    e.setRawFilePath(jsonObject.getString("rawFilePath"));
                                }
                            } catch (Exception e1) {
                                ELog.i(TAG, "recordStatus 解析错误");
                            }

                            // "readed" equal to 1 marks the alarm as read, and any other integer
                            // marks it unread. A missing "readed" falls to the outer catch and
                            // gives code 3.
                            e.setRead(jsonObject.getInt("readed") == 1 ? true : false);

                            // Alarm dates use dashes, unlike the slash pattern of the call
                            // history. A mismatch only logs, and the entry keeps its default date.
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            try {
                                e.setDate(format.parse(jsonObject.getString("date")).getTime());
                            } catch (ParseException e1) {
                                ELog.e(TAG, " alarmlist date format error");
                            }
                        }
                    }
                    ELog.i(TAG, "get alarmlist success");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(3);
            }
        }

        return result;
    }

    /***************************************************************************
     * 标记报警已读/标记全部为已读
     * 
     * @param id
     *            查询的报警id 多个id以,号分割
     **************************************************************************/
    public CSMBaseResult setAlarmInfoReaded(String id) {
        // Marks one or more alarms as read on the server. The ids text is appended unchanged, so
        // several ids reach the server as one comma-separated value.
        CSMBaseResult result = new CSMBaseResult();
        String url = ServerConfigure.getInstance().getCSMURL()
                + "/TAPI/ipcAlarm/setAlarmInfoReaded?ids=" + id;
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (json == null) {
            result.setResult(2);
            ELog.e(TAG, "setAlarmInfoReaded fail");
        } else {
            Log.i("setAlarmInfoReaded", "json=" + json.toString());
            try {
                boolean res = json.getBoolean("result");
                if (res == false) {
                    result.setResult(1);
                    ELog.e(TAG, "setAlarmInfoReaded fail");
                } else {
                    result.setResult(0);
                    ELog.i(TAG, "setAlarmInfoReaded success");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(3);
            }
        }
        return result;
    }

    /**
     * Asks the server for a full playback URL of a recorded file, given the serverId and
     * rawFilePath an alarm entry carries and a numeric media transport choice. On success the URL
     * is stored in fullURL.
     */
    public ReviewPlayUrlBean getReviewPlayUrl(String serverId, String rawFilePath,
            int mediaTransprt) {
        ReviewPlayUrlBean result = new ReviewPlayUrlBean();
        String url = ServerConfigure.getInstance().getCSMURL()
                + "/TAPI/ipc/getReviewPlayUrl?serverId=" + serverId + "&rawFilePath=" + rawFilePath
                + "&mediaTransprt=" + mediaTransprt;
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (json == null) {
            result.setResult(2);
            ELog.e(TAG, "getReviewPlayUrl fail");
        } else {
            Log.i("getReviewPlayUrl", "json=" + json.toString());
            try {
                boolean res = json.getBoolean("result");
                if (res == false) {
                    result.setResult(1);
                    ELog.e(TAG, "getReviewPlayUrl fail");
                } else {
                    result.setResult(0);
                    // "fullURL" is required, and a reply with result true but no URL gives code 3.
                    result.setFullURL(json.getString("fullURL"));
                    ELog.i(TAG, "getReviewPlayUrl success");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(3);
            }
        }
        return result;
    }

    /***************************************************************************
     * 获取用户所有监控设备未读报警数量
     * 
     * @param userId
     *            用户userId
     **************************************************************************/
    public notReadAlarmCountResult notReadAlarmCount(String userId) {
        // Requests the unread-alarm count for a user. Only the success flag is read, and no count
        // field from the reply is copied into the result.
        notReadAlarmCountResult result = new notReadAlarmCountResult();
        String url = ServerConfigure.getInstance().getCSMURL()
                + "/TAPI/ipcAlarm/notReadAlarmCount?userId=" + userId;
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (json == null) {
            result.setResult(2);
            ELog.e(TAG, "notReadAlarmCount fail");
        } else {
            Log.i("notReadAlarmCount", "json=" + json.toString());
            try {
                boolean res = json.getBoolean("result");
                if (res == false) {
                    result.setResult(1);
                    ELog.e(TAG, "notReadAlarmCount fail");
                } else {
                    result.setResult(0);
                    ELog.i(TAG, "notReadAlarmCount success");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(3);
            }
        }
        return result;
    }

    /***************************************************************************
     * 删除报警/删除全部
     * 
     * @param id
     *            报警id 多个id以,号分割
     **************************************************************************/
    public CSMBaseResult delAlarm(String id) {
        // Deletes one or more alarms by id. As with setAlarmInfoReaded, the ids text is passed to
        // the server in a single query value.
        CSMBaseResult result = new CSMBaseResult();
        String url = ServerConfigure.getInstance().getCSMURL() + "/TAPI/ipcAlarm/delAlarm?ids="
                + id;
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (json == null) {
            result.setResult(2);
            ELog.e(TAG, "delAlarm fail");
        } else {
            Log.i("delAlarm", "json=" + json.toString());
            try {
                boolean res = json.getBoolean("result");
                if (res == false) {
                    result.setResult(1);
                    ELog.e(TAG, "delAlarm fail");
                } else {
                    result.setResult(0);
                    ELog.i(TAG, "delAlarm success");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(3);
            }
        }
        return result;
    }

    /**
     * Opens a camera playback session and returns a sessionId and play URL. The sessionId is the
     * key for the stop, keep, pause, resume, jump, talk and end-of-stream calls below.
     */
    public CSMIpcStartPlayResult ipcStartPlay(String ipcSn, String viewUserId, String hostUserId,
            String startTime, String endTime) {
        CSMIpcStartPlayResult result = new CSMIpcStartPlayResult();
        String url;
        // When MainApp.mPackageNanme equals that one package name the request sends mobile=false.
        // Every other package sends mobile=true.
        if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.jilin")) {
            url = ServerConfigure.getInstance().getCSMURL() + "/TAPI/ipc/startPlay?sn=" + ipcSn
                    + "&viewUserId=" + viewUserId + "&hostUserId=" + hostUserId + "&mobile=false";
        } else {
            url = ServerConfigure.getInstance().getCSMURL() + "/TAPI/ipc/startPlay?sn=" + ipcSn
                    + "&viewUserId=" + viewUserId + "&hostUserId=" + hostUserId + "&mobile=true";
        }
        // The time range is sent only when both bounds are non-null. With either one null, neither
        // startTime nor endTime is added.
        if (startTime != null && endTime != null) {
            url += "&startTime=" + startTime;
            url += "&endTime=" + endTime;
        }

        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);

        if (json == null) {
            result.setResult(2);
            ELog.e(TAG, "ipcStartPlay fail");
        } else {
            Log.i("litao", "startPlay=" + json);
            try {
                boolean res = json.getBoolean("result");
                if (res == false) {
                    result.setResult(1);
                    // On failure the busy and offline flags are copied so callers can tell why
                    // playback was refused. Both are required, and an absent flag turns code 1
                    // into 3.
                    result.setErrorDeviceBusy(json.getBoolean("errorDeviceBusy"));
                    result.setErrorDeviceOffLine(json.getBoolean("errorDeviceOffLine"));
                    ELog.e(TAG, "ipcStartPlay fail");
                } else {
                    // sessionId and playUrl are read before the code becomes 0, so a reply missing
                    // either ends with code 3.
                    result.setSessionId(json.getString("sessionId"));
                    result.setPlayUrl(json.getString("playUrl"));

                    result.setResult(0);

                    ELog.i(TAG, "ipcStartPlay success");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(3);
            }
        }

        return result;
    }

    /**
     * Closes a playback session. It uses the plain BaseResult with the shared outcome codes.
     */
    public BaseResult ipcStopPlay(String sessionId) {

        BaseResult result = new BaseResult();

        String url = ServerConfigure.getInstance().getCSMURL() + "/TAPI/ipc/stopPlay?sessionId="
                + sessionId;

        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);

        if (json == null) {
            result.setResult(2);
            ELog.e(TAG, "ipcStopPlay fail");
        } else {
            ELog.i(TAG, "ipcStopPlay json=" + json + "   url=" + url);
            try {
                boolean res = json.getBoolean("result");
                if (res == false) {
                    result.setResult(1);
                    ELog.e(TAG, "ipcStopPlay fail");
                } else {
                    result.setResult(0);

                    ELog.i(TAG, "ipcStopPlay success");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(3);
            }
        }

        return result;
    }

    /**
     * Starts two-way audio within an open playback session. On success it returns the
     * uploadSessionId and uploadUrl for sending audio, and both are required.
     */
    public StartTalkResult startTalk(String sessionId) {

        StartTalkResult result = new StartTalkResult();

        String url = ServerConfigure.getInstance().getCSMURL() + "/TAPI/ipc/startTalk?sessionId="
                + sessionId;

        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);

        if (json == null) {
            result.setResult(2);
            ELog.e(TAG, "ipcStopPlay fail");
        } else {
            Log.i("litao", "json=" + json);
            try {
                boolean res = json.getBoolean("result");
                if (res == false) {
                    result.setResult(1);
                    ELog.e(TAG, "ipcStopPlay fail");
                } else {
                    result.setResult(0);
                    result.setUploadSessionId(json.getString("uploadSessionId"));
                    result.setUploadUrl(json.getString("uploadUrl"));
                    ELog.i(TAG, "ipcStopPlay success");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(3);
            }
        }

        return result;
    }

    /**
     * Ends the talk channel of a session. Only the result flag is read, and it reuses the
     * stop-play log messages.
     */
    public BaseResult stopTalk(String sessionId) {

        BaseResult result = new BaseResult();

        String url = ServerConfigure.getInstance().getCSMURL() + "/TAPI/ipc/stopTalk?sessionId="
                + sessionId;

        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);

        if (json == null) {
            result.setResult(2);
            ELog.e(TAG, "ipcStopPlay fail");
        } else {
            try {
                boolean res = json.getBoolean("result");
                if (res == false) {
                    result.setResult(1);
                    ELog.e(TAG, "ipcStopPlay fail");
                } else {
                    result.setResult(0);

                    ELog.i(TAG, "ipcStopPlay success");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(3);
            }
        }

        return result;
    }

    /**
     * Sends a keep request for a playback session so the server treats it as still in use. Only
     * the result flag is read.
     */
    public BaseResult ipcKeepPlay(String sessionId) {

        BaseResult result = new BaseResult();

        String url = ServerConfigure.getInstance().getCSMURL() + "/TAPI/ipc/keep?sessionId="
                + sessionId;

        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);

        if (json == null) {
            result.setResult(2);
            ELog.e(TAG, "ipcKeepPlay fail");
        } else {
            try {
                boolean res = json.getBoolean("result");
                if (res == false) {
                    result.setResult(1);
                    ELog.e(TAG, "ipcKeepPlay fail");
                } else {
                    result.setResult(0);

                    ELog.i(TAG, "ipcKeepPlay success");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(3);
            }
        }

        return result;
    }

    /**
     * Pauses a playback session. It logs both the URL and the raw reply, which is null when the
     * request fails.
     */
    public BaseResult ipcPausePlay(String sessionId) {
        BaseResult result = new BaseResult();
        String url = ServerConfigure.getInstance().getCSMURL() + "/TAPI/ipc/pause?sessionId="
                + sessionId;
        Log.i(TAG, "url=" + url);
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        Log.i(TAG, "json=" + json);
        if (json == null) {
            result.setResult(2);
            ELog.e(TAG, "ipcPausePlay fail");
        } else {
            try {
                boolean res = json.getBoolean("result");
                if (res == false) {
                    result.setResult(1);
                    ELog.e(TAG, "ipcPausePlay fail");
                } else {
                    result.setResult(0);
                    ELog.i(TAG, "ipcPausePlay success");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(3);
            }
        }
        return result;
    }

    /**
     * Resumes a paused playback session. It mirrors ipcPausePlay except for the endpoint.
     */
    public BaseResult ipcResumePlay(String sessionId) {
        BaseResult result = new BaseResult();
        String url = ServerConfigure.getInstance().getCSMURL() + "/TAPI/ipc/resume?sessionId="
                + sessionId;
        Log.i(TAG, "url=" + url);
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        Log.i(TAG, "json=" + json);
        if (json == null) {
            result.setResult(2);
            ELog.e(TAG, "ipcResumePlay fail");
        } else {
            try {
                boolean res = json.getBoolean("result");
                if (res == false) {
                    result.setResult(1);
                    ELog.e(TAG, "ipcResumePlay fail");
                } else {
                    result.setResult(0);
                    ELog.i(TAG, "ipcResumePlay success");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(3);
            }
        }
        return result;
    }

    /**
     * Seeks within a playback session. The integer time is sent as seekTime in whatever unit the
     * server expects.
     */
    public BaseResult ipcJumpPlay(String sessionId, int time) {
        BaseResult result = new BaseResult();
        String url = ServerConfigure.getInstance().getCSMURL() + "/TAPI/ipc/jump?sessionId="
                + sessionId + "&seekTime=" + time;

        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (json == null) {
            result.setResult(2);
            ELog.e(TAG, "ipcJumpPlay fail");
        } else {
            try {
                boolean res = json.getBoolean("result");
                if (res == false) {
                    result.setResult(1);
                    ELog.e(TAG, "ipcJumpPlay fail");
                } else {
                    result.setResult(0);
                    ELog.i(TAG, "ipcJumpPlay success");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(3);
            }
        }
        return result;
    }

    /**
     * Lists the recorded time slices of a camera between two times. Unlike the other calls, it
     * refuses to send a request unless both times are present.
     */
    public CSMIpcGetReviewRangeResult ipcGetReviewRange(String ipcSn, String hostUserId,
            String startTime, String endTime) {
        CSMIpcGetReviewRangeResult result = new CSMIpcGetReviewRangeResult();
        String url = ServerConfigure.getInstance().getCSMURL() + "/TAPI/ipc/getReviewRange?sn="
                + ipcSn + "&hostUserId=" + hostUserId;
        // Both bounds are required. If either is null, no request is made and the code is 4.
        if (startTime != null && endTime != null) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            url += "&startTime=" + startTime;
            url += "&endTime=" + endTime;
            JSONObject json = null;
            json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);

            if (json == null) {
                result.setResult(2);
                ELog.e(TAG, "ipcGetReviewRange fail");
            } else {
                ELog.i("litao", "ipcGetReviewRange=" + json.toString());
                try {
                    boolean res = json.getBoolean("result");
                    if (res == false) {
                        result.setResult(1);
                        ELog.e(TAG, "ipcGetReviewRange fail");
                        // errorCode is read after the code is set to 1. If it is absent, the
                        // exception handler below changes the code to 3.
                        result.setErrorCode(json.getInt("errorCode"));
                    } else {
                        result.setSliceCount(json.getInt("sliceCount"));
                        // A sliceCount of 0 or less leaves the slices unset but still ends with
                        // code 0.
                        if (result.getSliceCount() > 0) {
                            CSMIpcGetReviewRangeResult.Slice slice[] = new CSMIpcGetReviewRangeResult.Slice[result
                                    .getSliceCount()];
                            JSONArray array = json.getJSONArray("slice");
                            // The declared count and the array length must agree. For example,
                            // sliceCount 3 with a two-element "slice" array returns code 3 right
                            // away with no slices attached.
                            if (array.length() != result.getSliceCount()) {
                                result.setResult(3);
                                ELog.e(TAG, "ipcGetReviewRange fail, slice count not match array");
                                return result;
                            }
                            for (int i = 0; i < result.getSliceCount(); i++) {
                                CSMIpcGetReviewRangeResult.Slice tempSlice = new CSMIpcGetReviewRangeResult.Slice();
                                JSONObject tempObj = array.getJSONObject(i);
                                tempSlice.setStartTime(tempObj.getString("startTime"));
                                tempSlice.setEndTime(tempObj.getString("endTime"));
                                slice[i] = tempSlice;
                            }
                            result.setSlices(slice);
                        }
                        result.setResult(0);

                        ELog.i(TAG, "ipcGetReviewRange success");
                    }
                } catch (Exception e) {
                    ELog.e(TAG, "JSON format error" + e);
                    result.setResult(3);
                }
            }
        } else {
            result.setResult(4);
            ELog.e(TAG, "ipcGetReviewRange fail, param error");
        }

        return result;
    }

    /**
     * Asks whether a playback session has reached end of stream. No request, a false result flag,
     * and a parse error all return false, the same value as a stream that is still playing.
     */
    public boolean ipcIsEofOfPlay(String sessionId) {
        boolean isEof = false;
        String url = ServerConfigure.getInstance().getCSMURL() + "/TAPI/ipc/isEof?sessionId="
                + sessionId;
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (json == null) {
            ELog.e(TAG, "ipcIsEofOfPlay fail");
        } else {
            try {
                boolean res = json.getBoolean("result");
                if (res == false) {
                    ELog.e(TAG, "ipcIsEofOfPlay fail");
                } else {
                    ELog.i(TAG, "ipcIsEofOfPlay success");
                    isEof = json.getBoolean("isEof");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
            }
        }
        return isEof;
    }

    /**
     * Checks whether a camera is online by sn, adding sipAddress only when it is non-null. Any
     * failure returns false, the same as an offline camera.
     */
    public boolean ipcIsOnline(String sn, String sipAddress) {
        boolean isOnline = false;
        String url = ServerConfigure.getInstance().getCSMURL() + "/TAPI/ipc/isOnline?sn="
                + sn;
        if (sipAddress != null) {
            url = url + "&sipAddress=" + sipAddress;
        }
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (json == null) {
            ELog.e(TAG, "ipcIsOnline fail");
        } else {
            try {
                boolean res = json.getBoolean("result");
                if (res == false) {
                    ELog.e(TAG, "ipcIsOnline fail");
                } else {
                    ELog.i(TAG, "ipcIsOnline success");
                    isOnline = json.getBoolean("online");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
            }
        }
        return isOnline;
    }

    /**
     * Fetches a page of the user's past meetings and passes mode through as compactMode. For each
     * meeting it copies host, passwords, times, sn and title, and it joins the guests into two
     * parallel comma-separated strings.
     */
    public MeetingHistoryRecordToken getHistoryMeetingInfo(String userId, int pageIndex,
            int pageSize, String mode) {
        MeetingHistoryRecordToken token = new MeetingHistoryRecordToken();
        String api = String.format(
                "userId=%s&pageIndex=%d&pageSize=%d&compactMode=%s", userId, pageIndex, pageSize,
                mode);

        String httpPath = ServerConfigure.getInstance().getCSMURL()
                + "/TAPI/meeting/getHistoryMeetingInfo?" + api;

        ELog.i(TAG, "getHistoryMeetingInfo url= " + httpPath);

        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(httpPath);

        if (json == null) {
            token.setResult(2);
            ELog.e(TAG, "terminal getHistoryMeetingInfo fail");
        } else {
            try {
                boolean res = json.getBoolean("result");
                if (res == true) {
                    token.setResult(0);

                    // "meetingInfos" is required on success. If it is absent, code 0 is replaced
                    // by 3.
                    org.json.JSONArray meetings = json.getJSONArray("meetingInfos");
                    List<MeetingHistoryRecordItem> list = new ArrayList<>();
                    org.json.JSONObject meeting;
                    JSONObject jsonObject;
                    for (int i = 0; i < meetings.length(); ++i) {
                        meeting = meetings.getJSONObject(i);
                        MeetingHistoryRecordItem meet = new MeetingHistoryRecordItem();
                        meet.setHostId(meeting.getString("hostId"));
                        meet.setHostName(meeting.getString("hostName"));
                        meet.setWatchModePassword(meeting.getString("watchModePassword"));
                        meet.setInteractModePassword(meeting.getString("interactModePassword"));
                        meet.setEndTime(meeting.getString("endTime"));
                        meet.setSn(meeting.getString("sn"));
                        meet.setMeetingTitle(meeting.getString("meetingTitle"));
                        meet.setStartTime(meeting.getString("startTime"));
                        JSONArray jsonArray = meeting.getJSONArray("guests");
                        StringBuffer sb = new StringBuffer();

                        // 添加guest顺序
                        StringBuffer sbO = new StringBuffer();

                        // For guests with IDs a, b, c this produces "a,b,c" and the positions
                        // "1,2,3". The commas are skipped after the last guest, and an empty guest
                        // array gives two empty strings.
                        for (int k = 0; k < jsonArray.length(); k++) {
                            jsonObject = jsonArray.getJSONObject(k);
                            sb.append(jsonObject.getString("guestId"));
                            sbO.append(k + 1);
                            if (k != jsonArray.length() - 1) {
                                sbO.append(",");
                                sb.append(",");
                            }
                        }
                        meet.setSbGuestOrder(sbO.toString());
                        meet.setSbGUID(sb.toString());
                        list.add(meet);
                    }
                    // The list is attached only after every meeting has parsed, so code 3 never
                    // comes with a partial list.
                    token.setMeetingHistoryRecordItems(list);
                } else {
                    token.setResult(1);
                    ELog.e(TAG, "getHistoryMeetingInfo  fail");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "getHistoryMeetingInfo JSON format error" + e);
                token.setResult(3);
            }
        }

        return token;
    }

    /**
     * 获取会议回放历史回放列表
     * 
     * @param userId
     *            呼叫方用户id
     * @param pageIndex
     *            页索引
     * @param pageSize
     *            每页的信息条数
     * 
     */
    public GetMeetingRecord getMeetingRecord(String userId, int pageIndex, int pageSize) {
        // Fetches a page of meeting recordings and returns them in a map keyed by each record's
        // sn.
        GetMeetingRecord token = new GetMeetingRecord();
        String api = String.format("userId=%s&pageIndex=%d&pageSize=%d", userId, pageIndex,
                pageSize);

        String httpPath = ServerConfigure.getInstance().getCSMURL()
                + "/TAPI/meeting/getMeetingRecord?" + api;

        ELog.i(TAG, "getMeetingRecord url= " + httpPath);

        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(httpPath);

        if (json == null) {
            token.setResult(2);
            ELog.e(TAG, "terminal getMeetingRecord fail");
        } else {
            try {
                boolean res = json.getBoolean("result");
                if (res == true) {
                    token.setResult(0);
                    org.json.JSONArray meetings = json.getJSONArray("meetingRecordInfos");
                    // Because a HashMap is used, the server's order is lost, and a duplicate sn
                    // keeps only the last record with that sn.
                    Map<String, GetMeetingRecord.MeetingRecordInfos> list = new HashMap<>();
                    org.json.JSONObject meeting;
                    for (int i = 0; i < meetings.length(); ++i) {
                        meeting = meetings.getJSONObject(i);
                        GetMeetingRecord.MeetingRecordInfos meet = new GetMeetingRecord.MeetingRecordInfos();
                        meet.setHostName(meeting.getString("hostName"));
                        meet.setEndTime(meeting.getString("endTime"));
                        meet.setSn(meeting.getString("sn"));
                        meet.setMeetingTitle(meeting.getString("meetingTitle"));
                        meet.setStartTime(meeting.getString("startTime"));
                        meet.setShare(meeting.getBoolean("share"));
                        list.put(meeting.getString("sn"), meet);
                    }
                    token.setMeetingRecordInfos(list);
                } else {
                    token.setResult(1);
                    ELog.e(TAG, "getMeetingRecord  fail");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "getMeetingRecord JSON format error" + e);
                token.setResult(3);
            }
        }

        return token;
    }

    /**
     * 开始会议录制
     * 
     * @param userId
     *            呼叫方用户id
     * @param meetingSerialNumber
     *            会议流水号
     * @param groupId
     *            共享目录id
     * @param expect
     *            期望的录制文件分块长度
     */
    public BaseResult startRecord(String userId, String meetingSerialNumber, String groupId,
            int expect) {
        // Starts recording a meeting into groupId with the requested chunk length. The object
        // created here is a GetMeetingRecord, but only its result code is set before it is
        // returned as a BaseResult.
        GetMeetingRecord token = new GetMeetingRecord();
        // expect is an int given to a %s slot, so it appears as plain decimal text in the query.
        String api = String.format(
                "userId=%s&meetingSerialNumber=%s&groupId=%s&expect=%s", userId,
                meetingSerialNumber, groupId, expect);

        String httpPath = ServerConfigure.getInstance().getCSMURL()
                + "/TAPI/meeting/startRecord?" + api;

        ELog.i(TAG, "startRecord url= " + httpPath);

        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(httpPath);

        if (json == null) {
            token.setResult(2);
            ELog.e(TAG, "terminal startRecord fail");
        } else {
            try {
                boolean res = json.getBoolean("result");
                if (res == true) {
                    token.setResult(0);
                } else {
                    token.setResult(1);
                    ELog.e(TAG, "startRecord  fail");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "startRecord JSON format error" + e);
                token.setResult(3);
            }
        }

        return token;
    }

    /**
     * 停止会议录制
     * 
     * @param userId
     *            呼叫方用户id
     * @param meetingSerialNumber
     *            会议流水号
     */
    public BaseResult stopRecord(String userId, String meetingSerialNumber) {
        // Stops recording the given meeting for userId. It shares startRecord's result handling
        // and log texts.
        GetMeetingRecord token = new GetMeetingRecord();
        String api = String.format("userId=%s&meetingSerialNumber=%s", userId,
                meetingSerialNumber);

        String httpPath = ServerConfigure.getInstance().getCSMURL()
                + "/TAPI/meeting/stopRecord?" + api;

        ELog.i(TAG, "startRecord url= " + httpPath);

        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(httpPath);

        if (json == null) {
            token.setResult(2);
            ELog.e(TAG, "terminal startRecord fail");
        } else {
            try {
                boolean res = json.getBoolean("result");
                if (res == true) {
                    token.setResult(0);
                } else {
                    token.setResult(1);
                    ELog.e(TAG, "startRecord  fail");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "startRecord JSON format error" + e);
                token.setResult(3);
            }
        }

        return token;
    }

    /**
     * 获取会议播放地址
     * 
     * @param userId
     *            用户id
     * @param sn
     *            查询的会议sn
     * @param pageIndex
     *            页索引
     * @param pageSize
     *            每页条数
     * 
     */
    public GetRecordInfo GetRecordInfo(String userId, String sn, int pageIndex, int pageSize) {
        // Lists the playback records of one meeting. Each record carries the media server address,
        // access token, record path and length, all read as required strings. isMobile=true is
        // always sent.
        GetRecordInfo token = new GetRecordInfo();
        String api = String.format("userId=%s&meetingSn=%s&pageIndex=%d&pageSize=%d&isMobile=true", userId, sn, pageIndex, pageSize);

        String httpPath = ServerConfigure.getInstance().getCSMURL()
                + "/TAPI/meeting/getRecordInfo?" + api;

        ELog.i(TAG, "GetRecordInfo url= " + httpPath);

        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(httpPath);

        if (json == null) {
            token.setResult(2);
            ELog.e(TAG, "terminal GetRecordInfo fail");
        } else {
            try {
                boolean res = json.getBoolean("result");
                if (res == true) {
                    token.setResult(0);
                    org.json.JSONArray meetings = json.getJSONArray("meetingRecordInfos");
                    List<GetRecordInfo.MeetingRecordInfos> meetingRecordInfos = new ArrayList<>();
                    org.json.JSONObject meeting;
                    for (int i = 0; i < meetings.length(); ++i) {
                        meeting = meetings.getJSONObject(i);
                        GetRecordInfo.MeetingRecordInfos meet = new GetRecordInfo.MeetingRecordInfos();
                        meet.setEndTime(meeting.getString("endTime"));
                        meet.setMeetingSn(meeting.getString("meetingSn"));
                        meet.setStartTime(meeting.getString("startTime"));
                        meet.setVssAddress(meeting.getString("vssAddress"));
                        meet.setVssToken(meeting.getString("vssToken"));
                        meet.setRecordPath(meeting.getString("recordPath"));
                        meet.setRecordLength(meeting.getString("recordLength"));
                        meetingRecordInfos.add(meet);
                    }
                    // The list is attached only after every record parses, so a parse error leaves
                    // no partial list.
                    token.setMeetingRecordInfos(meetingRecordInfos);
                } else {
                    token.setResult(1);
                    ELog.e(TAG, "GetRecordInfo  fail");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "GetRecordInfo JSON format error" + e);
                token.setResult(3);
            }
        }

        return token;
    }

    /**
     * 会议加入
     * 
     * @param userId
     *            userId
     * @param hostId
     *            会议主持人id
     * @param passwd
     *            会议密码
     * @param meetingSerialNumber
     *            会议id/序列号
     * 
     */
    public BaseResult joinMeeting(String userId, String hostId, String passwd,
            String meetingSerialNumber) {
        // Joins a meeting with hostId and password, with terminalType fixed at 20. Only the result
        // flag decides the outcome.
        BaseResult token = new BaseResult();
        String path = ServerConfigure.getInstance().getCSMURL()
                + "/TAPI/meeting/join?meetingSerialNumber=%s&terminalType=20&userId=%s&hostId=%s&password=%s";
        // the logged URL carries a masked password
        String logPath = String.format(path, meetingSerialNumber, userId, hostId, "***");
        // The request URL is formatted from the same template only after the masked copy.
        // Reversing the order would hand the already-filled path to the second String.format.
        path = String.format(path, meetingSerialNumber, userId, hostId, passwd);
        ELog.i(TAG, "joinMeeting url= " + logPath);
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(path);
        if (json == null) {
            token.setResult(2);
            ELog.e(TAG, "terminal joinMeeting fail");
        } else {
            try {
                boolean res = json.getBoolean("result");
                if (res == true) {
                    token.setResult(0);

                } else {
                    token.setResult(1);
                    ELog.e(TAG, "joinMeeting  fail");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "joinMeeting JSON format error" + e);
                token.setResult(3);
            }
        }

        return token;
    }

    /**
     * 一键会议接收
     * 
     * @param meetingSerialNumber
     *            会议id/序列号
     * @param userId
     *            userId
     */
    public BaseResult acceptMeeting(String userId, String meetingSerialNumber) {
        // Accepts a meeting invitation by serial number. The template's first slot takes the
        // serial number and the second takes userId, which is the reverse of the parameter order.
        BaseResult token = new BaseResult();
        String path = ServerConfigure.getInstance().getCSMURL()
                + "/TAPI/meeting/accept?meetingSerialNumber=%s&terminalType=20&userId=%s";
        path = String.format(path, meetingSerialNumber, userId);
        ELog.i(TAG, "acceptMeeting url= " + path);
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(path);
        if (json == null) {
            token.setResult(2);
            ELog.e(TAG, "terminal acceptMeeting fail");
        } else {
            try {
                boolean res = json.getBoolean("result");
                if (res == true) {
                    token.setResult(0);

                } else {
                    token.setResult(1);
                    ELog.e(TAG, "acceptMeeting  fail");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "acceptMeeting JSON format error" + e);
                token.setResult(3);
            }
        }

        return token;
    }

    /**
     * 一键会议拒绝
     * 
     * @param meetingSerialNumber
     *            会议id/序列号
     * @param userId
     *            userId
     */
    public BaseResult rejectMeeting(String userId, String meetingSerialNumber) {
        // Rejects a meeting invitation. Like acceptMeeting, it formats the serial number before
        // userId.
        BaseResult token = new BaseResult();
        String path = ServerConfigure.getInstance().getCSMURL()
                + "/TAPI/meeting/reject?meetingSerialNumber=%s&terminalType=20&userId=%s";
        path = String.format(path, meetingSerialNumber, userId);
        ELog.i(TAG, "rejectMeeting url= " + path);
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(path);
        if (json == null) {
            token.setResult(2);
            ELog.e(TAG, "terminal rejectMeeting fail");
        } else {
            try {
                boolean res = json.getBoolean("result");
                if (res == true) {
                    token.setResult(0);

                } else {
                    token.setResult(1);
                    ELog.e(TAG, "rejectMeeting  fail");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "rejectMeeting JSON format error" + e);
                token.setResult(3);
            }
        }

        return token;
    }

    /**
     * 获取个人会议列表
     * 
     * @param userId
     *            userId
     * @param pageIndex
     *            页码
     * @param pageSize
     *            每页的信息条数
     */
    public MeetingMyMeetingItemToken getAllRunningMeeting(String userId, int pageIndex, int pageSize) {
        // Lists the meetings running for a user, page by page. It also derives display labels for
        // each meeting's state and for the user's own status.
        MeetingMyMeetingItemToken token = new MeetingMyMeetingItemToken();
        String api = String.format("userId=%s&pageIndex=%d&pageSize=%d", userId, pageIndex, pageSize);

        String path = ServerConfigure.getInstance().getCSMURL()
                + "/TAPI/meeting/getAllRunningMeeting?" + api;

        ELog.i(TAG, "getAllRunningMeeting url= " + path);

        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(path);

        if (json == null) {
            token.setResult(2);
            ELog.e(TAG, "terminal getAllRunningMeeting fail");
        } else {
            ELog.i(TAG, "getAllRunningMeeting json= " + json);
            try {
                boolean res = json.getBoolean("result");
                if (res == true) {
                    token.setResult(0);
                    // "meetingInfos" is required on success, and each entry must carry every field
                    // read below.
                    org.json.JSONArray meetings = json.getJSONArray("meetingInfos");
                    List<MeetingMyMeetingItem> list = new ArrayList<>();
                    org.json.JSONObject meeting;
                    for (int i = 0; i < meetings.length(); ++i) {
                        meeting = meetings.getJSONObject(i);
                        MeetingMyMeetingItem meet = new MeetingMyMeetingItem();
                        meet.setHostId(meeting.getString("hostId"));
                        meet.setHostName(meeting.getString("hostName"));
                        meet.setInteractMode(meeting.getBoolean("interactMode"));
                        meet.setMeetingSn(meeting.getString("meetingSn"));
                        meet.setMyStatus(meeting.getString("myStatus"));
                        meet.setSchdule(meeting.getBoolean("schdule"));
                        meet.setMeetingTitle(meeting.getString("meetingTitle"));
                        meet.setStartTime(meeting.getString("startTime"));
                        // A scheduled meeting is labelled 会议未开始 and any other meeting 会议进行中.
                        meet.setMeetingStatusCH(meet.isSchdule() ? "会议未开始" : "会议进行中");
                        // This calling check is followed by the if/else chain below, which decides
                        // the final label: busy gives 忙碌, left gives 已离开, and every other status,
                        // calling included, gives 未加入.
                        if (meet.getMyStatus().equals("calling")) {
                            meet.setMyStatusCH("未加入");
                        }
                        if (meet.getMyStatus().equals("busy")) {
                            meet.setMyStatusCH("忙碌");
                        } else if (meet.getMyStatus().equals("left")) {
                            meet.setMyStatusCH("已离开");
                        }else{
                            meet.setMyStatusCH("未加入");
                        }
                        list.add(meet);
                    }
                    token.setList(list);
                } else {
                    token.setResult(1);
                    ELog.e(TAG, "getAllRunningMeeting  fail");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "getAllRunningMeeting JSON format error" + e);
                token.setResult(3);
            }
        }

        return token;
    }

    /**
     * 移动端发起会议请求
     * 
     * @param userId
     *            userId 主持人id
     * @param externlDisplayUserId
     *            要显示在外场的用户编号
     * @param speakerMode
     *            发言模式
     * @param mainViewNumber
     *            主画面序号
     * @param gridNumber
     *            画面宫格数
     * @param screenSwitchTime
     *            画面切换时间
     * @param meetingTitle
     *            会议主题
     * @param guests
     *            会议用户guid以逗号分隔
     * @param guestOrder
     *            顺序号码以逗号分隔
     * @param interactModePassword
     *            互动模式密码
     * @param watchModePassword
     *            观看模式密码
     * @param scheduledJoinTime
     *            预约开始时间（未发送给服务器）
     * @param scheduledEndTime
     *            预约结束时间（未发送给服务器）
     */
    public newMeetingBean meetingStart(String userId, String externlDisplayUserId,
            String speakerMode, String mainViewNumber, String gridNumber, String screenSwitchTime,
            String meetingTitle, String guests, String guestOrder, String interactModePassword,
            String watchModePassword, String scheduledJoinTime, String scheduledEndTime) {
        // Creates a meeting by multipart POST and returns its meetingSerialNumber. That number is
        // the key the join, accept, reject, stop, kickoff, speech, full-screen and recording calls
        // take.
        newMeetingBean result = new newMeetingBean();
        String url = ServerConfigure.getInstance().getCSMURL() + "/TAPI/meeting/start";
        HashMap<String, String> paramPairs = new HashMap<>();
        paramPairs.put("userId", userId);
        paramPairs.put("externlDisplayUserId", externlDisplayUserId);
        paramPairs.put("speakerMode", speakerMode);
        paramPairs.put("mainViewNumber", mainViewNumber);
        paramPairs.put("gridNumber", gridNumber);
        paramPairs.put("screenSwitchTime", screenSwitchTime);
        paramPairs.put("meetingTitle", meetingTitle);
        paramPairs.put("guests", guests);
        paramPairs.put("guestOrder", guestOrder);
        // The watch lists are sent empty, rotation is "false", groupId has a fixed value, and
        // terminalType is "20", regardless of the arguments.
        paramPairs.put("watchOrder", "");
        paramPairs.put("watchGuests", "");
        paramPairs.put("rotation", "false");
        paramPairs.put("groupId", "11111");
        paramPairs.put("interactModePassword", interactModePassword);
        paramPairs.put("watchModePassword", watchModePassword);
        paramPairs.put("terminalType", "20");

        JSONObject json = EHttpMethod.getInstance().httpMultipartPostAndReturnJSONObject(url,
                paramPairs, null);

        if (json == null) {
            result.setResult(2);
            ELog.e(TAG, "meetingStart fail");
        } else {
            try {
                boolean res = json.getBoolean("result");
                if (res == false) {
                    result.setResult(1);
                    ELog.e(TAG, "meetingStart fail");
                } else {
                    result.setResult(0);
                    // A reply with result true but no meetingSerialNumber ends with code 3.
                    result.setMeetingSerialNumber(json.getString("meetingSerialNumber"));
                    ELog.i(TAG, "meetingStart success");

                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(3);
            }
        }

        return result;
    }

    /**
     * 移动端结束会议请求
     * 
     * @param userId
     *            operator
     * @param identify
     *            mobile
     * @param meetingSerialNumber
     *            会议号码
     */
    public BaseResult stopMeeting(String userId, String identify, String meetingSerialNumber) {
        // Ends a meeting. identify is passed through unchanged next to the operator's userId, and
        // only the result flag is read.
        BaseResult token = new BaseResult();
        String api = String.format("userId=%s&identify=%s&meetingSerialNumber=%s",
                userId, identify, meetingSerialNumber);

        String path = ServerConfigure.getInstance().getCSMURL()
                + "/TAPI/meeting/stop?" + api;

        ELog.i(TAG, "stopMeeting url= " + path);

        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(path);

        if (json == null) {
            token.setResult(2);
            ELog.e(TAG, "terminal stopMeeting fail");
        } else {
            ELog.i(TAG, "stopMeeting url= " + json);
            try {
                boolean res = json.getBoolean("result");
                if (res == true) {
                    token.setResult(0);
                } else {
                    token.setResult(1);
                    ELog.e(TAG, "stopMeeting  fail");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "stopMeeting JSON format error" + e);
                token.setResult(3);
            }
        }

        return token;
    }

    /**
     * 踢会请求
     * 
     * @param userId
     *            operator
     * @param identify
     *            mobile
     * @param meetingSerialNumber
     *            会议号码
     * @param guests
     *            被移出会议的用户
     */
    public BaseResult kickoffMeeting(String userId, String identify,
            String meetingSerialNumber, String guests) {
        // Removes the listed guests from a meeting. The guests text goes into one query value, and
        // the logs reuse stopMeeting's wording.
        BaseResult token = new BaseResult();
        String api = String.format(
                "userId=%s&identify=%s&meetingSerialNumber=%s&guests=%s", userId,
                identify, meetingSerialNumber, guests);

        String path = ServerConfigure.getInstance().getCSMURL()
                + "/TAPI/meeting/kickoff?" + api;

        ELog.i(TAG, "stopMeeting url= " + path);

        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(path);

        if (json == null) {
            token.setResult(2);
            ELog.e(TAG, "terminal stopMeeting fail");
        } else {
            ELog.i(TAG, "stopMeeting url= " + json);
            try {
                boolean res = json.getBoolean("result");
                if (res == true) {
                    token.setResult(0);
                } else {
                    token.setResult(1);
                    ELog.e(TAG, "stopMeeting  fail");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "stopMeeting JSON format error" + e);
                token.setResult(3);
            }
        }

        return token;
    }

    /**
     * 会议的独占发言控制 设置或者取消一个会议成员的发言权限
     * 
     * @param userId
     *            operator
     * @param hostId
     *            user
     * @param enable
     *            true为设置为独占发言
     * @param meetingSerialNumber
     *            会议号码
     */
    public BaseResult controlSpeech(String userId, String identify,
            String meetingSerialNumber, String hostId, boolean enable) {
        // Grants or withdraws one member's exclusive speaking right. enable is formatted through
        // %s, so the query carries "true" or "false".
        BaseResult token = new BaseResult();
        String api = String.format(
                "userId=%s&identify=%s&meetingSerialNumber=%s&hostId=%s&enable=%s", userId,
                identify, meetingSerialNumber, hostId, enable);

        String path = ServerConfigure.getInstance().getCSMURL()
                + "/TAPI/meeting/switchSpeech?" + api;

        ELog.i(TAG, "controlSpeech url= " + path);

        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(path);

        if (json == null) {
            token.setResult(2);
            ELog.e(TAG, "terminal controlSpeech fail");
        } else {
            ELog.i(TAG, "controlSpeech url= " + json);
            try {
                boolean res = json.getBoolean("result");
                if (res == true) {
                    token.setResult(0);
                } else {
                    token.setResult(1);
                    ELog.e(TAG, "controlSpeech  fail");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "controlSpeech JSON format error" + e);
                token.setResult(3);
            }
        }

        return token;
    }

    /**
     * 设置演讲者全屏
     * 
     * @param hostId
     *            operator
     * @param identify
     *            mobile
     * @param meetingSerialNumber
     *            会议号码
     * @param enable
     *            是否是全屏显示
     */
    public BaseResult speakerFullScreen(String hostId, String identify,
            String meetingSerialNumber, Boolean enable) {
        // Turns speaker full-screen display on or off. Because enable is a Boolean object, a null
        // value is sent as "null".
        BaseResult token = new BaseResult();
        String api = String.format(
                "hostId=%s&identify=%s&meetingSerialNumber=%s&enable=%s", hostId,
                identify, meetingSerialNumber, enable);

        String path = ServerConfigure.getInstance().getCSMURL()
                + "/TAPI/meeting/speakerFullScreen?" + api;

        ELog.i(TAG, "speakerFullScreen url= " + path);

        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(path);

        if (json == null) {
            token.setResult(2);
            ELog.e(TAG, "terminal speakerFullScreen fail");
        } else {
            ELog.i(TAG, "speakerFullScreen url= " + json);
            try {
                boolean res = json.getBoolean("result");
                if (res == true) {
                    token.setResult(0);
                } else {
                    token.setResult(1);
                    ELog.e(TAG, "speakerFullScreen  fail");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "speakerFullScreen JSON format error" + e);
                token.setResult(3);
            }
        }

        return token;
    }

    /** 删除照片 */
    public BaseResult delFamilyCircleInfo(String id) {
        // Deletes a family-album post by its id, the id carried by each CSMFamilyCircleEntity.
        // This reply reports its outcome in "success".
        BaseResult token = new BaseResult();

        String path = ServerConfigure.getInstance().getCSMURL() + "/circle/delFamilyCircleInfo?id="
                + id;

        ELog.i(TAG, "delFamilyCircleInfo url= " + path);

        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(path);

        if (json == null) {
            token.setResult(2);
            ELog.e(TAG, "terminal speakerFullScreen fail");
        } else {
            ELog.i(TAG, "delFamilyCircleInfo url= " + json);
            try {
                boolean res = json.getBoolean("success");
                if (res == true) {
                    token.setResult(0);
                } else {
                    token.setResult(1);
                    ELog.e(TAG, "delFamilyCircleInfo  fail");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "delFamilyCircleInfo JSON format error" + e);
                token.setResult(3);
            }
        }

        return token;
    }

    /**
     * Reads the user's cameras from the same endpoint as getAlarmDeviceStatus, but it treats the
     * reply differently: success means errCode equals 1, and each device becomes an Ipc holding
     * permissions, GUID and optional SIP address and name.
     */
    public UMSGetIpcInfoResult getIpcInfo(String userGUID) {
        UMSGetIpcInfoResult result = new UMSGetIpcInfoResult();

        String url = ServerConfigure.getInstance().getCSMURL()
                + "/TAPI/ipcAlarm/getAlarmDeviceStatus?userGUID=" + userGUID;

        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (json == null) {
            result.setResult(2);
            ELog.e(TAG, "getIpcInfo fail");
        } else {
            try {
                int errCode = json.getInt("errCode");
                // Any errCode other than 1, including 0, counts as failure with code 1.
                if (errCode != 1) {
                    result.setResult(1);
                    ELog.e(TAG, "getIpcInfo fail");
                } else {
                    result.setCount(json.getInt("dataSize"));
                    JSONArray jsonArray = json.getJSONArray("data");
                    // dataSize must match the array length. For example, dataSize 2 with three
                    // elements gives code 3 and leaves no Ipc array attached.
                    if (jsonArray.length() != result.getCount()) {
                        ELog.e(TAG, "ipc count not match json array");
                        result.setResult(3);
                    } else {
                        UMSGetIpcInfoResult.Ipc ipcArray[] = new UMSGetIpcInfoResult.Ipc[result
                                .getCount()];
                        for (int i = 0; i < result.getCount(); i++) {
                            UMSGetIpcInfoResult.Ipc ipc = new UMSGetIpcInfoResult.Ipc();
                            JSONObject ipcJsonObject = jsonArray.getJSONObject(i);
                            ipc.setSn(ipcJsonObject.getString("serialNum"));

                            // A missing or null permission counts as false, and only the integer 1
                            // grants it.
                            if (!ipcJsonObject.isNull("reviewPower")) {
                                ipc.setReviewPower(ipcJsonObject.getInt("reviewPower") == 1 ? true
                                        : false);
                            } else {
                                ipc.setReviewPower(false);
                            }
                            if (!ipcJsonObject.isNull("controlPower")) {
                                ipc.setControlPower(ipcJsonObject.getInt("controlPower") == 1 ? true
                                        : false);
                            } else {
                                ipc.setControlPower(false);
                            }
                            ipc.setDeviceGUID(ipcJsonObject.getString("deviceGUID"));
                            // sipAddress and deviceName are optional, so an Ipc may lack them.
                            // serialNum and deviceGUID are required.
                            if (ipcJsonObject.has("sipAddress")) {
                                ipc.setSipAddress(ipcJsonObject.getString("sipAddress"));
                            }

                            if (ipcJsonObject.has("deviceName")) {
                                ipc.setDeviceName(ipcJsonObject.getString("deviceName"));
                            }
                            ipcArray[i] = ipc;
                        }
                        // The array is attached and the code set to 0 only after every device
                        // parses.
                        result.setIpc(ipcArray);
                        result.setResult(0);
                        ELog.i(TAG, "getIpcInfo success");
                    }
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(3);
            }
        }

        return result;
    }

    /** 摄像头云台控制 */
    public BaseResult ptzCtrl(String guid, String action) {
        // Sends one pan-tilt-zoom action to the camera with the given guid. The action text is
        // passed through unchanged.
        BaseResult token = new BaseResult();

        String path = ServerConfigure.getInstance().getCSMURL() + "/TAPI/ipc/ptzCtrl?guid=" + guid
                + "&action=" + action;

        ELog.i(TAG, "ptzCtrl url= " + path);

        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(path);

        if (json == null) {
            token.setResult(2);
            ELog.e(TAG, "terminal ptzCtrl fail");
        } else {
            ELog.i(TAG, "ptzCtrl url= " + json);
            try {
                boolean res = json.getBoolean("result");
                if (res == true) {
                    token.setResult(0);
                } else {
                    token.setResult(1);
                    ELog.e(TAG, "ptzCtrl  fail");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "ptzCtrl JSON format error" + e);
                token.setResult(3);
            }
        }

        return token;
    }

    /** 摄像头布防/撤防 */
    public AlarmDevice setAlarmDevice(String deviceSn, int open) {
        // Arms or disarms alarms on a camera by serial number. open is sent as an integer, and
        // success requires the camera to be online as well as a true result flag.
        AlarmDevice token = new AlarmDevice();

        String path = ServerConfigure.getInstance().getCSMURL()
                + "/TAPI/ipcAlarm/setAlarmDevice?deviceSn=" + deviceSn + "&open=" + open;

        ELog.i(TAG, "setAlarmDevice url= " + path);

        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(path);

        if (json == null) {
            token.setResult(2);
            ELog.e(TAG, "terminal setAlarmDevice fail");
        } else {
            ELog.i(TAG, "setAlarmDevice url= " + json);
            try {
                boolean res = json.getBoolean("result");
                // errorDeviceOffLine is read on every reply, success included, so a reply without
                // it gives code 3.
                boolean errorDeviceOffLine = json.getBoolean("errorDeviceOffLine");
                token.setErrorDeviceOffLine(errorDeviceOffLine);
                // A true result counts as failure if the device is reported offline. In that case
                // errorDetail must be present, or the code becomes 3.
                if (res == true && !errorDeviceOffLine) {
                    token.setResult(0);
                } else {
                    token.setErrorDetail(json.getString("errorDetail"));
                    token.setResult(1);
                    ELog.e(TAG, "setAlarmDevice  fail");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "setAlarmDevice JSON format error" + e);
                token.setResult(3);
            }
        }

        return token;
    }

    /** 获取设备的布防信息 */
    public AlarmDeviceStatusResult getAlarmDeviceStatus(String userGUID) {
        // Lists each alarm device of a user with its sn, GUID and alarm state. Here the endpoint's
        // reply is read through its "result" flag, where getIpcInfo reads errCode.
        AlarmDeviceStatusResult token = new AlarmDeviceStatusResult();

        String path = ServerConfigure.getInstance().getCSMURL()
                + "/TAPI/ipcAlarm/getAlarmDeviceStatus?userGUID=" + userGUID;

        ELog.i(TAG, "getAlarmDeviceStatus url= " + path);

        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(path);

        if (json == null) {
            token.setResult(2);
            ELog.e(TAG, "terminal getAlarmDeviceStatus fail");
        } else {
            ELog.i(TAG, "getAlarmDeviceStatus url= " + json);
            try {

                boolean res = json.getBoolean("result");
                if (res == true) {
                    token.setResult(0);
                    token.setTotalSize(json.getInt("totalSize"));
                    // With totalSize 0 or less the device list stays unset. Otherwise "deviceList"
                    // is required.
                    if (token.getTotalSize() > 0) {
                        JSONArray jsonArray = json.getJSONArray("deviceList");
                        token.setDeviceList(new ArrayList<AlarmDeviceStatusResult.DeviceListBean>());
                        // The loop trusts totalSize. If it exceeds the array length, getJSONObject
                        // throws, the code becomes 3, and the devices already added stay in the
                        // list.
                        for (int i = 0; i < token.getTotalSize(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            AlarmDeviceStatusResult.DeviceListBean listBean = new AlarmDeviceStatusResult.DeviceListBean();

                            // As in getAlarmList, a missing or null "devcieGuid" becomes an empty
                            // string.
                            listBean.setDevcieGuid(jsonObject.isNull("devcieGuid") ? "" : jsonObject.getString("devcieGuid"));
                            listBean.setAlarm(jsonObject.getInt("alarm"));
                            listBean.setSn(jsonObject.getString("sn"));
                            token.getDeviceList().add(listBean);
                        }
                    }
                } else {
                    token.setResult(1);
                    ELog.e(TAG, "getAlarmDeviceStatus  fail");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "setAlarmDevice JSON format error" + e);
                token.setResult(3);
            }
        }

        return token;
    }
}
