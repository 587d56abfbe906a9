/*
 * Shows the user's family-circle groups in a list and lets the user open a group, add a friend, or
 * join a group by scanning a code. Reloads come from two StateMachine monitors, registered in
 * onResume and removed in onPause. When a friendship modify time changes, or a filtered list of
 * group modifications changes, loadData starts three parallel AsyncInvokeAdapter calls for owned,
 * requested and invited groups. Each call returns a serial, and asyncGroupInvokeHandler handles
 * replies by invoke type, ignoring any whose serial no longer matches the latest stored one. Scan
 * results come back through onActivityResult and are parsed as JSON into shared fields, and a
 * confirm dialog then sends a friend or join request through the same handler.
 */
package com.norrebex.cloudvideo.common.sc;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.common.activity.info.AddFamilyFriend;
import com.norrebex.cloudvideo.common.activity.utils.ScanersActivity;
import com.norrebex.cloudvideo.common.adapter.AdapterMyFamilyList;
import com.norrebex.cloudvideo.common.view.album.dialog.ProgersssDialog;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.core.StateMachine;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.GetNotificationResult;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.AddFriendResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetCustomGroupListResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetInvitedCustomGroupListResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetRequestedCustomGroupListResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.ProcessCustomGroupInviteResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.RequestJoinCustomGroupResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSCustomGroup;
import com.norrebex.cloudvideo.util.PermissionUtil;
import com.norrebex.util.ELog;
import com.norrebex.util.JsonManager;
import com.norrebex.util.TextTypefaceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 亲情圈好友群展示
 */
public class SCFimalyCallActivity extends BaseActivity {
    private static final String TAG="FirstFragment";
    private Activity mActivity;
    private LinearLayout lin_sweep,lin_addfriend,liny_no_family_authority;
    /**
     * Invoke type for accepting or rejecting a group invite; because it is public, code outside
     * this class can tag a request with it so the reply reaches the PROCESS_CUSTOM_GROUP_INVITE
     * case.
     */
    public static final String PROCESS_CUSTOM_GROUP_INVITE = "processCustomGroupInvite";
    private static final String ASYNC_INVOKE_TYPE_CUSTOM_GROUP = "getCostomGroup";			//获取用户组列表
    private static final String ASYNC_INVOKE_TYPE_CUSTOM_GROUP_REQUEST = "getCostomGroupRequest";	//获取请求用户
    private static final String ASYNC_INVOKE_TYPE_CUSTOM_GROUP_INVITE= "getCostomGroupInvite";	//获取邀请用户
    private static final String ASYNC_INVOKE_TYPE_JOIN_USER = "requestJoinFriends";	//加好友
    private LinearLayout no_authority;
    private static final String ASYNC_INVOKE_TYPE_JOIN_GROUP = "requestJoinGroup";	//加入组
    private ListView show_myfamily_list;
    /**
     * Serials returned by AsyncInvokeAdapter.invoke for the latest request of each kind; the
     * handler compares an incoming serial against these, so a reply to an older, superseded
     * request is dropped.
     */
    private int CustomGroupSerial, CustomGroupRequest, CustomGroupInvite, requestJoinGroup,requestJoinUser;
    public TextView title_imv;
    private ImageView iv_back,imgTitle,img1,img2;
    /**
     * Serial for the invite-processing request; being public and static it can be set from outside
     * this class, and the handler reports only the reply whose serial equals it.
     */
    public static int processCustomGroupInvite;
    private AdapterMyFamilyList familyAdapt;
    private Button build_friend,but_join;
    /**
     * Values parsed from the last scanned code; the confirm dialogs read guid and name when the
     * request runs, so a newer scan before confirming changes which target is requested.
     */
    private String guid,tpte,name,groupTyp;
    private ProgersssDialog mProgersssDialog;
    /**
     * Guards loadData against overlapping reloads; set there and cleared only by the matching
     * group-list reply.
     */
    private boolean loadingData;

    /**
     * Receives every async reply. Each message bundle carries invokeType, serial and a Parcelable
     * result, and the Handler uses the looper of the thread that built the activity, so the view
     * updates below run on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler asyncGroupInvokeHandler = new Handler() {
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            String invokeType = bundle.getString("invokeType");
            int invokeSerial = bundle.getInt("serial");
            BaseResult result = bundle.getParcelable("result");
            switch (invokeType) {
                case ASYNC_INVOKE_TYPE_CUSTOM_GROUP:
                    // Owned-group list reply; a stale serial skips everything here, including
                    // clearing loadingData.
                    if(invokeSerial == CustomGroupSerial){
                        if (result instanceof GetCustomGroupListResult) {
                            GetCustomGroupListResult mGetCustomGroupListResult = (GetCustomGroupListResult)result;
                            if(mGetCustomGroupListResult!=null){
                                switch (mGetCustomGroupListResult.getResult()) {
                                    case 0:
                                        if(mGetCustomGroupListResult.getGroupList() != null){
                                            List<UMSCustomGroup> group = mGetCustomGroupListResult.getGroupList();
                                            // loadData nulls familyAdapt, so the first group list
                                            // after a reload builds a new adapter; if a request or
                                            // invite reply arrived first, that adapter already
                                            // exists and only its group list is replaced.
                                            if(familyAdapt == null){
                                                familyAdapt = new AdapterMyFamilyList(group,mActivity, asyncGroupInvokeHandler,img1 ,img2);
                                            }else{
                                                familyAdapt.setGetlist(group);
                                            }
                                            // The adapter is attached to the ListView only in this
                                            // case, so requested and invited lists stored earlier
                                            // become visible once this reply lands.
                                            show_myfamily_list.setAdapter(familyAdapt);
                                            familyAdapt.notifyDataSetChanged();
                                        }
                                        break;

                                    default:
                                        break;
                                }
                            }
                        }
                        // Cleared whether or not the result code was 0, or the result was even the
                        // expected type, so a failed load does not block the next reload.
                        loadingData = false;
                    }
                    break;
                case ASYNC_INVOKE_TYPE_CUSTOM_GROUP_REQUEST:
                    if(invokeSerial == CustomGroupRequest){
                        if (result instanceof GetRequestedCustomGroupListResult) {
                            GetRequestedCustomGroupListResult mGetRequestedCustomGroupListResult = (GetRequestedCustomGroupListResult)result;
                            switch (mGetRequestedCustomGroupListResult.getResult()) {
                                case 0:
                                    if(mGetRequestedCustomGroupListResult.getGroupList() != null){
                                        List<UMSCustomGroup> group = mGetRequestedCustomGroupListResult.getGroupList();
                                        if(familyAdapt == null){
                                            // Built with a null group list when this reply beats
                                            // the group-list reply; the group-list case later
                                            // fills it through setGetlist.
                                            familyAdapt = new AdapterMyFamilyList(null,mActivity, asyncGroupInvokeHandler,img1 ,img2);
                                        }
                                        familyAdapt.setRequestdList(group);
                                        familyAdapt.notifyDataSetChanged();
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    break;
                case ASYNC_INVOKE_TYPE_CUSTOM_GROUP_INVITE:
                    // Mirrors the request case: the invited list is stored in the adapter,
                    // creating one if needed, and appears once the adapter is attached to the
                    // list.
                    if(invokeSerial == CustomGroupInvite){
                        if (result instanceof GetInvitedCustomGroupListResult) {
                            GetInvitedCustomGroupListResult mGetInvitedListResult = (GetInvitedCustomGroupListResult)result;
                            switch (mGetInvitedListResult.getResult()) {
                                case 0:
                                    if(mGetInvitedListResult.getGroupList() != null){
                                        List<UMSCustomGroup> group = mGetInvitedListResult.getGroupList();
                                        if(familyAdapt == null){
                                            familyAdapt = new AdapterMyFamilyList(null,mActivity, asyncGroupInvokeHandler,img1,img2);
                                        }
                                        familyAdapt.setInvitedList(group);
                                        familyAdapt.notifyDataSetChanged();
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    break;
                case ASYNC_INVOKE_TYPE_JOIN_GROUP:
                    if(invokeSerial == requestJoinGroup){
                        if(result instanceof RequestJoinCustomGroupResult){
                            RequestJoinCustomGroupResult mRequestJoinCustomGroupResult = (RequestJoinCustomGroupResult)result;
                            // Only codes 0 (request sent) and 9 (already a member) give feedback;
                            // any other code is silent.
                            switch (mRequestJoinCustomGroupResult.getResult()) {
                                case 0:
                                    Toast.makeText(mActivity, "加入分组申请已发出", Toast.LENGTH_SHORT).show();
                                    break;
                                case 9:
                                    Toast.makeText(mActivity, "您已加入该群组", Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        }
                    }
                    break;
                case PROCESS_CUSTOM_GROUP_INVITE:
                    // Compared against the static serial, so only the most recent
                    // invite-processing request is reported; any nonzero code shows the failure
                    // toast.
                    if(invokeSerial == processCustomGroupInvite){
                        if (result instanceof ProcessCustomGroupInviteResult) {
                            ProcessCustomGroupInviteResult mProcessCustomGroupRequestResult = (ProcessCustomGroupInviteResult) result;
                            if(mProcessCustomGroupRequestResult!=null){
                                switch (mProcessCustomGroupRequestResult.getResult()) {
                                    case 0:
                                        Toast.makeText(mActivity, "操作成功", Toast.LENGTH_SHORT).show();
                                        break;
                                    default:
                                        Toast.makeText(mActivity, "操作失败", Toast.LENGTH_SHORT).show();
                                        break;
                                }
                            }
                        }
                    }
                    break;
                case ASYNC_INVOKE_TYPE_JOIN_USER:
                    if(invokeSerial == requestJoinUser){
                        if(result instanceof AddFriendResult){
                            AddFriendResult mAddFriendResult = (AddFriendResult)result;
                            // Code 0 confirms the request was sent, code 5 shows the server's
                            // error message text, and other codes show nothing.
                            switch (mAddFriendResult.getResult()) {
                                case 0:
                                    Toast.makeText(mActivity, "加入好友申请已发出", Toast.LENGTH_SHORT).show();
                                    break;
                                case 5:
                                    String errorMessage = mAddFriendResult.getErrorMessage();
                                    Toast.makeText(mActivity, errorMessage, Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sc_activity_fimalycall);
        View ivStatusHeight = findViewById(R.id.ivStatusHeight);
        // Sizes the spacer view to the height from getStatusBarHeight, so the content starts below
        // the status bar.
        ivStatusHeight.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        mActivity =SCFimalyCallActivity.this;
        lin_sweep =  (LinearLayout) findViewById(R.id.lin_sweep);
        lin_addfriend = (LinearLayout) findViewById(R.id.lin_addfriend);
        imgTitle = (ImageView) findViewById(R.id.title_top);
        show_myfamily_list = (ListView) findViewById(R.id.show_myfamily_list);
        View  headerView= mActivity.getLayoutInflater().inflate(R.layout.sc_item_header_layout,null);
        // The header, holding the create and join buttons and two images, is added before any
        // adapter is set, which older ListView versions require; it occupies row 0 and shifts
        // group rows down by one.
        show_myfamily_list.addHeaderView(headerView);
        // img1 and img2 live in the header and are handed to each new AdapterMyFamilyList.
        img1 = (ImageView) headerView.findViewById(R.id.img_1);
        img2 = (ImageView) headerView.findViewById(R.id.img_2);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        build_friend = (Button) headerView.findViewById(R.id.build_friend);
        but_join = (Button) headerView.findViewById(R.id.but_join);

        but_join.setOnClickListener(onClick);
        iv_back.setOnClickListener(onClick);
        build_friend.setOnClickListener(onClick);
        lin_sweep.setOnClickListener(onClick);
        lin_addfriend.setOnClickListener(onClick);
        title_imv = (TextView) findViewById(R.id.title_imv);
        title_imv.setOnClickListener(onClick);
        title_imv.setText("亲情圈");
        liny_no_family_authority = (LinearLayout) findViewById(R.id.liny_no_family_authority);
        no_authority = (LinearLayout) findViewById(R.id.no_authority);

        //显示点击好友的信息
        show_myfamily_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int validListCount = 0;
                // Removes the header offset, so a tap on the header gives -1 and is ignored.
                // Example with three groups: the second group row arrives as position 2, becomes
                // 1, passes 1 < 3 and opens getItem(1).
                position--;
                if(position != -1){
                    if(familyAdapt != null && familyAdapt.getGetlist()!=null){
                        validListCount = familyAdapt.getGetlist().size();
                    }
                    // Rows at or past the group-list size are not opened, so only entries within
                    // getGetlist lead to the member screen; with no adapter or list the count
                    // stays 0 and nothing opens.
                    if(position < validListCount){
                        UMSCustomGroup item =  (UMSCustomGroup) familyAdapt.getItem(position);
                        Intent mContent = new Intent(mActivity, SCMyFamilyMembActivity.class);
                        Bundle mBunder =  new Bundle();
                        mBunder.putString("groupGUID",item.getGroupGUID());
                        // The group GUID and type are also written to AppConfig, not only passed
                        // as extras, before the member screen starts.
                        AppConfig.getInstance(mActivity).setGrpGUID(item.getGroupGUID());
                        mBunder.putString("groupName",item.getGroupName());
                        mBunder.putString("groupIconUrl",item.getIconUrl());
                        mBunder.putLong("groupUpdateTime",item.getUpdateTime());
                        mBunder.putString("groupGroupType",item.getGroupType());
                        AppConfig.getInstance(mActivity).setGroupType(item.getGroupType());
                        mBunder.putString("groupGroupDescription",item.getGroupDescription());
                        mBunder.putLong("groupMemberRequestTime",item.getMemberRequestTime());
                        mBunder.putBoolean("groupAdmin",item.isAdmin());
                        mBunder.putString("groupAdminGUID",item.getAdminGUID());
                        mContent.putExtras(mBunder);
                        startActivity(mContent);
                    }

                }

            }
        });

        TextTypefaceUtil.TextTypeFZBIAOYSJW(title_imv,findViewById(R.id.FimalyCallNoCircleHindTextViewID));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Monitors stay registered between onResume and onPause; within this class, reloads come
        // from their handlers, not from onCreate.
        addMonitor();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing both monitors stops reload triggers while paused; the last seen time and
        // modification list are kept, so after resume only a value that differs from them reloads.
        removeMonitor();
    }
    public void loadData(){
        // A call made while a load is in flight is dropped, not queued; the group-list reply
        // clears the flag.
        if(!loadingData){
            loadingData = true;
            // Dropping the adapter makes the next group-list reply build a fresh one instead of
            // reusing lists from the previous load.
            familyAdapt = null;
            getCircleData();
        }
    }

    public void getCircleData(){
        // Credentials are read once and captured by the three code blocks, which
        // AsyncInvokeAdapter runs and whose results reach asyncGroupInvokeHandler.
        final String UserGuid = AppConfig.getInstance(mActivity).getUserGUID();

        final String UsePassword = AppConfig.getInstance(mActivity).getUserLoginPassword();

        // The three requests start back to back without waiting on each other, so their replies
        // may arrive in any order; each serial is stored so the handler can match it.
        CustomGroupSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock(){
            @Override
            public BaseResult run() {
                return UMSInteractive.getInstance().getCustomGroupList(UserGuid,"1",false,UsePassword);
            }
        }, ASYNC_INVOKE_TYPE_CUSTOM_GROUP, asyncGroupInvokeHandler);

        CustomGroupRequest = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock(){
            @Override
            public BaseResult run() {
                return UMSInteractive.getInstance().getRequestedCustomGroupList(UserGuid,"1",UsePassword);
            }
        }, ASYNC_INVOKE_TYPE_CUSTOM_GROUP_REQUEST, asyncGroupInvokeHandler);

        CustomGroupInvite = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock(){
            @Override
            public BaseResult run() {
                return UMSInteractive.getInstance().getInvitedCustomGroupList(UserGuid,"1",UsePassword);
            }
        }, ASYNC_INVOKE_TYPE_CUSTOM_GROUP_INVITE, asyncGroupInvokeHandler);
    }
    private View.OnClickListener onClick =   new View.OnClickListener() {

        // requestPermissions is an API 23 call, hence the annotation on the listener method.
        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case  R.id.iv_back:
                    finish();
                    break;
                // Both scan entry points use request code 1, the one onActivityResult checks.
                case  R.id.lin_sweep:
                    Intent intent = new Intent(mActivity, ScanersActivity.class);
                    startActivityForResult(intent, 1);
                    break;
                case R.id.lin_addfriend:
                case R.id.build_friend:
                    // When getRequestPermissions returns true, the permissions are requested with
                    // code 161 and AddFamilyFriend opens only from onRequestPermissionsResult;
                    // otherwise it opens at once.
                    Boolean permission = PermissionUtil.getInstance().getRequestPermissions(PermissionUtil.mDynamicPermissions,mActivity);
                    if (permission) {
                        requestPermissions(PermissionUtil.mDynamicPermissions, ADDRESS_PERMISSION_REQUEST_CODE);
                    } else {
                        final Intent addFamily = new Intent(mActivity, AddFamilyFriend.class);
                        startActivity(addFamily);
                    }
                    break;
                case R.id.but_join:
                    Intent butIntent = new Intent(mActivity, ScanersActivity.class);
                    startActivityForResult(butIntent, 1);
                    break;

            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "");
        // 扫描二维码/条码回传
        if (requestCode == 1  && resultCode == 2 && data != null) {
            if (data.getExtras().containsKey("result")) {
                String barcode = data.getExtras().getString("result");
                Log.d(TAG, "barcode=" + barcode);
                // The scanned text is read as JSON with type, groupType, GUID and name keys; guid
                // and name stay in fields for the confirm dialogs.
                JsonManager jsondata = new JsonManager(barcode);
                tpte = jsondata.getJsonStr("type");
                groupTyp= jsondata.getJsonStr("groupType");
                guid= jsondata.getJsonStr("GUID");
                name= jsondata.getJsonStr("name");
                // A type of "account" leads to a friend request and "customGroup" to a join
                // request; any other value shows an invalid-code toast.
                if(tpte.equals("account")){
                    showMultiDiaUser();
                }else if(tpte.equals("customGroup")){
                    showMultiDiaGroup();
                } else {
                    Toast.makeText(mActivity,"无效的二维码",Toast.LENGTH_SHORT).show();
                }
                Log.d(TAG, "result=" + barcode);
            }
        }

    }

    /**
     * Asks the user to confirm a friend request to the scanned name; on confirm the addFriend call
     * runs asynchronously and its serial goes to requestJoinUser for the JOIN_USER case, while
     * cancelling only logs.
     */
    private void showMultiDiaUser() {
        new AlertDialog.Builder(mActivity).setTitle("温馨提示").setIcon(R.drawable.me)
                .setMessage("你确认申请“"+name+"”加好友吗！")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestJoinUser = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock(){
                            @Override
                            public BaseResult run() {
                                return UMSInteractive.getInstance().addFriend(AppConfig.getInstance(mActivity).getUserGUID(),guid,AppConfig.getInstance(mActivity).getUserLoginPassword());
                            }
                        }, ASYNC_INVOKE_TYPE_JOIN_USER, asyncGroupInvokeHandler);

                    }
                }).setNegativeButton("返回", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.i("alertdialog", " 请保存数据！");
            }
        }).show();
    }

    /**
     * Same flow as showMultiDiaUser, but sends requestJoinCustomGroup for the scanned GUID and
     * stores its serial in requestJoinGroup.
     */
    private void showMultiDiaGroup() {
        new AlertDialog.Builder(mActivity).setTitle("温馨提示").setIcon(R.drawable.me)
                .setMessage("你确认申请加入“"+name+"”组吗！")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestJoinGroup = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock(){
                            @Override
                            public BaseResult run() {
                                return UMSInteractive.getInstance().requestJoinCustomGroup(AppConfig.getInstance(mActivity).getUserGUID(),guid,AppConfig.getInstance(mActivity).getUserLoginPassword(),1);
                            }
                        }, ASYNC_INVOKE_TYPE_JOIN_GROUP, asyncGroupInvokeHandler);

                    }
                }).setNegativeButton("返回", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.i("alertdialog", " 请保存数据！");
            }
        }).show();
    }

    //动态获取权限
    private void requestDynamicPermission() {
        // Below API 23 permissions are granted at install time, so there is nothing to request.
        if (Build.VERSION.SDK_INT < 23) {
            return;
        }

        try {
            boolean allGranted = true;
            // Each permission is checked and logged; if any one is missing, the whole array is
            // requested with code 1.
            for (int i=0; i<mDynamicPermissions.length; i++) {
                if ( mActivity.checkSelfPermission(mDynamicPermissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    Log.d(TAG, "requestPermissions " + mDynamicPermissions[i]);
                } else {
                    Log.d(TAG, mDynamicPermissions[i] + " has granted");
                }
            }
            if (!allGranted) {
                requestPermissions(mDynamicPermissions, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Request code for the permissions asked for before opening AddFamilyFriend;
     * onRequestPermissionsResult matches it.
     */
    private final int ADDRESS_PERMISSION_REQUEST_CODE = 161;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Starts as false for an empty result, which Android delivers when the request is
        // interrupted, so that case counts as denied.
        boolean allGranted = grantResults.length > 0;
        for (int i=0; i<permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                Log.e(TAG, "onRequestPermissionsResult permissions[" + i + "] = " + permissions[i] + " granted failed!!!");
                allGranted = false;
            } else {
                Log.d(TAG, "onRequestPermissionsResult permissions[" + i + "] = " + permissions[i] + " granted.");
            }
        }
        // Only code 161 acts here: if all were granted AddFamilyFriend opens, otherwise a toast
        // asks for contacts access.
        switch (requestCode) {
            case ADDRESS_PERMISSION_REQUEST_CODE:
                if (allGranted) {
                    Intent addFamily = new Intent(mActivity, AddFamilyFriend.class);
                    startActivity(addFamily);
                } else {
                    Toast.makeText(mActivity,"请打开通讯录权限",Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }
/**
 * Camera, external-storage write, vibrate and contacts read, requested together by
 * requestDynamicPermission and passed to PermissionUtil on the add-friend buttons.
 */
private final String[] mDynamicPermissions = {Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.VIBRATE,Manifest.permission.READ_CONTACTS};
    /**
     * -1 means no modify time has been seen yet, so the first reported time triggers a load.
     * Example: times 100, 100, 250 reload at 100 and at 250 only.
     */
    private long lastFriendShipModifyTime = -1;
    private Handler friendShipModifyHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            Bundle bundle = msg.getData();
            long modifyTime = bundle.getLong("data");
            ELog.i(TAG, "friendShipModifyHandler " + lastFriendShipModifyTime + " " + modifyTime);
            if (lastFriendShipModifyTime != modifyTime) {
                lastFriendShipModifyTime = modifyTime;
                loadData();
            }
        }

    };

    /**
     * Last filtered modification list; null until the first one is stored.
     */
    private ArrayList<GetNotificationResult.CustomGroupModification> lastCustomGroupModification = null;
    private Handler customGroupModifyHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            Bundle bundle = msg.getData();
            ArrayList<GetNotificationResult.CustomGroupModification> modifications = bundle.getParcelableArrayList("data");
            // Only info-field modifications are compared, so changes to other fields do not reload
            // the list.
            modifications = filterCustomGroupInfoModification(modifications);
            // StateMachine decides equality; on a difference the new list is stored before
            // reloading, so a repeat of it is ignored.
            if (!StateMachine.getInstance().isCustomGroupModificationEqual(modifications, lastCustomGroupModification)) {
                ELog.i(TAG, "custom group modified");
                lastCustomGroupModification = modifications;
                loadData();
            }
        }

    };
    private void addMonitor() {
        // Paired with removeMonitor in onPause; the same Handler instances are passed to both so
        // removal can find them.
        StateMachine.getInstance().addMonitorOfFriendShipModification(friendShipModifyHandler, 0, false);
        StateMachine.getInstance().addMonitorOfCustomGroupStatus(null,null,customGroupModifyHandler, 0, false);
    }

    private void removeMonitor() {
        StateMachine.getInstance().removeMonitorOfFriendShipModification(friendShipModifyHandler);
        StateMachine.getInstance().removeMonitorOfCustomGroupStatus(customGroupModifyHandler);
    }

    /**
     * Keeps the entries whose modified field equals customGroupModificationInfo, in input order;
     * null input returns null, and an empty or fully filtered input returns an empty list rather
     * than null.
     */
    private ArrayList<GetNotificationResult.CustomGroupModification> filterCustomGroupInfoModification(ArrayList<GetNotificationResult.CustomGroupModification> modifications){
        ArrayList<GetNotificationResult.CustomGroupModification> result = null;
        if(modifications == null){
            result = null;
        }else{
            result = new ArrayList<GetNotificationResult.CustomGroupModification>();
            for(GetNotificationResult.CustomGroupModification modification : modifications){
                if(modification.getModifiedField().equals("customGroupModificationInfo")){
                    result.add(modification);
                }
            }
        }
        return result;
    }
}
