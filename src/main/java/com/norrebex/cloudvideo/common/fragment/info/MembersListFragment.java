/*
 * Shows the members of one group, with the group's icon, name and member count in a header, and
 * lets the user act on a tapped member. The group GUID, type and admin GUID come from the host
 * activity's intent. loadData asks for the group info through AsyncInvokeAdapter, and every async
 * reply comes back to asyncGroupMassageHandler, which picks the branch by invoke type and drops
 * any reply whose serial is not the latest. Tapping another member opens a bottom sheet to start a
 * video call or view their info. Tapping yourself opens the rename screen, and a matching result
 * reloads the list. Between onAppear and onDisappear, StateMachine notifications about the group
 * also reload the list.
 */
package com.norrebex.cloudvideo.common.fragment.info;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIItemListener;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.info.MembersInfoShowActivity;
import com.norrebex.cloudvideo.common.activity.info.STBLoadCallActivity;
import com.norrebex.cloudvideo.common.activity.my.ReviseUserNameView;
import com.norrebex.cloudvideo.common.adapter.AdapterMembers;
import com.norrebex.cloudvideo.common.view.RoundImageView;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.core.CachedData;
import com.norrebex.cloudvideo.core.StateMachine;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.GetNotificationResult;
import com.norrebex.cloudvideo.csInteractive.csm.CSMInteractive;
import com.norrebex.cloudvideo.csInteractive.csm.entity.CheckUserOnlineResult;
import com.norrebex.cloudvideo.csInteractive.csm.entity.StartVideoCallResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetCustomGroupInfoResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSCustomGroup;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSUser;
import com.norrebex.cloudvideo.util.GlideCircleTransform;
import com.norrebex.util.ELog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 功能：群成员列表界面
 */

public class MembersListFragment extends Fragment implements View.OnClickListener {
    private String TAG = "MembersListFragment";
    private View memberView;
    private RoundImageView img_oneself;
    private TextView text_oneself_name;
    private TextView txt_oneself;
    private ListView listview_members;
    private AdapterMembers mMembersAdapt;//群成员适配
    private Activity mActivity;
    private String userGuid, AdminGUID;//用户GUID,管理员GUID
    private String GrpGUID;//组GUID
    private String groupType;//房间类型
    private UMSUser currentUser;//当前点击的用户
    private boolean isSTBUser = false;//判断是否为机顶盒用户
    private int reviseUserRequestCode = 163;
    private Map<String, UMSUser> map;
    private List<UMSUser> getMembers;//群成员集合
    /**
     * Serial of the latest group-info request. A reply that carries another serial is ignored, so
     * a stale reply from an earlier load cannot replace newer data.
     */
    private int CustomGroupInfo;//群信息请求序列号

    private static final String ASYNC_INVOKE_TYPE_CUSTOM_GROUP = "customGroupMassage";
    /**
     * Guards the plain video-call path so repeated taps start only one call. It is cleared when a
     * call starts and set again by any StartVideoCallResult reply or by onResume.
     */
    private boolean isFirst = true; //判断是否为第一次点击
    /**
     * Static, so every instance shares it. It is overwritten only when a load finds the logged-in
     * user among the members; otherwise it keeps its previous value.
     */
    public static int memBind = 0;//当前用户的成员绑定状态

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an Activity, or this cast throws ClassCastException; the intent extras
        // and every dialog and launch use this reference.
        this.mActivity = (Activity) context;
    }

    @Override
    public View onCreateView( LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        memberView = inflater.inflate( R.layout.fragment_call_notes,container,false );
        inCreatView();
        return memberView;
    }

    private View inCreatView() {
        img_oneself = (RoundImageView) memberView.findViewById(R.id.img_oneself);
        text_oneself_name = (TextView) memberView.findViewById(R.id.text_oneself_name);
        txt_oneself = (TextView) memberView.findViewById(R.id.txt_oneself);
        listview_members = (ListView) memberView.findViewById(R.id.listview_members);
        // The host activity's intent must carry extras, because getExtras returns null otherwise
        // and the next line would throw.
        Bundle bundle = mActivity.getIntent().getExtras();
        GrpGUID = bundle.getString("groupGUID");
        groupType = bundle.getString("groupGroupType");
        AdminGUID = bundle.getString("groupAdminGUID");
        ELog.i(TAG, "enter group " + GrpGUID);
        userGuid = AppConfig.getInstance(MembersListFragment.this.getContext()).getUserGUID();
        listview_members.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // mMembersAdapt is created only after a successful load, and rows exist only then,
                // so a tap always has an adapter to read from.
                currentUser = (UMSUser) mMembersAdapt.getItem(position);
                isSTBUser = currentUser.isSTBUser();
                // Compares the tapped member's GUID with the logged-in user's GUID. Others get the
                // action sheet; the user gets the rename screen.
                if (!currentUser.getUserGUID().equals(AppConfig.getInstance(MembersListFragment.this.getContext()).getUserGUID())) {
                    showJoinMeetingDialog();
                } else {
                    Intent intent = new Intent(mActivity, ReviseUserNameView.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("UserName", currentUser.getNickName());
                    bundle.putString("UserID", userGuid);
                    bundle.putString("groupGUID", GrpGUID);
                    intent.putExtras(bundle);
                    // Started from the fragment, so the result is delivered to this fragment's
                    // onActivityResult with the same request code.
                    startActivityForResult(intent, reviseUserRequestCode);
                }
            }
        });

        loadData();

        return memberView;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request code combined with result code 176 triggers a reload; any other result
        // leaves the list as it is.
        if (requestCode == reviseUserRequestCode && resultCode == 176) {
            loadData();
        }
    }

    private void loadData() {
        // loadingData stops a second request while one is pending. The handler clears it only when
        // the matching GetCustomGroupInfoResult arrives, and until then further loadData calls do
        // nothing.
        if (GrpGUID != null &&  !loadingData) {
            loadingData = true;
            if (CachedData.getInstance() != null) {
                // invoke runs the block off the caller and returns a serial. The reply reaches
                // asyncGroupMassageHandler tagged with that serial and
                // ASYNC_INVOKE_TYPE_CUSTOM_GROUP.
                CustomGroupInfo = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                    @Override
                    public BaseResult run() {
                        return CachedData.getInstance().getCachedCustomGroupInfo(AppConfig.getInstance(MembersListFragment.this.mActivity).getUserGUID()
                                , GrpGUID, true, AppConfig.getInstance(MembersListFragment.this.mActivity).getUserLoginPassword(), true);
                    }
                }, ASYNC_INVOKE_TYPE_CUSTOM_GROUP, asyncGroupMassageHandler);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isFirst = true;
    }

    /**
     * 响应handler
     */
    private final String START_VIDEO_CALL_INVOKE_TYPE = "startVideoCall";
    private final String CHECK_USER_ONLINE_TYPE = "CheckUserOnline";
    @SuppressLint("HandlerLeak")
    private Handler asyncGroupMassageHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            Bundle b = msg.getData();
            String invokeType = b.getString("invokeType");
            int invokeSerial = b.getInt("serial");
            BaseResult result = b.getParcelable("result");
            switch (invokeType) {
                case ASYNC_INVOKE_TYPE_CUSTOM_GROUP:
                    // The serial and type must both match before the reply is used; only then is
                    // loadingData reset.
                    if (invokeSerial == CustomGroupInfo && result instanceof GetCustomGroupInfoResult) {
                        loadingData = false;
                        GetCustomGroupInfoResult mGetCustomGroupInfoResult = (GetCustomGroupInfoResult) result;
                        if (mGetCustomGroupInfoResult != null) {
                            switch (mGetCustomGroupInfoResult.getResult()) {
                                case 0:
                                    if (mGetCustomGroupInfoResult.getGroup() != null) {
                                        UMSCustomGroup mUMSCustomGroup = mGetCustomGroupInfoResult.getGroup();
                                        getMembers = mUMSCustomGroup.getMembers();
                                        // Scans every member and keeps the memBind of the last
                                        // entry whose GUID equals the logged-in user's GUID.
                                        for (int i = 0; i < getMembers.size(); i++) {
                                            if (AppConfig.getInstance(getActivity()).getUserGUID().equals(getMembers.get(i).getUserGUID())) {
                                                memBind = getMembers.get(i).getMemBind();
                                            }
                                        }
                                        // A new adapter is built on each successful load, so a
                                        // reload replaces the whole list instead of merging into
                                        // it.
                                        mMembersAdapt = new AdapterMembers(getMembers, mUMSCustomGroup.getAdminGUID(), mActivity);
                                        listview_members.setAdapter(mMembersAdapt);
                                        Glide.with(mActivity).load(mUMSCustomGroup.getIconUrl()).placeholder(R.drawable.video_title).transform(new GlideCircleTransform(mActivity)).into(img_oneself);
                                        text_oneself_name.setText(mUMSCustomGroup.getGroupName());
                                        // Shows the member count between two fixed text pieces;
                                        // for 5 members the count is written as 5.
                                        txt_oneself.setText("\u5171" + getMembers.size() + "\u4eba");
                                    }
                                    break;
                            }
                        }
                    }
                    break;
                case CHECK_USER_ONLINE_TYPE:
                    // The online check shares startVideoCallInvokeSerial with call starts, so only
                    // the most recent of either request is accepted.
                    if (startVideoCallInvokeSerial == invokeSerial && result instanceof CheckUserOnlineResult) {
                        CheckUserOnlineResult mStartVideoCallResult = (CheckUserOnlineResult) result;
                        if (mStartVideoCallResult != null && mStartVideoCallResult.getResult() == 0) {
                            // An online value of "1" sends the call through STBLoadCallActivity;
                            // any other value starts a direct video call.
                            if (mStartVideoCallResult.getOnline().equals("1")) {
                                Intent intent = new Intent(mActivity, STBLoadCallActivity.class);
                                intent.putExtra("currentUserID", currentUser.getUserGUID());
                                intent.putExtra("groupType", groupType);
                                intent.putExtra("GrpGUID", GrpGUID);
                                mActivity.startActivity(intent);
                            } else {
                                startVideoCall();
                            }
                        } else {
                            // Reached when the check fails or returns a nonzero result.
                            Toast.makeText(mActivity, "\u673a\u9876\u76d2\u65e0\u54cd\u5e94", Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
                case START_VIDEO_CALL_INVOKE_TYPE:
                    if (startVideoCallInvokeSerial == invokeSerial && result instanceof StartVideoCallResult) {
                        StartVideoCallResult mStartVideoCallResult = (StartVideoCallResult) result;
                        // Any reply allows the next tap to start a call again.
                        isFirst = true;
                        if (mStartVideoCallResult != null && mStartVideoCallResult.getResult() == 0) {

                        } else {
                            ELog.i(TAG, "start video call failed");
                            Toast.makeText(mActivity, "\u5bf9\u65b9\u5360\u7ebf", Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }

        ;
    };

    /**
     * 弹出的对话框
     */
    public int showJoinMeetingDialog() {
        List<String> strings = new ArrayList<>();
        strings.add(getString(R.string.dialog_video_call));
        strings.add(getString(R.string.dialog_members_info_show));
        DialogUIUtils.showBottomSheetAndCancel(mActivity, strings, "\u53d6\u6d88", new DialogUIItemListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
                switch (position) {
                    case 0:
                        // Set-top box members first get an online check, which decides how the
                        // call is placed. This path does not consult isFirst.
                        if (isSTBUser) {
                            startVideoCallInvokeSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                                @Override
                                public BaseResult run() {
                                    return CSMInteractive.getInstance().CheckUserOnlineByArray(currentUser.getUserGUID(), "");
                                }
                            }, CHECK_USER_ONLINE_TYPE, asyncGroupMassageHandler);
                        } else {
                            if (isFirst) {
                                isFirst = false;
                                startVideoCall();
                            }
                        }
                        break;
                    // Both positions open the info screen with the tapped member's details.
                    case 2:
                    case 1:
                        Intent intent = new Intent(mActivity, MembersInfoShowActivity.class);
                        intent.putExtra("userName", currentUser.getUserName());
                        intent.putExtra("nickName", currentUser.getNickName());
                        intent.putExtra("iconUrl", currentUser.getIconUrl());
                        intent.putExtra("isFriend", currentUser.isFriend());
                        intent.putExtra("userGUID", currentUser.getUserGUID());
                        startActivity(intent);
                        break;
                }
            }

            @Override
            public void onBottomBtnClick() {
                Log.i("asd", "asd");
            }
        }).show();
        // Always returns 0; the dialog runs asynchronously and its choice is handled in the
        // listener.
        return 0;
    }

    /**
     * 进行视频电话
     */
    private int startVideoCallInvokeSerial;

    private void startVideoCall() {
        startVideoCallInvokeSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                // Reads currentUser when the block runs, so a later tap that changes currentUser
                // before then changes the callee.
                return CSMInteractive.getInstance().startVideoCall(AppConfig.getInstance(mActivity).getUserGUID(),
                        currentUser.getUserGUID(), groupType, GrpGUID);
            }
        }, START_VIDEO_CALL_INVOKE_TYPE, asyncGroupMassageHandler);

    }

    
    public Map<String, UMSUser> getMap() {
        return map;
    }


    /**
     * Returns the member list from the last successful load, or null before one completes.
     */
    public List<UMSUser> getMembers() {
        return getMembers;
    }


    private Handler customGroupModifyHandler;
    private boolean loadingData = false;

    public MembersListFragment() {
        // Handler() binds to the Looper of the thread that constructs the fragment, so
        // notifications are handled on that thread.
        customGroupModifyHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle b = msg.getData();
                ArrayList<GetNotificationResult.CustomGroupModification> parcelableArrayList = b.getParcelableArrayList("data");

                if (parcelableArrayList != null) {
                    Iterator<GetNotificationResult.CustomGroupModification> iterator = parcelableArrayList.iterator();

                    GetNotificationResult.CustomGroupModification i;
                    // Advances to the first modification whose field is
                    // "customGroupModificationInfo" and which differs from the last one handled,
                    // and returns if there is none. For example, [A of another field, B equal to
                    // the last handled] returns without loading, while [C new] loads once. At most
                    // one reload happens per message.
                    do {
                        if (!iterator.hasNext()) {
                            return;
                        }

                        i = iterator.next();
                    } while (!i.getModifiedField().equals("customGroupModificationInfo") || MembersListFragment.this.lastCustomGroupModification != null && MembersListFragment.this.lastCustomGroupModification.equals(i));
                    ELog.i(TAG, "custom group modified");
                    lastCustomGroupModification = i;
                    loadData();
                }
            }
        };
    }

    //响应监控变量
    GetNotificationResult.CustomGroupModification lastCustomGroupModification = null;

    public void onAppear() {
        ELog.i(TAG, "fragment appear");
        // GrpGUID is set only in onCreateView, so calling this before the view exists registers
        // with a null group.
        StateMachine.getInstance().addMonitorOfCustomGroupStatus("1", GrpGUID, customGroupModifyHandler, 0, false);
    }

    public void onDisappear() {
        ELog.i(TAG, "fragment disappear");
        // Removes the same handler instance that onAppear registered, so the two calls must be
        // paired.
        StateMachine.getInstance().removeMonitorOfCustomGroupStatus(customGroupModifyHandler);
    }
}
