/*
 * Lists the phone's contacts that match accounts on the server, so the user can send them friend
 * requests. onCreate picks a layout and builds the views. The contact load then starts in one of
 * two ways: requestDynamicPermission calls getContact straight away, or onRequestPermissionsResult
 * calls it after the system prompt. getContact reads the contact numbers on a worker thread and
 * submits one multi-number search through AsyncInvokeAdapter. Replies come back to
 * asyncRequestTelHandler, which names each found user after its contact entry, builds the sidebar
 * letters and hands the filtered, sorted list to the adapter. The adapter calls back into
 * sendMultiDiaUser, whose confirmed dialog submits an addFriend request that returns through the
 * same handler.
 */
package com.norrebex.cloudvideo.common.activity.address;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIItemListener;
import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.VoiceWaitActivity;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.common.adapter.AdapterAddFriends;
import com.norrebex.cloudvideo.common.view.NewSideBar;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.VoiceCallResult;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.AddFriendResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.MultiTELSearchResult;
import com.norrebex.cloudvideo.util.BuildUtils;
import com.norrebex.cloudvideo.util.ContactUtil;
import com.norrebex.cloudvideo.util.PackageConfig;
import com.norrebex.cloudvideo.util.PinyinUtils;
import com.norrebex.util.TextTypefaceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 *
 * 添加好友
 */
public class AddFriendsActivity extends BaseActivity implements View.OnClickListener,
        AdapterAddFriends.MultiDiaUserInter {

    private static final String TAG = "AddFriendsActivity";
    /**
     * These tags are matched against the "invokeType" string of each message the handler receives,
     * and that string picks the branch of its switch.
     */
    private static final String ASYNC_INVOKE_TYPE_MULT_TEL_GROUP = "MultiTelGroup";
    private static final String ASYNC_INVOKE_TYPE_JOIN_USER = "requestJoinFriends";
    private static final String ASYNC_INVOKE_TYPE_VOICE   = "voicecall";

    /**
     * This tag does not go through AsyncInvokeAdapter: getContact posts it itself when there are
     * no numbers to search, so that the spinner stops.
     */
    private static final String HIDE_PROGRESS_BAR = "hideProgressBar";

    /**
     * These fields hold the serial of the latest request of each kind. The handler drops any reply
     * whose serial differs, so an earlier request's reply of the same type does nothing.
     */
    private int MultiTELSearchGroup;
    private int requestJoinUser;
    private int voiceofCall;

    private AppConfig mAppConfig;
    //存放查询到的联系人用户
    private List<MultiTELSearchResult.User> UMSUsers = new ArrayList<MultiTELSearchResult.User>();
    private AdapterAddFriends adapterAddFriends;
    // 显示拼音字母的dialog
    private TextView dialog;
    private ListView listView;
    private NewSideBar sidebar;
    /**
     * Made visible by getContact and hidden again either by any search reply or by the
     * HIDE_PROGRESS_BAR message.
     */
    private ProgressBar pb_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The code below looks up the same view IDs whichever layout is chosen, so both layouts
        // must contain them.
        if (new PackageConfig(MainApp.mPackageNanme).getPackageInVersion()) {
            setContentView(R.layout.sc_activity_add_friends);
        } else {
            setContentView(R.layout.activity_add_friends);
        }

        // The ivStatusHeight view is given the status bar's height, which pushes the content below
        // the status bar.
        findViewById(R.id.ivStatusHeight).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout
                .LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        mAppConfig = AppConfig.getInstance(this);
        initView();
        // initView must run first, because getContact shows pb_time and the search reply fills the
        // adapter and the sidebar.
        requestDynamicPermission();
    }

    /**
     * 动态申请权限的回调
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean isflag = grantResults.length > 0;
        // Contacts load only when results were returned and every requested permission is granted.
        for (int i = 0, len = permissions.length; i < len; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                //用户已经授予
            } else {
                //用户拒绝授予权限
                isflag = false;
            }
        }
        // requestCode is not checked, so any permission result that grants everything starts the
        // contact load.
        if(isflag){
            getContact();
        }else{
            Toast.makeText(AddFriendsActivity.this,"没有获取到权限，重新请求，或者关闭app",Toast.LENGTH_SHORT).show();
        }
    }

    private void initView() {

        findViewById(R.id.tv_add_friend_close).setOnClickListener(this);
        findViewById(R.id.AddfriendViewID).setBackgroundResource(R.color.title_background);

        findViewById(R.id.search_user).setOnClickListener(this);

        listView = (ListView) findViewById(R.id.lv_Contact);

        pb_time=(ProgressBar) findViewById(R.id.pb_time);

        // The adapter starts with no data; setToItem fills it once the search reply arrives.
        // Registering this activity as its listener is what lets a row's button reach
        // sendMultiDiaUser.
        adapterAddFriends = new AdapterAddFriends(null, AddFriendsActivity.this);
        adapterAddFriends.setMultiDiaUserInter(AddFriendsActivity.this);
        listView.setAdapter(adapterAddFriends);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A tap on a registered user does nothing here; adding a friend goes through the
                // adapter's callback instead.
                MultiTELSearchResult.User mUser = (MultiTELSearchResult.User) adapterAddFriends.getItem(position);
                if (!mUser.isRegist()) {
                    Toast.makeText(getApplicationContext(), "未注册好友无法添加", Toast.LENGTH_SHORT).show();
                }
            }
        });
        sideBarInit();

        TextTypefaceUtil.TextTypeFZBIAOYSJW(findViewById(R.id.tv_add_friend_close), findViewById(R.id.tv_friend_list));


    }

    //侧边栏
    private void sideBarInit() {
        sidebar = (NewSideBar) findViewById(R.id.sidebar);
        dialog = (TextView) findViewById(R.id.dialog);
        sidebar.setTextViewDialog(dialog);
        sidebar.setOnLetterTouchedChangeListener(new NewSideBar.onLetterTouchedChangeListener() {

            @Override
            public void onTouchedLetterChange(String letterTouched) {

                Log.d("sidebar", "sidebar is touched " + letterTouched);
                if (adapterAddFriends != null) {
                    // Only the first character of the touched letter is used. A result of -1 means
                    // no row starts with that letter, so the list is not moved.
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
     * Stores each user's full pinyin and its initial, then gives the sidebar the sorted set of
     * distinct initials. For example, names "张三", "李四" and "" give initials Z, L and #, and the
     * sidebar shows #, L, Z.
     */
    public void setPinYing(List<MultiTELSearchResult.User> item) {
        List<MultiTELSearchResult.User> data = item;
        arrA_Z = new ArrayList<String>();
        for (int i = 0; i < data.size(); i++) {
            MultiTELSearchResult.User f = data.get(i);
            String pinyin = PinyinUtils.getPingYin(f.getUserName());// 获取拼音

            // An empty name (a number not found in the contacts) goes under "#".
            String Fpinyin = pinyin.isEmpty() ? "#" : pinyin.substring(0, 1).toUpperCase();

            f.setPinYin(pinyin);
            // A first character outside A-Z, such as a digit or a symbol, is also filed under "#".
            if (Fpinyin.matches("[A-Z]")) {
                f.setFirstPinYin(Fpinyin);
                if (!arrA_Z.contains(Fpinyin))
                    arrA_Z.add(Fpinyin);
            } else {
                f.setFirstPinYin("#");
                if (!arrA_Z.contains("#"))
                    arrA_Z.add("#");
            }
        }
        // Natural String order puts "#" (0x23) before every capital letter, so it heads the
        // sidebar.
        Collections.sort(arrA_Z);
        String[] arr = new String[arrA_Z.size()];
        for (int j = 0; j < arrA_Z.size(); j++) {
            arr[j] = arrA_Z.get(j);
        }
        // An empty user list leaves whatever letters the sidebar already had.
        if (arr.length > 0) {
            sidebar.setA_Z(arr);

        }
    }


    /**
     * Scans every entry without stopping, so the last key in iteration order whose value equals
     * value wins. It returns "" when there is no match. The handler repeats this same loop inline.
     */
    public static String getKeyByValue(Map<String, String> map, String value) {
        String keys = "";
        for (Map.Entry<String, String> entry : map.entrySet()) {
            Object obj = entry.getValue();
            if (obj != null && obj.equals(value)) {
                keys = entry.getKey();
            }

        }
        return keys;
    }

    /**
     * The Handler is built while the activity is constructed on the main thread, so its messages
     * are handled on that thread, where views may be changed.
     */
    private Handler asyncRequestTelHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            List<MultiTELSearchResult.User> mUser;
            MultiTELSearchResult mMultiTELSearchResult;
            Bundle b = msg.getData();
            String invokeType = b.getString("invokeType");
            int invokeSerial = b.getInt("serial");
            BaseResult result = b.getParcelable("result");

            switch (invokeType) {
                case ASYNC_INVOKE_TYPE_MULT_TEL_GROUP:
                    // The spinner is hidden further down even when the serial does not match.
                    if (invokeSerial == MultiTELSearchGroup) {

                        if (result instanceof MultiTELSearchResult) {
                            mMultiTELSearchResult = ((MultiTELSearchResult) result);

                            if (mMultiTELSearchResult != null)
                                switch (mMultiTELSearchResult.getResult()) {
                                    // Only code 0 builds the list; code 1 is ignored and any other
                                    // code is only logged.
                                    case 0:

                                        if (mMultiTELSearchResult.getList() != null) {

                                            mUser = mMultiTELSearchResult.getList();
                                            for (int i = 0; i < mUser.size(); i++) {
                                                // The map holds contact name to number and is
                                                // fetched again for each user. A number with no
                                                // matching contact gets the name "", which
                                                // setPinYing files under "#".
                                                Map<String, String> map = ContactUtil.getInstance(getApplicationContext()).getMapGetPhoneNumb();
                                                String keys = "";
                                                for (Map.Entry<String, String> entry : map.entrySet()) {
                                                    Object obj = entry.getValue();
                                                    if (obj != null && obj.equals(mUser.get(i).getTEL())) {
                                                        keys = entry.getKey();
                                                    }

                                                }
                                                //用手机通讯录上的名字作为用户名
                                                mUser.get(i).setUserName(keys);
                                            }
                                            // setPinYing runs on the whole reply before filtering,
                                            // so the sidebar letters also count entries that the
                                            // filter below drops, including the user's own number.
                                            setPinYing(mUser);
                                            List<MultiTELSearchResult.User> mFilteredUsers = new ArrayList<MultiTELSearchResult.User>();
                                            if(mUser!=null && mUser.size()>0){
                                                for(int i=0;i<mUser.size();i++) {
                                                    // An unregistered entry whose name contains "_***_"
                                                    // (and is not first) replaces the last kept entry
                                                    // when the entry before it is registered, and takes
                                                    // that entry's name; otherwise it is dropped. Every
                                                    // other entry is kept unless its TEL equals the
                                                    // signed-in user's number. For example, [registered
                                                    // "Li", unregistered "x_***_y"] becomes the single
                                                    // unregistered entry, now named "Li".
                                                    if (mUser.get(i).getUserName().contains("_***_") && !mUser.get(i).isRegist() && i!=0) {
                                                        if (mUser.get(i - 1).isRegist()) {
                                                            mFilteredUsers.remove(mFilteredUsers.size()-1);
                                                            mFilteredUsers.add(mUser.get(i));
                                                            mFilteredUsers.get(mFilteredUsers.size()-1).setUserName(mUser.get(i - 1).getUserName());
                                                        }
                                                    } else {
                                                        if(!mUser.get(i).getTEL().equals(AppConfig.getInstance(AddFriendsActivity.this).getUserTel())) {
                                                            mFilteredUsers.add(mUser.get(i));
                                                        }
                                                    }
                                                }
                                            }
                                            // The same list object is cleared and refilled, then
                                            // put in User's own Comparable order before the
                                            // adapter gets it.
                                            UMSUsers.clear();
                                            UMSUsers.addAll(mFilteredUsers);
                                            Collections.sort(UMSUsers);
                                            if (adapterAddFriends != null) {
                                                adapterAddFriends.setToItem(UMSUsers);
                                            }

                                        } else {
                                            Log.d(TAG, "MultiTELSearchGroup getTEL is null");
                                        }
                                        break;
                                    case 1:
                                        break;
                                    default:
                                        Log.d(TAG, "err");
                                }
                            else {
                                Log.d(TAG, "nulll");
                            }
                        }
                    }
                    pb_time.setVisibility(View.GONE);

                    break;

                case ASYNC_INVOKE_TYPE_JOIN_USER:
                    if (invokeSerial == requestJoinUser) {

                        if (result instanceof AddFriendResult) {

                            AddFriendResult mAddFriendResult = (AddFriendResult) result;
                            switch (mAddFriendResult.getResult()) {
                                // The text view that the adapter exposes is set to "waiting for
                                // verification" and disabled, so it cannot send the request again.
                                case 0:
                                    Toast.makeText(getApplicationContext(), "加入好友申请已发出", Toast.LENGTH_SHORT).show();
                                    adapterAddFriends.getTextView().setText("等待验证");
                                    adapterAddFriends.getTextView().setEnabled(false);
                                    break;
                                // For code 5 the server's own error message is shown in place of a
                                // fixed text.
                                case 5:
                                    Toast.makeText(AddFriendsActivity.this,
                                            mAddFriendResult.getErrorMessage(), Toast.LENGTH_SHORT).show();
                                    break;
                                default:
                                    Toast.makeText(getApplicationContext(), "网络情况不稳定", Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        }
                    }
                    break;
                case HIDE_PROGRESS_BAR:
                    pb_time.setVisibility(View.GONE);
                    break;
                case ASYNC_INVOKE_TYPE_VOICE:
                    if (voiceofCall == invokeSerial) {
                        if (result instanceof VoiceCallResult) {
                            VoiceCallResult r = (VoiceCallResult) result;
                            // A result of 0 opens the waiting screen; any other code only shows a
                            // toast.
                            if(r.getResult()==0){
                                Intent intent = new Intent();
                                intent.setClass(AddFriendsActivity.this, VoiceWaitActivity.class);
                                startActivity(intent);
                            }else{
                                //语音拨号失败
                                BuildUtils.setToast(AddFriendsActivity.this, "语音拨号失败");
                            }
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Each setPinYing call replaces this list with a new one.
     */
    public List<String> arrA_Z = null;

    //Android6.0后需动态申请的权限
    private final String[] mDynamicPermissions =
            {
                    Manifest.permission.CALL_PHONE,
                    Manifest.permission.READ_CONTACTS,
                    Manifest.permission.WRITE_CONTACTS
    };


    /*获取联系人*/
    private void getContact() {
        // The spinner is shown on the calling thread before the worker starts.
        pb_time.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    // The contact numbers are read off the main thread, and one search is
                    // submitted with all of them.
                    final String[] Tels = ContactUtil.getInstance(AddFriendsActivity.this)
                            .testGetAllContact();
                    if(Tels!=null && Tels.length>0){
                        // The serial returned here is what the search reply must carry for the
                        // handler to act on it.
                        MultiTELSearchGroup = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                            @Override
                            public BaseResult run() {
                                return UMSInteractive.getInstance().multiTELSearch(
                                        AppConfig.getInstance(getApplicationContext()).getUserGUID(),
                                        "", Tels, "");
                            }
                        }, ASYNC_INVOKE_TYPE_MULT_TEL_GROUP, asyncRequestTelHandler);
                    }else{
                        // With no numbers there is no search and so no reply; this message is sent
                        // from the worker thread, and the handler receives it on the main thread.
                        Message msg = new Message();
                        Bundle b = new Bundle();
                        msg.setData(b);
                        b.putString("invokeType",HIDE_PROGRESS_BAR);
                        asyncRequestTelHandler.sendMessage(msg);
                    }

                } catch (Throwable throwable) {
                    // A failure while reading or submitting is only printed.
                    throwable.printStackTrace();

                }

            }
        }).start();
    }

    private void requestDynamicPermission(){
        // Below API 23 permissions are granted at install, so the contacts load at once.
        if(Build.VERSION.SDK_INT>=23)
            try{
                boolean isflag = true;
                for (int i = 0; i < mDynamicPermissions.length; i++) {
                    // If any one of the three permissions is missing, all three are requested with
                    // code 1, and the answer arrives in onRequestPermissionsResult.
                    if (checkSelfPermission(mDynamicPermissions[i]) != PackageManager.PERMISSION_GRANTED) {
                        isflag = false;
                    }
                }
                if (!isflag) {
                    requestPermissions(
                            mDynamicPermissions,
                            1);
                } else {
                    getContact();
                }
            }catch (Exception e){
                // An exception here is only printed, and the contacts are not loaded.
                e.printStackTrace();
            }else
        {
            getContact();
        }
    }



    @Override
    protected void onStart() {

        super.onStart();
    }

    @Override
    public void onClick(View v) {

        // The close button ends the screen, and the search button opens the add-friend menu.
        switch (v.getId()) {
            case R.id.tv_add_friend_close:
                finish();
                break;
            case R.id.search_user:
                Intent intent = new Intent();
                intent.setClass(this,AddMainActivity.class );
                startActivity(intent);
                break;
        }
    }

    /*发送加入好友信息*/
    @Override
    public void sendMultiDiaUser(final int position, final List<MultiTELSearchResult.User> item) {

        // The confirmation names the user at position in the list that the adapter passed in;
        // position and item are captured for the button's callback.
        new AlertDialog.Builder(this).setTitle("温馨提示").setIcon(
                R.drawable.me)
                .setMessage("你确认申请“" + item.get(position)
                        .getUserName() + "”加好友吗！")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The request carries the signed-in user's GUID, the target's GUID and the
                        // stored login password. Its serial is kept so the handler answers only
                        // the latest request.
                        requestJoinUser = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                            @Override
                            public BaseResult run() {
                                return UMSInteractive.getInstance().addFriend(
                                        AppConfig.getInstance(getApplicationContext()).getUserGUID(),
                                        item.get(position).getUserGUID(),
                                        AppConfig.getInstance(getApplicationContext()).getUserLoginPassword()
                                );
                            }
                        }, ASYNC_INVOKE_TYPE_JOIN_USER, asyncRequestTelHandler);
                    }
                }).setNegativeButton("返回", new DialogInterface.OnClickListener() {
            // The cancel button only closes the dialog.
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }


    /**
     * Shows a bottom sheet with one voice-call entry. The entry's handler and the cancel button's
     * handler do nothing beyond a log line, and the method always returns 0.
     */
    public int showJoinMeetingDialog(final String tel) {
        List<String> strings = new ArrayList<String>();
        strings.add(getString(R.string.dialog_voice_call));
        DialogUIUtils.showBottomSheetAndCancel(AddFriendsActivity.this, strings,
                "取消", new DialogUIItemListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
            }

            @Override
            public void onBottomBtnClick() {
                Log.i("asd", "asd");
            }
        }).show();
        return 0;
    }

}
