/*
 * Runs a phone dial pad whose GridView keys and a clear icon are the only ways to edit the number,
 * because the system keyboard is suppressed. Every edit changes mStringBuilder first and then
 * copies it whole into the EditText. A TextWatcher then moves the cursor one place right or left,
 * using the position saved in editCursor and the direction flag isDelEditCursor. onStart asks for
 * the remaining call time in the background. asyncInvokeHandler accepts the reply only when its
 * type and serial match, then shows the time or an error toast.
 */
package com.norrebex.cloudvideo.common.fragment.info;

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

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.VoiceWaitActivity;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.cpns.CPNSInteractive;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.VoiceCallResult;
import com.norrebex.cloudvideo.util.BuildUtils;
import com.norrebex.cloudvideo.util.TimeUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 语音拨号
 *
 */
public class VoiceCallFragment extends Fragment {

    /**
     * 语音通话
     */
    private static final String ASYNC_INVOKE_TYPE_VOICE = "voicecall";

    /**
     * 语音通话剩余时长:
     */
    private static final String ASYNC_INVOKE_TYPE_REMIND = "voiceremind";

    private AppConfig mAppConfig;
    private EditText phoneNumEidtText;
    private Button btnCall;
    private GridView keyBoardView;
    private List keyValueList;
    private View VoiceCallView;
    private TextView tvTime;

    /**
     * Holds the number being typed and is written before the EditText, which is always replaced
     * with its full contents; key presses stop adding once it holds 20 characters.
     */
    private StringBuilder mStringBuilder = new StringBuilder();

    /**
     * Set to true by the clear-icon touch and to false by a key press, so afterTextChanged knows
     * which way to move the cursor.
     */
    private boolean isDelEditCursor;
    /**
     * Selection start recorded in beforeTextChanged, because setText moves the cursor before
     * afterTextChanged runs.
     */
    private int editCursor = 0;

    //键盘按键对应的字符
    private String[] strKey;

    /**
     * Serial returned by AsyncInvokeAdapter.invoke; the handler ignores replies whose serial
     * differs, so a reply to an earlier onStart request is dropped once a newer one is sent.
     */
    private int voiceofCall;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        VoiceCallView = inflater.inflate(R.layout.fragment_voice_call, container, false);
        keyBoardView = (GridView) VoiceCallView.findViewById(R.id.input_sms_keybord);
        phoneNumEidtText = (EditText) VoiceCallView.findViewById(R.id.phone_edt);
        tvTime = (TextView) VoiceCallView.findViewById(R.id.tv_time);
        btnCall = (Button) VoiceCallView.findViewById(R.id.btn_call);
        mAppConfig = AppConfig.getInstance(getContext());
        //屏蔽系统的输入法
        if (Build.VERSION.SDK_INT <= 10) {
            phoneNumEidtText.setInputType(InputType.TYPE_NULL);
        } else {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            try {
                Class<EditText> cls = EditText.class;
                Method setSoftInputShownOnFocus;
                // getMethod finds public methods only. If the method is absent, the exception is
                // caught and the input type is cleared so the system keyboard does not appear.
                setSoftInputShownOnFocus = cls.getMethod(Build.VERSION.SDK_INT >= 21
                        ? "setShowSoftInputOnFocus" : "setSoftInputShownOnFocus", boolean.class);
                setSoftInputShownOnFocus.setAccessible(true);
                setSoftInputShownOnFocus.invoke(phoneNumEidtText, false);
            } catch (Exception e) {
                e.printStackTrace();
                phoneNumEidtText.setInputType(InputType.TYPE_NULL);
            }
        }

        setView();


        /*
            设置光标位置
         */
        phoneNumEidtText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //获取文本输入框可编辑的光标位置,在没有输入的时候默认是最前面,也就是0,判断长度大于20,要做出异常删除动作总是删除最后一位
                editCursor = phoneNumEidtText.getSelectionStart();
                if (mStringBuilder.length() > 20) {
                    mStringBuilder.deleteCharAt(mStringBuilder.length() - 1);
                    phoneNumEidtText.setText(mStringBuilder.toString());
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //没有什么要做的
            }

            // Example: text "123" with the cursor after "1"; pressing 9 makes "1923", and
            // editCursor 1 becomes selection 2, just after the 9. The guards keep the selection in
            // range: an insert cannot start at 20, and a delete at 0 would give -1.
            @Override
            public void afterTextChanged(Editable s) {
                //判断删除光标,或者输入光标的位置
                if (!isDelEditCursor && editCursor != 20) {
                    //设置正常输入的光标位置
                    phoneNumEidtText.setSelection(editCursor + 1);
                } else if (isDelEditCursor && editCursor != 0) {
                    //设置删除的光标位置
                    phoneNumEidtText.setSelection(editCursor - 1);
                }
            }
        });

        /*
            使自定义输入控件能够自动清除文本
         */
        phoneNumEidtText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of getCompoundDrawables is the right-hand drawable, which serves as the
                // delete icon.
                Drawable drawable = phoneNumEidtText.getCompoundDrawables()[2];
                //如果右侧没有图片,则不进行任何操作
                if (drawable == null) {
                    return false;
                }
                //不是松开事件,不进行任何操作
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }
                /*
                    动作为松开事，执行删除键动作，删除光标位置前的号码
                 */
                if (event.getX() > phoneNumEidtText.getWidth()
                        - phoneNumEidtText.getPaddingRight()
                        - drawable.getIntrinsicWidth()) {
                    //判断为删除的检测标记
                    isDelEditCursor = true;
                    int editCursorDel = phoneNumEidtText.getSelectionStart();
                    // With the cursor at 0 nothing precedes it, so no character is removed;
                    // setText still runs, and editCursor 0 leaves the cursor in place.
                    if (editCursorDel > 0 && mStringBuilder.length() > 0) {
                        mStringBuilder.deleteCharAt(editCursorDel - 1);
                    }
                    phoneNumEidtText.setText(mStringBuilder.toString());
                }
                // Returning false lets the EditText still handle the touch itself, for focus and
                // cursor placement.
                return false;
            }
        });

        btnCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener only reacts to an empty field by showing a toast.
                if (phoneNumEidtText.getText().length() == 0) {
                    BuildUtils.setToast(getContext(), "请先输入手机号码");
                }
            }
        });

        return VoiceCallView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start sends a new remaining-time request and replaces voiceofCall with its serial.
        voiceofCall = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                // Queries by the user's stored phone number; the reply reaches asyncInvokeHandler
                // tagged with ASYNC_INVOKE_TYPE_REMIND.
                return CPNSInteractive.getInstance().getRemain(mAppConfig.getUserTel());
            }
        }, ASYNC_INVOKE_TYPE_REMIND, asyncInvokeHandler);
    }

    /**
     * 设置View
     */
    private void setView() {
        keyValueList = new ArrayList();
        // The order matches keyValueList position for position: position 9 types "*" and shows
        // voice_10, and position 11 types "#" and shows voice_11.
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
        // The adapter is attached only after the list is filled, because getCount reads
        // keyValueList, which stays null until this method assigns it.
        keyBoardView.setAdapter(adapter);
        keyBoardView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //获取文本输入框可编辑的光标位置
                int editCursorAdd = phoneNumEidtText.getSelectionStart();
                if (mStringBuilder.length() < 20) {
                    isDelEditCursor = false;
                    // Inserts at the cursor instead of appending, so with "1923" and the cursor at
                    // 4, pressing 0 gives "19230".
                    mStringBuilder.insert(editCursorAdd, strKey[position]);
                    phoneNumEidtText.setText(mStringBuilder.toString());
                }

            }
        });
    }

    /**
     * 适配器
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Row views are reused: a new view is inflated only when none is recycled, and its
            // ImageView is cached in the tag so findViewById is not called again.
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.item_voicecall_gride, null);
                viewHolder = new ViewHolder();
                viewHolder.img_btn = (ImageView) convertView.findViewById(R.id.img_btn);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.img_btn.setImageResource((Integer) keyValueList.get(position));
            return convertView;
        }
    };

    /**
     * Holds the key image view stored in each grid cell's tag.
     */
    public final class ViewHolder {
        public ImageView img_btn;
    }

    /*
    异步调用添加得回调代码
    */
    private Handler asyncInvokeHandler = new Handler() {
        // Each message carries the invoke type, a serial and a parcelable result in its data
        // bundle; the type selects the branch, and the serial must equal voiceofCall before
        // anything is shown.
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            String invokeType = b.getString("invokeType");
            int invokeSerial = b.getInt("serial");
            BaseResult result = b.getParcelable("result");
            switch (invokeType) {
                case ASYNC_INVOKE_TYPE_VOICE:
                    if (voiceofCall == invokeSerial && result instanceof VoiceCallResult) {
                        VoiceCallResult r = (VoiceCallResult) result;
                        // A result code of 0 opens VoiceWaitActivity; any other code only shows a
                        // failure toast.
                        if (r.getResult() == 0) {
                            Intent intent = new Intent();
                            intent.setClass(getContext(), VoiceWaitActivity.class);
                            startActivity(intent);
                        } else {
                            BuildUtils.setToast(getContext(), "语音拨号失败");
                        }
                    }
                    break;
                case ASYNC_INVOKE_TYPE_REMIND:
                    if (voiceofCall == invokeSerial && result instanceof VoiceCallResult) {
                        VoiceCallResult r = (VoiceCallResult) result;
                        if (r.getResult() == 0) {
                            // callid carries the remaining seconds as a decimal string, parsed
                            // with Integer.valueOf and formatted by TimeUtils.secToTime; a null
                            // value shows a zero time.
                            if (r.getCallid() != null) {
                                tvTime.setText("剩余通话时长:" + TimeUtils.secToTime(Integer.valueOf(r.getCallid())));
                            } else {
                                tvTime.setText("剩余通话时长:00:00:00");
                            }
                        } else {
                            tvTime.setText("剩余通话时长:00:00:00");
                            BuildUtils.setToast(getContext(), "获取数据失败");
                        }
                    }
            }
            super.handleMessage(msg);
        }
    };
}
