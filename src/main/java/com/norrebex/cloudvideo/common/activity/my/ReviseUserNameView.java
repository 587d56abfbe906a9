/*
 * Edits a display name in one of two modes, chosen by the Intent extras. inCreateView reads
 * "UserName", "UserID" and "groupGUID" and prefills the text field. On save, UserName() picks the
 * target user and either changes that user's name (no groupGUID) or sets their nickname inside a
 * custom group. Both requests go through AsyncInvokeAdapter and return to AnsyUserNameHander,
 * which branches on the invoke type. A 0 result shows a toast, sets the activity result and
 * finishes. The plain name change also posts a MODIFY_NAME event on EventBus carrying the new
 * name.
 */
package com.norrebex.cloudvideo.common.activity.my;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import com.norrebex.cloudvideo.csInteractive.ums.entity.ChangeUserNameResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UpdateNickNameInCustomGroupResult;
import com.norrebex.cloudvideo.util.PackageConfig;
import com.norrebex.util.EvmUtils;

import org.greenrobot.eventbus.EventBus;

public class ReviseUserNameView extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "ReviseUserNameView";
    /**
     * The two invoke type strings are the case keys in AnsyUserNameHander, so each reply is routed
     * by matching them exactly.
     */
    private static final String ASYNC_INVOKE_TYPE_CUSTOM_GROUP_USER_NAME = " custom group UserName";
    private static final String ASYNC_INVOKE_TYPE_USER_NAME = "returnUserName";
    private TextView tv_title;//标题
    private Button btn_title;//保存
    private ImageView iv_back;//返回

    private EditText edit_user_name;
    private String Name;
    /**
     * Non-null when the screen is opened for a group member; it switches the save to
     * updateNickNameInCustomGroup.
     */
    String groupGUID;
    /**
     * UserGUID is the account whose name changes: the signed-in user's GUID, or UserID when one is
     * passed in.
     */
    private String UserGUID,UserID,UserPassword;
    private String getTExt;
    /**
     * Serial from the latest invoke in either branch; the plain name reply is only handled when
     * its serial equals this.
     */
    private int ReturnUserName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(1);
        getWindow().addFlags(4096);
        if (new PackageConfig(MainApp.mPackageNanme).getPackageInVersion()) {
            setContentView(R.layout.sc_activity_revise_user_name);
        }else {
            setContentView(R.layout.activity_revise_user_name);
        }

        inCreateView();
    }

    /**
     * 初始化控件
     */
    private void inCreateView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        btn_title = (Button) findViewById(R.id.btn_title);
        // Both branches apply the same title background and label colour, so the package name does
        // not change the result here.
        if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.jilin")) {
            findViewById(R.id.title_image).setBackgroundResource(R.color.title_background);
            ((TextView) findViewById(R.id.ReviseUserNameTextViewID)).setTextColor(getResources().getColor(R.color.title_background));
        }else {
            findViewById(R.id.title_image).setBackgroundResource(R.color.title_background);
            ((TextView) findViewById(R.id.ReviseUserNameTextViewID)).setTextColor(getResources().getColor(R.color.title_background));
        }
        btn_title.setText("保存");
        tv_title.setText("修改姓名");
        iv_back.setOnClickListener(this);
        btn_title.setOnClickListener(this);
        edit_user_name = (EditText) findViewById(R.id.edit_user_name);
        // getExtras() is used without a null check, so the screen must be started with extras
        // attached.
        Bundle getGroupName = getIntent().getExtras();
        Name = getGroupName.getString("UserName");
        UserID = getGroupName.getString("UserID");
        if(Name != null){
            edit_user_name.setText(Name);
            // Puts the caret after the prefilled text; for a six-character name it lands at index
            // 6.
            edit_user_name.setSelection(Name.length());
        }
        groupGUID = getGroupName.getString("groupGUID");

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void UserName() {
        getTExt = edit_user_name.getText().toString().trim();
        // Empty or whitespace-only input does nothing, not even a toast.
        if (!getTExt.isEmpty()) {
            if (EvmUtils.isNetworkAvailables(this)){
                UserGUID = AppConfig.getInstance(this).getUserGUID();
                // A non-empty UserID means a friend's name is being edited, so that GUID replaces
                // the signed-in user's GUID.
                if(UserID!=null&&UserID.length()>0){//我的好友修改
                    UserGUID = UserID;
                }
                // The stored login password is sent along with either request.
                UserPassword = AppConfig.getInstance(this).getUserLoginPassword();
                // A null groupGUID sends changeUserName; otherwise the group nickname is updated.
                // Both branches keep the returned serial in ReturnUserName.
                if(groupGUID == null){//我的设置修改
                    ReturnUserName = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                        @Override
                        public BaseResult run() {
                            // Runs later through AsyncInvokeAdapter and reads UserGUID,
                            // UserPassword and getTExt from the fields at that time.
                            return UMSInteractive.getInstance().changeUserName(UserGUID, UserPassword, getTExt);
                        }
                    }, ASYNC_INVOKE_TYPE_USER_NAME, AnsyUserNameHander);
                }else{//群组成员界面修改
                    ReturnUserName = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                        @Override
                        public BaseResult run() {
                            return UMSInteractive.getInstance().updateNickNameInCustomGroup(UserGUID, groupGUID, getTExt, UserPassword);
                        }
                    }, ASYNC_INVOKE_TYPE_CUSTOM_GROUP_USER_NAME, AnsyUserNameHander);
                }
            }else {
                Toast.makeText(this, "网络连接错误，请检查网络连接", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back://返回键
                finish();
                break;
            case R.id.btn_title://保存键
                UserName();
                break;
        }
    }

    private Handler AnsyUserNameHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            String invokeType = b.getString("invokeType");
            int invokeSerial = b.getInt("serial");
            BaseResult result = b.getParcelable("result");
            switch (invokeType) {
                case ASYNC_INVOKE_TYPE_USER_NAME:
                    //用来判断是否为当前请求，invokeSerial为当前请求返回的的流水号，result可能会返回两个对象
                    if (ReturnUserName == invokeSerial && (result instanceof ChangeUserNameResult)) {
                        ChangeUserNameResult mChangeUserNameResult = (ChangeUserNameResult) result;
                        if (mChangeUserNameResult != null) {
                            switch (mChangeUserNameResult.getResult()) {
                                case 0:
                                    Toast.makeText(ReviseUserNameView.this, "名称修改成功", Toast.LENGTH_SHORT).show();
                                    // The event carries the trimmed text now in the field, so
                                    // MODIFY_NAME subscribers receive the saved name.
                                    EventBus.getDefault().post(new com.norrebex.cloudvideo.common.bean.Message<>().setMsg_id(com.norrebex.cloudvideo.common.bean.Message.MsgId.MODIFY_NAME).setData(edit_user_name.getText().toString().trim()));
                                    setResult(176);
                                    finish();
                                    break;
                                // On failure the code is only logged; the text stays in the field
                                // so the user can press save again.
                                default:
                                    Log.d(TAG, "名称修改失败");
                                    break;
                            }
                        }
                    }
                    break;
                case ASYNC_INVOKE_TYPE_CUSTOM_GROUP_USER_NAME:
                    // Group nickname replies are matched by invoke type and result class.
                    if (result instanceof UpdateNickNameInCustomGroupResult) {
                        UpdateNickNameInCustomGroupResult mChangeUserNameResult = (UpdateNickNameInCustomGroupResult) result;
                        if (mChangeUserNameResult != null) {
                            switch (mChangeUserNameResult.getResult()) {
                                case 0:
                                    // Unlike the plain name branch, no EventBus event is posted
                                    // here; the caller sees the change only through the activity
                                    // result.
                                    Toast.makeText(ReviseUserNameView.this, "名称修改成功", Toast.LENGTH_SHORT).show();
                                    //我的界面修改用户姓名不适用
                                    setResult(176);
                                    finish();
                                    break;
                                default:
                                    Log.d(TAG, "名称修改失败");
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
