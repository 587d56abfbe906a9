/*
 * Shows the family cameras bound to the user's set-top-box account, and lets the user open a
 * camera's live view or pick a day of its recorded footage. Each time the screen starts, the code
 * first asks UMS for the bound set-top-box account. If an account is bound, it stores that
 * account's GUID and then requests the camera list for it. Both requests run through
 * AsyncInvokeAdapter, and their results come back to asyncInvokeHandler, tagged with an invoke
 * type that picks the branch. A tapped row opens LiveVideoPlayerActivity. A row's review button
 * opens a date picker, and the chosen date opens CloudMonitorListPageActivity.
 */
package com.norrebex.cloudvideo.common.activity.monitor;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.common.bean.GetUmsBindedAccountResult;
import com.norrebex.cloudvideo.common.sc.adapter.SCMonitorAdapter;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSGetIpcInfoResult;
import com.norrebex.util.ELog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CloudMonitorActivity extends BaseActivity {

    /**
     * Declared but never passed to AsyncInvokeAdapter in this class, so asyncInvokeHandler has no
     * branch for it.
     */
    private static final String ASYNC_INVOKE_TYPE_GET_USER_INFO_BYTV = "setUserInfoByTV";
    private static final String ASYNC_INVOKE_TYPE_GET_USER_INFO = "setUserInfo";
    /**
     * Last camera-list reply. It is kept after CamerasIPCLoaded has used it.
     */
    private UMSGetIpcInfoResult getIpcInfoResult = null;
    private String mStbUserId;//盒子对应的id;
    private String mStbUserName;//盒子对应的userName;
    /**
     * snDeviceArr and deviceSnAndName are rebuilt from each camera-list reply, keyed by device SN.
     */
    private ArrayList<String> snDeviceArr = new ArrayList<>();
    private Map<String, String> deviceSnAndName = new HashMap<>();
    private final String GET_UMS_IPC_INVOKE_TYPE = "getIpcList";
    /**
     * Rebuilt on every showDate call, so it always holds the picker for the row that was tapped
     * most recently.
     */
    private TimePickerView pvCustomLunar;
    private RelativeLayout noList;
    private ListView listViewID;
    SCMonitorAdapter SCMadapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_monitor);
        // This package build hides the two right-hand title icons.
        if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.jilin")) {
            findViewById(R.id.iv_right2).setVisibility(View.GONE);
            findViewById(R.id.iv_right1).setVisibility(View.GONE);
        }
        findViewById(R.id.ivStatusHeight).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        ((TextView) findViewById(R.id.tv_title)).setText("家庭监控");
        noList= (RelativeLayout) findViewById(R.id.no_list);
        listViewID= (ListView) findViewById(R.id.lv_fimaly_monitor);
        // The adapter's rows are UMSGetIpcInfoResult.Ipc objects, so position maps straight to a
        // camera. The camera's SN goes out under the "playUrl" key, together with the set-top-box
        // GUID obtained earlier.
        listViewID.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final UMSGetIpcInfoResult.Ipc DMSCamera = (UMSGetIpcInfoResult.Ipc)listViewID.getAdapter().getItem(position);
                Intent videoCallIntent = new Intent(CloudMonitorActivity.this, LiveVideoPlayerActivity.class);
                videoCallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                videoCallIntent.putExtra("playUrl", DMSCamera.getSn());
                videoCallIntent.putExtra("deviceID", DMSCamera.getDeviceGUID());
                videoCallIntent.putExtra("stbid", mStbUserId);
                videoCallIntent.putExtra("controlPower", DMSCamera.isControlPower());
                ELog.i("litao", "CloudMonitorActivity start video play activity");
                startActivity(videoCallIntent);
            }
        });
        // The adapter is given the empty-state view and the list, so it can switch between them as
        // its items change.
        SCMadapter=new SCMonitorAdapter(this,noList,listViewID);
        listViewID.setAdapter(SCMadapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The request runs in onStart rather than onCreate, so the binding and camera list are
        // fetched again each time the screen becomes visible, for example after returning from
        // playback.
        getBindedAccount();
    }

    /**
     * Created with the no-argument Handler constructor during field initialisation, so it is bound
     * to the UI thread's looper, and every reply is handled on the UI thread. The "invokeType"
     * string is the tag passed to AsyncInvokeAdapter.invoke, and it selects which reply is being
     * handled.
     */
    private Handler asyncInvokeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            String invokeType = data.getString("invokeType");
            data.getInt("serial");
            BaseResult result = data.getParcelable("result");
            switch (invokeType) {
                case ASYNC_INVOKE_TYPE_GET_USER_INFO:
                    if (result instanceof GetUmsBindedAccountResult) {
                        final GetUmsBindedAccountResult getUserInfo = (GetUmsBindedAccountResult) result;
                        if (getUserInfo != null) {
                            // Result 0 is success. Result 1 shows a failure toast. Any other code
                            // is dropped without feedback.
                            switch (getUserInfo.getResult()) {
                                case 0:
                                    // Without a bound account there is no set-top-box GUID to
                                    // query cameras for, so the empty-state view is shown instead.
                                    if (getUserInfo.isHasBindedAccount() == true) {
                                        mStbUserId = getUserInfo.getSTBUserJson().getGUID();
                                        mStbUserName = getUserInfo.getSTBUserJson().getName();
                                        // Must come after mStbUserId is set, because the camera
                                        // request reads that field when it runs.
                                        getIpcInfo();
                                    } else {
                                        noList.setVisibility(View.VISIBLE);
                                        listViewID.setVisibility(View.GONE);
                                    }
                                    break;
                                case 1:
                                    Toast.makeText(CloudMonitorActivity.this,"未知错误，获取绑定信息失败",Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        }
                    }
                    break;
                case GET_UMS_IPC_INVOKE_TYPE://获取家庭监控
                    if (result instanceof UMSGetIpcInfoResult) {
                        getIpcInfoResult = (UMSGetIpcInfoResult) result;
                        if (getIpcInfoResult != null && getIpcInfoResult.getResult() == 0) {
                            //加载列表数据
                            if (getIpcInfoResult.getResult() == 0) {
                                CamerasIPCLoaded(getIpcInfoResult);
                            }
                        } else {
                            // A non-zero result code shows the server's error message.
                            Toast.makeText(CloudMonitorActivity.this, getIpcInfoResult.getErrorMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * 获取母账号
     */
    private void getBindedAccount() {
        AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                // Sends the logged-in user's GUID and password from AppConfig, and looks up the
                // set-top-box account bound to that user.
                return UMSInteractive.getInstance().getBindedAccount(AppConfig.getInstance(CloudMonitorActivity.this).getUserGUID(), AppConfig.getInstance(CloudMonitorActivity.this).getUserLoginPassword());
            }
        }, ASYNC_INVOKE_TYPE_GET_USER_INFO, asyncInvokeHandler);
    }

    /**
     * 获取摄像头信息
     */

    private void getIpcInfo() {
        AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                // Reads mStbUserId when the block runs, so it depends on the binding reply having
                // set it first.
                return UMSInteractive.getInstance().getIpcInfo(mStbUserId);
            }
        }, GET_UMS_IPC_INVOKE_TYPE, asyncInvokeHandler);
    }

    /**
     * 获取CameraIpc
     *
     * @param result
     */
    private void CamerasIPCLoaded(final UMSGetIpcInfoResult result) {
        // An empty camera array leaves the adapter's current items in place.
        if (null != result && result.getResult() == 0) {
            if (result.getIpc().length > 0) {
                SCMadapter.setItem(result.getIpc());
            }
        }
        // The listener is re-registered on every load. Its index i reads the row's item from the
        // list adapter.
        SCMadapter.buttonSetOnclick(new SCMonitorAdapter.ButtonInterface() {
            @Override
            public void onclick(View view, int i) {
                // The index comes from the adapter's button callback and is used as an adapter
                // position. Cameras without review permission get a toast instead of the date
                // picker.
                if(!(((UMSGetIpcInfoResult.Ipc)listViewID.getAdapter().getItem(i)).isReviewPower())){
                    Toast.makeText(getApplicationContext(),"该摄像头暂无监控回看",Toast.LENGTH_SHORT).show();
                } else {
                    showDate(i);
                }
            }
        });
        // Cleared before refilling, so a repeated load in onStart does not pile up entries from
        // earlier replies.
        snDeviceArr.clear();
        deviceSnAndName.clear();
        for (int i = 0; i < result.getIpc().length; i++) {
            snDeviceArr.add(result.getIpc()[i].getSn());
            deviceSnAndName.put(result.getIpc()[i].getSn(), result.getIpc()[i].getDeviceName());
        }
    }

    public void MyOnClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * The picker is rebuilt for each tap, so its confirm callback captures this row's position.
     */
    private void showDate(final int i) {
        initLunarPicker(i);
        pvCustomLunar.show();
    }

    private String getTime(Date date) {//可根据需要自行截取数据显示
        Log.d("getTime()", "choice date millis: " + date.getTime());
        // Formats to an eight-digit year-month-day string. That is the form
        // CloudMonitorListPageActivity passes as its date to the review-range request.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        return format.format(date);
    }

    private void initLunarPicker(final int position) {
        // The picker opens on the current date. Calendar months are zero-based, so each month
        // argument below is one less than the calendar month it selects.
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        startDate.set(2014, 1, 23);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2069, 2, 28);
        //时间选择器
        pvCustomLunar = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The row is looked up again when a date is chosen, using the position captured
                // when the picker was built. The device GUID and the formatted date are then sent
                // on to the recording list screen.
                final UMSGetIpcInfoResult.Ipc DMSCamera = (UMSGetIpcInfoResult.Ipc)listViewID.getAdapter().getItem(position);
                Intent intent = new Intent(CloudMonitorActivity.this, CloudMonitorListPageActivity.class);
                intent.putExtra("guid",DMSCamera.getDeviceGUID());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("date", getTime(date));
                startActivity(intent);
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
                                // returnData hands the current wheel selection to the
                                // OnTimeSelectListener above, and then the dialog is closed.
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
}
