/*
 * Loads and shows friend invitations by chaining three list requests through AsyncInvokeAdapter,
 * each one started from FriendsInfoHandler when the previous reply arrives. reloadData requests
 * the requested-friend list (GO). Any GO reply starts the UN request, and a matching UN reply
 * starts the TO request for new friends. Each reply carries a type and a serial, and a reply whose
 * serial matches no stored serial is not applied to the lists. The GO and UN lists are kept in
 * fields until the TO reply merges them with its own list into the adapter, chooses between the
 * list and the empty view, and posts the TO count on EventBus.
 */
package com.norrebex.cloudvideo.common.fragment.address;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.adapter.AdapterWeApply;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetFriendListResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSUser;
import com.norrebex.util.TextTypefaceUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 我的申请
 */
public class WeApplyFragment extends Fragment {
    private ListView listView;
    private AdapterWeApply adapterWeApply;
    private Activity mActivity;
    /**
     * Empty-state layout, shown only by the TO step when none of the three lists has items.
     */
    private RelativeLayout mRelayout;
    /**
     * List from the GO step, marked "invitation". It is kept across rounds, so a GO reply with a
     * non-zero code leaves the previous round's list in place for the TO step to show.
     */
    List<UMSUser> umsUsers1;
    /**
     * List from the UN step, marked "unvitation", kept until the next successful UN reply in the
     * same way as umsUsers1.
     */
    List<UMSUser> umsUsersUn;
    // 好友列表请求的返回结果对象
    private GetFriendListResult getFriendListResult;
    // 异步调用的类型判断
    private final String ASYNC_INVOKE_TYPE_GO_FRIENDS_INFO = "ASYNC_INVOKE_TYPE_GO_FRIENDS_INFO";
    private final String ASYNC_INVOKE_TYPE_TO_FRIENDS_INFO = "ASYNC_INVOKE_TYPE_TO_FRIENDS_INFO";
    private final String ASYNC_INVOKE_TYPE_UN_FRIENDS_INFO = "ASYNC_INVOKE_TYPE_UN_FRIENDS_INFO";
    // 异步调用的调用序列号
    private int ReturnGoFriendsInfo;
    private int ReturnToFriendsInfo;
    private int ReturnUnFriendsInfo;
    // 数据加载标志
    private boolean newFriendGot = false;
    private boolean requestedFriendGot = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Supplies the context for AppConfig inside the worker blocks and for the Toast. The cast
        // throws ClassCastException if the host context is not an Activity.
        this.mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 填充视图
        View view = inflater.inflate(R.layout.fragment_we_apply, container, false);
        // 获取控件引用
        listView = (ListView) view.findViewById(R.id.lw_we_apply);
        mRelayout = (RelativeLayout) view.findViewById(R.id.rl_no);
        // 设置适配器
        adapterWeApply = new AdapterWeApply(null, getActivity());
        listView.setAdapter(adapterWeApply);
        // 设置无数据提示的字体
        TextTypefaceUtil.TextTypeFZBIAOYSJW(view.findViewById(R.id.WeApplyNoDataTextViewId));
        return view;
    }

    /**
     * Resets all three flags so that dataLoaded can only be set by replies from this round. Only
     * the GO request is started here, and the handler chains the other two.
     */
    private void loadData() {
        dataLoaded = false;
        newFriendGot = false;
        requestedFriendGot = false;

        // The returned serial is stored so the handler can tell this reply apart from replies to
        // earlier calls of the same type.
        ReturnGoFriendsInfo = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return getFriendListResult = UMSInteractive.getInstance().getRequestedFriendList(AppConfig.getInstance(mActivity).getUserGUID(), AppConfig.getInstance(getActivity()).getUserLoginPassword());
            }
        }, ASYNC_INVOKE_TYPE_GO_FRIENDS_INFO, FriendsInfoHandler);
    }
    @SuppressLint("HandlerLeak")
    private Handler FriendsInfoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            String invokeType = bundle.getString("invokeType");
            int invokeSerial = bundle.getInt("serial");
            BaseResult result = bundle.getParcelable("result");

            switch (invokeType) {
                case ASYNC_INVOKE_TYPE_GO_FRIENDS_INFO:
                    // Either the GO or the TO serial is accepted here, but the GO list is marked
                    // and flagged only when the serial is the current GO serial.
                    if ((ReturnGoFriendsInfo == invokeSerial || ReturnToFriendsInfo == invokeSerial) && result instanceof GetFriendListResult) {
                        GetFriendListResult getFriendsInfo = (GetFriendListResult) result;
                        if (getFriendsInfo != null) {
                            switch (getFriendsInfo.getResult()) {
                                case 0:
                                    umsUsers1 = new ArrayList<>();
                                    umsUsers1 = getFriendsInfo.getList();
                                    if (umsUsers1 != null && umsUsers1.size() > 0) {
                                        if (adapterWeApply != null) {
                                            if (invokeType.equals(ASYNC_INVOKE_TYPE_GO_FRIENDS_INFO) && ReturnGoFriendsInfo == invokeSerial) {
                                                for (int i = 0; i < umsUsers1.size(); i++) {
                                                    umsUsers1.get(i).setInvitationState("invitation");
                                                }
                                                newFriendGot = true;
                                                if (requestedFriendGot) {
                                                    dataLoaded = true;
                                                }
                                            }
                                        }
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }

                    // The UN request is started after every GO reply, whatever its serial or
                    // result code, so a failed GO step still leads to the UN and TO steps.
                    ReturnUnFriendsInfo = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                        @Override
                        public BaseResult run() {
                            return getFriendListResult = UMSInteractive.getInstance().getUmFriendList(AppConfig.getInstance(mActivity).getUserGUID(), AppConfig.getInstance(getActivity()).getUserLoginPassword());
                        }
                    }, ASYNC_INVOKE_TYPE_UN_FRIENDS_INFO, FriendsInfoHandler);
                    break;
                case ASYNC_INVOKE_TYPE_UN_FRIENDS_INFO:
                    // Unlike the GO case, a stale or wrong-type UN reply ends the chain here, and
                    // no TO request is made.
                    if (ReturnUnFriendsInfo != invokeSerial || !(result instanceof GetFriendListResult))
                        break;

                    GetFriendListResult getFriendsInfo1 = (GetFriendListResult) result;
                    if (getFriendsInfo1 == null)
                        break;

                    switch (getFriendsInfo1.getResult()) {
                        case 0:
                            umsUsersUn = new ArrayList<>();
                            umsUsersUn = getFriendsInfo1.getList();
                            if (umsUsersUn != null && umsUsersUn.size() > 0) {
                                for (int i = 0; i < umsUsersUn.size(); i++) {
                                    umsUsersUn.get(i).setInvitationState("unvitation");
                                }
                                // The UN step sets the same flag as the GO step, so a non-empty
                                // list from either one counts toward dataLoaded.
                                newFriendGot = true;
                                if (requestedFriendGot) {
                                    dataLoaded = true;
                                }
                            }

                        // Case 0 falls through to default, so every round reaches the TO step, as
                        // every round reaches this one.
                        default:
                            //添加收到的邀请
                            ReturnToFriendsInfo = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                                @Override
                                public BaseResult run() {
                                    getFriendListResult = UMSInteractive.getInstance().getNewFriendList(AppConfig.getInstance(mActivity).getUserGUID(), AppConfig.getInstance(getActivity()).getUserLoginPassword());
                                    return getFriendListResult;
                                }
                            }, ASYNC_INVOKE_TYPE_TO_FRIENDS_INFO, FriendsInfoHandler);
                            break;
                    }
                    break;
                case ASYNC_INVOKE_TYPE_TO_FRIENDS_INFO:
                    // The TO list is marked and added only when the serial equals
                    // ReturnToFriendsInfo; a reply matching only the GO serial still rebuilds the
                    // adapter and posts the count.
                    if ((ReturnGoFriendsInfo != invokeSerial && ReturnToFriendsInfo != invokeSerial) || !(result instanceof GetFriendListResult))
                        break;

                    GetFriendListResult getFriendsInfo2 = (GetFriendListResult) result;
                    if (getFriendsInfo2 == null)
                        break;

                    switch (getFriendsInfo2.getResult()) {
                        case 0:
                            // umsUsers is local and collects every list shown in this pass; its
                            // size decides the empty view when the TO list is empty.
                            List<UMSUser> umsUsers = new ArrayList<>();
                            List<UMSUser> umsUsers2 = getFriendsInfo2.getList();
                            if (adapterWeApply != null) {
                                // The adapter is cleared before any list is added, so a repeated
                                // round does not show items twice. Lists then go to setItem in the
                                // order GO, UN, TO.
                                adapterWeApply.clearItem();
                                if (umsUsers1 != null && umsUsers1.size() > 0) {
                                    mRelayout.setVisibility(View.GONE);
                                    listView.setVisibility(View.VISIBLE);
                                    umsUsers.addAll(umsUsers1);
                                    adapterWeApply.setItem(umsUsers1);
                                }

                                if (umsUsersUn != null && umsUsersUn.size() > 0) {
                                    mRelayout.setVisibility(View.GONE);
                                    listView.setVisibility(View.VISIBLE);
                                    umsUsers.addAll(umsUsersUn);
                                    adapterWeApply.setItem(umsUsersUn);
                                }

                                if (umsUsers2 != null && umsUsers2.size() > 0) {
                                    // Posts REFRESH_FRIDENT_RED with the size of the TO list, or
                                    // with 0 when that list is null or empty. For example, two
                                    // received invitations post 2. The message is posted on every
                                    // TO reply with result code 0, before the serial check below.
                                    EventBus.getDefault().post(new com.norrebex.cloudvideo.common.bean.Message<Integer>().setMsg_id(com.norrebex.cloudvideo.common.bean.Message.MsgId.REFRESH_FRIDENT_RED).setData(umsUsers2.size()));
                                } else {
                                    EventBus.getDefault().post(new com.norrebex.cloudvideo.common.bean.Message<Integer>().setMsg_id(com.norrebex.cloudvideo.common.bean.Message.MsgId.REFRESH_FRIDENT_RED).setData(0));
                                }

                                if (umsUsers2 != null && umsUsers2.size() > 0) {
                                    if (adapterWeApply != null) {
                                        mRelayout.setVisibility(View.GONE);
                                        listView.setVisibility(View.VISIBLE);
                                        if (invokeType.equals(ASYNC_INVOKE_TYPE_TO_FRIENDS_INFO) && ReturnToFriendsInfo == invokeSerial) {
                                            for (int i = 0; i < umsUsers2.size(); i++) {
                                                umsUsers2.get(i).setInvitationState("BeInvited");
                                            }
                                            umsUsers.addAll(umsUsers2);
                                            adapterWeApply.setItem(umsUsers2);
                                            requestedFriendGot = true;

                                            if (newFriendGot) {
                                                dataLoaded = true;
                                            }
                                        }
                                    }
                                } else {
                                    // Example: a GO list of one item with empty UN and TO lists
                                    // gives size 1, so the list is shown; if all three are empty
                                    // the empty layout is shown instead.
                                    if (umsUsers.size() > 0) {
                                        mRelayout.setVisibility(View.GONE);
                                        listView.setVisibility(View.VISIBLE);
                                    } else {
                                        mRelayout.setVisibility(View.VISIBLE);
                                        listView.setVisibility(View.GONE);
                                    }
                                }
                            }
                            break;
                        // Result code 3 only shows a toast; any other non-zero code leaves the
                        // list and views as they were.
                        case 3:
                            Toast.makeText(mActivity, "服务端返回数据格式错误", Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            break;
                    }
                // The TO case has no break of its own and falls into this default, which only
                // breaks.
                default:
                    break;
            }
        }
    };

    /**
     * Set true only when newFriendGot and requestedFriendGot are both set, and cleared by loadData
     * at the start of each round.
     */
    private boolean dataLoaded = false;

    /**
     * Public entry point that starts a new GO, UN, TO round.
     */
    public void reloadData() {
        loadData();
    }
}
