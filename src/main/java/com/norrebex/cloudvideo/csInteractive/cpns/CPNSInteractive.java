/*
 * Wraps the HTTP query API of the CPNS servers and of a separate voice host: each public method
 * builds a GET URL from addresses held by ServerConfigure plus its own arguments, fetches one JSON
 * object through EHttpMethod, and maps the reply onto a result entity. Most methods share one code
 * scheme: 0 success, 1 failure reported by the server, 2 no JSON came back, 3 a required field was
 * missing or mistyped, with 5 and 7 for specific refusals. PackageConfig and the package name
 * choose between the center, register, root and current CPNS addresses. login stores the current
 * CPNS, CSM and UMS addresses that getNotification later builds on. The only instance state is the
 * time of the last successful identify code query, which throttles the next one.
 */
package com.norrebex.cloudvideo.csInteractive.cpns;

import android.util.Log;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.JsonAnalyzer;
import com.norrebex.cloudvideo.csInteractive.ServerConfigure;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.CheckMonitorCodeResult;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.CheckUserExistResult;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.GetNotificationResult;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.GetSendPhoneResult;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.GetUrlInfoByAreaResult;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.LoginResult;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.NotifyRelativeUserResult;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.QueryIdentifyCodeResult;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.RegisterUserResult;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.ResetPasswordResult;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.VoiceCallResult;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetUserInfoResult;
import com.norrebex.cloudvideo.util.PackageConfig;
import com.norrebex.util.EHttpMethod;
import com.norrebex.util.ELog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton; every method is a blocking network round trip, so callers run them off
 * the UI thread. Each call builds a fresh result object, so only queryIdentifyCodeTime carries
 * over between calls.
 */
public class CPNSInteractive {
    private String TAG = "CPNSInteractive";

    /**
     * Minimum gap in milliseconds between identify code queries, compared against
     * queryIdentifyCodeTime.
     */
    private static final int QUERY_IDENTIFY_CODE_MIN_INTERVAL = 5000;
    /**
     * Created lazily by getInstance and never replaced afterwards.
     */
    private static CPNSInteractive instance = null;
    /**
     * Time of the last identify code query the server accepted; null until the first success, so
     * the first query is never throttled.
     */
    private Date queryIdentifyCodeTime;

    /**
     * Private so that getInstance is the only way to obtain the object.
     */
    private CPNSInteractive() {
    }

    /**
     * Locks on the class object so two threads racing on the first call cannot each create an
     * instance; once set, the same instance is returned for the rest of the process.
     */
    public static CPNSInteractive getInstance() {
        synchronized (CPNSInteractive.class) {
            if (instance == null) {
                instance = new CPNSInteractive();
            }
        }
        return instance;
    }

    /**
     * Public entry point that always starts at the root address; the four-argument form takes over
     * from there.
     */
    public LoginResult login(String userId, String password, String deviceToken) {
        return login(userId, password, deviceToken, true);
    }

    /**
     * toRoot is true only on the first attempt; a redirected retry passes false so the URL comes
     * from the current CPNS address the redirect just stored.
     */
    private LoginResult login(String userId, String password, String deviceToken, boolean toRoot) {
        LoginResult result = new LoginResult();
        String url = "";
        // ZhongYuan builds and the jilin package always log in through the center CPNS, so toRoot
        // matters only for other packages.
        if (new PackageConfig(MainApp.mPackageNanme).getZhongYuanVersion() || MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.jilin")) {
            url = ServerConfigure.getInstance().getCenterCPNSURL();
        } else {
            if (toRoot) {
                url = ServerConfigure.getInstance().getRootCPNURL();
            } else {
                url = ServerConfigure.getInstance().getCurrentCPNSURL();
            }
        }
        // A non-empty device token is always sent: an empty one is swapped for a fixed literal
        // before the URL is built.
        if (deviceToken.isEmpty()) {
            deviceToken = "asdadasdadadadsada";

        }
        url = url + "/TAPI/loginForMobile" +
                "?userId=" + userId +
                "&password=" + password +
                "&deviceToken=" + deviceToken;
        // Masks the password in the log by replacing "&password=<value>&" with "&password=***&";
        // this matches because deviceToken always follows password, e.g.
        // "...&password=abc&deviceToken=t" logs as "...&password=***&deviceToken=t".
        Log.i("cpn", url.replace("&password=" + password + "&", "&password=***&"));
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        // A null JSON object from EHttpMethod means no usable reply, reported as code 2.
        if (json == null) {
            result.setResult(2);
            ELog.e(TAG, "login fail");
        } else {
            Log.e("login", json.toString());
            try {
                boolean _result = json.getBoolean("result");
                if (!_result) {
                    String errCode = json.getString("errorMessage");
                    // The server's "PE" error message is singled out as code 5 so callers can tell
                    // a wrong password apart from other refusals, which become code 1.
                    if (errCode.equalsIgnoreCase("PE")) {
                        result.setResult(5);
                        ELog.e(TAG, "login fail for password error");
                    } else {
                        result.setResult(1);
                        ELog.e(TAG, "login fail");
                    }
                } else {

                    // the server may redirect the login to another CPNS server
                    String nextServer = json.optString("nextLoginServer");
                    // optString yields an empty string when the key is absent, so only a non-empty
                    // value triggers the redirect. The new address is stored before the recursive
                    // call because that call, with toRoot false, reads it back through
                    // getCurrentCPNSURL. The nested call's result replaces this one entirely.
                    if (nextServer != null && !nextServer.isEmpty()) {
                        ELog.i(TAG, " should login to next server " + nextServer);
                        ServerConfigure.getInstance().setCurrentCPNSAddress(nextServer);
                        result = login(userId, password, deviceToken, false);
                    } else {
                        // getString throws when any of these four keys is missing, which lands in
                        // the catch below and yields code 3.
                        String PNSServer = json.getString("PNSServer");
                        String CSMServer = json.getString("CSMServer");
                        String UMSServer = json.getString("UMSServer");
                        String userGUID = json.getString("userGUID");
                        if (PNSServer != null && CSMServer != null && UMSServer != null) {
                            ELog.i(TAG, "login success, PNSServer " + PNSServer + " CSMServer " + CSMServer + " UMSServer " + UMSServer);
                            // The server addresses are stored before the user info request, so
                            // every later call that reads ServerConfigure targets the servers this
                            // reply named.
                            result.setResult(0);
                            result.setUserGUID(userGUID);
                            ServerConfigure.getInstance().setCurrentCPNSAddress(PNSServer);
                            ServerConfigure.getInstance().setCSMAddress(CSMServer);
                            ServerConfigure.getInstance().setUMSAddress(UMSServer);
                            // Profile lookup with the returned GUID and the same password; its
                            // failure is only logged and leaves the login result at 0, so the
                            // stored name, phone and icon may still be from an earlier session.
                            GetUserInfoResult result1 = UMSInteractive.getInstance().getUserInfo(userGUID, password);
                            Log.e("GetUserInfoResult", result1.toString());
                            if (result1 == null || result1.getResult() != 0) {
                                ELog.w(TAG, "get user info failed");
                            } else {
                                AppConfig.getInstance(MainApp.getContext()).setUserName(result1.getUser().getUserName());
                                AppConfig.getInstance(MainApp.getContext()).setUserTel(result1.getUser().getTEL());
                                AppConfig.getInstance(MainApp.getContext()).setUserIcon(result1.getUser().getIconUrl());
                            }
                        } else {
                            ELog.i(TAG, "login failed, PNSServer " + PNSServer + " CSMServer " + CSMServer + " UMSServer " + UMSServer);
                            result.setResult(1);
                        }
                    }
                }
            } catch (JSONException e) {
                // Any missing or mistyped field in the reply ends here as code 3, including one
                // hit during the user info step.
                ELog.e(TAG, "JSON format error " + e);
                result.setResult(3);
            }
        }
        return result;
    }


    /**
     * Requests an identify code for a phone number. Throttled calls return code 7 at once with no
     * uuid and no network traffic; other calls get a fresh random uuid that is sent with the
     * request and returned on the result.
     */
    public QueryIdentifyCodeResult queryIdentifyCode(String tel, String flag) {
        QueryIdentifyCodeResult result = new QueryIdentifyCodeResult();
        // Throttle check: with a success recorded at 10000 ms, a call at 14000 ms sees 15000 >
        // 14000 and gets code 7, while a call at 15000 ms is not throttled. Only successes update
        // the timestamp, so failed queries can be retried at once.
        if (queryIdentifyCodeTime != null && (queryIdentifyCodeTime.getTime() + QUERY_IDENTIFY_CODE_MIN_INTERVAL) > new Date().getTime()) {
            result.setResult(7);
            ELog.e(TAG, "query identify code to frequent");
        } else {
            result.setUuid(UUID.randomUUID().toString());

            String url = "";
            // flag matters only in ZhongYuan builds, where "reg" routes to the register address
            // derived from the configured host address and anything else to the center address;
            // other builds always use the root address.
            if (new PackageConfig(MainApp.mPackageNanme).getZhongYuanVersion()) {
                if (flag.equals("reg")) {
                    url = ServerConfigure.getInstance().getReggisterCPNSURL(AppConfig.getInstance(null).getHostAddress()) + "/TAPI/queryIdentifyCode" +
                            "?uuid=" + result.getUuid() +
                            "&TEL=" + tel;
                } else {
                    url = ServerConfigure.getInstance().getCenterCPNSURL() + "/TAPI/queryIdentifyCode" +
                            "?uuid=" + result.getUuid() +
                            "&TEL=" + tel;
                }
            } else {
                url = ServerConfigure.getInstance().getRootCPNURL() + "/TAPI/queryIdentifyCode" +
                        "?uuid=" + result.getUuid() +
                        "&TEL=" + tel;
            }

            Log.d(TAG, "queryIdentifyCode: url>>>>" + url);

            JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
            if (json == null) {
                result.setResult(2);
                ELog.e(TAG, "query identify code fail");
            } else {
                try {
                    boolean _result = json.getBoolean("result");
                    if (!_result) {
                        result.setResult(1);
                        ELog.e(TAG, "query identify code fail");
                    } else {
                        // Stamped only after the server reports success, which starts the next
                        // throttle window.
                        queryIdentifyCodeTime = new Date();
                        result.setResult(0);
                        ELog.i(TAG, "query identify code success");
                    }
                } catch (JSONException e) {
                    ELog.e(TAG, "JSON format error " + e);
                    result.setResult(3);
                }
            }
        }
        return result;
    }

    /**
     * Checks a phone number and identify code pair against the root CPNS. The server answers with
     * an integer: 1 becomes 0, both 2 and 3 become 7 (the two log lines are the only place they
     * differ), and any other value becomes 1.
     */
    public CheckMonitorCodeResult checkMonitoCode(String tel, String code) {
        CheckMonitorCodeResult result = new CheckMonitorCodeResult();
        String url = ServerConfigure.getInstance().getRootCPNURL() + "/TAPI/checkIdentifyCode" +
                "?TEL=" + tel +
                "&code=" + code;
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (json == null) {
            result.setResult(2);
            ELog.e(TAG, "register user fail");
        } else {
            try {
                int _result = json.getInt("result");
                switch (_result) {
                    case 1:
                        result.setResult(0);
                        ELog.i(TAG, "register user success");
                        break;
                    case 2:
                        result.setResult(7);
                        ELog.i(TAG, "手机号不匹配");
                        break;

                    case 3:
                        result.setResult(7);
                        ELog.i(TAG, "验证码不匹配");
                        break;

                    default:
                        result.setResult(1);
                        ELog.e(TAG, "register user fail");
                        break;
                }

            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(3);
            }
        }
        return result;
    }

    /**
     * Sends hostName and guestId to the root CPNS. Whenever the reply parses, the result code is
     * 0; the server's boolean is passed on only through relativeResult, true as "0" and false as
     * "1".
     */
    public NotifyRelativeUserResult notifyRelativeUser(String hostName, String guestId) {
        NotifyRelativeUserResult result = new NotifyRelativeUserResult();
        String url = ServerConfigure.getInstance().getRootCPNURL() + "/TAPI/notifyRelativeUser" +
                "?hostName=" + hostName +
                "&guestId=" + guestId;
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (json == null) {
            result.setResult(2);
            ELog.e(TAG, "check user exist fail");
        } else {
            try {
                boolean _result = json.getBoolean("result");
                // x can only be 0 or 1, so one of the first two cases always runs.
                int x = _result ? 0 : 1;
                switch (x) {
                    case 0:
                        result.setResult(0);
                        result.setRelativeResult("0");
                        ELog.i(TAG, "check user exist success, user not exist");
                        break;
                    case 1:
                        result.setResult(0);
                        result.setRelativeResult("1");
                        ELog.i(TAG, "rcheck user exist success, user exist");
                        break;
                    default:
                        result.setResult(1);
                        ELog.e(TAG, "check user exist fail");
                        break;
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(3);
            }
        }
        return result;
    }

    /**
     * Asks whether a phone number is registered; ZhongYuan builds query the center CPNS, others
     * the root. Integer 0 maps to exist=false and 1 to exist=true, both with code 0; any other
     * value gives code 1 and leaves exist unset.
     */
    public CheckUserExistResult checkUserExist(String tel) {
        CheckUserExistResult result = new CheckUserExistResult();

        String url = "";
        if (new PackageConfig(MainApp.mPackageNanme).getZhongYuanVersion()) {
            url = ServerConfigure.getInstance().getCenterCPNSURL() + "/TAPI/isUserRegistered" +
                    "?TEL=" + tel;

            Log.d(TAG, "checkUserExist: " + url);
        } else {
            url = ServerConfigure.getInstance().getRootCPNURL() + "/TAPI/isUserRegistered" +
                    "?TEL=" + tel;
        }

        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (json == null) {
            result.setResult(2);
            ELog.e(TAG, "check user exist fail");
        } else {
            try {
                int _result = json.getInt("result");
                switch (_result) {
                    case 0:
                        result.setResult(0);
                        result.setExist(false);
                        ELog.i(TAG, "check user exist success, user not exist");
                        break;
                    case 1:
                        result.setResult(0);
                        result.setExist(true);
                        ELog.i(TAG, "rcheck user exist success, user exist");
                        break;
                    default:
                        result.setResult(1);
                        ELog.e(TAG, "check user exist fail");
                        break;
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(3);
            }
        }
        return result;
    }

    /**
     * Registers a new user with the uuid and identify code issued earlier for the phone. ZhongYuan
     * builds post to the register address derived from the configured host address, others to the
     * root CPNS.
     */
    public RegisterUserResult registerUser(String userName,
                                           String tel,
                                           String password,
                                           String uuid,
                                           String identifyCode,
                                           String regionId) {
        RegisterUserResult result = new RegisterUserResult();

        String url = "";
        if (new PackageConfig(MainApp.mPackageNanme).getZhongYuanVersion()) {
            url = ServerConfigure.getInstance().getReggisterCPNSURL(AppConfig.getInstance(null).getHostAddress()) + "/TAPI/registerUser" +
                    "?userName=" + userName +
                    "&TEL=" + tel +
                    "&password=" + password +
                    "&uuid=" + uuid +
                    "&identifyCode=" + identifyCode +
                    "&regionId=" + regionId;
        } else {
            url = ServerConfigure.getInstance().getRootCPNURL() + "/TAPI/registerUser" +
                    "?userName=" + userName +
                    "&TEL=" + tel +
                    "&password=" + password +
                    "&uuid=" + uuid +
                    "&identifyCode=" + identifyCode +
                    "&regionId=" + regionId;
        }
        // Same masking as in login; it works because uuid always follows password in this query
        // string.
        Log.d(TAG, ">" + url.replace("&password=" + password + "&", "&password=***&"));
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (json == null) {
            result.setResult(2);
            ELog.e(TAG, "register user fail");
        } else {
            Log.d(TAG, "json=" + json);
            try {
                int _result = json.getInt("result");
                // Server 0 means registered (code 0), 1 means the identify code was rejected (code
                // 7), and anything else is a general failure (code 1).
                switch (_result) {
                    case 0:
                        result.setResult(0);
                        ELog.i(TAG, "register user success");
                        break;
                    case 1:
                        result.setResult(7);
                        ELog.i(TAG, "register user fail for identify code error");
                        break;
                    default:
                        result.setResult(1);
                        ELog.e(TAG, "register user fail");
                        break;
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(3);
            }
        }
        return result;
    }

    /**
     * Address selection matches login: ZhongYuan builds and the jilin package use the center CPNS,
     * all others the root. The result mapping matches registerUser: 0 becomes 0, 1 becomes 7 for
     * an identify code rejection, and anything else becomes 1.
     */
    public ResetPasswordResult resetPassword(String tel, String password, String uuid, String identifyCode) {
        ResetPasswordResult result = new ResetPasswordResult();
        String url = "";
        if (new PackageConfig(MainApp.mPackageNanme).getZhongYuanVersion() || MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.jilin")) {
            url = ServerConfigure.getInstance().getCenterCPNSURL() + "/TAPI/resetPassword" +
                    "?TEL=" + tel +
                    "&password=" + password +
                    "&uuid=" + uuid +
                    "&identifyCode=" + identifyCode;
        } else {
            url = ServerConfigure.getInstance().getRootCPNURL() + "/TAPI/resetPassword" +
                    "?TEL=" + tel +
                    "&password=" + password +
                    "&uuid=" + uuid +
                    "&identifyCode=" + identifyCode;
        }

        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        ELog.e(TAG, "json=" + json);
        if (json == null) {
            result.setResult(2);
            ELog.e(TAG, "reset password fail");
        } else {
            try {
                int _result = json.getInt("result");
                switch (_result) {
                    case 0:
                        result.setResult(0);
                        ELog.i(TAG, "reset password success");
                        break;
                    case 1:
                        result.setResult(7);
                        ELog.i(TAG, "reset password fail for identify code error");
                        break;
                    default:
                        result.setResult(1);
                        ELog.e(TAG, "reset password fail");
                        break;
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(3);
            }
        }
        return result;
    }

    /**
     * Polls the current CPNS address, the one stored by the last login or redirect, for the user's
     * pending state. The boolean overload sends compactMode as "on" or "off", and it maps error
     * code "1000003" to code 7 for a login elsewhere.
     */
    public GetNotificationResult getNotification(String userId, boolean compactMode, String deviceToken) {
        GetNotificationResult result = new GetNotificationResult();
        String url = ServerConfigure.getInstance().getCurrentCPNSURL() + "/TAPI/getNotification?userId="
                + userId + "&terminalType=mobile&compactMode="
                + (compactMode ? "on" : "off") + "&deviceToken=" + deviceToken;
        Log.i("Notification", url);
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (json == null) {
            result.setResult(2);
            ELog.d(TAG, "get notification fail");
        } else {
            Log.i(TAG, "getNotification" + json.toString());
            try {
                boolean _result = json.getBoolean("result");
                if (!_result) {
                    String errorCode = json.optString("errorCode");
                    // The error code is compared as a string; optString returns an empty string
                    // when it is missing, which falls through to code 1.
                    if (errorCode.equals("1000003")) {
                        result.setResult(7);
                        ELog.d(TAG, "account login other place");
                    } else {
                        result.setResult(1);
                        ELog.d(TAG, "get notification fail");
                    }
                } else {
                    // hashCode is required: without it getString throws and the result is code 3
                    // before the flag below is set.
                    result.setHashCode(json.getString("hashCode"));
                    // The flag is set before the data block is parsed, so it stays true even if a
                    // later field fails and the result ends as code 3.
                    MainApp.isGetNotification = true;
                    JSONObject dataObject = json.optJSONObject("data");
                    if (dataObject != null) {
                        // An explicit JSON null for meetingStatus clears the meeting state. A
                        // missing key also reports true from isNull, so it takes the same path.
                        if (dataObject.isNull("meetingStatus")) {
                            result.setMeetingCallStatus(null);
                        } else {
                            JSONObject meetingObject = dataObject.getJSONObject("meetingStatus");
                            GetNotificationResult.MeetingCallStatus meet = new GetNotificationResult.MeetingCallStatus();
                            // These fields are read through JsonAnalyzer rather than directly, so
                            // no JSONException comes from the JsonAnalyzer reads themselves.
                            meet.setHostId(JsonAnalyzer.getInstance().getJsonString(meetingObject, "hostId"));
                            meet.setIdentify(JsonAnalyzer.getInstance().getJsonString(meetingObject, "identify"));
                            meet.setMainStatus(JsonAnalyzer.getInstance().getJsonString(meetingObject, "mainStatus"));
                            meet.setPlayUrl(JsonAnalyzer.getInstance().getJsonString(meetingObject, "playUrl"));
                            meet.setUploadUrl(JsonAnalyzer.getInstance().getJsonString(meetingObject, "uploadUrl"));
                            meet.setMeetingSerialNumber(JsonAnalyzer.getInstance().getJsonString(meetingObject, "meetingSerialNumber"));
                            meet.setMeetingTitle(JsonAnalyzer.getInstance().getJsonString(meetingObject, "meetingTitle"));
                            meet.setCurrentTerminalType(JsonAnalyzer.getInstance().getJsonInt(meetingObject, "currentTerminalType"));
                            meet.setHostName(JsonAnalyzer.getInstance().getJsonString(meetingObject, "hostName"));
                            meet.setInteractModePasword(JsonAnalyzer.getInstance().getJsonString(meetingObject, "interactModePasword"));
                            meet.setWatchModePasword(JsonAnalyzer.getInstance().getJsonString(meetingObject, "watchModePasword"));
                            meet.setStartTime(JsonAnalyzer.getInstance().getJsonString(meetingObject, "startTime"));
                            meet.setCurrentTime(JsonAnalyzer.getInstance().getJsonString(meetingObject, "currentTime"));
                            JSONArray userStatusArray = JsonAnalyzer.getInstance().getJSONArray(meetingObject, "userStatus");
                            if (userStatusArray != null) {
                                List<GetNotificationResult.UserStatus> item = new ArrayList<>();
                                for (int i = 0; i < userStatusArray.length(); i++) {
                                    JSONObject userStatusObject = userStatusArray.getJSONObject(i);
                                    GetNotificationResult.UserStatus userStatus = new GetNotificationResult.UserStatus();
                                    String userGUID = JsonAnalyzer.getInstance().getJsonString(userStatusObject, "userId");
                                    String userName = JsonAnalyzer.getInstance().getJsonString(userStatusObject, "userName");
                                    Boolean interactUser = JsonAnalyzer.getInstance().getJsonBoolean(userStatusObject, "interactUser");
                                    Boolean speechRequest = JsonAnalyzer.getInstance().getJsonBoolean(userStatusObject, "speechRequest");
                                    Boolean speeching = JsonAnalyzer.getInstance().getJsonBoolean(userStatusObject, "speeching");
                                    String attendanceStatus = JsonAnalyzer.getInstance().getJsonString(userStatusObject, "attendanceStatus");
                                    userStatus.setUserId(userGUID);
                                    userStatus.setInteractUser(interactUser);
                                    userStatus.setUserName(userName);
                                    userStatus.setSpeechRequest(speechRequest);
                                    userStatus.setSpeeching(speeching);
                                    userStatus.setAttendanceStatus(attendanceStatus);
                                    item.add(userStatus);

                                    // The entry whose userId equals the stored user GUID also
                                    // becomes the meeting's own user status; if several entries
                                    // match, the last one wins, and if none match it stays unset.
                                    if (AppConfig.getInstance(null).getUserGUID().equals(userGUID)) {
                                        meet.setUserStatus(userStatus);
                                    }
                                }
                                meet.setUserStatusArr(item);
                            }

                            // A null or absent endTime marks the meeting as still running; any
                            // value marks it ended and is copied.
                            if (meetingObject.isNull("endTime")) {
                                meet.setMeetingIsEnd(false);
                            } else {
                                meet.setMeetingIsEnd(true);
                                meet.setEndTime(JsonAnalyzer.getInstance().getJsonString(meetingObject, "endTime"));
                            }
                            result.setMeetingCallStatus(meet);


                        }
                        // Unlike the meeting block, the video call fields use strict getters, so a
                        // missing required key throws and yields code 3. The status object is
                        // attached to the result before it is filled, so such a throw leaves a
                        // partly filled object on the returned result. endTime, playUrl and
                        // uploadUrl are optional and become empty strings when absent.
                        JSONObject videoCallObject = dataObject.optJSONObject("videoCallStatus");
                        if (videoCallObject != null) {
                            GetNotificationResult.VideoCallStatus s = new GetNotificationResult.VideoCallStatus();
                            result.setVideoCallStatus(s);
                            s.setHostId(videoCallObject.getString("hostId"));
                            s.setHostName(videoCallObject.getString("hostName"));
                            s.setGuestId(videoCallObject.getString("guestId"));
                            s.setGuestName(videoCallObject.getString("guestName"));
                            s.setStartTime(videoCallObject.getString("startTime"));
                            s.setEndTime(videoCallObject.optString("endTime"));
                            s.setCurrentTime(videoCallObject.getString("currentTime"));
                            s.setHostStatus(videoCallObject.getString("hostStatus"));
                            s.setGuestStatus(videoCallObject.getString("guestStatus"));
                            s.setHost(videoCallObject.getBoolean("isHost"));
                            s.setVideoCallSerialNumber(videoCallObject.getString("videoCallSerialNumber"));
                            s.setCurrentTerminalType(videoCallObject.getInt("currentTerminalType"));
                            s.setPlayUrl(videoCallObject.optString("playUrl"));
                            s.setUploadUrl(videoCallObject.optString("uploadUrl"));
                            s.setMultiScreenForClient(videoCallObject.getBoolean("multiScreenForClient"));
                        }
                        // optLong returns 0 when the key is absent, so 0 here means no
                        // modification time was supplied.
                        result.setLastFriendshipModifyTime(dataObject.optLong("friendshipLastModifyTime"));

                        //New custom groups modification information
                        JSONArray groupStatus = dataObject.optJSONArray("groupStatus");
                        if (groupStatus != null) {
                            ArrayList<GetNotificationResult.CustomGroupModification> list = new ArrayList<>();
                            // Each group yields two entries sharing groupGUID and groupType: one
                            // for information changes timed by updateTime, one for member requests
                            // timed by applicationTime. Three groups therefore produce six
                            // entries. A missing key throws, the list is never attached and the
                            // result is code 3.
                            for (int i = 0; i < groupStatus.length(); i++) {
                                JSONObject g = groupStatus.getJSONObject(i);
                                GetNotificationResult.CustomGroupModification m = new GetNotificationResult.CustomGroupModification();

                                m.setGroupId(g.getString("groupGUID"));
                                m.setGroupType(g.getString("groupType"));
                                m.setModifiedField("customGroupModificationInfo");
                                m.setModifyTime(g.getLong("updateTime"));

                                list.add(m);

                                m = new GetNotificationResult.CustomGroupModification();
                                m.setGroupId(g.getString("groupGUID"));
                                m.setGroupType(g.getString("groupType"));
                                m.setModifiedField("customGroupModificationMemberRequest");
                                m.setModifyTime(g.getLong("applicationTime"));
                                list.add(m);
                            }
                            result.setCustomGroupModifications(list);
                        }
                    }
                    // Code 0 is set only after every part of the data block has parsed.
                    result.setResult(0);
                    ELog.d(TAG, "get notification success");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(3);
            }
        }
        return result;
    }

    /**
     * Chosen over the boolean overload when the second argument is a String; mode is inserted into
     * compactMode as given, and the request also carries terminalSubType=main. This overload has
     * no code 7 path: every refused request is code 1 with the numeric errorCode copied as text
     * into errorMessage.
     */
    public GetNotificationResult getNotification(String user, String mode, String deviceToken) {
        GetNotificationResult result = new GetNotificationResult();
        Log.d(TAG, "enter getNotification");
        String path = ServerConfigure.getInstance().getCurrentCPNSURL()
                + "/TAPI/getNotification?userId=%s&compactMode=%s&deviceToken=%s&terminalType=mobile&terminalSubType=main";
        // String.format fills the three %s slots in order: user, mode, deviceToken.
        path = String.format(path, user, mode, deviceToken);
        ELog.i(TAG, " url= " + path);
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(path);
        if (json == null) {
            result.setResult(2);
            ELog.e(TAG, " getNotification fail");
        } else {
            try {
                ELog.i(TAG, "getNotification: JSON= " +
                        json.toString());
                boolean _result = json.getBoolean("result");
                if (_result) {
                    // Code 0 is set before parsing, but a JSONException further down still
                    // overwrites it with 3.
                    result.setResult(0);
                    ELog.i(TAG, " login success");
                    result.setHashCode(json.getString("hashCode"));
                    // With no data object, both meeting and video call states are cleared
                    // together.
                    if (json.isNull("data")) {
                        result.setMeetingCallStatus(null);
                        result.setVideoCallStatus(null);
                    } else {
                        JSONObject dataObject = json.getJSONObject("data");
                        // Here the friendship time is required; its absence throws and yields code
                        // 3, unlike the optLong read in the other overload.
                        result.setLastFriendshipModifyTime(dataObject
                                .getLong("friendshipLastModifyTime"));
                        if (!dataObject.isNull("meetingStatus")) {
                            JSONObject meetingObject = dataObject
                                    .getJSONObject("meetingStatus");
                            GetNotificationResult.MeetingCallStatus meet = new GetNotificationResult.MeetingCallStatus();
                            meet.setHostId(JsonAnalyzer.getInstance().getJsonString(meetingObject, "hostId"));
                            meet.setIdentify(JsonAnalyzer.getInstance().getJsonString(meetingObject, "identify"));
                            meet.setMainStatus(JsonAnalyzer.getInstance().getJsonString(meetingObject, "mainStatus"));
                            meet.setPlayUrl(JsonAnalyzer.getInstance().getJsonString(meetingObject, "playUrl"));
                            meet.setUploadUrl(JsonAnalyzer.getInstance().getJsonString(meetingObject, "uploadUrl"));
                            meet.setMeetingSerialNumber(JsonAnalyzer.getInstance().getJsonString(meetingObject, "meetingSerialNumber"));
                            meet.setCurrentTerminalType(JsonAnalyzer.getInstance().getJsonInt(meetingObject, "currentTerminalType"));
                            meet.setHostName(JsonAnalyzer.getInstance().getJsonString(meetingObject, "hostName"));
                            meet.setInteractModePasword(JsonAnalyzer.getInstance().getJsonString(meetingObject, "interactModePasword"));
                            meet.setWatchModePasword(JsonAnalyzer.getInstance().getJsonString(meetingObject, "watchModePasword"));
                            JSONArray userStatusArray = JsonAnalyzer.getInstance().getJSONArray(meetingObject, "userStatus");
                            if (userStatusArray != null) {
                                List<GetNotificationResult.UserStatus> item = new ArrayList<>();
                                for (int i = 0; i < userStatusArray.length(); i++) {
                                    JSONObject userStatusObject = userStatusArray.getJSONObject(i);
                                    GetNotificationResult.UserStatus userStatus = new GetNotificationResult.UserStatus();
                                    String userGUID = JsonAnalyzer.getInstance().getJsonString(userStatusObject, "userId");
                                    String userName = JsonAnalyzer.getInstance().getJsonString(userStatusObject, "userName");
                                    Boolean interactUser = JsonAnalyzer.getInstance().getJsonBoolean(userStatusObject, "interactUser");
                                    Boolean speechRequest = JsonAnalyzer.getInstance().getJsonBoolean(userStatusObject, "speechRequest");
                                    Boolean speeching = JsonAnalyzer.getInstance().getJsonBoolean(userStatusObject, "speeching");
                                    String attendanceStatus = JsonAnalyzer.getInstance().getJsonString(userStatusObject, "attendanceStatus");
                                    userStatus.setUserId(userGUID);
                                    userStatus.setInteractUser(interactUser);
                                    userStatus.setUserName(userName);
                                    userStatus.setSpeechRequest(speechRequest);
                                    userStatus.setSpeeching(speeching);
                                    userStatus.setAttendanceStatus(attendanceStatus);
                                    item.add(userStatus);

                                    // Same rule as in the other overload: the last entry matching
                                    // the stored user GUID becomes the meeting's own user status.
                                    if (AppConfig.getInstance(null).getUserGUID().equals(userGUID)) {
                                        meet.setUserStatus(userStatus);
                                    }
                                }
                                meet.setUserStatusArr(item);
                            }

                            if (meetingObject.isNull("endTime")) {
                                meet.setMeetingIsEnd(false);
                            } else {
                                meet.setMeetingIsEnd(true);
                                meet.setEndTime(JsonAnalyzer.getInstance().getJsonString(meetingObject, "endTime"));
                            }
                            result.setMeetingCallStatus(meet);
                        } else {
                            result.setMeetingCallStatus(null);
                        }
                        if (!dataObject.isNull("videoCallStatus")) {
                            JSONObject videocallObject = dataObject
                                    .getJSONObject("videoCallStatus");
                            // All video call fields here go through JsonAnalyzer, and the object
                            // is attached only after every field is set.
                            GetNotificationResult.VideoCallStatus videocall = new GetNotificationResult.VideoCallStatus();
                            videocall.setCurrentTime(JsonAnalyzer.getInstance().getJsonString(videocallObject, "currentTime"));
                            videocall.setGuestId(JsonAnalyzer.getInstance().getJsonString(videocallObject, "guestId"));
                            videocall.setGuestName(JsonAnalyzer.getInstance().getJsonString(videocallObject, "guestName"));
                            videocall.setUploadUrl(JsonAnalyzer.getInstance().getJsonString(videocallObject, "uploadUrl"));
                            videocall.setHostId(JsonAnalyzer.getInstance().getJsonString(videocallObject, "hostId"));

                            videocall.setHostStatus(JsonAnalyzer.getInstance().getJsonString(videocallObject, "hostStatus"));
                            videocall.setVideoCallSerialNumber(JsonAnalyzer.getInstance().getJsonString(videocallObject, "videoCallSerialNumber"));
                            videocall.setPlayUrl(JsonAnalyzer.getInstance().getJsonString(videocallObject, "playUrl"));
                            videocall.setStartTime(JsonAnalyzer.getInstance().getJsonString(videocallObject, "startTime"));
                            videocall.setHostName(JsonAnalyzer.getInstance().getJsonString(videocallObject, "hostName"));
                            videocall.setGuestStatus(JsonAnalyzer.getInstance().getJsonString(videocallObject, "guestStatus"));
                            videocall.setHost(JsonAnalyzer.getInstance().getJsonBoolean(videocallObject, "isHost"));
                            videocall.setCurrentTerminalType(JsonAnalyzer.getInstance().getJsonInt(videocallObject, "currentTerminalType"));
                            videocall.setEndTime(JsonAnalyzer.getInstance().getJsonString(videocallObject, "endTime"));
                            videocall.setMultiScreenForClient(JsonAnalyzer.getInstance().getJsonBoolean(videocallObject, "multiScreenForClient"));

                            result.setVideoCallStatus(videocall);
                        } else {
                            result.setVideoCallStatus(null);

                        }
                    }
                } else {
                    result.setResult(1);
                    // The error code is read as an integer and appended to an empty string to
                    // store it as text.
                    result.setErrorMessage(JsonAnalyzer.getInstance().getJsonInt(json, "errorCode") + "");
                    ELog.e(TAG, " getNotification fail");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(3);
            }
        }
        return result;
    }


    /**
     * 呼叫
     */
    public VoiceCallResult startVoiceCall(String caller, String callee, String userId) {
        VoiceCallResult result = new VoiceCallResult();
        // Calls the voice host rather than a CPNS server; app and userType are fixed, and caller,
        // callee and userId are appended as given.
        String url = "http://" + MainApp.mDEFAULT_VOICE_ADDRESS + "/wst/9hua/call/startcall.php" +
                "?" + "caller=" + caller + "&" + "callee=" + callee + "&" + "app=evm" +
                "&userId=" + userId + "&userType=2";
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        ELog.e(TAG, "json=" + json);
        if (json == null) {
            result.setResult(2);
            ELog.e(TAG, "reset password fail");
        } else {
            try {
                // callid is read before the result code, so a reply without callid is code 3 even
                // if its result code is present.
                result.setCallid(json.getString("callid"));
                int _result = json.getInt("result");
                // Server 0 becomes code 0 with no message. The listed server codes become 7, each
                // with its own message for the user. Any other value becomes 1 with a general
                // message.
                switch (_result) {
                    case 0:
                        result.setResult(0);
                        ELog.i(TAG, "reset password success");
                        break;
                    case 101:
                        result.setResult(7);
                        result.setResultMsg("呼叫失败：线路繁忙,请稍后在拨.");
                        ELog.i(TAG, "reset password fail for identify code error");
                        break;
                    case 105:
                        result.setResult(7);
                        result.setResultMsg("呼叫失败：线路异常,请稍后在拨.");
                        ELog.i(TAG, "reset password fail for identify code error");
                        break;
                    case 110:
                        result.setResult(7);
                        result.setResultMsg("呼叫失败：号码被触发黑名单,请稍后在拨.");
                        ELog.i(TAG, "reset password fail for identify code error");
                        break;
                    case 112:
                        result.setResult(7);
                        result.setResultMsg("呼叫失败：被叫号码被呼叫太多次,请稍后在拨.");
                        ELog.i(TAG, "reset password fail for identify code error");
                        break;
                    case 113:
                        result.setResult(7);
                        result.setResultMsg("呼叫失败：号码异常,请稍后在拨.");
                        ELog.i(TAG, "reset password fail for identify code error");
                        break;
                    case 114:
                        result.setResult(7);
                        result.setResultMsg("呼叫失败：线路饱和,请稍后在拨.");
                        ELog.i(TAG, "reset password fail for identify code error");
                        break;
                    case 116:
                        result.setResult(7);
                        result.setResultMsg("呼叫失败：呼叫区域限制或盲区,请稍后在拨.");
                        ELog.i(TAG, "reset password fail for identify code error");
                        break;
                    default:
                        result.setResult(1);
                        result.setResultMsg("呼叫失败，请稍后再拨.");
                        ELog.e(TAG, "reset password fail");
                        break;
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(3);
            }
        }
        return result;
    }

    /**
     * Queries the voice host for the caller's remaining balance. The "remain" value is stored
     * through setCallid, so callers read it back from the callid field of the result.
     */
    public VoiceCallResult getRemain(String caller) {
        VoiceCallResult result = new VoiceCallResult();
        String url = "http://" + MainApp.mDEFAULT_VOICE_ADDRESS + "/wst/9hua/call/getRemain.php" +
                "?" + "caller=" + caller + "&" + "app=evm";
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        ELog.e(TAG, "json=" + json);
        if (json == null) {
            result.setResult(2);
            ELog.e(TAG, "reset password fail");
        } else {
            try {
                result.setCallid(json.getString("remain"));
                int _result = json.getInt("result");
                // Server 0 becomes 0, 101 becomes 7 with no message, and anything else becomes 1.
                switch (_result) {
                    case 0:
                        result.setResult(0);
                        ELog.i(TAG, "reset password success");
                        break;
                    case 101:
                        result.setResult(7);
                        ELog.i(TAG, "reset password fail for identify code error");
                        break;
                    default:
                        result.setResult(1);
                        ELog.e(TAG, "reset password fail");
                        break;
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(3);
            }
        }
        return result;
    }

    public GetUrlInfoByAreaResult GetUrlInfoByArea() {
        GetUrlInfoByAreaResult result = new GetUrlInfoByAreaResult();
        // Both query values are fixed in the URL; no argument reaches this request.
        String url = "http://" + MainApp.mDEFAULT_VOICE_ADDRESS + "/other_interface/GetUrlInfoByArea.php" +
                "?" + "type=" + "ad" + "&" + "bossAddr=" + "四川省@2@成都市@2000017@蓬溪县@5638303@测试2222@省公司商会大厅1";
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        ELog.e(TAG, "json=" + json);
        if (json == null) {
            result.setResult(2);
            ELog.e(TAG, "reset password fail");
        } else {
            try {
                // The result is read as a string and compared with "200". Only on that match are
                // the download URL, package name and module name copied; otherwise the code is 1
                // and those fields stay unset.
                String _result = json.getString("result");
                if (_result.equals("200")) {
                    result.setResult(0);
                    result.setDownloadUrl(json.getString("downloadUrl"));
                    result.setPackageName(json.getString("packageName"));
                    result.setModuleName(json.getString("ModuleName"));
                } else {
                    result.setResult(1);
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(3);
            }
        }
        return result;
    }

    /**
     * Asks the root CPNS to send an SMS with the given content. Success is read from "isSuccess"
     * rather than "result": 1 becomes 0 and anything else 1. The result reuses
     * CheckMonitorCodeResult, so only its code carries meaning.
     */
    public CheckMonitorCodeResult sendSMS(String tel, String content) {
        CheckMonitorCodeResult result = new CheckMonitorCodeResult();
        String path = ServerConfigure.getInstance().getRootCPNURL() + "/TAPI/sendSMS" +
                "?TEL=" + tel +
                "&content=" + content;
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(path);
        ELog.e(TAG, "json=" + json);
        if (json == null) {
            result.setResult(2);
            ELog.e(TAG, "reset password fail");
        } else {
            try {
                int _result = json.getInt("isSuccess");
                switch (_result) {
                    case 1:
                        result.setResult(0);
                        ELog.i(TAG, "reset password success");
                        break;
                    default:
                        result.setResult(1);
                        ELog.e(TAG, "reset password fail");
                        break;
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(3);
            }
        }
        return result;
    }

    /**
     * Fetches numbers from the voice host. Code 0 is set before parsing, and a JSONException here,
     * including a missing "sendphone" array, becomes code 1 rather than the 3 used elsewhere.
     */
    public GetSendPhoneResult getSendPhone() {
        GetSendPhoneResult result = new GetSendPhoneResult();
        String path = "http://" + MainApp.mDEFAULT_VOICE_ADDRESS + "/wst/tmpInterface/getSMSNumber.php";
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(path);
        ELog.e(TAG, "json=" + json);
        if (json == null) {
            result.setResult(2);
            ELog.e(TAG, "reset password fail");
        } else {
            try {

                result.setResult(0);
                JSONArray jsonArray = json.getJSONArray("sendphone");
                // setSendphone is called once per array element in order, so with an empty array
                // it is never called.
                for (int i = 0; i < jsonArray.length(); i++) {
                    String str = jsonArray.getString(i);
                    result.setSendphone(str);
                }

            } catch (JSONException e) {
                result.setResult(1);
                e.printStackTrace();
            }
        }

        return result;
    }

}
