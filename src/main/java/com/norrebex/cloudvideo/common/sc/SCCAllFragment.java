/*
 * Builds the network voice-call screen: a 15-cell keypad grid edits a phone number, and the other
 * controls open contacts, the call log or a call request. The number lives in mStringBuilder; the
 * keypad and the delete icon change the builder, then copy it into an EditText whose soft keyboard
 * is suppressed. Opening the screen starts a chain of background requests through
 * AsyncInvokeAdapter: guest check, then bound-account lookup, then remaining call time. Each reply
 * returns through asyncInvokeHandler and is accepted only if its serial matches the one stored
 * when the request was sent. Until the guest reply sets checkFlag to 1, every gated action shows
 * the tips popup instead.
 */
package com.norrebex.cloudvideo.common.sc;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import android.widget.Toast;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.VoiceWaitActivity;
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
import com.norrebex.cloudvideo.util.BuildUtils;
import com.norrebex.cloudvideo.util.CommonUtil;
import com.norrebex.cloudvideo.util.TimeUtils;
import com.norrebex.util.ELog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 碎片－语音
 */
public class SCCAllFragment extends Fragment implements CommonPopupWindow.ViewInterface {
    /**
     * Fifteen cells: positions 0 to 11 are the characters in strKey, 12 opens contacts, 13 places
     * the call and 14 opens the call log.
     */
    private GridView keyBoardView;
    private EditText phoneNumEidtText;
    /**
     * Holds the typed number; the keypad and delete icon edit this builder first and then rewrite
     * the EditText from it, and the keypad stops adding at 20 characters.
     */
    private StringBuilder mStringBuilder = new StringBuilder();
    private View VoiceCallView;
    private TextView tvTime;
    private ImageView imgCon,imgCall;

    private Button btnCall;

    /**
     * Starts at 0, so every gated action shows the tips popup until a guest reply sets it to 1.
     */
    private int checkFlag;
    /**
     * Indexed by grid position, so strKey[9] is "*" and strKey[11] is "#", matching the first 12
     * images in keyValueList.
     */
    private String[] strKey;

    /**
     * Holds drawable resource ids as Integer objects; its size of 15 is the grid's item count and
     * getView casts each entry back to Integer.
     */
    private List keyValueList;

    /**
     * Serial of the latest call request; voice replies carrying any other serial are ignored.
     */
    private int voiceofCall;
    /**
     * One serial shared by the bound-account and phone-time requests, so issuing getPhoneTime
     * replaces it and a late bound-account reply then no longer matches.
     */
    private int ReturnGetUserInfo;
    //获取客人
    private int getGuest;

    //编辑框是否删除标识
    private boolean isDelEditCursor;
    /**
     * Selection start saved before each text change so afterTextChanged can put the cursor back
     * after setText resets it.
     */
    private int editCursor = 0;
    /**
     * Null until the first showPop; kept so a second popup is not opened while one is still
     * showing.
     */
    private CommonPopupWindow popupWindow;

    /**
     * These tags travel with each request and select the branch in asyncInvokeHandler's switch.
     */
    private static final String ASYNC_INVOKE_TYPE_VOICE = "voicecall";
    private static final String ASYNC_INVOKE_TYPE_REMIND = "voiceremind";
    private static final String ASYNC_INVOKE_TYPE_GET_USER_INFO = "setUserInfo";
    private static final String ASYNC_INVOKE_TYPE_Guest = "getguest";
    private static final String ASYNC_INVOKE_TYPE_GET_PHONE_TIME = "getPhoneTimes";

    /**
     * Minimum gap in milliseconds between accepted call presses; the check is strictly greater, so
     * a gap of exactly 1000 is refused.
     */
    public static final long TIME_INTERVAL = 1000;

    private AppConfig mAppConfig;

    /**
     * Empty until a bound-account reply reports a binding; when non-empty it replaces the user
     * GUID as the calling identity and is passed to the contacts and call-log screens.
     */
    private String mStbUserId = "";
    //剩余通话时长
    private int remindTime = 0;

    //储存上次点击时的系统时间
    private long mLastClickTime = 0;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        VoiceCallView = inflater.inflate(R.layout.sc_fragment_voice_call, container,false);
        keyBoardView = (GridView) VoiceCallView.findViewById(R.id.input_sms_keybord);
        phoneNumEidtText = (EditText) VoiceCallView.findViewById(R.id.phone_edt);
        tvTime=(TextView)VoiceCallView.findViewById(R.id.tv_time);
        imgCon=(ImageView) VoiceCallView.findViewById(R.id.img_con);
        imgCall=(ImageView) VoiceCallView.findViewById(R.id.img_call);
        btnCall = (Button) VoiceCallView.findViewById(R.id.btn_call);
        mAppConfig=AppConfig.getInstance(getContext());

        //关闭手机系统键盘弹出
        if (Build.VERSION.SDK_INT <= 10) {
            // On API 10 and below the input type is cleared, which stops the soft keyboard
            // entirely.
            phoneNumEidtText.setInputType(InputType.TYPE_NULL);
        } else {
            // Keeps the window from opening the keyboard; the reflective call below stops the
            // field from opening it when focused.
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            try {
                Class<EditText> cls = EditText.class;
                Method setShowSoftInputOnFocus;
                // Chooses the method name by API level, 21 and up using setShowSoftInputOnFocus;
                // passing false keeps the cursor usable without a keyboard, and any failure falls
                // back to TYPE_NULL.
                setShowSoftInputOnFocus = cls.getMethod(Build.VERSION.SDK_INT >= 21
                        ? "setShowSoftInputOnFocus" : "setSoftInputShownOnFocus", boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(phoneNumEidtText, false);
            } catch (Exception e) {
                e.printStackTrace();
                phoneNumEidtText.setInputType(InputType.TYPE_NULL);
            }
        }
        // Fills keyValueList and attaches the adapter before the listeners below can fire.
        setView();
        //限制输入字数
        phoneNumEidtText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                //获取EditText当前光标
                editCursor = phoneNumEidtText.getSelectionStart();
                // Past 20 characters the builder's last character is dropped and the field
                // rewritten; this setText runs the watcher again.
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

                // Puts the cursor back. Example: cursor at 3, keypad inserts at index 3,
                // editCursor is 3 and the cursor moves to 4, just after the new digit; a delete at
                // 3 moves it to 2.
                if (phoneNumEidtText.getText().length() > 0) {
                    //保持输入光标的位置
                    if (!isDelEditCursor && editCursor != 20) {
                        // An editCursor of 20 is skipped because position 21 would lie past a full
                        // 20-character field.
                        phoneNumEidtText.setSelection(editCursor + 1);
                    } else if (isDelEditCursor && editCursor != 0) {
                        phoneNumEidtText.setSelection(editCursor - 1);
                    }

                }
            }
        });
        //添加删除事件
        phoneNumEidtText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Index 2 of the compound drawables is the right-hand icon; with none set, touches
                // pass to the field unchanged.
                Drawable drawable = phoneNumEidtText.getCompoundDrawables()[2];
                if (drawable == null) {
                    return false;
                }

                // Only the finger lift counts, so one tap deletes one character.
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }

                // Hit test for the right icon. Example: width 600, right padding 20, icon width
                // 48, so only x above 532 deletes.
                if (event.getX() > phoneNumEidtText.getWidth()
                        - phoneNumEidtText.getPaddingRight()
                        - drawable.getIntrinsicWidth()) {

                    isDelEditCursor = true;
                    //获取EditText光标
                    int editCursorDel = phoneNumEidtText.getSelectionStart();
                    // Removes the character left of the cursor; at cursor 0 nothing is removed,
                    // but the field is still rewritten.
                    if (editCursorDel > 0 && mStringBuilder.length() > 0) {

                        mStringBuilder.deleteCharAt(editCursorDel - 1);
                    }
                    phoneNumEidtText.setText(mStringBuilder.toString());
                }

                // Returning false lets the EditText handle the touch too, so it can still move the
                // cursor.
                return false;
            }
        });
        //开始通话
        btnCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断号码不能为空
                if (phoneNumEidtText.getText().length() == 0) {
                    BuildUtils.setToast(getContext(), "请先输入手机号码");
                } else {
                    // Once unlocked, it clicks grid position 13 so remaining time, debounce and
                    // serial checks stay in one place.
                    if(checkFlag !=1){
                        showPop();
                    }else{
                        // Unlocked, it calls as the keypad's call key (position 13) does.
                        keyBoardView.performItemClick(v, 13, 13);
                    }

                }
            }

        });

        //通话联系人
        imgCon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the same contacts screen as grid position 12, but without the userid and
                // remindtime extras.
                if(checkFlag !=1){
                    showPop();
                }else{
                    Intent forgetView = new Intent();
                    forgetView.setClass(getActivity(), SCContactsActivity.class);
                    startActivity(forgetView);
                }
            }
        });
        //通话记录
        imgCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkFlag !=1){
                    showPop();
                }else{
                    Intent forgetView = new Intent();
                    forgetView.setClass(getActivity(), SCReadCallActivity.class);
                    startActivity(forgetView);
                }
            }
        });
        // Starts the guest, bound-account and phone-time chain; checkFlag and remindTime are
        // filled only when the replies arrive.
        getGuest();
     // The message lists the call-rate limits; showMyToast repeats it so it stays visible for six
     // seconds.
     Toast toast = Toast.makeText(getContext(), "亲爱的用户，15分钟内最多只能拨打10次，呼叫同一个号码，10分钟内不能超过5次，12小时内不能超过50次.", Toast.LENGTH_LONG);
        showMyToast(toast,6 * 1000);
        return VoiceCallView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /***判断是否有客人
     */
    private void getGuest(){
        // The returned serial is stored so the handler can match the guest reply.
        getGuest = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return AUMSInteractive.getInstance().live.getGuestsByUserId(AppConfig.getInstance(null).getUserGUID());
            }
        }, ASYNC_INVOKE_TYPE_Guest, asyncInvokeHandler);
    }

    /***
     * 获取绑定信息
     */
    private void getBindedAccount() {

        // Sends the user GUID and stored login password; the reply decides whether the STB GUID or
        // the user GUID is used from then on.
        ReturnGetUserInfo = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return UMSInteractive.getInstance().getBindedAccount(AppConfig.getInstance(getContext()).getUserGUID(), AppConfig.getInstance(getContext()).getUserLoginPassword());
            }
        }, ASYNC_INVOKE_TYPE_GET_USER_INFO, asyncInvokeHandler);
    }
    //获取通话时长
    private void getPhoneTime(String tag) {
        // The tag is whichever GUID the bound-account reply chose; the serial overwrites
        // ReturnGetUserInfo.
        ReturnGetUserInfo = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return AUMSInteractive.getInstance().getPhoneTime(tag);
            }
        }, ASYNC_INVOKE_TYPE_GET_PHONE_TIME, asyncInvokeHandler);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        ELog.i("test", "hide " + hidden);
        // Coming back into view reruns the whole chain, so checkFlag, binding and remaining time
        // are refreshed each time the fragment is shown.
        if (!hidden) {
            getGuest();
        }
    }

    /**
     * 功能键盘设置
     */
    private void setView() {

        // Rebuilt on each call; the order of the 15 entries must match strKey and the position
        // checks for 12, 13 and 14.
        keyValueList = new ArrayList();
        strKey = new String[]{"1", "2", "3", "4", "5", "6", "7",
                "8", "9", "*", "0", "#"};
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

        // Set after the list is filled because getCount reads keyValueList.size().
        keyBoardView.setAdapter(adapter);


        //gride点击事件
        keyBoardView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                //通讯录
                if (position == 12) {
                    // Contacts cell: it passes the chosen user id and the remaining time to the
                    // next screen.
                    if(checkFlag !=1) {
                        showPop();
                    }else{
                        Intent forgetView = new Intent();
                        forgetView.putExtra("userid",mStbUserId);
                        forgetView.putExtra("remindtime",remindTime);
                        forgetView.setClass(getActivity(), SCContactsActivity.class);
                        startActivity(forgetView);
                    }
                } else if (position == 13) {// 拨打电话
                    //判断号码不能为空
                    if (phoneNumEidtText.getText().length() == 0) {
                        BuildUtils.setToast(getContext(), "请先输入手机号码");
                    } else {

                        if(checkFlag !=1) {
                            showPop();
                        }else{

                            // remindTime stays 0 until a phone-time reply reports time, so calls
                            // are refused before that reply arrives.
                            if(remindTime<=0){
                                BuildUtils.setToast(getContext(), "暂无通话时长，无法拨打网络电话");
                            }else{
                                //两次点击按钮之间的点击间隔不能少于1000毫秒
                                long nowTime = System.currentTimeMillis();
                                // Debounce example: an accepted press at 10000 ms and another at
                                // 10800 ms differ by 800, so the second only toasts; one at 11001
                                // is accepted. mLastClickTime changes only on an accepted press.
                                if (nowTime - mLastClickTime > TIME_INTERVAL) {
                                    mLastClickTime = nowTime;

                                    final String callNumber = phoneNumEidtText.getText().toString().trim();
                                    // The caller's own number from AppConfig is sent first and the
                                    // typed number second; the third argument is the STB GUID if
                                    // bound, else the user GUID.
                                    if (mStbUserId.length() > 0) {

                                        voiceofCall = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                                            @Override
                                            public BaseResult run() {
                                                return CPNSInteractive.getInstance().startVoiceCall(mAppConfig.getUserTel(), callNumber, mStbUserId);
                                            }
                                        }, ASYNC_INVOKE_TYPE_VOICE, asyncInvokeHandler);

                                    } else {

                                        voiceofCall = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                                            @Override
                                            public BaseResult run() {
                                                return CPNSInteractive.getInstance().startVoiceCall(mAppConfig.getUserTel(), callNumber, AppConfig.getInstance(getContext()).getUserGUID());
                                            }
                                        }, ASYNC_INVOKE_TYPE_VOICE, asyncInvokeHandler);
                                    }


                                } else {
                                    Toast.makeText(getContext(), "正在响应请求,请不要重复点击", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                    }
                }else if (position == 14) {
                    if(checkFlag !=1) {
                        showPop();
                    }else{
                        Intent forgetView = new Intent();
                        forgetView.putExtra("userid",mStbUserId);
                        forgetView.putExtra("remindtime",remindTime);
                        forgetView.setClass(getActivity(), SCReadCallActivity.class);
                        startActivity(forgetView);
                    }

                } else {
                    //获取EditText当前光标
                    int editCursorAdd = phoneNumEidtText.getSelectionStart();
                    // Inserts at the cursor while under 20 characters; clearing isDelEditCursor
                    // makes afterTextChanged move the cursor right.
                    if (mStringBuilder.length() < 20) {

                        isDelEditCursor = false;
                        //向StringBuilder添加键盘值，刷新EditText
                        mStringBuilder.insert(editCursorAdd, strKey[position]);
                        phoneNumEidtText.setText(mStringBuilder.toString());
                    }
                }
            }
        });
    }

    /**
     * 自定义adapter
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

        @Override
        public int getViewTypeCount() {
            // Two view types keep the labeled cells and the plain keys in separate recycle pools,
            // so a recycled view always has the layout its position expects.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 1 is used for cells 12 and 14, which use the layout with a tv_tip label.
            return (position == 12 || position == 14) ? 1 : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh holder is made on each call but replaced by the tagged one when a view is
            // recycled.
            ViewHolder viewHolder = new ViewHolder();
            if (convertView == null) {
                if (position == 12 || position == 14) {
                    convertView = View.inflate(getContext(), R.layout.item_voicecall_gride1, null);
                    viewHolder.tv_tip = (TextView) convertView.findViewById(R.id.tv_tip);
                } else {
                    convertView = View.inflate(getContext(), R.layout.item_voicecall_gride, null);
                }

                viewHolder.img_btn = (ImageView) convertView.findViewById(R.id.img_btn);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // tv_tip is only found in the type 1 layout, so only positions 12 and 14 touch it.
            if (position == 12) {
                viewHolder.tv_tip.setText("通讯录");
            } else if (position == 14) {
                viewHolder.tv_tip.setText("通话记录");
            }
            viewHolder.img_btn.setImageResource((Integer) keyValueList.get(position));


            return convertView;
        }
    };

    /*** 自定义控件集合
     */
    public final class ViewHolder {

        public TextView tv_tip;

        public ImageView img_btn;
    }


    /**
     * The no-argument Handler binds to the Looper of the thread that builds the fragment, and each
     * message carries invokeType, serial and result in its bundle.
     */
    private Handler asyncInvokeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            String invokeType = b.getString("invokeType");
            int invokeSerial = b.getInt("serial");
            final BaseResult result = b.getParcelable("result");
            switch (invokeType) {
                case ASYNC_INVOKE_TYPE_VOICE:
                    // Result 0 means the call request was accepted and the waiting screen opens.
                    // Any other result shows the server message. A reply that arrives after the
                    // fragment has left its screen is dropped.
                    if (voiceofCall == invokeSerial && result instanceof VoiceCallResult && isAdded()) {
                        VoiceCallResult r = (VoiceCallResult) result;
                        if (!(r.getResult() == 0)) {
                            BuildUtils.setToast(getContext(), r.getResultMsg());
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(getContext(), VoiceWaitActivity.class);
                            startActivity(intent);
                        }
                    }
                    break;

                case ASYNC_INVOKE_TYPE_REMIND:
                    // The remaining seconds arrive in the callid field and TimeUtils.secToTime
                    // formats them; a missing value or a non-zero result shows 00:00:00.
                    if (voiceofCall == invokeSerial && result instanceof VoiceCallResult) {
                        VoiceCallResult r = (VoiceCallResult) result;
                        if (r.getResult() == 0) {
                            if(r.getCallid()!=null){
                                tvTime.setText("剩余通话时长:"+TimeUtils.secToTime(Integer.valueOf(r.getCallid())));
                            }else{
                                tvTime.setText("剩余通话时长:"+"00:00:00");
                            }

                        } else {
                            tvTime.setText("剩余通话时长:"+"00:00:00");
                            BuildUtils.setToast(getContext(), "获取数据失败");
                        }

                    }
                    break;
                case ASYNC_INVOKE_TYPE_GET_USER_INFO:
                    if (ReturnGetUserInfo == invokeSerial && result instanceof GetUmsBindedAccountResult) {

                        GetUmsBindedAccountResult getUserInfo = (GetUmsBindedAccountResult) result;
                        if (getUserInfo != null) {
                            switch (getUserInfo.getResult()) {
                                case 0:

                                    // Bound accounts store the STB GUID and request its time;
                                    // otherwise the user GUID is used, and either way the
                                    // phone-time request follows.
                                    if (getUserInfo.isHasBindedAccount()) {
                                        mStbUserId = getUserInfo.getSTBUserJson().getGUID();
                                        getPhoneTime(mStbUserId);
                                    } else {
                                            getPhoneTime(AppConfig.getInstance(getContext()).getUserGUID());
                                    }

                                    break;
                                case 1:
                                    Toast.makeText(getContext(), "未知错误，获取绑定信息失败", Toast.LENGTH_SHORT).show();
                                    break;
                                default:
                                    break;
                            }
                        }

                    }
                    break;
                case ASYNC_INVOKE_TYPE_GET_PHONE_TIME:
                    if (ReturnGetUserInfo == invokeSerial && result instanceof PhoneTimeBean) {

                        PhoneTimeBean getUserInfo = (PhoneTimeBean) result;
                        if (getUserInfo != null) {
                            switch (getUserInfo.getResult()) {
                                case 0:
                                    // Minutes use integer division, so 150 seconds shows 2 minutes
                                    // and 59 seconds shows 0; zero or negative time shows 0.
                                    remindTime=getUserInfo.getRemainingTime();
                                    if(remindTime>0){
                                        tvTime.setText("剩余通话时长:" + (getUserInfo.getRemainingTime() / 60) + "分钟");
                                    }else{
                                        tvTime.setText("剩余通话时长:" + (0) + "分钟");
                                    }
                                    break;
                                case 1:
                                    // Result 1 shows zero minutes but leaves remindTime as it was.
                                    tvTime.setText("剩余通话时长:" + (0) + "分钟");
                                    Toast.makeText(getContext(), "暂无通话时长", Toast.LENGTH_SHORT).show();
                                    break;
                                default:
                                    break;
                            }
                        }

                    }
                    break;
                //判断是否有客人接口
                case ASYNC_INVOKE_TYPE_Guest:
                    if (getGuest == invokeSerial && result instanceof JsonRootBean) {
                        JsonRootBean r = (JsonRootBean) result;
                        // Only a checkFlag of 1 continues the chain; any other value shows the
                        // tips popup and stops there.
                        checkFlag=r.getCheckFlag();
                        if(checkFlag!=1){
                            showPop();
                        }else{
                            //获取绑定信息
                            getBindedAccount();
                        }
                    }
                    break;
            }
            super.handleMessage(msg);

        }
    };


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
                        Intent mIntent2 = new Intent (getContext(), SCMyAreaActivity.class);
                        startActivity(mIntent2);
                    }
                });
                break;
        }
    }
    private void showPop() {
        // A new popup is built only when none exists or the last was dismissed, so repeated
        // blocked taps do not stack windows.
        if (popupWindow == null || !popupWindow.isShowing()) {
            View upView = LayoutInflater.from(getContext()).inflate(R.layout.sc_pop_call_tips, null);
            //测量View的宽高
            CommonUtil.measureWidthAndHeight(upView);
            popupWindow = new CommonPopupWindow.Builder(getContext())
                    .setView(R.layout.sc_pop_call_tips)
                    .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    .setViewOnclickListener(this)
                    .create();
            // Full-screen size, anchored to the fragment's main_content view at the bottom.
            popupWindow.showAtLocation((View) VoiceCallView.findViewById(R.id.main_content), Gravity.BOTTOM, 0, 0);
        }
    }

    //让自定义的Toast循环显示。
    public void showMyToast(final Toast toast, final int cnt) {
        // The first timer shows the toast at once and then every 3000 ms; the second cancels the
        // toast and the repeating timer after cnt ms. With cnt 6000 it shows at 0 and 3000 ms.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                toast.show();
            }
        }, 0, 3000);
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                toast.cancel();
                timer.cancel();
            }
        }, cnt );
    }


}
