/*
 * Shows the accounts bound to the user's set-top box, with the main device first, and offers a QR
 * code so another account can be bound. On create it asks UMSInteractive for the account bound to
 * the logged-in user's GUID and password. When that reply names a box, it stores the box GUID and
 * fetches every account bound to that box, which fills the list adapter. All remote calls go
 * through AsyncInvokeAdapter and come back as messages to one handler, which dispatches on invoke
 * type and drops any reply whose serial is not the one stored for that type. A successful unbind
 * restarts the chain from the first query, and a successful main-number change closes the screen.
 */
package com.norrebex.cloudvideo.common.activity.monitor;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.common.adapter.AdapterSafetyItem;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.dms.entity.GetMainBindedDMSAccountResult;
import com.norrebex.cloudvideo.csInteractive.dms.entity.UnBindDMSAccountResult;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.common.bean.GetUmsBindedAccountResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetBindedAccountResultTV;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSUser;
import com.norrebex.cloudvideo.util.CodeUtils;
import com.google.zxing.WriterException;

import java.util.List;

public class SafetyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Invoke-type tags: the handler matches the bundle's "invokeType" string against these, so
     * each value must stay distinct.
     */
    private static final String ASYNC_INVOKE_TYPE_GET_USER_INFO_BYTV = "setUserInfoByTV";
    public static final String BIND_DMS_ACCOUNT_INVOKE_TYPE = "bindDMSAccount";
    public static final String UN_BIND_DMS_ACCOUNT_INVOKE_TYPE = "unBindDMSAccount";
    private Button codeView;
    /**
     * These serials are public static and are not assigned in this class; the handler acts on an
     * unbind or main-number reply only when its serial equals the stored value.
     */
    public static int unBindDMSAccountSerial = -1;
    public static int bindDMSAccountSerial = -1;
    private ImageView imageViewQRCode, ImgCodeView;
    private final String GET_BINDED_DMS_ACCOUNT_INVOKE_TYPE = "getBindedDMSAccount";
    /**
     * Serial of the latest bound-account query; each bindDMSAccount call overwrites it, so only
     * the reply to the newest query is processed.
     */
    private int getBindedDMSAccountSerial = -1;
    /**
     * Serial of the latest by-box account-list query, written by getBindedAccountByTV.
     */
    private int ReturnGetUserInfo;
    private ListView lv_content;
    @SuppressLint("HandlerLeak")
    private Handler asyncInvokeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each reply carries its type, the serial returned when the call was started, and a
            // parcelable result, under the keys read here.
            Bundle bundle = msg.getData();
            String invokeType = bundle.getString("invokeType");
            int invokeSerial = bundle.getInt("serial");
            BaseResult result = bundle.getParcelable("result");

            if (null != invokeType) {
                switch (invokeType) {
                    case GET_BINDED_DMS_ACCOUNT_INVOKE_TYPE:
                        //主动获取绑定账号
                        if (getBindedDMSAccountSerial == invokeSerial && result instanceof GetUmsBindedAccountResult) {
                            GetUmsBindedAccountResult getBindedDMSAccountResult = (GetUmsBindedAccountResult) result;

                            if (null != getBindedDMSAccountResult && getBindedDMSAccountResult.getResult() == 0) {
                                if (getBindedDMSAccountResult.isHasBindedAccount()) {
                                    // The box GUID is kept in mStbUserId and used at once to load
                                    // all accounts bound to that box.
                                    mStbUserId = getBindedDMSAccountResult.getSTBUserJson().getGUID();
                                    getBindedAccountByTV(getBindedDMSAccountResult.getSTBUserJson().getGUID());
                                    //更新主副设备信息
                                } else {
                                    // With no box bound there is nothing to list, so the screen
                                    // closes after the notice.
                                    Toast.makeText(SafetyActivity.this, "未绑定机顶盒", Toast.LENGTH_SHORT).show();
                                    finish();
                                }

                            }
                        }
                        break;
                    case ASYNC_INVOKE_TYPE_GET_USER_INFO_BYTV:
                        //获取绑定帐号信息
                        if (ReturnGetUserInfo == invokeSerial && result instanceof GetBindedAccountResultTV) {
                            GetBindedAccountResultTV getUserInfo = (GetBindedAccountResultTV) result;

                            if (null != getUserInfo) {
                                switch (getUserInfo.getResult()) {
                                    case 0:
                                        List<UMSUser> accountItems = getUserInfo.getList();
                                        // Moves the first entry flagged as main client
                                        // (getIsMainClient() == 1) to index 0 and keeps the others
                                        // in order, so [A, B(main), C] becomes [B, A, C]; setItems
                                        // is reached only inside this branch, so a list with no
                                        // main entry leaves the adapter unchanged.
                                        for (int i = 0; i < accountItems.size(); i++) {
                                            if (accountItems.get(i).getIsMainClient() == 1) {//判断主副设备保证主设备位置
                                                UMSUser bindedDMSAccountItem = accountItems.get(i);
                                                accountItems.remove(i);
                                                accountItems.add(0, bindedDMSAccountItem);
                                                adapterSafetyItem.setItems(accountItems);
                                                // Stops at the first main entry, so only one entry
                                                // is moved.
                                                break;
                                            }
                                        }
                                        break;
                                    // Result 1 shows a failure notice; any other nonzero code
                                    // passes with no message.
                                    case 1:
                                        Toast.makeText(SafetyActivity.this, "未知错误，获取绑定信息失败", Toast.LENGTH_SHORT).show();
                                        break;
                                }

                            }
                        }
                        break;
                    case UN_BIND_DMS_ACCOUNT_INVOKE_TYPE:
                        if (unBindDMSAccountSerial == invokeSerial && result instanceof UnBindDMSAccountResult) {
                            UnBindDMSAccountResult unBindDMSAccountResult = (UnBindDMSAccountResult) result;

                            if (null != unBindDMSAccountResult && unBindDMSAccountResult.getResult() == 0) {
                                Toast.makeText(SafetyActivity.this, "解除关联成功", Toast.LENGTH_SHORT).show();
                                // After an unbind, the list is rebuilt by re-running the
                                // bound-account query, which closes the screen instead if the box
                                // is no longer bound.
                                bindDMSAccount();
                            } else {
                                Toast.makeText(SafetyActivity.this, "解除关联失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                    case BIND_DMS_ACCOUNT_INVOKE_TYPE:
                        if (bindDMSAccountSerial == invokeSerial && result instanceof GetMainBindedDMSAccountResult) {
                            GetMainBindedDMSAccountResult bindDMSAccountResult = (GetMainBindedDMSAccountResult) result;

                            if (null != bindDMSAccountResult && bindDMSAccountResult.getResult() == 0) {
                                Toast.makeText(SafetyActivity.this, "更换主号码成功", Toast.LENGTH_SHORT).show();
                                // A successful main-number change ends the screen rather than
                                // refreshing the list.
                                finish();
                            } else {
                                Toast.makeText(SafetyActivity.this, bindDMSAccountResult.getErrorMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                }
            }
        }
    };
    private String mStbUserId;
    private Runnable myRunnable;
    private AdapterSafetyItem adapterSafetyItem;
    private String accountGuid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safety);

        myRunnable = new myRunnable();

        initView();
        // Starts the query chain: the bound-account lookup first, then the by-box account list
        // from its reply.
        bindDMSAccount();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != myRunnable) {
            // Removes any pending post of the polling runnable from the handler queue and drops
            // the reference, so a later pause skips the removal.
            asyncInvokeHandler.removeCallbacks(myRunnable);
            myRunnable = null;
        }

    }


    /**
     * Each run re-issues the bound-account query and reschedules itself on the handler 2000 ms
     * later, repeating until its callbacks are removed.
     */
    private class myRunnable implements Runnable {
        @Override
        public void run() {
            bindDMSAccount();
            asyncInvokeHandler.postDelayed(this, 2000);
        }
    }

    private void initView() {
        // The intent extra "bn" supplies the account GUID that the QR code encodes and that the
        // adapter receives.
        accountGuid = getIntent().getStringExtra("bn");
        ((TextView) findViewById(R.id.tv_title)).setText("绑定用户");

        ImgCodeView = (ImageView) findViewById(R.id.iv_btn_title);
        findViewById(R.id.btn_title).setVisibility(View.GONE);//隐藏
        ImgCodeView.setVisibility(View.VISIBLE);//显示
        ImgCodeView.setImageResource(R.drawable.safety_add);
        ImgCodeView.setOnClickListener(this);
        lv_content = (ListView) findViewById(R.id.lv_content);

        findViewById(R.id.iv_back).setOnClickListener(this);
        // The adapter starts with no items and is given asyncInvokeHandler; the list is filled
        // later by the by-box reply in handleMessage.
        adapterSafetyItem = new AdapterSafetyItem(null, this, asyncInvokeHandler, accountGuid);
        lv_content.setAdapter(adapterSafetyItem);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_btn_title:
            // btn_title is hidden in initView but is still routed here, along with the visible
            // image button.
            case R.id.btn_title:
                showBindDialog();
                break;
        }
    }

    public void showBindDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.dialog);
        AlertDialog dialog = builder.create();
        // imageViewQRCode must exist before writeQRCode runs, because QRCode draws its result into
        // this field rather than returning it.
        imageViewQRCode = new ImageView(this);
        imageViewQRCode.setBackgroundColor(getResources().getColor(
                android.R.color.transparent));
        // The payload has type account and the GUID from the "bn" extra, inserted exactly as
        // given.
        writeQRCode("{\"type\":\"account\",\"GUID\":" + accountGuid + "}");
        dialog.setView(imageViewQRCode);
        // The second setView replaces the first and shows the image with zero spacing on each
        // side.
        dialog.setView(imageViewQRCode, 0, 0, 0, 0);
        dialog.show();
    }

    private Bitmap writeQRCode(String content) {
        // Decodes the app logo and passes it to QRCode; the return value is always null.
        Bitmap beforeLogoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_video_);
        QRCode(beforeLogoBitmap, content);
        return null;
    }

    /**
     * 生成二维码并显示在 imageViewQRCode 上
     *
     * @param beforeLogoBitmap logo
     * @param content          内容
     * @return null
     */
    private Bitmap QRCode(Bitmap beforeLogoBitmap, String content) {
        Bitmap bgBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.setting_code_fillet);
        // The logo is combined with the rounded background before being placed into the code
        // image.
        Bitmap afterBitmap = CodeUtils.getInstance().modifyLogo(bgBitmap, beforeLogoBitmap);
        Bitmap lastBitmap = null;

        try {
            lastBitmap = CodeUtils.getInstance().createCode(content, afterBitmap);
        } catch (WriterException e) {
            Log.e("error", e.getMessage());
            Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();
        }
        // lastBitmap is null only after a WriterException; in that case the image view gets no
        // bitmap and the dialog opens empty.
        if (lastBitmap != null) {
            imageViewQRCode.setImageBitmap(lastBitmap);
        }
        return null;
    }

    private void getBindedAccountByTV(final String stbUserId) {

        // Stores the serial so that the ASYNC_INVOKE_TYPE_GET_USER_INFO_BYTV branch accepts only
        // this call's reply; the remote call runs inside the CodeBlock with an empty first
        // argument and the box GUID.
        ReturnGetUserInfo = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {

            @Override
            public BaseResult run() {
                return UMSInteractive.getInstance().getBindedAccountByTV("", stbUserId);
            }
        }, ASYNC_INVOKE_TYPE_GET_USER_INFO_BYTV, asyncInvokeHandler);
    }

    private void bindDMSAccount() {
        // Queries the bound account for the stored user GUID and login password, both read from
        // AppConfig when the block runs; the reply arrives tagged
        // GET_BINDED_DMS_ACCOUNT_INVOKE_TYPE.
        getBindedDMSAccountSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {

            @Override
            public BaseResult run() {
                return UMSInteractive.getInstance().getBindedAccount(AppConfig.getInstance(SafetyActivity.this).getUserGUID(), AppConfig.getInstance(SafetyActivity.this).getUserLoginPassword());
            }
        }, GET_BINDED_DMS_ACCOUNT_INVOKE_TYPE, asyncInvokeHandler);
    }

}
