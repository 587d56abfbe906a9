/*
 * Hosts a two-tab pager of friends and friend requests, with buttons for back, adding a friend and
 * scanning a QR code. A scan result returns through onActivityResult and is read as JSON, whose
 * "type" field picks a user or group confirmation dialog. Confirming sends addFriend or
 * requestJoinCustomGroup through AsyncInvokeAdapter, whose reply reaches asyncGroupInvokeHandler
 * and is shown as a toast. Separately, friendShipModifyHandler is registered with StateMachine
 * while the fragment is resumed and not hidden; it reloads both tabs when the reported
 * modification time changes.
 */
package com.norrebex.cloudvideo.common.fragment.address;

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
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.address.AddFriendsActivity;
import com.norrebex.cloudvideo.common.activity.utils.ScanersActivity;
import com.norrebex.cloudvideo.common.adapter.TitleFragmentPagerAdapter;
import com.norrebex.cloudvideo.common.fragment.info.VideoMainFragment;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.core.StateMachine;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.AddFriendResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.RequestJoinCustomGroupResult;
import com.norrebex.util.JsonManager;

import java.util.ArrayList;
import java.util.List;

public class AddressListFragment extends Fragment implements View.OnClickListener {
    private Activity mActivity;
    private VideoMainFragment videoMainFragment;
    //布局View
    private View FourthView;
    //加入用户申请
    private int requestJoinUser;
    /**
     * Invoke type for friend requests; requestJoinUser holds the serial of the latest one so the
     * handler can ignore older replies.
     */
    private final static String ASYNC_INVOKE_TYPE_JOIN_USER = "requestJoinFriends";
    //加入群申请
    private int requestJoinGroup;
    /**
     * Invoke type for group-join requests, paired with the serial kept in requestJoinGroup.
     */
    private final static String ASYNC_INVOKE_TYPE_JOIN_GROUP = "requestJoinGroup";
    /**
     * Kept as fields because friendShipModifyHandler calls reloadData on both; they are assigned
     * in onCreateView, which therefore must run before that handler receives a message.
     */
    private WeFriendsFragment weFriendsFragment;
    private WeApplyFragment weApplyFragment;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FourthView = inflater.inflate(R.layout.fragment_fourth, container, false);
        FourthView.findViewById(R.id.add_friend).setOnClickListener(this);
        FourthView.findViewById(R.id.add_friend_scanning).setOnClickListener(this);
        FourthView.findViewById(R.id.iv_back).setOnClickListener(this);
        //tabLayout和ViewPager 关联
        TabLayout tabLayout = (TabLayout) FourthView.findViewById(R.id.tab_address);
        ViewPager viewpager = (ViewPager) FourthView.findViewById(R.id.viewpager);
        List<Fragment> fragments = new ArrayList<>();
        weFriendsFragment = new WeFriendsFragment();
        weApplyFragment = new WeApplyFragment();
        fragments.add(weFriendsFragment);
        fragments.add(weApplyFragment);
        // Titles are matched to the fragments by position, so their order must follow the list:
        // friends first, then requests. The child fragment manager is used because the pages are
        // nested in this fragment.
        TitleFragmentPagerAdapter adapter = new TitleFragmentPagerAdapter(getChildFragmentManager(), fragments, new String[]{"我的朋友", "好友申请"});
        viewpager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewpager);
        return FourthView;
    }
    /**
     * Shared by both request types; the invokeType string selects the branch, and a null type
     * would make the String switch throw.
     */
    @SuppressLint("HandlerLeak")
    private Handler asyncGroupInvokeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            String invokeType = b.getString("invokeType");
            int invokeSerial = b.getInt("serial");
            BaseResult result = b.getParcelable("result");

            switch (invokeType) {
                //加好友
                case ASYNC_INVOKE_TYPE_JOIN_USER:
                    // Only the reply to the latest friend request is handled; a reply whose serial
                    // differs from requestJoinUser is dropped.
                    if (invokeSerial == requestJoinUser) {
                        if (result instanceof AddFriendResult) {
                            AddFriendResult mAddFriendResult = (AddFriendResult) result;
                            // 0 shows a sent confirmation, and 5 shows the server's error message;
                            // any other code shows nothing.
                            switch (mAddFriendResult.getResult()) {
                                case 0:
                                    Toast.makeText(mActivity, "加入好友申请已发出", Toast.LENGTH_SHORT).show();
                                    break;
                                case 5:
                                    Toast.makeText(mActivity, mAddFriendResult.getErrorMessage(), Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        }
                    }
                    break;
                //加群
                case ASYNC_INVOKE_TYPE_JOIN_GROUP:
                    // Same serial rule as the friend branch, using requestJoinGroup.
                    if (invokeSerial == requestJoinGroup) {
                        if (result instanceof RequestJoinCustomGroupResult) {
                            RequestJoinCustomGroupResult mRequestJoinCustomGroupResult = (RequestJoinCustomGroupResult) result;
                            // Only code 0 gives feedback, a toast that the join request was sent;
                            // other codes are silent.
                            switch (mRequestJoinCustomGroupResult.getResult()) {
                                case 0:
                                    Toast.makeText(mActivity, "加入分组申请已发出", Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        }
                    }
                    break;
            }
        }
    };
    //上次好友关系修改时间
    private long lastFriendShipModifyTime = -1;

    //处理好友关系改变的异步回调Handler
    private Handler friendShipModifyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The time comes under the key "data", and both tabs reload only when it differs from
            // the last one seen. Starting from -1, a first message with time 1000 reloads and
            // stores 1000; a repeat of 1000 is skipped.
            long modifyTime = msg.getData().getLong("data");
            if (lastFriendShipModifyTime != modifyTime) {
                lastFriendShipModifyTime = modifyTime;
                //刷新好友列表
                weFriendsFragment.reloadData();
                weApplyFragment.reloadData();
            }
        }
    };

    @Override
    public void onResume() {
        // Registers for friendship changes while in the foreground; the arguments 0 and false are
        // passed as given, and onPause removes the same handler.
        super.onResume();
        //加入好友关系改变的异步回调Handler
        StateMachine.getInstance().addMonitorOfFriendShipModification(friendShipModifyHandler, 0, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        StateMachine.getInstance().removeMonitorOfFriendShipModification(friendShipModifyHandler);
    }

    /**
     * Covers show and hide transactions, in which the fragment stays resumed; the handler is
     * removed while hidden and added again when shown.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            StateMachine.getInstance().removeMonitorOfFriendShipModification(friendShipModifyHandler);
        } else {
            StateMachine.getInstance().addMonitorOfFriendShipModification(friendShipModifyHandler, 0, false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 136 is the request code used when launching ScanersActivity in onClick; only result code
        // 2 is taken as a scan.
        if (requestCode == 136 && resultCode == 2) {
            // Once data is non-null, its extras are assumed present; the scanned text is expected
            // to be JSON.
            if (data != null && data.getExtras().containsKey("result")) {
                String barcode = data.getExtras().getString("result");//获取扫描的值
                //显示扫描到的内容
                JsonManager jsondata = new JsonManager(barcode);
                String tpte = jsondata.getJsonStr("type");
                String guid = jsondata.getJsonStr("GUID");
                String name = jsondata.getJsonStr("name");
                // For example, a payload with type "account" opens the friend dialog for its GUID
                // and name, and type "customGroup" opens the group dialog. Any other type shows an
                // invalid QR code toast.
                if (tpte.equals("account")) {
                    showMultiDiaUser(name, guid);
                } else if (tpte.equals("customGroup")) {
                    showMultiDiaGroup(name, guid);
                } else {
                    Toast.makeText(getContext(), "无效的二维码", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
    /**
     * Asks the user to confirm joining the scanned group. Confirming stores the new serial in
     * requestJoinGroup and sends the user's GUID, the group GUID, the login password and 1.
     * Cancelling only logs.
     */
    private void showMultiDiaGroup(String name, final String guid) {
        new AlertDialog.Builder(getContext())
                .setTitle("温馨提示")
                .setIcon(R.drawable.me)
                .setMessage("你确认申请加入“" + name + "”组吗！")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestJoinGroup = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                            @Override
                            public BaseResult run() {
                                // The user GUID and password are read from AppConfig when the
                                // block runs, not when the dialog opens.
                                return UMSInteractive.getInstance().requestJoinCustomGroup(AppConfig.getInstance(getContext()).getUserGUID(),
                                        guid,
                                        AppConfig.getInstance(getContext()).getUserLoginPassword(),
                                        1
                                );
                            }
                        }, ASYNC_INVOKE_TYPE_JOIN_GROUP, asyncGroupInvokeHandler);
                    }
                })
                .setNegativeButton("返回", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.i("alertdialog", " 请保存数据！");
                    }
                })
                .show();
    }
    /**
     * Asks the user to confirm a friend request to the scanned account. Confirming stores the
     * serial in requestJoinUser and sends the user's GUID, the target GUID and the login password.
     */
    private void showMultiDiaUser(String name, final String guid) {
        new AlertDialog.Builder(getContext())
                .setTitle("温馨提示")
                .setIcon(R.drawable.me)
                .setMessage("你确认申请“" + name + "”加好友吗！")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestJoinUser = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                            @Override
                            public BaseResult run() {
                                return UMSInteractive.getInstance().addFriend(
                                        AppConfig.getInstance(getContext()).getUserGUID(),
                                        guid,
                                        AppConfig.getInstance(getContext()).getUserLoginPassword()
                                );
                            }
                        }, ASYNC_INVOKE_TYPE_JOIN_USER, asyncGroupInvokeHandler);
                    }
                })
                .setNegativeButton("返回", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.i("alertdialog", " 请保存数据！");
                    }
                })
                .show();
    }
    /**
     * Back finishes the host activity, and add friend opens AddFriendsActivity. Scanning uses
     * startActivityForResult with 136, so the result returns to onActivityResult here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                mActivity.finish();
                break;
            case R.id.add_friend:
                Intent intent = new Intent(mActivity, AddFriendsActivity.class);
                startActivity(intent);
                break;
            //跳转二维码
            case R.id.add_friend_scanning:
                Intent scanner = new Intent(getContext(), ScanersActivity.class);
                startActivityForResult(scanner, 136);
                break;
        }
    }
}
