/*
 * Sends requests to the navigation, alarm and processor-terminal servers through one shared
 * instance and turns their JSON replies into result objects. Each method builds a URL from a
 * server address held by MainApp, calls EHttpMethod, and maps the outcome to one result code. The
 * codes are 2 when the helper returns null, 1 when the reply reports failure, 0 on success, and 3
 * when a required JSON field is missing or has the wrong type. processorTerminalLogin stores the
 * processor id in static state that getAlarmDetail later puts into its query, so a successful
 * login has to come first.
 */
package com.norrebex.cloudvideo.csInteractive.easynav;

import android.util.Log;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.activity.alarm.bean.OperationResultBean;
import com.norrebex.cloudvideo.common.activity.alarm.bean.Rows;
import com.norrebex.cloudvideo.csInteractive.ServerConfigure;
import com.norrebex.cloudvideo.csInteractive.csm.entity.CheckUserOnlineResult;
import com.norrebex.cloudvideo.csInteractive.dms.entity.UnBindDMSAccountResult;
import com.norrebex.cloudvideo.csInteractive.easynav.entity.GetBackSowingResult;
import com.norrebex.cloudvideo.csInteractive.easynav.entity.ProcessorTerminalLoginResult;
import com.norrebex.cloudvideo.util.TimeUtils;
import com.norrebex.util.EHttpMethod;
import com.norrebex.util.ELog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 导航信息交互接口类
 */

public class ENAVInteractive {
    private static  ENAVInteractive instance = null;
    private final static String TAG = "DMSInteractive";
    /**
     * Processor id from the last successful processorTerminalLogin, shared by every caller.
     * getAlarmDetail reads it, and it stays null until a login succeeds.
     */
    private static  String proID;

    private ENAVInteractive() {

    }

    /**
     * URL-encodes a query value as UTF-8. String.valueOf turns null into the text null before
     * encoding, and spaces become +, so "a b&c" gives "a+b%26c". If UTF-8 were unsupported, the
     * raw text would be returned.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    /**
     * The null check sits inside the class lock, so two threads cannot each create an instance.
     */
    public static ENAVInteractive getInstance() {
        synchronized (ENAVInteractive.class) {
            if (instance == null) {
                instance = new ENAVInteractive();
            }
        }
        return instance;
    }


    /**
     * Asks the navigation server for a time-shift URL for the given guid from a start time. On
     * success the result holds the URL and the time-shift duration.
     */
    public GetBackSowingResult getBackSowing(String guid,String start) {
        GetBackSowingResult result = new GetBackSowingResult();
        // The host is the DMS address up to its first colon, so any port is dropped: "name:8080"
        // becomes "name".
        String url = ServerConfigure.getInstance().protocol + "://" + MainApp.mDEFAULT_DMS_ADDRESS.split(":")[0].toString() + "/easynav/epg?param={\"action\":\"getTimeshiftUrl\",\"data\":{\"guid\":\"" + guid + "\",\"start\":\"" + start + "\"}}";
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (json == null) {
            result.setResult(2);
            ELog.e(TAG, "unBindDMSAccount fail");
        } else {
            try {
                String status = json.getString("status");
                if (!"OK".equals(status)) {
                    result.setResult(1);
                    // getString throws when errorMessage is missing, so a failure reply without it
                    // ends with result 3 instead of 1.
                    String errorMessage = json.getString("errorMessage");
                    if (errorMessage != null && errorMessage.length() > 0) {
                        result.setErrorMessage(errorMessage);
                    }
                    ELog.e(TAG, "unBindDMSAccount fail");
                } else {
                    result.setResult(0);
                    // Both fields are required: if either is missing, the catch below overwrites
                    // the 0 just set with 3.
                    result.setTimeshift_duration(json.getString("timeshift_duration"));
                    result.setUrl(json.getString("url"));
                    ELog.i(TAG, "unBindDMSAccount success");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(3);
            }
        }
        return result;
    }


    /**
     * 创建报警记录
     */
    public UnBindDMSAccountResult CreateAlarmDetail(String userGUID,String typeCode,String STBUserGUID) {
        // Each query value passes through encodeParam. Success needs isSuccess to equal 1; any
        // other value gives result 1.
        UnBindDMSAccountResult result = new UnBindDMSAccountResult();
        String url = "http://" + MainApp.mDEFAULT_AUMS_ADDRESS + "/OKAS/alarmDetail/wsyCreateAlarmDetail?userGUID="+encodeParam(userGUID)+"&typeCode="+encodeParam(typeCode)+"&STBUserGUID="+encodeParam(STBUserGUID)+"";
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (json == null) {
            result.setResult(2);
            ELog.e(TAG, "unBindDMSAccount fail");
        } else {
            try {
                int isSuccess = json.getInt("isSuccess");
                if (1 != isSuccess) {
                    result.setResult(1);
                    String errorMessage = json.getString("errorMessage");
                    if (errorMessage != null && errorMessage.length() > 0) {
                        result.setErrorMessage(errorMessage);
                    }
                    ELog.e(TAG, "unBindDMSAccount fail");
                } else {
                    result.setResult(0);
                    ELog.i(TAG, "unBindDMSAccount success");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(3);
            }
        }
        return result;
    }


    /**
     * 保存报警信息
     */
    public CheckUserOnlineResult AlarmSaveByChangHong(String alarmDesc, String longitude, String latitude) {
        // Posts a fixed set of form fields as a multipart request, with null as the helper's third
        // argument. It reads back a boolean result plus a user's online state.
        CheckUserOnlineResult result = new CheckUserOnlineResult();
        String url = "https://alarm.example:19010/g/alarm/policeAlarmSave";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("address", "地址");
        params.put("alarmDesc", "描述");
        params.put("alarmIdCard", "000000000000000000");
        params.put("alarmName", "报警名称");
        params.put("alarmTel", "alarmTel");
        params.put("capturedPic", "https://image.example/image_proxy/192.168.2.80/vcs/picsearch/pictureProxy/sensetime4/video_face_cropped/0fe/20190412/20190412-71d3ff66-0a58ac142223-000000fe-00001ec2.jpg");
        params.put("alarmTime", "2019-04-12 08:25:05");
        params.put("longitude", "29.567283");
        params.put("latitude", "106.568324");
        Log.i("csm",url);
        JSONObject json = EHttpMethod.getInstance().httpMultipartPostAndReturnJSONObject(url, params,null);
        if (json!=null){
            Log.i("csm",json.toString());
        }
        if (json == null) {
            result.setResult(2);
            ELog.e(TAG, "CheckUserOnline json=null");
        } else {
            try {
                // getBoolean throws when result is missing, giving code 3.
                boolean status = json.getBoolean("result");
                if (!status) {
                    result.setResult(1);
                    ELog.e(TAG, "CheckUserOnline fail");
                } else {
                    result.setResult(0);
                    // On success, an empty users array leaves online unset; otherwise only the
                    // first user counts. online becomes 0 when that user's online field is the
                    // text true, else 1, and a missing users array throws and gives code 3.
                    if(json.getJSONArray("users").length()>0){
                        String online = json.getJSONArray("users").getJSONObject(0).getString("online");
                        if(online.equals("true")){
                            result.setOnline("0"); //在线
                        }else{
                            result.setOnline("1"); //离线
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
     * 告警终端登录
     */
    public ProcessorTerminalLoginResult processorTerminalLogin(String userName,String password,String deviceToken) {
        // Logs a processor terminal in with user name, password and device token, all encoded. On
        // success the reply's id is kept in proID.
        ProcessorTerminalLoginResult result = new ProcessorTerminalLoginResult();
        String url = "http://" + MainApp.mDEFAULT_PNS_ADDRESS + "/OKAS/processorTerminalLogin?userName="+encodeParam(userName)+"&password="+encodeParam(password)+"&deviceToken="+encodeParam(deviceToken)+"";
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (json == null) {
            result.setResult(2);
            ELog.e(TAG, "unBindDMSAccount fail");
        } else {
            try {
                int isSuccess = json.getInt("isSuccess");
                if (1 != isSuccess) {
                    result.setResult(1);
                    // As in the other isSuccess replies, a missing errorMessage turns code 1 into
                    // 3.
                    String errorMessage = json.getString("errorMessage");
                    if (errorMessage != null && errorMessage.length() > 0) {
                        result.setErrorMessage(errorMessage);
                    }
                    ELog.e(TAG, "unBindDMSAccount fail");
                } else {
                    // proID changes only here and only on success, so a failed login keeps the id
                    // from the last successful one.
                    proID = json.getString("id");
                    result.setResult(0);
                    ELog.i(TAG, "unBindDMSAccount success");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(3);
            }
        }
        return result;
    }



    /**
     * Fetches the first page of up to 30 alarm records with the given status. The time window runs
     * from TimeUtils.getAddSysTime(3) to now, and results are filtered by the processor id kept
     * from login.
     */
    public OperationResultBean getAlarmDetail(String status) {
        OperationResultBean result = new OperationResultBean();
        String startime = TimeUtils.getAddSysTime(3);
        String endtime = TimeUtils.getCurrentSysTime();
        String url = "http://" + MainApp.mDEFAULT_PNS_ADDRESS + "/OKAS/alarmDetail/getAlarmDetail?page=1&rows=30&status="+status+"&startTime="+startime+"&endTime="+endtime+"&typeCode=&lastId=&direction=&processorId="+proID+"";
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (json == null) {
            result.setResult(2);
            ELog.e(TAG, "unBindDMSAccount fail");
        } else {
            try {
                int isSuccess = json.getInt("isSuccess");
                if (1 != isSuccess) {
                    result.setResult(1);
                    String errorMessage = json.getString("errorMessage");
                    if (errorMessage != null && errorMessage.length() > 0) {
                        result.setErrorMessage(errorMessage);
                    }
                    ELog.e(TAG, "unBindDMSAccount fail");
                } else {
                    result.setResult(0);
                    ELog.i(TAG, "unBindDMSAccount success");
                    // Without a rows key, the result's rows stay as the bean left them; with an
                    // empty array, an empty list is set.
                    if (json.has("rows")){
                        JSONArray array = json.getJSONArray("rows");
                        ArrayList<Rows> list = new ArrayList<Rows>();
                        // The list is attached before it is filled, and each Rows is added before
                        // its fields are read. So if a row lacks id, typeName, areaName or
                        // responseTime, the result is code 3 but still holds the rows parsed so
                        // far plus that partly filled one.
                        result.setRows(list);
                        if (array.length()>0){
                            for (int i=0;i<array.length();i++){
                                Rows rows = new Rows();
                                list.add(rows);
                                JSONObject jsonObject = array.getJSONObject(i);
                                rows.setId(jsonObject.getInt("id"));
                                rows.setTypeName(jsonObject.getString("typeName"));
                                rows.setAreaName(jsonObject.getString("areaName"));
                                rows.setResponseTime(jsonObject.getString("responseTime"));
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(3);
            }
        }
        return result;
    }

    /**
     * Sends one encoded alarm id to the processAlarm endpoint. The reply gets the same isSuccess
     * check and result codes as CreateAlarmDetail.
     */
    public UnBindDMSAccountResult processAlarm(String id) {
        UnBindDMSAccountResult result = new UnBindDMSAccountResult();
        String url = "http://" + MainApp.mDEFAULT_PNS_ADDRESS + "/OKAS/alarmDetail/processAlarm?id="+encodeParam(id)+"";
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (json == null) {
            result.setResult(2);
            ELog.e(TAG, "unBindDMSAccount fail");
        } else {
            try {
                int isSuccess = json.getInt("isSuccess");
                if (1 != isSuccess) {
                    result.setResult(1);
                    String errorMessage = json.getString("errorMessage");
                    if (errorMessage != null && errorMessage.length() > 0) {
                        result.setErrorMessage(errorMessage);
                    }
                    ELog.e(TAG, "unBindDMSAccount fail");
                } else {
                    result.setResult(0);
                    ELog.i(TAG, "unBindDMSAccount success");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(3);
            }
        }
        return result;
    }
}
