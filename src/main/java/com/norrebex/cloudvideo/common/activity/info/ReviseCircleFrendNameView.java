/*
 * Edits a group's name: the screen opens with the current name from the "grpName" extra, and Save
 * trims the input, rejects an empty value, checks the network and then submits
 * updateCustomGroupInfo for the "GrpGUID" group through AsyncInvokeAdapter. The serial returned by
 * that invoke is kept in CustomGroupName, and asyncGroupNameHandler acts only on the reply
 * carrying the same serial and the changeGroupName type. A result code of 0 shows a success toast
 * and closes the screen. Back closes without saving.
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

/**<p>保存群聊好友昵称</p>
 */

public class ReviseCircleFrendNameView extends BaseActivity implements View.OnClickListener {
    /**
     * Holds the serial of the latest rename request, not a name; only the reply carrying this
     * serial is acted on.
     */
    private int CustomGroupName;
    /**
     * Type tag passed with each invoke and checked in the handler to route the reply.
     */
    private static final String ASYNC_INVOKE_TYPE_CHANGE_NAME = "changeGroupName";
    private TextView tv_title;
    private ImageView iv_back;
    private Button btn_title;
    private EditText txt_name;
    private String Name;
    private String GrpGuid;
    /**
     * Trimmed text read by the invoke block, so it must be set before the invoke is started.
     */
    private String setTExt;//保存txt

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.RGBA_8888);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);

        PackageConfig mPackageConfig = new PackageConfig(MainApp.mPackageNanme);
        // PackageConfig.getPackageInVersion picks between two layouts; both must supply the ids
        // looked up in inCreateView.
        if (mPackageConfig.getPackageInVersion()) {
            setContentView(R.layout.sc_activity_revise_circle_frend_name);
        } else {
            setContentView(R.layout.activity_revise_circle_frend_name);
        }

        inCreateView();
    }

    private void inCreateView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        btn_title = (Button) findViewById(R.id.btn_title);
        btn_title.setText("保存");
        tv_title.setText("修改昵称");

        btn_title.setOnClickListener(this);
        iv_back.setOnClickListener(this);

        txt_name = (EditText) findViewById(R.id.txt_name);
        // Requires the starting intent to carry extras with a non-null "grpName", since its length
        // is used to place the caret.
        Bundle getGroupName = getIntent().getExtras();
        Name = getGroupName.getString("grpName");
        GrpGuid = getGroupName.getString("GrpGUID");
        txt_name.setText(Name);
        // Puts the caret after the last character so the user can append or delete straight away.
        txt_name.setSelection(Name.length());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_title:
                // Input is trimmed before the check, so a name of only spaces counts as empty and
                // is refused with a toast.
                setTExt = txt_name.getText().toString().trim();
                if (setTExt.isEmpty()) {
                    Toast.makeText(ReviseCircleFrendNameView.this, "名字不能为空", Toast.LENGTH_SHORT).show();
                } else if (EvmUtils.isNetworkAvailables(this)) {
                    // Replacing the stored serial with each Save makes any reply to an earlier
                    // Save stale, so only the newest request can close the screen.
                    CustomGroupName = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                        @Override
                        public BaseResult run() {
                            // Only the group GUID, the new name and the login password from
                            // AppConfig are passed; the other arguments are empty strings or null.
                            return UMSInteractive.getInstance().updateCustomGroupInfo("", GrpGuid, setTExt, "", "", null, AppConfig.getInstance(ReviseCircleFrendNameView.this).getUserLoginPassword());
                        }
                    }, ASYNC_INVOKE_TYPE_CHANGE_NAME, asyncGroupNameHandler);
                } else {
                    Toast.makeText(ReviseCircleFrendNameView.this, "网络连接错误，请检查网络连接", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }
    /**
     * Replies arrive as a Bundle holding invokeType, serial and the parcelable result; they are
     * filtered on all three before use.
     */
    private Handler asyncGroupNameHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            String invokeType = bundle.getString("invokeType");
            int invokeSerial = bundle.getInt("serial");
            BaseResult result = bundle.getParcelable("result");

            switch (invokeType) {
                case ASYNC_INVOKE_TYPE_CHANGE_NAME:
                    if (CustomGroupName == invokeSerial && result instanceof UpdateCustomGroupInfoResult) {
                        UpdateCustomGroupInfoResult mUpdateCustomGroupInfoResult = (UpdateCustomGroupInfoResult) result;
                        if (mUpdateCustomGroupInfoResult != null) {
                            switch (mUpdateCustomGroupInfoResult.getResult()) {
                                // Result 0 means the rename succeeded; any other code leaves the
                                // screen open with no message.
                                case 0:
                                    Toast.makeText(ReviseCircleFrendNameView.this, "名称更换成功", Toast.LENGTH_SHORT).show();
                                    finish();
                                    break;
                                default:
                                    break;
                            }

                        }
                    }

                    break;
            }
            super.handleMessage(msg);
        }

    };

}
