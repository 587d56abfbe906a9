/*
 * Runs the login screen: stored credentials are prefilled, the login button checks the input and
 * the network, and then it shows a blocking progress dialog and hands the login call to
 * AsyncInvokeAdapter. The reply comes back as a Message to asyncInvokeHandler, which uses the
 * invoke type and serial to pick out the answer to the latest attempt. On success the handler
 * saves the name, password and GUID to AppConfig, starts the StateMachine notification monitor and
 * opens AppMainActivity. A launch whose extras carry "log" equal to "log" opens AppMainActivity at
 * once, without a login.
 */
package com.norrebex.cloudvideo.common.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.core.StateMachine;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.cpns.CPNSInteractive;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.LoginResult;
import com.norrebex.util.ELog;
import com.norrebex.util.EvmUtils;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "MainActivity";

    /**
     * Sent with each login invocation and matched again in the handler's switch, so the reply is
     * routed to the login branch.
     */
    private static final String ASYNC_INVOKE_TYPE_LOGIN = "login";

    private AppConfig mAppConfig;

    /**
     * Root layout; a tap anywhere on it hides the soft keyboard from that view's window.
     */
    private ConstraintLayout  Hide_displayLinout;
    private ProgressDialog progressDialog = null;

    private EditText username, password;
    private Button login;
    private TextView forget_password, register_now;

    /**
     * Set when login is clicked and read later by the background code block and by the success
     * branch, so what gets saved is exactly what was sent.
     */
    private String userName = "";
    private String userPassword = "";
    /**
     * Serial returned by the latest invoke; any reply carrying a different serial is ignored, so
     * an earlier attempt's answer can't act after a newer one has started.
     */
    private int asyncLoginSerial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log);

        initLint();
        initCreateView();
    }

    private void initLint() {
        Hide_displayLinout = (ConstraintLayout) findViewById(R.id.Hide_displayLinout);
        Hide_displayLinout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                InputMethodManager imm1 = (InputMethodManager) getApplicationContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm1.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });
    }

    private void initCreateView()
    {
        // The quick path does not return: the login form below is still built, and this activity
        // stays under AppMainActivity.
        if(getIntent().getExtras() != null)
        {
            String Log = getIntent().getExtras().getString("log");
            if(Log != null && Log.equals("log")){
                StateMachine.getInstance().startNotificationMonitor(this);
                Intent AppActivity = new Intent(MainActivity.this, AppMainActivity.class);
                startActivity(AppActivity);
            }
        }

        mAppConfig = AppConfig.getInstance(this);

        username = (EditText) findViewById(R.id.username);
        password = (EditText) findViewById(R.id.password);
        login = (Button) findViewById(R.id.login);
        login.setOnClickListener(this);

        forget_password = (TextView) findViewById(R.id.forget_password);
        register_now = (TextView) findViewById(R.id.register_now);

        forget_password.setOnClickListener(this);
        register_now.setOnClickListener(this);

        // When a name is remembered, focus goes to the password field; otherwise it goes to the
        // name field.
        String user = mAppConfig.getUserLoginName();
        String pass = mAppConfig.getUserLoginPassword();

        username.setText(user);
        password.setText(pass);

        if(user != null && !user.isEmpty()) {
            password.requestFocus();
        }else {
            username.requestFocus();
        }
    }

    private void LogEntry(){

        // Both values are trimmed, so input that is only whitespace counts as empty and gets the
        // validation toast.
        userName = username.getText().toString().trim();
        userPassword = password.getText().toString().trim();

        if(TextUtils.isEmpty(userName) || TextUtils.isEmpty(userPassword)){
            Toast.makeText(this, "用户登录:用户名和用户密码不能为空", Toast.LENGTH_SHORT).show();
        }else {
            // The network is checked before the dialog is shown, so no dialog appears when
            // offline.
            if(EvmUtils.isNetworkAvailables(this)) {
                // Indeterminate and not cancelable (last argument false), so the user can't
                // dismiss it while the reply is pending.
                progressDialog = ProgressDialog.show(MainActivity.this, "请稍等", "正在登陆请稍后...", true, false);
                asyncLoginSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                    @Override
                    public BaseResult run() {
                        // The code block reads the fields captured above and adds the device token
                        // from AppConfig; the handler expects the reply under the invokeType,
                        // serial and result keys of the Message data.
                        return CPNSInteractive.getInstance().login(userName, userPassword, AppConfig.getInstance(getApplicationContext()).getDeviceToken());
                    }
                }, ASYNC_INVOKE_TYPE_LOGIN, asyncInvokeHandler);
            }else{
                Toast.makeText(this, "网络连接错误，请检查网络连接", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {

            case R.id.login:
                LogEntry();
                break;

            // Both links start their screen without finishing this one, so Back returns to the
            // login form.
            case R.id.forget_password: {
                Intent forgetView = new Intent();
                forgetView.setClass(MainActivity.this,ForgetPasswordActivity.class);
                startActivity(forgetView);

            }

            break;

            case R.id.register_now: {
                    Intent regstNewView = new Intent();
                    regstNewView.setClass(MainActivity.this,UserRegisterActivity.class);
                    startActivity(regstNewView);
                }

                break;

            default:
                break;
        }
    }


    /**
     * A Handler made with the no-argument constructor binds to the looper of the thread that
     * builds the activity, so the toasts and startActivity calls in it run on that thread.
     */
    private Handler asyncInvokeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            String invokeType = b.getString("invokeType");
            int invokeSerial = b.getInt("serial");
            BaseResult result = b.getParcelable("result");
            Log.d("chnjun","invokeType:" + invokeType);
            switch (invokeType) {
                case ASYNC_INVOKE_TYPE_LOGIN: {

                    // A reply for any older serial falls through untouched, and the dialog stays
                    // up until the matching reply arrives.
                    if (invokeSerial == asyncLoginSerial) {
                        if (result instanceof LoginResult) {
                            progressDialog.dismiss();
                            LoginResult loginResult = (LoginResult)result;
                            if(loginResult != null){
                                // Result 0 is success, 5 gets the wrong-credentials message, and
                                // any other value gets the generic failure toast.
                                switch (loginResult.getResult()) {
                                    case 0 :{
                                        Toast.makeText(MainActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                                        // Credentials are saved only after a successful login, so
                                        // the next launch prefills the pair that worked.
                                        mAppConfig.setUserLoginName(userName);
                                        mAppConfig.setUserLoginPassword(userPassword);
                                        mAppConfig.setUserGUID(loginResult.getUserGUID());
                                        ELog.i(TAG,"GUID:" + loginResult.getUserGUID());

                                        //启动全局变更通知侦听器
                                        StateMachine.getInstance().startNotificationMonitor(MainActivity.this);
                                        Intent AppActivity = new Intent(MainActivity.this, AppMainActivity.class);
                                        startActivity(AppActivity);
                                    }
                                    break;

                                    case 5:
                                        Toast.makeText(MainActivity.this, "用户名或密码错误，请重新输入！", Toast.LENGTH_SHORT).show();
                                        break;

                                    default:
                                        Toast.makeText(MainActivity.this, "登录失败！", Toast.LENGTH_SHORT).show();
                                        break;
                                }
                            } else {
                                Toast.makeText(MainActivity.this, "连接服务器失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } break;
            }
            super.handleMessage(msg);
        }
    };
}
