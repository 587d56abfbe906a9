/*
 * Shows a group's description and lets it be edited: the text passed in the intent extras is
 * displayed, and only an admin may change and save it. A save sends the trimmed new text to
 * UMSInteractive.updateCustomGroupInfo through AsyncInvokeAdapter. The reply arrives on
 * asyncGroupDescriptionHandler, which checks it against the stored serial and closes the screen
 * when the update succeeds.
 */
package com.norrebex.cloudvideo.common.activity.info;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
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
import com.norrebex.cloudvideo.csInteractive.ums.entity.UpdateCustomGroupInfoResult;
import com.norrebex.cloudvideo.util.PackageConfig;
import com.norrebex.util.EvmUtils;

public class FamilyDescribeView extends BaseActivity implements View.OnClickListener {

    private ImageView img_back;//修改描述的返回按钮
    private String Describe;//接收描述
    private EditText edt_descb;//输入新的描述
    /**
     * Set on the UI thread just before the request starts and read inside the request block, so
     * the text sent is the one trimmed when save was pressed, unless a later save overwrites it
     * first.
     */
    private String getDescrb;//得到新的描述
    private Button but_preserve;//保存功能
    /**
     * Serial of the latest save request. A reply with any other serial is ignored, so if save is
     * pressed twice, only the second reply is acted on.
     */
    private int CustomGroupDescription;//修改描述返回接口
    private static final String ASYNC_INVOKE_TYPE_CHANGE_DESCRIPTION = "GroupDescription";//修改描述传值
    private String grpGuid; //传过来的组id
    private Boolean IsAdmin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.RGBA_8888);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
        if (new PackageConfig(MainApp.mPackageNanme).getPackageInVersion()) {
            setContentView(R.layout.sc_activity_family_describe);
        } else {
            setContentView(R.layout.activity_family_describe);
        }

        inCreateView();
    }

    private void inCreateView() {
        img_back = (ImageView) findViewById(R.id.iv_back);//修改描述的返回键
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("修改描述");
        img_back.setOnClickListener(this);
        but_preserve = (Button) findViewById(R.id.btn_title);
        but_preserve.setOnClickListener(this);
        edt_descb = (EditText) findViewById(R.id.edt_descb);
        //从上一页跳转过来获取上一页文字信息
        Bundle getDes = this.getIntent().getExtras();
        Describe = getDes.getString("Description");
        grpGuid = getDes.getString("GrpGUID");
        IsAdmin = getDes.getBoolean("isAdmin");
        //设置变量让其一进来页面就显示信息
        edt_descb.setText(Describe);
        // Places the cursor after the existing text.
        edt_descb.setSelection(Describe.length());
        // Non-admins get a hidden save button and a disabled field, so they cannot reach the save
        // branch in onClick.
        if (!IsAdmin) {
            but_preserve.setVisibility(View.GONE);
            edt_descb.setEnabled(false);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_title:
                getDescrb = edt_descb.getText().toString().trim();
                // The text is trimmed first, so input made only of spaces is rejected as empty.
                if (getDescrb.isEmpty()) {
                    Toast.makeText(FamilyDescribeView.this, "名字不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    // Without a network connection, no request is sent and only an error toast is
                    // shown.
                    if (EvmUtils.isNetworkAvailables(this)) {      // 判断是否有网络
                        CustomGroupDescription = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                            UMSInteractive mUMSInteractive;

                            @Override
                            public BaseResult run() {
                                mUMSInteractive = UMSInteractive.getInstance();
                                // Only the group GUID, the new description and the stored login
                                // password are filled in; the other arguments are empty or null.
                                return mUMSInteractive.updateCustomGroupInfo("", grpGuid, "", getDescrb, "", null, AppConfig.getInstance(FamilyDescribeView.this).getUserLoginPassword());
                            }
                        }, ASYNC_INVOKE_TYPE_CHANGE_DESCRIPTION, asyncGroupDescriptionHandler);
                    } else {
                        Toast.makeText(this, "网络连接错误，请检查网络连接", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    /**
     * 修改描述异步交互
     */
    private Handler asyncGroupDescriptionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            String invokeType = bundle.getString("invokeType");
            int invokeSerial = bundle.getInt("serial");
            BaseResult result = bundle.getParcelable("result");

            switch (invokeType) {
                case ASYNC_INVOKE_TYPE_CHANGE_DESCRIPTION:
                    if (invokeSerial == CustomGroupDescription && result instanceof UpdateCustomGroupInfoResult) {
                        UpdateCustomGroupInfoResult mUpdateCustomGroupInfoResult = (UpdateCustomGroupInfoResult) result;
                        if (mUpdateCustomGroupInfoResult != null) {
                            // Only result code 0 is handled: it shows a success toast and closes
                            // the screen. Any other code leaves the screen open with no message.
                            switch (mUpdateCustomGroupInfoResult.getResult()) {
                                case 0:
                                    Toast.makeText(FamilyDescribeView.this, "描述更换成功", Toast.LENGTH_SHORT).show();
                                    FamilyDescribeView.this.finish();
                                    break;
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

}
