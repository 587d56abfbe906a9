/*
 * Runs the login screen. It picks a layout by the running package name, fills in saved credentials
 * from AppConfig, and sends login or lookup requests through AsyncInvokeAdapter. Each request
 * carries an invoke-type string and returns a serial. asyncInvokeHandler matches results against
 * the latest stored serial and, on a successful login, saves the credentials, starts the
 * notification monitor and opens a package-specific main screen. Registration starts from a
 * scanned region code, handled in onActivityResult, or from a server list picked in a wheel
 * dialog. The SMS-code flow chains a user-exist check into an identify-code query and drives a
 * 60-second countdown through timerHandler.
 */
package com.norrebex.cloudvideo.common.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIItemListener;
import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.alarm.AlarmActivity;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.common.activity.utils.ScanersActivity;
import com.norrebex.cloudvideo.common.sc.SCMainActivity;
import com.norrebex.cloudvideo.common.view.CommonPopupWindow;
import com.norrebex.cloudvideo.common.view.album.dialog.ProgersssDialog;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.core.StateMachine;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.cpns.CPNSInteractive;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.CheckMonitorCodeResult;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.CheckUserExistResult;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.LoginResult;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.QueryIdentifyCodeResult;
import com.norrebex.cloudvideo.csInteractive.easynav.ENAVInteractive;
import com.norrebex.cloudvideo.csInteractive.easynav.entity.ProcessorTerminalLoginResult;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.ServerAddressEntity;
import com.norrebex.cloudvideo.util.BuildUtils;
import com.norrebex.cloudvideo.util.PackageConfig;
import com.norrebex.cloudvideo.util.WheelView;
import com.norrebex.util.ELog;
import com.norrebex.util.EvmUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Serves as the click listener for the login, forgot-password, register and SMS buttons. It also
 * implements CommonPopupWindow.ViewInterface, whose getChildView does nothing here.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, CommonPopupWindow.ViewInterface {
    private static final String TAG = "LoginActivity";
    /**
     * Hold the trimmed text from the last login or SMS click. The handler reads them again after a
     * successful login to persist them, and the identify-code request reads userName.
     */
    private String userName = "";
    private String userPassword = "";

    /**
     * Each request passes one of these strings to AsyncInvokeAdapter.invoke, and it comes back in
     * the message bundle under "invokeType" to pick the case in asyncInvokeHandler.
     */
    private static final String ASYNC_INVOKE_TYPE_LOGIN = "login";//登录
    private static final String ASYNC_INVOKE_TYPE_LOGIN_ALARM = "loginAlarm";//报警登录
    private static final String ASYNC_INVOKE_TYPE_CHECK_TEL_EXIST = "checkTELExist";
    private static final String ASYNC_INVOKE_TYPE_QUERY_IDENTIFY_CODE = "queryIdentifyCode";
    private static final String ASYNC_INVOKE_TYPE_REJISTER = "userRejister";
    private static final String ASYNC_INVOKE_TYPE_GET_SERVER_ADDRESS = "getServerAddress";
    /**
     * Request code for launching ScanersActivity; onActivityResult only acts on results that carry
     * this code.
     */
    private final int SCAN_REQUEST_PORT_IP = 0xf001;
    private TextView forget_password;
    private TextView register_now;
    private EditText username;
    private EditText password;
    private Button login;
    private ProgersssDialog mProgersssDialog;
    private AppConfig mAppConfig;
    private ConstraintLayout Hide_displayLinout;
    /**
     * Serial of the most recent login call, shared by the normal and alarm logins. A result with
     * any other serial is ignored, so after two quick presses only the second answer acts.
     */
    private int asyncLoginSerial;
    /**
     * Chooses what the wheel dialog's confirm button does: store a host for login, or open
     * registration. The only assignment in this class sets it false.
     */
    private boolean isLogin;

    private CheckBox loginModeButtonViewID;
    private CommonPopupWindow popupWindow;

    @SuppressLint("HandlerLeak")
    private Handler asyncInvokeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            String invokeType = b.getString("invokeType");
            int invokeSerial = b.getInt("serial");
            BaseResult result = b.getParcelable("result");
            Log.d("chnjun", ("invokeType:" + invokeType));
            switch (invokeType) {
                case ASYNC_INVOKE_TYPE_CHECK_TEL_EXIST:
                    // Only the reply to the latest existence check is handled; older replies are
                    // logged and dropped.
                    if (serialOfCheckTELExist == invokeSerial) {
                        if (result instanceof CheckUserExistResult) {
                            CheckUserExistResult r = (CheckUserExistResult) result;
                            // Result 0 means the check itself succeeded. An existing user then has
                            // the countdown reset and started, and an identify code requested with
                            // the "reg" type.
                            if (r.getResult() == 0) {
                                if (r.isExist()) {
                                    seconds = 0;
                                    // Message 100 posted after 1000 ms starts timerHandler, which
                                    // keeps re-posting itself until seconds passes 60.
                                    timerHandler.sendEmptyMessageDelayed(100, 1000);

                                    serialOfQueryIdentifyCode = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                                        @Override
                                        public BaseResult run() {
                                            return CPNSInteractive.getInstance().queryIdentifyCode(userName, "reg");
                                        }
                                    }, ASYNC_INVOKE_TYPE_QUERY_IDENTIFY_CODE, asyncInvokeHandler);

                                } else {
                                    Toast.makeText(LoginActivity.this, "该用户未注册", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    } else {
                        ELog.w(TAG, "why diff serial came???");
                    }
                    break;
                case ASYNC_INVOKE_TYPE_REJISTER:
                    // A failed match between phone number and code only shows a toast; success has
                    // no branch here.
                    if (serialOfRegister == invokeSerial) {
                        if (result instanceof CheckMonitorCodeResult) {
                            CheckMonitorCodeResult r = (CheckMonitorCodeResult) result;
                            if (r.getResult() != 0) {
                                Toast.makeText(MainApp.getContext(), "电话号码和验证码不匹配", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    break;
                case ASYNC_INVOKE_TYPE_LOGIN:
                    // A login reply counts only if its serial matches asyncLoginSerial.
                    if (invokeSerial == asyncLoginSerial) {
                        if (result instanceof LoginResult) {
                            // The progress dialog is closed before the result code is examined, so
                            // it closes for success, wrong credentials and other failures alike.
                            mProgersssDialog.mCencle();
                            LoginResult loginResult = (LoginResult) result;
                            if (loginResult != null) {
                                // Code 0 is success, 5 is a wrong name or password, and any other
                                // value is a general login failure.
                                switch (loginResult.getResult()) {
                                    case 0:
                                        BuildUtils.setToast(LoginActivity.this, "登录成功");
                                        // Credentials are stored only on success, so
                                        // initCreateView prefills the last working pair next time.
                                        mAppConfig.setUserLoginName(userName);
                                        mAppConfig.setUserLoginPassword(userPassword);
                                        mAppConfig.setUserGUID(loginResult.getUserGUID());
                                        ELog.i(TAG, "GUID:" + loginResult.getUserGUID());
                                        // The notification monitor starts before any navigation or
                                        // finish, so it is running whichever screen opens next.
                                        StateMachine.getInstance().startNotificationMonitor(LoginActivity.this);

                                        // A caller that launched this screen with IntentType
                                        // "gotoLoginAct" gets result code 290 and is returned to.
                                        // The return skips the finish below because finish is
                                        // already called here.
                                        String IntentType = getIntent().getStringExtra("IntentType");
                                        if (IntentType != null && getIntent().getStringExtra("IntentType").equals("gotoLoginAct")) {
                                            setResult(290);
                                            finish();
                                            return;
                                        } else if (new PackageConfig(MainApp.mPackageNanme).gotoPackageByXingCun()) {
                                            Intent intent = new Intent(LoginActivity.this, SCMainActivity.class);
                                            startActivity(intent);
                                        } else if (new PackageConfig(MainApp.mPackageNanme).gotoPackageByVal()) {
                                            //判断应用包名是否是 怀来检党的
                                            if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.huailai.jiandang")) {
                                                // This branch uses an implicit action intent with
                                                // FLAG_ACTIVITY_NEW_TASK instead of an explicit
                                                // class.
                                                Intent contentIntent = new Intent("com.norrebex.cloudvideo.HUAILAI.MAIN");
                                                contentIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                startActivity(contentIntent);
                                            } else {
                                                Intent intent = new Intent(LoginActivity.this, TopMainActivity.class);
                                                startActivity(intent);
                                            }
                                        } else if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.jilin")) {
                                            Intent AppActivity = new Intent("android.intent.action.MAIN_JILIN");
                                            startActivity(AppActivity);
                                        } else {
                                            Intent loginIntent = new Intent(LoginActivity.this, AppMainActivity.class);
                                            startActivity(loginIntent);
                                        }

                                        // Finishing after startActivity removes the login screen,
                                        // so Back from the main screen does not come back to it.
                                        finish();
                                        break;
                                    case 5:
                                        BuildUtils.setToast(LoginActivity.this, "用户名或密码错误，请重新输入！");
                                        break;
                                    default:
                                        BuildUtils.setToast(LoginActivity.this, "登录失败");
                                        break;
                                }

                            } else {
                                BuildUtils.setToast(LoginActivity.this, "连接服务器失败");
                            }
                        }
                    }
                    break;
                case ASYNC_INVOKE_TYPE_QUERY_IDENTIFY_CODE:
                    // A non-zero result resets seconds to zero and posts another tick, just as the
                    // existence-check path does.
                    if (serialOfQueryIdentifyCode == invokeSerial) {
                        if (result instanceof QueryIdentifyCodeResult) {
                            QueryIdentifyCodeResult r = (QueryIdentifyCodeResult) result;
                            ELog.w(TAG, "r.getUuid()=" + r.getUuid());
                            if (r.getResult() != 0) {
                                seconds = 0;
                                timerHandler.sendEmptyMessageDelayed(100, 1000);
                            }
                        }
                    } else {
                        ELog.w(TAG, "why diff serial came???");
                    }
                    break;
                case ASYNC_INVOKE_TYPE_LOGIN_ALARM:
                    // The alarm login shares asyncLoginSerial but expects
                    // ProcessorTerminalLoginResult. It stores no GUID and always opens
                    // AlarmActivity.
                    if (invokeSerial == asyncLoginSerial) {
                        if (result instanceof ProcessorTerminalLoginResult) {
                            mProgersssDialog.mCencle();
                            ProcessorTerminalLoginResult loginResult = (ProcessorTerminalLoginResult) result;
                            if (loginResult != null) {
                                switch (loginResult.getResult()) {
                                    case 0:
                                        BuildUtils.setToast(LoginActivity.this, "登录成功");
                                        mAppConfig.setUserLoginName(userName);
                                        mAppConfig.setUserLoginPassword(userPassword);
                                        StateMachine.getInstance().startNotificationMonitor(LoginActivity.this);
                                        Intent intent = new Intent(LoginActivity.this, AlarmActivity.class);
                                        startActivity(intent);
                                        finish();
                                        break;
                                    case 5:
                                        BuildUtils.setToast(LoginActivity.this, "用户名或密码错误，请重新输入！");
                                        break;
                                    default:
                                        BuildUtils.setToast(LoginActivity.this, "登录失败");
                                        break;
                                }

                            } else {
                                BuildUtils.setToast(LoginActivity.this, "连接服务器失败");
                            }
                        }
                    }
                    break;
                case ASYNC_INVOKE_TYPE_GET_SERVER_ADDRESS:
                    // There is no serial check here, so any ServerAddressEntity that arrives is
                    // shown to the user.
                    if (result instanceof ServerAddressEntity) {
                        mProgersssDialog.mCencle();
                        ServerAddressEntity serverAddressEntity = (ServerAddressEntity) result;
                        // A null or empty host list shows a long toast; otherwise the host names
                        // go to the wheel picker.
                        if (serverAddressEntity.getData() == null || serverAddressEntity.getData().size() <= 0) {
                            Toast.makeText(LoginActivity.this, "获取区域地址失败", Toast.LENGTH_LONG).show();
                        } else {
                            OptionsPickerView(serverAddressEntity.getData());
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
    private String selectText;


    private void requestDynamicPermission() {
        // Runtime permissions exist only from API 23, so older devices skip the check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                boolean allGranted = true;
                for (int i = 0; i < mDynamicPermissions.length; i++) {
                    int permissionCheck = this.checkSelfPermission(mDynamicPermissions[i]);
                    boolean granted = permissionCheck == PackageManager.PERMISSION_GRANTED;
                    // The AND across all entries leaves allGranted false if even one permission is
                    // missing. In that case all three are requested together with request code 1.
                    allGranted &= granted;
                }
                if (!allGranted) {
                    requestPermissions(mDynamicPermissions, 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Permission list read by requestDynamicPermission on every onStart.
     */
    private final String[] mDynamicPermissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each layout branch calls initLint before initCreateView. initLint needs the layout's
        // root view, and initCreateView sets mAppConfig, which onStart reads later.
        if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.jilin")) {
            setContentView(R.layout.jl_activity_log);
            initLint();
            initCreateView();
        } else {
            if (new PackageConfig(MainApp.mPackageNanme).gotoPackageByXingCun()) {
                setContentView(R.layout.xc_activity_log);
            } else if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.alarm")) {
                setContentView(R.layout.alarm_activity_log);
            } else if (new PackageConfig(MainApp.mPackageNanme).getPackageInVersion()) {
                setContentView(R.layout.sc_activity_log);
            } else {
                setContentView(R.layout.activity_log);
            }

            initLint();
            initCreateView();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart follows onCreate, so mAppConfig is already set, and permissions are checked
        // again each time the screen returns.
        requestDynamicPermission();
        String user = mAppConfig.getUserTel();
        // The stored phone number fills the name field only when it is still empty, so a saved
        // login name from initCreateView is never overwritten.
        if (username != null && username.getText().toString().isEmpty()) {
            username.setText(user);
        }
    }

    private void initLint() {
        Hide_displayLinout = (ConstraintLayout) findViewById(R.id.Hide_displayLinout);
        // Tapping the background closes the soft keyboard using that view's window token.
        Hide_displayLinout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });
        // PackageConfig chooses the background for this root view according to the package name.
        new PackageConfig(MainApp.mPackageNanme).setLoginActBg(Hide_displayLinout);
    }

    @SuppressLint("ResourceAsColor")
    private void initCreateView() {
        mAppConfig = AppConfig.getInstance(this);
        username = (EditText) findViewById(R.id.username);
        password = (EditText) findViewById(R.id.password);
        login = (Button) findViewById(R.id.login);
        // Two package names get their own login-button backgrounds; every other package keeps the
        // layout's default.
        if ("com.norrebex.cloudvideo.jilin".equals(MainApp.mPackageNanme)) {
            login.setBackground(getResources().getDrawable(R.drawable.jl_selector_login_btn_next_bg));
        } else if ("com.norrebex.cloudvideo.youeryuan".equals(MainApp.mPackageNanme)) {
            login.setBackground(getResources().getDrawable(R.drawable.youeryuan_selector_login_btn_next_bg));
        }
        login.setOnClickListener(this);
        forget_password = (TextView) findViewById(R.id.forget_password);
        register_now = (TextView) findViewById(R.id.register_now);
        forget_password.setOnClickListener(this);
        register_now.setOnClickListener(this);
        // The saved name and password fill the fields. If a name is present, focus goes to the
        // password so the user can type it straight away.
        String user = mAppConfig.getUserLoginName();
        String pass = mAppConfig.getUserLoginPassword();
        username.setText(user);
        password.setText(pass);
        mProgersssDialog = new ProgersssDialog(this);

        //获取焦点
        if (user != null && !user.isEmpty()) {
            password.requestFocus();
        } else {
            username.requestFocus();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login://登录
                // Values are trimmed and stored in fields so the handler can save exactly what was
                // sent.
                userName = username.getText().toString().trim();
                userPassword = password.getText().toString().trim();
                LogEntry(userName, userPassword);
                break;
            case R.id.forget_password:
                Intent forgetView = new Intent();
                forgetView.setClass(this, ForgetPasswordActivity.class);
                startActivity(forgetView);
                break;
            case R.id.register_now://注册

                // In this variant registration opens a bottom sheet of options, matched by their
                // text. The scan option is left out for one package name.
                if (new PackageConfig(MainApp.mPackageNanme).getZhongYuanVersion()) {
                    List<String> strings = new ArrayList<>();
                    if (!"com.norrebex.cloudvideo.jilin".equals(MainApp.mPackageNanme)) {
                        strings.add("扫描区域码注册");
                    }
                    strings.add("选择区域码注册");
                    DialogUIUtils.showBottomSheetAndCancel(this, strings, "取消",
                            new DialogUIItemListener() {
                                @Override
                                public void onItemClick(CharSequence text, int position) {
                                    switch (text.toString()) {
                                        case "选择区域码注册":
                                            // isLogin is set false so that confirming the wheel
                                            // dialog opens UserRegisterActivity with the chosen
                                            // host, not saving it as the login host.
                                            isLogin = false;
                                            AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                                                @Override
                                                public BaseResult run() {
                                                    return UMSInteractive.getInstance().getServerAddress();
                                                }
                                            }, ASYNC_INVOKE_TYPE_GET_SERVER_ADDRESS, asyncInvokeHandler);
                                            break;
                                        case "扫描区域码注册":
                                            Intent regstNewView = new Intent();
                                            regstNewView.setClass(LoginActivity.this, ScanersActivity.class);
                                            // The scan result comes back through onActivityResult
                                            // with SCAN_REQUEST_PORT_IP.
                                            startActivityForResult(regstNewView, SCAN_REQUEST_PORT_IP);
                                            break;
                                    }
                                }

                                @Override
                                public void onBottomBtnClick() {
                                    Log.i("asd", "asd");
                                }
                            }).show();

                } else {

                    // One package gets a scan-only sheet matched by position 0. All other packages
                    // open UserRegisterActivity directly with an empty host extra.
                    if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.henan.cw")) {
                        List<String> strings = new ArrayList<>();
                        strings.add("扫描区域码注册");
                        DialogUIUtils.showBottomSheetAndCancel(this, strings, "取消",
                                new DialogUIItemListener() {
                                    @Override
                                    public void onItemClick(CharSequence text, int position) {
                                        switch (position) {
                                            case 0:
                                                Intent regstNewView = new Intent();
                                                regstNewView.setClass(LoginActivity.this, ScanersActivity.class);
                                                startActivityForResult(regstNewView, SCAN_REQUEST_PORT_IP);
                                                break;
                                        }
                                    }

                                    @Override
                                    public void onBottomBtnClick() {
                                        Log.i("asd", "asd");
                                    }
                                }).show();

                    } else {
                        Intent regstNewView = new Intent();
                        regstNewView.putExtra("host", "");
                        regstNewView.setClass(this, UserRegisterActivity.class);
                        startActivity(regstNewView);
                    }
                }

                break;
            case R.id.SendSMSVerificationCodeButtonViewID:
                userName = username.getText().toString().trim();
                // An empty number stops here with a toast; otherwise the existence check is sent,
                // and its reply starts the code request.
                if (userName.isEmpty()) {
                    BuildUtils.setToast(this, "电话号码不能为空");
                    break;
                }
                serialOfCheckTELExist = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                    @Override
                    public BaseResult run() {
                        return CPNSInteractive.getInstance().checkUserExist(userName);
                    }
                }, ASYNC_INVOKE_TYPE_CHECK_TEL_EXIST, asyncInvokeHandler);
                break;
        }
    }


    /**
     * The parameters shadow the fields of the same names and receive the same values from onClick.
     * Both must be non-empty and the network must be reachable before the progress dialog is
     * shown.
     */
    private void LogEntry(final String userName, final String userPassword) {
        if (!userName.isEmpty() && !userPassword.isEmpty()) {

            if (!EvmUtils.isNetworkAvailables(this)) {
                BuildUtils.setToast(this, "网络连接错误，请检查网络连接");
                return;
            }
            mProgersssDialog.mShow();

            // A device token that is null or no longer than one character is replaced by "qwe"
            // followed by the current milliseconds, so every login call sends a token.
            if (AppConfig.getInstance(getApplicationContext()).getDeviceToken() == null || AppConfig.getInstance(getApplicationContext()).getDeviceToken().length() <= 1) {
                AppConfig.getInstance(getApplicationContext()).setDeviceToken(("qwe" + System.currentTimeMillis()));
            }

            // The alarm package logs in through ENAVInteractive, and all others through
            // CPNSInteractive. Both store the returned serial in asyncLoginSerial for the handler
            // to check.
            if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.alarm")) {
                asyncLoginSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                    @Override
                    public BaseResult run() {
                        return ENAVInteractive.getInstance().processorTerminalLogin(userName, userPassword, AppConfig.getInstance(getApplicationContext()).getDeviceToken());
                    }
                }, ASYNC_INVOKE_TYPE_LOGIN_ALARM, asyncInvokeHandler);
            } else {
                asyncLoginSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                    @Override
                    public BaseResult run() {
                        return CPNSInteractive.getInstance().login(userName, userPassword, AppConfig.getInstance(getApplicationContext()).getDeviceToken());
                    }
                }, ASYNC_INVOKE_TYPE_LOGIN, asyncInvokeHandler);
            }

        } else {
            BuildUtils.setToast(this, "用户登录:用户名和用户密码不能为空");
        }
    }

    /**
     * Builds a host-name list in the same order as dataBean, so a position in the wheel maps back
     * to the same entry. The list is kept in mDataBean for the selection callback, and the wheel
     * starts at position 0.
     */
    private void OptionsPickerView(List<ServerAddressEntity.DataBean> dataBean) {
        // 弹出选择器
        mDataBean = dataBean;
        ArrayList<String> strings = new ArrayList<String>();
        for (int i = 0; i < dataBean.size(); i++) {
            strings.add(dataBean.get(i).getHostName());
        }
        showDialog(strings, 0);
    }

    /**
     * Server entries from the last successful address lookup, read by the wheel listener in
     * showDialog.
     */
    List<ServerAddressEntity.DataBean> mDataBean;

    private void showDialog(final ArrayList<String> strings, int selected) {
        showChoiceDialog(strings, selected, new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                //记录选中的服务器地址
                selectText = mDataBean.get(selectedIndex - 1).getHost();
            }
        });
    }

    /**
     * 显示带滚轮的Dialog
     *
     * @param data     数据
     * @param selected 默认选中项
     */
    private void showChoiceDialog(ArrayList<String> data, int selected,
                                  WheelView.OnWheelViewListener onWheelViewListener) {
        // selectText is cleared for each new dialog, so confirming before any onSelected callback
        // passes an empty host.
        selectText = "";

        View outerView = LayoutInflater.from(this).inflate(R.layout.dialog_wheelview, null);
        WheelView wheelView = (WheelView) outerView.findViewById(R.id.wheel_view);
        // An offset of 1 goes together with the selectedIndex - 1 in showDialog's listener;
        // changing one without the other picks the wrong host.
        wheelView.setOffset(1);
        wheelView.setItems(data);
        wheelView.setSeletion(selected);
        wheelView.setOnWheelViewListener(onWheelViewListener);
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setView(outerView)
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With isLogin true the chosen host is saved to AppConfig for later
                        // logins; otherwise the registration screen opens with it as the "host"
                        // extra.
                        if (isLogin) {//用户区域服务器地址 用于用户登录
                            AppConfig.getInstance(LoginActivity.this).setHostAddress(selectText);
                        } else {
                            Intent intent = new Intent(LoginActivity.this, UserRegisterActivity.class);
                            intent.putExtra("host", selectText);
                            startActivity(intent);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .create();
        alertDialog.show();

        // Window sizing and getButton come after show(), because AlertDialog creates its buttons
        // only once it is shown. The dialog is pinned to the bottom and widened to the full
        // display width.
        Window window = alertDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = alertDialog.getWindow().getAttributes();
        p.width = d.getWidth();
        alertDialog.getWindow().setAttributes(p);
        int green = getResources().getColor(R.color.c568f4b);
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(green);
    }

    //TIMER_任务
    int seconds = 0;
    /**
     * Countdown shared with the SMS flow through seconds. Each message 100 adds one and re-posts
     * itself while seconds is at most 60. For example, seconds 1 shows " 59s", seconds 60 shows "
     * 0s", and seconds 61 re-enables the button and restores its label.
     */
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            seconds++;
            if (seconds <= 60) {
                this.sendEmptyMessageDelayed(100, 1000);
                SendSMSVerificationCodeButtonViewID.setText(" " + (60 - seconds) + "s");
            } else {
                SendSMSVerificationCodeButtonViewID.setEnabled(true);
                SendSMSVerificationCodeButtonViewID.setText("获取验证码");

            }
        }
    };
    private Button SendSMSVerificationCodeButtonViewID;
    /**
     * Serials of the latest existence-check, identify-code and register requests, compared in
     * asyncInvokeHandler to drop stale replies.
     */
    private int serialOfCheckTELExist;
    private int serialOfQueryIdentifyCode;
    private int serialOfRegister;


    /**
     * No-op implementation of CommonPopupWindow.ViewInterface.
     */
    @Override
    public void getChildView(View view, int layoutResId) {
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2 is handled. Any other code, including a cancelled scan, is ignored
        // silently.
        if (resultCode == 2) {
            switch (requestCode) {
                case SCAN_REQUEST_PORT_IP:
                    // The scanner returns its text under the "result" key; a null value counts as
                    // an invalid code.
                    String result = data.getStringExtra("result");
                    Log.i(TAG, "result jsonData=" + result);
                    if (result == null) {
                        BuildUtils.setToast(this, "无效的二维码");
                        return;
                    }
                    try {
                        // getString throws when regionId or regionName is missing, which lands in
                        // the catch and shows the invalid-code toast. optString gives an empty
                        // type that the has("type") check then rejects.
                        JSONObject json = new JSONObject(result);
                        String type = json.optString("type");
                        String regionId = json.getString("regionId");
                        String regionName = json.getString("regionName");

                        if (json.has("type")) {
                        } else {
                            BuildUtils.setToast(this, "无效的二维码");
                            return;
                        }
                        if (json.has("regionId")) {
                        } else {
                            BuildUtils.setToast(this, "无效的二维码");
                            return;
                        }
                        if (json.has("regionName")) {
                        } else {
                            BuildUtils.setToast(this, "无效的二维码");
                            return;
                        }
                        // Only a "register" type continues, passing regionId and regionName to
                        // UserRegisterActivity as "id" and "name". Any other type is logged and
                        // rejected.
                        if (type.equals("register")) {
                            Intent regstNewView = new Intent();
                            regstNewView.putExtra("id", regionId);
                            regstNewView.putExtra("name", regionName);
                            regstNewView.setClass(this, UserRegisterActivity.class);
                            startActivity(regstNewView);
                        } else {
                            ELog.i(TAG, "type=" + type);
                            BuildUtils.setToast(this, "无效的二维码");
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                        BuildUtils.setToast(this, "无效的二维码");
                    }
                    break;
            }

        }

    }
}
