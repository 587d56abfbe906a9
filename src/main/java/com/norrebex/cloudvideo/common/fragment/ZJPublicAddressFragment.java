/*
 * Shows two fixed contacts and lets the user start a video call to either one. When the view is
 * built, it fetches each contact's name and phone number from the user service. getUserInfo and
 * StartVideoCall hand their work to AsyncInvokeAdapter, which answers through
 * AsyncUserMassageHandler with a Bundle holding an invoke type, a serial and a Parcelable result.
 * The handler fills the matching row's TextViews by the GUID in the reply, or shows a toast when a
 * call request fails. Tapping the first row calls at once, while the second row first offers a
 * bottom sheet.
 */
package com.norrebex.cloudvideo.common.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIItemListener;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.bean.StartVideoCallToken;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.csm.CSMInteractive;
import com.norrebex.cloudvideo.csInteractive.dms.entity.GetBindedDMSAccountResult;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetUserInfoResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSUser;
import com.norrebex.util.ELog;

import java.util.ArrayList;
import java.util.List;

public class ZJPublicAddressFragment extends Fragment implements View.OnClickListener {
    /**
     * Tag sent with each call request and matched in the handler's switch, so it must stay
     * distinct from ASYNC_INVOKE_TYPE_USER_INFO.
     */
    private final String START_VIDEO_CALL_INVOKE_TYPE = "startVideoCall";
    private String TAG = "ZJPublicAddressFragment";
    private static final String ASYNC_INVOKE_TYPE_USER_INFO = "userInfo";
    /**
     * Serial of the latest user-info request, overwritten by each getUserInfo call; the handler
     * does not compare it, so replies to both requests from onCreateView are handled.
     */
    private int StartCallUSERINFO;
    /**
     * Serial of the latest call request; only a reply carrying this serial is acted on, so the
     * reply to an earlier call is dropped.
     */
    private int startVideoCallInvokeSerial;
    private Activity mActivity;
    private TextView zjPublicAddress1TextViewID;
    private TextView zjPublicAddress2TextViewID;
    private TextView zjPublicAddressTel1TextViewID;
    private TextView zjPublicAddressTel2TextViewID;
    private GetBindedDMSAccountResult getBindedDMSAccountResult=null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host Context is cast to Activity; mActivity backs AppConfig, the toast and the
        // dialog, so those need the fragment attached first.
        mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_zjpublic_address, container, false);
        zjPublicAddress1TextViewID=(TextView)view.findViewById(R.id.ZJPublicAddress1TextViewID);
        zjPublicAddressTel1TextViewID=(TextView)view.findViewById(R.id.ZJPublicAddressTel1TextViewID);
        zjPublicAddress2TextViewID=(TextView)view.findViewById(R.id.ZJPublicAddress2TextViewID);
        zjPublicAddressTel2TextViewID=(TextView)view.findViewById(R.id.ZJPublicAddressTel2TextViewID);
        view.findViewById(R.id.ZJpublicAddress2ViewID).setOnClickListener(this);
        view.findViewById(R.id.ZJpublicAddress1ViewID).setOnClickListener(this);
        // Two requests run independently and may answer in either order; the handler routes each
        // reply by the GUID it contains, not by order.
        getUserInfo("51000000004138");
        getUserInfo("51000000004143");
        return view;
    }
    /**
     * Starts an asynchronous user lookup; the CodeBlock runs the service call and its BaseResult
     * comes back to AsyncUserMassageHandler tagged ASYNC_INVOKE_TYPE_USER_INFO.
     */
    public void getUserInfo(final String userID){
        StartCallUSERINFO=AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return UMSInteractive.getInstance().getCallUserInfo(userID);
            }
        }, ASYNC_INVOKE_TYPE_USER_INFO, AsyncUserMassageHandler);
    }
    /**
     * Requests a video call from the logged-in user (GUID read from AppConfig when the block runs)
     * to GuestId, passing the caller alias "20" and an empty callee alias as given.
     */
    public void StartVideoCall(final String GuestId){
        startVideoCallInvokeSerial=AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return CSMInteractive.getInstance().StartVideoCall(
                        //发起视频通话的user_id
                        AppConfig.getInstance(mActivity).getUserGUID(),
                        //发起视频通话的alias_id
                        "20",
                        //被叫的user_id
                        GuestId,
                        //被叫的alias_id
                        ""
                );
            }
        }, START_VIDEO_CALL_INVOKE_TYPE, AsyncUserMassageHandler);
    }
    /**
     * Every message must carry a non-null "invokeType", because a switch on a null String throws
     * NullPointerException.
     */
    private Handler AsyncUserMassageHandler=new Handler(){

        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            String invokeType = b.getString("invokeType");
            int invokeSerial = b.getInt("serial");
            BaseResult result = b.getParcelable("result");
            switch (invokeType) {
                case ASYNC_INVOKE_TYPE_USER_INFO:
                    if (result instanceof GetUserInfoResult){
                        GetUserInfoResult getUserInfo=(GetUserInfoResult)result;
                        if (getUserInfo!=null){
                            // Code 0 with a user fills a row, and code 2 is logged as a failure to
                            // reach the server; any other code is ignored without a log.
                            switch(getUserInfo.getResult()){
                                case 0:
                                    if (getUserInfo.getUser()!=null){
                                        Log.d(TAG,"getUserInfo.getUser!=null");
                                        final UMSUser userData = getUserInfo.getUser();
                                        // The update is posted to the view's queue; the GUID picks
                                        // the row, so a reply for any other GUID changes nothing.
                                        zjPublicAddress1TextViewID.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (userData.getUserGUID().equals("51000000004138")){
                                                    zjPublicAddress1TextViewID.setText(userData.getUserName());
                                                    zjPublicAddressTel1TextViewID.setText(
                                                            userData.getTEL()
                                                    );
                                                }else if (userData.getUserGUID().equals("51000000004143")){
                                                    zjPublicAddress2TextViewID.setText(userData.getUserName());
                                                    zjPublicAddressTel2TextViewID.setText(
                                                            userData.getTEL()
                                                    );
                                                }
                                            }
                                        });
                                    }else {
                                        Log.d(TAG,"userInfo is null");
                                    }
                                    break;
                                case 2:
                                    Log.d(TAG,"和服务端通讯失败 CS_INTERACTIVE_ERROR");
                                    break;
                            }
                        }
                    }
                    break;
                case START_VIDEO_CALL_INVOKE_TYPE:
                    if (startVideoCallInvokeSerial==invokeSerial){
                        if (result instanceof StartVideoCallToken){
                            StartVideoCallToken mStartVideoCallResult = (StartVideoCallToken)result;
                            // Any non-zero result shows a long toast saying the other party is
                            // busy and asking the user to call later; a successful result does
                            // nothing here.
                            if (mStartVideoCallResult == null
                                    || mStartVideoCallResult.getResult() != 0) {
                                ELog.i(TAG, "start video call failed");
                                Toast.makeText(mActivity,"对方正在通话中，请稍后再拨",Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                    break;
            }
        }
    };
    /**
     * The sheet has one item, so position 0 is the only choice that starts the call; the cancel
     * button only writes a log line.
     */
    public void startVideoDialog(final String GuestId){
        List<String> strings = new ArrayList<String>();
        strings.add(getString(R.string.dialog_video_call));
        DialogUIUtils.showBottomSheetAndCancel(mActivity, strings, "取消", new DialogUIItemListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
                switch (position){
                    case 0:
                        StartVideoCall(GuestId);
                        break;
                }
            }
            @Override
            public void onBottomBtnClick() {
                Log.i("asd","asd");
            }
        }).show();
    }

    @Override
    public void onClick(View v) {
        // The first row calls straight away; the second row goes through startVideoDialog before
        // calling.
        switch (v.getId()){
            case R.id.ZJpublicAddress1ViewID:
                StartVideoCall("51000000004138");
                break;
            case R.id.ZJpublicAddress2ViewID:
                startVideoDialog("51000000004143");
                break;
        }
    }
}
