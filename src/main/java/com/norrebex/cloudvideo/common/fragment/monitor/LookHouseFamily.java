/*
 * Runs the monitoring home screen as a support-library Fragment. It inflates fragment_second,
 * routes the family, community, public and cloud-monitor tiles to monitor activities, and adjusts
 * titles and visibility to the running package name. Each resume asks the server for the bound DMS
 * account; a successful reply chains into a request for the main bound account, whose phone is
 * masked into edt_phone_numb and decides whether the binding icon shows. A scanned QR code with a
 * GUID starts a bind that reloads both accounts, and an SMS panel checks the phone, requests a
 * code on a 60-second countdown and verifies the typed code. Every async reply arrives on
 * asyncInvokeHandler, which routes it by invoke type and ignores any serial but the latest one
 * issued.
 */
package com.norrebex.cloudvideo.common.fragment.monitor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.monitor.CloudMonitorActivity;
import com.norrebex.cloudvideo.common.activity.monitor.FimalyMonitorActivity;
import com.norrebex.cloudvideo.common.activity.monitor.PublicMonitorActivity;
import com.norrebex.cloudvideo.common.activity.monitor.SafetyActivity;
import com.norrebex.cloudvideo.common.activity.utils.ScanersActivity;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.cpns.CPNSInteractive;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.CheckMonitorCodeResult;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.CheckUserExistResult;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.QueryIdentifyCodeResult;
import com.norrebex.cloudvideo.csInteractive.dms.DMSInteractive;
import com.norrebex.cloudvideo.csInteractive.dms.entity.BindDMSAccountResult;
import com.norrebex.cloudvideo.csInteractive.dms.entity.GetBindedDMSAccountResult;
import com.norrebex.cloudvideo.csInteractive.dms.entity.GetMainBindedDMSAccountResult;
import com.norrebex.cloudvideo.util.BuildUtils;
import com.norrebex.cloudvideo.util.PackageConfig;
import com.norrebex.util.ELog;
import com.norrebex.util.EvmUtils;
import com.norrebex.util.TextTypefaceUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener itself, so the single switch in onClick serves every view that
 * inCreateView registers with this.
 */
public class LookHouseFamily extends Fragment implements View.OnClickListener {

    private final static String TAG = "LookHouseFamily";
    /**
     * Host activity captured in onAttach; used as the Intent context, for the input-method service
     * and to finish the screen from the back control.
     */
    private Activity mActivity;

    private ImageView img_family, img_community, img_public, iv_msgRed, iv_title_bunding;
    private ImageView img_top;
    private ImageView imgMsg;
    /**
     * Title passed as the "title" extra to the monitor activity; kept in a field because the
     * code-verification reply reopens startMonitorActivity with it.
     */
    private String titleName = "";
    private View settingView;
    public View titleBackgroundViewId;
    public TextView title_imv;
    private EditText edt_code;
    private Button btn_submit;
    private LinearLayout layout_permission_check;
    /**
     * Target class picked by the last tile click; startMonitorActivity(String) reads this field,
     * so it must be set before that call.
     */
    private Class<?> startMonitorActivity;
    private TextView edt_phone_numb;
    private TextView but_get_return;
    /**
     * Main bound account's phone, filled only by the main-bound-account reply; while it is empty
     * the get-code button refuses to proceed.
     */
    private String phone = "";

    /**
     * Invoke-type tags given to AsyncInvokeAdapter.invoke and read back from the reply bundle's
     * "invokeType" key, where the handler's switch uses them as case labels.
     */
    private static final String ASYNC_INVOKE_TYPE_QUERY_IDENTIFY_CODE = "queryIdentifyCode";
    private static final String ASYNC_INVOKE_TYPE_REJISTER = "userRejister";
    private static final String ASYNC_INVOKE_TYPE_CHECK_TEL_EXIST = "checkTELExist";
    private ImageView CloudMonitorImageViewID;

    /**
     * Serial returned by the latest invoke of each kind; the handler acts on a reply only when its
     * serial matches, so an older request's late reply is dropped.
     */
    private int serialOfQueryIdentifyCode;
    private int serialOfRegister;
    private int serialOfCheckTELExist;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Requires the host context to be an Activity; any other context makes this cast throw
        // ClassCastException.
        mActivity = (Activity) context;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        settingView = inflater.inflate(R.layout.fragment_second, container, false);
        // Must come after settingView is assigned, since inCreateView finds every child view
        // inside it.
        inCreateView();
        return settingView;
    }


    /**
     * Binds views and registers this fragment as their click listener, then applies branding by
     * package: the jilin package swaps the family tile for CloudMonitorImageViewID, shows a back
     * control that finishes the activity, and hides the public tile and top image. Packages whose
     * PackageConfig reports getZhongYuanVersion get the same layout without the custom title and
     * title-background fill. The zhejiang package then overrides the title and top banner. The
     * returned view is not used by onCreateView.
     */
    private View inCreateView() {

        iv_msgRed = (ImageView) settingView.findViewById(R.id.iv_msgRed);
        iv_title_bunding = (ImageView) settingView.findViewById(R.id.iv_title_bunding);
        img_top = (ImageView) settingView.findViewById(R.id.img_top);
        iv_title_bunding.setOnClickListener(this);
        img_community = (ImageView) settingView.findViewById(R.id.img_community);
        img_family = (ImageView) settingView.findViewById(R.id.img_family);
        img_public = (ImageView) settingView.findViewById(R.id.img_public);
        img_family.setBackgroundResource(R.drawable.family_img_);
        // CloudMonitorImageViewID is looked up only in this branch, so it stays null for other
        // packages, and its onClick case can fire only when this branch ran.
        if ("com.norrebex.cloudvideo.jilin".equals(MainApp.mPackageNanme)) {
            CloudMonitorImageViewID = (ImageView) settingView.findViewById(R.id.CloudMonitorImageViewID);
            CloudMonitorImageViewID.setVisibility(View.VISIBLE);
            img_family.setVisibility(View.GONE);
            CloudMonitorImageViewID.setBackgroundResource(R.drawable.family_img_);
            CloudMonitorImageViewID.setOnClickListener(this);
        }

        edt_phone_numb = (TextView) settingView.findViewById(R.id.edt_phone_numb);
        title_imv = (TextView) settingView.findViewById(R.id.title_imv);
        // The back control starts hidden; only the package branches below make it visible.
        settingView.findViewById(R.id.LookHomeBackViewId).setVisibility(View.GONE);
        edt_code = (EditText) settingView.findViewById(R.id.edt_code);
        ((TextView) settingView.findViewById(R.id.tv_title)).setText("短信验证");
        settingView.findViewById(R.id.iv_back).setOnClickListener(this);
        but_get_return = (TextView) settingView.findViewById(R.id.iv_but_get_return);
        but_get_return.setOnClickListener(this);
        btn_submit = (Button) settingView.findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
        layout_permission_check = (LinearLayout) settingView.findViewById(R.id.layout_permission_check);

        iv_msgRed.setOnClickListener(this);
        img_community.setOnClickListener(this);
        img_family.setOnClickListener(this);
        img_public.setOnClickListener(this);
        // Unlike the literal-first check above, equals is called on the field here, so
        // MainApp.mPackageNanme must be non-null at this point.
        if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.jilin")) {
            settingView.findViewById(R.id.LookHomeBackViewId).setVisibility(View.VISIBLE);
            settingView.findViewById(R.id.LookHomeBackViewId).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.finish();
                }
            });
            title_imv.setText("蜻蜓眼");
            img_public.setVisibility(View.GONE);
            img_public.setImageResource(R.drawable.public_img_);
            ImageView imageView = (ImageView) settingView.findViewById(R.id.top_imv);
            imageView.setVisibility(View.GONE);
            // Gives the hidden top image full width and wrap-content height, with FIT_XY scaling
            // so its drawable fills those bounds.
            imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setBackgroundResource(R.color.title_background);
        }else {
            // A PackageConfig built from the package name; getZhongYuanVersion decides whether
            // this build gets the trimmed layout that the jilin branch uses.
            PackageConfig packageConfig = new PackageConfig(MainApp.mPackageNanme);
            if (packageConfig.getZhongYuanVersion()){
                settingView.findViewById(R.id.LookHomeBackViewId).setVisibility(View.VISIBLE);
                settingView.findViewById(R.id.LookHomeBackViewId).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mActivity.finish();
                    }
                });
                img_public.setVisibility(View.GONE);
                img_public.setImageResource(R.drawable.public_img_);
                ImageView imageView = (ImageView) settingView.findViewById(R.id.top_imv);
                imageView.setVisibility(View.GONE);
                imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            }
        }

        // Runs after the branches above, so for the zhejiang package this title and top banner are
        // the ones that show.
        if ("com.norrebex.cloudvideo.zhejiang".equals(MainApp.mPackageNanme)) {
            title_imv.setText(R.string.zhengjiang_lookhome);
            img_top.setBackgroundResource(R.drawable.look_at_jiabao);
        }

        // Setting a listener makes the title view clickable, so taps on it are consumed there even
        // though the listener does nothing.
        title_imv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        TextTypefaceUtil.TextTypeFZBIAOYSJW(title_imv);
        return settingView;
    }

    /**
     * 设置提醒控件
     */
    private void setRedBadgeView() {
        // Only shows the message badge; nothing in this class hides it again.
        iv_msgRed.setVisibility(View.VISIBLE);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the two-step account load on every resume; the bound-account reply triggers
        // loadMainBindAccount, so one call refreshes both the binding icon and the masked phone.
        loadBindAccount();
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * dialog
     */
    private void showSimpleDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("提示");
        builder.setMessage("请扫描看家宝>查看二维码进行绑定验证！");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent(getContext(), ScanersActivity.class);
                startActivityForResult(intent, SCAN_QR_REQUEST_CODE);
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });

        // With cancelable false, back presses and outside taps do not close the dialog; only its
        // two buttons do.
        builder.setCancelable(false);

        AlertDialog dialog = builder.create();
        try {
            // Reapplies the window attributes and centers the window; any exception here or in
            // show is only logged, in which case the dialog does not appear.
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            dialog.getWindow().setAttributes(params);
            dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
            dialog.getWindow().setGravity(Gravity.CENTER);

            dialog.show();
        } catch (Exception e) {
            ELog.d(TAG, e.getMessage());
        }
    }

    private void showInvalidQRCodeToast() {
        Toast.makeText(getContext(), "二维码无效", Toast.LENGTH_SHORT).show();
    }

    /**
     * 0xF001 (61441) fits within the lower 16 bits that support-library fragments allow for
     * request codes; as a constant initializer it can also serve as a case label.
     */
    private final int SCAN_QR_REQUEST_CODE = 0xF001;
    /**
     * When true, account-load failures show a toast; the main-account failure path sets it back to
     * false.
     */
    private Boolean isSelect = false;

    /**
     * Latest parsed replies for the bound and main bound account; the bind-success path clears the
     * first before reloading.
     */
    private GetBindedDMSAccountResult getBindedDMSAccountResult = null;
    private GetMainBindedDMSAccountResult getMainBindedDMSAccountResult = null;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only resultCode 2 is processed; other codes, including a cancelled scan, are ignored,
        // and the scanner's text must arrive in the "result" extra.
        if (resultCode == 2) {
            switch (requestCode) {
                case SCAN_QR_REQUEST_CODE:
                    String result = data.getStringExtra("result");
                    ELog.i(TAG, "QR code is " + result);

                    if (result == null) {
                        showInvalidQRCodeToast();
                        break;
                    }

                    try {
                        // The scan must be a JSON object with "type" equal to "account" and a
                        // non-empty "GUID"; getString throws JSONException for a missing key,
                        // which the catch below turns into the invalid-code toast.
                        JSONObject json = new JSONObject(result);

                        String type = json.getString("type");
                        String GUID = json.getString("GUID");

                        if (!type.equals("account") || GUID.isEmpty()) {
                            showInvalidQRCodeToast();
                            break;
                        }

                        // Only a valid account code reaches the bind call, which runs
                        // asynchronously and answers under BIND_DMS_ACCOUNT_INVOKE_TYPE.
                        bindDMSAccount(GUID);
                    } catch (JSONException ex) {
                        showInvalidQRCodeToast();
                        ELog.w(TAG, "JSON format error");
                    }


                    break;
            }
        }
    }


    /**
     * Although these are instance fields, their literal initializers make them constant variables,
     * which is what lets the handler's switch use them as case labels.
     */
    private final String GET_BINDED_DMS_ACCOUNT_INVOKE_TYPE = "getBindedDMSAccount";
    private final String GET_MAIN_BINDED_DMS_ACCOUNT_INVOKE_TYPE = "getMainBindedDMSAccount";
    /**
     * Serials start at -1 and are replaced by the adapter's serial each time a load is started.
     */
    private int getBindedDMSAccountSerial = -1;
    private int getMainBindedDMSAccountSerial = -1;

    /**
     * Cleared when the matching reply arrives.
     */
    boolean loadingBindAccount = false;
    boolean loadingMainBindAccount = false;

    /**
     * Queues getBindedDMSAccount for the stored user phone and records its serial. getContext() is
     * read when the block runs, not when it is queued, and the reply is handled under
     * GET_BINDED_DMS_ACCOUNT_INVOKE_TYPE, which chains loadMainBindAccount on success.
     */
    private void loadBindAccount() {
        getBindedDMSAccountSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return DMSInteractive.getInstance().getBindedDMSAccount(AppConfig.getInstance(getContext()).getUserTel());
            }
        }, GET_BINDED_DMS_ACCOUNT_INVOKE_TYPE, asyncInvokeHandler);
    }

    /**
     * Queues the main-bound-account query for the stored phone; its reply sets phone, the masked
     * number and the final state of the binding icon.
     */
    private void loadMainBindAccount() {
        getMainBindedDMSAccountSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return DMSInteractive.getInstance().getMainBindedDMSAccount(AppConfig.getInstance(getContext()).getUserTel());
            }
        }, GET_MAIN_BINDED_DMS_ACCOUNT_INVOKE_TYPE, asyncInvokeHandler);
    }

    private BindDMSAccountResult bindDMSAccountResult = null;
    private final String BIND_DMS_ACCOUNT_INVOKE_TYPE = "bindDMSAccount";
    /**
     * Sends the stored phone, the scanned GUID and the stored user name; the block can capture the
     * GUID parameter because it is never reassigned, which makes it effectively final.
     */
    private void bindDMSAccount(String GUID) {
        bindDMSAccountSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return DMSInteractive.getInstance().bindDMSAccount(AppConfig.getInstance(getContext()).getUserTel(), GUID, AppConfig.getInstance(getContext()).getUserName());
            }
        }, BIND_DMS_ACCOUNT_INVOKE_TYPE, asyncInvokeHandler);
        
    }
    /**
     * Declared after its use, which is fine because field order does not matter to method bodies;
     * -1 until the first bind.
     */
    private int bindDMSAccountSerial = -1;
    
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_back:
                // Closes the SMS panel and hides the soft keyboard that edt_code's window may be
                // showing.
                layout_permission_check.setVisibility(View.GONE);
                InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edt_code.getWindowToken(), 0);
                break;

            case R.id.btn_submit:
                //validate userReject
                btn_submit.setClickable(false);

                if (edt_code.getText().toString().isEmpty()) {
                    Toast.makeText(MainApp.getContext(), "输入不能为空", Toast.LENGTH_SHORT).show();
                    // In this case v is btn_submit, so this undoes the setClickable(false) above.
                    v.setClickable(true);
                } else {
                    if (EvmUtils.isNetworkAvailables(MainApp.getContext())) {

                        // Sends phone and the typed code, both read on the worker when the block
                        // runs; the reply comes back under ASYNC_INVOKE_TYPE_REJISTER.
                        serialOfRegister = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                            @Override
                            public BaseResult run() {
                                return CPNSInteractive.getInstance().checkMonitoCode(phone, edt_code.getText().toString());
                            }
                        }, ASYNC_INVOKE_TYPE_REJISTER, asyncInvokeHandler);

                    } else {
                        Toast.makeText(MainApp.getContext(), "网络连接错误，请检查网络连接", Toast.LENGTH_SHORT).show();
                        btn_submit.setClickable(true);
                    }
                }

                break;
            case R.id.iv_title_bunding:
                // Passes accountGuid as "bn"; it is set only by a successful bound-account reply,
                // and the icon is made visible only when that value starts with "BN".
                Intent intent = new Intent(mActivity,SafetyActivity.class);
                intent.putExtra("bn",accountGuid);
                startActivity(intent);
                break;
            case R.id.img_family:
            // Family and community tiles open the same activity with the same title.
            case R.id.img_community:
                startMonitorActivity = FimalyMonitorActivity.class;
                titleName = "家庭监控";
                startMonitorActivity(titleName);

                break;
            case R.id.CloudMonitorImageViewID:
                Intent CloudMonitorIntent = new Intent(mActivity, CloudMonitorActivity.class);
                startActivity(CloudMonitorIntent);
                break;
            // Only the jilin package opens PublicMonitorActivity; for other packages a click on
            // this tile does nothing.
            case R.id.img_public:
                if ("com.norrebex.cloudvideo.jilin".equals(MainApp.mPackageNanme)) {
                    startMonitorActivity = PublicMonitorActivity.class;
                    titleName = "公共监控";
                    startMonitorActivity(titleName);
                }
                break;

            case R.id.iv_but_get_return:
                // Disabled before validation; each early exit below re-enables it, while the
                // success path leaves it disabled until the countdown or a failed reply restores
                // it.
                but_get_return.setEnabled(false);

                if (phone.isEmpty()) {
                    v.setEnabled(true);
                    Toast.makeText(MainApp.getContext(), "输入手机号不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    // BuildUtils.isValidMobileNumber decides the format; only a number that passes
                    // this and has network goes on to the user-exists check.
                    if (!BuildUtils.isValidMobileNumber(phone)) {
                        v.setEnabled(true);
                        Toast.makeText(MainApp.getContext(), "输入号码不正确", Toast.LENGTH_SHORT).show();
                    } else {
                        if (EvmUtils.isNetworkAvailables(MainApp.getContext())) {
                            serialOfCheckTELExist = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                                @Override
                                public BaseResult run() {
                                    // The check-exist reply, not this call, starts the countdown
                                    // and requests the code, so an unregistered number never
                                    // receives one.
                                    return CPNSInteractive.getInstance().checkUserExist(phone);
                                }
                            }, ASYNC_INVOKE_TYPE_CHECK_TEL_EXIST, asyncInvokeHandler);
                        } else {
                            v.setEnabled(true);
                            Toast.makeText(MainApp.getContext(), "网络连接错误，请检查网络连接", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Builds the Intent from the startMonitorActivity field, so that field must be set first; the
     * parameter shadows the titleName field of the same name.
     */
    private void startMonitorActivity(String titleName) {
        Intent sentCommInt = new Intent(getContext(), startMonitorActivity);
        sentCommInt.putExtra("title", titleName);
        startActivity(sentCommInt);
    }

    //-------------------------------------------------------------------------------------------------
    /*倒计时获取验证码*/
    private int seconds = 0;

    /**
     * Counts down on message 100. Each delivery increments seconds and, while seconds ≤ 60,
     * reschedules itself one second later and shows 60 − seconds; the first tick shows " 59s", the
     * 60th shows " 0s", and the 61st re-enables the button with its label. The check-exist reply
     * resets seconds and removes pending messages before starting, so a restart never runs two
     * chains.
     */
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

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

    /*处理异步请求的结果*/
    @SuppressLint("HandlerLeak")
    private Handler asyncInvokeHandler = new Handler() {
        // Every message carries a Bundle with "invokeType", "serial" and a Parcelable "result";
        // the switch routes by type, and each case first compares the serial with the one stored
        // at invoke time.
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();

            String invokeType = b.getString("invokeType");
            int invokeSerial = b.getInt("serial");
            BaseResult result = b.getParcelable("result");

            switch (invokeType) {
                case GET_BINDED_DMS_ACCOUNT_INVOKE_TYPE: {
                    // A non-zero result hides the permission panel and breaks out of the switch.
                    // On success, accountGuid is stored, and unless getPackageInVersion is true
                    // the icon shows for a "BN" prefix. The main-account load is chained next,
                    // whose reply decides the icon again.
                    if (getBindedDMSAccountSerial == invokeSerial) {
                        loadingBindAccount = false;
                        if (result instanceof GetBindedDMSAccountResult) {
                            getBindedDMSAccountResult = (GetBindedDMSAccountResult) result;
                            if (getBindedDMSAccountResult == null || getBindedDMSAccountResult.getResult() != 0) {
                                if (isSelect){
                                    Toast.makeText(getContext(), "加载数据失败", Toast.LENGTH_SHORT).show();
                                }
                                layout_permission_check.setVisibility(View.GONE);

                                break;
                            } else {
                                if (getBindedDMSAccountResult != null) {
                                    accountGuid = getBindedDMSAccountResult.getBindedAccount();
                                    PackageConfig packageConfig = new PackageConfig(MainApp.mPackageNanme);
                                    if (!packageConfig.getPackageInVersion()) {
                                        if (accountGuid.startsWith("BN")) {
                                            iv_title_bunding.setVisibility(View.VISIBLE);
                                        } else {
                                            iv_title_bunding.setVisibility(View.GONE);
                                        }
                                    }
                                    loadMainBindAccount();
                                }

                            }

                        }
                    }

                    break;
                }

                case GET_MAIN_BINDED_DMS_ACCOUNT_INVOKE_TYPE: {
                    if (getMainBindedDMSAccountSerial == invokeSerial) {
                        loadingMainBindAccount = false;

                        if (result instanceof GetMainBindedDMSAccountResult) {
                            getMainBindedDMSAccountResult = (GetMainBindedDMSAccountResult) result;
                            // A failure toast uses the server's message and shows only when
                            // isSelect is true; isSelect is then reset so later failures stay
                            // silent.
                            if (getMainBindedDMSAccountResult == null || getMainBindedDMSAccountResult.getResult() != 0) {
                                if (isSelect){
                                    Toast.makeText(getContext(), getMainBindedDMSAccountResult.getMessageResult(), Toast.LENGTH_SHORT).show();
                                }
                                isSelect = false;
                            } else {
                                // phone is replaced only when the main account's phone differs
                                // from the current one. For an 11-digit number, digits 1–3 and
                                // 8–11 are shown with " **** " between them, and a number of 10
                                // digits or fewer shows blank.
                                if (getMainBindedDMSAccountResult.getResult() == 0 && ((!phone.equals(getMainBindedDMSAccountResult.getMainUserTel())))) {
                                    phone = getMainBindedDMSAccountResult.getMainUserTel();
                                    if (phone != null && phone.length() > 10) {
                                        String showPhone = phone.substring(0, 3) + " **** " + phone.substring(phone.length() - 4);
                                        edt_phone_numb.setText(showPhone);
                                    } else {
                                        edt_phone_numb.setText("");
                                    }
                                }

                            }
                        }
                        // Runs for any matching reply and overrides the choice made in the
                        // bound-account case: the icon shows only when accountGuid starts with
                        // "BN" and the main account's phone equals the logged-in user's phone.
                        iv_title_bunding.setVisibility(View.GONE);
                        if (accountGuid.startsWith("BN") && phone.equals(AppConfig.getInstance(mActivity).getUserTel())) {
                            iv_title_bunding.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                }

                // On success, the cached bound result is cleared and both loads start. The
                // bound-account reply also chains a main load, and the serial check means only the
                // newest main-load reply is acted on.
                case BIND_DMS_ACCOUNT_INVOKE_TYPE: {
                    if (bindDMSAccountSerial == invokeSerial) {
                        if (result instanceof BindDMSAccountResult) {
                            bindDMSAccountResult = (BindDMSAccountResult) result;
                            if (bindDMSAccountResult == null || bindDMSAccountResult.getResult() != 0) {
                                Toast.makeText(getContext(), bindDMSAccountResult.getErrorMessage(), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getContext(), "绑定机顶盒成功", Toast.LENGTH_SHORT).show();
                                getBindedDMSAccountResult = null;
                                loadBindAccount();
                                loadMainBindAccount();

                            }
                        }
                    }
                    break;
                }

                case ASYNC_INVOKE_TYPE_QUERY_IDENTIFY_CODE:
                    if (serialOfQueryIdentifyCode == invokeSerial) {
                        if (result instanceof QueryIdentifyCodeResult) {
                            QueryIdentifyCodeResult r = (QueryIdentifyCodeResult) result;

                            ELog.w(TAG, "r.getUuid()=" + r.getUuid());

                            // A non-zero result re-enables the button but leaves the countdown
                            // running, so its text keeps changing until the 61st tick.
                            switch (r.getResult()) {
                                case 0:

                                    break;
                                default:
                                    but_get_return.setEnabled(true);
                            }

                        }

                    } else {
                        ELog.w(TAG, "why diff serial came???");
                    }

                    break;

                case ASYNC_INVOKE_TYPE_REJISTER:
                    // Result 0 records the verification time through setlastCheckCodeTime, closes
                    // the panel and opens the monitor chosen by the last tile click; any other
                    // code shows a failure toast. Both paths make submit clickable again.
                    if (serialOfRegister == invokeSerial) {

                        if (result instanceof CheckMonitorCodeResult) {

                            CheckMonitorCodeResult rurt = (CheckMonitorCodeResult) result;

                            switch (rurt.getResult()) {
                                case 0:
                                    btn_submit.setClickable(true);

                                    Toast.makeText(MainApp.getContext(), "验证通过", Toast.LENGTH_SHORT).show();

                                    AppConfig.getInstance(MainApp.getContext()).setlastCheckCodeTime(System.currentTimeMillis());

                                    layout_permission_check.setVisibility(View.GONE);
                                    startMonitorActivity(titleName);
                                    break;
                                default:
                                    btn_submit.setClickable(true);
                                    Toast.makeText(MainApp.getContext(), "验证失败", Toast.LENGTH_SHORT).show();
                            }

                        }

                    }
                    break;

                case ASYNC_INVOKE_TYPE_CHECK_TEL_EXIST:
                    if (serialOfCheckTELExist == invokeSerial) {
                        if (result instanceof CheckUserExistResult) {
                            CheckUserExistResult r = (CheckUserExistResult) result;

                            // Result 0 with an existing user restarts the countdown and requests a
                            // code for phone. A user that does not exist, any other result code or
                            // a reply of the wrong type re-enables the button.
                            switch (r.getResult()) {
                                case 0:
                                    if (r.isExist()) {
                                        but_get_return.setEnabled(false);
                                        // restart the countdown for each new request
                                        seconds = 0;
                                        timerHandler.removeMessages(100);
                                        timerHandler.sendEmptyMessageDelayed(100, 1000);

                                        serialOfQueryIdentifyCode = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                                            @Override
                                            public BaseResult run() {
                                                // This reply is handled under
                                                // ASYNC_INVOKE_TYPE_QUERY_IDENTIFY_CODE, and its
                                                // serial replaces the previous one so earlier code
                                                // requests are ignored.
                                                return CPNSInteractive.getInstance().queryIdentifyCode(phone, "");
                                            }
                                        }, ASYNC_INVOKE_TYPE_QUERY_IDENTIFY_CODE, asyncInvokeHandler);
                                    } else {
                                        but_get_return.setEnabled(true);
                                        Toast.makeText(MainApp.getContext(), "该手机号码未注册", Toast.LENGTH_SHORT).show();
                                    }
                                    break;
                                default:
                                    but_get_return.setEnabled(true);
                                    break;
                            }
                        } else {
                            but_get_return.setEnabled(true);
                        }

                    } else {
                        ELog.w(TAG, "why diff serial came???");
                    }
                    break;
            }
        }
    };

    /**
     * Bound account id from the last successful bound-account reply; it starts as an empty string,
     * so the "BN" prefix checks fail until that reply sets it.
     */
    private String accountGuid = "";
}
