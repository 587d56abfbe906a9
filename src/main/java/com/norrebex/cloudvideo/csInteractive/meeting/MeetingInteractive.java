/*
 * Sends meeting actions to the server as HTTP GET requests and turns each JSON reply into a result
 * object. Every request method builds a query string, logs the URL, fetches the reply through
 * EHttpMethod and maps it onto one shared code scheme. The codes are 0 when the reply reports
 * success, 1 when it reports failure, 2 when no JSON came back at all, and 3 when an expected
 * field is missing or has the wrong type. Most calls go to the address from ServerConfigure; the
 * push request uses this object's own server and root fields instead. Callers reach the single
 * shared object through getInstance.
 */
package com.norrebex.cloudvideo.csInteractive.meeting;

import com.norrebex.cloudvideo.common.activity.meeting.bean.GuestsResult;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.ServerConfigure;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.util.EHttpMethod;
import com.norrebex.util.ELog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会议接口
 */
public class MeetingInteractive {
    /**
     * Shared object, created on the first getInstance call and returned to every later caller.
     */
    private static MeetingInteractive instance = null;

    /**
     * 应用接入认证服务地址，IP地址或者DNS域名，不带"http://" 前缀
     */
    public String httpServerAddr = AppConfig.apacheServer;
    /**
     * 应用接入认证服务分配应用根路径
     */
    public String phpRoot = AppConfig.phpAppRoot;

    /**
     * Log tag used for every message this class writes.
     */
    private String TAG = "UMSInteractive";

    /**
     * Private so that getInstance is the only way to obtain an object.
     */
    private MeetingInteractive() {
    }

    /**
     * URL-encodes one query value as UTF-8 after turning it to text with String.valueOf, so spaces
     * or symbols such as & and = cannot break the query. Null gives back null, which String.format
     * then prints as the text null; for example a null enable becomes enable=null. UTF-8 is a
     * charset every Java platform must support, so the fallback to the raw text is not expected to
     * run.
     */
    private static String encodeParam(Object value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    /**
     * 实例化单例
     */
    public static MeetingInteractive getInstance() {
        // Creation happens under a class lock, so two threads that arrive together still end up
        // with one object.
        synchronized (UMSInteractive.class) {
            if (instance == null) {
                instance = new MeetingInteractive();
            }
        }
        return instance;
    }

    /**
     * 【推送】申请发言
     */
    public BaseResult requestSpeechToPNS(String userId, String session) {
        BaseResult token = new BaseResult();
        // Unlike the other calls, this one builds its address from the server and root path
        // fields, which start out with the AppConfig values but are public and can be changed.
        String httpPath = "http://" + httpServerAddr + "/" + phpRoot
                + "/php/meetingManagerNewVersion.php";
        // The session and user values go into the JSON text as they are. The whole JSON text is
        // then URL-encoded as one param value, so with session s1 and user u1 the query is
        // action=pushNotification&param= followed by the encoded videoMeeting object.
        String api = "{\"videoMeeting\":{\"type\":\"speechRequest\",\"sessionId\":\"%s\", \"userId\":\"%s\",\"enable\":\"true\"}}";
        api = "action=pushNotification&param="
                + URLEncoder.encode(String.format(api, session, userId));
        String path = httpPath + "?" + api;
        ELog.i(TAG, "requestSpeechToPNS url= " + path);
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(path);
        // Null means no JSON came back at all. That case is reported as code 2 and kept apart from
        // a reply whose result is false.
        if (json == null) {
            token.setResult(2);
            ELog.e(TAG, "terminal requestSpeechToPNS fail");
        } else {
            try {
                // getBoolean throws JSONException when result is missing or is not a boolean,
                // which leads to code 3.
                boolean result = json.getBoolean("result");
                if (result == true) {
                    token.setResult(0);
                } else {
                    token.setResult(1);
                    ELog.e(TAG, "requestSpeechToPNS  fail");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "requestSpeechToPNS JSON format error" + e);
                token.setResult(3);
            }
        }
        return token;
    }

    /**
     * 申请发言
     * 主持人接受或拒绝普通终端的申请
     */
    public BaseResult requestSpeechToCMS(String userId, String meetingSerialNumber , Boolean enable) {
        BaseResult token = new BaseResult();
        // The identify field is always sent empty here. enable is sent as true or false, or as
        // null when the Boolean itself is null.
        String api = String.format("userId=%s&identify=%s&meetingSerialNumber=%s&enable=%s", encodeParam(userId), "", encodeParam(meetingSerialNumber), encodeParam(enable));
        String path = ServerConfigure.getInstance().getCSMURL() + "/TAPI/meeting/speechRequest?" + api;
        ELog.i(TAG, "requestSpeechToCMS url= " + path);
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(path);
        if (json == null) {
            token.setResult(2);
            ELog.e(TAG, "terminal requestSpeechToCMS fail");
        } else {
            try {
                boolean result = json.getBoolean("result");
                if (result == true) {
                    token.setResult(0);
                } else {
                    token.setResult(1);
                    ELog.e(TAG, "requestSpeechToCMS  fail");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "requestSpeechToCMS JSON format error" + e);
                token.setResult(3);
            }
        }
        return token;
    }

    /**
     * 离开会议
     */
    public BaseResult leave(String userId, String identify, String meetingSerialNumber) {
        BaseResult token = new BaseResult();
        String api = String.format("userId=%s&identify=%s&meetingSerialNumber=%s", encodeParam(userId), encodeParam(identify), encodeParam(meetingSerialNumber));
        String path = ServerConfigure.getInstance().getCSMURL() + "/TAPI/meeting/leave?" + api;
        ELog.i(TAG, "leave url= " + path);
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(path);
        if (json == null) {
            token.setResult(2);
            ELog.e(TAG, "terminal leave fail");
        } else {
            // The whole reply is logged before parsing, which the sibling calls do not do.
            ELog.i(TAG, "leave url= " + json);
            try {
                boolean result = json.getBoolean("result");
                if (result == true) {
                    token.setResult(0);
                } else {
                    token.setResult(1);
                    ELog.e(TAG, "leave  fail");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "leave JSON format error" + e);
                token.setResult(3);
            }
        }
        return token;
    }

    /**
     * 保持连接
     */
    public BaseResult keep(String userId, String identify, String meetingSerialNumber) {
        BaseResult token = new BaseResult();
        // Takes the same parameters as leave; only the endpoint path differs.
        String api = String.format("userId=%s&identify=%s&meetingSerialNumber=%s", encodeParam(userId), encodeParam(identify), encodeParam(meetingSerialNumber));
        String path = ServerConfigure.getInstance().getCSMURL() + "/TAPI/meeting/keep?" + api;
        ELog.i(TAG, "keep url= " + path);
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(path);
        if (json == null) {
            token.setResult(2);
            ELog.e(TAG, "terminal keep fail");
        } else {
            try {
                boolean result = json.getBoolean("result");
                if (result == true) {
                    token.setResult(0);
                } else {
                    token.setResult(1);
                    ELog.e(TAG, "keep  fail");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "keep JSON format error" + e);
                token.setResult(3);
            }
        }
        return token;
    }

    /**
     * 响应会议邀请：接受或拒绝
     */
    public BaseResult responseMeeting_v1(boolean isAccept, String userId, String identify, String meetingSerialNumber) {
        BaseResult token = new BaseResult();
        // The answer picks the path segment: true calls meeting/accept and false calls
        // meeting/reject. Both send terminalType fixed at 20.
        String action = "reject";
        if (isAccept) {
            action = "accept";
        }
        String api = String.format("/TAPI/meeting/%s?terminalType=20&userId=%s&identify=%s&meetingSerialNumber=%s", action, encodeParam(userId), encodeParam(identify), encodeParam(meetingSerialNumber));
        String path = ServerConfigure.getInstance().getCSMURL() + api;
        ELog.i(TAG, "responseMeeting_v1 url= " + path);
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(path);
        if (json == null) {
            token.setResult(2);
            ELog.e(TAG, "terminal responseMeeting_v1 fail");
        } else {
            try {
                boolean result = json.getBoolean("result");
                if (result == true) {
                    token.setResult(0);
                } else {
                    token.setResult(1);
                    ELog.e(TAG, "responseMeeting_v1  fail");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "responseMeeting_v1 JSON format error" + e);
                token.setResult(3);
            }
        }
        return token;
    }

    /**
     * 加入会议
     */
    public BaseResult joinMeeting_v1(String userId, String hostId, String passwd, String meetingSerialNumber) {
        BaseResult token = new BaseResult();
        String urlFormat = ServerConfigure.getInstance().getCSMURL() + "/TAPI/meeting/join?meetingSerialNumber=%s&terminalType=20&userId=%s&hostId=%s&password=%s";
        String httpPath = String.format(urlFormat, encodeParam(meetingSerialNumber), encodeParam(userId), encodeParam(hostId), encodeParam(passwd));
        // The logged URL is formatted a second time with *** in place of the password. The
        // password therefore never reaches the log, while the real request still carries it.
        ELog.i(TAG, "joinMeeting_v1 url= " + String.format(urlFormat, encodeParam(meetingSerialNumber), encodeParam(userId), encodeParam(hostId), "***"));
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(httpPath);
        if (json == null) {
            token.setResult(2);
            ELog.e(TAG, "terminal joinMeeting_v1 fail");
        } else {
            try {
                boolean result = json.getBoolean("result");
                if (result == true) {
                    token.setResult(0);
                } else {
                    token.setResult(1);
                    ELog.e(TAG, "joinMeeting_v1  fail");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "joinMeeting_v1 JSON format error" + e);
                token.setResult(3);
            }
        }
        return token;
    }

    /**
     * 获取受邀人列表
     */
    public GuestsResult getGuests(String areaId, String userType) {
        GuestsResult token = new GuestsResult();
        // Only one page of up to 1000 guests is requested, so any guests past that count are not
        // fetched.
        String httpPath = String.format(ServerConfigure.getInstance().getAUMSURL() + "/guest/getGuests?areaId=%s&userType=%s&checkFlag=1&curPage=1&pageSize=1000&areaRule=1", encodeParam(areaId), encodeParam(userType));
        ELog.i(TAG, "getGuests url= " + httpPath);
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(httpPath);
        if (json == null) {
            token.setResult(2);
            ELog.e(TAG, "terminal getGuests fail");
        } else {
            try {
                int code = json.getInt("code");
                // This service marks success with code 1 rather than a result boolean. Any other
                // code gives result 1.
                if (code == 1) {
                    token.setResult(0);
                    JSONObject jsonData = json.getJSONObject("data");
                    JSONArray jsonArray = jsonData.getJSONArray("guests");
                    // userType must not be null on this path, because it is compared with equals
                    // below.
                    token.setType(userType);
                    token.setGuestsItems(new ArrayList<GuestsResult.GuestsItem>());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        GuestsResult.GuestsItem guestsItem = new GuestsResult.GuestsItem();
                        guestsItem.setUid(jsonArray.getJSONObject(i).getString("userId"));
                        // Only userType 6 also copies userTypeName into the item's name; for other
                        // types the name stays unset. If that field is missing, the JSONException
                        // sets code 3, but the items added before it remain in the list.
                        if (userType.equals("6")) {
                            guestsItem.setuName(jsonArray.getJSONObject(i).getString("userTypeName"));
                        }
                        token.getGuestsItems().add(guestsItem);
                    }
                } else {
                    token.setResult(1);
                    ELog.e(TAG, "getGuests  fail");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "getGuests JSON format error" + e);
                token.setResult(3);
            }
        }
        return token;
    }

}
