/*
 * Resets a forgotten password in two server exchanges. Tapping the code button validates the phone
 * number and asks CPNSInteractive whether the user exists. A positive answer starts a 60-second
 * countdown and chains a verification-code request, whose QueryIdentifyCodeResult is kept in r.
 * Tapping submit validates the inputs and sends the phone, the new password, r's uuid and the
 * entered code to resetPassword. Each call runs through AsyncInvokeAdapter; asyncInvokeHandler
 * reads back the invoke type, serial and result from the message bundle and acts only when the
 * serial matches the latest one stored for that type.
 */
package com.norrebex.cloudvideo.common.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.cpns.CPNSInteractive;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.CheckUserExistResult;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.QueryIdentifyCodeResult;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.ResetPasswordResult;
import com.norrebex.cloudvideo.util.BuildUtils;
import com.norrebex.cloudvideo.util.PackageConfig;
import com.norrebex.util.ELog;
import com.norrebex.util.EvmUtils;
import com.norrebex.util.TextTypefaceUtil;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "ForgetPasswordActivity";
	private EditText edt_phone_numb;
	private EditText edt_ident_code;
	private EditText edt_new_password;
	private EditText sur_password;
	private Button but_get_return;
	private Button btn_out_login;
	private String phoneNumb;
	private String identCode;
	private String newPassword;
	private String surPassword;
	/**
	 * Last verification-code reply; resettingPassword refuses to submit while it is null and sends
	 * its uuid with the reset request.
	 */
	private QueryIdentifyCodeResult r;
	private static final String ASYNC_INVOKE_TYPE_CHECK_TEL_EXIST = "checkTELExist";
	private static final String ASYNC_INVOKE_TYPE_QUERY_IDENTIFY_CODE = "queryIdentifyCode";
	private static final String ASYNC_INVOKE_TYPE_RESETTING = "userResetting";
	/**
	 * Serial returned by AsyncInvokeAdapter for the latest request of each kind, compared with the
	 * serial in each reply so that an older reply is not acted on.
	 */
	private int serialOfCheckTELExist;
	private int serialOfQueryIdentifyCode;
	private int serialOfResetting;
	/**
	 * Created with the no-argument constructor during activity construction, so it runs on the
	 * main thread and can update views directly.
	 */
	private Handler asyncInvokeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			String invokeType = b.getString("invokeType");
			int invokeSerial = b.getInt("serial");
			BaseResult result = b.getParcelable("result");
			switch (invokeType) {
			case ASYNC_INVOKE_TYPE_CHECK_TEL_EXIST:
				// A mismatched serial means this reply belongs to an older check, so it is only
				// logged after the button is re-enabled.
				if (serialOfCheckTELExist == invokeSerial) {
					if (result instanceof CheckUserExistResult) {
						CheckUserExistResult r = (CheckUserExistResult) result;
						// A result of 0 is treated as success; isExist then decides whether a code
						// is requested or the button is re-enabled with a toast.
						if (r.getResult() == 0) {
							if (r.isExist()) {
								// Resetting seconds and posting message 100 after one second
								// starts the countdown that timerHandler keeps alive; the code
								// request is chained only from this reply.
								seconds = 0;
								timerHandler.sendEmptyMessageDelayed(100, 1000);
								serialOfQueryIdentifyCode = AsyncInvokeAdapter
										.invoke(new AsyncInvokeAdapter.CodeBlock() {
											@Override
											public BaseResult run() {
												return CPNSInteractive
														.getInstance()
														.queryIdentifyCode(
																phoneNumb,
																"pass");
											}

										}, ASYNC_INVOKE_TYPE_QUERY_IDENTIFY_CODE,
												asyncInvokeHandler);
							} else {
								but_get_return.setEnabled(true);
								Toast.makeText(ForgetPasswordActivity.this,
										"该账号未注册", Toast.LENGTH_SHORT).show();
							}
						} else {
							but_get_return.setEnabled(true);
						}
					} else {
						but_get_return.setEnabled(true);
					}
				} else {
					but_get_return.setEnabled(true);
					ELog.w(TAG, "why diff serial came???");
				}
				break;
			case ASYNC_INVOKE_TYPE_QUERY_IDENTIFY_CODE:
				if (serialOfQueryIdentifyCode == invokeSerial) {
					if (result instanceof QueryIdentifyCodeResult) {
						// r is stored before its result code is checked, so it holds the latest
						// reply whatever its outcome.
						r = (QueryIdentifyCodeResult) result;
						if (r.getResult() != 0) {
							// On failure, removing pending message 100 stops the countdown and the
							// button text and state are restored at once.
							timerHandler.removeMessages(100);
							but_get_return.setText("获取验证码");
							but_get_return.setEnabled(true);
							ELog.w(TAG, "QueryIdentifyCodeResult.fault");
						} else {
							ELog.w(TAG, "QueryIdentifyCodeResult.SUCCESS");
							// The button stays disabled here; setClickable does not enable it, so
							// only the countdown's end re-enables it.
							but_get_return.setClickable(true);
						}
					}
				} else {
					ELog.w(TAG, "why diff serial came???");
				}
				break;
			case ASYNC_INVOKE_TYPE_RESETTING:
				if (serialOfResetting == invokeSerial) {
					if (result instanceof ResetPasswordResult) {
						ResetPasswordResult mResetPasswordResult = (ResetPasswordResult) result;
						// Success finishes the screen; failure re-enables submit so the user can
						// retry with the same inputs.
						if (mResetPasswordResult.getResult() == 0) {
							btn_out_login.setEnabled(true);
							ELog.i(TAG, "ResetPasswordResult.SUCCESS"
									+ mResetPasswordResult.getResult());
							Toast.makeText(ForgetPasswordActivity.this,
									"用户重置成功", Toast.LENGTH_SHORT).show();
							finish();
						} else {
							btn_out_login.setEnabled(true);
							ELog.i(TAG, "QueryIdentifyCodeResult.fault");
							Toast.makeText(ForgetPasswordActivity.this,
									"用户重置失败", Toast.LENGTH_SHORT).show();
						}
					}
				}

				break;
			}
			super.handleMessage(msg);
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The package variant selects one of two layouts; both must contain every view looked up
		// below.
		PackageConfig config = new PackageConfig(MainApp.mPackageNanme);
		if (config.getPackageInVersion()){
			setContentView(R.layout.sc_activity_forget_password);
		}else {
			setContentView(R.layout.activity_forget_password);
		}
		// The ivStatusHeight spacer is sized to getStatusBarHeight() so the content below it
		// starts under the status bar.
		View vInstatusBarHeight = findViewById(R.id.ivStatusHeight);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,getStatusBarHeight());
		vInstatusBarHeight.setLayoutParams(params);

		initCreateView();
	}

	private void initCreateView() {
		((TextView) findViewById(R.id.tv_title)).setText("密码重置");
		edt_phone_numb = (EditText) findViewById(R.id.edt_phone_numb);
		edt_ident_code = (EditText) findViewById(R.id.edt_ident_code);
		edt_new_password = (EditText) findViewById(R.id.edt_new_password);
		sur_password = (EditText)findViewById(R.id.sur_password);
		but_get_return = (Button) findViewById(R.id.but_get_return);
		but_get_return.setOnClickListener(this);
		btn_out_login = (Button) findViewById(R.id.btn_out_login);
		btn_out_login.setOnClickListener(this);
		//设置字体
		TextTypefaceUtil.TextTypeFZBIAOYSJW(edt_phone_numb,findViewById(R.id.tv_title),findViewById(R.id.ForgetPassWordHindTextViewID),
				edt_ident_code,sur_password,but_get_return,btn_out_login);
	}

	private void queryPhoneCode() {
		// Kept in a field because the background CodeBlock and the chained code request read
		// phoneNumb later.
		phoneNumb = edt_phone_numb.getText().toString().trim();
		if (phoneNumb.isEmpty()) {
			Toast.makeText(this, "输入手机号不能为空", Toast.LENGTH_SHORT).show();
			but_get_return.setEnabled(true);
		} else if (!BuildUtils.isValidMobileNumber(phoneNumb)) {
			but_get_return.setEnabled(true);
			Toast.makeText(this, "输入号码不正确", Toast.LENGTH_SHORT).show();
		} else if (EvmUtils.isNetworkAvailables(this)) {
			// Only the existence check starts here; the code request follows from its reply in
			// asyncInvokeHandler.
			serialOfCheckTELExist = AsyncInvokeAdapter.invoke(
					new AsyncInvokeAdapter.CodeBlock() {
						@Override
						public BaseResult run() {
							return CPNSInteractive.getInstance()
									.checkUserExist(phoneNumb);
						}
					},ASYNC_INVOKE_TYPE_CHECK_TEL_EXIST, asyncInvokeHandler);
		} else {
			but_get_return.setEnabled(true);
			Toast.makeText(this, "网络连接错误，请检查网络连接", Toast.LENGTH_SHORT)
					.show();
		}
	}

	private void resettingPassword() {
		phoneNumb = edt_phone_numb.getText().toString().trim();
		identCode = edt_ident_code.getText().toString().trim();
		newPassword = edt_new_password.getText().toString().trim();
		surPassword = sur_password.getText().toString().trim();
		// Checks run in order: empty fields, mismatched passwords, password rules, then whether a
		// code reply exists; each failure re-enables submit and shows a toast.
		if (phoneNumb.isEmpty() || identCode.isEmpty() || newPassword.isEmpty()||surPassword.isEmpty()) {
			btn_out_login.setEnabled(true);
			Toast.makeText(ForgetPasswordActivity.this, "输入不能为空",
					Toast.LENGTH_SHORT).show();
		} else if (!newPassword.equals(surPassword)) {
			btn_out_login.setEnabled(true);
			Toast.makeText(ForgetPasswordActivity.this, "两次密码不一致",
					Toast.LENGTH_SHORT).show();
		} else if (!BuildUtils.isValidPassword(newPassword)) {
			btn_out_login.setEnabled(true);
			Toast.makeText(ForgetPasswordActivity.this,
					"请输入密码6到16位字符 包括数字.字母大小写.下划线", Toast.LENGTH_SHORT).show();
		} else if (r == null) {
			btn_out_login.setEnabled(true);
			Toast.makeText(ForgetPasswordActivity.this, "请先获取验证码",
					Toast.LENGTH_SHORT).show();
		} else {
			if (EvmUtils.isNetworkAvailables(this)) {
				serialOfResetting = AsyncInvokeAdapter.invoke(
						new AsyncInvokeAdapter.CodeBlock() {
							@Override
							public BaseResult run() {
								return CPNSInteractive.getInstance()
										.resetPassword(phoneNumb, newPassword,
												r.getUuid(), identCode);
							}
						},ASYNC_INVOKE_TYPE_RESETTING, asyncInvokeHandler);
			} else {
				btn_out_login.setEnabled(true);
				Toast.makeText(this, "网络连接错误，请检查网络连接", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * Public with a View parameter, so it fits the signature of an XML onClick handler; only
	 * iv_back is handled.
	 */
	public void MyOnClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			this.finish();
			break;
		}
	}

	/**
	 * Seconds elapsed in the countdown, reset to 0 on each code-button tap and again when the code
	 * request is started.
	 */
	int seconds = 0;
	private Handler timerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Each tick increments seconds and reposts itself while seconds <= 60: at 1 the label
			// shows 59s, at 60 it shows 0s and posts one more tick, and at 61 the button is
			// re-enabled with its original text.
			seconds++;
			if (seconds <= 60) {
				sendEmptyMessageDelayed(100, 1000);
				but_get_return.setText(" " + (60 - seconds) + "s");
			} else {
				but_get_return.setEnabled(true);
				but_get_return.setText("获取验证码");
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.but_get_return:
			// Disabled first so a second tap cannot start another request while this one runs;
			// queryPhoneCode re-enables it on each validation or network failure.
			but_get_return.setEnabled(false);
			seconds = 0;
			queryPhoneCode();
			break;
		case R.id.btn_out_login:
			btn_out_login.setEnabled(false);
			resettingPassword();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Removing all pending ticks stops the countdown from touching views of a destroyed
		// activity.
		timerHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}
