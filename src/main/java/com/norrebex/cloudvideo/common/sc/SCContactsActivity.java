/*
 * Lists the phone's contacts, grouped by first pinyin letter with a letter side bar, and lets the
 * user confirm and start a network voice call to one of them. Each onStart runs the permission
 * check, which on success (directly or through onRequestPermissionsResult) calls getContact.
 * getContact gets the contact numbers from ContactUtil on a worker thread and sends a multi-number
 * search through AsyncInvokeAdapter, whose reply reaches asyncRequestTelHandler on the main
 * thread. That handler builds the rows, sets their pinyin and side-bar letters, and passes the
 * sorted list to the adapter. Tapping a row opens a dialog that starts a voice call answered
 * through asyncInvokeHandler.
 */
package com.norrebex.cloudvideo.common.sc;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.VoiceWaitActivity;
import com.norrebex.cloudvideo.common.activity.address.AddMainActivity;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.common.sc.adapter.SCAdapterAddFriends;
import com.norrebex.cloudvideo.common.view.NewSideBar;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.cpns.CPNSInteractive;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.VoiceCallResult;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.MultiTELSearchResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSUser;
import com.norrebex.cloudvideo.util.BuildUtils;
import com.norrebex.cloudvideo.util.ContactUtil;
import com.norrebex.cloudvideo.util.PinyinUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 通讯录好友
 */
public class SCContactsActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "AddFriendsActivity";
    private ListView listView;
    private SCAdapterAddFriends adapterAddFriends;
    /**
     * Rows shown in the list; the dialog indexes this list by the tapped position, so it must stay
     * in the same order as the adapter's items.
     */
    private List<MultiTELSearchResult.User> UMSUsers = new ArrayList<>();
    private AppConfig mAppConfig;
    private TextView dialog;
    private NewSideBar sidebar;
    private static final String ASYNC_INVOKE_TYPE_VOICE = "voicecall";
    private static final String ASYNC_INVOKE_TYPE_MULT_TEL_GROUP = "MultiTelGroup";
    /**
     * Serial returned by the latest voice-call invoke; asyncInvokeHandler ignores replies carrying
     * any other serial, so only the newest call's result can open the waiting screen.
     */
    private int voiceofCall;
    /**
     * Serial of the latest contact search; replies whose serial differs are not applied to the
     * list, though they still hide the progress bar.
     */
    private int MultiTELSearchGroup;
    private TextView tv_add_friend_close;
    private TextView tv_friend_list;
    private String mStbUserId = "";     // 要呼叫的推送机顶盒用户GUID
    private int remindTime = 0;         // 通话时长（为0不呼叫）
    private static final String HIDE_PROGRESS_BAR = "hideProgressBar";
    private ProgressBar pb_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sc_activity_add_friends);
        mAppConfig = AppConfig.getInstance(SCContactsActivity.this);
        mStbUserId = getIntent().getStringExtra("userid");
        remindTime = getIntent().getIntExtra("remindtime", 0);
        initView();
    }

    /**
     * Contacts load only when results were returned and every requested permission is granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array means the request was interrupted, so it counts as not granted;
        // the request code is not checked.
        boolean flag = grantResults.length > 0;
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                flag = false;
            }

        }
        if (flag) {
            getContact();
        } else {
            Toast.makeText(this, "没有获取到权限，重新请求，或者关闭app", Toast.LENGTH_SHORT).show();
        }
    }

    //初始化界面组件
    private void initView() {
        tv_add_friend_close = (TextView) findViewById(R.id.tv_add_friend_close);
        // 关闭页面
        tv_add_friend_close.setOnClickListener(this);
        // 搜索跳转
        findViewById(R.id.search_user).setOnClickListener(this);
        listView = (ListView) findViewById(R.id.lv_Contact);
        pb_time = (ProgressBar) findViewById(R.id.pb_time);
        tv_friend_list = (TextView) findViewById(R.id.tv_friend_list);
        tv_friend_list.setText("通讯录好友");

        adapterAddFriends = new SCAdapterAddFriends(null, this);
        listView.setAdapter(adapterAddFriends);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showSimpleDialog(position);
            }
        });
        sideBarInit();
    }

    //侧边栏初始化（快速跳转）
    private void sideBarInit() {
        sidebar = (NewSideBar) findViewById(R.id.sidebar);
        dialog = (TextView) findViewById(R.id.dialog);
        sidebar.setTextViewDialog(dialog);
        sidebar.setOnLetterTouchedChangeListener(new NewSideBar.onLetterTouchedChangeListener() {
            @Override
            public void onTouchedLetterChange(String letterTouched) {
                Log.d("sidebar", "sidebar is touched " + letterTouched);
                if (null != adapterAddFriends) {
                    // getPositionForSelection returns -1 when no row starts with the touched
                    // letter; the list then stays where it is.
                    int position = adapterAddFriends.getPositionForSelection(letterTouched.charAt(0));
                    Log.d("sidebar", "position is " + position);
                    if (position != -1) {
                        listView.setSelection(position);
                    }
                }
            }
        });
    }

    /**
     * Distinct side-bar letters from the last setPinYing call, sorted, with "#" for names whose
     * pinyin does not start with A–Z.
     */
    public List<String> arrA_Z = null;

    /**
     * Sets each user's full pinyin and its first letter, and collects the distinct first letters
     * for the side bar. For pinyin "zhang", "li" and "123" the first letters are Z, L and "#", and
     * after sorting the bar shows "#", "L", "Z", because "#" sorts before capital letters.
     */
    public void setPinYing(List<MultiTELSearchResult.User> data) {
        arrA_Z = new ArrayList<String>();
        for (int i = 0; i < data.size(); i++) {
            UMSUser f = data.get(i);
            String pinyin = PinyinUtils.getPingYin(f.getUserName());
            String Fpinyin = pinyin.substring(0, 1).toUpperCase();
            f.setPinYin(pinyin);
            // Only one upper-case ASCII letter counts as a section; any other first character is
            // grouped under "#".
            if (Fpinyin.matches("[A-Z]")) {
                f.setFirstPinYin(Fpinyin);
                if (!arrA_Z.contains(Fpinyin)) {
                    arrA_Z.add(Fpinyin);
                }
            } else {
                f.setFirstPinYin("#");
                if (!arrA_Z.contains("#")) {
                    arrA_Z.add("#");
                }
            }
        }
        Collections.sort(arrA_Z);
        String[] arr = new String[arrA_Z.size()];
        for (int j = 0; j < arrA_Z.size(); j++) {
            arr[j] = arrA_Z.get(j);
        }
        // With no users the side bar keeps whatever letters it had before.
        if (arr.length > 0) sidebar.setA_Z(arr);
    }

    /**
     * Returns the key of the last entry whose value equals the given value, or an empty string
     * when none matches; entries with null values are skipped.
     */
    public static String getKeyByValue(Map<String, String> map, String value) {
        String keys = "";
        Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            Object obj = entry.getValue();
            if (null != obj && obj.equals(value)) {
                keys = entry.getKey();
            }
        }
        return keys;
    }

    //获取通讯录
    private void getContact() {
        // Shown before the worker starts; it is hidden only by a message to
        // asyncRequestTelHandler, either the search reply or HIDE_PROGRESS_BAR.
        pb_time.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String[] Tels = ContactUtil.getInstance(SCContactsActivity.this).testGetAllContact();
                    // With no numbers there is nothing to search, so a HIDE_PROGRESS_BAR message
                    // is sent instead, just to clear the spinner.
                    if (null != Tels && Tels.length > 0) {
                        // The search runs through AsyncInvokeAdapter, and its reply is delivered
                        // to asyncRequestTelHandler with this type string and the returned serial.
                        MultiTELSearchGroup = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                            @Override
                            public BaseResult run() {
                                return UMSInteractive.getInstance().multiTELSearchSingle(
                                        AppConfig.getInstance(getApplicationContext()).getUserGUID(), "", Tels, "");
                            }
                        }, ASYNC_INVOKE_TYPE_MULT_TEL_GROUP, asyncRequestTelHandler);
                    } else {
                        // The message has no serial or result, so only the HIDE_PROGRESS_BAR
                        // branch of the handler reacts to it.
                        android.os.Message msg = new android.os.Message();// 实例化消息对象
                        Bundle b = new Bundle();
                        msg.setData(b);
                        b.putString("invokeType", HIDE_PROGRESS_BAR);
                        asyncRequestTelHandler.sendMessage(msg);
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * All three must be granted before contacts are loaded; they are requested together with
     * request code 1.
     */
    private final String[] mDynamicPermissions = {
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS,
    };

    /**
     * Below Android 6.0 permissions are granted at install, so contacts load at once; from 6.0 on,
     * a missing permission starts a request and the load waits for onRequestPermissionsResult.
     */
    private void requestDynamicPermission() {// 运行时权限请求
        // 检查是否为Android6.0+的版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean flag = true;
            try {
                for (int i = 0; i < mDynamicPermissions.length; i++) {
                    if (checkSelfPermission(mDynamicPermissions[i]) != PackageManager.PERMISSION_GRANTED) {
                        flag = false;
                    }
                }
                if (!flag) {
                    requestPermissions(mDynamicPermissions, 1);
                } else {
                    getContact();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            getContact();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the contact list is loaded again each time the screen becomes
        // visible again.
        requestDynamicPermission();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_friend_close:
                finish();
                break;
            case R.id.search_user:
                Intent intent = new Intent();
                intent.setClass(this, AddMainActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Handles voice-call replies; the Bundle carries the invoke type, the serial and a Parcelable
     * result.
     */
    private Handler asyncInvokeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            String invokeType = b.getString("invokeType");
            int invokeSerial = b.getInt("serial");
            BaseResult result = b.getParcelable("result");
            switch (invokeType) {
                case ASYNC_INVOKE_TYPE_VOICE:
                    if (voiceofCall == invokeSerial) {
                        if (result instanceof VoiceCallResult) {
                            VoiceCallResult r = (VoiceCallResult) result;
                            //语音呼叫结果    0：成功
                            if (r.getResult() != 0) {
                                BuildUtils.setToast(SCContactsActivity.this, "语音拨号失败");
                                break;
                            }
                            Intent intent = new Intent();
                            intent.setClass(SCContactsActivity.this, VoiceWaitActivity.class);
                            startActivity(intent);
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Handles contact-search replies and the HIDE_PROGRESS_BAR message; it is created on the main
     * thread, so the list and progress bar are touched there.
     */
    private Handler asyncRequestTelHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            String invokeType = b.getString("invokeType");
            int invokeSerial = b.getInt("serial");
            BaseResult result = b.getParcelable("result");
            switch (invokeType) {
                case ASYNC_INVOKE_TYPE_MULT_TEL_GROUP:
                    if (invokeSerial == MultiTELSearchGroup) {
                        if (result instanceof MultiTELSearchResult) {
                            MultiTELSearchResult mMultiTELSearchResult = (MultiTELSearchResult) result;
                            if (null != mMultiTELSearchResult) {
                                switch (mMultiTELSearchResult.getResult()) {
                                    case 0://搜索结果处理成功
                                        // The returned list is checked only for null; the rows are
                                        // built from ContactUtil's map, with each key used as the
                                        // name and each value as the number.
                                        if (null != mMultiTELSearchResult.getList()) {
                                            // 给数据
                                            Map<String, String> map = ContactUtil.getInstance(getApplicationContext()).getMapGetPhoneNumb();
                                            List<MultiTELSearchResult.User> mUser = new ArrayList<>() ;
                                            int j = 0;
                                            // Rows follow the map's iteration order, and the
                                            // renaming step below relies on that order through its
                                            // index i - 1.
                                            for (Iterator<Map.Entry<String, String>> it = map.entrySet().iterator(); it.hasNext();) {
                                                MultiTELSearchResult.User user = new MultiTELSearchResult.User();
                                                Map.Entry<String, String> entry = it.next();
                                                entry.getValue();
                                                String keys = entry.getKey();
                                                user.setUserName(keys);
                                                user.setTEL(entry.getValue());
                                                mUser.add(j, user);
                                                j++;
                                            }
                                            // Runs before the renaming step, so a row that takes
                                            // over a neighbour's name and number keeps the pinyin
                                            // of its own name.
                                            setPinYing(mUser);
                                            // 名称含_***_且未注册时，用它替换前一个已注册的条目并沿用其名称和号码
                                            List<MultiTELSearchResult.User> fixUser = new ArrayList<>();
                                            if (null != mUser) {
                                                for (int i = 0; i < mUser.size(); i++) {
                                                    // Example: [A registered, "x_***_y" unregistered]
                                                    // leaves one row, the second object carrying A's
                                                    // name and number. If the previous row is not
                                                    // registered, the "_***_" row is dropped. At index 0
                                                    // it is kept as it is.
                                                    if (mUser.get(i).getUserName().contains("_***_") && !mUser.get(i).isRegist() && i != 0) {
                                                        if (mUser.get(i - 1).isRegist()) {
                                                            fixUser.remove(fixUser.size() - 1);
                                                            fixUser.add(mUser.get(i));
                                                            fixUser.get(fixUser.size() - 1).setUserName(mUser.get(i - 1).getUserName());
                                                            fixUser.get(fixUser.size() - 1).setTEL(mUser.get(i - 1).getTEL());
                                                        }
                                                    } else {
                                                        fixUser.add(mUser.get(i));
                                                    }
                                                }
                                            }
                                            // The shared list is cleared and refilled rather than
                                            // replaced, so the list read by showSimpleDialog is
                                            // always the same object.
                                            UMSUsers.clear();
                                            UMSUsers.addAll(fixUser);
                                            //排序，通讯录人按首字母顺序展示
                                            Collections.sort(UMSUsers);
                                            if (null != adapterAddFriends) {
                                                adapterAddFriends.setToItem(UMSUsers);
                                            }
                                        } else {
                                            Log.d(TAG, "MultiTELSearchGroup getTEL is null");
                                        }
                                        break;
                                }
                            } else {
                                Log.d(TAG, "nulll");
                            }

                        }
                    }
                    // Hidden for every search reply, whether or not its serial matched or the
                    // result was used.
                    pb_time.setVisibility(View.GONE);
                    break;
                case HIDE_PROGRESS_BAR:
                    pb_time.setVisibility(View.GONE);
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Asks for confirmation before a network call to the row at position; the dialog cannot be
     * dismissed by back or outside taps, so one of the two buttons must be chosen.
     */
    private void showSimpleDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("消息提示");
        builder.setMessage("你确认要进行网络通话吗？");
        builder.setPositiveButton("继续通话",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // A remind time of 0, the default when the intent has no "remindtime"
                        // extra, blocks the call and only shows a toast.
                        if (remindTime == 0) {
                            BuildUtils.setToast(SCContactsActivity.this, "暂无通话时长，无法拨打网络电话");
                        } else {
                            final String tel = UMSUsers.get(position).getTEL().toString();
                            // 如果传过来了机顶盒的id号，点对点定向呼叫
                            if (mStbUserId != null && mStbUserId.length() > 0) {
                                 // The third argument is the set-top-box user id; without one, the
                                 // caller's own user GUID is sent instead.
                                 voiceofCall = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock(){
                                    @Override
                                    public BaseResult run() {
                                        // The number was read on the main thread when the call
                                        // was confirmed.
                                        return CPNSInteractive.getInstance().startVoiceCall(
                                                mAppConfig.getUserTel(), tel,
                                                mStbUserId);
                                    }
                                }, ASYNC_INVOKE_TYPE_VOICE, asyncInvokeHandler);

                            } else {
                                voiceofCall = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                                    @Override
                                    public BaseResult run() {
                                        return CPNSInteractive.getInstance().startVoiceCall(
                                                mAppConfig.getUserTel(), tel,
                                                AppConfig.getInstance(SCContactsActivity.this).getUserGUID());
                                    }
                                }, ASYNC_INVOKE_TYPE_VOICE, asyncInvokeHandler);
                            }
                        }
                    }
                });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        // Any exception while setting up or showing the dialog is swallowed, so a failure here
        // shows nothing and does not crash the screen.
        try {
            WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
            dialog.getWindow().setAttributes(p);
            dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
            // 初始化显示在屏幕中间
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.show();
        } catch (Exception ex) {

        }
    }
}
