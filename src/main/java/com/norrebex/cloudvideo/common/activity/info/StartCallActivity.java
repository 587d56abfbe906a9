/*
 * A phone-style dial pad that turns taps on a 15-cell key grid into a number and starts a video
 * call from it. Key taps and the delete icon edit mStringBuilder, which is then copied whole into
 * the EditText. The call cell picks a route by the length of the trimmed input. With 11 characters
 * it runs a number search, then a binding check, then a call or a choice dialog. With fewer it
 * runs a user lookup, then a call or an invite dialog. With more it calls the text directly. Each
 * request goes through AsyncInvokeAdapter, which returns a serial that is kept in a field. Replies
 * come back to asyncInvokeHandler and are used only when both the invokeType tag and that serial
 * match, so a later request of the same kind makes an earlier reply be ignored.
 */
package com.norrebex.cloudvideo.common.activity.info;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.common.bean.GetUmsBindedAccountResult;
import com.norrebex.cloudvideo.common.sc.SCMyAreaActivity;
import com.norrebex.cloudvideo.common.view.CommonPopupWindow;
import com.norrebex.cloudvideo.common.view.CustomDialog;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.cpns.CPNSInteractive;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.CheckMonitorCodeResult;
import com.norrebex.cloudvideo.csInteractive.csm.CSMInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetUserInfoResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.MultiTELSearchResult;
import com.norrebex.cloudvideo.util.AppManager;
import com.norrebex.cloudvideo.util.BuildUtils;
import com.norrebex.cloudvideo.util.CommonUtil;
import com.norrebex.cloudvideo.util.PackageConfig;
import com.norrebex.util.ELog;
import com.norrebex.util.TextTypefaceUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements CommonPopupWindow.ViewInterface so that the popup built in showPop calls back into
 * getChildView, where the popup's buttons get their listeners.
 */
public class StartCallActivity extends BaseActivity implements CommonPopupWindow.ViewInterface {
    private ImageView iv_back;
    private Button btn_title;
    private GridView keyBoardView;
    private ImageView imgCon;
    private ImageView imgCall;
    private Button btnCall;
    private EditText phoneNumEidtText;
    /**
     * The number being dialled. Every key press and delete edits this builder first and then
     * rewrites the whole EditText from it, so the builder and the field must not be changed
     * separately.
     */
    private StringBuilder mStringBuilder = new StringBuilder();
    /**
     * Caret position recorded in beforeTextChanged and reused in afterTextChanged to put the caret
     * back next to the character that was just inserted or removed.
     */
    private int editCursor = 0;
    /**
     * Set to true by a tap on the delete icon and to false by a key press, so afterTextChanged
     * knows whether to move the caret back one place or forward one place.
     */
    private boolean isDelEditCursor;
    private TextView tvTime, txt_title;
    private CommonPopupWindow popupWindow;//底部弹出对话框
    private AppConfig mAppConfig;
    /**
     * Serial of the latest number search. The handler drops any search reply whose serial differs
     * from this value.
     */
    private int MultiTELSearchGroup;
    private int startVideoCallInvokeSerial;
    private int checkFlag;
    /**
     * Tags that travel with each async request and come back in the reply Bundle. The handler's
     * switch matches on them, so they must stay distinct from each other and from the other tag
     * constants.
     */
    private static final String ASYNC_INVOKE_TYPE_MULT_TEL_GROUP = "MultiTelGroup";
    private static final String ASYNC_INVOKE_TYPE_GET_USER_INFO = "setUserInfo";
    private final String START_VIDEO_CALL_INVOKE_TYPE = "startVideoCall";
    private final String START_CALL_SEND_SMS = "sendsms";
    private final String START_CALL_USERINFO = "getUserInfo";
    /**
     * Users found by the latest 11-digit search. Only index 0 is used, both by the binding step
     * and by the buttons of the choice dialog.
     */
    private List<MultiTELSearchResult.User> mUser;
    /**
     * GUID of the linked account, stored just before clickDialogIos opens, so the dialog's refuse
     * button can call it.
     */
    private String mStbUserId = "";
    private int getGuest;
    private int ReturnGetUserInfo;
    private int StartCallSendSMS;
    private int StartCallUSERINFO;
    private int voiceofCall;
    private int remindTime = 0;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is chosen by package configuration, so both layouts must contain every view
        // id looked up below.
        if(new PackageConfig(MainApp.mPackageNanme).getPackageInVersion()){
            setContentView(R.layout.activity_star_phone);
        }else {
            setContentView(R.layout.activity_star_phone2);
        }
        AppManager.getAppManager().addActivity(this);
        // All views are looked up here before setView and the listeners use them.
        keyBoardView = (GridView) findViewById(R.id.input_sms_keybord);
        phoneNumEidtText = (EditText) findViewById(R.id.phone_edt);
        tvTime = (TextView) findViewById(R.id.tv_time);
        txt_title = (TextView) findViewById(R.id.tv_title);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        btn_title = (Button) findViewById(R.id.btn_title);
        btn_title.setVisibility(View.INVISIBLE);
        txt_title.setText("视频拨号");
        tvTime.setText("温馨提示:请输入11位手机号或者短号!");
        imgCon = (ImageView) findViewById(R.id.img_con);
        imgCall = (ImageView) findViewById(R.id.img_call);
        btnCall = (Button) findViewById(R.id.btn_call);
        mAppConfig = AppConfig.getInstance(this);

        /*禁止弹出系统键盘*/
        if (android.os.Build.VERSION.SDK_INT <= 10) {
            phoneNumEidtText.setInputType(InputType.TYPE_NULL);
        } else {
            // This flag keeps the keyboard hidden when the window opens. The call below stops it
            // from opening on focus while leaving the input type alone, so the caret and selection
            // can still be used.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            try {
                Class<EditText> cls = EditText.class;
                Method setShowSoftInputOnFocus;
                // getMethod only finds public methods. If the lookup or the call fails, the input
                // type is cleared so the system keyboard does not appear.
                setShowSoftInputOnFocus = cls.getMethod(Build.VERSION.SDK_INT >= 21
                        ? "setShowSoftInputOnFocus" : "setSoftInputShownOnFocus", boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(phoneNumEidtText, false);
            } catch (Exception e) {
                e.printStackTrace();
                // Fallback for when the reflective call fails: clearing the input type blocks the
                // keyboard as on older releases.
                phoneNumEidtText.setInputType(InputType.TYPE_NULL);
            }
        }
        // setView fills keyValueList before it attaches the adapter, because getCount reads that
        // list as soon as the grid asks for it.
        setView();
        //addTextChangedListener()用于监听文本框输入情况
        phoneNumEidtText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Example: the text is "138" with the caret at 2 and 5 is pressed. The builder
                // becomes "1358", setText runs, 2 is recorded here, and afterTextChanged moves the
                // caret to 3, right after the 5.
                editCursor = phoneNumEidtText.getSelectionStart();
                // A second guard on the 20-character limit that the key handler already keeps. It
                // drops the last character and rewrites the field.
                if (mStringBuilder.length() > 20) {
                    mStringBuilder.deleteCharAt(mStringBuilder.length() - 1);
                    phoneNumEidtText.setText(mStringBuilder.toString());
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (phoneNumEidtText.getText().length() > 0) {
                    // Not a delete and the caret was not at 20: move forward one place. After a
                    // delete, move back one place unless the caret was already at 0. With empty
                    // text the caret is left where setText put it.
                    if (!isDelEditCursor && editCursor != 20) {
                        phoneNumEidtText.setSelection(editCursor + 1);
                    } else {
                        if (isDelEditCursor && editCursor != 0) {
                            phoneNumEidtText.setSelection(editCursor - 1);
                        }
                    }
                }
            }
        });
        /*设置删除动作的点击事件*/
        phoneNumEidtText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of getCompoundDrawables is the right-hand drawable, which serves as the
                // delete icon. Without it the touch is ignored.
                Drawable drawable = phoneNumEidtText.getCompoundDrawables()[2];
                if (drawable == null) {
                    return false;
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // This hit-tests the icon area at the right edge. For example, with a width of
                    // 600, right padding of 20 and an icon 48 wide, only touches with x greater
                    // than 532 count as a delete.
                    if (event.getX() > phoneNumEidtText.getWidth() - phoneNumEidtText.getPaddingRight() - drawable.getIntrinsicWidth()) {
                        isDelEditCursor = true;
                        // Removes the character just before the caret. For "1358" with the caret
                        // at 3, the '5' is removed and the text becomes "138". At caret 0 nothing
                        // is removed but the text is still rewritten.
                        int editCursor = phoneNumEidtText.getSelectionStart();
                        if (editCursor > 0 && mStringBuilder.length() > 0) {
                            mStringBuilder.deleteCharAt(editCursor - 1);
                        }
                        phoneNumEidtText.setText(mStringBuilder.toString());
                    }
                }
                // Returns false so that the EditText still handles the touch itself, for example
                // to move the caret.
                return false;
            }
        });

        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextTypefaceUtil.TextTypeFZBIAOYSJW(tvTime, txt_title, phoneNumEidtText);
    }

    @Override
    public void onStart() {
        super.onStart();

    }
    /**
     * Three-way choice shown only after a binding check finds a linked account. Agree calls the
     * first searched user, refuse calls mStbUserId, and cancel does nothing. Both mUser and
     * mStbUserId must already be set before this runs.
     */
    public void clickDialogIos() {
        // 首先得到整个View
        final CustomDialog dialog = new CustomDialog(
                this, R.style.customDialog,
                R.layout.dialog);
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        TextView tvCancel = (TextView) dialog.findViewById(R.id.cancel);
        TextView tvOk = (TextView) dialog.findViewById(R.id.agree);
        TextView refude = (TextView) dialog.findViewById(R.id.refuse);
        tvOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
                startVideoCall(mUser.get(0).getUserGUID());
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        refude.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                startVideoCall(mStbUserId);
            }
        });
    }
    //视频号码分组检索，第一步
    private void getMacthTel() {
        // The trimmed text is wrapped in a one-element array because multiTELSearch takes an array
        // of numbers. The body runs inside AsyncInvokeAdapter.invoke and its result comes back
        // through asyncInvokeHandler.
        final String[] targetStr = {phoneNumEidtText.getText().toString().trim()};
        MultiTELSearchGroup = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                                                            public BaseResult run() {
                                                                BaseResult mBaseResult = UMSInteractive.getInstance().multiTELSearch(AppConfig.getInstance(null).getUserGUID(), "", targetStr, "");
                                                                return mBaseResult;
                                                            }
                                                        }, ASYNC_INVOKE_TYPE_MULT_TEL_GROUP
                , asyncInvokeHandler);
    }
    //判断用户是否绑定第三方账号，第二步
    private void getBindedAccount(final String userId) {
        // The reply is tagged ASYNC_INVOKE_TYPE_GET_USER_INFO even though this is the binding
        // check. The handler expects a GetUmsBindedAccountResult under that tag.
        ReturnGetUserInfo = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                                                          public BaseResult run() {
                                                              BaseResult mBaseResult = UMSInteractive.getInstance().getBindedAccount(userId, "");
                                                              return mBaseResult;
                                                          }
                                                      }, ASYNC_INVOKE_TYPE_GET_USER_INFO
                , asyncInvokeHandler);
    }
    //发起视频呼叫
    private void startVideoCall(final String curId) {
        // The caller is the signed-in user's GUID from AppConfig and the callee is curId. The
        // serial returned is stored in startVideoCallInvokeSerial.
        startVideoCallInvokeSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                                                                   public BaseResult run() {
                                                                       BaseResult mBaseResult;
                                                                       mBaseResult = CSMInteractive.getInstance().startVideoCall(AppConfig.getInstance(StartCallActivity.this).getUserGUID(), curId, "1",
                                                                               null);
                                                                       return mBaseResult;
                                                                   }
                                                               }, START_VIDEO_CALL_INVOKE_TYPE
                , asyncInvokeHandler);
    }

    //发送短信邀请注册
    private void sendSms() {
        // The invite goes to the number in the field, and the message text includes the sender's
        // own phone number from AppConfig.
        final String tel = phoneNumEidtText.getText().toString().trim();
        StartCallSendSMS = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                                                         public BaseResult run() {
                                                             BaseResult mBaseResult = CPNSInteractive.getInstance().sendSMS(
                                                                     tel, "手机用户" + AppConfig.getInstance(StartCallActivity.this).getUserTel() + ",邀请您注册体验."
                                                             );
                                                             return mBaseResult;
                                                         }
                                                     }, START_CALL_SEND_SMS
                , asyncInvokeHandler);
    }

    //通过账号获取用户GUID
    private void getUserInfo() {
        // Used for inputs shorter than 11 characters. The server resolves the short number, and
        // the handler calls the GUID it returns or offers an invite.
        final String tel = phoneNumEidtText.getText().toString().trim();
        StartCallUSERINFO = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                                                          public BaseResult run() {
                                                              BaseResult mBaseResult = UMSInteractive.getInstance().getCallUserInfo(
                                                                      tel
                                                              );
                                                              return mBaseResult;
                                                          }
                                                      }, START_CALL_USERINFO
                , asyncInvokeHandler);
    }

    //判断用户账号未注册，显示对话框 通过短信进行邀请
    private void showSimpleDialog() {
        // Non-cancelable, so the user must pick a button. The positive button sends the invite SMS
        // and the negative one only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("暂无该用户信息,是否邀请注册！");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                sendSms();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        // The window setup and show() share one try block, so any failure is logged and the dialog
        // is then not shown.
        try {
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            dialog.getWindow().setAttributes(params);
            dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.show();
        } catch (Exception e) {
            ELog.d(ContentValues.TAG, e.getMessage());
        }
    }


    //主界面异步操作回调
    @SuppressLint("HandlerLeak")
    private Handler asyncInvokeHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Each reply Bundle carries its tag under "invokeType", its serial under "serial" and
            // a parcelable BaseResult under "result".
            Bundle b = msg.getData();
            String invokeType = b.getString("invokeType");
            int invokeSerial = b.getInt("serial");
            BaseResult result = b.getParcelable("result");
            switch (invokeType) {
                //视频号码分组检索
                case ASYNC_INVOKE_TYPE_MULT_TEL_GROUP:
                    // An older search whose serial no longer matches is ignored here, so only the
                    // latest call-cell tap moves the flow forward.
                    if (invokeSerial == MultiTELSearchGroup) {
                        if (result instanceof MultiTELSearchResult) {
                            MultiTELSearchResult mMultiTELSearchResult = (MultiTELSearchResult) result;
                            if (mMultiTELSearchResult != null) {
                                // Result 0 means success and 1 shows a failure toast. Any other
                                // code does nothing.
                                switch (mMultiTELSearchResult.getResult()) {
                                    case 0:
                                        if (mMultiTELSearchResult.getList() != null) {
                                            mUser = mMultiTELSearchResult.getList();
                                            // A first user with a non-empty GUID moves the flow to
                                            // the binding check. An empty list or a blank GUID
                                            // means the number is not registered, so the invite
                                            // dialog is shown instead.
                                            if (mUser != null && !mUser.isEmpty() && mUser.get(0).getUserGUID() != null && mUser.get(0).getUserGUID().length() > 0) {
                                                getBindedAccount(mUser.get(0).getUserGUID());
                                            } else {
                                                showSimpleDialog();
                                            }
                                        }
                                        break;
                                    case 1:
                                        BuildUtils.setToast(StartCallActivity.this, "视频拨号失败,请稍候再拨.");
                                }
                            }
                        }
                    }
                    break;
                //判断用户是否绑定第三方账号，第二步
                case ASYNC_INVOKE_TYPE_GET_USER_INFO:
                    if (invokeSerial == ReturnGetUserInfo) {
                        if (result instanceof GetUmsBindedAccountResult) {
                            GetUmsBindedAccountResult getUserInfo = (GetUmsBindedAccountResult) result;
                            if (getUserInfo != null) {
                                switch (getUserInfo.getResult()) {
                                    // If an account is linked, its GUID is stored and the user
                                    // chooses whom to call. If not, the first searched user is
                                    // called directly, which relies on mUser having been set by
                                    // the search step.
                                    case 0:
                                        //用户已绑定第三方帐号
                                        if (getUserInfo.isHasBindedAccount()) {
                                            //存储第三方账号
                                            mStbUserId = getUserInfo.getSTBUserJson().getGUID();
                                            //提示用户呼叫盒子还是第三方账号对话框
                                            clickDialogIos();
                                        } else {
                                            startVideoCall(mUser.get(0).getUserGUID());
                                        }
                                        break;
                                    //获取终端用户的绑定信息异常
                                    case 1:

                                        BuildUtils.setToast(StartCallActivity.this, "视频拨号失败,请稍候再拨.");
                                        break;
                                }

                            }

                        }

                    }
                    break;
                //通过短信邀请注册
                case START_CALL_SEND_SMS:
                    if (invokeSerial == StartCallSendSMS) {
                        // The SMS reply is expected as a CheckMonitorCodeResult. Only success (0)
                        // gives feedback, and every other code is silent.
                        if (result instanceof CheckMonitorCodeResult) {
                            CheckMonitorCodeResult getUserInfo = (CheckMonitorCodeResult) result;
                            if (getUserInfo != null) {
                                switch (getUserInfo.getResult()) {
                                    case 0:
                                        BuildUtils.setToast(StartCallActivity.this, "邀请信息已发送.");
                                        break;
                                    default:
                                        break;

                                }
                            }
                        }
                    }
                    break;
                //获取用户信息
                case START_CALL_USERINFO:
                    if (invokeSerial == StartCallUSERINFO) {
                        if (result instanceof GetUserInfoResult) {
                            GetUserInfoResult getUserInfo = (GetUserInfoResult) result;
                            if (getUserInfo != null) {
                                switch (getUserInfo.getResult()) {
                                    case 0:
                                        // A lookup that succeeds but has no user GUID is handled
                                        // like an unknown number and offers the SMS invite.
                                        if (getUserInfo != null && getUserInfo.getUser().getUserGUID() != null) {
                                            startVideoCall(getUserInfo.getUser().getUserGUID());
                                        } else {
                                            showSimpleDialog();
                                        }
                                        break;
                                    //异常
                                    case 1:
                                        BuildUtils.setToast(StartCallActivity.this, "视频拨号失败,请稍候再拨.");
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    }
                    break;
            }
            // Passes the message on to the base Handler after the app-specific handling.
            super.handleMessage(msg);
        }

    };


    //展示数字
    private List keyValueList;
    /**
     * Characters inserted for grid cells 0 to 11, in the same order as the first 12 entries of
     * keyValueList.
     */
    private String[] strKey;

    //gridview的adapter
    BaseAdapter adapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return keyValueList.size();
        }

        @Override
        public Object getItem(int position) {
            return keyValueList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types: cells 12 and 14 use a layout that also has tv_tip, and every other
            // cell uses the plain layout.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return (position == 12 || position == 14) ? 1 : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A fresh holder is made on every call but is replaced by the tagged one when a view
            // is reused. tv_tip is only filled for the alternate layout.
            ViewHolder viewHolder = new ViewHolder();
            if (convertView == null) {
                if (position == 12 || position == 14) {
                    convertView = View.inflate(StartCallActivity.this, R.layout.item_voicecall_gride1, null);
                    viewHolder.tv_tip = (TextView) convertView.findViewById(R.id.tv_tip);
                } else {
                    convertView = View.inflate(StartCallActivity.this, R.layout.item_voicecall_gride, null);
                }
                viewHolder.img_btn = (ImageView) convertView.findViewById(R.id.img_btn);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The image comes from the resource id at this position, so reused views are always
            // given the image for their new cell.
            viewHolder.img_btn.setImageResource((Integer) keyValueList.get(position));
            return convertView;
        }
    };

    /**
     * Caches the views of one grid cell in the view's tag so that reused views skip findViewById.
     */
    public final class ViewHolder {
        public ImageView img_btn;
        public TextView tv_tip;

    }

    //设置键盘展示数字
    private void setView() {
        // The list order fixes which image appears in which cell and must match strKey and the
        // position checks in the click listener.
        keyValueList = new ArrayList();
        strKey = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "*", "0", "#"};
        keyValueList.add(R.mipmap.voice_1);
        keyValueList.add(R.mipmap.voice_2);
        keyValueList.add(R.mipmap.voice_3);
        keyValueList.add(R.mipmap.voice_4);
        keyValueList.add(R.mipmap.voice_5);
        keyValueList.add(R.mipmap.voice_6);
        keyValueList.add(R.mipmap.voice_7);
        keyValueList.add(R.mipmap.voice_8);
        keyValueList.add(R.mipmap.voice_9);
        keyValueList.add(R.mipmap.voice_10);
        keyValueList.add(R.mipmap.voice_0);
        keyValueList.add(R.mipmap.voice_11);
        keyValueList.add(R.mipmap.pic_air);
        keyValueList.add(R.drawable.sc_icon_callon2);
        keyValueList.add(R.mipmap.pic_air);
        keyBoardView.setAdapter(adapter);
        keyBoardView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The call cell picks a route by trimmed length. "13800000000" (11 characters)
                // starts the number search, "6688" (4) starts the user lookup, and 12 or more
                // characters are called directly as a user id. An empty field only shows a toast.
                if (position == 13) {
                    if (phoneNumEidtText.getText().length() == 0) {
                        BuildUtils.setToast(StartCallActivity.this, "请先输入手机号码或者短号");
                    } else if (phoneNumEidtText.getText().toString().trim().length() == 11) {
                        //第一步，根据电话号码，取出视频号码
                        getMacthTel();
                    } else if (phoneNumEidtText.getText().toString().trim().length() < 11) {
                        //只输入短号，根据短号查找用户id，第一步
                        getUserInfo();
                    } else if (phoneNumEidtText.getText().toString().trim().length() > 11) {
                        //直接输入user id,无需查找，发起视频
                        startVideoCall(phoneNumEidtText.getText().toString().trim());
                    }
                } else {
                    // Key presses insert at the caret rather than append, so digits can be edited
                    // in the middle of the number. Once the builder holds 20 characters, further
                    // presses are ignored.
                    int editCursor = phoneNumEidtText.getSelectionStart();
                    if (mStringBuilder.length() < 20) {
                        isDelEditCursor = false;
                        //如果用 mStringBuilder.append(strKey[position]);进行字符串的拼接，
                        //光标永远在字符串最后一位，
                        // 而我们需要光标在我们输入的地方.
                        // 这时候就需要用mStringBuilder.insert(a,b)，
                        //a是一个int类型的 你要放到第几位 而b就是你要放置的内容了。
                        mStringBuilder.insert(editCursor, strKey[position]);
                        phoneNumEidtText.setText(mStringBuilder.toString());
                    }
                }
            }
        });

    }


    //popupWindow的父布局
    @Override
    public void getChildView(View view, int layoutResId) {
        // Called by CommonPopupWindow with its inflated view. For the call-tips layout, img_1
        // closes the popup and img_2 opens SCMyAreaActivity without closing it.
        switch (layoutResId) {
            case R.layout.sc_pop_call_tips:
                ImageView ivReturn = (ImageView) view.findViewById(R.id.img_1);
                ivReturn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
                ImageView ivGo = (ImageView) view.findViewById(R.id.img_2);
                ivGo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent mIntent2 = new Intent(StartCallActivity.this, SCMyAreaActivity.class);
                        startActivity(mIntent2);
                    }
                });
                break;
        }
    }

    //弹出一个popupView
    private void showPop() {
        // A new popup is built only when none exists or the current one is hidden, so repeated
        // calls while it is showing do nothing. It fills the screen and is anchored at the bottom
        // of main_content.
        if (popupWindow == null || !popupWindow.isShowing()) {
            //下部弹出的popupwindow
            final View upView = LayoutInflater.from(this).inflate(
                    R.layout.sc_pop_call_tips, null);
            CommonUtil.measureWidthAndHeight(upView);
            popupWindow = new CommonPopupWindow.Builder(this)
                    .setView(R.layout.sc_pop_call_tips)
                    .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT)
                    .setViewOnclickListener(this).create();
            popupWindow.showAtLocation((View) findViewById(R.id.main_content),
                    Gravity.BOTTOM, 0, 0);
        }
    }


}
