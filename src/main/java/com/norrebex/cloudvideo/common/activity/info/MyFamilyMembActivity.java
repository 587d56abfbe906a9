/*
 * Shows one custom group's screen with three bottom tabs: photo album, live broadcast and member
 * circle. Each tab is backed by a fragment that is added on first selection and afterwards shown
 * or hidden, all within one transaction. The group GUID and name come from the launching intent;
 * the GUID feeds the status monitor (registered in onResume, removed in onPause) and both async
 * calls. Scanning a code from the member tab runs through the camera permission, the scanner
 * activity and onActivityResult, which parses JSON and starts an invite. Replies reach
 * asyncGroupInvokeHandler and are matched by the serial stored when each call started, while
 * group-modification notifications trigger reloadGroupInfo, whose reply refreshes the title.
 */
package com.norrebex.cloudvideo.common.activity.info;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseFragmentActivity;
import com.norrebex.cloudvideo.common.activity.utils.ScanersActivity;
import com.norrebex.cloudvideo.common.fragment.info.FamilyCallFragment;
import com.norrebex.cloudvideo.common.fragment.info.FamilyPhotoFragment;
import com.norrebex.cloudvideo.common.fragment.info.MyFamilyCircleFragment;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.core.CachedData;
import com.norrebex.cloudvideo.core.StateMachine;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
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
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 
 * @ClassName: MyFamilyMembActivity
 * @Description: 我的家成员
 * 
 */
public class MyFamilyMembActivity extends BaseFragmentActivity implements View.OnClickListener {
    private static final String TAG = "MyFamilyMembActivity";

    /**
     * Invoke-type tag passed with the member invite; asyncGroupInvokeHandler switches on this
     * string to route the reply to the invite branch.
     */
    private static final String ASYNC_INVOKE_TYPE_UOLOAD = "newGroup";
    /**
     * Invoke-type tag passed by reloadGroupInfo, routing its reply to the branch that updates the
     * title text.
     */
    private static final String ASYNC_INVOKE_TYPE_GET_CUSTOM_GROUP_INFO = "getCustomGroupInfo";
    private ImageView iv_btn_title;

    private TextView txt_name_show; // 家成员命名栏
    private Button btnTitle;// 上传按钮

    private ImageView firstImage;
    private ImageView secondImage;
    private ImageView thirdImage;
    private TextView firstText;
    private TextView secondText;
    private TextView thirdText;

    /**
     * Label color for unselected tabs; clearChioce applies it to all three labels, then
     * setChioceItem recolors only the chosen one with R.color.qinQingItem.
     */
    private int gray = 0xFF7597B3;
    /**
     * Background applied to every tab layout by clearChioce; no tab gets a different background
     * when selected.
     */
    private int whirt = 0xffffffff;

    private RelativeLayout firstLayout;
    private RelativeLayout secondLayout;
    private RelativeLayout thirdLayout;

    private ImageView family_happy_back_img;/* 返回按钮 */

    /**
     * Each fragment field stays null until its tab is first selected or onAttachFragment captures
     * a re-attached instance, and null is how setChioceItem decides between add and show.
     */
    private FamilyPhotoFragment mFamilyPhotoFragment; // 家相册
    private FamilyCallFragment mFamilyCallFragment; // 真人播报
    private MyFamilyCircleFragment mMyFamilyCircleFragment; // 我的成员圈

    private FragmentManager fragmentManager;

    /**
     * groupGUID
     */
    private String GrpGUID;

    // 二维码
    private final int ADD_TO_CIRCLE = 61441;

    /**
     * Serial returned by AsyncInvokeAdapter.invoke for the latest invite; invite replies carrying
     * any other serial are dropped by the handler.
     */
    private  int cretCustomGroup;

    // 权限请求码
    private int CAMERA_PERMISSION_REQUEST_CODE = 166;

    // 要申请的权限
    private final String[] mDynamicPermissions = { Manifest.permission.CAMERA };

    /**
     * The layout must be set before initCreateView looks up views, and initCreateView must run
     * before setChioceItem(0), because it assigns fragmentManager and the tab views; the album tab
     * is the initial selection.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_family_members);
        initCreateView();
        setChioceItem(0);
    }

    /**
     * When the activity is recreated, the fragment manager restores fragments during
     * super.onCreate and attaches them here, so setChioceItem finds them non-null and shows them
     * instead of adding a second copy; only the first instance of each type is kept.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        if (mFamilyCallFragment == null && fragment instanceof FamilyCallFragment) {
            mFamilyCallFragment = (FamilyCallFragment) fragment;
        }
        if (mFamilyPhotoFragment == null && fragment instanceof FamilyPhotoFragment) {
            mFamilyPhotoFragment = (FamilyPhotoFragment) fragment;
        }
        if (mMyFamilyCircleFragment == null && fragment instanceof MyFamilyCircleFragment) {
            mMyFamilyCircleFragment = (MyFamilyCircleFragment) fragment;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The monitor is removed on every pause and re-added on resume, so modification
        // notifications only reach customGroupModifyHandler while this screen is in the
        // foreground.
        StateMachine.getInstance().removeMonitorOfCustomGroupStatus(customGroupModifyHandler);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // GrpGUID was read from the intent in onCreate, which always precedes onResume, so the
        // monitor is registered for the right group.
        StateMachine.getInstance().addMonitorOfCustomGroupStatus("1",GrpGUID, customGroupModifyHandler, 0, false);
    }

    /**
     * Expects intent extras "groupGUID" and "groupName"; the name is shown as the title until a
     * group-info reload replaces it.
     */
    private void initCreateView() {
        txt_name_show = (TextView) findViewById(R.id.tv_title);
        btnTitle = (Button) findViewById(R.id.btn_title);
        iv_btn_title = (ImageView) findViewById(R.id.iv_btn_title);
        iv_btn_title.setOnClickListener(this);
        // Both title-bar controls start hidden; setChioceItem later makes at most one visible: the
        // upload button on tab 0, the scan icon on tab 2.
        iv_btn_title.setVisibility(View.GONE);
        btnTitle.setText("上传");
        btnTitle.setVisibility(View.GONE);
        btnTitle.setOnClickListener(this);
        Bundle bundle=getIntent().getExtras();
        GrpGUID=bundle.getString("groupGUID");
        String GrpName=bundle.getString("groupName");
        txt_name_show.setText(GrpName);
        fragmentManager = getSupportFragmentManager();

        firstImage = (ImageView) findViewById(R.id.first_image);
        secondImage = (ImageView) findViewById(R.id.second_image);
        thirdImage = (ImageView) findViewById(R.id.third_image);

        firstText = (TextView) findViewById(R.id.first_text);
        secondText = (TextView) findViewById(R.id.second_text);
        thirdText = (TextView) findViewById(R.id.third_text);

        firstLayout = (RelativeLayout) findViewById(R.id.first_layout);
        secondLayout = (RelativeLayout) findViewById(R.id.second_layout);
        thirdLayout = (RelativeLayout) findViewById(R.id.third_layout);

        // 设置点击事件
        firstLayout.setOnClickListener(this);
        secondLayout.setOnClickListener(this);
        thirdLayout.setOnClickListener(this);

        family_happy_back_img = (ImageView) this.findViewById(R.id.iv_back);
        family_happy_back_img.setOnClickListener(this);

        ELog.i(TAG,"enter group "+GrpGUID);
    }

    /**
     * 将所有图标调整为默认灰色
     */
    private void clearChioce() {
        firstText.setTextColor(gray);
        firstLayout.setBackgroundColor(whirt);
        secondText.setTextColor(gray);
        secondLayout.setBackgroundColor(whirt);
        thirdText.setTextColor(gray);
        thirdLayout.setBackgroundColor(whirt);
        // Icons are reset to their normal drawables; the selected case in setChioceItem then swaps
        // in the matching "_red" drawable.
        firstImage.setImageResource(R.drawable.family_photo);
        secondImage.setImageResource(R.drawable.family_bycall);
        thirdImage.setImageResource(R.drawable.my_family_circle);
    }

    /**
     * 将所有Fragment隐藏
     * 
     * @param fragmentTransaction 用于进行操作Fragment
     */
    private void hideFragments(FragmentTransaction fragmentTransaction) {
        // Only fragments that already exist are hidden; the caller then adds or shows the selected
        // one in the same transaction, so one tab fragment is visible after commit.
        if (mFamilyCallFragment != null) {
            fragmentTransaction.hide(mFamilyCallFragment);
        }
        if (mFamilyPhotoFragment != null) {
            fragmentTransaction.hide(mFamilyPhotoFragment);
        }
        if (mMyFamilyCircleFragment != null) {
            fragmentTransaction.hide(mMyFamilyCircleFragment);
        }
    }

    /**
     * 
     * 根据点击选项改变界面
     * 
     * @param index 点击项
     */
    private void setChioceItem(int index) {
        // Example: index 2 clears all tabs, hides any existing fragments, adds
        // MyFamilyCircleFragment to R.id.content if it is still null (otherwise shows it), shows
        // the scan icon and hides the upload button. An index outside 0 to 2 leaves every fragment
        // hidden and every tab gray.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        clearChioce();
        hideFragments(fragmentTransaction);
        switch (index) {
            case 0: // 相册
                firstImage.setImageResource(R.drawable.family_photo_red);
                firstText.setTextColor(getResources().getColor(R.color.qinQingItem));
                if (mFamilyPhotoFragment == null) {
                    mFamilyPhotoFragment = new FamilyPhotoFragment();
                    fragmentTransaction.add(R.id.content, mFamilyPhotoFragment);
                } else {
                    fragmentTransaction.show(mFamilyPhotoFragment);
                }
                iv_btn_title.setVisibility(View.GONE);
                btnTitle.setVisibility(View.VISIBLE);
                break;
            case 1: // 真人播报
                secondImage.setImageResource(R.drawable.family_bycall_red);
                secondText.setTextColor(getResources().getColor(R.color.qinQingItem));
                if (mFamilyCallFragment == null) {
                    mFamilyCallFragment = new FamilyCallFragment();
                    fragmentTransaction.add(R.id.content, mFamilyCallFragment);
                } else {
                    fragmentTransaction.show(mFamilyCallFragment);
                }

                iv_btn_title.setVisibility(View.GONE);
                btnTitle.setVisibility(View.GONE);
                break;
            case 2: // 我的成员圈
                thirdImage.setImageResource(R.drawable.my_family_circle_red);
                thirdText.setTextColor(getResources().getColor(R.color.qinQingItem));
                if (mMyFamilyCircleFragment == null) {
                    mMyFamilyCircleFragment = new MyFamilyCircleFragment();
                    fragmentTransaction.add(R.id.content, mMyFamilyCircleFragment);
                } else {
                    fragmentTransaction.show(mMyFamilyCircleFragment);
                }

                btnTitle.setVisibility(View.GONE);
                iv_btn_title.setVisibility(View.VISIBLE);
                break;
        }
        // Hides, shows and adds are applied together when this single transaction commits, so the
        // tab switch is never half done.
        fragmentTransaction.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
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
            case R.id.btn_title:// 上传按钮
                Intent intentActivity = new Intent(this, UploadPhotoActivity.class);
                // Request code 1 has no case in onActivityResult; the album refresh there depends
                // only on the result code being RESULT_CANCELED.
                startActivityForResult(intentActivity, 1);
                break;
            case R.id.iv_btn_title:
                // 缺少权限时先申请
                if (PermissionUtil.getInstance().getRequestPermissions(mDynamicPermissions, this)) {
                    // When getRequestPermissions returns true the camera permission is requested
                    // instead of scanning; onRequestPermissionsResult opens the scanner itself if
                    // the grant succeeds.
                    ActivityCompat.requestPermissions(this, mDynamicPermissions, CAMERA_PERMISSION_REQUEST_CODE);
                } else {
                    // 跳转到扫码界面，调用扫一扫二维码
                    Intent sendAddPort = new Intent(MyFamilyMembActivity.this, ScanersActivity.class);
                    startActivityForResult(sendAddPort, ADD_TO_CIRCLE);
                }

                break;
            default:
                break;
        }
    }

    /**
     * 权限请求回调
     * 
     * @Title: onRequestPermissionsResult
     * @param requestCode
     * @param permissions
     * @param grantResults void
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Starts true only for a non-empty result, so an interrupted request with empty arrays
        // counts as denied; any entry other than 0 (PackageManager.PERMISSION_GRANTED) clears the
        // flag.
        boolean permissions_granted = grantResults.length > 0;
        for (int i = 0; i < permissions.length; ++i) {
            if (grantResults[i] != 0) {
                Log.e(TAG, "onRequestPermissionsResult permissions[" + i + "] = " + permissions[i] + " granted failed!!!");
                permissions_granted = false;
            } else {
                Log.d(TAG, "onRequestPermissionsResult permissions[" + i + "] = " + permissions[i] + " granted.");
            }
        }
        // 如果获取到了权限就打开扫码界面
        if (permissions_granted) {
            // 跳转到扫码界面，调用扫一扫二维码
            Intent sendAddPort = new Intent(MyFamilyMembActivity.this, ScanersActivity.class);
            // Uses the same ADD_TO_CIRCLE request code as the direct path, so the scan result
            // reaches the same branch of onActivityResult.
            startActivityForResult(sendAddPort, ADD_TO_CIRCLE);
        } else {
            Toast.makeText(MainApp.getContext(), "没有获取到权限，重新请求，或者关闭app", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Scan results are handled only with result code 2. Example:
        // {"type":"account","GUID":"g1"} starts an invite for g1, while any other type shows the
        // invalid-code toast.
        if (resultCode == 2) {
            switch (requestCode) {
                case ADD_TO_CIRCLE: // 扫一扫
                    String result = data.getStringExtra("result");
                    Log.i(TAG, "result jsonData=" + result);
                    if (result != null) {
                        try {
                            // A malformed string, or a missing "type" or "GUID" key, makes the
                            // JSONObject constructor or getString throw; the catch below turns
                            // that into the invalid-code toast.
                            JSONObject json = new JSONObject(result);
                            final String type = json.getString("type");
                            final String guid = json.getString("GUID");
                            if (!json.has("type")) {
                                BuildUtils.setToast(this, "无效的二维码");
                                return;
                            } else if (!json.has("GUID")) {
                                BuildUtils.setToast(this, "无效的二维码");
                                return;
                            }
                            if (type.equals("account")) {// 个人用户
                                // Without a network the invite is not started and no serial is
                                // stored.
                                if (EvmUtils.isNetworkAvailables(this)) {
                                    // The invite uses the user GUID from AppConfig and GrpGUID
                                    // from this screen's intent. The returned serial is
                                    // kept so the handler can match the reply.
                                    cretCustomGroup = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                                        @Override
                                        public BaseResult run() {
                                            AppConfig appConfig = AppConfig.getInstance(MyFamilyMembActivity.this);
                                            String[] guids = { guid };
                                            // The scanned GUID is sent as a one-element array,
                                            // together with the current user's GUID and login
                                            // password taken from AppConfig.
                                            return UMSInteractive.getInstance().customGroupInviteMember(appConfig.getUserGUID(),
                                                    GrpGUID, null, guids, appConfig.getUserLoginPassword());
                                        }
                                    }, ASYNC_INVOKE_TYPE_UOLOAD, asyncGroupInvokeHandler);
                                } else {
                                    Toast.makeText(this, "网络连接错误，请检查网络连接", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // 暂时没有设备用户的扫描功能
                                ELog.i(TAG, "type=" + type);
                                BuildUtils.setToast(this, "无效的二维码");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            BuildUtils.setToast(this, "无效的二维码");
                        }
                    } else {
                        BuildUtils.setToast(this, "无效的二维码");
                    }
                    break;
                default:
                    break;
            }
        }

        // 上传照片后刷新
        if (resultCode == Activity.RESULT_CANCELED) {
            // Any request that returns RESULT_CANCELED reaches this check, including the scanner;
            // the refresh is skipped if the album tab was never created.
            if (mFamilyPhotoFragment != null) {
                mFamilyPhotoFragment.updateRefresh();
            }

        }
    }
    /**
     * Serial of the latest group-info reload; -1 marks that reloadGroupInfo has not been called
     * yet.
     */
    private int getCustomGroupInfoSerial=-1;
    @SuppressLint("HandlerLeak")
    private Handler asyncGroupInvokeHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            Bundle b = msg.getData();
            String invokeType = b.getString("invokeType");
            int invokeSerial = b.getInt("serial");
            BaseResult result = b.getParcelable("result");
            switch (invokeType) {
                case ASYNC_INVOKE_TYPE_UOLOAD:
                    // Replies to earlier invites carry older serials and are ignored, so only the
                    // latest invite produces a toast.
                    if (invokeSerial == cretCustomGroup) {
                        if (result instanceof CustomGroupInviteMemberResult) {
                            CustomGroupInviteMemberResult mCustomGroupInviteMemberResult = (CustomGroupInviteMemberResult) result;
                            if (mCustomGroupInviteMemberResult != null) {
                                Log.d("ASYNUOLOAD",
                                        "getResult=" + mCustomGroupInviteMemberResult.getResult());
                                // Result 0 means success; any other value shows the server's error
                                // message in the failure toast.
                                switch (mCustomGroupInviteMemberResult.getResult()) {
                                    case 0:
                                        Toast.makeText(MyFamilyMembActivity.this, "邀请成功",
                                                Toast.LENGTH_SHORT).show();
                                        break;
                                    default:
                                        Toast.makeText(MyFamilyMembActivity.this,
                                                "邀请失败:"+mCustomGroupInviteMemberResult.getErrorMessage(),
                                                Toast.LENGTH_SHORT).show();
                                        Log.d("ASYNUOLOAD", "default");
                                        break;
                                }
                            }
                        }
                        Log.d("WWW", "1111111111111111");
                    }
                    break;
                case ASYNC_INVOKE_TYPE_GET_CUSTOM_GROUP_INFO:

                    // A newer reloadGroupInfo overwrites the stored serial, so replies from older
                    // reloads stop here.
                    if (invokeSerial != getCustomGroupInfoSerial) {
                        break;
                    }
                    if (result instanceof GetCustomGroupInfoResult) {
                        GetCustomGroupInfoResult getCustomGroupInfoResult = (GetCustomGroupInfoResult) result;
                        // The title changes only for result 0 with a non-null group; otherwise the
                        // previous name stays.
                        if (getCustomGroupInfoResult != null && getCustomGroupInfoResult.getResult() == 0) {
                            if (null!=getCustomGroupInfoResult.getGroup()) {
                               txt_name_show.setText(getCustomGroupInfoResult.getGroup().getGroupName());
                            }

                        }
                    }
                    break;
            }
        }

    };
    /**
     * Last modification that triggered a reload; equals() is used to skip an equal notification
     * delivered again.
     */
    GetNotificationResult.CustomGroupModification lastCustomGroupModification=null;
    @SuppressLint("HandlerLeak")
    private Handler customGroupModifyHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {

            Bundle bundle=msg.getData();
            // Notifications arrive as a list under "data"; only entries whose modified field is
            // "customGroupModificationInfo" count.
            ArrayList<GetNotificationResult.CustomGroupModification> customGroupNotifications=bundle.getParcelableArrayList("data");
            if(customGroupNotifications!=null){
                for(GetNotificationResult.CustomGroupModification customGroupModification:customGroupNotifications) {
                    if (customGroupModification.getModifiedField() .equals("customGroupModificationInfo")){
                        if(lastCustomGroupModification==null ||
                                   !lastCustomGroupModification.equals(customGroupModification)) {
                                    ELog.i(TAG, "custom group modified");
                                    lastCustomGroupModification = customGroupModification;
                                    reloadGroupInfo();
                               // Leaves the loop after the first new matching entry, so one
                               // message causes at most one reload even if several entries
                               // changed.
                               break;

                        }
                    }
                }
            }
        }
    };
    private void reloadGroupInfo(){
        // The returned serial is stored right away so asyncGroupInvokeHandler can tell this reply
        // from older ones; the lookup uses the current user's GUID and password from AppConfig
        // with GrpGUID.
        getCustomGroupInfoSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return CachedData.getInstance().getCachedCustomGroupInfo(AppConfig.getInstance(MyFamilyMembActivity.this).getUserGUID(), GrpGUID, false, AppConfig.getInstance(MyFamilyMembActivity.this).getUserLoginPassword(), true);
            }
        }, ASYNC_INVOKE_TYPE_GET_CUSTOM_GROUP_INFO, asyncGroupInvokeHandler);
    }
}
