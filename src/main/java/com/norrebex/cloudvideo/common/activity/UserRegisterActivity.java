/*
 * Runs a registration screen in which the user asks for a verification code, then submits a name,
 * phone number, code and password to the server. Getting a code takes two server calls:
 * checkUserExist for the number, then queryIdentifyCode only if the number is free. Registration
 * calls registerUser with the uuid held in the field r from the code reply. Each call goes through
 * AsyncInvokeAdapter, and its reply comes back to asyncInvokeHandler, which acts on it only when
 * its serial matches the latest call of that kind. A 60-second countdown on the code button is
 * driven by timerHandler through the shared seconds counter.
 */
package com.norrebex.cloudvideo.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.cpns.CPNSInteractive;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.CheckUserExistResult;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.QueryIdentifyCodeResult;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.RegisterUserResult;
import com.norrebex.cloudvideo.util.BuildUtils;
import com.norrebex.cloudvideo.util.PackageConfig;
import com.norrebex.util.ELog;
import com.norrebex.util.EvmUtils;
import com.norrebex.util.TextTypefaceUtil;

public class UserRegisterActivity extends BaseActivity implements View.OnClickListener {
    private TextView RegisterReadTextViewId;
    private CheckBox RegisterReadViewId;
    /**
     * Request code for the privacy screen; onActivityResult ticks the checkbox only when this and
     * the result code both match.
     */
    private static final int UserRegisterActivityRequestCode = 65535 + 1;
    /**
     * Result code that onActivityResult must receive together with the request code above before
     * it ticks the privacy checkbox.
     */
    public static final int ReadPrivacyProtocolToUserRegisterResultCode = 65535 + 2;

    private TextView tv_title;
    private ImageView iv_back, register_back_img;
    private EditText edt_phone_numb, edt_password, sur_password, edt_ident_code, register_edit_reg_name, register_edit_user_name;
    private Button but_get_return, btn_out_login;
    /**
     * hostkey starts as an empty string but is overwritten in initCreateView by the intent extra,
     * which is null when the extra is absent.
     */
    private String regId, get_register_edit_user_name, regName, hostkey = "";
    private LinearLayout line_reg;
    private String TAG = UserRegisterActivity.class.getSimpleName();
    public static final String INTENT_HOST_KEY = "host";

    /**
     * Tags passed to AsyncInvokeAdapter.invoke; asyncInvokeHandler reads the tag from the
     * "invokeType" key and switches on these values.
     */
    private static final String ASYNC_INVOKE_TYPE_REJISTER = "userRejister";
    private static final String ASYNC_INVOKE_TYPE_QUERY_IDENTIFY_CODE = "queryIdentifyCode";
    private static final String ASYNC_INVOKE_TYPE_CHECK_TEL_EXIST = "checkTELExist";

    /**
     * Serials returned by the most recent invoke of each kind; a reply whose serial differs is
     * ignored, so only the newest request of a kind changes the screen.
     */
    private int serialOfQueryIdentifyCode;
    private int serialOfCheckTELExist;
    private int serialOfRegister;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Package configuration picks the layout; only this branch wires the privacy checkbox
        // listener and may set up the protocol link.
        if(new PackageConfig(MainApp.mPackageNanme).getPackageInVersion()) {
            setContentView(R.layout.sc_activity_user_register);

            findViewById(R.id.ivStatusHeight).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
            RegisterReadViewId = (CheckBox) findViewById(R.id.RegisterReadViewId);
            RegisterReadTextViewId = (TextView) findViewById(R.id.RegisterReadTextViewId);
            // When this returns true the whole privacy row is hidden and no link listener is set.
            if(new PackageConfig(MainApp.mPackageNanme).gotoPackageByXingCun()) {
                findViewById(R.id.read_rel).setVisibility(View.GONE);
            }else{
                findViewById(R.id.read_rel).setVisibility(View.VISIBLE);
                RegisterReadTextViewId.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent ReadPrivacyProtocolToUserRegister = new Intent(UserRegisterActivity.this, ReadPrivacyProtocolActivity.class);
                        // The reply arrives in onActivityResult, which ticks and enables the
                        // checkbox.
                        startActivityForResult(ReadPrivacyProtocolToUserRegister, UserRegisterActivityRequestCode);
                    }
                });
            }

            // The listener only swaps the button background; RegisterNumber reads isChecked again
            // before submitting.
            RegisterReadViewId.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        btn_out_login.setBackground(getResources().getDrawable(R.drawable.selector_login_btn_next_bg));
                    } else {
                        btn_out_login.setBackground(getResources().getDrawable(R.drawable.no_selector_login_btn_next_bg));
                    }

                }
            });
        }else{
            // This layout gets no checkbox listener, so the register button keeps the unselected
            // background set in initCreateView.
            setContentView(R.layout.activity_user_register);
            findViewById(R.id.ivStatusHeight).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
            RegisterReadViewId = (CheckBox) findViewById(R.id.RegisterReadViewId);
            RegisterReadTextViewId = (TextView) findViewById(R.id.RegisterReadTextViewId);
        }

        // Runs after setContentView in both branches because it looks up views in whichever layout
        // was loaded.
        initCreateView();
    }

    private void initCreateView() {
        Intent hostkeyIntent = getIntent();
        // The host value is handed to AppConfig exactly as read, null included.
        hostkey = hostkeyIntent.getStringExtra(INTENT_HOST_KEY);
        AppConfig.getInstance(this).setHostAddress(hostkey);

        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_back = (ImageView) findViewById(R.id.iv_back);

        // If the layout has no tv_title, setText throws NullPointerException, which is only logged
        // so setup continues.
        try {
            tv_title.setText("用户注册");
        } catch (NullPointerException e) {
            ELog.i(TAG, e.getMessage());
        }

        iv_back.setOnClickListener(this);
        register_edit_user_name = (EditText) findViewById(R.id.register_edit_user_name);
        // Only for this exact package name is the user-name hint replaced.
        if("com.norrebex.cloudvideo.jilin".equals(MainApp.mPackageNanme)){
            register_edit_user_name.setHint("请输入昵称");
        }
        edt_phone_numb = (EditText) findViewById(R.id.edt_phone_numb);
        edt_password = (EditText) findViewById(R.id.edt_password);
        sur_password = (EditText) findViewById(R.id.sur_password);
        but_get_return = (Button) findViewById(R.id.but_get_return);
        but_get_return.setOnClickListener(this);
        btn_out_login = (Button) findViewById(R.id.btn_out_login);
        // Starts with the unselected background; in the first layout the checkbox listener swaps
        // it later.
        btn_out_login.setBackground(getResources().getDrawable(R.drawable.no_selector_login_btn_next_bg));
        btn_out_login.setOnClickListener(this);

        edt_ident_code = (EditText) findViewById(R.id.edt_ident_code);

        register_edit_reg_name = (EditText) findViewById(R.id.register_edit_reg_name);
        line_reg = (LinearLayout) findViewById(R.id.line_reg_name);
        Intent i = getIntent();
        // Optional extras: with no "id" the row is hidden and regId becomes "", so registerUser
        // never gets null for it.
        regId = i.getStringExtra("id");
        regName = i.getStringExtra("name");

        if (regId == null) {
            regId = "";
            line_reg.setVisibility(View.GONE);
        } else {
            line_reg.setVisibility(View.VISIBLE);
            register_edit_reg_name.setText(regName);
        }

        TextTypefaceUtil.TextTypeFZBIAOYSJW(RegisterReadTextViewId, findViewById(R.id.UserRegisterHindTextViewID), edt_phone_numb, tv_title, edt_ident_code, sur_password, but_get_return, btn_out_login, edt_password, register_edit_user_name);

    }

    /**
     * Created on the UI thread, so replies are handled there and may touch views directly.
     */
    private Handler asyncInvokeHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            // Each reply message carries the tag, the serial returned by invoke and a Parcelable
            // result in its data bundle.
            Bundle b = msg.getData();
            String invokeType = b.getString("invokeType");
            int invokeSerial = b.getInt("serial");
            BaseResult result = b.getParcelable("result");
            RegisterUserResult rurt;
            CheckUserExistResult r2;
            switch (invokeType) {
                case ASYNC_INVOKE_TYPE_CHECK_TEL_EXIST:
                    if (serialOfCheckTELExist == invokeSerial) {
                        if (result instanceof CheckUserExistResult) {
                            r2 = (CheckUserExistResult) result;
                            // A non-zero result means the check failed; the button is re-enabled
                            // without a message so the user can try again.
                            if (r2.getResult() != 0) {//获取不了
                                but_get_return.setEnabled(true);
                            } else {
                                if (r2.isExist()) {//号码已存在
                                    but_get_return.setEnabled(true);
                                    Toast.makeText(UserRegisterActivity.this, "该账号已注册", Toast.LENGTH_SHORT).show();
                                } else {//号码不存在
                                    // Before the countdown restarts, pending ticks are removed,
                                    // otherwise two chains of delayed messages would count at
                                    // once; the first tick after 1 s shows " 59s".
                                    timerHandler.removeMessages(100);
                                    seconds = 0;
                                    timerHandler.sendEmptyMessageDelayed(100, 1000);
                                    // Uses the number saved when the check started, not the
                                    // current text, so edits made meanwhile don't change which
                                    // number gets the code.
                                    final String phoneNumb = checkedPhoneNumb;
                                    serialOfQueryIdentifyCode =
                                            AsyncInvokeAdapter.invoke(
                                                    new AsyncInvokeAdapter.CodeBlock() {
                                                        @Override
                                                        public BaseResult run() {
                                                            // The number sent is the one that was checked,
                                                            // taken when the block is built.
                                                            return CPNSInteractive.getInstance().queryIdentifyCode(phoneNumb, "reg");
                                                        }
                                                    }, ASYNC_INVOKE_TYPE_QUERY_IDENTIFY_CODE, asyncInvokeHandler);
                                }
                            }
                        }
                    } else {
                        ELog.w(TAG, "why diff serial came???");
                    }
                    break;
                case ASYNC_INVOKE_TYPE_QUERY_IDENTIFY_CODE:
                    if (serialOfQueryIdentifyCode == invokeSerial) {
                        if (result instanceof QueryIdentifyCodeResult) {
                            // r is stored whatever the result code is; RegisterNumber later needs
                            // r and its uuid to be non-null.
                            r = (QueryIdentifyCodeResult) result;
                            ELog.w(TAG, "r.getUuid()=" + r.getUuid());
                            // On failure the button is re-enabled at once; on success it stays
                            // disabled until timerHandler passes 60 ticks.
                            if (r.getResult() != 0) {
                                but_get_return.setEnabled(true);
                            } else {
                                but_get_return.setEnabled(false);
                            }

                        }
                    } else {
                        ELog.w(TAG, "why diff serial came???");
                    }
                    break;

                case ASYNC_INVOKE_TYPE_REJISTER:
                    // Unlike the other cases, a stale registration reply is dropped without a log
                    // line.
                    if (serialOfRegister == invokeSerial) {
                        if (result instanceof RegisterUserResult) {
                            rurt = (RegisterUserResult) result;
                            // Both outcomes make the button clickable again; only success closes
                            // the screen.
                            if (rurt.getResult() != 0) {
                                btn_out_login.setClickable(true);
                                Toast.makeText(UserRegisterActivity.this, "用户注册失败", Toast.LENGTH_SHORT).show();
                            } else {
                                btn_out_login.setClickable(true);
                                Toast.makeText(UserRegisterActivity.this, "用户注册成功", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private String get_edt_password;
    private String get_sur_password;
    private String get_phone_numb;
    private String getIdentCode;
    private QueryIdentifyCodeResult r;
    private String checkedPhoneNumb;

    /**
     * Called after onClick has already disabled the button; each rejection below re-enables it,
     * and on success the button stays disabled until the handler replies.
     */
    private void queryIdentifyCode() {
        get_phone_numb = edt_phone_numb.getText().toString().trim();
        if (get_phone_numb.isEmpty()) {
            but_get_return.setEnabled(true);
            Toast.makeText(this, "输入手机号不能为空", Toast.LENGTH_SHORT).show();
        } else if (!BuildUtils.isValidMobileNumber(get_phone_numb)) {
            but_get_return.setEnabled(true);
            Toast.makeText(this, "输入号码不正确", Toast.LENGTH_SHORT).show();
        } else {
            if (EvmUtils.isNetworkAvailables(this)) {
                final String phoneNumb = get_phone_numb;
                // Saved for the second stage in asyncInvokeHandler, which requests the code for
                // this exact number.
                checkedPhoneNumb = phoneNumb;
                serialOfCheckTELExist = AsyncInvokeAdapter.invoke(
                        new AsyncInvokeAdapter.CodeBlock() {
                            @Override
                            public BaseResult run() {
                                return CPNSInteractive.getInstance().checkUserExist(phoneNumb);
                            }
                        },
                        ASYNC_INVOKE_TYPE_CHECK_TEL_EXIST,
                        asyncInvokeHandler);

            } else {
                but_get_return.setEnabled(true);
                Toast.makeText(this, "网络连接错误，请检查网络连接", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Checks run in a fixed order and the first failure shows its message and restores
     * clickability, so the button is never left unclickable after a rejection.
     */
    private void RegisterNumber() {

        get_register_edit_user_name = register_edit_user_name.getText().toString().trim();
        get_phone_numb = edt_phone_numb.getText().toString().trim();
        getIdentCode = edt_ident_code.getText().toString().trim();
        get_edt_password = edt_password.getText().toString().trim();
        get_sur_password = sur_password.getText().toString().trim();
        Log.d("password", "get_register_edit_user_name=" + get_register_edit_user_name);

        // Submitting requires either the package rule or a ticked privacy box.
        if (new PackageConfig(MainApp.mPackageNanme).gotoPackaeByReg() || RegisterReadViewId.isChecked()) {
            if (!get_phone_numb.isEmpty() && !get_register_edit_user_name.isEmpty() && !get_edt_password.isEmpty() && !get_sur_password.isEmpty()) {
                // Length counts chars, so a two-character name passes while a 9-character name or
                // a 1-character name such as "a" fails.
                if (get_register_edit_user_name.length() <= 8 && get_register_edit_user_name.length() >= 2) {
                    if (!BuildUtils.isValidMobileNumber(get_phone_numb)) {
                        Toast.makeText(this, "手机号码输入不正确", Toast.LENGTH_SHORT).show();
                        btn_out_login.setClickable(true);
                    } else if (!get_edt_password.equals(get_sur_password)) {
                        Toast.makeText(this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
                        btn_out_login.setClickable(true);
                    } else if (!BuildUtils.isValidPassword(get_edt_password)) {
                        Toast.makeText(this, "请输入密码6到16位字符 包括数字.字母大小写.下划线", Toast.LENGTH_SHORT).show();
                        btn_out_login.setClickable(true);
                    } else {
                        // Only a verification code reply that set r with a uuid lets registration
                        // proceed; otherwise the user is told no code was requested.
                        if (r != null && r.getUuid() != null) {
                            if (EvmUtils.isNetworkAvailables(this)) {
                                final String userName = get_register_edit_user_name;
                                final String phoneNumb = get_phone_numb;
                                final String password = get_edt_password;
                                // All inputs are copied into finals here, so later edits or a new
                                // code reply cannot change what this request sends.
                                final QueryIdentifyCodeResult codeResult = r;
                                final String identCode = getIdentCode;
                                serialOfRegister =
                                        AsyncInvokeAdapter.invoke(
                                                new AsyncInvokeAdapter.CodeBlock() {
                                                    @Override
                                                    public BaseResult run() {
                                                        // All fields and r are taken when the block is
                                                        // created, not when it runs on the worker.
                                                        return CPNSInteractive.getInstance().registerUser(userName, phoneNumb, password, codeResult.getUuid(), identCode, regId);
                                                    }
                                                }, ASYNC_INVOKE_TYPE_REJISTER, asyncInvokeHandler);
                            } else {
                                Toast.makeText(this, "网络连接错误，请检查网络连接", Toast.LENGTH_SHORT).show();
                                btn_out_login.setClickable(true);
                            }
                        } else {
                            Toast.makeText(this, "您还未发送获取验证码", Toast.LENGTH_SHORT).show();
                            btn_out_login.setClickable(true);
                        }
                    }
                } else {
                    Toast.makeText(this, "请输入用户名2到8位字符", Toast.LENGTH_SHORT).show();
                    btn_out_login.setClickable(true);
                }
            } else {
                Toast.makeText(this, "输入不能为空", Toast.LENGTH_SHORT).show();
                btn_out_login.setClickable(true);
            }
        } else {
            Toast.makeText(this, "请先阅读隐私协议", Toast.LENGTH_SHORT).show();
            btn_out_login.setClickable(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request or result code is ignored; on a match the box is ticked and made
        // usable, which also fires the background listener.
        if (requestCode == UserRegisterActivityRequestCode) {
            if (resultCode == ReadPrivacyProtocolToUserRegisterResultCode) {
                RegisterReadViewId.setChecked(true);
                RegisterReadViewId.setClickable(true);
                RegisterReadViewId.setEnabled(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.but_get_return: //点击获取验证码
                // Disabled before validation so repeated taps cannot start parallel checks.
                but_get_return.setEnabled(false);
                queryIdentifyCode();
                break;

            case R.id.btn_out_login://确定注册
                // setClickable rather than setEnabled is used here, and RegisterNumber or the
                // handler sets it back.
                btn_out_login.setClickable(false);
                RegisterNumber();
                break;
        }
    }

    /**
     * Shared counter: asyncInvokeHandler resets it to 0 and timerHandler raises it once per tick.
     */
    int seconds = 0;
    /**
     * Each tick raises seconds; while it is at most 60 the next tick is posted and the label shows
     * 60 minus seconds. Tick 60 shows " 0s", and tick 61 restores the label and enables the
     * button, about 61 s after the restart.
     */
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            seconds++;
            if (seconds <= 60) {
                this.sendEmptyMessageDelayed(100, 1000);
                but_get_return.setText(" " + (60 - seconds) + "s");
            } else {
                but_get_return.setEnabled(true);
                but_get_return.setText("获取验证码");
            }

        }
    };

    @Override
    protected void onDestroy() {
        // Drops pending countdown ticks so none run against the destroyed screen.
        timerHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
