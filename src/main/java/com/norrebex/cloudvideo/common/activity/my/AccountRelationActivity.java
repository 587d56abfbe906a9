/*
 * Shows and edits the link between the logged-in user and a bound account. Every server call
 * (query, bind, unbind, offline-message switch, icon upload) goes through
 * AsyncInvokeAdapter.invoke. Each call returns a serial that is kept in a field for that kind of
 * call. Replies arrive at AnsyUserMassageHander, which picks a branch by the invokeType string and
 * acts only when the serial matches the stored one. Scanning, renaming and picking a picture go
 * out through startActivityForResult and come back in onActivityResult, which starts binding,
 * re-queries, or runs the crop-then-upload chain; successful bind, rename and icon changes all end
 * in getBindedAccount, which refills the views.
 */
package com.norrebex.cloudvideo.common.activity.my;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIItemListener;
import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.common.activity.utils.ScanersActivity;
import com.norrebex.cloudvideo.common.bean.GetUmsBindedAccountResult;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.BindAccountResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.ChangeUserIconResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.SetReceiveBindedUserMessageResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UnbindAccountResult;
import com.norrebex.cloudvideo.util.PackageConfig;
import com.norrebex.cloudvideo.util.PathDealUtil;
import com.norrebex.util.JsonManager;
import com.norrebex.util.TextTypefaceUtil;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class AccountRelationActivity extends BaseActivity {
    /**
     * These string values are only dispatch keys: each is passed to invoke and matched again in
     * handleMessage. They must stay distinct, and each request method must pass the same constant
     * that the handler branch for it checks.
     */
    private static final String ASYNC_INVOKE_TYPE_GET_USER_INFO = "setUserInfo";
    private static final String ASYNC_INVOKE_TYPE_RECEIVE_USER_INFO = "receiveUserInfo";
    private static final String ASYNC_INVOKE_TYPE_SET_USER_INFO = "getUserInfo";
    private static final String ASYNC_INVOKE_TYPE_UN_USER_INFO = "unUserInfo";
    private static final String ASYNC_INVOKE_TYPE_USER_PIVTURE = "returnUserPicture";
    private ImageView circleImageView;
    private TextView txtStbUserType;
    private TextView txt_stb_name;
    private TextView tv_tsb_id;
    private Switch mSwitch;
    /**
     * The request codes are 136 here, 163 for renaming and 0xa0 to 0xa2 (160 to 162) for the photo
     * steps. They are all distinct, which onActivityResult relies on to tell the replies apart.
     */
    private final int SCANERS_REQUEST_CODE = 136;//扫描码请求码  后台返回结果为成功后调用
    /**
     * Each of these holds the serial of the most recent call of its kind and is 0 until the first
     * call. A reply whose serial differs is ignored, so only the latest request of a kind updates
     * the screen.
     */
    private int ReturnGetUserInfo;
    private int ReturnSetUserInfo;
    private int ReturnUnUserInfo;
    private int ReturnReceive;
    private int ReturnUserpicture;
    /**
     * ll_you holds the bound-account details and ll_wu the empty state; every branch that shows
     * one of them hides the other.
     */
    private LinearLayout ll_you;
    private RelativeLayout ll_wu;
    // 创建一个Handler
    private Handler AnsyUserMassageHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each message carries the invoke type, the serial that the matching invoke returned,
            // and the Parcelable result.
            Bundle b = msg.getData();
            String invokeType = b.getString("invokeType");
            int invokeSerial = b.getInt("serial");
            BaseResult result = b.getParcelable("result");

            // In most branches result code 0 is success and 1 (and also 3 for the switch) shows an
            // error toast; any other code falls through with no visible change.
            switch (invokeType) {
                // 查询账号绑定信息
                case ASYNC_INVOKE_TYPE_GET_USER_INFO:
                    if (ReturnGetUserInfo == invokeSerial) {

                        if (result instanceof GetUmsBindedAccountResult) {
                            GetUmsBindedAccountResult getUserInfo = (GetUmsBindedAccountResult) result;

                            if (getUserInfo != null) {

                                switch (getUserInfo.getResult()) {
                                    case 0:
                                        // No binding is reported, so the empty layout is shown.
                                        if (!getUserInfo.isHasBindedAccount()) {
                                            ll_wu.setVisibility(View.VISIBLE);
                                            ll_you.setVisibility(View.GONE);
                                        } else {
                                            // Both the STB user and the client array are required;
                                            // if either is missing, the empty layout is shown even
                                            // though a binding was reported.
                                            if (getUserInfo.getSTBUserJson() != null && getUserInfo.getClientUserArray() != null) {
                                                txt_stb_name.setText(getUserInfo.getSTBUserJson().getName());
                                                tv_tsb_id.setText(getUserInfo.getSTBUserJson().getGUID());
                                                Glide.with(AccountRelationActivity.this)
                                                        .load(getUserInfo.getSTBUserJson().getImageUrl())
                                                        .placeholder(R.drawable.video_view_background)
                                                        .into(circleImageView);
                                                // Only the first client entry is used. With an empty
                                                // array the name, id and image are filled in, but
                                                // neither layout's visibility changes.
                                                GetUmsBindedAccountResult.ClientUserArrayBean umsUser = getUserInfo.getClientUserArray().isEmpty() ? null : getUserInfo.getClientUserArray().get(0);
                                                if (umsUser != null) {
                                                    // A value of 1 checks the switch and any other value
                                                    // unchecks it; in the same way, IsMainClient 1 shows
                                                    // the main-account label and anything else shows the
                                                    // secondary one.
                                                    mSwitch.setChecked(umsUser.getReceiveMessageWhenOffline() == 1);
                                                    ll_you.setVisibility(View.VISIBLE);
                                                    ll_wu.setVisibility(View.GONE);
                                                    txtStbUserType.setText(umsUser.getIsMainClient() == 1 ? "主账号" : "辅账号");
                                                }

                                            } else {
                                                ll_wu.setVisibility(View.VISIBLE);
                                                ll_you.setVisibility(View.GONE);
                                            }
                                        }
                                        break;
                                    case 1:
                                        Toast.makeText(AccountRelationActivity.this, "未知错误，获取绑定信息失败", Toast.LENGTH_SHORT).show();
                                        break;
                                }
                            }
                        }
                    }
                    break;
                // 账户绑定
                case ASYNC_INVOKE_TYPE_SET_USER_INFO:
                    if (ReturnSetUserInfo == invokeSerial) {
                        if (result instanceof BindAccountResult) {
                            BindAccountResult getUserInfo = (BindAccountResult) result;

                            if (getUserInfo != null) {
                                switch (getUserInfo.getResult()) {

                                    case 0:
                                        Toast.makeText(AccountRelationActivity.this, "关联成功", Toast.LENGTH_SHORT).show();
                                        // Re-querying makes the views show the newly bound
                                        // account.
                                        getBindedAccount();
                                        break;
                                    case 1:
                                        Toast.makeText(AccountRelationActivity.this, "未知错误，关联失败", Toast.LENGTH_SHORT).show();
                                        break;
                                }
                            }
                        }

                    }
                    break;
                //解除关联
                case ASYNC_INVOKE_TYPE_UN_USER_INFO:
                    if (ReturnUnUserInfo == invokeSerial) {

                        if (result instanceof UnbindAccountResult) {
                            UnbindAccountResult getUserInfo = (UnbindAccountResult) result;

                            if (getUserInfo != null) {
                                switch (getUserInfo.getResult()) {
                                    case 0:
                                        Toast.makeText(AccountRelationActivity.this, "解除成功", Toast.LENGTH_SHORT).show();
                                        // On success the screen switches to the empty layout
                                        // directly, without a new query.
                                        ll_wu.setVisibility(View.VISIBLE);
                                        ll_you.setVisibility(View.GONE);
                                        break;
                                    case 1:
                                        Toast.makeText(AccountRelationActivity.this, "未知错误，解除失败", Toast.LENGTH_SHORT).show();
                                        break;
                                }
                            }
                        }
                    }
                    break;
                //设置是否接收离线消息
                case ASYNC_INVOKE_TYPE_RECEIVE_USER_INFO:
                    // The switch already shows the requested state when the click arrives. A
                    // matching reply flips it back and only code 0 restores the
                    // requested state. Example: off, user taps, switch shows on; code 1 returns,
                    // so it goes back to off.
                    boolean isClick = mSwitch.isChecked();
                    if (!isClick) {
                        isClick = true;
                    } else {
                        isClick = false;
                    }
                    if (ReturnReceive == invokeSerial) {
                        if (result instanceof SetReceiveBindedUserMessageResult) {
                            SetReceiveBindedUserMessageResult getUserInfo = (SetReceiveBindedUserMessageResult) result;

                            if (getUserInfo != null) {
                                switch (getUserInfo.getResult()) {
                                    case 0:
                                        Toast.makeText(AccountRelationActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
                                        isClick = mSwitch.isChecked();  //成功则置为请求转态
                                        break;
                                    case 1:
                                        Toast.makeText(AccountRelationActivity.this, "未知错误,选择失败", Toast.LENGTH_SHORT).show();
                                        break;
                                    case 3:
                                        Toast.makeText(AccountRelationActivity.this, "服务端返回数据格式错误,选择失败", Toast
                                                .LENGTH_SHORT).show();
                                        break;
                                }
                            }

                        }
                    }
                    // The switch is reset only for the latest request. If the reply is not a
                    // SetReceiveBindedUserMessageResult, or carries any code other than 0, isClick
                    // keeps the flipped value and the switch is reverted.
                    if (ReturnReceive == invokeSerial) {
                        mSwitch.setChecked(isClick);
                    }
                    break;
                //修改图片
                case ASYNC_INVOKE_TYPE_USER_PIVTURE:
                    if (ReturnUserpicture == invokeSerial) {
                        if (result instanceof ChangeUserIconResult) {
                            ChangeUserIconResult mChangeUserIconResult = (ChangeUserIconResult) result;

                            if (mChangeUserIconResult != null) {
                                // Only code 0 is acted on; a failed upload shows no message.
                                switch (mChangeUserIconResult.getResult()) {

                                    case 0:
                                        Toast.makeText(AccountRelationActivity.this, "图片修改成功", Toast.LENGTH_SHORT).show();
                                        getBindedAccount();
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A translucent status bar lets the layout draw beneath it. The ivStatusHeight spacer is
        // then sized to the status bar height so that the content starts below it.
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ViewGroup decorView = (ViewGroup) window.getDecorView();
        FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50);
        fp.gravity = Gravity.TOP;
        // getPackageInVersion picks one of two layouts. Both are used with the same ids in
        // initView and MyOnClick, so each must contain all of them.
        PackageConfig mPackageConfig = new PackageConfig(MainApp.mPackageNanme);
        boolean isPackage = mPackageConfig.getPackageInVersion();
        if (isPackage) {
            setContentView(R.layout.sc_activity_account_relation);
        } else {
            setContentView(R.layout.activity_account_relation);
        }
        findViewById(R.id.ivStatusHeight).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getStatusBarHeight()));
        // initView must run before the first query, because the handler writes into the views that
        // it looks up.
        initView();
        getBindedAccount();
    }

    /**
     * 查询账号绑定信息
     */
    private void getBindedAccount() {
        // The returned serial replaces the previous one, so a reply to an earlier query is
        // dropped. The GUID and password are read from AppConfig when the block runs, not when it
        // is queued.
        ReturnGetUserInfo = AsyncInvokeAdapter.invoke(
                new AsyncInvokeAdapter.CodeBlock() {
                    @Override
                    public BaseResult run() {
                        return UMSInteractive.getInstance()
                                .getBindedAccount(
                                        AppConfig.getInstance(AccountRelationActivity.this)
                                                .getUserGUID(),
                                        AppConfig.getInstance(AccountRelationActivity.this)
                                                .getUserLoginPassword());
                    }
                }, ASYNC_INVOKE_TYPE_GET_USER_INFO, AnsyUserMassageHander);
    }

    //UI初始化
    private void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("账号关联");
        circleImageView = (ImageView) findViewById(R.id.main_stb_picture);
        txtStbUserType = (TextView) findViewById(R.id.txt_stb_user_type);
        txt_stb_name = (TextView) findViewById(R.id.txt_stb_name);
        tv_tsb_id = (TextView) findViewById(R.id.tv_tsb_id);
        mSwitch = (Switch) findViewById(R.id.switch_);
        ll_you = (LinearLayout) findViewById(R.id.ll_you);
        ll_wu = (RelativeLayout) findViewById(R.id.ll_wu);
        TextTypefaceUtil.TextTypeFZBIAOYSJW(findViewById(R.id.tv_title), txtStbUserType, txt_stb_name, tv_tsb_id, findViewById
                (R.id.tv_add_hint), findViewById(R.id.tv_add), findViewById(R.id.AccountRelationIconNameId),
                findViewById(R.id.textView), findViewById(R.id.AccountRelationTypeTextViewID), findViewById(R
                        .id.AccountRelationSwitchTextViewID), findViewById(R.id.btn_stb_break));
    }

    /**
     * 设置是否接收离线信息
     *
     * @param receive
     */
    private void setReceiveBindedUserMessage(final Boolean receive) {
        // The serial is stored in ReturnReceive, and the handler also uses it to decide whether to
        // touch the switch at all.
        ReturnReceive = AsyncInvokeAdapter.invoke(
                new AsyncInvokeAdapter.CodeBlock() {
                    @Override
                    public BaseResult run() {
                        return UMSInteractive.getInstance()
                                .setReceiveBindedUserMessage(
                                        AppConfig.getInstance(AccountRelationActivity.this).getUserGUID(),
                                        AppConfig.getInstance(AccountRelationActivity.this).getUserLoginPassword(),
                                        receive);
                    }
                }, ASYNC_INVOKE_TYPE_RECEIVE_USER_INFO, AnsyUserMassageHander);
    }

    /**
     * 解除关联
     */
    private void unbindAccount() {

        ReturnUnUserInfo = AsyncInvokeAdapter.invoke(
                new AsyncInvokeAdapter.CodeBlock() {
                    @Override
                    public BaseResult run() {
                        return UMSInteractive.getInstance()
                                .unbindAccount(
                                        AppConfig.getInstance(AccountRelationActivity.this).getUserGUID(),
                                        AppConfig.getInstance(AccountRelationActivity.this).getUserLoginPassword());
                    }
                }, ASYNC_INVOKE_TYPE_UN_USER_INFO, AnsyUserMassageHander);
    }

    /**
     * 点击事件处理
     *
     * @param v
     */
    public void MyOnClick(View v) {

        switch (v.getId()) {

            case R.id.tv_add: {//扫码关联
                Intent intent = new Intent(this, ScanersActivity.class);
                // The scanner's answer comes back in onActivityResult under SCANERS_REQUEST_CODE.
                startActivityForResult(intent, SCANERS_REQUEST_CODE);
                break;
            }
            case R.id.main_stb_picture: {
                showJoinMeetingDialog();
                break;
            }
            case R.id.relat_revise_family_name: {//修改名称
                Intent ReceveName = new Intent(this, ReviseUserNameView.class);
                Bundle grpName = new Bundle();
                // The current name and id are passed as the extras "UserName" and "UserID". Any
                // return that is not cancelled triggers a fresh query.
                grpName.putString("UserName", txt_stb_name.getText().toString());
                grpName.putString("UserID", tv_tsb_id.getText().toString());
                ReceveName.putExtras(grpName);
                startActivityForResult(ReceveName, REVISE_USER_NAME_REQUEST_CODE);
                break;
            }
            case R.id.switch_: {//接收离线消息开关
                // isChecked already holds the new state when the click arrives, so that new state
                // is what gets sent.
                setReceiveBindedUserMessage(mSwitch.isChecked());
                break;
            }
            case R.id.btn_stb_break: {// 解除关联
                // No confirmation is asked; the reply alone decides whether the empty layout is
                // shown.
                unbindAccount();
                break;
            }
            case R.id.iv_back: {
                finish();
                break;
            }
            default: {
                break;
            }

        }
    }

    private static final int CODE_GALLERY_REQUEST = 0xa0;
    private static final int CODE_CAMERA_REQUEST = 0xa1;
    private static final int CODE_RESULT_REQUEST = 0xa2;
    /**
     * This file name is handed to the camera intent builder for the captured photo.
     */
    private static final String IMAGE_FILE_NAME = "temp_head_image.jpg";

    /**
     * 弹出选择框
     *
     * @return
     */
    public int showJoinMeetingDialog() {
        List<String> strings = new ArrayList<>();
        strings.add("相册");
        strings.add("拍摄");
        // Position 0 opens the gallery and position 1 the camera. Both results return through
        // onActivityResult and end in the crop step.
        DialogUIUtils.showBottomSheetAndCancel(this, strings, "取消", new DialogUIItemListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
                switch (position) {
                    case 0:
                        startActivityForResult(PathDealUtil.getInstance().choseHeadImageFromGallery(), CODE_GALLERY_REQUEST);
                        break;
                    case 1:
                        startActivityForResult(PathDealUtil.getInstance().choseHeadImageFromCameraCapture(AccountRelationActivity
                                .this, IMAGE_FILE_NAME), CODE_CAMERA_REQUEST);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onBottomBtnClick() {
                Log.i("asd", "asd");
            }
        }).show();
        // Always returns 0.
        return 0;
    }

    private static final int REVISE_USER_NAME_REQUEST_CODE = 163;//修改名称  后台返回结果也调用

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled result is dropped for every request code, so leaving the rename screen by
        // cancelling does not re-query.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            case SCANERS_REQUEST_CODE:
                String result = null;
                // Any exception while reading the extra, such as one caused by a null intent,
                // leaves result null, and the scan is then ignored.
                try {
                    result = data.getStringExtra("result");

                } catch (Exception e) {

                }
                if (result != null && result.length() > 0) {
                    JsonManager jsondata = new JsonManager(result);
                    String tpte = jsondata.getJsonStr("type");
                    String guid = jsondata.getJsonStr("GUID");
                    // The scanned GUID is written to the id field before the type check, so it
                    // stays there even when the code is rejected.
                    tv_tsb_id.setText(guid);
                    jsondata.getJsonStr("name");
                    // Only a code whose "type" field equals "account" starts binding with its
                    // "GUID" field; any other type shows an error toast.
                    if (tpte.equals("account")) {
                        bindAccount(guid);
                    } else {
                        Toast.makeText(getApplicationContext(), "信息错误", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case CODE_GALLERY_REQUEST://相册
                // The picked image Uri is kept in oldUri and handed to the crop screen together
                // with isSquare.
                oldUri = data.getData();
                startActivityForResult(PathDealUtil.getInstance().cropRawPhoto(oldUri, AccountRelationActivity.this,
                        isSquare), CODE_RESULT_REQUEST);
                break;
            case CODE_CAMERA_REQUEST://拍照
                // The camera result is also routed through the crop screen, so both picture
                // sources finish under CODE_RESULT_REQUEST.
                startActivityForResult(PathDealUtil.getInstance().ShootPhoto(AccountRelationActivity.this, true),
                        CODE_RESULT_REQUEST);
                break;

            case CODE_RESULT_REQUEST:
                if (data != null) {
                    // A null intent from the crop screen is skipped, and nothing is uploaded.
                    setImageToHeadView(data);
                }
                break;
            case REVISE_USER_NAME_REQUEST_CODE:   //  修改名后进行查询并更新视图   查询账号绑定
                // 信息

                getBindedAccount();
                break;
        }
    }

    private Bitmap photo;
    private byte[] byteArray;

    /**
     * 提取保存裁剪之后的图片数据，并设置头像部分的View
     */
    private void setImageToHeadView(Intent intent) {

        // The bitmap comes from the "data" extra when extras exist, and otherwise is decoded from
        // PathDealUtil.CACHE_PATH. If extras exist without "data", photo becomes null and nothing
        // is uploaded.
        Bundle extras = intent.getExtras();
        if (extras != null) {
            photo = extras.getParcelable("data");
        } else {
            try {
                photo = BitmapFactory.decodeFile(PathDealUtil.CACHE_PATH);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (photo == null) {
            return;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The bitmap is encoded as JPEG at quality 100. The bytes are kept in byteArray, which the
        // upload block reads when it runs.
        photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byteArray = baos.toByteArray();
        // The upload uses the id currently shown in tv_tsb_id. On code 0 the handler re-queries so
        // that the new image is loaded.
        ReturnUserpicture = AsyncInvokeAdapter.invoke(
                new AsyncInvokeAdapter.CodeBlock() {
                    @Override
                    public BaseResult run() {
                        return UMSInteractive.getInstance()
                                .changeUserIcon(
                                        tv_tsb_id.getText().toString(),
                                        "",
                                        "png", byteArray);
                    }
                }, ASYNC_INVOKE_TYPE_USER_PIVTURE, AnsyUserMassageHander);
    }

    /**
     * This value is passed to cropRawPhoto, and nothing in this class changes it.
     */
    private boolean isSquare = true;
    private Uri oldUri;

    /**
     * 绑定关联
     */
    private void bindAccount(final String otherUserGUID) {
        // Binds the scanned GUID to the current user's account. The serial goes to
        // ReturnSetUserInfo, which the handler matches under ASYNC_INVOKE_TYPE_SET_USER_INFO.
        ReturnSetUserInfo = AsyncInvokeAdapter.invoke(
                new AsyncInvokeAdapter.CodeBlock() {
                    @Override
                    public BaseResult run() {
                        return UMSInteractive.getInstance()
                                .bindAccount(
                                        AppConfig.getInstance(AccountRelationActivity.this).getUserGUID(),
                                        AppConfig.getInstance(AccountRelationActivity.this).getUserLoginPassword(),
                                        otherUserGUID);
                    }
                }, ASYNC_INVOKE_TYPE_SET_USER_INFO, AnsyUserMassageHander);
    }


}
