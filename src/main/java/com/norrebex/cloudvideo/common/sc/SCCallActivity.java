/*
 * Dial-pad screen that builds a phone number from a 15-cell grid and starts a network voice call
 * once the user passes a guest check and has call time left. onCreate hides the system keyboard,
 * wires the touch and click handlers and calls getGuest. The reply reaches the shared Handler;
 * when checkFlag is 1, the handler requests the bound account and then the remaining call time.
 * Each request stores its serial in a field so the handler acts only on the latest reply.
 * mStringBuilder holds the digits and the EditText is reset from it after every insert or delete;
 * until checkFlag equals 1, most actions show a tips popup instead.
 */
package com.norrebex.cloudvideo.common.sc;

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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.VoiceWaitActivity;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.common.bean.GetUmsBindedAccountResult;
import com.norrebex.cloudvideo.common.view.CommonPopupWindow;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.aums.AUMSInteractive;
import com.norrebex.cloudvideo.csInteractive.aums.bean.JsonRootBean;
import com.norrebex.cloudvideo.csInteractive.aums.bean.PhoneTimeBean;
import com.norrebex.cloudvideo.csInteractive.cpns.CPNSInteractive;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.VoiceCallResult;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.util.AppManager;
import com.norrebex.cloudvideo.util.BuildUtils;
import com.norrebex.cloudvideo.util.CommonUtil;
import com.norrebex.cloudvideo.util.TimeUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class SCCallActivity extends BaseActivity implements CommonPopupWindow.ViewInterface {
    /**
     * The typed number. The grid's insert path caps it at 20 characters, and the field's text is
     * replaced with its contents after every key insert or icon delete, so the two stay in step.
     */
    private StringBuilder mStringBuilder = new StringBuilder();
    private GridView keyBoardView;
    private EditText phoneNumEidtText;
    private TextView tvTime;
    private ImageView imgCon;
    private ImageView imgCall;
    private Button btnCall;
    /**
     * Characters for grid positions 0 to 11, indexed by the clicked position; positions 12 to 14
     * are action cells with no entry here.
     */
    private String[] strKey;
    /**
     * Image resource ids for all 15 grid cells, in grid order; its size drives the adapter's
     * count.
     */
    private List keyValueList;
    /**
     * Selection start captured in beforeTextChanged, used in afterTextChanged to move the cursor
     * one step right after an insert or one step left after a delete.
     */
    private int editCursor = 0;
    private CommonPopupWindow popupWindow;
    /**
     * Serial of the latest bound-account or phone-time request. Both requests write here, so
     * starting getPhoneTime from the account reply makes the account serial stale and only the
     * time reply then matches.
     */
    private int ReturnGetUserInfo;
    /**
     * Serial of the latest call request; replies carrying another serial are ignored.
     */
    private int voiceofCall;
    private int getGuest;
    private String mStbUserId = "";//绑定的STB用户id
/**
 * Remaining call time as returned by the server, shown divided by 60 as minutes. Zero blocks
 * dialing, and the value is passed to the contacts and call-log screens as "remindtime".
 */
private int remindTime = 0;
    private static final String ASYNC_INVOKE_TYPE_GET_USER_INFO = "setUserInfo";
    private static final String ASYNC_INVOKE_TYPE_GET_PHONE_TIME = "getPhoneTimes";
    private static final String ASYNC_INVOKE_TYPE_VOICE = "voicecall";
    private static final String ASYNC_INVOKE_TYPE_REMIND = "voiceremind";
    private static final String ASYNC_INVOKE_TYPE_Guest = "getguest";
    /**
     * Minimum gap in milliseconds between two accepted taps on the call cell.
     */
    public static final long TIME_INTERVAL = 1000L;
    private long mLastClickTime = 0;//上次点击的时间

    /**
     * Result of the guest lookup. Only the value 1 unlocks calling, contacts and call log; its
     * default of 0 means every such action shows the popup until the lookup reply arrives.
     */
    private int checkFlag;

    /**
     * Set true by a tap on the delete icon and false by a key insert; afterTextChanged reads it to
     * choose the cursor direction.
     */
    private boolean isDelEditCursor;
    private AppConfig mAppConfig;
    /**
     * Receives results posted by AsyncInvokeAdapter, each tagged in the Bundle with invokeType,
     * serial and result. Each branch compares the serial with the field saved when that request
     * was made, so replies from earlier requests are dropped.
     */
    private Handler asyncInvokeHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            Bundle b = msg.getData();
            String invokeType = b.getString("invokeType");
            int invokeSerial = b.getInt("serial");
            BaseResult result = b.getParcelable("result");
            switch (invokeType) {
                case ASYNC_INVOKE_TYPE_VOICE:
                    if (voiceofCall == invokeSerial) {
                        if (result instanceof VoiceCallResult) {
                            VoiceCallResult r = (VoiceCallResult) result;
                            // A non-zero result shows the server's message; zero means the call
                            // was accepted and the waiting screen opens.
                            if (r.getResult() != 0) {
                                BuildUtils.setToast(SCCallActivity.this, r.getResultMsg());
                            } else {
                                Intent intent = new Intent();
                                intent.setClass(SCCallActivity.this, VoiceWaitActivity.class);
                                startActivity(intent);
                            }
                        }
                    }
                    break;
                case ASYNC_INVOKE_TYPE_REMIND:
                    if (voiceofCall == invokeSerial) {
                        if (result instanceof VoiceCallResult) {
                            VoiceCallResult r = (VoiceCallResult) result;
                            if (r.getResult() != 0) {
                                tvTime.setText("剩余通话时长:00:00:00");
                               BuildUtils.setToast(SCCallActivity.this, "获取数据失败");
                            } else {
                               if(r.getCallid()!=null){
                                   // The reply's call id is parsed as whole seconds and formatted
                                   // as a clock string by TimeUtils.secToTime.
                                   tvTime.setText("剩余通话时长:"+ TimeUtils.secToTime(Integer.valueOf(r.getCallid()).intValue()));
                               }else
                                   tvTime.setText("剩余通话时长:00:00:00");

                            }
                        }
                    }
                    break;
                case ASYNC_INVOKE_TYPE_GET_USER_INFO:
                    if (ReturnGetUserInfo == invokeSerial) {
                        if (result instanceof GetUmsBindedAccountResult) {
                            GetUmsBindedAccountResult getUserInfo = (GetUmsBindedAccountResult)result;
                            if (getUserInfo != null) {
                                switch (getUserInfo.getResult()) {
                                    case 0:
                                        // With a bound set-top-box account, its GUID is saved in
                                        // mStbUserId and used both for this time lookup and later
                                        // for calls; otherwise the user's own GUID is used and
                                        // mStbUserId stays empty.
                                        if (getUserInfo.isHasBindedAccount()){
                                            mStbUserId = getUserInfo.getSTBUserJson().getGUID();
                                            getPhoneTime(mStbUserId);
                                        }else{
                                            getPhoneTime(AppConfig.getInstance(SCCallActivity.this).getUserGUID());
                                        }
                                        break;
                                    case 1:
                                        Toast.makeText(SCCallActivity.this, "未知错误，获取绑定信息失败", Toast.LENGTH_SHORT).show();
                                        break;
                                }
                            }
                        }
                    }
                    break;
                case ASYNC_INVOKE_TYPE_GET_PHONE_TIME:
                    if (ReturnGetUserInfo == invokeSerial) {
                        if (result instanceof PhoneTimeBean) {
                            PhoneTimeBean getUserInfo = (PhoneTimeBean)result;
                            if (getUserInfo != null) {
                                switch (getUserInfo.getResult()) {
                                    case 0:
                                        // Integer division turns the value into whole minutes,
                                        // e.g. 150 shows as 2 minutes and 59 shows as 0 minutes
                                        // while still allowing calls because remindTime is
                                        // non-zero.
                                        remindTime = getUserInfo.getRemainingTime();
                                        if(remindTime>0){
                                            tvTime.setText("剩余通话时长:" + (getUserInfo.getRemainingTime()/60)+"分钟");
                                        }else
                                            tvTime.setText("剩余通话时长:0分钟");

                                        break;
                                    case 1:
                                        tvTime.setText("剩余通话时长:0分钟");
                                        Toast.makeText(SCCallActivity.this, "暂无通话时长", Toast.LENGTH_SHORT).show();
                                        break;
                                }
                            }
                        }
                    }
                    break;
                case ASYNC_INVOKE_TYPE_Guest:
                    if (getGuest == invokeSerial) {
                        if (result instanceof JsonRootBean) {
                            JsonRootBean r = (JsonRootBean) result;
                            // The guest lookup decides the path: 1 continues to the bound-account
                            // request, and any other value shows the tips popup at once.
                            checkFlag = r.getCheckFlag();
                            if(checkFlag!=1){
                                showPop();
                            }else {
                                getBindedAccount();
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
        setContentView(R.layout.sc_fragment_voice_call);
        // Sizes the spacer view at the top of the layout to the status bar height, so content
        // starts below the bar.
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,getStatusBarHeight());
        View view = findViewById(R.id.ivStatusHeight);//上方状态栏层
        view.setLayoutParams(params);
        AppManager.getAppManager().addActivity(this);
        keyBoardView = (GridView) findViewById(R.id.input_sms_keybord);
        phoneNumEidtText = (EditText) findViewById(R.id.phone_edt);
        tvTime=(TextView)findViewById(R.id.tv_time);
        imgCon=(ImageView)findViewById(R.id.img_con);
        imgCall=(ImageView)findViewById(R.id.img_call);
        btnCall=(Button)findViewById(R.id.btn_call);

        mAppConfig = AppConfig.getInstance(this);
        // On API level 10 and below the keyboard is kept away by clearing the input type; newer
        // levels hide it and use the reflective call below.
        if (Build.VERSION.SDK_INT <= 10) {//android2.3以后才支持disable EditText键盘，所以2.2需要处理
            phoneNumEidtText.setInputType(InputType.TYPE_NULL);
        } else {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            // setShowSoftInputOnFocus is reached by reflection. If the lookup or the call fails,
            // the input type is cleared so the system keyboard does not appear.
            try {
                Class<EditText> cls = EditText.class;
                Method setShowSoftInputOnFocus;
                // The method name depends on the API level: setShowSoftInputOnFocus from level 21,
                // setSoftInputShownOnFocus before it.
                setShowSoftInputOnFocus = cls.getMethod(Build.VERSION.SDK_INT >= 21
                        ? "setShowSoftInputOnFocus" : "setSoftInputShownOnFocus", Boolean.TYPE);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(phoneNumEidtText, false);
            } catch (Exception e) {
                e.printStackTrace();
                phoneNumEidtText.setInputType(InputType.TYPE_NULL);
            }
        }
        setView();
        phoneNumEidtText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // 记录光标的位置
                editCursor = phoneNumEidtText.getSelectionStart();
                // When the buffer has grown past 20 characters, its last character is dropped and
                // the field is reset; that setText runs this watcher again.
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
                    // After an insert the cursor moves one right of the recorded position unless
                    // that position was 20; after a delete it moves one left unless it was 0.
                    // Example: cursor at 3, key 5 pressed, so the selection becomes 4.
                    if (!isDelEditCursor && editCursor != 20) {
                        phoneNumEidtText.setSelection(editCursor + 1);
                    } else if (isDelEditCursor && editCursor != 0) {//删除
                        phoneNumEidtText.setSelection(editCursor - 1);
                    }
                }
            }
        });

        phoneNumEidtText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of the compound drawables is the right-hand icon, used as the delete
                // button.
                Drawable drawable = phoneNumEidtText.getCompoundDrawables()[2];
                //如果右边没有图片，不再处理
                if (drawable == null)
                    return false;
                //如果不是抬起事件，不再处理
                if (event.getAction() != MotionEvent.ACTION_UP)
                    return false;
                // The tap counts as a delete only if it lands within the icon's width from the
                // right padding edge. Example: width 600, right padding 20 and icon 48 means x
                // must exceed 532.
                if (event.getX() > phoneNumEidtText.getWidth() - phoneNumEidtText.getPaddingRight() - drawable.getIntrinsicWidth()) {
                    isDelEditCursor = true;
                    int editCursorDel = phoneNumEidtText.getSelectionStart();
                    // At cursor 0 or with an empty buffer nothing is removed, but the text is
                    // still reset below.
                    if (editCursorDel <= 0 || !(mStringBuilder.length() > 0)) {
                    } else {
                        mStringBuilder.deleteCharAt(editCursorDel - 1);
                    }
                    phoneNumEidtText.setText(mStringBuilder.toString());
                }
                // Returning false lets the EditText keep its normal touch handling, such as
                // placing the cursor.
                return false;
            }
        });
        // This button only checks for an empty number and the guest flag; when checkFlag is 1 it
        // does nothing more, and calls are placed from grid position 13.
        btnCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(phoneNumEidtText.getText().length() == 0){
                    BuildUtils.setToast(SCCallActivity.this, "请先输入手机号码");
                }else{
                    if(checkFlag!=1){
                        showPop();
                    }
                }
            }
        });
        // Opens contacts without the userid and remindtime extras that the grid cell passes.
        imgCon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkFlag!=1) {
                    showPop();
                }else {
                    Intent forgetView = new Intent();
                    forgetView.setClass(SCCallActivity.this, SCContactsActivity.class);
                    startActivity(forgetView);
                }
            }
        });
        // Opens the call log, also without the extras the grid cell adds.
        imgCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkFlag!=1) {
                    showPop();
                }else {
                    Intent forgetView = new Intent();
                    forgetView.setClass(SCCallActivity.this, SCReadCallActivity.class);
                    startActivity(forgetView);
                }
            }
        });
        // Starts the startup chain: guest check, then bound account, then remaining time, each
        // step launched from the handler.
        getGuest();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void getGuest() {
        // invoke returns a serial at once; the block's result is later delivered to
        // asyncInvokeHandler tagged with the given type and that serial.
        getGuest = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                BaseResult baseResult = AUMSInteractive.getInstance().
                        live.getGuestsByUserId(AppConfig.getInstance(null).getUserGUID());
                return baseResult;
            }
        }, ASYNC_INVOKE_TYPE_Guest, asyncInvokeHandler);
    }

    //获取STB绑定的账号
    private void getBindedAccount(){
        // Looks up the set-top-box account bound to this user, using the stored GUID and login
        // password.
        ReturnGetUserInfo = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return UMSInteractive.getInstance().
                        getBindedAccount(AppConfig.getInstance(SCCallActivity.this).getUserGUID(),
                                AppConfig.getInstance(SCCallActivity.this).getUserLoginPassword());
            }
        }, ASYNC_INVOKE_TYPE_GET_USER_INFO, asyncInvokeHandler);
    }
  //获取剩余通话时长
    private void getPhoneTime(final String tag) {
        // Fetches the remaining call time for the given GUID, either the bound account's or the
        // user's own.
        ReturnGetUserInfo = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override

            public BaseResult run() {
                return AUMSInteractive.getInstance().
                        getPhoneTime(tag);
            }
        }, ASYNC_INVOKE_TYPE_GET_PHONE_TIME, asyncInvokeHandler);
    }
    /**
     * 初始化数据
     */
    private void setView() {
        keyValueList = new ArrayList();
        // Twelve key characters; the star and hash cells use the voice_10 and voice_11 images in
        // the matching list positions.
        strKey = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "*", "0", "#",};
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
        keyValueList.add(R.drawable.sc_icon_addresslist);
        keyValueList.add(R.drawable.sc_icon_callon);
        keyValueList.add(R.drawable.sc_icon_calllog);
        // The adapter is a field initialized when the activity object is built, so it exists
        // before onCreate reaches this call.
        keyBoardView.setAdapter(adapter);
        keyBoardView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 12, 13 and 14 are the contacts, call and call-log cells; every lower
                // position inserts a character.
                if (position == 12) {//通讯录
                    if (checkFlag != 1) {
                        showPop();
                    }else {
                        Intent forgetView = new Intent();
                        forgetView.putExtra("userid", mStbUserId);
                        forgetView.putExtra("remindtime", remindTime);
                        forgetView.setClass(SCCallActivity.this, SCContactsActivity.class);
                        startActivity(forgetView);
                    }
                } else if (position == 13) {//拨打
                    if (phoneNumEidtText.getText().length() == 0) {
                        BuildUtils.setToast(SCCallActivity.this, "请先输入手机号码");
                    } else {
                        if (checkFlag != 1) {
                            showPop();
                        }else {
                            // The call is refused while the remaining time is 0, which is also its
                            // value before the time reply arrives.
                            if (remindTime == 0) {
                                BuildUtils.setToast(SCCallActivity.this, "暂无通话时长，无法拨打网络电话");
                            }else {
                                long nowTime = System.currentTimeMillis();
                                // Debounce: a tap counts only if more than 1000 ms have passed
                                // since the last accepted one, and only accepted taps update
                                // mLastClickTime. Example: taps at 5000, 5800 and 6100 ms are
                                // accepted, refused and accepted.
                                if (nowTime - mLastClickTime > TIME_INTERVAL) {
                                    mLastClickTime = nowTime;
                                    final String callNumber = phoneNumEidtText.getText().toString().trim();
                                    // A non-empty mStbUserId means a bound account exists, and the
                                    // call is made under it; otherwise the user's own GUID is
                                    // sent.
                                    if (mStbUserId.length()>0) {
                                        voiceofCall = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                                            @Override
                                            public BaseResult run() {
                                                // The number is read from the field when the key is
                                                // tapped, trimmed of surrounding spaces.
                                                return CPNSInteractive.getInstance().startVoiceCall(mAppConfig.getUserTel(), callNumber, mStbUserId);
                                            }
                                        }, ASYNC_INVOKE_TYPE_VOICE, asyncInvokeHandler);
                                    } else {
                                        voiceofCall = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                                            @Override
                                            public BaseResult run() {
                                                return CPNSInteractive.getInstance().startVoiceCall(mAppConfig.getUserTel(), callNumber, AppConfig.getInstance(SCCallActivity.this).getUserGUID());
                                            }
                                        }, ASYNC_INVOKE_TYPE_VOICE, asyncInvokeHandler);
                                    }
                                } else {
                                    Toast.makeText(SCCallActivity.this, "正在响应请求,不要重复点击", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                } else if (position == 14) {//通话记录
                    if (checkFlag != 1) {
                        showPop();
                    }else{
                        Intent forgetView = new Intent();
                        forgetView.putExtra("userid", mStbUserId);
                        forgetView.putExtra("remindtime", remindTime);
                        forgetView.setClass(SCCallActivity.this, SCReadCallActivity.class);
                        startActivity(forgetView);
                    }
                } else {
                    // The character goes in at the field's current cursor, which works because the
                    // field always shows the buffer's exact contents.
                    int editCursorAdd = phoneNumEidtText.getSelectionStart();
                    // At 20 characters further key presses are ignored.
                    if (mStringBuilder.length() >= 20) {
                    } else {
                        isDelEditCursor = false;
                        // Inserting clears the delete flag first so that the watcher moves the
                        // cursor right after setText.
                        mStringBuilder.insert(editCursorAdd, strKey[position]);
                        phoneNumEidtText.setText(mStringBuilder.toString());
                    }
                }
            }
        });
    }

    /**
     * gridView 的适配器
     */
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

        // Two view types keep recycled rows apart: type 1 for cells 12 and 14, which use the
        // layout with a text label, and type 0 for all others.
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return (position == 12 || position == 14) ? 1 : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh holder is made on every call but is replaced by the tagged one when a view
            // is reused.
            ViewHolder viewHolder = new ViewHolder();
            if (convertView == null) {
                if (position == 12 || position == 14) {
                    convertView = View.inflate(SCCallActivity.this, R.layout.item_voicecall_gride1, null);
                    viewHolder.tv_tip = (TextView) convertView.findViewById(R.id.tv_tip);
                } else {
                    convertView = View.inflate(SCCallActivity.this, R.layout.item_voicecall_gride, null);
                }
                viewHolder.img_btn = (ImageView) convertView.findViewById(R.id.img_btn);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Only cells 12 and 14 have tv_tip set, because only their layout provides the label.
            if (position == 12) {
                viewHolder.tv_tip.setText("通讯录");
            } else if (position == 14) {
                viewHolder.tv_tip.setText("通话记录");
            }
            // Each stored value is an Integer resource id, so the cast always holds for the ids
            // set in setView.
            viewHolder.img_btn.setImageResource((Integer) keyValueList.get(position));
            return convertView;
        }
    };

    /**
     * Caches the cell's image and, for the labelled layout, its tip text so that recycled views
     * skip findViewById.
     */
    public final class ViewHolder {
        public ImageView img_btn;
        public TextView tv_tip;
    }

    /**
     * Called back by CommonPopupWindow when the popup view is built; for the tips layout, img_1
     * closes the popup and img_2 opens SCMyAreaActivity while leaving the popup open.
     */
    @Override
    public void getChildView(View view, int layoutResId) {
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
                        Intent mIntent2 = new Intent(SCCallActivity.this, SCMyAreaActivity.class);
                        startActivity(mIntent2);
                    }
                });
                break;
        }
    }

    /**
     * 显示PopupWindow窗口
     */
    private void showPop() {
        // A new popup is built only when none exists or the current one is hidden, so repeated
        // taps do not stack popups.
        if (popupWindow == null || !popupWindow.isShowing()) {
            View upView = LayoutInflater.from(this).inflate(R.layout.sc_pop_call_tips, null);

            CommonUtil.measureWidthAndHeight(upView);

            popupWindow = new CommonPopupWindow.Builder(this)
                    .setView(R.layout.sc_pop_call_tips)
                    .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    .setViewOnclickListener(this)
                    .create();

            // The popup fills the screen and is anchored at the bottom of the main_content view,
            // so that view must exist in the layout.
            popupWindow.showAtLocation((View) this.findViewById(R.id.main_content), Gravity.BOTTOM, 0, 0);
        }
    }
}
