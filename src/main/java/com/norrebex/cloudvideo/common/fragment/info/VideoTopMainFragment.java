/*
 * Builds a four-page tabbed screen (call log, friends, friend requests, favourites) whose layout
 * and title depend on the running package name. onCreateView fills three parallel lists with the
 * pages, titles and badge counts, hands them to the pager adapter and then builds each tab's
 * custom view; an EventBus message updates the friend-request badge and rebuilds the tabs. A QR
 * code scanned through ScanersActivity is read as JSON and, after a confirmation dialog, becomes a
 * friend or group join request sent through AsyncInvokeAdapter. The reply comes back to a Handler,
 * which checks it against the stored serial. While resumed and not hidden, the fragment watches
 * StateMachine for friendship changes and reloads all four child pages when the change time moves.
 */
package com.norrebex.cloudvideo.common.fragment.info;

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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.address.AddMainActivity;
import com.norrebex.cloudvideo.common.activity.info.StartCallActivity;
import com.norrebex.cloudvideo.common.activity.utils.ScanersActivity;
import com.norrebex.cloudvideo.common.adapter.SimpleFragmentPagerAdapter;
import com.norrebex.cloudvideo.common.fragment.address.WeApplyFragment;
import com.norrebex.cloudvideo.common.fragment.address.WeFriendsFragment;
import com.norrebex.cloudvideo.common.view.BadgeView;
import com.norrebex.cloudvideo.common.view.CommonPopupWindow;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.core.StateMachine;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.AddFriendResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.RequestJoinCustomGroupResult;
import com.norrebex.cloudvideo.util.CommonUtil;
import com.norrebex.cloudvideo.util.PackageConfig;
import com.norrebex.cloudvideo.util.SPUtils;
import com.norrebex.util.JsonManager;
import com.norrebex.util.TextTypefaceUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoTopMainFragment extends android.support.v4.app.Fragment implements View.OnClickListener, CommonPopupWindow.ViewInterface {

    /**
     * Set in onAttach and used for toasts, intents and finish, so those paths assume the fragment
     * is attached.
     */
    private Activity mActivity;

    private SimpleFragmentPagerAdapter mPagerAdapter;
    /**
     * The three lists are parallel by index and follow the order of fragments, so index 2 is
     * always the friend-request page whose badge getMsg updates.
     */
    private List<String> mPageTitleList = new ArrayList<>();//页面标题集合
    private List<Integer> mBadgeCountList = new ArrayList<>();//角标数量集合
    /**
     * Built once in initBadgeViews with one entry per page and kept across view recreation.
     */
    private List<BadgeView> mBadgeViews;//消息数量控件

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast assumes the host context is an Activity; any other context throws
        // ClassCastException here.
        mActivity = (Activity) context;
    }

    /**
     * Tags passed to AsyncInvokeAdapter.invoke that come back as "invokeType" in the reply bundle,
     * where they pick the branch in asyncGroupInvokeHandler.
     */
    private static final String ASYNC_INVOKE_TYPE_JOIN_USER = "requestJoinFriends";
    private static final String ASYNC_INVOKE_TYPE_JOIN_GROUP = "requestJoinGroup";

    /**
     * Serials returned by the latest invoke of each kind; a reply is acted on only if its serial
     * matches, so a reply to an earlier request is ignored once a newer one has been sent.
     */
    private int requestJoinGroup;
    private int requestJoinUser;
    private View FourthView;
    TabLayout tabLayout;
    List<Fragment> fragments = new ArrayList<>();
    private WeFriendsFragment weFriendsFragment;
    private WeApplyFragment weApplyFragment;
    private CommonPopupWindow popupWindow;
    /**
     * Read from SPUtils with default false; while it stays false every onCreateView schedules the
     * guide popup.
     */
    private boolean isFirstOpenSPT;
    @SuppressLint("HandlerLeak")
    private Handler asyncGroupInvokeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            String invokeType = b.getString("invokeType");
            int invokeSerial = b.getInt("serial");
            BaseResult result = b.getParcelable("result");
            switch (invokeType) {
                case ASYNC_INVOKE_TYPE_JOIN_USER:
                    if (invokeSerial == requestJoinUser && result instanceof AddFriendResult) {
                        AddFriendResult mAddFriendResult = (AddFriendResult) result;
                        // Only result code 0 shows a confirmation toast; every other code is
                        // ignored without feedback.
                        switch (mAddFriendResult.getResult()) {
                            case 0:
                                Toast.makeText(mActivity, "加入好友申请已发出", Toast.LENGTH_SHORT).show();
                                break;
                            default:
                                break;
                        }
                    }
                    break;

                case ASYNC_INVOKE_TYPE_JOIN_GROUP:
                    // The instanceof check keeps a reply of the wrong result type from being cast.
                    if (invokeSerial == requestJoinGroup && result instanceof RequestJoinCustomGroupResult) {
                        RequestJoinCustomGroupResult mRequestJoinCustomGroupResult = (RequestJoinCustomGroupResult) result;
                        switch (mRequestJoinCustomGroupResult.getResult()) {
                            case 0:
                                Toast.makeText(mActivity, "加入分组申请已发出", Toast.LENGTH_SHORT).show();
                                break;
                            default:
                                break;
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Message 0 is posted one second after the view is created and is removed in onDestroyView, so
     * the popup is not shown against a destroyed view.
     */
    private Handler popupHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    showPop();
                    break;
            }
        }
    };
    private VideoMainFragment videoMainFragment;
    private VideoCollectFragment videoCollectFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Packages where getPackageInVersion is true get the jilin or sc layout, and the jilin
        // layout uses a different TabLayout id; every other package gets the plain layout.
        PackageConfig mConfig = new PackageConfig(MainApp.mPackageNanme);
        boolean isVer = mConfig.getPackageInVersion();
        if (isVer) {
            if ("com.norrebex.cloudvideo.jilin".equals(MainApp.mPackageNanme)) {
                FourthView = inflater.inflate(R.layout.jilin_fragment_fourth, container, false);
                tabLayout = (TabLayout) FourthView.findViewById(R.id.tabJiLinAddress);
            } else {
                FourthView = inflater.inflate(R.layout.sc_fragment_fourth, container, false);
                tabLayout = (TabLayout) FourthView.findViewById(R.id.tab_address);
            }
        } else {
            FourthView = inflater.inflate(R.layout.fragment_fourth, container, false);
            tabLayout = (TabLayout) FourthView.findViewById(R.id.tab_address);
        }
        isFirstOpenSPT = SPUtils.getBoolean("FIRST_OPEN_SPT", false);

        FourthView.findViewById(R.id.add_friend).setOnClickListener(this);
        FourthView.findViewById(R.id.add_friend_scanning).setOnClickListener(this);
        FourthView.findViewById(R.id.iv_back).setOnClickListener(this);
        ViewPager viewpager = FourthView.findViewById(R.id.viewpager);
        // There are only four pages, so a limit of 4 keeps each page alive once it has been
        // created, and reloadData can reach them while they are off screen.
        viewpager.setOffscreenPageLimit(4);
        TextView txtTitle = FourthView.findViewById(R.id.txt_title);
        txtTitle.setText(getString(R.string.shipintong));
        // The title checks run in order, so a later match overrides an earlier one; the zhejiang
        // check comes last.
        if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.henan.cw") ||
                new PackageConfig(MainApp.mPackageNanme).getZhongYuanVersion() ||
                MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.wujin")) {
            txtTitle.setText(R.string.qinqingtongtext);
        }
        if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.jilin")) {
            txtTitle.setText("视频通话");
        }

        if ("com.norrebex.cloudvideo.zhejiang".equals(MainApp.mPackageNanme)) {
            txtTitle.setText(getString(R.string.zhengjiang_shipintong));
        }
        TextTypefaceUtil.TextTypeFZBIAOYSJW(txtTitle);
        videoMainFragment = new VideoMainFragment();
        weFriendsFragment = new WeFriendsFragment();
        weApplyFragment = new WeApplyFragment();
        videoCollectFragment = new VideoCollectFragment();
        // The lists are fields that outlive the view, so without clearing, a second onCreateView
        // after onDestroyView would append and give eight pages.
        fragments.clear();
        mPageTitleList.clear();
        mBadgeCountList.clear();
        fragments.add(videoMainFragment);
        fragments.add(weFriendsFragment);
        fragments.add(weApplyFragment);
        fragments.add(videoCollectFragment);
        mPageTitleList.add("通话记录");
        mPageTitleList.add("我的好友");
        mPageTitleList.add("好友申请");
        mPageTitleList.add("我的收藏");
        mBadgeCountList.add(0);
        mBadgeCountList.add(0);
        mBadgeCountList.add(0);
        mBadgeCountList.add(0);
        mPagerAdapter = new SimpleFragmentPagerAdapter(getContext(), getChildFragmentManager(), fragments, mPageTitleList, mBadgeCountList);
        viewpager.setAdapter(mPagerAdapter);
        // setupWithViewPager creates the tabs from the adapter; it has to run before
        // setUpTabBadge, which fetches every tab by index.
        tabLayout.setupWithViewPager(viewpager);
        initBadgeViews();
        setUpTabBadge();
        if (!isFirstOpenSPT) {
            popupHandler.sendEmptyMessageDelayed(0, 1000);
        }
        // Paired with unregister in onDestroyView; EventBus throws if the same subscriber is
        // registered twice, so that pairing must stay matched to the view lifecycle.
        EventBus.getDefault().register(this);
        return FourthView;
    }

    private void showPop() {
        // A new popup is built only when none exists or the previous one is no longer showing, so
        // repeated messages cannot stack popups.
        if (popupWindow == null || !popupWindow.isShowing()) {
            View upView = LayoutInflater.from(getContext()).inflate(R.layout.sc_pop_spt_first, null);
            //测量View的宽高
            CommonUtil.measureWidthAndHeight(upView);
            // Passing this as the listener makes CommonPopupWindow call getChildView, which wires
            // the dismiss button.
            popupWindow = new CommonPopupWindow.Builder(getContext()).setView(R.layout.sc_pop_spt_first).setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).setViewOnclickListener(this).create();
            popupWindow.showAtLocation((View) FourthView.findViewById(R.id.main_content), Gravity.BOTTOM, 0, 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Added here and in onHiddenChanged(false), removed in onPause and onHiddenChanged(true),
        // so friendship updates are handled only while the page is active.
        StateMachine.getInstance().addMonitorOfFriendShipModification(friendShipModifyHandler, 0, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        StateMachine.getInstance().removeMonitorOfFriendShipModification(friendShipModifyHandler);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        popupHandler.removeMessages(0);
        EventBus.getDefault().unregister(this);
    }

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
        // 136 matches the request code used for the scanner in onClick, and only result code 2 is
        // treated as a scan result.
        if (requestCode == 136) {
            if (resultCode == 2) {
                if (data != null && data.getExtras().containsKey("result")) {
                    String barcode = data.getExtras().getString("result");
                    // The scanned text is read as JSON: type "account" leads to a friend request,
                    // "customGroup" to a group request, and anything else is reported as an
                    // invalid QR code.
                    JsonManager jsondata = new JsonManager(barcode);
                    final String tpte = jsondata.getJsonStr("type");
                    final String guid = jsondata.getJsonStr("GUID");
                    final String name = jsondata.getJsonStr("name");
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
    }

    /**
     * Confirming sends requestJoinCustomGroup with the logged-in user's GUID and password, the
     * scanned group GUID and 1; the returned serial is stored so the reply can be matched.
     * Declining only logs.
     */
    private void showMultiDiaGroup(String name, final String guid) {
        new AlertDialog.Builder(getContext()).setTitle("温馨提示")
                .setIcon(R.drawable.me)
                .setMessage("你确认申请加入“" + name + "”组吗！")
                //确定 按钮
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        requestJoinGroup = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                            @Override
                            public BaseResult run() {
                                return UMSInteractive.getInstance().requestJoinCustomGroup(AppConfig.getInstance(getContext()).getUserGUID(), guid, AppConfig.getInstance(getContext()).getUserLoginPassword(), 1);
                            }
                        }, ASYNC_INVOKE_TYPE_JOIN_GROUP, asyncGroupInvokeHandler);
                    }
                })
                .setNegativeButton("返回", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Log.i("alertdialog", " 请保存数据！");
                    }
                }).show();
    }

    /**
     * Confirming sends addFriend with the logged-in user's GUID and password and the scanned
     * account GUID; the returned serial goes to requestJoinUser for reply matching.
     */
    private void showMultiDiaUser(String name, final String guid) {
        new AlertDialog.Builder(getContext()).setTitle("温馨提示")
                .setIcon(R.drawable.me)
                .setMessage("你确认申请“" + name + "”加好友吗！")
                //确定 按钮
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        requestJoinUser = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                            @Override
                            public BaseResult run() {
                                return UMSInteractive.getInstance().addFriend(AppConfig.getInstance(getContext()).getUserGUID(), guid, AppConfig.getInstance(getContext()).getUserLoginPassword());
                            }
                        }, ASYNC_INVOKE_TYPE_JOIN_USER, asyncGroupInvokeHandler);
                    }
                })
                .setNegativeButton("返回", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Log.i("alertdialog", " 请保存数据！");
                    }
                }).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Only the jilin package closes the host activity on back; every other package
                // opens StartCallActivity instead.
                if ("com.norrebex.cloudvideo.jilin".equals(MainApp.mPackageNanme)) {
                    mActivity.finish();
                } else {
                    Intent intent = new Intent(mActivity, StartCallActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.add_friend://增加好友
                Intent intent = new Intent(mActivity, AddMainActivity.class);
                startActivity(intent);
                break;
            case R.id.add_friend_scanning://扫一扫
                Intent it = new Intent(getContext(), ScanersActivity.class);
                // The request code must stay 136 for onActivityResult to handle the scan.
                startActivityForResult(it, 136);
                break;
        }

    }

    /**
     * 初始化消息气泡控件
     */
    private void initBadgeViews() {
        // The null check makes this run only once per fragment instance, even when the view is
        // recreated.
        if (mBadgeViews == null) {
            mBadgeViews = new ArrayList<>();
            for (int i = 0; i < fragments.size(); i++) {
                BadgeView badgeView = new BadgeView(getContext());
                badgeView.setBadgeMargin(0, 6, 10, 0);
                badgeView.setTextSize(10);
                mBadgeViews.add(badgeView);
            }
        }
    }


    /**
     * Rebuilds the custom view of each tab from the adapter. An old custom view is detached from
     * its parent first, because a View that still has a parent cannot be attached again.
     */
    private void setUpTabBadge() {
        for (int i = 0; i < fragments.size(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            View customView = tab.getCustomView();
            if (customView != null) {
                ViewParent parent = customView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(customView);
                }
            }
            tab.setCustomView(mPagerAdapter.getTabItemView(i));
        }
        // Marks the current tab's new view as selected so its look matches the selection after the
        // rebuild.
        tabLayout.getTabAt(tabLayout.getSelectedTabPosition()).getCustomView().setSelected(true);
    }

    /**
     * Runs on the main thread because it changes tab views. A REFRESH_FRIDENT_RED message with
     * data 3 sets index 2 (friend requests) to 3 and rebuilds all tabs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMsg(com.norrebex.cloudvideo.common.bean.Message msg) {
        if (msg.getMsg_id() == com.norrebex.cloudvideo.common.bean.Message.MsgId.REFRESH_FRIDENT_RED) {
            int count = (int) msg.getData();
            mBadgeCountList.set(2, count);
            setUpTabBadge();
        }
    }

    /**
     * Starts at -1, so the first friendship notification always triggers a reload.
     */
    private long lastFriendShipModifyTime = -1;

    @Override
    public void getChildView(View view, int layoutResId) {
        switch (layoutResId) {
            case R.layout.sc_pop_spt_first:
                ImageView ivReturn = view.findViewById(R.id.img_iknow);
                ivReturn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SPUtils.saveBoolean("FIRST_OPEN_SPT", true);
                        popupWindow.dismiss();
                    }
                });
                break;
        }
    }

    /**
     * Reads the change time from the "data" long. Repeats are skipped: times 1000 then 1000 reload
     * once, and a later 1005 reloads again. Each reload refreshes all four child pages.
     */
    private Handler friendShipModifyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            long modifyTime = b.getLong("data");
            if (lastFriendShipModifyTime != modifyTime) {
                lastFriendShipModifyTime = modifyTime;
                weFriendsFragment.reloadData();
                weApplyFragment.reloadData();
                videoMainFragment.reloadData();
                videoCollectFragment.reloadData();
            }
        }
    };
}
