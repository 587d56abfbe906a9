/*
 * Screen with three monitor tiles whose opening is gated by an SMS code, plus a bind-by-QR flow
 * for the user's box account. Every server call goes through AsyncInvokeAdapter.invoke, which
 * returns a serial that is stored in a field, and each reply reaches asyncInvokeHandler tagged
 * with its invoke type and serial, so only the reply to the most recent call of each type is
 * applied. On each resume the bound account is loaded, and only a successful reply triggers the
 * main-account query, which fills the phone number that the code-request and code-check calls use.
 * A tile opens its screen directly when a code was checked within the last 24 hours, otherwise it
 * shows the verification panel. A passed check records the time and opens the screen.
 */
package com.norrebex.cloudvideo.common.sc;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.common.activity.monitor.FimalyMonitorActivity;
import com.norrebex.cloudvideo.common.activity.monitor.SafetyActivity;
import com.norrebex.cloudvideo.common.activity.utils.ScanersActivity;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.cpns.CPNSInteractive;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.CheckMonitorCodeResult;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.CheckUserExistResult;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.QueryIdentifyCodeResult;
import com.norrebex.cloudvideo.csInteractive.dms.DMSInteractive;
import com.norrebex.cloudvideo.csInteractive.dms.entity.BindDMSAccountResult;
import com.norrebex.cloudvideo.csInteractive.dms.entity.GetBindedDMSAccountResult;
import com.norrebex.cloudvideo.csInteractive.dms.entity.GetMainBindedDMSAccountResult;
import com.norrebex.cloudvideo.util.BuildUtils;
import com.norrebex.util.ELog;
import com.norrebex.util.EvmUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, so onClick dispatches on view id for every button and tile.
 */
public class SCLookHouseFamily extends BaseActivity implements View.OnClickListener

{
    private static final String TAG = "LookHouseFamily";
    private Button btn_submit;
    private TextView but_get_return;
    private EditText edt_code;
    private TextView edt_phone_numb;
    private ImageView img_family;
    private ImageView img_community;
    private ImageView img_public;
    /**
     * Remembers the title of the tile last tapped, so a successful code check opens the monitor
     * screen with that title.
     */
    private String titleName = "";
    /**
     * Stays empty until a main-account reply supplies a number, and until then the get-code button
     * only shows the empty-number toast.
     */
    private String phone = "";
    /**
     * Serials of the latest code-check, user-exist and code-request calls. A handler reply is
     * dropped when its serial differs from the stored one.
     */
    private int serialOfRegister;
    private int serialOfCheckTELExist;
    private int serialOfQueryIdentifyCode;
    /**
     * Target screen chosen by the tapped tile. It must be set before startMonitorActivity runs.
     */
    private Class<?> startMonitorActivity;
    private LinearLayout layout_permission_check;
    private ImageView iv_msgRed;
    private ImageView iv_title_bunding;
    private ImageView toback;

    /**
     * Request code passed to the scanner launched from the dialog, matched again in
     * onActivityResult.
     */
    private final int SCAN_QR_REQUEST_CODE = 0xf001;
    private GetBindedDMSAccountResult getBindedDMSAccountResult = null;
    private GetMainBindedDMSAccountResult getMainBindedDMSAccountResult = null;
    private final String GET_BINDED_DMS_ACCOUNT_INVOKE_TYPE = "getBindedDMSAccount";  // 查看采用印芯盒子类型
    private final String GET_MAIN_BINDED_DMS_ACCOUNT_INVOKE_TYPE = "getMainBindedDMSAccount"; // 查询主账号化号
    /**
     * Start at -1 so no reply can match before the first invoke assigns a serial.
     */
    private int getBindedDMSAccountSerial = -1;    // 请求同步序列号,防止数据错乱
    private int getMainBindedDMSAccountSerial = -1; // 查询是否主账号

    private BindDMSAccountResult bindDMSAccountResult = null;
    private final String BIND_DMS_ACCOUNT_INVOKE_TYPE = "bindDMSAccount"; // 绑定的印芯的标识
    private int bindDMSAccountSerial = -1;  // 印芯标识绑定
    public TextView title_imv;

    /**
     * Countdown ticks since the last code request, reset to 0 each time a countdown starts.
     */
    int seconds = 0;

    @SuppressLint("HandlerLeak")
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            seconds = seconds + 1;
            if (seconds <= 60) {
                sendEmptyMessageDelayed(100, 1000);
                but_get_return.setText(" " + (60 - seconds) + "s");
            } else {
                but_get_return.setEnabled(true);
                but_get_return.setText("获取验证码");
            }
        }
    };
    private ImageView imgMsg;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sc_activity_house);
        // View binding must run before onResume, because the async replies write to these views.
        inCreateView();
    }

    /**
     * Looks up the views and routes the back, submit, get-code, bind-icon, close and tile clicks
     * to onClick.
     */
    private void inCreateView() {
    	iv_title_bunding=(ImageView)findViewById(R.id.iv_title_bunding);
    	iv_title_bunding.setOnClickListener(this);
    	toback=(ImageView)findViewById(R.id.toback);
    	toback.setOnClickListener(this);
        img_community = (ImageView) findViewById(R.id.img_community);
        img_family = (ImageView) findViewById(R.id.img_family);
        img_public = (ImageView) findViewById(R.id.img_public);
        edt_phone_numb = (TextView) findViewById(R.id.edt_phone_numb);
        title_imv = (TextView) findViewById(R.id.title_imv);
        edt_code = (EditText) findViewById(R.id.edt_code);
        ((TextView) findViewById(R.id.tv_title)).setText("短信验证");

        but_get_return = (TextView) findViewById(R.id.iv_but_get_return);
        but_get_return.setOnClickListener(this);

        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        layout_permission_check = (LinearLayout) findViewById(R.id.layout_permission_check);

        img_community.setOnClickListener(this);
        img_family.setOnClickListener(this);
        img_public.setOnClickListener(this);
        title_imv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    private void setRedBadgeView() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the binding state after returning from other
        // screens, such as the scanner or SafetyActivity.
        loadBindAccount();

    }

    /**
     * Builds a non-cancelable prompt whose confirm button starts ScanersActivity for a result
     * under SCAN_QR_REQUEST_CODE. Cancel only closes the dialog.
     */
    private void showSimpleDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("提示");
        builder.setMessage("请扫描看家宝>查看二维码进行绑定验证！");

        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        Intent intent = new Intent(SCLookHouseFamily.this, ScanersActivity.class);
                        startActivityForResult(intent, SCAN_QR_REQUEST_CODE);
                    }
                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {

                    }
                });
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        // Window setup and show are wrapped so a failure is only logged instead of ending the
        // activity.
        try {
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            dialog.getWindow().setAttributes(params);
            dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
            dialog.getWindow().setGravity(Gravity.CENTER);

            dialog.show();
        } catch (Exception e) {
            ELog.d(TAG, e.getMessage());
        }


    }

    private void showInvalidQRCodeToast() {
        Toast.makeText(this, "二维码无效", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 只处理扫描界面以 resultCode 2 返回的结果
        if (resultCode != 2) {
            return;
        }
        // 通过requestCode和resultCode可以获取之前扫描二维码时传入的信息
        switch (requestCode) {
            case SCAN_QR_REQUEST_CODE: {
                // The scanner returns its text under the "result" extra.
                String result = data.getStringExtra("result");
                ELog.i(TAG, "QR code is " + result);

                if (result == null) {
                    showInvalidQRCodeToast();
                    break;
                }

                /**
                 * 二维码内容格式如下:
                 * <p>
                 * {"type":"account","GUID":"..."}
                 */
                try {
                    JSONObject json = new JSONObject(result);
                    // getString throws JSONException when a key is missing, so a payload without
                    // type or GUID reaches the invalid-code toast below.
                    String type = json.getString("type");
                    String GUID = json.getString("GUID");
                    if (!type.equals("account") || GUID.isEmpty()) {
                        showInvalidQRCodeToast();
                        break;
                    }

                    // Binding is asynchronous, and its outcome arrives as a bindDMSAccount reply
                    // in asyncInvokeHandler.
                    bindDMSAccount(GUID);
                } catch (JSONException e) {
                    showInvalidQRCodeToast();
                    ELog.w(TAG, "JSON format error");
                    break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Closing the panel also hides the soft keyboard that the code field may have
                // opened.
                layout_permission_check.setVisibility(View.GONE);
                final InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edt_code.getWindowToken(), 0);
                break;
            case R.id.btn_submit:
                // 输入验证码返回
                btn_submit.setClickable(false);

                if (edt_code.getText().toString().isEmpty()) {
                    Toast.makeText(MainApp.getContext(), "输入不能为空", Toast.LENGTH_SHORT).show();
                    v.setClickable(true);
                    break;
                }
                // Without a network no call is made, so no reply will ever restore the button,
                // which is why it is re-enabled here.
                if (EvmUtils.isNetworkAvailables(MainApp.getContext())) {
                    serialOfRegister = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                        @Override
                        public BaseResult run() {
                            // The check pairs the phone number from the main-account reply with
                            // the typed code.
                            return CPNSInteractive.getInstance().checkMonitoCode(phone, edt_code.getText().toString());
                        }
                    }, ASYNC_INVOKE_TYPE_REJISTER, asyncInvokeHandler);
                } else {
                    Toast.makeText(MainApp.getContext(), "网络连接错误，请检查网络连接", Toast.LENGTH_SHORT).show();
                    btn_submit.setClickable(true);
                }
                break;
            case R.id.iv_title_bunding:
            	Intent intent=new Intent(this,SafetyActivity.class);
                // Passes the bound account string loaded from the server under the "bn" extra.
                intent.putExtra("bn",BN);
            	startActivity(intent);
            	break;
            case R.id.img_family:
            case R.id.img_community:
            case R.id.img_public:
                // 当前的时间
                long timeNow = System.currentTimeMillis();
                switch (v.getId()) {
                    case R.id.img_family:
                        startMonitorActivity = FimalyMonitorActivity.class;
                        titleName = "家庭监控";
                        break;
                    case R.id.img_community:
                        startMonitorActivity = FimalyMonitorActivity.class;
                        titleName = "社区监控";
                        break;
                    case R.id.img_public:
                        titleName = "天下奇观";
                        startMonitorActivity = FimalyMonitorActivity.class;
                        break;
                }
                // All three tiles open the same class; only the title passed along differs. Without
                // a code checked in the last 24 hours (86400000 ms) the verification panel is shown
                // instead, and a passed check opens the screen.
                if (timeNow - AppConfig.getInstance(MainApp.getContext()).getLastCheckCodeTime() < 86400000) {
                    startMonitorActivity(titleName);
                } else {
                    layout_permission_check.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_but_get_return:
                // Disabled first to stop double requests. Every failing branch re-enables it, and
                // on success it stays disabled until the countdown ends.
                but_get_return.setEnabled(false);
                // 调用接口获取验证码
                if (phone.isEmpty()) {
                    v.setEnabled(true);
                    Toast.makeText(MainApp.getContext(), "输入手机号不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Number format is checked locally before any server call is spent on it.
                if (!BuildUtils.isValidMobileNumber(phone)) {
                    v.setEnabled(true);
                    Toast.makeText(MainApp.getContext(), "输入号码不正确", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (EvmUtils.isNetworkAvailables(MainApp.getContext())) {
                    // The code is only requested after the server confirms the number is
                    // registered, in the user-exist reply.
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
            default:
                break;
        }
    }

    /**
     * 启动当前选中的监控界面
     *
     * @param titleName 界面标题
     */
    private void startMonitorActivity(String titleName) {
        // Uses the class picked by the last tile tap and passes the title as the "title" extra.
        Intent sentCommInt = new Intent(this, startMonitorActivity);
        sentCommInt.putExtra("title", titleName);
        startActivity(sentCommInt);
    }

    private static final String ASYNC_INVOKE_TYPE_CHECK_TEL_EXIST = "checkTELExist";

    private static final String ASYNC_INVOKE_TYPE_QUERY_IDENTIFY_CODE = "queryIdentifyCode";

    private static final String ASYNC_INVOKE_TYPE_REJISTER = "userRejister";

    /**
     * Bound account string from the last successful bound-account reply. A "BN" prefix marks a
     * binding that shows the bind icon.
     */
    private String BN = "";
    @SuppressLint("HandlerLeak")
    private Handler asyncInvokeHandler = new Handler() {
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            String invokeType = bundle.getString("invokeType");
            int invokeSerial = bundle.getInt("serial");
            BaseResult result = bundle.getParcelable("result");

            switch (invokeType) {

                // 查看绑定的账号

                case GET_BINDED_DMS_ACCOUNT_INVOKE_TYPE:
                    // 判断序列号
                    if (getBindedDMSAccountSerial != invokeSerial)
                        break;
                    // instanceof is false for null as well, so a missing result is ignored here
                    // like a result of the wrong class.
                    if (!(result instanceof GetBindedDMSAccountResult))
                        break;

                    getBindedDMSAccountResult = (GetBindedDMSAccountResult) result;
                    // A non-zero result code means the lookup failed, so the panel is hidden and
                    // the main-account query is not started.
                    if (getBindedDMSAccountResult == null || getBindedDMSAccountResult.getResult() != 0) {
                        Toast.makeText(SCLookHouseFamily.this, "加载数据失败", Toast.LENGTH_SHORT).show();
                        layout_permission_check.setVisibility(View.GONE);
                        break;
                    }
                    // 获取印芯账号数据
                    if (getBindedDMSAccountResult != null) {
                        BN = getBindedDMSAccountResult.getBindedAccount();
                        // First visibility pass. The main-account reply below decides again, also
                        // taking the phone number into account.
                        if (BN.startsWith("BN")) {
                            iv_title_bunding.setVisibility(View.VISIBLE);
                        }else {
                            iv_title_bunding.setVisibility(View.GONE);
						}
                        // Issued only here, after BN is set, because the main-account reply
                        // compares BN when deciding on the icon.
                        loadMainBindAccount();
                    }

                    break;

                // 查看是否是主账号
                case GET_MAIN_BINDED_DMS_ACCOUNT_INVOKE_TYPE:
                    // 判断序列号
                    if (getMainBindedDMSAccountSerial != invokeSerial)
                        break;

                    if(result instanceof GetMainBindedDMSAccountResult) {
                        getMainBindedDMSAccountResult = (GetMainBindedDMSAccountResult) result;
                        if (getMainBindedDMSAccountResult == null || getMainBindedDMSAccountResult.getResult() != 0) {
                            Toast.makeText(SCLookHouseFamily.this, getMainBindedDMSAccountResult.getMessageResult(), Toast.LENGTH_SHORT).show();
                        }
                        if (getMainBindedDMSAccountResult.getResult() == 0) {
                            // 变更新的号码
                            if(!phone.equals(getMainBindedDMSAccountResult.getMainUserTel())) {
                                phone = getMainBindedDMSAccountResult.getMainUserTel();
                                if (phone != null && phone.length() > 10) {
                                    String showPhone = phone.substring(0, 3) + " **** "
                                            + phone.substring(phone.length() - 4);
                                    edt_phone_numb.setText(showPhone);
                                }else  {
                                    // 不显示手机号
                                    edt_phone_numb.setText("");
                                }
                            }

                        }
                    }
                    // Final rule for the bind icon: shown only when the account starts with "BN"
                    // and the main number equals the logged-in user's number.
                    iv_title_bunding.setVisibility(View.GONE);
                    if(BN.startsWith("BN") && phone.equals(AppConfig.getInstance(SCLookHouseFamily.this).getUserTel())){
                        iv_title_bunding.setVisibility(View.VISIBLE);
                    }
                    break;

                case BIND_DMS_ACCOUNT_INVOKE_TYPE:
                    // 判断序列号
                    if (bindDMSAccountSerial != invokeSerial)
                        break;
                    if (!(result instanceof BindDMSAccountResult))
                        break;

                    bindDMSAccountResult = (BindDMSAccountResult) result;
                    // Failure shows the server's error text and leaves the current binding state
                    // as it is.
                    if (bindDMSAccountResult == null || bindDMSAccountResult.getResult() != 0) {
                        Toast.makeText(SCLookHouseFamily.this, bindDMSAccountResult.getErrorMessage(), Toast.LENGTH_SHORT).show();
                        break;
                    }

                    // 绑定成功后刷新绑定状态
                    Toast.makeText(SCLookHouseFamily.this, "绑定机顶盒成功", Toast.LENGTH_SHORT).show();
                    // Refreshes both queries after binding. The bound-account reply issues the
                    // main query again, and the serial check then keeps only the newest main
                    // reply.
                    getBindedDMSAccountResult = null;
                    loadBindAccount();
                    loadMainBindAccount();

                    break;

                case ASYNC_INVOKE_TYPE_CHECK_TEL_EXIST: {

                    // A mismatched serial belongs to an older request and is only logged.
                    if (serialOfCheckTELExist != invokeSerial) {
                        ELog.w(TAG, "why diff serial came???");
                        break;
                    }
                    if (result instanceof CheckUserExistResult) {
                        CheckUserExistResult r = (CheckUserExistResult) result;
                        // Non-zero code means the check itself failed, so the user may retry.
                        if (r.getResult() != 0) {
                            but_get_return.setEnabled(true);
                            break;
                        }

                        if (r.isExist()) {
                            // 开始60秒倒计时并请求验证码
                            but_get_return.setEnabled(false);
                            // Resetting seconds and removing pending ticks before scheduling keeps
                            // exactly one countdown running.
                            seconds = 0;
                            timerHandler.removeMessages(100);
                            timerHandler.sendEmptyMessageDelayed(100, 1000);
                            serialOfQueryIdentifyCode = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                                @Override
                                public BaseResult run() {
                                    return CPNSInteractive.getInstance().queryIdentifyCode(phone, "");
                                }
                            }, ASYNC_INVOKE_TYPE_QUERY_IDENTIFY_CODE, asyncInvokeHandler);
                            break;
                        } else {
                            Toast.makeText(MainApp.getContext(), "该手机号码未注册", Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Reached when the number is unregistered or the reply has an unexpected type,
                    // and both cases allow another try.
                    but_get_return.setEnabled(true);
                    break;
                }
                case ASYNC_INVOKE_TYPE_QUERY_IDENTIFY_CODE: {
                    if (serialOfQueryIdentifyCode != invokeSerial) {
                        ELog.w(TAG, "why diff serial came???");
                        break;
                    }
                    if (result instanceof QueryIdentifyCodeResult) {
                        QueryIdentifyCodeResult r = (QueryIdentifyCodeResult) result;
                        ELog.w(TAG, "r.getUuid()=" + r.getUuid());
                        // A failed code request re-enables the button at once, while the already
                        // running countdown keeps updating its text.
                        if (r.getResult() != 0) {
                            but_get_return.setEnabled(true);
                            return;
                        }
                    }
                    break;
                }

                case ASYNC_INVOKE_TYPE_REJISTER: {

                    if (serialOfRegister != invokeSerial) {
                        break;
                    }
                    if (result instanceof CheckMonitorCodeResult) {
                        CheckMonitorCodeResult rurt = (CheckMonitorCodeResult) result;
                        if (rurt.getResult() == 0) {
                            // Clickability is restored for both outcomes, but only when the reply
                            // is a CheckMonitorCodeResult.
                            btn_submit.setClickable(true);
                            Toast.makeText(MainApp.getContext(), "验证通过", Toast.LENGTH_SHORT).show();
                            // Storing the check time lets tile taps skip the panel for the next 24
                            // hours.
                            AppConfig.getInstance(MainApp.getContext()).setlastCheckCodeTime(System.currentTimeMillis());
                            layout_permission_check.setVisibility(View.GONE);
                            startMonitorActivity(titleName);
                        } else {
                            btn_submit.setClickable(true);
                            Toast.makeText(MainApp.getContext(), "验证失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;

                }
            }
        }
    };

    /**
     * 查询 绑定的印芯
     */
    private void loadBindAccount() {
        // The lookup is keyed by the logged-in user's number from AppConfig, and the returned
        // serial lets the handler drop stale replies.
        getBindedDMSAccountSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return DMSInteractive.getInstance().getBindedDMSAccount(AppConfig.getInstance(SCLookHouseFamily.this).getUserTel());
            }
        }, GET_BINDED_DMS_ACCOUNT_INVOKE_TYPE, asyncInvokeHandler);
    }

    /**
     * 查询主账号
     */
    private void loadMainBindAccount() {
        // Only a reply matching the serial stored here updates phone and the bind icon.
        getMainBindedDMSAccountSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return DMSInteractive.getInstance().getMainBindedDMSAccount(AppConfig.getInstance(SCLookHouseFamily.this).getUserTel());
            }
        }, GET_MAIN_BINDED_DMS_ACCOUNT_INVOKE_TYPE, asyncInvokeHandler);
    }

    /**
     * 扫描绑定印芯
     */
    private void bindDMSAccount(String GUID) {
        // Sends the scanned GUID with the user's number and name. The reply is handled under
        // BIND_DMS_ACCOUNT_INVOKE_TYPE.
        bindDMSAccountSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return DMSInteractive.getInstance().bindDMSAccount(AppConfig.getInstance(SCLookHouseFamily.this).getUserTel(), GUID, AppConfig.getInstance(SCLookHouseFamily.this).getUserName());
            }
        }, BIND_DMS_ACCOUNT_INVOKE_TYPE, asyncInvokeHandler);
    }
}
