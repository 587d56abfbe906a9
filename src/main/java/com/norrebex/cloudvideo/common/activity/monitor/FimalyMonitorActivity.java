/*
 * Shows the cameras of the set-top box account bound to the logged-in user, puts them behind an
 * SMS code check that is repeated after 24 hours, and lets the user toggle per-camera alarms and
 * open live or recorded video. Each server call runs through AsyncInvokeAdapter as a background
 * block and comes back to asyncInvokeHandler tagged with an invoke-type string and a serial. A
 * reply is acted on only when its serial equals the one stored for that type. The main path starts
 * in onStart: the bound-account lookup leads to the by-TV account lookup, which starts the
 * alarm-status query, whose reply in turn requests the camera list that fills SCMadapter. Binding
 * is done by scanning a QR code, and a guide popup comes before the scan dialog until it has been
 * finished once, while a second handler drives the 60-second SMS resend countdown and the
 * unread-alarm count query.
 */
package com.norrebex.cloudvideo.common.activity.monitor;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aitangba.pickdatetime.DatePickDialog;
import com.aitangba.pickdatetime.OnSureListener;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseMonitorActivity;
import com.norrebex.cloudvideo.common.activity.info.MessageCenterActivity;
import com.norrebex.cloudvideo.common.activity.utils.ScanersActivity;
import com.norrebex.cloudvideo.common.adapter.GuideViewPagerAdapter;
import com.norrebex.cloudvideo.common.bean.AlarmDevice;
import com.norrebex.cloudvideo.common.bean.GetUmsBindedAccountResult;
import com.norrebex.cloudvideo.common.sc.adapter.SCMonitorAdapter;
import com.norrebex.cloudvideo.common.view.CommonPopupWindow;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.cpns.CPNSInteractive;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.CheckMonitorCodeResult;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.CheckUserExistResult;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.QueryIdentifyCodeResult;
import com.norrebex.cloudvideo.csInteractive.csm.CSMInteractive;
import com.norrebex.cloudvideo.csInteractive.csm.entity.AlarmDeviceStatusResult;
import com.norrebex.cloudvideo.csInteractive.dms.DMSInteractive;
import com.norrebex.cloudvideo.csInteractive.dms.entity.BindDMSAccountResult;
import com.norrebex.cloudvideo.csInteractive.dms.entity.GetBindedDMSAccountResult;
import com.norrebex.cloudvideo.csInteractive.dms.entity.GetDMSCamerasResult;
import com.norrebex.cloudvideo.csInteractive.dms.entity.GetMainBindedDMSAccountResult;
import com.norrebex.cloudvideo.csInteractive.easynav.entity.GetBackSowingResult;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetBindedAccountResultTV;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSGetIpcInfoResult;
import com.norrebex.cloudvideo.util.BuildUtils;
import com.norrebex.cloudvideo.util.CommonUtil;
import com.norrebex.cloudvideo.util.PackageConfig;
import com.norrebex.cloudvideo.util.SPUtils;
import com.norrebex.util.ELog;
import com.norrebex.util.EvmUtils;
import com.norrebex.util.TextTypefaceUtil;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener for the header, code and submit buttons registered in
 * inCreateView, and CommonPopupWindow.ViewInterface so the activity can be passed as the popup's
 * view listener.
 */
public class FimalyMonitorActivity extends BaseMonitorActivity implements View.OnClickListener, CommonPopupWindow.ViewInterface {
    /*异步调用CSMInteractive setAlarmDevice()接口的类型*/
    private static final String ALARM_DEVICE_INVOKE_TYPE = "ALARM_DEVICE_INVOKE_TYPE";
    /**
     * Invoke-type tags: each async request passes one, and asyncInvokeHandler switches on it to
     * find the reply branch. The register tag is used for the SMS code check sent by btn_submit.
     */
    private static final String ASYNC_INVOKE_TYPE_REJISTER = "userRejister";
    private static final String ASYNC_INVOKE_TYPE_QUERY_IDENTIFY_CODE = "queryIdentifyCode";
    private static final String ASYNC_INVOKE_TYPE_CHECK_TEL_EXIST = "checkTELExist";
    private static final String ASYNC_INVOKE_TYPE_SOWING = "sowing";
    private static final String ASYNC_INVOKE_TYPE_GET_USER_INFO = "setUserInfo";
    /**
     * Shared by getBindedAccountByTV and getSTBRegionInfoSichuan; both replies arrive under this
     * tag and are compared against the single serial kept in ReturnGetUserInfo.
     */
    private static final String ASYNC_INVOKE_TYPE_GET_USER_INFO_BYTV = "setUserInfoByTV";
    private static final String ASYNC_INVOKE_TYPE_ONLINE = "getipconline";
    /**
     * Last replies from the DMS account lookups and the camera list query, overwritten whenever a
     * matching reply arrives.
     */
    private GetBindedDMSAccountResult getBindedDMSAccountResult = null;
    private GetMainBindedDMSAccountResult getMainBindedDMSAccountResult = null;
    private UMSGetIpcInfoResult getIpcInfoResult = null;
    private final String GET_BINDED_DMS_ACCOUNT_INVOKE_TYPE = "getBindedDMSAccount";
    private final String GET_MAIN_BINDED_DMS_ACCOUNT_INVOKE_TYPE = "getMainBindedDMSAccount";
    /**
     * Serial fields initialised to -1 hold that value until the first request of their type stores
     * the serial returned by AsyncInvokeAdapter.invoke.
     */
    private int getBindedDMSAccountSerial = -1;
    /**
     * Serial of the latest account lookup, written by getBindedAccount, getBindedAccountByTV and
     * getSTBRegionInfoSichuan alike, so starting a new lookup makes replies from earlier ones fail
     * the serial check.
     */
    private int ReturnGetUserInfo;
    private int asyncSowingSerial;
    private int getMainBindedDMSAccountSerial = -1;
    private final String GET_DMS_CAMERAS_INVOKE_TYPE = "getDMSCamera";
    private final String GET_DMS_IPC_INVOKE_TYPE = "getIpcList";
    private final String GET_DMS_IPC_INVOKE_ALARM_DEVICE_STATUS = "GET_DMS_IPC_INVOKE_ALARM_DEVICE_STATUS";
    /**
     * Message ids for timerHandler: CHECK_TEL_EXIST_ID ticks the resend countdown once per second,
     * NOT_READ_ALARM_COUNT_ID triggers one unread-alarm count query.
     */
    private final int CHECK_TEL_EXIST_ID = 100;
    private final int NOT_READ_ALARM_COUNT_ID = 101;

    /**
     * Camera serial number to alarm value from the last successful alarm-status reply; cleared and
     * refilled on each success and handed to SCMadapter.
     */
    private Map<String, Integer> AlarmDeviceStatusMap = new HashMap();

    private TextView but_get_return, edt_phone_numb;
    public TextView tv_title, title_imv;
    private RelativeLayout no_list;
    private Button btn_submit;
    private EditText edt_code;
    private ImageView img_public, img_community, img_family, titleButton1, titleButton2, iv_msgRed;
    private ListView listView;
    private ImageView toback;
    private LinearLayout layout_permission_check;
    private String titleName = "";
    /**
     * Main account phone number reported by the server, not typed by the user; both the SMS code
     * request and the code check send it. It starts empty and is replaced when a lookup reports a
     * different main number.
     */
    private String phone = "";
    private MonitorAdapter mFimalyMonitorAdapt;
    private final int SCAN_QR_REQUEST_CODE = 0xF001;
    private BindDMSAccountResult bindDMSAccountResult = null;
    private final String BIND_DMS_ACCOUNT_INVOKE_TYPE = "bindDMSAccount";
    private int bindDMSAccountSerial = -1;
    private ImageView imgMsg;
    /**
     * mStbUserId is the set-top box GUID taken from the bound-account lookup and keys the
     * alarm-status, camera-list, playback and alarm-settings requests; CurrSN is the serial number
     * of the camera whose alarm toggle is awaiting a reply.
     */
    private String mSnId, mStbUserId, mStbUserName, CurrSN;
    private int serialOfCheckTELExist;
    private int serialOfQueryIdentifyCode;
    private int serialOfRegister;
    private String stdId;
    private int getDMSCameraSerial;
    private int getUMSGetIpcInfoSerial;
    private int getAlarmDeviceStatus;
    /**
     * Seconds elapsed in the SMS resend countdown, set back to 0 when a registered number starts a
     * new countdown.
     */
    int seconds = 0;
    private String BN = "";
    private CommonPopupWindow popupWindow;

    ViewPager vpGuide;
    private GuideViewPagerAdapter adapter;
    private int currentItem;
    /**
     * Read from preferences in onCreate; false means the guide popup has not been finished yet, so
     * a user with no binding sees the guide before the scan dialog.
     */
    private boolean isFirstOpenLH;
    SCMonitorAdapter SCMadapter;
    /**
     * Checkbox whose alarm toggle is awaiting a reply, kept so the handler can flip it back on
     * failure.
     */
    private CheckBox TemporaryUseView;

    /**
     * Runs on the main thread, so both cases may update views directly. The counting branch of
     * CHECK_TEL_EXIST_ID has no break, so every counting tick also runs the unread-alarm query
     * below.
     */
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CHECK_TEL_EXIST_ID:
                    // Example: seconds starts at 0; the tick one second later makes it 1 and shows
                    // " 59s"; at 60 it shows " 0s" and schedules one more tick, whose value 61
                    // re-enables the button and restores its label.
                    seconds++;
                    if (seconds <= 60) {
                        sendEmptyMessageDelayed(CHECK_TEL_EXIST_ID, 1000);
                        but_get_return.setText(" " + (60 - seconds) + "s");
                    } else {
                        but_get_return.setEnabled(true);
                        but_get_return.setText("获取验证码");
                        // This break ends the countdown: no further tick is scheduled and the
                        // final tick does not query the alarm count.
                        break;
                    }
                    // 倒计时中也会查询未读报警数
                case NOT_READ_ALARM_COUNT_ID:
                    // A NOT_READ_ALARM_COUNT_ID message does not reschedule itself, so outside the
                    // countdown the query runs once per message sent.
                    notReadAlarmCount(AppConfig.getInstance(FimalyMonitorActivity.this).getUserGUID());
                    break;
            }
        }
    };

    View guideView1;
    View guideView2;
    View guideView3;
    View guideView4;
    private List<View> views;

    // 引导图片资源
    private static final int pics[] = {R.layout.guide_view1, R.layout.guide_view2, R.layout.guide_view3, R.layout.guide_view4};

    private static final String TAG = "FimalyMonitorActivity";

    @SuppressLint("HandlerLeak")
    private Handler asyncInvokeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            String invokeType = b.getString("invokeType");
            int invokeSerial = b.getInt("serial");
            BaseResult result = (BaseResult) b.getParcelable("result");
            switch (invokeType) {
                case GET_BINDED_DMS_ACCOUNT_INVOKE_TYPE:
                    if (getBindedDMSAccountSerial == invokeSerial && result instanceof GetBindedDMSAccountResult) {
                        getBindedDMSAccountResult = (GetBindedDMSAccountResult) result;
                        if (getBindedDMSAccountResult == null || getBindedDMSAccountResult.getResult() != 0) {
                            // Result code 7 leads to the QR scan dialog; any other non-zero code
                            // shows a load error and hides the SMS check panel.
                            if (7 == getBindedDMSAccountResult.getResult()) {
                                showSimpleDialog();
                            } else {
                                Toast.makeText(FimalyMonitorActivity.this, "加载数据失败", Toast.LENGTH_SHORT).show();
                                layout_permission_check.setVisibility(View.GONE);
                            }
                        } else if (getBindedDMSAccountResult != null) {
                            // stdId and BN both take the bound account, and stdId is what
                            // loadCamerasByID sends. The main-account lookup follows so the phone
                            // used by the SMS check is known.
                            stdId = getBindedDMSAccountResult.getBindedAccount();
                            BN = getBindedDMSAccountResult.getBindedAccount();
                            loadMainBindAccount();
                        }
                    }
                    break;
                case GET_MAIN_BINDED_DMS_ACCOUNT_INVOKE_TYPE:
                    if (getMainBindedDMSAccountSerial == invokeSerial && result instanceof GetMainBindedDMSAccountResult) {
                        getMainBindedDMSAccountResult = (GetMainBindedDMSAccountResult) result;
                        if (getMainBindedDMSAccountResult == null || getMainBindedDMSAccountResult.getResult() != 0) {
                            Toast.makeText(FimalyMonitorActivity.this, getMainBindedDMSAccountResult.getMessageResult(), Toast.LENGTH_SHORT).show();
                        } else if (getMainBindedDMSAccountResult.getResult() == 0) {
                            // On success the family camera list is requested, the masked main
                            // phone is refreshed and the SMS panel is shown when the last check is
                            // stale.
                            loadCamerasByID("family");
                            if (!phone.equals(getMainBindedDMSAccountResult.getMainUserTel())) {
                                phone = getMainBindedDMSAccountResult.getMainUserTel();
                                // Numbers longer than ten characters are masked, keeping the first
                                // three and last four: 13812345678 becomes "138 **** 5678".
                                // Shorter or null numbers clear the field.
                                if (phone != null && phone.length() > 10) {
                                    String showPhone = phone.substring(0, 3) + " **** " + phone.substring(phone.length() - 4);
                                    edt_phone_numb.setText(showPhone);
                                } else {
                                    edt_phone_numb.setText("");
                                }
                            }
                            // The SMS check is due when it has never passed (stored time 0) or
                            // when at least 86400000 ms, i.e. 24 hours, have gone by since the
                            // success time stored by the register branch.
                            long codeTime = AppConfig.getInstance(MainApp.getContext()).getLastCheckCodeTime();
                            long currentTimeMillis = System.currentTimeMillis();
                            if (codeTime == 0 || currentTimeMillis - codeTime >= 86400000) {
                                layout_permission_check.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    break;
                case GET_DMS_IPC_INVOKE_TYPE:
                    if (getUMSGetIpcInfoSerial == invokeSerial && result instanceof UMSGetIpcInfoResult) {
                        getIpcInfoResult = (UMSGetIpcInfoResult) result;
                        if (getIpcInfoResult == null || getIpcInfoResult.getResult() != 0) {
                            Toast.makeText(FimalyMonitorActivity.this, getIpcInfoResult.getErrorMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            if (getIpcInfoResult.getResult() == 0) {
                                // Fills SCMadapter and the serial-number collections passed to the
                                // message center.
                                CamerasIPCLoaded(getIpcInfoResult);
                            }
                        }
                    }
                    break;

                case GET_DMS_IPC_INVOKE_ALARM_DEVICE_STATUS:
                    if (getAlarmDeviceStatus == invokeSerial && result instanceof AlarmDeviceStatusResult) {
                        AlarmDeviceStatusResult statusResult = (AlarmDeviceStatusResult) result;
                        if (statusResult == null || statusResult.getResult() != 0) {
                            Toast.makeText(FimalyMonitorActivity.this, statusResult.getErrorMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            if (statusResult.getResult() == 0) {
                                // Rebuilt from scratch, so a camera missing from this reply loses
                                // its old alarm value; getTotalSize bounds the loop over the
                                // device list.
                                AlarmDeviceStatusMap.clear();
                                for (int i = 0; i < statusResult.getTotalSize(); i++) {
                                    AlarmDeviceStatusMap.put(statusResult.getDeviceList().get(i).getSn(), statusResult.getDeviceList().get(i).getAlarm());
                                }
                            }
                        }
                        // Runs after failures too, in which case the adapter gets the previous map
                        // unchanged.
                        if (SCMadapter != null) {
                            SCMadapter.setAlarmDeviceStatusMap(AlarmDeviceStatusMap);
                        }
                    }
                    //查询完摄像头报警状态后再查询摄像头列表
                    getUMSGetIpcInfoSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                        @Override
                        public BaseResult run() {
                            return UMSInteractive.getInstance().getIpcInfo(mStbUserId);
                        }
                    }, GET_DMS_IPC_INVOKE_TYPE, asyncInvokeHandler);
                    break;

                case BIND_DMS_ACCOUNT_INVOKE_TYPE:
                    if (bindDMSAccountSerial == invokeSerial && result instanceof BindDMSAccountResult) {
                        bindDMSAccountResult = (BindDMSAccountResult) result;
                        // Handles replies from both bindUMSAccount and bindDMSAccount, which share
                        // this tag and serial. On success the cached DMS result is dropped and the
                        // account lookup is rerun so the screen reflects the new binding.
                        if (bindDMSAccountResult == null || bindDMSAccountResult.getResult() != 0) {
                            Toast.makeText(FimalyMonitorActivity.this, bindDMSAccountResult.getErrorMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(FimalyMonitorActivity.this, "绑定机顶盒成功", Toast.LENGTH_SHORT).show();
                            getBindedDMSAccountResult = null;
                            getBindedAccount();
                        }
                    }
                    break;
                case ASYNC_INVOKE_TYPE_CHECK_TEL_EXIST:
                    if (serialOfCheckTELExist == invokeSerial) {
                        if (result instanceof CheckUserExistResult) {
                            CheckUserExistResult r = (CheckUserExistResult) result;
                            if (r.getResult() == 0) {
                                // A registered number disables the resend button, starts the
                                // countdown one second from now and requests the SMS code; an
                                // unregistered number or a failed check re-enables the button.
                                if (r.isExist() == true) {
                                    but_get_return.setEnabled(false);
                                    seconds = 0;
                                    timerHandler.sendEmptyMessageDelayed(CHECK_TEL_EXIST_ID, 1000);
                                    serialOfQueryIdentifyCode = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {

                                        @Override
                                        public BaseResult run() {
                                            return CPNSInteractive.getInstance().queryIdentifyCode(phone, "");
                                        }
                                    }, ASYNC_INVOKE_TYPE_QUERY_IDENTIFY_CODE, asyncInvokeHandler);
                                } else {
                                    Toast.makeText(MainApp.getContext(), "该手机号码未注册", Toast.LENGTH_SHORT).show();
                                    but_get_return.setEnabled(true);
                                }
                            } else {
                                but_get_return.setEnabled(true);
                            }
                        } else {
                            but_get_return.setEnabled(true);
                        }
                    } else {
                        ELog.w(TAG, "why diff serial came???");
                    }
                    break;
                case ASYNC_INVOKE_TYPE_QUERY_IDENTIFY_CODE:
                    if (serialOfQueryIdentifyCode == invokeSerial) {
                        if (result instanceof QueryIdentifyCodeResult) {
                            QueryIdentifyCodeResult r = (QueryIdentifyCodeResult) result;
                            ELog.w(TAG, "r.getUuid()=" + r.getUuid());
                            // Result 0 keeps the button disabled until the countdown ends; a
                            // failure cancels pending countdown ticks and restores the button at
                            // once.
                            if (r.getResult() == 0) {
                                but_get_return.setEnabled(false);
                            } else {
                                timerHandler.removeMessages(CHECK_TEL_EXIST_ID);
                                but_get_return.setText("获取验证码");
                                but_get_return.setEnabled(true);
                            }
                        }
                    } else {
                        ELog.w(TAG, "why diff serial came???");
                    }
                    break;
                case ASYNC_INVOKE_TYPE_REJISTER:
                    if (serialOfRegister == invokeSerial) {
                        if (result instanceof CheckMonitorCodeResult) {
                            CheckMonitorCodeResult rurt = (CheckMonitorCodeResult) result;
                            // Success stores the current time as the last check, which the 24-hour
                            // test reads, hides the panel and loads the cameras through
                            // startMonitorActivity. btn_submit is made clickable again on both
                            // outcomes.
                            if (rurt.getResult() == 0) {
                                btn_submit.setClickable(true);
                                Toast.makeText(MainApp.getContext(), "验证通过", Toast.LENGTH_SHORT).show();
                                AppConfig.getInstance(MainApp.getContext()).setlastCheckCodeTime(System.currentTimeMillis());
                                layout_permission_check.setVisibility(View.GONE);
                                startMonitorActivity(titleName);
                            } else {
                                btn_submit.setClickable(true);
                                Toast.makeText(MainApp.getContext(), "验证失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    break;
                case ASYNC_INVOKE_TYPE_SOWING:
                    // Result 0 opens the playback screen with the current GUID; other codes and a
                    // null result show a toast.
                    if (invokeSerial == asyncSowingSerial && result instanceof GetBackSowingResult) {
                        GetBackSowingResult sowingResult = (GetBackSowingResult) result;
                        if (sowingResult != null) {
                            switch (sowingResult.getResult()) {
                                case 0:
                                    sowingResult.getUrl().replaceAll("10.0.6.3", "203.0.113.12");
                                    Intent AppActivity = new Intent(FimalyMonitorActivity.this, BackSowingActivity.class);
                                    AppActivity.putExtra("guid", GUID);
                                    startActivity(AppActivity);
                                    break;
                                default:
                                    BuildUtils.setToast(FimalyMonitorActivity.this, "获取数据失败");
                                    break;
                            }
                        } else {
                            BuildUtils.setToast(FimalyMonitorActivity.this, "连接服务器失败");
                        }
                    }
                break;

                case GET_DMS_CAMERAS_INVOKE_TYPE:
                    // A failed reply is only logged; CamerasLoaded still runs and then builds an
                    // adapter with no items.
                    if (getDMSCameraSerial == invokeSerial && result instanceof GetDMSCamerasResult) {
                        GetDMSCamerasResult getBindedDMSAccountResult = (GetDMSCamerasResult) result;
                        if (getBindedDMSAccountResult == null || getBindedDMSAccountResult.getResult() != 0) {
                            Log.i("monitorActivity", "加载数据失败");
                        }
                        CamerasLoaded(getBindedDMSAccountResult);
                    }
                    break;
                case ASYNC_INVOKE_TYPE_GET_USER_INFO:
                    if (ReturnGetUserInfo == invokeSerial && result instanceof GetUmsBindedAccountResult) {
                        GetUmsBindedAccountResult getUserInfo = (GetUmsBindedAccountResult) result;
                        if (getUserInfo != null) {
                            switch (getUserInfo.getResult()) {
                                case 0:
                                    // No bound set-top box: the empty view replaces the list, and
                                    // the user sees the guide popup on a first visit or the QR
                                    // scan dialog otherwise.
                                    if (!getUserInfo.isHasBindedAccount()) {
                                        no_list.setVisibility(View.VISIBLE);
                                        listView.setVisibility(View.GONE);
                                        if (!isFirstOpenLH) {
                                            showPop();
                                        } else {
                                            showSimpleDialog();
                                        }
                                    } else {
                                        // Both follow-up requests store their serial in
                                        // ReturnGetUserInfo, and the by-TV call comes second, so
                                        // its serial is the one later replies are compared
                                        // against.
                                        mStbUserId = getUserInfo.getSTBUserJson().getGUID();
                                        mStbUserName = getUserInfo.getSTBUserJson().getName();
                                        getSTBRegionInfoSichuan(mStbUserId);
                                        getBindedAccountByTV(mStbUserId);
                                    }
                                    break;
                                case 1:
                                    Toast.makeText(FimalyMonitorActivity.this, "未知错误，获取绑定信息失败", Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        }
                    }
                    break;
                case ASYNC_INVOKE_TYPE_GET_USER_INFO_BYTV:
                    if (ReturnGetUserInfo == invokeSerial && result instanceof GetBindedAccountResultTV) {
                        GetBindedAccountResultTV getUserInfo = (GetBindedAccountResultTV) result;
                        if (getUserInfo != null) {
                            switch (getUserInfo.getResult()) {
                                case 0:

                                    // Starts the alarm-status query, whose reply leads to the
                                    // camera list; this is sent before the phone and panel updates
                                    // below.
                                    getIpcInfo();
                                    String mainTel = "";
                                    // Takes the phone of the entry flagged as main client; if
                                    // several are flagged the last one wins, and if none is,
                                    // mainTel stays empty and a toast says no main number is set.
                                    for (int i = 0; i < getUserInfo.getList().size(); i++) {
                                        if (getUserInfo.getList().get(i).getIsMainClient() == 1) {
                                            mainTel = getUserInfo.getList().get(i).getTEL();
                                        }
                                    }

                                    if (mainTel == null || mainTel.length() <= 0) {
                                        Toast.makeText(FimalyMonitorActivity.this, "未设置主号码", Toast.LENGTH_SHORT).show();
                                        mainTel = "";
                                    }

                                    if (!phone.equals(mainTel)) {
                                        phone = mainTel;
                                        if (phone != null && phone.length() > 10) {
                                            String showPhone = phone.substring(0, 3) + " **** " + phone.substring(phone.length() - 4);
                                            edt_phone_numb.setText(showPhone);
                                        } else {
                                            edt_phone_numb.setText("");
                                        }
                                    }

                                    long codeTime = AppConfig.getInstance(MainApp.getContext()).getLastCheckCodeTime();
                                    long currentTimeMillis = System.currentTimeMillis();
                                    //吉林包不显示短信验证
                                    if ((codeTime == 0 || currentTimeMillis - codeTime >= 86400000) && !"com.norrebex.cloudvideo.jilin".equals(MainApp.mPackageNanme)) {
                                        layout_permission_check.setVisibility(View.VISIBLE);
                                    }

                                    // The alarm-settings button (titleButton1) becomes visible
                                    // only when the set-top id starts with BN and the logged-in
                                    // user's phone equals the main number; when
                                    // getPackageInVersion is true its visibility is left as set in
                                    // inCreateView.
                                    if ((mStbUserId != null) && (mStbUserId.length() > 0)) {
                                        //绑定了机顶盒显示预警按钮，线下版不显示
                                        if (new PackageConfig(MainApp.mPackageNanme).getPackageInVersion()) {
                                        } else {
                                            //机顶盒BN开头且当前用户为主号码时才显示预警按钮
                                            if (mStbUserId.startsWith("BN") && AppConfig.getInstance(FimalyMonitorActivity.this).getUserTel().equals(mainTel)) {
                                                titleButton1.setVisibility(View.VISIBLE);
                                            } else {
                                                titleButton1.setVisibility(View.GONE);
                                            }
                                        }
                                    }
                                    break;
                                case 1:
                                    Toast.makeText(FimalyMonitorActivity.this, "未知错误，获取绑定信息失败", Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        }
                    }
                    break;

                case ALARM_DEVICE_INVOKE_TYPE:
                    // The reply is cast to AlarmDevice after a BaseResult check only. On failure
                    // the user's checkbox flip is undone and the adapter is told with sn "-1"; on
                    // success the adapter gets the pending CurrSN.
                    if (AlarmDeviceSerial == invokeSerial && result instanceof BaseResult) {
                        AlarmDevice alarmDevice = (AlarmDevice) result;
                        if (alarmDevice == null || alarmDevice.getResult() != 0) {
                            if (TemporaryUseView != null) {
                                TemporaryUseView.setChecked(!TemporaryUseView.isChecked());
                                SCMadapter.setCbText(TemporaryUseView.isChecked(), TemporaryUseView, "-1");
                            }
                            // Any exception while building the failure message is caught and only
                            // logged, so the handler carries on.
                            try {
                                Toast.makeText(FimalyMonitorActivity.this, "失败：" + (alarmDevice.getErrorDeviceOffLine() ? "摄像头不在线" : alarmDevice.getErrorDetail()), Toast.LENGTH_SHORT).show();
                                Log.i("AlarmDeviceSerial", "失败：" + (alarmDevice.getErrorDeviceOffLine() ? "摄像头不在线" : alarmDevice.getErrorDetail()));
                            } catch (Exception e) {
                                Log.i("AlarmDeviceSerial", "失败:" + e.getMessage());
                            }
                        } else {
                            SCMadapter.setCbText(TemporaryUseView.isChecked(), TemporaryUseView, CurrSN);
                        }
                    }
                    break;
                // Replies from notReadAlarmCount land here and are ignored.
                case "not Read Alarm Count":
                default:
                    break;
            }
        }
    };

    /**
     * Looks up the DMS account bound to the logged-in phone; its reply starts the chain through
     * loadMainBindAccount and loadCamerasByID.
     */
    private void loadBindAccount() {
        getBindedDMSAccountSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return DMSInteractive.getInstance().getBindedDMSAccount(AppConfig.getInstance(FimalyMonitorActivity.this).getUserTel());
            }
        }, GET_BINDED_DMS_ACCOUNT_INVOKE_TYPE, asyncInvokeHandler);
    }

    /**
     * Looks up the main account for the logged-in phone; the reply supplies the main phone number
     * and triggers the camera list.
     */
    private void loadMainBindAccount() {
        getMainBindedDMSAccountSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return DMSInteractive.getInstance().getMainBindedDMSAccount(AppConfig.getInstance(FimalyMonitorActivity.this).getUserTel());
            }
        }, GET_MAIN_BINDED_DMS_ACCOUNT_INVOKE_TYPE, asyncInvokeHandler);
    }

    /**
     * type is passed to the server unchanged, and stdId must already hold the bound account from
     * the earlier lookup.
     */
    protected void loadCamerasByID(final String type) {
        getDMSCameraSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return DMSInteractive.getInstance().getDMSCameras(stdId, type);
            }
        }, GET_DMS_CAMERAS_INVOKE_TYPE, asyncInvokeHandler);
    }

    //查询摄像头报警状态接口
    protected void getIpcInfo() {
        // Alarm-status query for all cameras of mStbUserId, which the account-lookup branch sets
        // before this runs from the by-TV reply.
        getAlarmDeviceStatus = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return CSMInteractive.getInstance().getAlarmDeviceStatus(mStbUserId);
            }
        }, GET_DMS_IPC_INVOKE_ALARM_DEVICE_STATUS, asyncInvokeHandler);
    }

    /**
     * Fetches the set-top box bound to the user by GUID and login password; called from onStart
     * and after a successful binding.
     */
    private void getBindedAccount() {
        ReturnGetUserInfo = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return UMSInteractive.getInstance().getBindedAccount(AppConfig.getInstance(FimalyMonitorActivity.this).getUserGUID(), AppConfig.getInstance(FimalyMonitorActivity.this).getUserLoginPassword());
            }
        }, ASYNC_INVOKE_TYPE_GET_USER_INFO, asyncInvokeHandler);
    }

    /**
     * Lists the accounts bound to the given set-top box; the handler uses it to find the main
     * number and decide the SMS panel and alarm button.
     */
    private void getBindedAccountByTV(final String stbUserId) {
        ReturnGetUserInfo = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return UMSInteractive.getInstance().getBindedAccountByTV("", stbUserId);
            }
        }, ASYNC_INVOKE_TYPE_GET_USER_INFO_BYTV, asyncInvokeHandler);
    }

    /**
     * Stores its serial under the by-TV tag in ReturnGetUserInfo, which the by-TV request started
     * right after it overwrites.
     */
    private void getSTBRegionInfoSichuan(final String stbUserId) {
        ReturnGetUserInfo = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return UMSInteractive.getInstance().getSTBRegionInfoSichuan(stbUserId);
            }
        }, ASYNC_INVOKE_TYPE_GET_USER_INFO_BYTV, asyncInvokeHandler);
    }

    /**
     * The serial is not stored and the handler ignores this tag, so the reply has no effect here.
     */
    public void notReadAlarmCount(final String id) {
        AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return CSMInteractive.getInstance().notReadAlarmCount(id);
            }
        }, "not Read Alarm Count", asyncInvokeHandler);
    }

    /**
     * Runs the online check directly on the calling thread rather than through AsyncInvokeAdapter.
     */
    private boolean ipcIsOnline(String sn, String adress) {
        return CSMInteractive.getInstance().ipcIsOnline(sn, adress);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Builds for which getPackageInVersion is true use the sc layout; both layouts need every
        // view id looked up in inCreateView, since the found views are used without null checks.
        if (new PackageConfig(MainApp.mPackageNanme).getPackageInVersion()) {
            setContentView(R.layout.sc_activity_fimaly_monitor);
        } else {
            setContentView(R.layout.activity_fimaly_monitor);
        }
        /**
         * 是否第一次打开本界面
         * 首次进入，会显示引导页
         */
        isFirstOpenLH = SPUtils.getBoolean("FIRST_OPEN_LH", false);

        inCreateView();
    }

    /**
     * Runs the account lookup on every start, so returning to the screen reloads the binding and
     * the camera list.
     */
    @Override
    protected void onStart() {
        super.onStart();
        //获取绑定的机顶盒
        getBindedAccount();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Hook from BaseMonitorActivity, skipped in one package build. Only the first group of a
     * successful result is shown, and a row's playback button opens the date-time dialog for that
     * camera's GUID.
     */
    @Override
    protected void onCamerasLoaded(GetDMSCamerasResult result) {

        if (!MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.xingcun")) {
            MonitorAdapter adapter = new MonitorAdapter(FimalyMonitorActivity.this, no_list, listView);
            if (result != null && result.getResult() == 0 && result.getList().size() > 0) {
                adapter.setItem(result.getList().get(0));
            }
            listView.setAdapter(adapter);
            adapter.setChecked(new MonitorAdapter.onChecked() {
                @Override
                public void CheckedChanged(int position, boolean isChecked) {
                    Toast.makeText(getApplicationContext(), position + String.valueOf(isChecked), Toast.LENGTH_SHORT).show();
                }
            });
            adapter.buttonSetOnclick(new MonitorAdapter.ButtonInterface() {
                @Override
                public void onclick(View view, int position) {
                    // The cast needs MonitorAdapter to be the list's adapter at click time.
                    GetDMSCamerasResult.DMSCamera c = (GetDMSCamerasResult.DMSCamera) listView.getAdapter().getItem(position);
                    GUID = c.getGUID();
                    // The five ints go straight to DatePickDialog.setTypes.
                    showDatePickDialog(1, 2, 4, 8, 16);
                }
            });
        }
    }

    private void inCreateView() {
        // tv_title receives a second text a few lines below, and that later text is the one that
        // stays.
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("家庭监控");
        no_list = (RelativeLayout) findViewById(R.id.no_list);
        titleButton1 = findViewById(R.id.iv_right1);
        titleButton1.setOnClickListener(this);
        // Hidden until the by-TV reply decides whether it may be shown.
        titleButton1.setVisibility(View.GONE);

        /**消息盒子*/
        titleButton2 = findViewById(R.id.iv_right2);
        titleButton2.setOnClickListener(this);
        titleButton1.setVisibility(View.GONE);
        titleButton2.setVisibility(View.VISIBLE);
        if ("com.norrebex.cloudvideo.jilin".equals(MainApp.mPackageNanme)) {
            titleButton2.setVisibility(View.GONE);
        }

        listView = (ListView) findViewById(R.id.lv_fimaly_monitor);
        edt_phone_numb = (TextView) findViewById(R.id.edt_phone_numb);
        title_imv = (TextView) findViewById(R.id.title_imv);
        edt_code = (EditText) findViewById(R.id.edt_code);

        findViewById(R.id.iv_back).setOnClickListener(this);
        layout_permission_check = (LinearLayout) findViewById(R.id.layout_permission_check);
        // Spacers sized to the status bar height so the content starts below it.
        findViewById(R.id.ivStatusHeight).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        findViewById(R.id.monitorIvStatusHeight).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        ((TextView) findViewById(R.id.tv_title)).setText("短信验证");
        but_get_return = (TextView) findViewById(R.id.iv_but_get_return);
        btn_submit = (Button) findViewById(R.id.btn_submit);

        // Two package builds restyle the resend and submit buttons.
        if ("com.norrebex.cloudvideo.jilin".equals(MainApp.mPackageNanme)) {
            but_get_return.setBackgroundResource(R.color.title_background);
            btn_submit.setBackgroundResource(R.drawable.jl_selector_login_btn_next_bg);
        } else if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.huailai.jiandang")) {

            but_get_return.setBackgroundResource(R.color.red);
            btn_submit.setBackgroundResource(R.drawable.hl_dangjian_selector_login_btn_next_bg);
        }
        but_get_return.setOnClickListener(this);
        btn_submit.setOnClickListener(this);

        // Item clicks cast to UMSGetIpcInfoResult.Ipc, which holds while SCMadapter is the
        // adapter, and open live video with the camera serial as playUrl plus its control
        // permission.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UMSGetIpcInfoResult.Ipc DMSCamera = (UMSGetIpcInfoResult.Ipc) listView.getAdapter().getItem(position);
                Intent videoCallIntent = new Intent(FimalyMonitorActivity.this, LiveVideoPlayerActivity.class);
                videoCallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                videoCallIntent.putExtra("playUrl", DMSCamera.getSn());
                videoCallIntent.putExtra("deviceID", DMSCamera.getDeviceGUID());
                videoCallIntent.putExtra("stbid", mStbUserId);
                videoCallIntent.putExtra("controlPower", DMSCamera.isControlPower());
                ELog.i(TAG, "start video play activity");
                startActivity(videoCallIntent);
            }
        });


        // SCMadapter is set as the list adapter at creation; CamerasIPCLoaded fills it once the
        // camera list arrives.
        SCMadapter = new SCMonitorAdapter(this, no_list, this.listView);

        listView.setAdapter(SCMadapter);
        //设置字体
        TextTypefaceUtil.TextTypeFZBIAOYSJW(this.but_get_return, this.edt_phone_numb, this.tv_title
                , findViewById(R.id.FimalyMonitorHindContentTextViewID)
                , findViewById(R.id.FimalyMonitorHindTitleTextViewID));

        // One unread-alarm count query five seconds after creation.
        timerHandler.sendEmptyMessageDelayed(NOT_READ_ALARM_COUNT_ID, 5000);
    }

    /**
     * Finishes the activity for the back view; other ids do nothing.
     */
    public void MyOnClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * Not cancelable, so the user must either scan, with the result returned to onActivityResult
     * under SCAN_QR_REQUEST_CODE, or leave the screen.
     */
    private void showSimpleDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("提示");
        builder.setMessage("请扫描看家宝>查看二维码进行绑定验证！");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent(FimalyMonitorActivity.this, ScanersActivity.class);
                startActivityForResult(intent, SCAN_QR_REQUEST_CODE);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
            }
        });

        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        // Window setup and show run inside a try so any failure there is only logged.
        try {
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            dialog.getWindow().setAttributes(params);
            dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.show();
            // In two package builds the title and message views are reached by reflection through
            // private AlertDialog fields to apply the custom font; a missing field only prints a
            // stack trace, and the buttons are still restyled afterwards.
            if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.jilin") || MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.zhongyuan")) {
                try {
                    Field mAlert = AlertDialog.class.getDeclaredField("mAlert");
                    mAlert.setAccessible(true);
                    Object mController = mAlert.get(dialog);
                    Field mMessage = mController.getClass().getDeclaredField("mMessageView");
                    mMessage.setAccessible(true);
                    TextView mMessageView = (TextView) mMessage.get(mController);

                    Field mTitle = mController.getClass().getDeclaredField("mTitle");
                    mTitle.setAccessible(true);
                    TextView mTitleView = (TextView) mTitle.get(mController);

                    TextTypefaceUtil.TextTypeFZBIAOYSJW(mMessageView, mTitleView);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                }


                Button button1 = dialog.getButton(AlertDialog.BUTTON_POSITIVE); //确定
                Button button2 = dialog.getButton(AlertDialog.BUTTON_NEGATIVE); //取消
                TextTypefaceUtil.TextTypeFZBIAOYSJW(button1, button2);
                button1.setTextColor(getResources().getColor(R.color.title_background));
                button2.setTextColor(getResources().getColor(R.color.title_background));
            }
        } catch (Exception e) {
            ELog.d(TAG, e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.no_list:
                showSimpleDialog();
                break;
            case R.id.btn_submit:
                // Blocked while a check is pending; each early exit and the handler's reply make
                // it clickable again.
                btn_submit.setClickable(false);
                if (edt_code.getText().toString().isEmpty()) {
                    Toast.makeText(MainApp.getContext(), "输入不能为空", Toast.LENGTH_SHORT).show();
                    v.setClickable(true);
                } else {
                    boolean connected = EvmUtils.isNetworkAvailables(MainApp.getContext());
                    if (connected) {
                        serialOfRegister = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                            @Override
                            public BaseResult run() {
                                // Sends the server-reported main phone with the entered code; the
                                // code is read from the field when the block runs.
                                return CPNSInteractive.getInstance().checkMonitoCode(phone, edt_code.getText().toString());
                            }
                        }, ASYNC_INVOKE_TYPE_REJISTER, asyncInvokeHandler);
                    } else {
                        Toast.makeText(MainApp.getContext(), "网络连接错误，请检查网络连接", Toast.LENGTH_SHORT).show();
                        btn_submit.setClickable(true);
                    }
                }
                break;
            case R.id.iv_but_get_return:
                // Disabled first to block repeated taps, and each early exit re-enables it. The
                // number checked is the server-supplied main phone, so an empty value means no
                // main number was reported.
                but_get_return.setEnabled(false);

                if (this.phone.isEmpty()) {
                    v.setEnabled(true);
                    Toast.makeText(MainApp.getContext(), "输入手机号不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (!BuildUtils.isValidMobileNumber(this.phone)) {
                    v.setEnabled(true);
                    Toast.makeText(MainApp.getContext(), "输入号码不正确", Toast.LENGTH_SHORT).show();
                    break;
                }
                boolean connected = EvmUtils.isNetworkAvailables(MainApp.getContext());
                if (connected) {
                    serialOfCheckTELExist = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {

                        @Override
                        public BaseResult run() {
                            return CPNSInteractive.getInstance().checkUserExist(phone);
                        }
                    }, ASYNC_INVOKE_TYPE_CHECK_TEL_EXIST, asyncInvokeHandler);
                } else {
                    v.setEnabled(true);
                    Toast.makeText(MainApp.getContext(), "网络连接错误，请检查网络连接", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.toback:
                finish();
                break;
            case R.id.iv_right2:
                Intent intent1 = new Intent(this, MessageCenterActivity.class);
                // Passes the serial numbers and name map collected by CamerasIPCLoaded; both are
                // empty before the camera list has loaded.
                intent1.putStringArrayListExtra("snDevice", snDeviceArr);
                intent1.putExtra("deviceSnAndName", (Serializable) deviceSnAndName);
                intent1.putExtra("stbid", mStbUserId);
                startActivity(intent1);
                break;
            case R.id.iv_right1:
                Intent intent2 = new Intent(this, SafetyActivity.class);
                intent2.putExtra("bn", mStbUserId);
                startActivity(intent2);
                break;
        }
    }

    /**
     * Shared toast for every rejected QR result.
     */
    private void showInvalidQRCodeToast() {
        Toast.makeText(FimalyMonitorActivity.this, "二维码无效", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 0x02 is handled; any other code returns here without reading data.
        if (resultCode != 0x02) {
            return;
        }
        switch (requestCode) {
            case SCAN_QR_REQUEST_CODE:
                String result = data.getStringExtra("result");
                ELog.i(TAG, "QR code is " + result);
                if (result == null) {
                    showInvalidQRCodeToast();
                    return;
                }
                try {
                    // The QR text must be JSON with type "account" and a non-empty GUID; a missing
                    // key or malformed text throws JSONException and shows the invalid-code toast.
                    JSONObject json = new JSONObject(result);
                    String type = json.getString("type");
                    String GUID = json.getString("GUID");
                    if (!type.equals("account") || GUID.isEmpty()) {
                        showInvalidQRCodeToast();
                        return;
                    }
                    // Binding goes through UMS, and its reply is handled under the DMS bind tag.
                    bindUMSAccount(GUID);
                } catch (JSONException e) {
                    showInvalidQRCodeToast();
                    ELog.w(TAG, "JSON format error");
                }
                break;
        }
    }

    /**
     * Binds through DMS with the user's phone and name. It shares tag and serial with
     * bindUMSAccount, so starting one makes a pending reply of the other fail the serial check.
     */
    private void bindDMSAccount(final String GUID) {
        bindDMSAccountSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {

            @Override
            public BaseResult run() {
                return DMSInteractive.getInstance().bindDMSAccount(AppConfig.getInstance(FimalyMonitorActivity.this).getUserTel(), GUID, AppConfig.getInstance(FimalyMonitorActivity.this).getUserName());
            }
        }, BIND_DMS_ACCOUNT_INVOKE_TYPE, asyncInvokeHandler);
    }

    private void bindUMSAccount(final String GUID) {
        bindDMSAccountSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {

            @Override
            public BaseResult run() {
                return UMSInteractive.getInstance().bindUMSAccount(GUID, AppConfig.getInstance(FimalyMonitorActivity.this).getUserGUID());
            }
        }, BIND_DMS_ACCOUNT_INVOKE_TYPE, asyncInvokeHandler);
    }

    /**
     * Serial of the latest alarm toggle; a second toggle before the first reply makes that first
     * reply fail the check.
     */
    private int AlarmDeviceSerial;

    /**
     * open true sends 1 and false sends 0.
     */
    private void setAlarmDevice(final String sn, final boolean open) {
        AlarmDeviceSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return CSMInteractive.getInstance().setAlarmDevice(sn, (open ? 1 : 0));
            }
        }, ALARM_DEVICE_INVOKE_TYPE, asyncInvokeHandler);
    }

    /**
     * Hides the verification panel and starts the alarm-status query, whose reply loads the camera
     * list.
     */
    private void startMonitorActivity(String titleName) {
        layout_permission_check.setVisibility(View.GONE);
        getIpcInfo();
    }

    /**
     * Builds a fixed group named "public" with three sample cameras; the list order differs from
     * build order, with dmsCamera2 first.
     */
    private GetDMSCamerasResult.DMSCameraGroup getDMSCameraGroup() {
        GetDMSCamerasResult.DMSCameraGroup dmsCameraGroup = new GetDMSCamerasResult.DMSCameraGroup();
        dmsCameraGroup.setGroupName("public");
        ArrayList<GetDMSCamerasResult.DMSCamera> cameras = new ArrayList<>();
        GetDMSCamerasResult.DMSCamera dmsCamera = new GetDMSCamerasResult.DMSCamera();
        dmsCamera.setName("麒麟花园实景");
        dmsCamera.setIconUrl("http://203.0.113.10:8080/EMSP_CMS/uploadImages/20170921124253150596897308918.jpg");
        dmsCamera.setPlayUrl("rtsp://203.0.113.11:10554/1505960240854_2");
        GetDMSCamerasResult.DMSCamera dmsCamera1 = new GetDMSCamerasResult.DMSCamera();
        dmsCamera1.setName("南城门广场实景");
        dmsCamera1.setIconUrl("http://203.0.113.10:8080/EMSP_CMS/uploadImages/20170921124327150596900754453.jpg");
        dmsCamera1.setPlayUrl("rtsp://203.0.113.11:10554/1505960148135_2");
        GetDMSCamerasResult.DMSCamera dmsCamera2 = new GetDMSCamerasResult.DMSCamera();
        dmsCamera2.setName("火车站站前广场实景");
        dmsCamera2.setIconUrl("http://203.0.113.10:8080/EMSP_CMS/uploadImages/20170921124406150596904655597.jpg");
        dmsCamera2.setPlayUrl("rtsp://203.0.113.11:10554/1505960317545_2");
        cameras.add(dmsCamera2);
        cameras.add(dmsCamera);
        cameras.add(dmsCamera1);
        dmsCameraGroup.setCameras(cameras);
        return dmsCameraGroup;
    }

    /**
     * Camera serial number to device name, rebuilt in CamerasIPCLoaded and passed to the message
     * center.
     */
    private Map<String, String> deviceSnAndName = new HashMap<>();

    private void CamerasIPCLoaded(final UMSGetIpcInfoResult result) {
        // Items are set only for a successful non-empty reply; otherwise the adapter keeps
        // whatever it held.
        if (result != null && result.getResult() == 0 && result.getIpc().length > 0) {
            SCMadapter.setItem(result.getIpc());
        }
        // A toggle records the checkbox and camera serial before sending the request, so the
        // handler can revert or confirm that checkbox.
        SCMadapter.setChecked(new SCMonitorAdapter.onChecked() {
            @Override
            public void CheckedChanged(int position, View view) {
                UMSGetIpcInfoResult.Ipc DMSCamera = (UMSGetIpcInfoResult.Ipc) listView.getAdapter().getItem(position);
                TemporaryUseView = (CheckBox) view;
                CurrSN = DMSCamera.getSn();
                setAlarmDevice(DMSCamera.getSn(), ((CheckBox) view).isChecked());
            }
        });


        SCMadapter.buttonSetOnclick(new SCMonitorAdapter.ButtonInterface() {
            @Override
            public void onclick(View view, int position) {

                // Playback is offered only for cameras whose isReviewPower() is true. position is
                // used to read the row's item from the list adapter.
                if (((UMSGetIpcInfoResult.Ipc) listView.getAdapter().getItem(position)).isReviewPower()) {

                    // showDate builds a new picker bound to this row.
                    showDate(position);
                } else {
                    Toast.makeText(getApplicationContext(), "该摄像头暂无监控回看", Toast.LENGTH_SHORT).show();
                }
            }
        });

        SCMadapter.setAlarmDeviceStatusMap(AlarmDeviceStatusMap);
        // Cleared and refilled on each load so the message center gets the current cameras only.
        snDeviceArr.clear();
        deviceSnAndName.clear();
        for (int i = 0; i < result.getIpc().length; i++) {
            snDeviceArr.add(result.getIpc()[i].getSn());
            deviceSnAndName.put(result.getIpc()[i].getSn(), result.getIpc()[i].getDeviceName());
        }
    }

    private ArrayList<String> snDeviceArr = new ArrayList<>();

    /**
     * Replaces the list adapter with a MonitorAdapter holding the first group of a successful
     * reply; the checked toast joins position and state, e.g. "2true".
     */
    private void CamerasLoaded(final GetDMSCamerasResult result) {
        MonitorAdapter adapter = new MonitorAdapter(this, no_list, listView);
        if (result != null && result.getResult() == 0 && result.getList().size() > 0) {
            adapter.setItem(result.getList().get(0));
        }
        listView.setAdapter(adapter);
        adapter.setChecked(new MonitorAdapter.onChecked() {
            @Override
            public void CheckedChanged(int position, boolean isChecked) {
                Toast.makeText(getApplicationContext(), position + String.valueOf(isChecked), Toast.LENGTH_SHORT).show();
            }
        });


        adapter.buttonSetOnclick(new MonitorAdapter.ButtonInterface() {
            @Override
            public void onclick(View view, int position) {

                GetDMSCamerasResult.DMSCamera c = (GetDMSCamerasResult.DMSCamera) listView.getAdapter().getItem(position);
                GUID = c.getGUID();
                showDate(position);
            }
        });
    }

    /**
     * GUID of the camera chosen for DMS playback, read when BackSowingActivity is started from the
     * date dialog or the sowing reply.
     */
    private String GUID;
    /**
     * Rebuilt by initLunarPicker on each showDate call; the custom buttons refer to this field.
     */
    private TimePickerView pvCustomLunar;

    private void showDate(int pos) {
        initLunarPicker(pos);
        pvCustomLunar.show();
    }

    /**
     * Formats the chosen day as yyyy-MM-dd with zero-padded month and day; time of day is dropped.
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        Log.d("getTime()", "choice date millis: " + date.getTime());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * Calendar months are zero-based, so the month arguments of the range bounds are one less than
     * the calendar month. The picker is rebuilt per call so onTimeSelect reads the row at pos.
     */
    private void initLunarPicker(final int pos) {
        //系统时间
        Calendar selectedDate = Calendar.getInstance();
        //起始时间
        Calendar startDate = Calendar.getInstance();
        startDate.set(2014, 1, 23);
        //终止时间
        Calendar endDate = Calendar.getInstance();
        endDate.set(2069, 2, 28);
        //时间选择器，参数一 上下文
        pvCustomLunar = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The cast assumes SCMadapter is the list's adapter; the camera serial, set-top id
                // and chosen day go to BackSowingActivity.
                UMSGetIpcInfoResult.Ipc DMSCamera = (UMSGetIpcInfoResult.Ipc) listView.getAdapter().getItem(pos);

                Intent videoCallIntent = new Intent(FimalyMonitorActivity.this, BackSowingActivity.class);
                videoCallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                videoCallIntent.putExtra("playUrl", DMSCamera.getSn());
                videoCallIntent.putExtra("hostUserId", mStbUserId);
                videoCallIntent.putExtra("date", getTime(date));
                startActivity(videoCallIntent);

            }
        })
                .setSubmitText("确定")
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        Button tvSubmit = (Button) v.findViewById(R.id.tv_finish);
                        Button ivCancel = (Button) v.findViewById(R.id.iv_cancel);
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData hands the current selection to onTimeSelect before
                                // the picker closes; cancel closes without a selection.
                                pvCustomLunar.returnData();
                                pvCustomLunar.dismiss();
                            }
                        });
                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvCustomLunar.dismiss();
                            }
                        });
                    }
                })
                .setType(new boolean[]{true, true, true, false, false, false})
                .isCenterLabel(false)
                .setDividerColor(Color.RED)
                .setGravity(Gravity.CENTER)
                .setLineSpacingMultiplier(2.0f)
                .build();
    }

    /**
     * The selectable range runs from one year before to one year after the current moment.
     */
    private void showDatePickDialog(int... style) {
        Calendar todayCal = Calendar.getInstance();
        Calendar startCal = Calendar.getInstance();
        Calendar endCal = Calendar.getInstance();
        startCal.add(Calendar.YEAR, -1);
        endCal.add(Calendar.YEAR, 1);
        new DatePickDialog.Builder()
                .setTypes(style)
                .setCurrentDate(todayCal.getTime())
                .setStartDate(startCal.getTime())
                .setEndDate(endCal.getTime())
                .setOnSureListener(new OnSureListener() {
                    @Override
                    public void onSure(Date date) {
                        // Both times use yyyy-MM-dd HH:mm with the space turned into T; date2 is
                        // 30 minutes earlier, so a pick at 10:15 sends date ending T10:15 and
                        // date2 ending T09:45, and a pick at 00:10 moves date2 to the previous day
                        // at 23:40.
                        String message = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(date);
                        cal.add(Calendar.MINUTE, -30);
                        Date date2 = cal.getTime();
                        String message2 = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date2);

                        Intent AppActivity = new Intent(FimalyMonitorActivity.this, BackSowingActivity.class);
                        AppActivity.putExtra("guid", GUID);
                        AppActivity.putExtra("date", message.replaceAll(" ", "T"));
                        AppActivity.putExtra("date2", message2.replaceAll(" ", "T"));
                        startActivity(AppActivity);
                    }
                })
                .show(this);
    }

    /**
     * The MIME type comes from the URL's extension; an unknown extension gives null and the intent
     * is sent with no type.
     */
    private void playVideo(String url) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent mediaIntent = new Intent(Intent.ACTION_VIEW);
        mediaIntent.setDataAndType(Uri.parse(url), mimeType);
        startActivity(mediaIntent);
    }

    @Override
    public void onDestroy() {
        // Drops pending countdown and alarm-count messages so they do not run after the activity
        // is gone.
        timerHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void getChildView(View view, int layoutResId) {

    }

    /**
     * Shows the four-page guide full screen unless a popup is already showing. Finishing it by the
     * last page's button or a left swipe stores FIRST_OPEN_LH, opens the scan dialog and closes
     * the popup.
     */
    private void showPop() {
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }

        View upView = LayoutInflater.from(this).inflate(R.layout.activity_guide, null);
        views = new ArrayList<>();
        if ("com.norrebex.cloudvideo.xingcun".equals(MainApp.mPackageNanme)) {
            guideView1 = LayoutInflater.from(this).inflate(R.layout.sc_lookhouse_guide1, null);
            guideView2 = LayoutInflater.from(this).inflate(R.layout.sc_lookhouse_guide2, null);
            guideView3 = LayoutInflater.from(this).inflate(R.layout.sc_lookhouse_guide3, null);
            guideView4 = LayoutInflater.from(this).inflate(R.layout.sc_lookhouse_guide4, null);
        } else {
            guideView1 = LayoutInflater.from(this).inflate(R.layout.lookhouse_guide1, null);
            guideView2 = LayoutInflater.from(this).inflate(R.layout.lookhouse_guide2, null);
            guideView3 = LayoutInflater.from(this).inflate(R.layout.lookhouse_guide3, null);
            // The fourth page uses the same layout in both branches.
            guideView4 = LayoutInflater.from(this).inflate(R.layout.sc_lookhouse_guide4, null);
        }
        ImageView btnGui = (ImageView) guideView4.findViewById(R.id.img_iknow);
        btnGui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**存入*/
                SPUtils.saveBoolean("FIRST_OPEN_LH", true);
                showSimpleDialog();
                popupWindow.dismiss();
            }
        });
        views.add(guideView1);
        views.add(guideView2);
        views.add(guideView3);
        views.add(guideView4);


        vpGuide = (ViewPager) upView.findViewById(R.id.vp_guide);
        adapter = new GuideViewPagerAdapter(views);
        vpGuide.setAdapter(adapter);
        vpGuide.addOnPageChangeListener(new PageChangeListener());

        // Returns false so the ViewPager still receives the events and pages normally.
        vpGuide.setOnTouchListener(new View.OnTouchListener() {
            float startX, endX;
            float startY, endY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startX = event.getX();
                        startY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        endX = event.getX();
                        endY = event.getY();

                        WindowManager windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
                        Point size = new Point();
                        windowManager.getDefaultDisplay().getSize(size);
                        int width = size.x;

                        // On the last page a left swipe of at least a quarter of the screen width
                        // ends the guide: with width 1080, startX 900 and endX 600 give 300, which
                        // passes the 270 threshold.
                        if (currentItem == views.size() - 1) {
                            // 向左滑动
                            if (startX - endX > 0 && startX - endX >= width / 4) {

                                /**存入*/
                                SPUtils.saveBoolean("FIRST_OPEN_LH", true);
                                showSimpleDialog();
                                popupWindow.dismiss();
                            }
                        }
                        break;
                }
                return false;
            }
        });

        CommonUtil.measureWidthAndHeight(upView);
        popupWindow = new CommonPopupWindow.Builder(this)
                .setView(upView)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                .setViewOnclickListener(this)
                .create();
        popupWindow.showAtLocation(upView, 17, 0, 0);
    }

    /**
     * Shows the sc_pop_spt_first layout full size, anchored at the bottom of main_contents, unless
     * a popup is already showing.
     */
    private void showPops() {
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }

        View upView = LayoutInflater.from(this).inflate(R.layout.sc_pop_spt_first, null);
        CommonUtil.measureWidthAndHeight(upView);

        popupWindow = new CommonPopupWindow.Builder(this)
                .setView(R.layout.sc_pop_spt_first)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                .setViewOnclickListener(this)
                .create();
        popupWindow.showAtLocation((View) this.findViewById(R.id.main_contents), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Keeps the selected page in currentItem for the last-page swipe test in showPop.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int position) {
            // ignore
        }

        @Override
        public void onPageScrolled(int position, float arg1, int arg2) {
            // ignore
        }

        @Override
        public void onPageSelected(int position) {
            currentItem = position;
        }

    }
}
