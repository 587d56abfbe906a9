/*
 * Lists the device call log and lets the user start a network voice call to a chosen number.
 * onCreate reads a user id and the remaining call time from the intent, then loads the log either
 * at once or after the READ_CALL_LOG permission is granted at runtime. getDataList turns each
 * call-log row into a string map for ImpowerAdapter. Tapping a row stores its number in mobile and
 * opens a confirm dialog. Confirming passes a startVoiceCall block to AsyncInvokeAdapter, and
 * asyncInvokeHandler later opens VoiceWaitActivity or shows a failure toast.
 */
package com.norrebex.cloudvideo.common.sc;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.VoiceWaitActivity;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.common.sc.adapter.ImpowerAdapter;
import com.norrebex.cloudvideo.common.view.NewSideBar;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.cpns.CPNSInteractive;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.VoiceCallResult;
import com.norrebex.cloudvideo.util.BuildUtils;
import com.norrebex.cloudvideo.util.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SCReadCallActivity extends BaseActivity {
    private TextView tv_add_friend_close;
    private TextView tv_friend_list;
    private NewSideBar sidebar;
    private ListView slvItem;
    private ImpowerAdapter impowerAdapter;
    // 通话记录的Content Provider的URI
    private Uri callUri = CallLog.Calls.CONTENT_URI;
    /**
     * Projection for the call-log query; getDataList looks up each of these columns by name, so
     * each column it reads must stay in this array.
     */
    private String[] columns = { CallLog.Calls.CACHED_NAME // 通话记录的联系人
            , CallLog.Calls.NUMBER // 通话记录的电话号码
            , CallLog.Calls.DATE // 通话记录的日期
            , CallLog.Calls.DURATION // 通话时长
            , CallLog.Calls.TYPE };// 通话类型
    private ContentResolver resolver;
    /**
     * Rows shown in the list, in query order; the item listener indexes it by list position, so it
     * must be the same list the adapter was built from.
     */
    private List<Map<String, String>> dataList;
    /**
     * Number of the row tapped last; set before the dialog opens and read again when the
     * voice-call block runs.
     */
    private String mobile;
    private AppConfig mAppConfig;
    /**
     * User id from the "userid" extra; when it is null or empty the call sends the account GUID
     * from AppConfig instead.
     */
    private String mStbUserId = "";
    /**
     * Remaining call time from the "remindtime" extra; 0, which is also the default when the extra
     * is absent, stops the call in the confirm dialog.
     */
    private int remindTime = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sc_activity_add_friends);
        mAppConfig = AppConfig.getInstance(this);
        mStbUserId = getIntent().getStringExtra("userid");
        remindTime = getIntent().getIntExtra("remindtime", 0);
        initView();
        // Must run after initView, because initContacts sets the adapter on slvItem, which
        // initView looks up.
        getPersimmionInfo();
    }

    private void initView(){
        slvItem = (ListView) findViewById(R.id.lv_Contact);
        sidebar = (NewSideBar) findViewById(R.id.sidebar);
        // The letter index bar is hidden here, since the call log is listed by date rather than by
        // name.
        sidebar.setVisibility(View.GONE);
        tv_add_friend_close = (TextView) findViewById(R.id.tv_add_friend_close);
        tv_friend_list = (TextView) findViewById(R.id.tv_friend_list);
        tv_friend_list.setText("通话记录");
        tv_add_friend_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void getPersimmionInfo(){
        // Runtime permission checks apply from API 23; on older versions the install-time grant is
        // enough, so the log loads directly.
        if (Build.VERSION.SDK_INT > 22){
            if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED){
                // Loading is deferred here; onRequestPermissionsResult resumes it when a grant
                // arrives for the same request code 1005.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CALL_LOG}, 1005);
            }else{
                initContacts();
            }
        }else{
            initContacts();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant for request 1005 loads the log; a denial leaves the list empty with no
        // message to the user.
        if (requestCode == 1005 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            initContacts();
        }
    }

    private void initContacts() {
        dataList = getDataList();
        impowerAdapter = new ImpowerAdapter(this, dataList);
        slvItem.setAdapter(impowerAdapter);
        slvItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position indexes dataList directly because the adapter shows that
                // same list in the same order.
                mobile = dataList.get(position).get("number");
                showSimpleDialog();
            }
        });
    }

    /**
     * Queries the whole call log in the provider's default order (newest first) and builds one map
     * per call with the keys name, number, date, duration, type, time and day.
     */
    private List<Map<String, String>> getDataList() {
        resolver = getContentResolver();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {

        }
        Cursor cursor = resolver.query(callUri, columns, null, null, CallLog.Calls.DEFAULT_SORT_ORDER);
        List<Map<String, String>> list = new ArrayList<Map<String,String>>();
        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor
                    .getColumnIndex(CallLog.Calls.CACHED_NAME));// 获取通话记录上联系人
            String number = cursor.getString(cursor
                    .getColumnIndex(CallLog.Calls.NUMBER));// 获取通话记录上的号码
            long dateLong = cursor.getLong(cursor
                    .getColumnIndex(CallLog.Calls.DATE));// 获取通话日期
            String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(dateLong));
            // time keeps only hours and minutes of the same instant, e.g. a call at 14:05:30
            // yields "14:05" while date holds the full timestamp.
            String time = new SimpleDateFormat("HH:mm").format(new Date(dateLong));

            int duration = cursor.getInt(cursor
                    .getColumnIndex(CallLog.Calls.DURATION));// 获取通话时长，值为多少秒
            int type = cursor.getInt(cursor
                    .getColumnIndex(CallLog.Calls.TYPE));// 获取通话类型：1.呼入2.呼出3.未接
            // Today and yesterday are formatted as yyyy-MM-dd for every row, so records are
            // labelled by calendar day, not by elapsed hours: a call at 23:50 viewed at 00:10 the
            // next day falls under yesterday.
            String dayCurrent = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            String dayYesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 24L * 60 * 60 * 1000));
            String dayRecord = new SimpleDateFormat("yyyy-MM-dd").format(new Date(dateLong));

            String typeString = "";
            // Any call type other than incoming, outgoing or missed leaves typeString empty.
            switch (type) {
                case CallLog.Calls.INCOMING_TYPE:
                    typeString = "打入";
                    break;
                case CallLog.Calls.OUTGOING_TYPE:
                    typeString = "打出";
                    break;
                case CallLog.Calls.MISSED_TYPE:
                    typeString = "未接";
                    break;

            }
            String dayString = "";
            // Dates that are neither today nor yesterday fall back to the full timestamp string.
            if (dayCurrent.equals(dayRecord)){
                dayString = "今天";
            } else if (dayYesterday.equals(dayRecord)){
                dayString = "昨天";
            } else {
                dayString = date;
            }
            Map<String, String> map = new HashMap<String, String>();
            // A call with no cached contact name gets a placeholder label instead of a null name.
            map.put("name", name==null?"未备注联系人":name);
            map.put("number", number);
            map.put("date", date);
            // The duration column is in seconds; TimeUtils.secToTime turns it into the display
            // string.
            map.put("duration", TimeUtils.secToTime(duration));
            map.put("type", typeString);
            map.put("time", time);
            map.put("day", dayString);
            list.add(map);
        }
        cursor.close();
        return list;
    }
    /**
     * 通信
     */
    private static final String ASYNC_INVOKE_TYPE_VOICE = "voicecall";
    /**
     * Holds the value returned by the latest voice-call invoke; the handler compares it with the
     * message's serial so that only the reply to that invoke is acted on.
     */
    private int voiceofCall;
    @SuppressLint("HandlerLeak")
    private Handler asyncInvokeHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            String invokeType = b.getString("invokeType"); // 获取调用的类型
            int invokeSerial = b.getInt("serial"); // 获取调用的序号

            BaseResult result = b.getParcelable("result");

            switch (invokeType) {
                case ASYNC_INVOKE_TYPE_VOICE:
                    // The instanceof test also excludes null; a reply whose serial differs from
                    // voiceofCall, or whose result has another type, is dropped without any
                    // message.
                    if (voiceofCall == invokeSerial && result != null
                            && result instanceof VoiceCallResult) {
                        VoiceCallResult r = (VoiceCallResult) result;
                        // Any result code other than 0 shows the failure toast instead of opening
                        // the waiting screen.
                        if (r.getResult() == 0) { // 返回成功
                            Intent intent = new Intent();
                            intent.setClass(SCReadCallActivity.this, VoiceWaitActivity.class);
                            startActivity(intent);
                        } else {
                            BuildUtils.setToast(SCReadCallActivity.this, "语音拨号失败");
                        }
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        };
    };

    // 展示信息
    private void showSimpleDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("消息提示");
        builder.setMessage("你确认要进行网络通话吗？");
        builder.setPositiveButton("继续通话",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With no remaining call time the request is never sent; only a toast
                        // tells the user why.
                        if (remindTime == 0){
                            BuildUtils.setToast(
                                    SCReadCallActivity.this,
                                    "暂无通话时长，无法拨打网络电话");
                        } else {
                            // Both branches send the same caller and callee numbers; only the
                            // third argument differs, the intent's user id or the account GUID.
                            if (mStbUserId != null && mStbUserId.length() > 0 ){
                                // The block, the type tag and the handler go to AsyncInvokeAdapter
                                // together; the handler recognises the reply by that tag and by
                                // the serial kept here.
                                voiceofCall = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                                    public BaseResult run() {
                                        return CPNSInteractive.getInstance().startVoiceCall(mAppConfig.getUserTel(), mobile, mStbUserId);
                                    }
                                }, ASYNC_INVOKE_TYPE_VOICE, asyncInvokeHandler);
                            } else {
                                voiceofCall = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                                    public BaseResult run() {
                                        return CPNSInteractive.getInstance().startVoiceCall(mAppConfig.getUserTel(), mobile, AppConfig.getInstance(SCReadCallActivity.this).getUserGUID());
                                    }
                                }, ASYNC_INVOKE_TYPE_VOICE, asyncInvokeHandler);
                            }
                        }
                    }
                });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // Back and outside taps do not close the dialog, so the user must press one of the two
        // buttons.
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        // The window attributes are read back, written again and set to center before show; any
        // exception during this setup or show is caught, and the dialog then does not appear.
        try {
            WindowManager.LayoutParams param = dialog.getWindow()
                    .getAttributes();
            dialog.getWindow().setAttributes(param);
            dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.show();
        } catch (Exception e) {
        }
    }
}
