/*
 * Lets the signed-in user change their password. onCreate picks one of two layouts by package
 * config, then wires the save and back buttons. onClick checks the three fields and, if the
 * network is up, sends the change through AsyncInvokeAdapter. The reply arrives as a Message on
 * rstAsyncInvokeHandler, which acts only when both the invoke type and the serial match the
 * request stored in serialOfPreserve. A 0 result closes the screen; any other result clears all
 * three fields so the user types them again.
 */
package com.norrebex.cloudvideo.common.activity.my;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.ChangePasswordResult;
import com.norrebex.cloudvideo.util.BuildUtils;
import com.norrebex.cloudvideo.util.PackageConfig;
import com.norrebex.util.EvmUtils;

public class RevisePassword extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "RevisePassword";
	private static final String ASYNC_INVOKE_TYPE_PRESERVE_PASSWORD = "revisePassword";
	/**
	 * Serial returned by AsyncInvokeAdapter.invoke for the latest save request. The handler
	 * compares it with each reply's "serial" so that replies to older requests are ignored.
	 */
	private int serialOfPreserve;
	private EditText edt_new_password, edt_old_password;
	private EditText besur_password;
	/**
	 * Set on every save click, before invoke, because the CodeBlock reads oldPassword and
	 * newPassword from these fields when it runs later.
	 */
	private String besurPassword, newPassword, oldPassword;
	private TextView tv_title;//标题
	private Button btn_title;//保存按钮
	private ImageView iv_back;//返回键
	private String userGUID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(1);
		getWindow().addFlags(4096);

		// Both layout variants must define the same view ids, since inCreateView looks them up
		// without checking which layout was set.
		if (new PackageConfig(MainApp.mPackageNanme).  getPackageInVersion()) {
			setContentView(R.layout.sc_activity_rest_password);
		}else {
			setContentView(R.layout.activity_rest_pasword);
		}

		inCreateView();
	}

	private void inCreateView() {
		edt_new_password = (EditText) findViewById(R.id.edt_new_password);
		edt_old_password = (EditText) findViewById(R.id.edt_old_password);
		besur_password = (EditText) findViewById(R.id.besur_password);
		// Only the title bar tint depends on the package name; other packages keep the layout's
		// own background.
		if ("com.norrebex.cloudvideo.jilin".equals(MainApp.mPackageNanme)) {
			findViewById(R.id.title_image).setBackgroundResource(R.color.title_background);

		}else if ("com.norrebex.cloudvideo.huailai.jiandang".equals(MainApp.mPackageNanme)){
			findViewById(R.id.title_image).setBackgroundResource(R.color.red);
		}
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		btn_title = (Button) findViewById(R.id.btn_title);
		btn_title.setText("保存");
		tv_title.setText("修改密码");
		btn_title.setOnClickListener(this);
		iv_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back://返回键
				finish();
				break;
			case R.id.btn_title://保存键
				// Values are trimmed, so spaces at either end of what the user typed are never
				// part of the password sent.
				newPassword = edt_new_password.getText().toString().trim();
				oldPassword = edt_old_password.getText().toString().trim();
				besurPassword = besur_password.getText().toString().trim();
				userGUID = AppConfig.getInstance(this).getUserGUID();
				// Checks run in order: match, then format, then non-empty. For example, new
				// "abc123" with confirmation "abc124" shows the mismatch toast and stops there.
				if (!newPassword.equals(besurPassword)) {
					Toast.makeText(this, "两次密码不一致", Toast.LENGTH_SHORT).show();
				}else if(!BuildUtils.isValidPassword(newPassword)){
					Toast.makeText(this, "请输入密码6到16位字符 包括数字.字母大小写.下划线", Toast.LENGTH_SHORT).show();
				}//密码要符合6到16字符
				else if (!newPassword.isEmpty() && !oldPassword.isEmpty() && !besurPassword.isEmpty()) {
					// With no network, only a toast is shown and serialOfPreserve keeps its old
					// value.
					if (EvmUtils.isNetworkAvailables(this)) {
						// invoke returns a serial at once; the server result comes back later on
						// rstAsyncInvokeHandler, tagged with this invoke type and serial.
						serialOfPreserve = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
							@Override
							public BaseResult run() {
								return UMSInteractive.getInstance().changePassword(userGUID, oldPassword, newPassword);
							}
						}, ASYNC_INVOKE_TYPE_PRESERVE_PASSWORD, rstAsyncInvokeHandler);
					} else {
						Toast.makeText(this, "网络连接错误，请检查网络连接", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(this, "输入不完整", Toast.LENGTH_SHORT).show();
				}
				break;
		}
	}

	private Handler rstAsyncInvokeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each reply bundle carries "invokeType", "serial" and "result"; the invoke type
			// selects the branch below.
			Bundle b = msg.getData();
			String invokeType = b.getString("invokeType");
			int invokeSerial = b.getInt("serial");
			BaseResult result = b.getParcelable("result");
			switch (invokeType) {
				case ASYNC_INVOKE_TYPE_PRESERVE_PASSWORD:
					if (serialOfPreserve == invokeSerial) {
						if (result instanceof ChangePasswordResult) {
							ChangePasswordResult mChangePasswordResult = (ChangePasswordResult) result;
							if (mChangePasswordResult != null) {
								// 0 means the server accepted the change; every other code is
								// treated as a failure and empties all three inputs.
								switch (mChangePasswordResult.getResult()) {
									case 0:
										Toast.makeText(RevisePassword.this, "密码修改成功", Toast.LENGTH_SHORT).show();
										finish();//关闭当前界面
										break;
									default:
										BuildUtils.setToast(RevisePassword.this,"密码修改失败请重新输入");
										edt_new_password.setText("");
										edt_old_password.setText("");
										besur_password.setText("");
										break;
								}
							}
						}
					}
					break;
			}
			super.handleMessage(msg);
		}
	};
}
