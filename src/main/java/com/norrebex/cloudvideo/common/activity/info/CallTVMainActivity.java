/*
 * A waiting screen for a call to the user whose id arrives in the intent extra "strCurrId". Ten
 * seconds after it opens, it asks whether that user is online and updates the tip text. Its
 * buttons let the caller call anyway, notify that user's related accounts, or fetch the accounts
 * bound to that TV and call one picked from a dialog. Every request goes through
 * AsyncInvokeAdapter.invoke, which returns a serial that is stored in startVideoCallInvokeSerial,
 * and the reply comes back to asyncGroupMassageHandler tagged with its invoke type and serial. All
 * requests share that one field, so only the reply to the most recent request is acted on.
 */
package com.norrebex.cloudvideo.common.activity.info;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.common.adapter.AdapterGroupItem;
import com.norrebex.cloudvideo.common.bean.StartVideoCallToken;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.cpns.CPNSInteractive;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.NotifyRelativeUserResult;
import com.norrebex.cloudvideo.csInteractive.csm.CSMInteractive;
import com.norrebex.cloudvideo.csInteractive.csm.entity.CheckUserOnlineResult;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetBindedAccountResultTV;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSUser;
import com.norrebex.cloudvideo.util.BuildUtils;
import com.norrebex.cloudvideo.util.PackageConfig;

import java.util.ArrayList;
import java.util.List;

public class CallTVMainActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private Button btn_continue, btn_notice_main, btn_call_main;
    private TextView text_tip, tv_title;
    private CountDownTimer timer;
    private AlertDialog.Builder builder;//创建一个AlertDialog对话框
    private AlertDialog alertDialog;//创建一个AlertDialog对话框


    private final String CHECK_USER_ONLINE_TYPE = "CheckUserOnline";
    private final String BIND_BY_TV_TYPE = "BindedAccountByTV";
    private final String RELATIVE_USER_TYPE = "RelativeUser";
    private final String START_VIDEO_CALL_INVOKE_TYPE = "startVideoCall";
    boolean isFirstTimer;
    /**
     * Serial of the last request started. Every new request overwrites it, so the reply to an
     * earlier request no longer matches and is ignored. For example, if the notify button and then
     * the bound-accounts button are pressed before the first reply arrives, the notify result
     * shows no toast.
     */
    private int startVideoCallInvokeSerial;
    /**
     * Id of the callee, read from the intent extra "strCurrId" in onCreate and passed unchanged to
     * the requests; it is null if the extra is absent.
     */
    private String stbUserId;


    /**
     * Bound accounts from the latest successful bound-account reply. ShowDialog's adapter and its
     * item clicks both read this list.
     */
    private List<UMSUser> list = new ArrayList<UMSUser>();

    /**
     * The handler is built with the no-argument constructor on the thread that constructs the
     * activity, so replies are handled on that looper, where views may be updated. Each message
     * bundle carries "invokeType", "serial" and a Parcelable "result". A reply is acted on only
     * when its serial equals the current one and its result has the class expected for its type.
     */
    @SuppressLint("HandlerLeak")
    private Handler asyncGroupMassageHandler = new Handler() {
        @SuppressLint("ResourceAsColor")
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            String invokeType = bundle.getString("invokeType");
            int invokeSerial = bundle.getInt("serial");
            BaseResult result = bundle.getParcelable("result");

            switch (invokeType) {

                case CHECK_USER_ONLINE_TYPE:
                    if (startVideoCallInvokeSerial == invokeSerial && result instanceof CheckUserOnlineResult) {
                        CheckUserOnlineResult mStartVideoCallResult = (CheckUserOnlineResult) result;

                        // A non-zero result code shows an access-restricted toast and leaves the
                        // tip text unchanged.
                        if (mStartVideoCallResult == null || mStartVideoCallResult.getResult() != 0) {
                            BuildUtils.setToast(CallTVMainActivity.this, "访问受限");
                        } else {
                            // The online flag is compared as a string: "0" selects the online
                            // message, and any other value selects the offline one.
                            if (mStartVideoCallResult.getOnline().equals("0")) {
                                timer.cancel();
                                text_tip.setText("您呼叫的用户当前已在线,您可以选择以下操作:");
                            } else {
                                text_tip.setText("您呼叫的用户当前不在线,您可以选择以下操作:");
                            }

                        }
                    }
                    break;

                case RELATIVE_USER_TYPE:
                    if (startVideoCallInvokeSerial == invokeSerial && result instanceof NotifyRelativeUserResult) {
                        NotifyRelativeUserResult mStartVideoCallResult = (NotifyRelativeUserResult) result;

                        if (mStartVideoCallResult == null || mStartVideoCallResult.getResult() != 0) {
                            Toast.makeText(CallTVMainActivity.this, "通知关联账户失败", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(CallTVMainActivity.this, "通知关联账户成功", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;

                case BIND_BY_TV_TYPE:
                    if (startVideoCallInvokeSerial == invokeSerial && result instanceof GetBindedAccountResultTV) {
                        GetBindedAccountResultTV mStartVideoCallResult = (GetBindedAccountResultTV) result;

                        if (mStartVideoCallResult == null || mStartVideoCallResult.getResult() != 0) {
                            Toast.makeText(CallTVMainActivity.this, "呼叫关联账户失败", Toast.LENGTH_SHORT).show();
                        } else {
                            // The list is cleared first so accounts from an earlier reply don't
                            // linger. A null or empty list shows a no-accounts toast instead of
                            // the dialog.
                            list.clear();
                            if (mStartVideoCallResult.getList() != null && mStartVideoCallResult.getList().size() > 0) {
                                for (int i = 0; i < mStartVideoCallResult.getList().size(); i++) {
                                    list.add(mStartVideoCallResult.getList().get(i));
                                }
                                ShowDialog();
                            } else {
                                Toast.makeText(CallTVMainActivity.this, "暂无关联账户", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    break;

                case START_VIDEO_CALL_INVOKE_TYPE:
                    if (startVideoCallInvokeSerial == invokeSerial && result instanceof StartVideoCallToken) {
                        StartVideoCallToken mStartVideoCallResult = (StartVideoCallToken) result;

                        // Only success gives feedback; a failed start-call reply shows nothing.
                        if (mStartVideoCallResult != null && mStartVideoCallResult.getResult() == 0) {
                            Toast.makeText(CallTVMainActivity.this, "正在呼叫中，请稍后...", Toast.LENGTH_LONG).show();
                        }
                    }
                    break;


                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is chosen from the package configuration, and both layouts must provide every
        // view id looked up below.
        if (new PackageConfig(MainApp.mPackageNanme).getPackageInVersion()) {

            setContentView(R.layout.sc_activity_tv_main);
        } else {
            setContentView(R.layout.activity_tv_main);
        }

        stbUserId = getIntent().getStringExtra("strCurrId");

        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        text_tip = findViewById(R.id.text_tip);
        btn_continue = findViewById(R.id.btn_continue);
        btn_notice_main = findViewById(R.id.btn_notice_main);
        btn_call_main = findViewById(R.id.btn_call_main);

        btn_notice_main.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        btn_call_main.setOnClickListener(this);
        btn_continue.setOnClickListener(this);

        tv_title.setText("呼叫等待页");
        isFirstTimer = true;
        // initTimer must run before timer.start here and before onDestroy calls timer.cancel,
        // because both need a non-null timer. The countdown is started once per creation, so the
        // online check runs a single time.
        initTimer();
        timer.start();
    }

    private void initTimer() {
        // A ten-second countdown with one-second ticks. onTick does nothing; only onFinish
        // matters, where the online check for stbUserId starts and its serial is recorded.
        timer = new CountDownTimer(1000 * 10, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                isFirstTimer = false;
                startVideoCallInvokeSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                    @Override
                    public BaseResult run() {
                        return CSMInteractive.getInstance().CheckUserOnlineByArray(stbUserId, "");
                    }
                }, CHECK_USER_ONLINE_TYPE, asyncGroupMassageHandler);

            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a pending countdown so its onFinish cannot start a request after the activity is
        // gone, and voids the serial so a reply still on its way (such as the bound-account list,
        // which opens a dialog) is dropped.
        timer.cancel();
        startVideoCallInvokeSerial = -1;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_continue:
                // Calls the callee directly, passing the logged-in user's GUID, the fixed value
                // "20" and stbUserId. A success reply shows a calling-in-progress toast.
                startVideoCallInvokeSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                    @Override
                    public BaseResult run() {
                        AppConfig mAppConfig = AppConfig.getInstance(CallTVMainActivity.this);
                        return CSMInteractive.getInstance().StartVideoCall(AppConfig.getInstance(CallTVMainActivity.this).getUserGUID(), "20", stbUserId, "");
                    }
                }, START_VIDEO_CALL_INVOKE_TYPE, asyncGroupMassageHandler);

                break;
            case R.id.btn_notice_main:
                // Asks CPNSInteractive to notify the accounts related to stbUserId on behalf of
                // the logged-in user name. The reply shows a success or failure toast.
                startVideoCallInvokeSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                    @Override
                    public BaseResult run() {
                        return CPNSInteractive.getInstance().notifyRelativeUser(AppConfig.getInstance(CallTVMainActivity.this).getUserName(), stbUserId);
                    }
                }, RELATIVE_USER_TYPE, asyncGroupMassageHandler);
                break;
            case R.id.btn_call_main:
                // Requests the accounts bound to this TV user with an empty first argument. A
                // successful, non-empty reply opens ShowDialog.
                startVideoCallInvokeSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                    @Override
                    public BaseResult run() {
                        return UMSInteractive.getInstance().getBindedAccountByTV("", stbUserId);
                    }
                }, BIND_BY_TV_TYPE, asyncGroupMassageHandler);
                break;
        }
    }

    /**
     * Builds and shows a list dialog over the current bound accounts; picking one starts a video
     * call to that account's GUID and dismisses the dialog. Each call creates a new builder and
     * dialog and replaces alertDialog, so only the newest dialog is dismissed on a pick.
     */
    public void ShowDialog() {
        LayoutInflater inflaterDl = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflaterDl.inflate(R.layout.formcommonlist, null);
        // 获取布局中的ListView对象
        ListView myListView = (ListView) layout.findViewById(R.id.formcustomspinner_list);
        AdapterGroupItem mAdapterGroupItem = new AdapterGroupItem(this, list);
        myListView.setAdapter(mAdapterGroupItem);
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int positon, long id) {
                startVideoCallInvokeSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                    @Override
                    public BaseResult run() {
                        // positon is read when the block runs, so it indexes list as the list
                        // stands at that moment.
                        return CSMInteractive.getInstance().StartVideoCall(AppConfig.getInstance(CallTVMainActivity.this).getUserGUID(), "20", list.get(positon).getUserGUID(), "");
                    }
                }, START_VIDEO_CALL_INVOKE_TYPE, asyncGroupMassageHandler);
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
            }
        });
        //使用builder创建出对话框对象
        builder = new AlertDialog.Builder(CallTVMainActivity.this);
        builder.setView(layout);//设置AlertDialog显示的样式，我们可以把它理解成是一个容器
        alertDialog = builder.create(); //创建对话框
        alertDialog.show();
    }
}
