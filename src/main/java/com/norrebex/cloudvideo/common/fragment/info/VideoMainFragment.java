/*
 * Shows the signed-in user's video call history in a list and lets the user call, collect,
 * uncollect or delete an entry. Every server request goes through AsyncInvokeAdapter.invoke, whose
 * returned serial is kept in an int field for that kind of request. The single
 * asyncGroupDataHandler routes each reply by its invoke type and acts on it only when its serial
 * matches the stored one, so an older reply of the same kind is dropped. Loading is chained: the
 * history reply fills getHistory and the adapter, then starts a friend-list request whose reply
 * sets each record's status (1 when collected, else 0) and its name and icon. EventBus messages
 * from elsewhere reload the history or change collect status, and the dialog's chosen row is kept
 * in mPostion for the delete and collect replies.
 */
package com.norrebex.cloudvideo.common.fragment.info;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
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
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIItemListener;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.info.CallTVMainActivity;
import com.norrebex.cloudvideo.common.adapter.AdapterCallVideoHistory;
import com.norrebex.cloudvideo.common.bean.StartVideoCallToken;
import com.norrebex.cloudvideo.common.bean.VideoCallRecord;
import com.norrebex.cloudvideo.common.view.album.widget.ConfirmDialog;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.core.CachedData;
import com.norrebex.cloudvideo.core.StateMachine;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.csm.CSMInteractive;
import com.norrebex.cloudvideo.csInteractive.csm.entity.CSMVideoCallHistoryEntity;
import com.norrebex.cloudvideo.csInteractive.csm.entity.CheckUserOnlineResult;
import com.norrebex.cloudvideo.csInteractive.csm.entity.DelHistoryVideoCallInfo;
import com.norrebex.cloudvideo.csInteractive.csm.entity.GetVideoCallHistoryResult;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.AddFriendResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.CancleCollectUserResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.CollectUserResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetFriendListResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSUser;
import com.norrebex.util.ELog;
import com.norrebex.util.TextTypefaceUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoMainFragment extends Fragment{
    private static final String TAG = "VideoMainFragment";

    /**
     * Each invoke-type string tags one kind of request and is read back from the reply Bundle's
     * "invokeType" key to pick a branch of asyncGroupDataHandler, so the values must stay distinct
     * from one another.
     */
    private static final String START_VIDEO_CALL_INVOKE_TYPE = "startVideoCall";
    private static final String ASYNC_INVOKE_TYPE_CALL_HISTORY="callHistory";//获取通信录
    private static final String ASYNC_INVOKE_TYPE_GET_FRIDENDS_LIST = "fridendslist"; //好友列表
    private static final String ASYNC_INVOKE_TYPE_SET_COLLECT_USER = "collectUser"; // 收藏用户
    private static final String ASYNC_INVOKE_TYPE_DEL_HISTORY = "delHistory";
    private static final String ASYNC_INVOKE_TYPE_CHECK_USER_ONLINE = "checkuseronline";
    private static final String ASYNC_INVOKE_TYPE_SET_CANEL_COLLECT_USER = "canelcollectUser";//取消收藏
    private static final String ASYNC_INVOKE_TYPE_JOIN_USER = "requestJoinFriends";/*好友*/

    private Activity mActivity;

    private View view;
    /**
     * Serials returned by AsyncInvokeAdapter.invoke for the latest request of each kind. A reply
     * whose "serial" differs from the matching field is ignored, and issuing the same kind of
     * request again overwrites the field, so only the newest request's reply is used.
     */
    private int getVideoCallHistory;
    private int startVideoCallInvokeSerial;
    private int getFriendList; // 好友列表
    private int setCollectUser; // 收藏用户
    private int delHistoryCall;// 删除通信录
    private int checkUserOnline;// 检测用户是否在线
    private int requestJoinUser; // 加入好友申请
    private int setCanelCollectUser;//取消收藏
    /**
     * Records shown in list_history. It is assigned only from a non-empty history reply and is
     * edited in place (status, names, icons, removal), with notifyDataSetChanged after each change
     * so the adapter built from it redraws.
     */
    private List<CSMVideoCallHistoryEntity> getHistory;
    private ListView list_history;
    /**
     * Index into getHistory of the record picked in the dialog. The delete reply removes this
     * index, and the collect and uncollect replies read the other party from it, so it must still
     * point at that record when the reply arrives.
     */
    private int mPostion;
    /**
     * Record that was last tapped; its sn is what a delete request sends.
     */
    private CSMVideoCallHistoryEntity  csmHistory;
    /**
     * Also read by the online-check reply, which either calls this ID or passes it to
     * CallTVMainActivity.
     */
    private String strCurrId;

    /**
     * Friend list from the last successful friend-list reply; it stays null before that. The
     * collect option treats null the same as an empty list and answers with the add-friend prompt.
     */
    public List<UMSUser> mFridentList;
    private AdapterCallVideoHistory adapterHistory;
    private RelativeLayout noDataShowView;
    /**
     * Keeps loadData from starting a second history request while one is pending. It is cleared
     * only in the history reply branch, after the serial and result type checks pass.
     */
    private boolean loadingData = false;
    public List<UMSUser> mFridentListColloct = new ArrayList<UMSUser>();


    List<VideoCallRecord> recordList;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,  @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        try {
                view = inflater.inflate(R.layout.fragment_videomain, container, false);
        }catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        // mActivity is already set here, because onAttach runs before onCreateView, and the
        // permission checks read it.
        requestDynamicPermission();
        // Starts the history load and wires the row click listener.
        initView(view);

        // Registered here and unregistered in onDestroyView, so each created view is registered
        // exactly once; EventBus throws if the same subscriber is registered twice.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is cast to Activity; later toasts, intents and the adapter use this field.
        mActivity = (Activity) context;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onCreateView, so getMsg is not delivered once the view
        // is gone.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 读取数据
     */
    private void loadData() {
        // A call made while a request is pending does nothing; the flag is reset by the history
        // reply branch.
        if (!loadingData) {
            loadingData = true;
            //获取通信录 ,主要- datahandler(异步请求)->handler(拿返回值)
            getVideoCallHistory = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                @Override
                public BaseResult run() {
                    //从cachedata里面拿数据
                   return CachedData.getInstance().getCachedVideoCallHistory(AppConfig.getInstance(null).getUserGUID(), "", "",null, true);
                }
            }, ASYNC_INVOKE_TYPE_CALL_HISTORY, asyncGroupDataHandler);
        }
    }


    protected void initView(View views) {

        // The history reply uses list_history and noDataShowView, which are looked up just below.
        loadData(); //加载历史数据

        list_history = (ListView) views.findViewById(R.id.video_call_history_records);
        noDataShowView = (RelativeLayout) views.findViewById(R.id.rl_no);
        TextTypefaceUtil.TextTypeFZBIAOYSJW(views.findViewById(R.id.VideoMainNoDataTextViewID));

        //列表项点击事件
        list_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The other party is chosen by the current user's role in the record: as host, the
                // guest's ID and terminal type are offered; as guest, the host's. If the user is
                // neither, no dialog opens.
                csmHistory = getHistory.get(position);
                if (AppConfig.getInstance(mActivity).getUserGUID().equals(getHistory.get(position).getHostId())){
                    showJoinMeetingDialog(position, getHistory.get(position).getGuestId(), getHistory.get(position).getGuestTerminalType(), getHistory.get(position).getStatus(),csmHistory.getSn());
                }else if (AppConfig.getInstance(mActivity).getUserGUID().equals(getHistory.get(position).getGuestId())){
                    showJoinMeetingDialog(position, getHistory.get(position).getHostId(), getHistory.get(position).getHostTerminalType(), getHistory.get(position).getStatus(),csmHistory.getSn());
                }
            }
        });
    }

    /**
     * Requested together: when any one is missing, the whole array is passed to
     * requestPermissions.
     */
    private static final String[] mDynamicPermissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.VIBRATE,
            Manifest.permission.READ_CONTACTS
    };

    /**
     * Runs only on API 23 and above, where runtime permissions exist. Each permission is checked
     * and logged, and if any is not granted all four are requested with request code 1; exceptions
     * are printed and otherwise ignored.
     */
    private void requestDynamicPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                boolean allGranted = true;
                for (int i = 0; i < mDynamicPermissions.length; i++) {
                    if (mActivity.checkSelfPermission(mDynamicPermissions[i]) != PackageManager.PERMISSION_GRANTED) {
                        allGranted = false;
                        Log.d(TAG, "requestPermissions " + mDynamicPermissions[i]);
                    } else {
                        Log.d(TAG, mDynamicPermissions[i] + " has granted");
                    }
                }
                if (!allGranted)
                    requestPermissions(mDynamicPermissions, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 视频呼叫
    public void StartVideoCall(final String GuestId) {
        // Calls GuestId from the current user, passing "20" as the second argument, the same value
        // the dialog compares terminal types with. Its reply only matters on failure, where the
        // start-call branch shows a busy toast.
        startVideoCallInvokeSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {

                AppConfig.getInstance(getActivity());
                return CSMInteractive.getInstance().StartVideoCall(AppConfig.getInstance(getActivity()).getUserGUID(), "20", GuestId, "");
            }
        }, START_VIDEO_CALL_INVOKE_TYPE, asyncGroupDataHandler);
    }

    /**
     *  校验用户是否在线
     *  guestID 来访者ID
     */
    public void CheckUserOnlineByArray(final String GuestId) {
        // Kept for the reply handler: the ID this online check is sent for.
        strCurrId = GuestId;
        // The reply goes to the check-online branch, which decides between starting a call and
        // opening CallTVMainActivity.
        checkUserOnline = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return CSMInteractive.getInstance().CheckUserOnlineByArray(GuestId, "");
            }
        }, ASYNC_INVOKE_TYPE_CHECK_USER_ONLINE, asyncGroupDataHandler);
    }

    /**
     * Counts friends that did not match the other party during one collect attempt; reset to 0
     * before each scan, and reaching the friend count means no friend matched.
     */
    private int i_add = 0;
    /**
     * Builds the bottom sheet for one record: call first, then the collect option only when status
     * is 0, then delete. Because the collect option can be missing, index 1 means collect when
     * status is 0 and delete otherwise, and index 2 exists only when status is 0. Returns 0 in
     * every case.
     */
    public int showJoinMeetingDialog(final int pos, final String GuestId, final String type, final int status,final String sn) {
        List<String> strings = new ArrayList<>();
        strings.add(getString(R.string.dialog_video_call));
        if (status == 0) {
            strings.add("添加到我的收藏");
        }
        strings.add("删除该记录");
        DialogUIUtils.showBottomSheetAndCancel(getActivity(), strings, "取消", new DialogUIItemListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {

                switch (position){
                    case 0:
                        // Terminal type "20" is called straight away; any other type first goes
                        // through an online check, whose reply decides what happens.
                        if (type.equals("20")) {
                            StartVideoCall(GuestId);
                        }else{
                            CheckUserOnlineByArray(GuestId);
                        }
                        break;
                    case 1:
                        //收藏
                        mPostion = pos;
                        // status is the value captured when the dialog opened: 0 means index 1 was
                        // the collect option; anything else means it was delete, handled in the
                        // outer else.
                        if (status == 0){
                            i_add = 0;
                            // Rechecks the live record, which friend-list or EventBus updates may
                            // have changed since the dialog opened; if it is no longer 0, the pick
                            // becomes a cancel-collect request instead.
                            if (getHistory.get(mPostion).getStatus() == 0) {
                                if (mFridentList != null && mFridentList.size() > 0) {
                                    // Each friend is compared with the other party: a match sends
                                    // collectUser, a miss bumps i_add. Example: friends [A, B] and
                                    // other party B: A misses (i_add 1), B matches and sends the
                                    // request, and i_add never reaches 2. With other party C, both
                                    // miss, i_add reaches 2 on the last friend and the add-friend
                                    // prompt opens.
                                    for (int i = 0; i < mFridentList.size(); i++) {
                                        if (AppConfig.getInstance(mActivity).getUserGUID().equals(getHistory.get(mPostion).getHostId())) {
                                            if (getHistory.get(mPostion).getGuestId().equals(mFridentList.get(i).getUserGUID())) {
                                                // The block reads mPostion when it runs, not when it
                                                // is created, so the request targets whichever
                                                // record mPostion points at by then.
                                                setCollectUser = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                                                    @Override
                                                    public BaseResult run() {
                                                        return UMSInteractive.getInstance().collectUser(AppConfig.getInstance(getActivity()).getUserGUID(), getHistory.get(mPostion).getGuestId());
                                                    }
                                                }, ASYNC_INVOKE_TYPE_SET_COLLECT_USER, asyncGroupDataHandler);
                                            } else {
                                                i_add ++;
                                                if (i_add == mFridentList.size()){
                                                    showCompelteInfoDialog(getHistory.get(mPostion).getGuestId());
                                                }
                                            }
                                        } else if (AppConfig.getInstance(mActivity).getUserGUID().equals(getHistory.get(mPostion).getGuestId())) {
                                            if (getHistory.get(mPostion).getHostId().equals(mFridentList.get(i).getUserGUID())) {
                                                setCollectUser = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                                                    @Override
                                                    public BaseResult run() {
                                                        return UMSInteractive.getInstance().collectUser(AppConfig.getInstance(getActivity()).getUserGUID(), getHistory.get(mPostion).getHostId());
                                                    }
                                                }, ASYNC_INVOKE_TYPE_SET_COLLECT_USER, asyncGroupDataHandler);
                                            } else {
                                                i_add ++;
                                                if (i_add == mFridentList.size()){
                                                    showCompelteInfoDialog(getHistory.get(mPostion).getHostId());
                                                }
                                            }
                                        }else if (AppConfig.getInstance(mActivity).getUserGUID().equals(getHistory.get(mPostion).getHostId())){
                                            showCompelteInfoDialog(getHistory.get(mPostion).getGuestId());
                                        }else {
                                            showCompelteInfoDialog(getHistory.get(mPostion).getGuestId());
                                        }
                                    }
                                }else {
                                    // With no friends at all, or no friend list loaded yet,
                                    // collecting is not possible, so the user is asked to add the
                                    // other party as a friend first.
                                    if (AppConfig.getInstance(mActivity).getUserGUID().equals(getHistory.get(mPostion).getHostId())){
                                        showCompelteInfoDialog(getHistory.get(mPostion).getGuestId());
                                    }else {
                                        showCompelteInfoDialog(getHistory.get(mPostion).getHostId());
                                    }
                                }
                            }else {
                                // Uncollects the other party of the record: the guest when the
                                // user is host, otherwise the host.
                                if (AppConfig.getInstance(mActivity).getUserGUID().equals(getHistory.get(mPostion).getHostId())) {
                                    setCanelCollectUser = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                                        @Override
                                        public BaseResult run() {
                                            return UMSInteractive.getInstance().canelCollectUser(AppConfig.getInstance(getActivity()).getUserGUID(), getHistory.get(mPostion).getGuestId());
                                        }
                                    }, ASYNC_INVOKE_TYPE_SET_CANEL_COLLECT_USER, asyncGroupDataHandler);
                                }else {
                                    setCanelCollectUser = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                                        @Override
                                        public BaseResult run() {
                                            return UMSInteractive.getInstance().canelCollectUser(AppConfig.getInstance(getActivity()).getUserGUID(), getHistory.get(mPostion).getHostId());
                                        }
                                    }, ASYNC_INVOKE_TYPE_SET_CANEL_COLLECT_USER, asyncGroupDataHandler);
                                }

                            }
                        }else {
                            // With a nonzero status the sheet has no collect entry, so index 1 is
                            // delete; the record's sn identifies it on the server.
                            delHistoryCall = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                                @Override
                                public BaseResult run() {
                                    return CSMInteractive.getInstance().delHistoryVideoCallInfo(sn);
                                }
                            }, ASYNC_INVOKE_TYPE_DEL_HISTORY, asyncGroupDataHandler);
                        }
                        break;
                    case 2:
                        // Kept so the delete reply can remove this row from getHistory.
                        mPostion = pos;
                        delHistoryCall = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                            @Override
                            public BaseResult run() {
                                return CSMInteractive.getInstance().delHistoryVideoCallInfo(sn);
                            }
                        }, ASYNC_INVOKE_TYPE_DEL_HISTORY, asyncGroupDataHandler);
                        break;
                }
            }

            @Override
            public void onBottomBtnClick() {
                Log.i("asd","asd");
            }
        }).show();

        return 0;
    }


    @SuppressLint("HandlerLeak")
    private Handler asyncGroupDataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each reply Bundle carries the invoke type, the serial returned by the matching
            // invoke call and a Parcelable BaseResult; the switch on type plus the serial compare
            // select at most one branch.
            Bundle b = msg.getData();
            String invokeType = b.getString("invokeType");
            int invokeSerial = b.getInt("serial");
            BaseResult result = b.getParcelable("result");
            switch (invokeType) {
                case ASYNC_INVOKE_TYPE_CALL_HISTORY:

                    if (invokeSerial == getVideoCallHistory) {
                        // instanceof is false for null, so a missing result also leaves the branch
                        // here, before loadingData is reset.
                        if (!(result instanceof GetVideoCallHistoryResult))  {
                            break;
                        }
                        GetVideoCallHistoryResult mGetVideoCallHistoryResult = (GetVideoCallHistoryResult) result;
                        loadingData = false;

                        if (mGetVideoCallHistoryResult == null) {
                            list_history.setVisibility(View.GONE);//木有数据

                        }else{
                            // Result code 0 is the only case that updates the list; any other code
                            // is just logged.
                            switch (mGetVideoCallHistoryResult.getResult()){
                                case 0:

                                    // A non-empty list replaces getHistory and gets a new adapter,
                                    // and only then is the friend list requested, because its
                                    // reply annotates these records. An empty list hides
                                    // list_history and requests no friends.
                                    if (mGetVideoCallHistoryResult.getList() != null && mGetVideoCallHistoryResult.getList().size()>0){
                                        getHistory =  mGetVideoCallHistoryResult.getList();
                                        noDataShowView.setVisibility(View.GONE);
                                        list_history.setVisibility(View.VISIBLE);
                                        adapterHistory = new AdapterCallVideoHistory(getHistory,mActivity);
                                        list_history.setAdapter(adapterHistory);
                                        // 获取好友列表
                                        getFriendList = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                                            @Override
                                            public BaseResult run() {
                                                return UMSInteractive.getInstance().getFriendList(AppConfig.getInstance(getActivity()).getUserGUID(), "");
                                            }
                                        }, ASYNC_INVOKE_TYPE_GET_FRIDENDS_LIST, asyncGroupDataHandler);
                                    }else{
                                        list_history.setVisibility(View.GONE);//木有数据
                                    }

                                    break;
                                default://异常数据
                                    Log.d(TAG,"defauly fatal");
                                    break;
                            }
                        }
                    }

                    break;
                case START_VIDEO_CALL_INVOKE_TYPE:
                    // Only failure is acted on: a nonzero result code shows the busy toast, and
                    // success changes nothing here.
                    if (startVideoCallInvokeSerial == invokeSerial) {
                        if (!(result instanceof StartVideoCallToken))  {
                            break;
                        }
                        StartVideoCallToken tokenResult = (StartVideoCallToken)result;
                        if (tokenResult == null || tokenResult.getResult() != 0) {
                            ELog.i(TAG, "start video call failed");
                            Toast.makeText(mActivity, "对方正在通话中，请稍后再拨",Toast.LENGTH_LONG).show();
                            break;
                        }
                    }
                    break;

                case ASYNC_INVOKE_TYPE_CHECK_USER_ONLINE:
                    if (checkUserOnline == invokeSerial) {
                        if (!(result instanceof CheckUserOnlineResult)){
                            break;
                        }
                        CheckUserOnlineResult checkOnlineResult = (CheckUserOnlineResult) result;
                        // A nonzero result code shows a no-response toast and stops; the online
                        // value is read only on success.
                        if (checkOnlineResult == null || checkOnlineResult.getResult() != 0) {
                             Toast.makeText(mActivity, "机顶盒无响应",Toast.LENGTH_LONG).show();
                            break;
                        }
                        // Online value "0" starts a call to strCurrId with the same arguments
                        // StartVideoCall uses, and stores the serial in startVideoCallInvokeSerial
                        // so the start-call branch handles its reply; any other value opens
                        // CallTVMainActivity with strCurrId as an extra.
                        if (checkOnlineResult.getOnline().equals("0")){
                            // Copied into a final local so the block keeps this ID even if
                            // strCurrId changes before it runs.
                            final String guestId = strCurrId;
                            startVideoCallInvokeSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                                @Override
                                public BaseResult run() {
                                    return CSMInteractive.getInstance().StartVideoCall(AppConfig.getInstance(getActivity()).getUserGUID(), "20", guestId, "");
                                }
                            }, START_VIDEO_CALL_INVOKE_TYPE, asyncGroupDataHandler);
                        }else{
                            Intent intent = new Intent(mActivity, CallTVMainActivity.class);
                            intent.putExtra("strCurrId",strCurrId);
                            mActivity.startActivity(intent);
                        }
                    }
                    break;
                case ASYNC_INVOKE_TYPE_DEL_HISTORY:
                    if (delHistoryCall == invokeSerial) {
                        if (!(result instanceof DelHistoryVideoCallInfo)){
                            break;
                        }
                        DelHistoryVideoCallInfo deleteResult = (DelHistoryVideoCallInfo) result;
                        if (deleteResult == null || deleteResult.getResult() != 0) {
                            Toast.makeText(mActivity, "删除失败",Toast.LENGTH_LONG).show();
                        } else {
                            // Removes the row picked in the dialog from the list the adapter
                            // shows; when the last row goes, the empty-state view replaces the
                            // list.
                            getHistory.remove(mPostion);
                            adapterHistory.notifyDataSetChanged();
                            if (getHistory.size() == 0) {
                                noDataShowView.setVisibility(View.VISIBLE);//木有数据
                                list_history.setVisibility(View.GONE);
                            }
                        }
                    }
                    break;
                case ASYNC_INVOKE_TYPE_GET_FRIDENDS_LIST:
                    if (getFriendList == invokeSerial) {
                        if (!(result instanceof GetFriendListResult)) {
                            break;
                        }
                        final GetFriendListResult friendListResult = (GetFriendListResult) result;
                        if (friendListResult == null || friendListResult.getResult() != 0) {
                            break;
                        }

                        // Stored before the size check, so an empty list from a successful reply
                        // also replaces mFridentList.
                        mFridentList = friendListResult.getList();

                        // For every record and every friend, the record is compared with the
                        // friend in the role opposite the current user. A match copies the
                        // friend's name and icon and sets status 1 if the friend is collected; a
                        // miss either sets status 0 or counts toward Delete.
                        if (friendListResult != null && friendListResult.getList() != null && friendListResult.getList().size() > 0) {
                            if (getHistory != null) {
                                for (int i = 0; i < getHistory.size(); i++) {
                                    // Counts, for one record at status 1, the friends that did not
                                    // match its other party; it starts at 0 for each record.
                                    int Delete = 0;

                                    for (int j = 0; j < friendListResult.getList().size(); j++) {
                                        if (AppConfig.getInstance(mActivity).getUserGUID().equals(getHistory.get(i).getHostId())) {
                                            if (getHistory.get(i).getGuestId().equals(friendListResult.getList().get(j).getUserGUID())) {
                                                if (friendListResult.getList().get(j).getIsCollected() == 1) {
                                                    getHistory.get(i).setStatus(1);
                                                }
                                                getHistory.get(i).setGuestName(friendListResult.getList().get(j).getUserName());
                                                getHistory.get(i).setIconHead(friendListResult.getList().get(j).getIconUrl());
                                                adapterHistory.notifyDataSetChanged();
                                            } else {
                                                if (getHistory.get(i).getStatus() != 1) {
                                                    getHistory.get(i).setStatus(0);
                                                }else if(getHistory.get(i).getStatus() == 1 && !getHistory.get(i).getGuestId().equals(friendListResult.getList().get(j).getUserGUID())) {
                                                    // Status drops to 0 only when every friend missed.
                                                    // Example: 3 friends, record at status 1, other
                                                    // party none of them: Delete goes 1, 2, 3 and the
                                                    // third miss resets it. If the other party is the
                                                    // second friend, that iteration matches instead,
                                                    // Delete ends at 2 and the status stays 1.
                                                    Delete++;
                                                    if (Delete == friendListResult.getList().size()){
                                                        Delete = 0;
                                                        getHistory.get(i).setStatus(0);
                                                    }
                                                }
                                                adapterHistory.notifyDataSetChanged();
                                            }
                                        } else if (AppConfig.getInstance(mActivity).getUserGUID().equals(getHistory.get(i).getGuestId())) {
                                            if (getHistory.get(i).getHostId().equals(friendListResult.getList().get(j).getUserGUID())) {
                                                if (friendListResult.getList().get(j).getIsCollected() == 1) {
                                                    getHistory.get(i).setStatus(1);
                                                }
                                                getHistory.get(i).setHostName(friendListResult.getList().get(j).getUserName());
                                                getHistory.get(i).setIconHead(friendListResult.getList().get(j).getIconUrl());
                                                adapterHistory.notifyDataSetChanged();
                                            } else{
                                                if (getHistory.get(i).getStatus() != 1) {
                                                    getHistory.get(i).setStatus(0);
                                                }else if(getHistory.get(i).getStatus() == 1 && !getHistory.get(i).getHostId().equals(friendListResult.getList().get(j).getUserGUID())){
                                                    Delete++;
                                                    if (Delete == friendListResult.getList().size()){
                                                        Delete = 0;
                                                        getHistory.get(i).setStatus(0);
                                                    }
                                                }
                                                adapterHistory.notifyDataSetChanged();
                                            }
                                        }

                                    }

                                }
                            }
                        }else {
                            // A successful reply with no friends resets every record to status 0.
                            if (getHistory != null){
                                for (int i = 0;i<getHistory.size();i++){
                                    getHistory.get(i).setStatus(0);
                                    adapterHistory.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                    break;

                case ASYNC_INVOKE_TYPE_SET_COLLECT_USER:
                    if (setCollectUser == invokeSerial) {
                        if (!(result instanceof CollectUserResult)) {
                            break;
                        }
                        CollectUserResult collectUserResult = (CollectUserResult) result;
                        if (collectUserResult == null || collectUserResult.getResult() != 0) {
                            break;
                        }
                        // Reply status 0 marks every record whose host or guest is the collected
                        // party as status 1, not only the clicked record, so all rows with that
                        // person agree; status 3 shows a toast that the user is a linked friend
                        // and cannot be collected.
                        if (collectUserResult.getStatus() == 0) {
                            for (int i = 0;i<getHistory.size();i++){
                                // The other party is read from the record at mPostion on each
                                // pass, using the same host or guest rule as the click handler.
                                if (AppConfig.getInstance(mActivity).getUserGUID().equals(getHistory.get(mPostion).getHostId())) {
                                    if (getHistory.get(i).getGuestId().equals(getHistory.get(mPostion).getGuestId())||getHistory.get(i).getHostId().equals(getHistory.get(mPostion).getGuestId())) {
                                        getHistory.get(i).setStatus(1);
                                        adapterHistory.notifyDataSetChanged();
                                    }
                                } else if (AppConfig.getInstance(mActivity).getUserGUID().equals(getHistory.get(mPostion).getGuestId())) {
                                    if (getHistory.get(i).getGuestId().equals(getHistory.get(mPostion).getHostId())||getHistory.get(i).getHostId().equals(getHistory.get(mPostion).getHostId())) {
                                        getHistory.get(i).setStatus(1);
                                        adapterHistory.notifyDataSetChanged();
                                    }
                                }
                            }

                            // Tells other EventBus subscribers that the collected set changed;
                            // this fragment is registered too, so getMsg also receives the
                            // message.
                            EventBus.getDefault().post(new com.norrebex.cloudvideo.common.bean.Message<>().setMsg_id(com.norrebex.cloudvideo.common.bean.Message.MsgId.COLLECT_FRIDENT));
                        }else  if (collectUserResult.getStatus() == 3) {
                            Toast.makeText(mActivity, "该用户为关联好友无法收藏",Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;

                case ASYNC_INVOKE_TYPE_SET_CANEL_COLLECT_USER:
                    if (setCanelCollectUser==invokeSerial){
                        if (!(result instanceof CancleCollectUserResult)){
                            break;
                        }
                        CancleCollectUserResult cancleCollectUserResult= (CancleCollectUserResult)result;
                        if (cancleCollectUserResult== null || cancleCollectUserResult.getResult() !=0){
                            break;
                        }
                        // Mirrors the collect reply: every record with the uncollected party as
                        // host or guest goes back to status 0, then the same COLLECT_FRIDENT
                        // message is posted.
                        if (cancleCollectUserResult.getStatus() == 0){

                            for (int i = 0;i<getHistory.size();i++){
                                if (AppConfig.getInstance(mActivity).getUserGUID().equals(getHistory.get(mPostion).getHostId())) {
                                    if (getHistory.get(i).getGuestId().equals(getHistory.get(mPostion).getGuestId())||getHistory.get(i).getHostId().equals(getHistory.get(mPostion).getGuestId())) {
                                        getHistory.get(i).setStatus(0);
                                        adapterHistory.notifyDataSetChanged();
                                    }
                                } else if (AppConfig.getInstance(mActivity).getUserGUID().equals(getHistory.get(mPostion).getGuestId())) {
                                    if (getHistory.get(i).getGuestId().equals(getHistory.get(mPostion).getHostId())||getHistory.get(i).getHostId().equals(getHistory.get(mPostion).getHostId())) {
                                        getHistory.get(i).setStatus(0);
                                        adapterHistory.notifyDataSetChanged();
                                    }
                                }
                            }

                            EventBus.getDefault().post(new com.norrebex.cloudvideo.common.bean.Message<>().setMsg_id(com.norrebex.cloudvideo.common.bean.Message.MsgId.COLLECT_FRIDENT));
                        }
                    }
                    break;

                case ASYNC_INVOKE_TYPE_JOIN_USER:
                    if (invokeSerial == requestJoinUser) {
                        if (!(result instanceof AddFriendResult)) {
                            break;
                        }
                        AddFriendResult mAddFriendResult = (AddFriendResult)result;
                        // Result 0 shows a toast that the friend request was sent; any other code
                        // shows a toast that the user does not exist.
                        switch (mAddFriendResult.getResult()) {
                            case 0:
                                Toast.makeText(mActivity, "加入好友申请已发出", Toast.LENGTH_SHORT).show();
                                break;
                            default:
                                Toast.makeText(mActivity, "该用户不存在", Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                    break;

            }
            super.handleMessage(msg);
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMsg(com.norrebex.cloudvideo.common.bean.Message msg){
        if(msg.getMsg_id() == com.norrebex.cloudvideo.common.bean.Message.MsgId.CALL_VIDEO) {
            StateMachine.getInstance().updateNotification(null);
            loadData();
        }else if (msg.getMsg_id()==com.norrebex.cloudvideo.common.bean.Message.MsgId.CANEL_COLLECT){
            String id = msg.getData().toString();
            for (int i = 0;i<getHistory.size();i++){
                if (getHistory.get(i).getGuestId().equals(id)||getHistory.get(i).getHostId().equals(id)) {
                    getHistory.get(i).setStatus(0);
                    adapterHistory.notifyDataSetChanged();
                }
            }
        }else if (msg.getMsg_id()==com.norrebex.cloudvideo.common.bean.Message.MsgId.COLLECT_FRIDENT){
            String id = msg.getData().toString();
            for (int i = 0;i<getHistory.size();i++){
                if (getHistory.get(i).getGuestId().equals(id)||getHistory.get(i).getHostId().equals(id)) {
                    getHistory.get(i).setStatus(1);
                    adapterHistory.notifyDataSetChanged();
                }
            }
        }
    }
    /**
     * 未加好友弹框提示
     */
    private void showCompelteInfoDialog(final String applyUserId) {
        // Confirming sends an add-friend request for applyUserId, and its reply toast comes from
        // the join-user branch; the cancel listener does nothing of its own.
        ConfirmDialog confirmDialog = new ConfirmDialog(mActivity, "请先添加好友", "添加好友",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestJoinUser = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                            @Override
                            public BaseResult run() {
                                return UMSInteractive.getInstance().addFriend(AppConfig.getInstance(getActivity()).getUserGUID(), applyUserId, null);
                            }
                        }, ASYNC_INVOKE_TYPE_JOIN_USER, asyncGroupDataHandler);
                    }
                }, "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        confirmDialog.show();
    }
        /**
         * 刷新好友列表
         */
        public void reloadData () {
            // Requests the friend list again. Its reply rewrites names, icons and statuses of the
            // records already in getHistory; if no history has loaded yet, getHistory is null and
            // only mFridentList is updated.
            getFriendList = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                @Override
                public BaseResult run() {
                    return UMSInteractive.getInstance().getFriendList(AppConfig.getInstance(getActivity()).getUserGUID(), "");
                }
            }, ASYNC_INVOKE_TYPE_GET_FRIDENDS_LIST, asyncGroupDataHandler);
        }
}
