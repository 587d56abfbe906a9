/*
 * Shows the signed-in user's collected friends as a list with a letter index, and lets the user
 * start a video call to one of them or remove them from the collection. Each server request runs
 * through AsyncInvokeAdapter.invoke, which returns a serial that is stored in a field. The result
 * comes back to FriendsInfoHandler, which acts only when both the invoke type and that stored
 * serial match. The list is fetched on view creation, on pull-to-refresh, on reloadData and on a
 * COLLECT_FRIDENT event. The fetched friends are filtered, given pinyin index letters, sorted and
 * handed to the adapter, while the side bar's letters come from the same pass.
 */
package com.norrebex.cloudvideo.common.fragment.info;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIItemListener;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.VoiceWaitActivity;
import com.norrebex.cloudvideo.common.activity.info.CallTVMainActivity;
import com.norrebex.cloudvideo.common.adapter.AdapterWeFriends;
import com.norrebex.cloudvideo.common.bean.StartVideoCallToken;
import com.norrebex.cloudvideo.common.fragment.address.WeFriendsFragment;
import com.norrebex.cloudvideo.common.view.NewSideBar;
import com.norrebex.cloudvideo.common.view.scanner.MyListView;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.VoiceCallResult;
import com.norrebex.cloudvideo.csInteractive.csm.CSMInteractive;
import com.norrebex.cloudvideo.csInteractive.csm.entity.CheckUserOnlineResult;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.CancleCollectUserResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetFriendListResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSUser;
import com.norrebex.cloudvideo.util.BuildUtils;
import com.norrebex.cloudvideo.util.PinyinUtils;
import com.norrebex.util.ELog;
import com.norrebex.util.TextTypefaceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoCollectFragment extends Fragment implements MyListView.OnRefreshListener {

    /**
     * Invoke-type key for voice-call results; the handler compares it against the "invokeType"
     * string in each message bundle.
     */
    private static final String ASYNC_INVOKE_TYPE_VOICE = "voicecall";
    private String TAG = WeFriendsFragment.class.getName();
    private AdapterWeFriends weFriendsAdapter;
    private final String START_VIDEO_CALL_INVOKE_TYPE = "startVideoCall";
    private int startVideoCallInvokeSerial;
    private MyListView items;
    private AppConfig mAppConfig;
    private RelativeLayout mRelayout;
    private Activity mActivity;
    private final String ASYNC_INVOKE_TYPE_SET_CANEL_COLLECT_USER = "canelcollectUser";
    private int setCanelCollectUser;
    private String mCanelGuid;
    /**
     * Holds the serial of the latest friend-list request; each getFriendList call overwrites it,
     * so a reply to an older fetch is ignored.
     */
    private int ReturnFriendsInfo = 4000001;
    private final String ASYNC_INVOKE_TYPE_FRIENDS_INFO = "friendsInfo";
    /**
     * Backing list of the collected friends shown, kept sorted. The adapter is given this same
     * list, and dialog positions index into it.
     */
    private List<UMSUser> UMSUsers = new ArrayList<>();
    private int voiceofCall;

    @SuppressLint("HandlerLeak")
    private Handler FriendsInfoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            String invokeType = b.getString("invokeType");
            int invokeSerial = b.getInt("serial");
            BaseResult result = b.getParcelable("result");

            switch (invokeType) {
                case ASYNC_INVOKE_TYPE_FRIENDS_INFO:
                    if (ReturnFriendsInfo == invokeSerial && result instanceof GetFriendListResult) {
                        GetFriendListResult mStartVideoCallResult = (GetFriendListResult) result;
                        // A result code of 0 is success; any other code shows the no-data layout
                        // in the else branch.
                        if (!(null == mStartVideoCallResult) && mStartVideoCallResult.getResult() == 0) {
                            GetFriendListResult getFriendsInfo = (GetFriendListResult) result;
                            if (getFriendsInfo != null) {
                                if (getFriendsInfo.getList() != null) {
                                    List<UMSUser> umsUsers1 = new ArrayList<>();
                                    for (int i = 0; i < getFriendsInfo.getList().size(); i++) {
                                        // Only entries whose collected flag is 1 are kept. A list
                                        // with no such entries is handled the same as an empty
                                        // list.
                                        if (getFriendsInfo.getList().get(i).getIsCollected() == 1) {
                                            umsUsers1.add(getFriendsInfo.getList().get(i));
                                        }
                                    }
                                    // When nothing is collected, the empty-state layout replaces
                                    // the list, the letter overlay and the side bar. UMSUsers and
                                    // the adapter keep their previous contents.
                                    if (umsUsers1.size() == 0) {
                                        if (mRelayout != null) {
                                            mRelayout.setVisibility(View.VISIBLE);
                                            items.setVisibility(View.GONE);
                                            dialog.setVisibility(View.GONE);
                                            sidebar.setVisibility(View.GONE);
                                        }
                                    } else {
                                        // Index letters must be set before sorting, because the
                                        // side bar and adapter look up positions by first letter
                                        // in the sorted list.
                                        setPinYing(umsUsers1);
                                        VideoCollectFragment.this.UMSUsers.clear();
                                        VideoCollectFragment.this.UMSUsers.addAll(umsUsers1);
                                        Collections.sort(VideoCollectFragment.this.UMSUsers);
                                        if (weFriendsAdapter != null) {

                                            weFriendsAdapter.setItem(VideoCollectFragment.this.UMSUsers);
                                            // Ends the pull-to-refresh indicator started in
                                            // onRefresh.
                                            items.onRefreshComplete();
                                        }
                                        dataLoaded = true;
                                        mRelayout.setVisibility(View.GONE);
                                        items.setVisibility(View.VISIBLE);
                                        sidebar.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        } else {
                            mRelayout.setVisibility(View.VISIBLE);
                            items.setVisibility(View.GONE);
                            sidebar.setVisibility(View.GONE);
                        }

                    }
                    break;
                case START_VIDEO_CALL_INVOKE_TYPE:
                    if (startVideoCallInvokeSerial == invokeSerial && result instanceof StartVideoCallToken) {
                        StartVideoCallToken mStartVideoCallResult = (StartVideoCallToken) result;
                        // Only a failed call start is handled here; the toast tells the user the
                        // other party is busy. A successful start has no action in this fragment.
                        if (mStartVideoCallResult == null || mStartVideoCallResult.getResult() != 0) {
                            ELog.i(TAG, "start video call failed");
                            Toast.makeText(mActivity, "对方正在通话中，请稍后再拨", Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
                case ASYNC_INVOKE_TYPE_SET_CANEL_COLLECT_USER:
                    if (setCanelCollectUser == invokeSerial && result instanceof CancleCollectUserResult) {
                        CancleCollectUserResult mStartVideoCallResult = (CancleCollectUserResult) result;
                        if (mStartVideoCallResult == null || mStartVideoCallResult.getResult() != 0) {
                            Toast.makeText(mActivity, "取消收藏失败", Toast.LENGTH_LONG).show();
                        } else {
                            // The row is looked up by GUID at reply time rather than by the tapped
                            // position, so the right row is removed even if the list was reloaded
                            // and re-sorted meanwhile.
                            int canelIndex = indexOfUser(mCanelGuid);
                            // A non-zero status or a GUID no longer in the list leaves the list
                            // unchanged, without a toast.
                            if (mStartVideoCallResult.getStatus() == 0 && canelIndex != -1) {
                                // The event is posted before the remove because its payload is
                                // read from the row that is about to be deleted.
                                EventBus.getDefault().post(new com.norrebex.cloudvideo.common.bean.Message<String>()
                                        .setMsg_id(com.norrebex.cloudvideo.common.bean.Message.MsgId.CANEL_COLLECT)
                                        .setData(VideoCollectFragment.this.UMSUsers.get(canelIndex).getUserGUID()));
                                // canelIndex is the current index of the user the cancel
                                // request was sent for.
                                VideoCollectFragment.this.UMSUsers.remove(canelIndex);
                                weFriendsAdapter.setItem(VideoCollectFragment.this.UMSUsers);
                                items.onRefreshComplete();
                                if (VideoCollectFragment.this.UMSUsers.size() == 0) {
                                    mRelayout.setVisibility(View.VISIBLE);
                                    items.setVisibility(View.GONE);
                                    sidebar.setVisibility(View.GONE);
                                }
                            }

                        }

                    }
                    break;
                case ASYNC_INVOKE_TYPE_CHECK_USER_ONLINE:

                    // strCurrId is the GUID this online check was sent for.
                    if (checkUserOnline == invokeSerial && result instanceof CheckUserOnlineResult) {
                        CheckUserOnlineResult mStartVideoCallResult = (CheckUserOnlineResult) result;
                        if (mStartVideoCallResult != null && mStartVideoCallResult.getResult() == 0) {
                            // An online value of "0" falls back to a plain StartVideoCall. Any
                            // other value opens CallTVMainActivity for the same GUID.
                            if (mStartVideoCallResult.getOnline().equals("0")) {//离线
                                // The GUID is copied into a final local because the background
                                // block runs later, and strCurrId can be overwritten by another
                                // tap before then.
                                final String guestId = strCurrId;
                                startVideoCallInvokeSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                                    @Override
                                    public BaseResult run() {
                                        return CSMInteractive.getInstance().StartVideoCall(
                                                AppConfig.getInstance(getActivity()).getUserGUID(),
                                                "20", guestId, "");
                                    }
                                }, START_VIDEO_CALL_INVOKE_TYPE, FriendsInfoHandler);
                            } else {
                                Intent intent = new Intent(mActivity, CallTVMainActivity.class);
                                intent.putExtra("strCurrId", strCurrId);
                                startActivity(intent);
                            }
                        } else {
                            // Shown both when the online check fails and when it returns a
                            // non-zero result code.
                            Toast.makeText(mActivity, "机顶盒无响应", Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
                case ASYNC_INVOKE_TYPE_VOICE:
                    if (voiceofCall == invokeSerial && result instanceof VoiceCallResult) {
                        VoiceCallResult r = (VoiceCallResult) result;
                        // A non-zero voice-call result shows a failure toast; 0 opens the voice
                        // waiting screen.
                        if (r.getResult()!=0){
                            BuildUtils.setToast(getContext(),"语音拨号失败");
                        }
                        else {
                            Intent intent=new Intent();
                            intent.setClass(getContext(),VoiceWaitActivity.class);
                            startActivity(intent);
                        }
                    }
                    break;
            }
        }
    };
    private final String ASYNC_INVOKE_TYPE_CHECK_USER_ONLINE = "checkuseronline";
    private int checkUserOnline;
    private GetFriendListResult getFriendListResult;
    private boolean dataLoaded = false;
    private NewSideBar sidebar;
    private TextView dialog;
    public List<String> arrA_Z;
    private String strCurrId;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host context to be an Activity, otherwise attaching throws
        // ClassCastException. mActivity is then used for toasts, dialogs, intents and AppConfig
        // lookups.
        mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_collect_friends, container, false);
        items = (MyListView) view.findViewById(R.id.lw_we_apply);
        mRelayout = (RelativeLayout) view.findViewById(R.id.rl_no);
        TextTypefaceUtil.TextTypeFZBIAOYSJW(view.findViewById(R.id.CollectFriendNoDataTextViewID));
        // The adapter starts with no data; rows appear only after the first friend-list reply
        // calls setItem.
        weFriendsAdapter = new AdapterWeFriends(null, mActivity);
        items.setAdapter(weFriendsAdapter);
        items.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The adapter is read at i - 1 because positions are one ahead of the data index.
                showJoinMeetingDialog(weFriendsAdapter.getItem(i - 1).getUserGUID(), i - 1, weFriendsAdapter.getItem(i - 1).getTEL());
            }
        });
        items.setonRefreshListener(this);
        sideBarInit(view);
        // The fetch starts before mAppConfig is assigned; the request reads AppConfig.getInstance
        // itself, so it does not depend on that field.
        getFriendList();
        mAppConfig = AppConfig.getInstance(getContext());
        // Registered here and unregistered in onDestroyView, so events are received only while the
        // view exists.
        EventBus.getDefault().register(this);
        return view;
    }

    /**
     * Shows a bottom sheet whose item 0 is a video call and item 1 is cancel-collect. Each choice
     * fires one async request and stores its serial for the handler. Always returns 0.
     */
    public int showJoinMeetingDialog(final String GuestId, final int pos, final String tel) {
        List<String> strings = new ArrayList<>();
        strings.add(getString(R.string.dialog_video_call));
        strings.add("取消收藏");
        DialogUIUtils.showBottomSheetAndCancel(mActivity, strings, "取消", new DialogUIItemListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
                switch (position) {
                    case 0:
                        // Set-top-box users get an online check first, and the call is decided
                        // when that result arrives. Other users get a direct StartVideoCall.
                        if (VideoCollectFragment.this.UMSUsers.get(pos).isSTBUser()) {
                            // Saved so the online-check reply knows which GUID to call or pass to
                            // CallTVMainActivity.
                            strCurrId = GuestId;
                            checkUserOnline = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                                @Override
                                public BaseResult run() {
                                    return CSMInteractive.getInstance().CheckUserOnlineByArray(GuestId, "");
                                }
                            }, ASYNC_INVOKE_TYPE_CHECK_USER_ONLINE, FriendsInfoHandler);
                        } else {
                            startVideoCallInvokeSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                                @Override
                                public BaseResult run() {
                                    return CSMInteractive.getInstance().StartVideoCall(
                                            AppConfig.getInstance(mActivity).getUserGUID(),
                                            "20", GuestId, "");
                                }
                            }, START_VIDEO_CALL_INVOKE_TYPE, FriendsInfoHandler);
                        }
                        break;
                    case 1:
                        // On success the handler removes the row whose GUID is GuestId.
                        mCanelGuid = GuestId;
                        setCanelCollectUser = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                            @Override
                            public BaseResult run() {
                                return UMSInteractive.getInstance().canelCollectUser(AppConfig.getInstance(getActivity()).getUserGUID(), GuestId);
                            }
                        }, ASYNC_INVOKE_TYPE_SET_CANEL_COLLECT_USER, FriendsInfoHandler);
                        break;
                }
            }

            @Override
            public void onBottomBtnClick() {
                // The cancel button only logs; the sheet is expected to close itself.
                Log.i("asd", "asd");
            }
        }).show();
        return 0;
    }

    /**
     * Links the side bar to the floating letter TextView and scrolls the list to the first row
     * under a touched letter. Always returns 1.
     */
    private int sideBarInit(View v) {

        sidebar = (NewSideBar) v.findViewById(R.id.sidebar);
        dialog = (TextView) v.findViewById(R.id.dialog);
        sidebar.setTextViewDialog(dialog);
        sidebar.setOnLetterTouchedChangeListener(new NewSideBar.onLetterTouchedChangeListener() {

            /**
             * 触摸Sidebar中的字母时调用
             */
            @Override
            public void onTouchedLetterChange(String letterTouched) {
                Log.d("sidebar", "sidebar is touched " + letterTouched);

                if (weFriendsAdapter != null) {

                    // 该字母首次出现的位置
                    int position = weFriendsAdapter.getPositionForSelection((char) letterTouched.charAt(0));

                    Log.d("sidebar", "position is " + position);

                    if (position != -1) {
                        items.setSelection(position);
                    }

                }

            }

        });
        return 1;
    }

    /**
     * Stores each user's full pinyin and an index letter: the uppercased first pinyin character if
     * it is A–Z, otherwise "#". The distinct letters are collected, sorted and pushed to the side
     * bar. For example, pinyin "zhang", "li" and "9ab" give Z, L and #, which sort to [#, L, Z]
     * because '#' comes before 'A'.
     */
    public void setPinYing(List<UMSUser> data) {
        // Rebuilt on each call, so letters from a previous load do not linger.
        arrA_Z = new ArrayList<String>();
        for (int i = 0; i < data.size(); i++) {
            UMSUser f = data.get(i);
            String pinyin = PinyinUtils.getPingYin(f.getUserName());
            String Fpinyin = pinyin.substring(0, 1).toUpperCase();
            f.setPinYin(pinyin);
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
        // An empty input leaves the side bar showing its previous letters.
        if (arr.length > 0) {
            sidebar.setA_Z(arr);
        }
    }

    @Override
    public void onRefresh() {
        // Marks the data as stale until the next successful reply sets dataLoaded back to true.
        dataLoaded = false;
        getFriendList();
    }

    @Override
    public void onLoad() {
        // There is no paging, so a load-more gesture just ends the indicator.
        items.onRefreshComplete();
    }

    private void getFriendList() {
        // The request sends the stored user GUID and login password. It also assigns
        // getFriendListResult on the worker thread before returning it to the handler.
        ReturnFriendsInfo = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                getFriendListResult = UMSInteractive.getInstance().getFriendList(AppConfig.getInstance(mActivity).getUserGUID(), AppConfig
                        .getInstance(mActivity).getUserLoginPassword());
                return getFriendListResult;
            }
        }, ASYNC_INVOKE_TYPE_FRIENDS_INFO, FriendsInfoHandler);
    }

    /**
     * Public entry for callers outside this fragment to re-fetch the collected list.
     */
    public void reloadData() {
        getFriendList();
    }

    /**
     * Linear search by GUID that returns the first match or -1. TextUtils.equals makes a null GUID
     * match only a null GUID.
     */
    private int indexOfUser(String guid) {
        for (int k = 0; k < UMSUsers.size(); k++) {
            if (TextUtils.equals(UMSUsers.get(k).getUserGUID(), guid)) {
                return k;
            }
        }
        return -1;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Delivered on the main thread, so it can touch views and start a fetch directly. Only
     * COLLECT_FRIDENT triggers a reload, and all other ids are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMsg(com.norrebex.cloudvideo.common.bean.Message msg) {
        switch (msg.getMsg_id()) {
            case COLLECT_FRIDENT:
                getFriendList();
                break;
            default:
                break;
        }
    }
}
