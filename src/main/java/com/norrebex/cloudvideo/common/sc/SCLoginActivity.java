/*
 * Presents a login form, prefilled from stored settings, and sends the entered credentials to the
 * server on a background task. A tap on login trims both fields and checks that they are non-empty
 * and that the network is up. It then shows a progress dialog and records the serial returned by
 * AsyncInvokeAdapter, and the handler accepts only a "login" reply carrying that serial. On
 * success it stores the name, password and GUID in AppConfig, starts the notification monitor,
 * opens one of three main screens chosen by PackageConfig and finishes. The forgot-password and
 * register links open other screens, and for one package the register link first scans a QR code
 * whose JSON supplies the region.
 */
package com.norrebex.cloudvideo.common.sc;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.AppMainActivity;
import com.norrebex.cloudvideo.common.activity.ForgetPasswordActivity;
import com.norrebex.cloudvideo.common.activity.TopMainActivity;
import com.norrebex.cloudvideo.common.activity.UserRegisterActivity;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.common.activity.utils.ScanersActivity;
import com.norrebex.cloudvideo.common.view.album.dialog.ProgersssDialog;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.core.StateMachine;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.cpns.CPNSInteractive;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.LoginResult;
import com.norrebex.cloudvideo.util.BuildUtils;
import com.norrebex.cloudvideo.util.PackageConfig;
import com.norrebex.util.ELog;
import com.norrebex.util.EvmUtils;

import org.json.JSONObject;

public class SCLoginActivity extends BaseActivity implements View.OnClickListener{
	private static final String TAG = "LoginActivity";
	private static final String ASYNC_INVOKE_TYPE_LOGIN = "login";

	private String userName;
	private String userPassword;
	private AppConfig mAppConfig;
	private ProgersssDialog mProgersssDialog;

	private ConstraintLayout Hide_displayLinout;
	private EditText username;
	private EditText password;
	private TextView forget_password;
	private TextView register_now;

	private Button login;

	/**
	 * Serial of the most recent login request; the handler ignores replies that carry any other
	 * serial.
	 */
	private int asyncLoginSerial;
	/**
	 * Request code passed to the scanner screen and matched again in onActivityResult.
	 */
	private final int SCAN_REQUEST_PORT_IP=61441;

	//動態權限
	private final String[] mDynamicPermissions = new String[]{
			Manifest.permission.CAMERA, //相機
	};
	/**
	 * 動態申請權限
	 */
	private void requestDynamicPermission(){
		// Runtime permission checks exist only from Android M on; on older versions the permission
		// is granted at install time, so nothing is requested.
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
			try {
				boolean isRequestPermission = true;
				// 檢查是否已獲得授權
				for (int i = 0; i < mDynamicPermissions.length; i++) {
					// If any permission in the array is not granted, the whole array is requested
					// with request code 1.
					if (checkSelfPermission(mDynamicPermissions[i]) != PackageManager.PERMISSION_GRANTED)
						isRequestPermission = false;
				}
				//請求權限
				if (!isRequestPermission)
					requestPermissions(mDynamicPermissions, 1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * Empty strings give the fields a defined value before the first login attempt fills them.
	 */
	public SCLoginActivity() {
		userName = "";
		userPassword = "";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sc_activity_log);

		// The layout must be set before these lookups, and initCreateView must run here because
		// onStart reads mAppConfig.
		initLint();
		initCreateView();

	}

	@Override
	protected void onStart() {
		super.onStart();
		requestDynamicPermission();//動態請求權限
		// The stored phone number fills the username only when the field is still empty, that is,
		// when no saved login name was written into it in onCreate.
		String user = mAppConfig.getUserTel();
		if (username != null && username.getText().length() == 0) {
			username.setText(user);
		}
	}
	private void initLint()
	{
		Hide_displayLinout = (ConstraintLayout)findViewById(R.id.Hide_displayLinout);
		Hide_displayLinout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the outer layout hides the soft keyboard, using the tapped view's window
				// token.
				InputMethodManager imm = (InputMethodManager)getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		});
	}
	private void initCreateView() {
		mAppConfig = AppConfig.getInstance(this);
		username = (EditText) findViewById(R.id.username);
		password = (EditText) findViewById(R.id.password);

		login = (Button)findViewById(R.id.login);
		login.setOnClickListener(this);
		forget_password = (TextView)findViewById(R.id.forget_password);
		register_now = (TextView)findViewById(R.id.register_now);
		forget_password.setOnClickListener(this);
		register_now.setOnClickListener(this);

		/*
		 * 填入已保存的用户名和密码
		 */
		String user	=	mAppConfig.getUserLoginName();
		// Saved credentials are shown so the user can log in with one tap; focus goes to the
		// username when no name is saved, otherwise to the password.
		String pass =   mAppConfig.getUserLoginPassword();
		username.setText(user);
		password.setText(pass);
		/*
		 * 初始化进度条
		 */
		mProgersssDialog	=	new ProgersssDialog(this);
		/*
		 * 判断设置光标位置
		 * 根据用户名是否存在判断
		 */
		if (user==null||user.isEmpty()) {
			username.requestFocus();
		}else {
			password.requestFocus();
		}

	}
	/*
	 * 接收并处理登录请求结果
     */
	@SuppressLint("HandlerLeak")
	private Handler asyncInvokeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each message carries the invoke type, the request serial and a Parcelable result
			// under these keys.
			Bundle bundle = msg.getData();
			String invokeType = bundle.getString("invokeType");
			int invokeSerial = bundle.getInt("serial");
			BaseResult result = bundle.getParcelable("result");
			Log.d("chnjun", "invokeType:" + invokeType);
			switch (invokeType) {

				case ASYNC_INVOKE_TYPE_LOGIN:
					// Only the reply to the latest request is handled; if the adapter returns a
					// new serial for each call and login is tapped twice, the first reply is
					// dropped here.
					if (invokeSerial == asyncLoginSerial) {
						if (result instanceof LoginResult) {
							mProgersssDialog.mCencle();
							LoginResult loginResult = (LoginResult) result;
							if (loginResult != null) {
								switch (loginResult.getResult()) {
									case 0:

										BuildUtils.setToast(SCLoginActivity.this, "登录成功");
										// The trimmed values captured in LogEntry are saved, not
										// the current field text, so edits made while the request
										// ran are not stored.
										mAppConfig.setUserLoginName(userName);
										mAppConfig.setUserLoginPassword(userPassword);
										mAppConfig.setUserGUID(loginResult.getUserGUID());
										ELog.i(TAG, "GUID:"+loginResult.getUserGUID());
										//启动消息监听服务
										StateMachine.getInstance().startNotificationMonitor(SCLoginActivity.this);

										//跳转页面
										Intent intent;
										// The package checks are tried in order, and the first
										// match decides the main screen, with AppMainActivity as
										// the fallback.
										PackageConfig packageConfig = new PackageConfig(MainApp.mPackageNanme);
										if (packageConfig.gotoPackageByXingCun()) {
											intent = new Intent(SCLoginActivity.this, SCMainActivity.class);
											SCLoginActivity.this.startActivity(intent);
										} else if (packageConfig.gotoPackageByVal()) {
											intent = new Intent(SCLoginActivity.this, TopMainActivity.class);
											SCLoginActivity.this.startActivity(intent);
										} else {
											Intent AppActivity = new Intent(SCLoginActivity.this, AppMainActivity.class);
											SCLoginActivity.this.startActivity(AppActivity);
										}
										// Finishing removes the login screen so that pressing back
										// does not return to it.
										SCLoginActivity.this.finish();
										break;
									// Code 5 is the server's wrong-credentials reply; any other
									// nonzero code gets a generic failure toast.
									case 5://返回码5:用户名或密码错误
										BuildUtils.setToast(SCLoginActivity.this,"用户名或密码错误，请重新输入！");
										break;
									default:
										BuildUtils.setToast(SCLoginActivity.this, "登录失败");
										break;
								}
							} else
								BuildUtils.setToast(SCLoginActivity.this, "连接服务器失败");
						}
					}
					break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 用户登录:获取用户登录输入的用户名和密码
	 * 1.判断用户名或密码是否为空
	 * 2.检查用户登录网络是否异常
	 * 3.发送登录请求，并处理请求结果
	 *
	 */
	private void LogEntry(){
		// Because of the trim, input made only of spaces counts as empty and is rejected below.
		userName = username.getText().toString().trim();
		userPassword = password.getText().toString().trim();
		if(!userName.isEmpty()&&!userPassword.isEmpty()){
			if(EvmUtils.isNetworkAvailables(this)){
				mProgersssDialog.mShow();
				// The code block runs the network call through the adapter, and its result is
				// posted to asyncInvokeHandler tagged with "login" and the returned serial.
				asyncLoginSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
					@Override
					public BaseResult run() {
						// The device token from AppConfig is sent along with the credentials.
						return CPNSInteractive.getInstance().login(userName, userPassword,
								AppConfig.getInstance(getApplicationContext()).getDeviceToken());
					}
				}, ASYNC_INVOKE_TYPE_LOGIN, asyncInvokeHandler);
			}
			else{
				BuildUtils.setToast(this, "网络连接错误，请检查网络连接");
			}
		}
		else{
			BuildUtils.setToast(this, "用户登录:用户名和用户密码不能为空");
		}
	}
	/*
	 * 用户点击界面触发的事件
     */
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
			//登录界面输入内容点击登录
			case R.id.login:
				LogEntry();
				break;
			case R.id.forget_password:
				Intent forgetView = new Intent();
				forgetView.setClass(SCLoginActivity.this, ForgetPasswordActivity.class);
				startActivity(forgetView);

				break;
			case R.id.register_now:
				// Only for this one package name does registration start with a QR scan; every
				// other build opens the registration form directly.
				if(MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.henan.cw")){
					Intent regstNewView = new Intent();
					regstNewView.setClass(SCLoginActivity.this, ScanersActivity.class);
					startActivityForResult(regstNewView, SCAN_REQUEST_PORT_IP);
				}else {
					Intent regstNewView = new Intent();
					regstNewView.setClass(SCLoginActivity.this, UserRegisterActivity.class);
					startActivity(regstNewView);
				}
				break;
		}
	}
	/**
	 * 扫码注册的回调
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 2 from the scanner is processed; any other result code is ignored.
		if (resultCode==2) {
			switch (requestCode)
			{
				case SCAN_REQUEST_PORT_IP:
					String result=data.getStringExtra("result");
					Log.i(TAG, "result jsonData="+result);
					if (result==null) {
						BuildUtils.setToast(SCLoginActivity.this, "无效的二维码");
					}else {
						try {
							JSONObject json=new JSONObject(result);
							// getString throws when a key is missing, so a code that lacks type,
							// regionId or regionName ends in the catch below with the invalid-code
							// toast.
							String type=json.getString("type");
							String regionId=json.getString("regionId");
							String regionName=json.getString("regionName");
							if (json.has("type")) {
								if (json.has("regionId")) {
									if (json.has("regionName")) {
										// Only a "register" type opens the registration form,
										// passing the region id and name as the "id" and "name"
										// extras.
										if (type.equals("register")) {
											Intent regstNewView = new Intent();
											regstNewView.putExtra("id",regionId);
											regstNewView.putExtra("name",regionName);
											regstNewView.setClass(SCLoginActivity.this, UserRegisterActivity.class);
											startActivity(regstNewView);
										}else{
											ELog.i(TAG, "type="+type);
											BuildUtils.setToast(SCLoginActivity.this, "无效的二维码");
										}
									}else {
										BuildUtils.setToast(SCLoginActivity.this, "无效的二维码"); }
								}else {
									BuildUtils.setToast(SCLoginActivity.this, "无效的二维码"); }
							}else {
								BuildUtils.setToast(SCLoginActivity.this, "无效的二维码"); }
						} catch (Exception e) {
							// Malformed JSON or any other error while reading the scanned text
							// gives the same invalid-code toast.
							e.printStackTrace();
							BuildUtils.setToast(SCLoginActivity.this, "无效的二维码");
						}
					}
					break;
				default:
					break;
			}
		}
	}
}
