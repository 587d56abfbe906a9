/*
 * Shows a group's video call history in a list and lets the user call back the other party of a
 * row. The group GUID and type come from the host activity's intent extras. loadData asks
 * CachedData for the history through AsyncInvokeAdapter, and asyncGroupDataHandler accepts only
 * the reply whose serial matches the latest request, building an AdapterCallHistory with the
 * parent FamilyCallFragment's members. Tapping a row opens a bottom sheet whose single item starts
 * a video call, and isFirst blocks further starts until asyncGroupMassageHandler gets the reply.
 * Between onAppear and onDisappear, the fragment receives call status from StateMachine and
 * reloads the history whenever a new end time is reported.
 */
package com.norrebex.cloudvideo.common.fragment.info;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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

import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIItemListener;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.adapter.AdapterCallHistory;
import com.norrebex.cloudvideo.common.view.CustomDialog;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.core.CachedData;
import com.norrebex.cloudvideo.core.StateMachine;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.GetNotificationResult;
import com.norrebex.cloudvideo.csInteractive.csm.CSMInteractive;
import com.norrebex.cloudvideo.csInteractive.csm.entity.CSMVideoCallHistoryEntity;
import com.norrebex.cloudvideo.csInteractive.csm.entity.GetVideoCallHistoryResult;
import com.norrebex.cloudvideo.csInteractive.csm.entity.StartVideoCallResult;
import com.norrebex.util.ELog;

import java.util.ArrayList;
import java.util.List;

public class CallHistoryFragment extends Fragment implements View.OnClickListener {

    private String TAG = "CallHistoryFragment";
    private String userGuid,groupGUID,groupGroupType;
    /**
     * Last history list received; it is replaced on each successful load.
     */
    private List<CSMVideoCallHistoryEntity> getHistory;
    private ListView list_history;
    private View CallView;
    /**
     * Type tag that routes history replies to their case in asyncGroupDataHandler.
     */
    private static final String ASYNC_INVOKE_TYPE_CALL_HISTORY = "callHistory";
    /**
     * Serial of the most recent history request. Replies carrying any other serial are ignored.
     */
    private int getVideoCallHistory;
    private Activity mActivity;
    /**
     * Supplies the member list for the adapter. Until it is set, loaded history is stored but not
     * shown.
     */
    private FamilyCallFragment parentFragment;
    private AdapterCallHistory adapterHistory;

    /**
     * Serial of the latest start-call request, compared with each start-call reply's serial.
     */
    private int startVideoCallInvokeSerial;
    private final String START_VIDEO_CALL_INVOKE_TYPE = "startVideoCall";
    /**
     * A call is started only while this is true. It is cleared when a start is sent and set back
     * to true when its reply arrives and in onResume.
     */
    private boolean isFirst = true;
    /**
     * Must be called before a history reply arrives, or that reply's list is kept in getHistory
     * but not put into the list view.
     */
    public void setFamilyCallFragment(FamilyCallFragment parentFragment)
    {
        this.parentFragment = parentFragment;
    }

    @SuppressLint("HandlerLeak")
    private Handler asyncGroupMassageHandler = new Handler(){
        // Reads the invoke type, serial and result from the message bundle.
        public void handleMessage(Message msg){
            Bundle b = msg.getData();
            String invokeType = b.getString("invokeType");
            int invokeSerial = b.getInt("serial");
            BaseResult result = b.getParcelable("result");
            switch (invokeType) {
                case START_VIDEO_CALL_INVOKE_TYPE:
                    // Only the reply to the latest start request counts; a reply to an earlier
                    // request leaves isFirst unchanged.
                    if (startVideoCallInvokeSerial == invokeSerial && result instanceof StartVideoCallResult) {
                        StartVideoCallResult mStartVideoCallResult = (StartVideoCallResult) result;
                        // Reset before the result is checked, so another call can be tried after
                        // either success or failure.
                        isFirst = true;
                        // A non-zero result code is treated as a failure and shows a long toast.
                        if(mStartVideoCallResult == null || mStartVideoCallResult.getResult() != 0) {
                            ELog.i(TAG, "start video call failed");
                            Toast.makeText(mActivity,"对方占线",Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    // this handler is used to receive message in CallHistoryFragment
    @SuppressLint("HandlerLeak")
    private Handler asyncGroupDataHandler = new Handler(){
        public void handleMessage(Message msg){
            Bundle b = msg.getData();
            String invokeType = b.getString("invokeType");
            int invokeSerial = b.getInt("serial");
            BaseResult result = b.getParcelable("result");
            switch (invokeType){
                case ASYNC_INVOKE_TYPE_CALL_HISTORY:
                    // Only the reply to the most recent history request is used. In this handler
                    // loadingData is cleared only inside this check.
                    if(invokeSerial == getVideoCallHistory && result instanceof  GetVideoCallHistoryResult)
                    {
                        GetVideoCallHistoryResult mGetVideoCallHistoryResult = (GetVideoCallHistoryResult) result;
                        loadingData = false;
                        // Code 0 with a non-null list is used; any other code only logs.
                        switch (mGetVideoCallHistoryResult.getResult()){
                            case 0:
                                if(mGetVideoCallHistoryResult.getList() != null){
                                    getHistory = mGetVideoCallHistoryResult.getList();
                                    if(parentFragment != null) {
                                        // A new adapter is built on every load instead of updating
                                        // the old one. If no parent is set, the list keeps its
                                        // previous adapter.
                                        adapterHistory = new AdapterCallHistory(getHistory, mActivity, parentFragment.getMembers());
                                        list_history.setAdapter(adapterHistory);
                                    }
                                }
                                break;
                            default:
                                Log.d(TAG,"defauly fatal");
                                break;
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is cast to Activity, so the fragment must be attached to an Activity.
        mActivity=(Activity)context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        CallView = inflater.inflate(R.layout.fragment_video_call,container,false);
        // The host activity's intent must carry extras. If groupGUID or groupGroupType is missing,
        // loadData sends nothing.
        Bundle getGroupData = mActivity.getIntent().getExtras();
        groupGUID = getGroupData.getString("groupGUID");
        groupGroupType = getGroupData.getString("groupGroupType");
        list_history = (ListView) CallView.findViewById(R.id.list_history);
        userGuid = AppConfig.getInstance(getContext()).getUserGUID();
        inCreateView();
        loadData();
        return CallView;
    }
    private void inCreateView() {
        list_history.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AdapterCallHistory.ViewHolder tag=(AdapterCallHistory.ViewHolder)view.getTag();
                // The entity comes from adapterHistory, which is the only adapter ever set on this
                // list.
                CSMVideoCallHistoryEntity historyEntity = (CSMVideoCallHistoryEntity) adapterHistory.getItem(position);
                Log.d(TAG,"HostName="+historyEntity.getHostName());
                Log.d(TAG,"EndTime="+historyEntity.getEndTime());
                String uid;
                // The callee is whichever side of the call is not the current user. For example, a
                // row with host A and guest B calls A when viewed by B, and calls B when viewed by
                // A.
                if( AppConfig.getInstance(mActivity).getUserGUID().equals(historyEntity.getGuestId())){
                    uid = historyEntity.getHostId();
                }else {
                    uid = historyEntity.getGuestId();
                }
                showJoinMeetingDialog(uid);
            }
        });
    }
    /**
     * Shows a bottom sheet with one call item and a cancel button; the return value is always 0.
     */
    public int showJoinMeetingDialog(final String GuestId)
    {
        final List<String> strings = new ArrayList<>();

        strings.add(getString(R.string.dialog_video_call));
        DialogUIUtils.showBottomSheetAndCancel(mActivity, strings, "取消", new DialogUIItemListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
                switch (position) {

                    case 0:
                        // A second tap before the previous start request's reply arrives does
                        // nothing.
                        if(isFirst){
                            isFirst = false;
                            startVideoCallInvokeSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                                @Override
                                public BaseResult run() {
                                    AppConfig appConfig = AppConfig.getInstance(mActivity);
                                    // The caller GUID, group type and group GUID come from
                                    // AppConfig, not from the intent extras this fragment holds.
                                    return CSMInteractive.getInstance().startVideoCall( AppConfig.getInstance(mActivity).getUserGUID(),
                                            GuestId, appConfig.getGroupType(),appConfig.getGrpGUID());
                                }
                            }, START_VIDEO_CALL_INVOKE_TYPE, asyncGroupMassageHandler);
                        }
                        break;
                }
            }

            @Override
            public void onBottomBtnClick() {
                // The cancel button only logs here.
                Log.i("asd","asd");
            }
        }).show();
        return 0;
    }

    /**
     * Sends a history request only when none is pending and both group values are present; the
     * reply arrives on asyncGroupDataHandler.
     */
    private void loadData()
    {

        if(!loadingData) {
            if(groupGroupType != null &&  groupGUID != null) {
                loadingData = true;

                getVideoCallHistory = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                    @Override
                    public BaseResult run() {
                        return CachedData.getInstance().getCachedVideoCallHistory(userGuid,
                                groupGroupType,
                                groupGUID
                                ,null,true);
                    }
                },ASYNC_INVOKE_TYPE_CALL_HISTORY ,asyncGroupDataHandler);

            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Returning to the fragment re-enables calling, even if the reply to an earlier start
        // request never arrived.
        isFirst = true;
    }
    @Override
    public void onPause() {
        super.onPause();
    }
    /**
     * Set when a history request is sent and cleared when its matching reply arrives or a new
     * end time replaces the pending request.
     */
    private boolean loadingData = false;
    /**
     * Last status whose end time triggered a reload; it is used to skip repeats of the same end
     * time.
     */
    private GetNotificationResult.VideoCallStatus lastVideoCallHistory = null;
    @SuppressLint("HandlerLeak")
    private Handler videoCallStatusHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            GetNotificationResult.VideoCallStatus s = b.getParcelable("data");
            // Statuses with a null or empty end time are ignored.
            if(s != null && s.getEndTime() != null && !s.getEndTime().isEmpty()) {
                // Reloads only for an end time that differs from the last one handled, and the
                // first status with an end time always reloads. Example: end times T1, T1, T2 give
                // two reloads.
                if (lastVideoCallHistory == null || lastVideoCallHistory.getEndTime() == null || !lastVideoCallHistory.getEndTime().equals(s.getEndTime())) {
                    ELog.i(TAG, "video call modified");
                    lastVideoCallHistory = s;
                    // Cleared so loadData sends even while a request is pending. The earlier reply
                    // then no longer matches getVideoCallHistory and is dropped.
                    loadingData = false;
                    loadData();
                }
            }
        }
    };

    /**
     * Starts receiving call status on videoCallStatusHandler. It must be paired with onDisappear
     * so the handler is removed again.
     */
    public void onAppear() {
        ELog.i(TAG, "fragment appear");
        StateMachine.getInstance().addMonitorOfVideoCallStatus(videoCallStatusHandler, 0, false);
    }
    public void onDisappear() {
        ELog.i(TAG, "fragment disappear");
        StateMachine.getInstance().removeMonitorOfVideoCallStatus(videoCallStatusHandler);
    }
    @Override
    public void onClick(View v) {

    }
    /**
     * Shows the custom dialog; each of its three buttons only dismisses it.
     */
    public void clickDialogIos() {

        final CustomDialog dialog = new CustomDialog(getContext(), R.style.customDialog, R.layout.dialog);
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);              //点非对话框区域是否退出界面
        TextView tvCancel = (TextView) dialog.findViewById(R.id.cancel);
        TextView tvOk = (TextView) dialog.findViewById(R.id.agree);
        TextView refude= (TextView) dialog.findViewById(R.id.refuse);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });
        refude.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });
    }
}
