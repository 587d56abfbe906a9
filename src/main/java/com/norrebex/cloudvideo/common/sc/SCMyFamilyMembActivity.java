/*
 * Shows one family group as three tabs: photos, calls and the group circle, each held in a
 * fragment inside R.id.content. The group's GUID and name come from the launching Intent's extras.
 * From the circle tab the user can scan a QR code and invite the scanned account into this group.
 * From the photo tab the user can open the upload screen. Background work goes through
 * AsyncInvokeAdapter, and results come back on asyncGroupInvokeHandler, which matches each result
 * to its call by serial. While resumed, the activity watches for changes to the group and reloads
 * the title when the group info changes.
 */
package com.norrebex.cloudvideo.common.sc;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseFragmentActivity;
import com.norrebex.cloudvideo.common.activity.info.UploadPhotoActivity;
import com.norrebex.cloudvideo.common.activity.utils.ScanersActivity;
import com.norrebex.cloudvideo.common.fragment.info.FamilyCallFragment;
import com.norrebex.cloudvideo.common.fragment.info.FamilyPhotoFragment;
import com.norrebex.cloudvideo.common.fragment.info.MyFamilyCircleFragment;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.core.CachedData;
import com.norrebex.cloudvideo.core.StateMachine;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter.CodeBlock;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.GetNotificationResult;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.CustomGroupInviteMemberResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetCustomGroupInfoResult;
import com.norrebex.cloudvideo.util.BuildUtils;
import com.norrebex.cloudvideo.util.PermissionUtil;
import com.norrebex.util.ELog;
import com.norrebex.util.EvmUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Acts as its own click listener for the tab bars, the back icon, the upload button and the scan
 * icon.
 */
public class SCMyFamilyMembActivity extends BaseFragmentActivity implements OnClickListener{
    private static final String TAG="MyFamilyMembActivity";
    /**
     * These two strings tag each AsyncInvokeAdapter call so asyncGroupInvokeHandler can tell an
     * invite result from a group-info result.
     */
    private static final String ASYNC_INVOKE_TYPE_UOLOAD = "newGroup";
    private static final String ASYNC_INVOKE_TYPE_GET_CUSTOM_GROUP_INFO = "getCustomGroupInfo";
    /**
     * Colour values as 0xAARRGGBB ints; clearChioce uses whirt as the background of each tab.
     */
    private int gray = 0xFF7597B3;
    private int whirt = 0xFFFFFFFF;
    private FragmentManager fragmentManager; 
    private ImageView firstImage, secondImage, thirdImage;
    private TextView firstText, secondText, thirdText;
    private RelativeLayout firstLayout, secondLayout, thirdLayout; 
    private Button btnTitle;
    private ImageView family_happy_back_img;
    private ImageView iv_btn_title;
    private ImageView iv_btn_right;
    private TextView txt_name_show;
    private FamilyCallFragment mFamilyCallFragment;
    private FamilyPhotoFragment mFamilyPhotoFragment;
    private MyFamilyCircleFragment mMyFamilyCircleFragment;
    /**
     * Set once in initCreateView from the "groupGUID" extra. It is used for the status monitor,
     * the invite call and the info reload.
     */
    private String GrpGUID;
    /**
     * Request code for the scanner activity; onActivityResult matches it to find the scan result.
     */
    private final int ADD_TO_CIRCLE = 0xF001;
    /**
     * Serial returned by the latest invite call; results carrying any other serial are ignored.
     */
    private int cretCustomGroup;
    private int CAMERA_PERMISSION_REQUEST_CODE = 166;
    //动态权限所需权限声明列表
    private final String[] mDynamicPermissions = {Manifest.permission.CAMERA};
    /**
     * Serial of the latest group-info reload; it stays -1 until reloadGroupInfo runs for the first
     * time.
     */
    private int getCustomGroupInfoSerial = -1;

    @SuppressLint("HandlerLeak")
    private Handler asyncGroupInvokeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            String invokeType = bundle.getString("invokeType");
            int invokeSerial = bundle.getInt("serial");
            BaseResult result = bundle.getParcelable("result");
            
            switch(invokeType){
            case ASYNC_INVOKE_TYPE_UOLOAD:{
                // An invite result is only acted on if its serial matches the last invite started
                // by onActivityResult.
                if(invokeSerial == cretCustomGroup) {
                    if(result instanceof CustomGroupInviteMemberResult) {
                        CustomGroupInviteMemberResult mCustomGroupInviteMemberResult = (CustomGroupInviteMemberResult) result;
                        if(mCustomGroupInviteMemberResult != null) {
                            Log.d("ASYNUOLOAD", "getResult=" +mCustomGroupInviteMemberResult.getResult());
                            // A result of 0 is treated as success. Any other value shows the
                            // server's error message in the failure toast.
                            switch(mCustomGroupInviteMemberResult.getResult()) {
                            case 0:
                                Toast.makeText(SCMyFamilyMembActivity.this, "邀请成功", Toast.LENGTH_SHORT).show();
                                break;
                            default:
                                Toast.makeText(SCMyFamilyMembActivity.this, "邀请失败:" + mCustomGroupInviteMemberResult.getErrorMessage(), Toast.LENGTH_SHORT).show();
                                Log.d("ASYNUOLOAD", "default");
                                
                            }
                        }
                        
                    }
                    
                    Log.d("WWW", "1111111111111111");
                }
                break;
            }
            case ASYNC_INVOKE_TYPE_GET_CUSTOM_GROUP_INFO:{
                // After a reload, the title is updated only if the call succeeded (result 0) and a
                // group object came back; otherwise it keeps the current name.
                if(invokeSerial == getCustomGroupInfoSerial) {
                    if(result instanceof GetCustomGroupInfoResult) {
                        GetCustomGroupInfoResult getCustomGroupInfoResult = (GetCustomGroupInfoResult) result;
                        if(getCustomGroupInfoResult != null && getCustomGroupInfoResult.getResult() == 0 && getCustomGroupInfoResult.getGroup() != null) {
                            txt_name_show.setText(getCustomGroupInfoResult.getGroup().getGroupName());
                        }
                    }
                }
                break;
            }
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sc_activity_my_familly_members);
        // Views and the group extras must be set up before setChioceItem, which touches the tab
        // views and fragmentManager.
        initCreateView();
        setChioceItem(0); 
    }
    
    @Override  
    public void onAttachFragment(Fragment fragment) {  
    // When the fragment manager attaches fragments it has restored, these fields pick them up.
    // That way setChioceItem shows the existing instance instead of adding a second one to
    // R.id.content. Fields that are already set are not replaced.
    if (mFamilyCallFragment == null && fragment instanceof FamilyCallFragment) {  
    mFamilyCallFragment = (FamilyCallFragment) fragment;  
    }  
    if (mMyFamilyCircleFragment == null && fragment instanceof MyFamilyCircleFragment) {
    mMyFamilyCircleFragment = (MyFamilyCircleFragment) fragment;
    }
    if(mFamilyPhotoFragment == null && fragment instanceof FamilyPhotoFragment) {  
        mFamilyPhotoFragment = (FamilyPhotoFragment) fragment;  
        }  
   
    } 
    
    @Override
    protected void onPause() {
        super.onPause();
        // Removing the monitor on pause, after adding it on resume, means group-change messages
        // only reach the handler while the screen is in the foreground.
        StateMachine.getInstance().removeMonitorOfCustomGroupStatus(customGroupModifyHandler);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // GrpGUID has been set by this point, because initCreateView runs in onCreate before the
        // first onResume.
        StateMachine.getInstance().addMonitorOfCustomGroupStatus("1", GrpGUID, customGroupModifyHandler, 0, false);
    }
    
    private void initCreateView() {
        txt_name_show = (TextView) findViewById(R.id.tv_title);
        btnTitle = (Button) findViewById(R.id.btn_title);
        iv_btn_title = (ImageView) findViewById(R.id.iv_btn_title);
        iv_btn_right = (ImageView) findViewById(R.id.iv_btn_right);
        iv_btn_right.setOnClickListener(this);
        iv_btn_right.setVisibility(View.GONE);
        btnTitle.setText("上传");
        btnTitle.setVisibility(View.GONE);
        btnTitle.setOnClickListener(this);
        // The extras are expected to carry "groupGUID" and "groupName"; the name is shown as the
        // title until a reload replaces it.
        Bundle bundle = getIntent().getExtras();
        GrpGUID = bundle.getString("groupGUID");
        String GrpName  = bundle.getString("groupName");
        txt_name_show.setText(GrpName);
        fragmentManager = getSupportFragmentManager();  
        firstImage = (ImageView) findViewById(R.id.first_image);
        secondImage = (ImageView) findViewById(R.id.second_image);      
        thirdImage = (ImageView) findViewById(R.id.third_image);
        
        firstText = (TextView)findViewById(R.id.first_text);
        secondText = (TextView)findViewById(R.id.second_text);
        thirdText = (TextView)findViewById(R.id.third_text);
        firstLayout = (RelativeLayout)findViewById(R.id.first_layout);
        secondLayout = (RelativeLayout)findViewById(R.id.second_layout);
        thirdLayout = (RelativeLayout)findViewById(R.id.third_layout);
        firstLayout.setOnClickListener(this);
        secondLayout.setOnClickListener(this);
        thirdLayout.setOnClickListener(this);
        family_happy_back_img = (ImageView) findViewById(R.id.iv_back);
        family_happy_back_img.setOnClickListener(this);
        
        ELog.i(TAG, "enter group " + GrpGUID);
    }
    
    /**
     * Resets all three tabs to the unselected text colour, white background and plain icon;
     * setChioceItem then highlights one of them.
     */
    private void clearChioce(){  
        firstText.setTextColor(getResources().getColor(R.color.c6d6c6f));
        firstLayout.setBackgroundColor(whirt);
        secondText.setTextColor(getResources().getColor(R.color.c6d6c6f));
        secondLayout.setBackgroundColor(whirt);
        thirdText.setTextColor(getResources().getColor(R.color.c6d6c6f));
        thirdLayout.setBackgroundColor(whirt);
        
        firstImage.setImageResource(R.drawable.family_photo);
        secondImage.setImageResource(R.drawable.family_bycall);
        thirdImage.setImageResource(R.drawable.my_family_circle);
    }  
    
    //隐藏所有的Fragment，避免fragment混乱  
    private void hideFragments(FragmentTransaction fragmentTransaction) {   
       if(mFamilyCallFragment != null){
         fragmentTransaction.hide(mFamilyCallFragment);
       }
       if(mFamilyPhotoFragment != null){
           fragmentTransaction.hide(mFamilyPhotoFragment);
         }
       if(mMyFamilyCircleFragment != null){
           fragmentTransaction.hide(mMyFamilyCircleFragment);
         }
    }
    
    /**
     * Index 0 is the photo tab, 1 the call tab and 2 the circle tab. Any other index leaves every
     * tab cleared and every fragment hidden. Each tab's fragment is created and added on first
     * selection, then only shown and hidden, so its state survives tab switches.
     */
    private void setChioceItem(int index)  
    {        
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();    
        clearChioce();//清空, 重置选项, 隐藏所有Fragment
        hideFragments(fragmentTransaction);
        switch (index)  
        {  
            case 0:
                firstImage.setImageResource(R.drawable.sc_family_photo_red);
                firstText.setTextColor(getResources().getColor(R.color.color_12bd00));
                if (mFamilyPhotoFragment == null) {
                    mFamilyPhotoFragment = new FamilyPhotoFragment();
                    fragmentTransaction.add(R.id.content, mFamilyPhotoFragment);
                } else {
                    fragmentTransaction.show(mFamilyPhotoFragment);
                }
                // The upload button is shown only on the photo tab, and the scan icon only on the
                // circle tab.
                iv_btn_right.setVisibility(View.GONE);
                btnTitle.setVisibility(View.VISIBLE);
                break;
            case 1:
                secondImage.setImageResource(R.drawable.sc_family_bycall_red);
                secondText.setTextColor(getResources().getColor(R.color.color_12bd00));
                if (mFamilyCallFragment == null) {
                    mFamilyCallFragment = new FamilyCallFragment();
                    fragmentTransaction.add(R.id.content, mFamilyCallFragment);
                } else {
                    fragmentTransaction.show(mFamilyCallFragment);
                }
                iv_btn_right.setVisibility(View.GONE);
                btnTitle.setVisibility(View.GONE);
                break;

            case 2:
                thirdImage.setImageResource(R.drawable.sc_my_family_circle_red);
                thirdText.setTextColor(getResources().getColor(R.color.color_12bd00));
                if (mMyFamilyCircleFragment == null) {
                    mMyFamilyCircleFragment = new MyFamilyCircleFragment();
                    fragmentTransaction.add(R.id.content, mMyFamilyCircleFragment);
                } else {
                    fragmentTransaction.show(mMyFamilyCircleFragment);
                }
                btnTitle.setVisibility(View.GONE);
                iv_btn_right.setVisibility(View.VISIBLE);
                break;
            default:                
                break;  
        }        
        // Hiding, showing and adding all happen in this one transaction, so the content area
        // switches tabs in a single step.
        fragmentTransaction.commit();   // 提交  
    }  
   
    @Override
    public void onClick(View v) {
        switch(v.getId()){
        case R.id.iv_back:
            finish();
            break;
        case R.id.first_layout:
            setChioceItem(0);
            break;
        case R.id.second_layout:
            setChioceItem(1);
            break;
        case R.id.third_layout:
            setChioceItem(2);
            break;
        // Starts the upload screen with request code 1. When any result with result code 0 comes
        // back, the photo fragment is refreshed in onActivityResult.
        case R.id.btn_title:
            Intent intent = new Intent(this,UploadPhotoActivity.class);
            startActivityForResult(intent, 1);
            break;
        case R.id.iv_btn_right:
            // A true return from getRequestPermissions leads to a camera permission request, and
            // the scanner opens from onRequestPermissionsResult. A false return opens the scanner
            // directly.
            if(PermissionUtil.getInstance().getRequestPermissions(mDynamicPermissions,this)){  //扫码所需相机权限
                ActivityCompat.requestPermissions(this,mDynamicPermissions, CAMERA_PERMISSION_REQUEST_CODE);
            }else{
                Intent sendAddPort = new Intent(SCMyFamilyMembActivity.this, ScanersActivity.class);
                startActivityForResult(sendAddPort, ADD_TO_CIRCLE);
            }
            break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // succ starts true only when at least one grant result exists, and any denied entry turns
        // it false. For example, one camera entry granted gives true and the scanner opens; an
        // empty result gives false and the toast is shown.
        boolean succ = grantResults.length > 0;
        for (int i = 0; i < permissions.length; i++) {
            if(grantResults[i] != PackageManager.PERMISSION_GRANTED){
                Log.e(TAG, "onRequestPermissionsResult permissions[" + i + "] = " + permissions[i] + " granted failed!!!");
                succ = false;
            }else{
                Log.d(TAG, "onRequestPermissionsResult permissions[" + i + "] = " + permissions[i] + " granted.");
            }
        }

        if(succ){
            Intent sendAddPort = new Intent(SCMyFamilyMembActivity.this, ScanersActivity.class);
            startActivityForResult(sendAddPort, ADD_TO_CIRCLE);
        }else{
            Toast.makeText(MainApp.getContext(), "没有获取到权限，重新请求，或者关闭app", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 2 is the case where a scanned string is read from the "result" extra;
        // other codes skip the invite path.
        if(resultCode == 2){
            switch (requestCode) {
            case ADD_TO_CIRCLE:{
                String result = data.getStringExtra("result");
                Log.i(TAG, "result jsonData=" + result);
                if (result == null){
                    BuildUtils.setToast(SCMyFamilyMembActivity.this, "无效的二维码");
                    break;
                }
                try {
                    // The scanned text must be a JSON object with "type" and "GUID". A missing key
                    // makes getString throw, and the catch below shows the invalid-code toast. For
                    // example, {"type":"account","GUID":"g1"} invites g1 into this group, while
                    // any other type value only shows the toast.
                    JSONObject json = new JSONObject(result);
                    String type = json.getString("type");
                    String guid = json.getString("GUID");
                    if(!json.has("type")){
                        BuildUtils.setToast(SCMyFamilyMembActivity.this, "无效的二维码");
                        return;
                    }
                    if(!json.has("GUID")){
                        BuildUtils.setToast(SCMyFamilyMembActivity.this, "无效的二维码");
                        return;
                    }

                    // Only "account" codes lead to an invite, and only when a network is
                    // available; otherwise a network error toast is shown and nothing is sent.
                    if (type.equals("account")) {
                        if (EvmUtils.isNetworkAvailables(this)) {
                            // invoke runs the block in the background and returns a serial that is
                            // stored here, so asyncGroupInvokeHandler can match the result when it
                            // arrives tagged ASYNC_INVOKE_TYPE_UOLOAD.
                            cretCustomGroup = AsyncInvokeAdapter.invoke(new CodeBlock() {

                                @Override
                                public BaseResult run() {
                                    AppConfig appConfig = AppConfig.getInstance(SCMyFamilyMembActivity.this);
                                    // The scanned GUID is the only invitee. The target group is
                                    // GrpGUID, the group shown on this screen.
                                    String[] guids = {guid};

                                    // The call signs in with the current user's GUID and login
                                    // password from AppConfig.
                                    return UMSInteractive.getInstance().customGroupInviteMember(appConfig.getUserGUID(), GrpGUID, null,  guids, appConfig.getUserLoginPassword());
                                }
                            }, ASYNC_INVOKE_TYPE_UOLOAD, asyncGroupInvokeHandler);
                        } else {
                            Toast.makeText(this, "网络连接错误，请检查网络连接", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        ELog.i(TAG, "type=" + type);
                        BuildUtils.setToast(SCMyFamilyMembActivity.this, "无效的二维码");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    BuildUtils.setToast(SCMyFamilyMembActivity.this, "无效的二维码");
                }
            }
            }

        }
        // A result code of 0 refreshes the photo fragment whatever the request code was, as long
        // as that fragment has been created.
        if(resultCode == 0){
            if(mFamilyPhotoFragment != null) {
                mFamilyPhotoFragment.updateRefresh();
            }
        }
        
    }
    /**
     * Holds the last group modification that triggered a reload. A repeat of an equal modification
     * is skipped, so the same notification does not cause a second reload.
     */
    GetNotificationResult.CustomGroupModification lastCustomGroupModification = null;

    @SuppressLint("HandlerLeak")
    private Handler customGroupModifyHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            // The "data" list may be null, in which case the message is ignored.
            ArrayList<GetNotificationResult.CustomGroupModification> customGroupModificationList= bundle.getParcelableArrayList("data");

            if(customGroupModificationList != null) {
                for(GetNotificationResult.CustomGroupModification customGroupModification : customGroupModificationList) {
                    String modifiedFeild = customGroupModification.getModifiedField();

                    // Only entries whose modified field is "customGroupModificationInfo" are
                    // considered, and only when they differ from the last one handled.
                    if(modifiedFeild.equals("customGroupModificationInfo")) {
                        if(lastCustomGroupModification == null || !lastCustomGroupModification.equals(customGroupModification)) {
                            ELog.i(TAG, "custom group modified");
                            lastCustomGroupModification = customGroupModification;
                            reloadGroupInfo();
                            // One reload per message is enough, so the loop stops after the first
                            // new modification.
                            break;
                        }
                    }
                }
            }
        }
    };

    /**
     * Fetches the group info through CachedData in the background. The result comes back tagged
     * ASYNC_INVOKE_TYPE_GET_CUSTOM_GROUP_INFO, and its serial is kept so that only the newest
     * reload updates the title.
     */
    private void reloadGroupInfo() {
        getCustomGroupInfoSerial = AsyncInvokeAdapter.invoke(new CodeBlock() {
            @Override
            public BaseResult run() {
                return CachedData.getInstance().getCachedCustomGroupInfo(AppConfig.getInstance(SCMyFamilyMembActivity.this).getUserGUID(), GrpGUID, false, AppConfig.getInstance(SCMyFamilyMembActivity.this).getUserLoginPassword(), true);
            }

        }, ASYNC_INVOKE_TYPE_GET_CUSTOM_GROUP_INFO, asyncGroupInvokeHandler);
    }
}
