/*
 * Shows the signed-in user's friend list as a pull-to-refresh, letter-indexed list, and lets the
 * user call, favourite or delete a friend from a bottom-sheet menu. Every server request goes
 * through AsyncInvokeAdapter.invoke, which returns a serial that is kept in a field for that kind
 * of operation. The reply comes back to FriendsInfoHandler tagged with an invoke type and serial,
 * and it is acted on only when the serial matches the latest request of that kind. Friend data
 * flows from getFriendList through the handler into setPinYing, the shared UMSUsers list and the
 * adapter, and setPinYing also supplies the sidebar's index letters. Menu actions can chain
 * further requests: an online check may start a video call, and a successful delete fetches the
 * list again.
 */
package com.norrebex.cloudvideo.common.fragment.address;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIItemListener;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.VoiceWaitActivity;
import com.norrebex.cloudvideo.common.activity.address.AddFriendsActivity;
import com.norrebex.cloudvideo.common.activity.info.CallTVMainActivity;
import com.norrebex.cloudvideo.common.adapter.AdapterWeFriends;
import com.norrebex.cloudvideo.common.bean.StartVideoCallToken;
import com.norrebex.cloudvideo.common.view.NewSideBar;
import com.norrebex.cloudvideo.common.view.scanner.MyListView;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.VoiceCallResult;
import com.norrebex.cloudvideo.csInteractive.csm.CSMInteractive;
import com.norrebex.cloudvideo.csInteractive.csm.entity.CheckUserOnlineResult;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.CollectUserResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.DeleteFriendResult;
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

/**
 * Implementing MyListView.OnRefreshListener lets the list's pull gesture call onRefresh and onLoad
 * below.
 */
public class WeFriendsFragment extends Fragment implements MyListView.OnRefreshListener{
    private String TAG=WeFriendsFragment.class.getName();
    /**
     * Host activity captured in onAttach; used for toasts, intents and AppConfig lookups,
     * including inside the background code blocks.
     */
    private Activity mActivity;
    private AppConfig mAppConfig;
    //加载数据
    private AdapterWeFriends weFriendsAdapter;
    //发起视频通话
    private final String START_VIDEO_CALL_INVOKE_TYPE = "startVideoCall";
    /**
     * Serial of the newest friend-list request. Each getFriendList call replaces it, so a reply
     * from an older request fails the serial check in the handler and is dropped.
     */
    private int ReturnFriendsInfo=4000001;
    private final String ASYNC_INVOKE_TYPE_FRIENDS_INFO = "friendsInfo";
    //检查好友在线
    private final String ASYNC_INVOKE_TYPE_CHECK_USER_ONLINE = "checkuseronline";
    /**
     * Serial of the latest online check; checkOnlineGuestId holds the GUID that check was sent
     * for, and the handler reads it when the reply arrives.
     */
    private int checkUserOnline;
    private String checkOnlineGuestId;
    //设置好友收藏
    private  int setCollectUser;
    /**
     * GUID sent with the latest collect request; on success it becomes the payload of the EventBus
     * message.
     */
    private String collectGuestId;
    /**
     * Serial of the latest delete request, set by both delete entries of the menu.
     */
    private int deleteFriend;
    private final String ASYNC_INVOKE_TYPE_SET_COLLECT_USER = "collectUser";
    private final String ASYNC_INVOKE_TYPE_SET_DELETE_USER = "deleteFriend";

    //接口定义  语音拨号
    private int voiceofCall ;
    private static final String ASYNC_INVOKE_TYPE_VOICE = "voicecall";

    //点击的列表位置
    private int mCanelPosition;
    private MyListView items;
    /**
     * Serial of the latest video-call request, set either directly from the menu or from the
     * online-check reply.
     */
    private  int startVideoCallInvokeSerial;

    //以下展示空数据时需要
    private RelativeLayout rl_no;
    private ImageView iv_no;
    private TextView tv_info;

    //侧边栏设置引用
    private NewSideBar sidebar;
    private TextView dialog;
    /**
     * Sorted friends that also back the adapter through setItem. The menu indexes this list with
     * the same position it used on the adapter, so both must keep the same order.
     */
    public List<UMSUser> UMSUsers = new ArrayList<>();

    private GetFriendListResult getFriendListResult;
    @SuppressLint("HandlerLeak")
    private Handler FriendsInfoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            String invokeType = b.getString("invokeType");
            int invokeSerial = b.getInt("serial");
            BaseResult result = b.getParcelable("result");
            switch (invokeType) {
                //好友列表数据拉取
                case ASYNC_INVOKE_TYPE_FRIENDS_INFO:
                    if (ReturnFriendsInfo == invokeSerial && result instanceof GetFriendListResult) {
                        GetFriendListResult mStartVideoCallResult= (GetFriendListResult) result;
                        // A missing result or a non-zero result code swaps the list, sidebar and
                        // letter overlay for the empty layout.
                        if (mStartVideoCallResult == null || mStartVideoCallResult.getResult() != 0) {
                            if (rl_no != null) {
                                rl_no.setVisibility(View.VISIBLE);
                                items.setVisibility(View.GONE);
                                dialog.setVisibility(View.GONE);
                                sidebar.setVisibility(View.GONE);
                            }
                        }else {
                            GetFriendListResult getFriendsInfo = (GetFriendListResult) result;
                            if (getFriendsInfo!=null) {
                                List<UMSUser> umsUsers = new ArrayList<>();
                                umsUsers=getFriendsInfo.getList();

                                if (umsUsers == null || umsUsers.size() == 0) {//如果数据为空，显示空布局
                                    if (rl_no != null) {
                                        rl_no.setVisibility(View.VISIBLE);
                                    }if(items != null){
                                        items.setVisibility(View.GONE);
                                    }
                                    if(sidebar != null){
                                        sidebar.setVisibility(View.GONE);
                                    }
                                } else {
                                    //生成A-Z
                                    setPinYing(umsUsers);

                                    // setPinYing runs first, so every user's pin-yin fields and
                                    // the sidebar letters are set before the list is copied and
                                    // sorted. Clearing before addAll replaces the old entries
                                    // rather than appending to them, so a refresh doesn't
                                    // duplicate friends.
                                    UMSUsers.clear();
                                    if (umsUsers != null && umsUsers.size() != 0) {
                                        UMSUsers.addAll(umsUsers);
                                        //好友数据根据首字符排序
                                        Collections.sort(UMSUsers);
                                        if (weFriendsAdapter!=null){
                                            weFriendsAdapter.setItem(UMSUsers);
                                            // Ends the pull-to-refresh indicator that onRefresh
                                            // left running.
                                            items.onRefreshComplete();
                                        }
                                        dataLoaded = true;
                                    }

                                    //如果显示了空布局，改为列表显示
                                    if (rl_no != null) {
                                        // Undoes an empty layout shown by an earlier failed or
                                        // empty reply, now that there are friends to show.
                                        rl_no.setVisibility(View.GONE);
                                        items.setVisibility(View.VISIBLE);
                                        sidebar.setVisibility(View.VISIBLE);

                                    }

                                }
                            }
                        }
                    }
                    break;
                    //发起视频通话结果
                    case START_VIDEO_CALL_INVOKE_TYPE:
                        if (startVideoCallInvokeSerial==invokeSerial&&result instanceof StartVideoCallToken) {
                        StartVideoCallToken mStartVideoCallResult = (StartVideoCallToken) result;
                        // Only failure needs handling here: a missing or non-zero result shows a
                        // busy message, and success takes no further action in this fragment.
                        if (mStartVideoCallResult == null || mStartVideoCallResult.getResult() != 0) {
                            ELog.i(TAG,"start video call failed");
                            Toast.makeText(mActivity, "对方正在通话中，请稍后再拨",
                                    Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    break;
                    case ASYNC_INVOKE_TYPE_CHECK_USER_ONLINE:
                        if (checkUserOnline == invokeSerial && result instanceof CheckUserOnlineResult) {
                            CheckUserOnlineResult mStartVideoCallResult = (CheckUserOnlineResult) result;
                            // A failed online check shows a no-response toast and stops, so
                            // neither a call nor CallTVMainActivity follows.
                            if (mStartVideoCallResult == null || mStartVideoCallResult.getResult() != 0) {
                                Toast.makeText(mActivity, "机顶盒无响应", Toast.LENGTH_LONG).show();
                                return;
                            }
                            // When online is "0" a video call is started through StartVideoCall,
                            // and its reply comes back under START_VIDEO_CALL_INVOKE_TYPE; any
                            // other value opens CallTVMainActivity for the friend that was checked.
                            if (mStartVideoCallResult.getOnline().equals("0")) {
                                // Copying the field into a final local fixes the GUID when the
                                // block is built. A later menu tap that changes checkOnlineGuestId
                                // before the background block runs therefore cannot redirect this
                                // call.
                                final String guestId = checkOnlineGuestId;
                                startVideoCallInvokeSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                                    @Override
                                    public BaseResult run() {
                                        // guestId is the GUID the online check was sent for.
                                        return CSMInteractive.getInstance().StartVideoCall(AppConfig.getInstance(getActivity()).getUserGUID(), "20", guestId, "");
                                    }
                                }, START_VIDEO_CALL_INVOKE_TYPE, FriendsInfoHandler);
                            } else {
                                Intent intent = new Intent(mActivity, CallTVMainActivity.class);
                                intent.putExtra("strCurrId", checkOnlineGuestId);
                                startActivity(intent);
                            }
                        }
                        break;
                    case ASYNC_INVOKE_TYPE_SET_COLLECT_USER:
                        if (setCollectUser == invokeSerial &&  result instanceof CollectUserResult) {
                            CollectUserResult mStartVideoCallResult = (CollectUserResult) result;
                            // A failed collect request ends silently, without a toast.
                            if (mStartVideoCallResult == null || mStartVideoCallResult.getResult() != 0) {
                                return;
                            }
                            // Status 0 posts COLLECT_FRIDENT with the collected GUID to EventBus
                            // subscribers, status 3 shows the linked-friend message, and other
                            // statuses are ignored.
                            if (mStartVideoCallResult.getStatus()==0) {
                                EventBus.getDefault().post(new com.norrebex.cloudvideo.common.bean.Message<String>().setMsg_id(com.norrebex.cloudvideo.common.bean.Message.MsgId.COLLECT_FRIDENT).setData(collectGuestId));
                            }
                            else if(mStartVideoCallResult.getStatus()==3)
                            {
                            Toast.makeText(mActivity, "该用户为关联好友无法收藏", Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                    //删除好友
                    case ASYNC_INVOKE_TYPE_SET_DELETE_USER:
                        if (deleteFriend == invokeSerial &&  result instanceof DeleteFriendResult) {
                            DeleteFriendResult mStartVideoCallResult = (DeleteFriendResult) result;
                            // A failed delete ends silently; on success a toast is shown and the
                            // list is fetched again, so the deleted friend disappears and
                            // ReturnFriendsInfo takes the new serial.
                            if (mStartVideoCallResult == null || mStartVideoCallResult.getResult() != 0) {
                                return;
                            }
                            Toast.makeText(mActivity, "删除好友成功", Toast.LENGTH_SHORT).show();
                            getFriendList();
                        }

                        break;
                //拨打好友语音电话
                case ASYNC_INVOKE_TYPE_VOICE:
                    // A non-zero result shows a failure toast and breaks; a zero result opens
                    // VoiceWaitActivity.
                    if (voiceofCall == invokeSerial && result instanceof VoiceCallResult) {
                        VoiceCallResult r = (VoiceCallResult) result;
                        if (r.getResult() != 0) {
                            BuildUtils.setToast(getContext(), "语音拨号失败");
                            break;
                        }
                        Intent intent1 = new Intent();
                        intent1.setClass(getContext(), VoiceWaitActivity.class);
                        startActivity(intent1);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host context to be an Activity; any other context makes it throw
        // ClassCastException.
        mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_we_friends, container, false);
        items = (MyListView) view.findViewById(R.id.lv_friends);
        rl_no = (RelativeLayout) view.findViewById(R.id.rl_no);
        iv_no = (ImageView) view.findViewById(R.id.iv_no);
        tv_info = (TextView) view.findViewById(R.id.tv_info);

        // The adapter starts with no data; the first friend-list reply fills it through setItem.
        weFriendsAdapter = new AdapterWeFriends(null,mActivity);
        items.setAdapter(weFriendsAdapter);
        items.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // The click position is shifted down by one before the adapter is read: list
                // position 1 selects adapter item 0. That shifted index is also passed to the menu
                // as pos.
                int isCollect = weFriendsAdapter.getItem(pos-1).getIsCollected();
                 showJoinMeetingDialog(weFriendsAdapter.getItem(pos-1).getUserGUID(),pos-1,isCollect,weFriendsAdapter.getItem(pos-1).isFriendFromBindedUser(), weFriendsAdapter.getItem(pos-1).getTEL());
            }
        });
        items.setonRefreshListener(this);

        // The empty layout also works as a shortcut to AddFriendsActivity.
        rl_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, AddFriendsActivity.class);
                startActivity(intent);
            }
        });

        // Only starts the request; the list is filled later, when the reply reaches
        // FriendsInfoHandler.
        getFriendList();
        sideBarInit(view);
        // Applies the custom typeface to the sidebar's letter overlay and to the empty-state text.
        TextTypefaceUtil.TextTypeFZBIAOYSJW(view.findViewById(R.id.dialog),tv_info);
        mAppConfig = AppConfig.getInstance(getContext());
        return view;
    }

    /**
     * 点击列表项对话框
     * @param pos 列表位置
     * @return
     */
    public int showJoinMeetingDialog(final String GuestId, final int pos , final int isCollect, final boolean isBindUser, final String tel) {
        // The menu always has the video call at index 0 and delete last, with "添加到我的收藏" between
        // them only when isCollect is 0. So a friend not yet collected gets [call, collect,
        // delete], and a collected friend gets [call, delete].
        mCanelPosition = pos;
        List<String> strings = new ArrayList<>();
        strings.add(getString(R.string.dialog_video_call));
        if (isCollect==0) {
            strings.add("添加到我的收藏");
        }
        strings.add(getString(R.string.delete));
        DialogUIUtils.showBottomSheetAndCancel(mActivity, strings, "取消", new DialogUIItemListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
                // The meaning of a position depends on isCollect, because the collect entry shifts
                // delete from index 1 to index 2.
                switch (position) {
                    case 0:
                        // Set-top-box friends get an online check first, and the handler then
                        // decides between a call and CallTVMainActivity; other friends get a video
                        // call straight away.
                        if (UMSUsers.get(pos).isSTBUser()) {//机顶盒拨打视频由机顶盒接听
                            // The check is sent for GuestId, and its follow-up in the handler uses
                            // the same GUID kept in checkOnlineGuestId.
                            checkOnlineGuestId = GuestId;
                            checkUserOnline = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                                @Override
                                public BaseResult run() {
                                    return CSMInteractive.getInstance().CheckUserOnlineByArray(GuestId,"");
                                }
                            }, ASYNC_INVOKE_TYPE_CHECK_USER_ONLINE, FriendsInfoHandler);
                        }else {
                            //向对方手机发起视频通话由对方接听
                            startVideoCallInvokeSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                                @Override
                                public BaseResult run() {
                                    AppConfig.getInstance(mActivity);
                                    return CSMInteractive.getInstance().StartVideoCall(AppConfig.getInstance(mActivity).getUserGUID(),"20",GuestId,"");
                                }
                            }, START_VIDEO_CALL_INVOKE_TYPE, FriendsInfoHandler);
                        }
                        break;
                    case 1:
                        // Position 1 is collect when that entry was shown. Otherwise it is delete,
                        // which is refused with a toast for a friend that came from a bound user.
                        if (isCollect==0) {
                            collectGuestId = GuestId;
                            setCollectUser = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                                @Override
                                public BaseResult run() {
                                    return UMSInteractive.getInstance().collectUser(AppConfig.getInstance(mActivity).getUserGUID(),GuestId);
                                }
                            }, ASYNC_INVOKE_TYPE_SET_COLLECT_USER, FriendsInfoHandler);
                        }else if(isBindUser){
                            Toast.makeText(mActivity, "该用户为关联帐号无法删除", Toast.LENGTH_SHORT).show();
                        }
                        else {
                            deleteFriend= AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                                @Override
                                public BaseResult run() {
                                    return UMSInteractive.getInstance().deleteFriend(AppConfig.getInstance(mActivity).getUserGUID(),GuestId);
                                }
                            }, ASYNC_INVOKE_TYPE_SET_DELETE_USER, FriendsInfoHandler);
                        }

                        break;
                    // Position 2 exists only when the collect entry was added, and it is always
                    // delete, with the same bound-user refusal.
                    case 2:
                        if(isBindUser){
                            Toast.makeText(mActivity, "该用户为关联帐号无法删除", Toast.LENGTH_SHORT).show();
                        }
                        else {
                            deleteFriend= AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                                @Override
                                public BaseResult run() {
                                    return UMSInteractive.getInstance().deleteFriend(AppConfig.getInstance(mActivity).getUserGUID(),GuestId);
                                }
                            }, ASYNC_INVOKE_TYPE_SET_DELETE_USER, FriendsInfoHandler);
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onBottomBtnClick() {
                // The cancel button only logs; the sheet itself handles dismissal.
                Log.i("asd", "asd");
            }
        }).show();
        return 0;
    }

    //侧边栏初始化
    private int sideBarInit(View v) {
        // The sidebar is given the overlay TextView through setTextViewDialog, so it can display
        // the touched letter there.
        sidebar = (NewSideBar) v.findViewById(R.id.sidebar);
        dialog = (TextView) v.findViewById(R.id.dialog);
        sidebar.setTextViewDialog(dialog);
        sidebar.setOnLetterTouchedChangeListener(new NewSideBar.onLetterTouchedChangeListener() {
            @Override
            public void onTouchedLetterChange(String letterTouched) {
                Log.d("sidebar", "sidebar is touched " + letterTouched);
                if(weFriendsAdapter != null){
                    // Only the first character of the touched letter is looked up. A position of
                    // -1 means no friend is filed under it, and the list then stays where it is.
                    int position = weFriendsAdapter.getPositionForSelection(letterTouched
                            .charAt(0));
                    Log.d("sidebar", "position is " + position);
                    if (position != -1) {
                        items.setSelection(position);
                    }
                }

            }
        });
        return 1;
    }

    /*
	 * 生成FirstPinYin
	 */
    public List<String> arrA_Z = null;

    /**
     * Rebuilds arrA_Z on each call, so letters of friends no longer present disappear. The result
     * is the sorted, de-duplicated index letters of the given users.
     */
    public void setPinYing(List<UMSUser> data) {
        //重置索引字母
        arrA_Z = new ArrayList<String>();
        for (int i = 0; i < data.size(); i++) {
            UMSUser f = data.get(i);
            String pinyin = PinyinUtils.getPingYin(f.getUserName());
            // Only the first pin-yin character is upper-cased and tested. For example, "zhangsan"
            // gives "Z", while a pin-yin starting with a digit or symbol fails the [A-Z] match and
            // the user is filed under "#".
            String Fpinyin = pinyin.substring(0, 1).toUpperCase();
            /* 首字母不是A-Z时归入# */
            f.setPinYin(pinyin);
            if (Fpinyin.matches("[A-Z]")) {
                f.setFirstPinYin(Fpinyin);
                if (!arrA_Z.contains(Fpinyin))
                    arrA_Z.add(Fpinyin);
            }
            else {
                f.setFirstPinYin("#");
                if (!arrA_Z.contains("#")){
                    arrA_Z.add("#");
                }
            }
        }
        // String ordering puts "#" (code 35) before "A" (code 65), so the letters Z, L and # sort
        // to [#, L, Z].
        Collections.sort(arrA_Z);
        // Copied into an array because setA_Z takes a String array.
        String[] arr = new String[(arrA_Z.size())];
        for (int j = 0; j < arrA_Z.size(); j++) {
            arr[j] = arrA_Z.get(j);
        }
        // An empty letter list, or a sidebar not yet bound, leaves the sidebar's earlier letters
        // unchanged.
        if(arr.length> 0 && sidebar!= null){
            sidebar.setA_Z(arr);
        }

    }

    @Override
    public void onRefresh() {
        // Clears the loaded flag and fetches the list again; on a successful reply the handler
        // sets the flag and ends the refresh indicator.
        dataLoaded = false;
        getFriendList();
    }

    @Override
    public void onLoad() {
        // Ends the indicator straight away without fetching more, because the whole list arrives
        // in a single request.
        items.onRefreshComplete();
    }

    private boolean dataLoaded = false;


    private void getFriendList() {
        // Sends the user's GUID and stored login password from AppConfig. The block stores the
        // reply in getFriendListResult and also returns it to the handler, and each call replaces
        // ReturnFriendsInfo so only the newest reply is applied.
        ReturnFriendsInfo = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return getFriendListResult = UMSInteractive.getInstance().getFriendList(AppConfig.getInstance(mActivity).getUserGUID(),AppConfig.getInstance(mActivity).getUserLoginPassword());
            }
        }, ASYNC_INVOKE_TYPE_FRIENDS_INFO, FriendsInfoHandler);
    }
    /**
     * Public entry point for other classes to fetch the list again. It follows the same path as
     * pull-to-refresh but leaves dataLoaded untouched.
     */
    public void reloadData(){
        getFriendList();
    }


}
