/*
 * Drives the account settings tab. It inflates the settings layout, wires the rows to one shared
 * click listener, and fetches the user's profile and set-top-box binding through
 * AsyncInvokeAdapter requests. Each request stores the serial returned by invoke in a field.
 * AsyncUserMassageHandler routes each reply by its invokeType string and drops it unless its
 * serial matches that field, so only the newest request of each kind updates the screen. Several
 * replies start follow-up requests: the bound-account reply starts the TV account lookup, and the
 * set-top-box region reply starts the area URL lookup. Avatar changes go through ImagePicker or
 * through the camera, gallery and crop request codes in onActivityResult, and these paths end in a
 * changeUserIcon upload whose success reloads the profile.
 */
package com.norrebex.cloudvideo.common.fragment.my;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIItemListener;
import com.dou361.dialogui.listener.DialogUIListener;
import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.AppMainActivity;
import com.norrebex.cloudvideo.common.activity.LoginActivity;
import com.norrebex.cloudvideo.common.activity.my.AccountRelationActivity;
import com.norrebex.cloudvideo.common.activity.my.AddressListActivity;
import com.norrebex.cloudvideo.common.activity.my.MyDimensionActivity;
import com.norrebex.cloudvideo.common.activity.my.OptionCameraListActivity;
import com.norrebex.cloudvideo.common.activity.my.RevisePassword;
import com.norrebex.cloudvideo.common.activity.my.ReviseUserNameView;
import com.norrebex.cloudvideo.common.bean.GetUmsBindedAccountResult;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.core.CachedData;
import com.norrebex.cloudvideo.core.StateMachine;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.cpns.CPNSInteractive;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.GetUrlInfoByAreaResult;
import com.norrebex.cloudvideo.csInteractive.dms.DMSInteractive;
import com.norrebex.cloudvideo.csInteractive.dms.entity.GetBindedDMSAccountResult;
import com.norrebex.cloudvideo.csInteractive.dms.entity.GetMainBindedDMSAccountResult;
import com.norrebex.cloudvideo.csInteractive.dms.entity.UnBindDMSAccountResult;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.ChangeUserIconResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetBindedAccountResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetBindedAccountResultTV;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetUserInfoResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.STBRegionInfoResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSUser;
import com.norrebex.cloudvideo.util.AppManager;
import com.norrebex.cloudvideo.util.BuildUtils;
import com.norrebex.cloudvideo.util.CheckApkExist;
import com.norrebex.cloudvideo.util.GlideCircleTransform;
import com.norrebex.cloudvideo.util.PathDealUtil;
import com.norrebex.cloudvideo.util.PermissionUtil;
import com.norrebex.cloudvideo.util.SPUtils;
import com.linchaolong.android.imagepicker.ImagePicker;
import com.linchaolong.android.imagepicker.cropper.CropImage;
import com.linchaolong.android.imagepicker.cropper.CropImageView;

import fenzhi.nativecaller.NativeCaller;

import ipcam.demo.client.BridgeService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Screen state lives in instance fields, so replies handled by AsyncUserMassageHandler read and
 * write the same fields that the click handlers use.
 */
public class MySettingFragment extends Fragment {

    /**
     * Invoke-type keys. Each is sent with a request and comes back in the reply Bundle's
     * "invokeType" entry, where the handler's switch picks the branch by it. They must stay
     * distinct from each other and from the other type strings below, or two kinds of reply would
     * share one branch.
     */
    private static final String ASYNC_INVOKE_TYPE_GET_STB_REGION_INFO = "getSTBRegionInfoSichuan";
    private static final String ASYNC_INVOKE_TYPE_GET_URL_INFO = "GetUrlInfoByArea";
    private static final String ASYNC_INVOKE_TYPE_GET_USER_INFO_BYTV = "setUserInfoByTV";
    private static final String ASYNC_INVOKE_TYPE_USER_INFO = "userInfo";
    private static final String ASYNC_INVOKE_TYPE_USER_PIVTURE = "returnUserPicture";

    private String TAG="FiveFragment";
    private File cropFile;
    private ImageView main_picture = null;
    private RelativeLayout re_contact;
    /**
     * Row that offers unbinding the set-top box. Its visibility is changed only by the reply
     * branches in AsyncUserMassageHandler, never by a click.
     */
    private LinearLayout re_un_bound;

    private RelativeLayout dimension_picture = null;
    private RelativeLayout dimension_address_list = null;
    private RelativeLayout fuwuhao_address_list = null;
    private RelativeLayout reOption60;
    private RelativeLayout update_version;
    private Button btn_out_login = null;
    public  TextView tv_title;
    private  TextView tv_five_version;
    ImagePicker imagePicker;
    private RelativeLayout relat_rstPassword;
    private TextView txt_group_name;
    private RelativeLayout relat_revise_family_name;

    /**
     * Latest bound-account reply. The unbind dialog text and unBindDMSAccount both read the
     * set-top-box user from here, so they rely on that reply having arrived.
     */
    private GetUmsBindedAccountResult getUserInfo;
    private final String GET_MAIN_BINDED_DMS_ACCOUNT_INVOKE_TYPE = "getMainBindedDMSAccount";
    /**
     * Evaluates to "getMainBindedDMSAccount1", the same literal that loadBindAccount passes, so
     * bound-account replies land in the branch keyed by this constant rather than in the
     * "getMainBindedDMSAccount" branch. Both parts are constant expressions, which lets this field
     * serve as a case label.
     */
    private final String ASYNC_INVOKE_TYPE_GET_USER_INFO = GET_MAIN_BINDED_DMS_ACCOUNT_INVOKE_TYPE +"1";
    /**
     * GUID of the bound set-top-box user. It stays empty until a bound-account reply reports a
     * binding, and the service-number row refuses to start its lookup while it is empty.
     */
    private String mStbUserId = "";



    /*
        拍照的和相册所需的变量
     */
    private Bitmap photo;
    private byte[] byteArray;
    /**
     * Serials of the latest avatar upload, profile fetch and set-top-box lookups.
     * ReturnGetUserInfo is shared by the TV account, region and area URL requests, so starting any
     * one of them makes a pending reply to another stale.
     */
    private int ReturnUserpicture;
    private int ReturnUserInfo;
    private int ReturnGetUserInfo;
    private UMSUser Data;
    /**
     * Passed to cropRawPhoto when a gallery or capture result is sent to cropping.
     */
    private boolean isSquare = true;


    private final String[] mDynamicPermissions = new String[]{
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS,};

    //调用系统摄像头的请求码，用回掉的时候我们需要依据这个值进行判断请求是那个类调用的
    private static final int CODE_CAMERA_REQUEST = 0xa1;

    //调用系统相册-选择图片
    private static final int CODE_GALLERY_REQUEST = 0xa0;

    // 拍照用的临时头像文件名
    private static final String IMAGE_FILE_NAME = "temp_head_image.jpg";


    /**
     * Host activity captured in onAttach. Activity starts, dialogs, toasts and many AppConfig
     * lookups go through it, and the fragment lifecycle sets it before onCreateView runs.
     */
    private Activity mActivity;
    private View view;
    /**
     * Profile fields filled by the user-info reply. The rename screen, the code screen and avatar
     * uploads read them, so before that reply arrives they are null.
     */
    private String UserName;

    private String IconUrl;

    private String UserGUID;
    private Boolean isFriend;
    private Uri oldUri;
    boolean loadingBindAccount = false;
    /**
     * Serial of the latest loadBindAccount request; it is -1 until onStart sends the first one.
     */
    private int getBindedDMSAccountSerial = -1;
    private final String GET_BINDED_DMS_ACCOUNT_INVOKE_TYPE = "getBindedDMSAccount";
    /**
     * Built without a Looper on the thread that constructs the fragment, normally the main thread.
     * Its message therefore opens the camera list from the UI thread even when the worker in
     * startin posts it. Any message, whatever its content, triggers the launch.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Log.e(TAG, "start over");
            startActivity(new Intent(mActivity, OptionCameraListActivity.class));
        }
    };

    private String[] getmDynamicPermissions = new String[]{"android.permission.CAMERA"};
    /**
     * Request code that onRequestPermissionsResult filters on before it launches the system
     * camera.
     */
    private int CAMERA_PERMISSION_REQUEST_CODE = 166;

    /**
     * Single listener shared by the rows wired in inCreateView; it dispatches on the clicked
     * view's id.
     */
    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // Passes the current name and waits for CODE_RESULT_CHANGE_NAME, whose result
                // handling fetches the profile again so the new name shows.
                case R.id.relat_revise_family_name: {  //修改昵称
                    Intent ReceveName = new Intent(getContext(), ReviseUserNameView.class);
                    Bundle grpName = new Bundle();
                    grpName.putString("UserName", UserName);
                    ReceveName.putExtras(grpName);
                    startActivityForResult(ReceveName, CODE_RESULT_CHANGE_NAME);
                }
                break;
                case R.id.btn_out_login: {
                    // The GUID and password are copied into finals before the stored login is
                    // cleared below. The async block may run after setUserLoginPassword("") has
                    // already wiped the stored password.
                    final String userGUID =  AppConfig.getInstance(null).getUserGUID();
                    final String password =  AppConfig.getInstance(null).getUserLoginPassword();
                    // Sends an empty device token for this user. No invoke type or handler is
                    // given, so the reply is never processed and logout does not wait for it.
                    AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                        @Override
                        public BaseResult run() {
                            return UMSInteractive.getInstance().saveDeviceTokenResult(userGUID,password,"");
                        }
                    },null, null);
                    // Clears the saved credentials and area selections, stops notification
                    // monitoring, and resets the state machine and cache. It then opens the login
                    // screen with FLAG_ACTIVITY_CLEAR_TOP and finishes the host activity.
                    AppConfig.getInstance(mActivity).setUserLoginName("");
                    AppConfig.getInstance(mActivity).setUserLoginPassword("");
                    StateMachine.getInstance().stopNotificationMonitor(getContext());
                    Intent loginIntent = new Intent(mActivity, LoginActivity.class);
                    loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    AppConfig.getInstance(mActivity).cleanLastCheckCodeTime();
                    SPUtils.saveString("storage_user_area_list", "");
                    SPUtils.saveString("storage_current_user_area", "");
                    AppConfig.getInstance(mActivity).setAreaId("");
                    StateMachine.getInstance().stopNotificationMonitor(mActivity);
                    StateMachine.getInstance().reset();
                    CachedData.getInstance().reset();
                    mActivity.startActivity(loginIntent);
                    mActivity.finish();
                }
                break;
                // Opens the avatar source sheet; either choice leads through ImagePicker to an
                // icon upload.
                case R.id.main_picture://修改照片
                    showJoinMeetingDialog();
                    break;

                case R.id.dimension_picture:
                    // Passes the profile fields from the last user-info reply as extras, with type
                    // "account".
                    Intent mIntent = new Intent(getContext(), MyDimensionActivity.class);
                    Bundle userCold = new Bundle();
                    userCold.putString("type", "account");
                    userCold.putString("GUID", UserGUID);
                    userCold.putString("name", UserName);
                    userCold.putString("iconurl", IconUrl);
                    mIntent.putExtras(userCold);
                    startActivity(mIntent);
                    break;

                case R.id.dimension_address_list:
                    startActivity(new Intent(mActivity, AddressListActivity.class));
                    break;
                case R.id.fuwuhao_address_list:
                    // mStbUserId is empty until a bound-account reply reports a binding, so this
                    // toast shows until then. Otherwise the region lookup starts a chain: a region
                    // reply with result 0 sends the area URL request, and that reply's result 0
                    // opens the app or offers to download it.
                    if(mStbUserId.length()==0){
                        BuildUtils.setToast(getContext(), "暂无绑定信息,请先确认是否绑定机顶盒.");
                    }else {
                        getSTBRegionInfoSichuan(mStbUserId);
                    }


                    break;

                case R.id.re_contact: {
                    Intent intent = new Intent(mActivity, AccountRelationActivity.class);
                    startActivity(intent);
                }
                    break;
                case R.id.re_un_bound: {
                    // The dialog text reads the set-top-box user's name from getUserInfo, the last
                    // bound-account reply. Only a positive answer starts the unbind request; a
                    // negative one does nothing.
                    DialogUIUtils.showMdAlert(mActivity, "解除绑定", "是否解除账号：" + getUserInfo.getSTBUserJson().getName() + "的关联", new DialogUIListener() {
                        @Override
                        public void onPositive() {
                            unBindDMSAccount();
                        }

                        @Override
                        public void onNegative() {
                        }
                    }).show();
                }
                break;
                case R.id.relat_rstPassword: {
                    Intent restPaswActivity = new Intent(getContext(), RevisePassword.class);
                    startActivity(restPaswActivity);
                }
                break;
                case R.id.update_version:
                    ((AppMainActivity)mActivity).PgyUpdateManager(true);
                    break;

            }
        }
    };
    private GetBindedDMSAccountResult getBindedDMSAccountResult = null;
    /**
     * Serial of the main-binded lookup started from the "getBindedDMSAccount" branch; it is -1
     * until that branch fires.
     */
    private int getMainBindedDMSAccountSerial = -1;



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The attaching context is the host activity. It is kept for later activity starts,
        // dialogs and config lookups.
        mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view must be stored before inCreateView, which looks up every row through this
        // field. The profile fetch starts only after that, so its reply can fill views that are
        // already bound.
        view = inflater.inflate(R.layout.fragment_five, container, false);
        inCreateView();
        upDataUserMassage();
        return view;
    }



    /**
     * Asks for the accounts bound to the set-top-box user, with an empty first argument. The reply
     * branch picks the main client's phone to decide whether the unbind row shows. This overwrites
     * ReturnGetUserInfo, so a pending region or area URL reply becomes stale.
     */
    private void getBindedAccountByTV(final String stbUserId ){
        ReturnGetUserInfo = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return UMSInteractive.getInstance().getBindedAccountByTV("",stbUserId);
            }
        }, ASYNC_INVOKE_TYPE_GET_USER_INFO_BYTV, AsyncUserMassageHandler);
    }

    /**
     * First step of the service-number chain. It shares ReturnGetUserInfo with the TV lookup and
     * the follow-up area URL request, so only the latest of these is handled.
     */
    private void getSTBRegionInfoSichuan(final String stbUserId ){
        ReturnGetUserInfo = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return UMSInteractive.getInstance().getSTBRegionInfoSichuan(stbUserId);
            }
        }, ASYNC_INVOKE_TYPE_GET_STB_REGION_INFO, AsyncUserMassageHandler);
    }

    /**
     * Runs the native P2P setup on a background thread and then posts to mHandler, which opens the
     * camera list on the UI thread. It is called only when the bridge service was not already
     * running.
     */
    private void startin() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.i("info", "startin()");
                    // Initialises the native layer with two fixed strings on the worker, so the
                    // click returns at once.
                    NativeCaller.P2PInitial("RNISQPNGFMEPPEHNEGRHRPIRNDQOLQTFEHSNEMLNTEGFPHQMGJNJENNJFQKINJPGMNSQFFTKRGNMNIPQTKJIKLOHNNONGPPEET");
                    NativeCaller.P2PInitialOther("EBGDEIBIKEJNGBJNEKGKFIEEHBMDHNNEGIEABDCABNJFLKLFCDAJCCOAHKLGJJKKBJMDLDCBONMCAFDPJFNPIKAA");

                    // The two timestamps are read back to back, so their gap is normally far below
                    // 1000 ms and the thread sleeps a full second. Example: start 5000, end 5001,
                    // gap 1, which is at most 1000, so sleep(1000) runs before the message is
                    // posted.
                    long lStartTime = new Date().getTime();
                    Log.d("info", "lStartTime: " + lStartTime);

                    long lEndTime = new Date().getTime();
                    Log.d("info", "lEndTime: " + lEndTime);
                    if (lEndTime - lStartTime <= 1000) {
                        Thread.sleep(1000);
                    }

                    // An exception anywhere in this block, including an interrupted sleep, is
                    // swallowed before this point. In that case no message is posted and the
                    // camera list does not open.
                    Message msg = new Message();
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                }
            }
        }).start();
    }

    /**
     * Binds rows to fields and listeners from the inflated view and hides some rows depending on
     * the package name. It must run after onCreateView has assigned view.
     */
    private View inCreateView() {

        main_picture = view.findViewById(R.id.main_picture);
        re_contact = view.findViewById(R.id.re_contact);
        re_un_bound = view.findViewById(R.id.re_un_bound);
        update_version=view.findViewById(R.id.update_version);
        reOption60=view.findViewById(R.id.re_option60);
        // This row is made visible only when the running package name equals the one listed here.
        if("com.norrebex.cloudvideo.henan.cw".equals(MainApp.mPackageNanme)){
            reOption60.setVisibility(View.VISIBLE);
        }
        reOption60.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // If the bridge service is already running, the camera list opens at once.
                // Otherwise the service is started, and startin posts the same message after the
                // native setup.
                if (BuildUtils.isServiceExisted(mActivity, "ipcam.demo.client.BridgeService")) {
                    Message msg = new Message();
                    mHandler.sendMessage(msg);
                } else {// 服务没有启动,需要重新启动,然后再次启动完成后发送消息
                    Intent intent = new Intent();
                    intent.setClass(mActivity, BridgeService.class);
                    mActivity.startService(intent);
                    startin();
                }
            }
        });
        update_version.setOnClickListener(click);
        re_contact.setOnClickListener(click);
        re_un_bound.setOnClickListener(click);
        main_picture.setOnClickListener(click);
        dimension_picture = view.findViewById(R.id.dimension_picture);
        dimension_address_list = view.findViewById(R.id.dimension_address_list);
        fuwuhao_address_list = view.findViewById(R.id.fuwuhao_address_list);
        dimension_picture.setOnClickListener(click);
        dimension_address_list.setOnClickListener(click);
        fuwuhao_address_list.setOnClickListener(click);


        btn_out_login = view.findViewById(R.id.btn_out_login);
        btn_out_login.setOnClickListener(click);
        relat_rstPassword = view.findViewById(R.id.relat_rstPassword);
        relat_rstPassword.setOnClickListener(click);

        relat_revise_family_name=view.findViewById(R.id.relat_revise_family_name);
        relat_revise_family_name.setOnClickListener(click);
        txt_group_name=view.findViewById(R.id.txt_group_name);
        tv_five_version = view.findViewById(R.id.tv_five_version);
        tv_title=view.findViewById(R.id.tv_title);
        tv_five_version.setText("版本号："+ AppManager.getAppManager().getVersionName(mActivity));

        // The address list row is hidden for three package names; the service-number row below is
        // hidden for only one of them.
        if(MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.sicuang")
                ||MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.common") || MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.henan.cw")){
            dimension_address_list.setVisibility(View.GONE);
        }
        if(MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.sicuang")){
            fuwuhao_address_list.setVisibility(View.GONE);
        }


        return  view;
    }
    /**
     * Fetches the profile with the stored GUID and login password; the ASYNC_INVOKE_TYPE_USER_INFO
     * branch then fills the name, avatar and GUID. It is called on view creation, after a rename,
     * after a successful avatar upload and from reloadData.
     */
    private void upDataUserMassage() {
        Log.d(TAG, "userGUID=" + AppConfig.getInstance(getContext()).getUserGUID());
        ReturnUserInfo = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                // The credentials are read inside run(), so the request uses whatever is stored
                // when the block executes.
                return UMSInteractive.getInstance().getUserInfo(AppConfig.getInstance(getContext()).getUserGUID(), AppConfig.getInstance(getContext()).getUserLoginPassword());
            }
        }, ASYNC_INVOKE_TYPE_USER_INFO, AsyncUserMassageHandler);


    }

    @Override
    public void onStart() {
        super.onStart();

        // Refreshes the binding state each time the fragment starts, so the unbind row reflects
        // bindings changed on other screens.
        loadBindAccount();
        Log.d(TAG, "onStart  onStart  onStart");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Fragments switched with hide and show do not pass through onStart again, so becoming
        // visible here triggers the same binding refresh.
        if (!hidden) {
            loadBindAccount();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume  onResume  onResume");

    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause  onPause  onPause");
    }

    /*
    绑定用户相关的信息
     */
    private void loadBindAccount() {
        // Uses the literal "getMainBindedDMSAccount1", which equals
        // ASYNC_INVOKE_TYPE_GET_USER_INFO. The reply therefore goes to that branch, which checks
        // getBindedDMSAccountSerial. When an account is bound, that branch records mStbUserId and
        // sends the TV account lookup.
        getBindedDMSAccountSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return UMSInteractive.getInstance().getBindedAccount(AppConfig.getInstance(mActivity).getUserGUID(), AppConfig.getInstance(mActivity).getUserLoginPassword());
            }
        }, "getMainBindedDMSAccount1", AsyncUserMassageHandler);
    }
    /**
     * The annotation silences the lint warning for a non-static Handler. Each reply Bundle carries
     * invokeType, serial and result. A branch acts only when the serial equals the field saved
     * when that kind of request was sent, and views are touched directly because handling runs on
     * the constructing thread's looper.
     */
    @SuppressLint("HandlerLeak")
    private Handler AsyncUserMassageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            String invokeType = b.getString("invokeType");
            int invokeSerial = b.getInt("serial");
            // The result arrives as a BaseResult, so each branch checks its concrete type with
            // instanceof before it casts.
            BaseResult result = b.getParcelable("result");
            switch (invokeType) {
                case "getBindedDMSAccount":
                    // With result 0, an account starting with "BN" triggers the main-binded lookup
                    // by the user's phone. Any other account shows the unbind row, and a non-zero
                    // result hides it.
                    if (getBindedDMSAccountSerial == invokeSerial) {
                        loadingBindAccount = false;
                        if (result instanceof GetBindedAccountResult) {
                            getBindedDMSAccountResult = (GetBindedDMSAccountResult) result;
                            if (getBindedDMSAccountResult != null) {
                                if (getBindedDMSAccountResult.getResult() == 0) {
                                    if (getBindedDMSAccountResult.getResult() == 0) {

                                        if (getBindedDMSAccountResult.getBindedAccount().startsWith("BN")) {
                                            getMainBindedDMSAccountSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                                                @Override
                                                public BaseResult run() {
                                                    return DMSInteractive.getInstance().getMainBindedDMSAccount(AppConfig.getInstance(getContext()).getUserTel());
                                                }
                                            }, GET_MAIN_BINDED_DMS_ACCOUNT_INVOKE_TYPE, AsyncUserMassageHandler);
                                        } else {
                                            re_un_bound.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        re_un_bound.setVisibility(View.GONE);
                                    }
                                } else {
                                    re_un_bound.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                    break;
                case "getMainBindedDMSAccount":
                    // Hides the unbind row when the user's own phone equals the main bound phone
                    // and shows it otherwise; a non-zero result leaves the row unchanged.
                    if (getMainBindedDMSAccountSerial == invokeSerial) {
                        if (result instanceof GetMainBindedDMSAccountResult) {
                            GetMainBindedDMSAccountResult getMainBindedDMSAccountResult = (GetMainBindedDMSAccountResult) result;
                            if (getMainBindedDMSAccountResult != null) {
                                if (getMainBindedDMSAccountResult.getResult() == 0) {
                                    if (getMainBindedDMSAccountResult.getResult() == 0) {
                                        if (AppConfig.getInstance(mActivity).getUserTel().equals(getMainBindedDMSAccountResult.getMainUserTel())) {
                                            re_un_bound.setVisibility(View.GONE);
                                        } else {
                                            re_un_bound.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    break;
                case ASYNC_INVOKE_TYPE_GET_USER_INFO: {
                    // Checks getBindedDMSAccountSerial because loadBindAccount stores its serial
                    // there. Result 0 with a binding saves the set-top-box GUID and chains the TV
                    // lookup. Without a binding the unbind row is hidden. Result 1 shows a failure
                    // toast, and other codes do nothing.
                    if (getBindedDMSAccountSerial == invokeSerial) {
                        if (result instanceof GetUmsBindedAccountResult) {
                            getUserInfo = (GetUmsBindedAccountResult) result;
                            if (getUserInfo != null) {
                                switch (getUserInfo.getResult()) {
                                    case 0:
                                        if (getUserInfo.isHasBindedAccount()) {
                                            // Saved so the service-number row can start the region
                                            // lookup later.
                                            mStbUserId = getUserInfo.getSTBUserJson().getGUID();
                                            getBindedAccountByTV(getUserInfo.getSTBUserJson().getGUID());
                                        }else {
                                            re_un_bound.setVisibility(View.GONE);
                                        }
                                        break;
                                    case 1:
                                        Toast.makeText(mActivity, "未知错误，获取绑定信息失败", Toast.LENGTH_SHORT).show();
                                        break;
                                }
                            }
                        }
                    }
                }
                break;
                case ASYNC_INVOKE_TYPE_GET_URL_INFO:{
                    // With result 0, if the package named in the reply is installed,
                    // CheckApkExist.fPkgName_xueliang is opened. Otherwise a non-empty download
                    // URL in the reply leads to viewing CheckApkExist.PkgURL_xueliang, and an
                    // empty one gives a toast. Any other result reports that the area has no
                    // public cameras.
                    if (ReturnGetUserInfo == invokeSerial) {
                        if (result instanceof GetUrlInfoByAreaResult) {
                            GetUrlInfoByAreaResult mChangeUserIconResult = (GetUrlInfoByAreaResult) result;
                            Log.d(TAG,"mUpdateCustomGroupInfoResult.getResult()="+mChangeUserIconResult.getResult());
                            if (mChangeUserIconResult != null ) {
                                switch (mChangeUserIconResult.getResult()) {
                                    case 0:
                                        if(CheckApkExist.checkJinerTVExist(getActivity(),mChangeUserIconResult.getPackageName())){
                                            CheckApkExist.openApp(getActivity(), CheckApkExist.fPkgName_xueliang);
                                        }else {
                                            if(mChangeUserIconResult.getDownloadUrl().length()>0) {
                                                Uri uri = Uri.parse(CheckApkExist.PkgURL_xueliang);
                                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                                startActivity(intent);
                                            }else {
                                                BuildUtils.setToast(getContext(),"程序未安装，下载地址无效..");
                                            }

                                        }
                                        break;
                                    default:
                                        BuildUtils.setToast(getContext(),"该地区暂无公共摄像头开放.");
                                        break;
                                }
                            }else {
                                BuildUtils.setToast(getContext(),"该地区暂无公共摄像头开放.");
                                Log.d(TAG,"mUpdateCustomGroupInfoResult==null");
                            }
                        }
                    }
                }
                    break;
                case ASYNC_INVOKE_TYPE_GET_STB_REGION_INFO:{
                    // Result 0 sends the area URL request and reuses ReturnGetUserInfo, so its
                    // reply passes the serial check in the branch above. Other results end the
                    // chain without a message.
                    if (ReturnGetUserInfo == invokeSerial) {
                        if (result instanceof STBRegionInfoResult) {
                            STBRegionInfoResult mChangeUserIconResult = (STBRegionInfoResult) result;
                            Log.d(TAG,"mUpdateCustomGroupInfoResult.getResult()="+mChangeUserIconResult.getResult());
                            if (mChangeUserIconResult != null ) {
                                switch (mChangeUserIconResult.getResult()) {
                                    case 0:
                                        ReturnGetUserInfo = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                                            @Override
                                            public BaseResult run() {
                                                return CPNSInteractive.getInstance().GetUrlInfoByArea();
                                            }
                                        }, ASYNC_INVOKE_TYPE_GET_URL_INFO, AsyncUserMassageHandler);
                                        break;
                                    default:
                                            break;
                                }
                            }else {
                                BuildUtils.setToast(getContext(),"该地区暂无公共摄像头开放.");
                                Log.d(TAG,"mUpdateCustomGroupInfoResult==null");
                            }
                        }
                    }
                }
                break;
                case ASYNC_INVOKE_TYPE_GET_USER_INFO_BYTV:{
                    // Takes the phone of an entry flagged IsMainClient 1; if several are flagged,
                    // the last one wins. Example: entries (0, A) and (1, B) give mainTel B. A user
                    // whose phone is B has the row hidden, and any other phone shows it. With no
                    // flagged entry, mainTel stays empty and the row is shown.
                    if (ReturnGetUserInfo == invokeSerial) {
                        if (result instanceof GetBindedAccountResultTV) {
                            GetBindedAccountResultTV getUserInfo = (GetBindedAccountResultTV) result;
                            if (getUserInfo != null) {
                                switch (getUserInfo.getResult()) {
                                    case 0:
                                        String mainTel = "";
                                        for(int i= 0;i<getUserInfo.getList().size();i++){
                                            if(getUserInfo.getList().get(i).getIsMainClient() == 1){
                                                mainTel = getUserInfo.getList().get(i).getTEL();
                                            }
                                        }

                                        if (mainTel != null && mainTel.length() > 0) {
                                            if (AppConfig.getInstance(mActivity).getUserTel().equals(mainTel)) {
                                                re_un_bound.setVisibility(View.GONE);
                                            } else {
                                                re_un_bound.setVisibility(View.VISIBLE);
                                            }
                                        }else {
                                            re_un_bound.setVisibility(View.VISIBLE);
                                        }
                                        break;
                                    case 1:
                                        Toast.makeText(mActivity, "未知错误，获取绑定信息失败", Toast.LENGTH_SHORT).show();
                                        break;
                                }
                            }
                        }
                    }
                }
                break;

                case "unBindDMSAccount": {
                    // A successful unbind shows a toast and hides the row; a failure only shows a
                    // toast and leaves the row as it was.
                    if (unBindDMSAccountSerial == invokeSerial) {
                        if (result instanceof UnBindDMSAccountResult) {
                            UnBindDMSAccountResult unBindDMSAccountResult = (UnBindDMSAccountResult) result;
                            if (unBindDMSAccountResult != null) {
                                if (unBindDMSAccountResult.getResult() == 0) {
                                    Toast.makeText(getContext(), "解除与机顶盒的关联成功", Toast.LENGTH_SHORT).show();
                                    re_un_bound.setVisibility(View.GONE);
                                } else {
                                    Toast.makeText(getContext(), "解除绑定机顶盒的关联失败", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                }
                break;
                case ASYNC_INVOKE_TYPE_USER_PIVTURE: {
                    // On success the profile is fetched again, which reloads the avatar from the
                    // icon URL in the fresh reply. Non-zero results are ignored.
                    if (ReturnUserpicture == invokeSerial) {
                        if (result instanceof ChangeUserIconResult) {
                            ChangeUserIconResult mChangeUserIconResult = (ChangeUserIconResult) result;
                            Log.d(TAG,"mUpdateCustomGroupInfoResult.getResult()="+mChangeUserIconResult.getResult());
                            if (mChangeUserIconResult != null) {
                                switch (mChangeUserIconResult.getResult()) {
                                    case 0:
                                        Toast.makeText(getContext(), "头像修改成功", Toast.LENGTH_SHORT).show();
                                        upDataUserMassage();
                                        break;
                                    default:

                                        break;
                                }
                            }else {
                                Log.d(TAG,"mUpdateCustomGroupInfoResult==null");
                            }
                        }
                    }
                }
                break;
                case ASYNC_INVOKE_TYPE_USER_INFO:
                    // Result 0 with a user stores the icon URL, name, GUID and friend flag, then
                    // loads the avatar with a circular transform and default placeholder and shows
                    // the name. Result 2 only logs, and other codes are ignored.
                    if (ReturnUserInfo == invokeSerial) {
                        if (result instanceof GetUserInfoResult) {
                            GetUserInfoResult getUserInfo = (GetUserInfoResult) result;
                            if (getUserInfo != null) {
                                switch (getUserInfo.getResult()) {
                                    case 2:
                                        Log.d(TAG, "和服务端通讯失败 CS_INTERACTIVE_ERROR");
                                        break;

                                    case 0:
                                        if (getUserInfo.getUser() != null) {
                                            Log.d(TAG, "getUserInfo.getUser!=null");
                                            UMSUser userData = getUserInfo.getUser();
                                            IconUrl = userData.getIconUrl();
                                            UserName = userData.getUserName();
                                            UserGUID = userData.getUserGUID();
                                            isFriend = userData.isFriend();
                                            Glide.with((Activity) mActivity)
                                                    .load(IconUrl)
                                                    .placeholder(R.drawable.default_people)
                                                    .transform(new GlideCircleTransform(getContext())).into(main_picture);
                                            txt_group_name.setText(UserName);


                                        } else {
                                            Log.d(TAG, "userInfo is null");
                                        }
                                        break;

                                }
                            }
                        }
                    }
            }

            super.handleMessage(msg);
        }
    };

    /**
     * Unbinds the current user from the set-top-box user held in getUserInfo. The reply reaches
     * the "unBindDMSAccount" branch, which is the value of UN_BIND_DMS_ACCOUNT_INVOKE_TYPE.
     */
    private void unBindDMSAccount() {
        unBindDMSAccountSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return UMSInteractive.getInstance().unBindUMSAccount(AppConfig.getInstance(getContext()).getUserGUID(), getUserInfo.getSTBUserJson().getGUID());
            }
        }, UN_BIND_DMS_ACCOUNT_INVOKE_TYPE, AsyncUserMassageHandler);
    }

    /**
     * onActivityResult routes on these codes, so they must differ from the gallery and camera
     * codes. In decimal they are 176 and 162, beside 160 and 161.
     */
    private static final int CODE_RESULT_CHANGE_NAME = 0xb0;  //修改用户名常量
    private static final int CODE_RESULT_REQUEST = 0xa2;    //裁剪完成拍照不附加

    /**
     * It is -1 until the first unbind request; the reply branch compares against it.
     */
    private int unBindDMSAccountSerial = -1;
    private final String UN_BIND_DMS_ACCOUNT_INVOKE_TYPE = "unBindDMSAccount";

    //选择头像来源：相册或拍摄
    public int showJoinMeetingDialog() {
        // A new ImagePicker is made for each dialog and kept in the field, so onActivityResult and
        // onRequestPermissionsResult can forward results to it. Cropping is enabled and configured
        // in cropConfig.
        imagePicker = new ImagePicker();
        imagePicker.setTitle("设置头像");
        imagePicker.setCropImage(true);
        List<String> strings = new ArrayList<>();
        strings.add("相册");
        strings.add("拍摄");
        DialogUIUtils.showBottomSheetAndCancel(mActivity, strings, "取消", new DialogUIItemListener() {

            @Override
            public void onItemClick(CharSequence text, int position) {

                // Position 0 is the first sheet entry, the album, and opens the chooser. Position
                // 1, shoot, opens the camera. The cancel button only logs.
                switch (position) {
                    case 0: {
                        imagePicker.startChooser(MySettingFragment.this, new ImagePicker.Callback() {
                            @Override
                            public void onPickImage(Uri imageUri) {
                                Log.d(TAG,"imageUri="+imageUri);

                            }

                            @Override
                            public void onCropImage(Uri imageUri) {
                                Log.d(TAG,"imageUri="+imageUri);
                                // Loads the cropped image, re-encodes it as JPEG at quality 100
                                // and uploads the bytes with an empty second argument. If loading
                                // throws, the error is printed and nothing is uploaded.
                                if(imageUri!=null) {

                                    try {
                                        photo = MediaStore.Images.Media.getBitmap(mActivity.getContentResolver(), imageUri);
                                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                        photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                                        byteArray = stream.toByteArray();
                                        Log.d(TAG, "byteArray=" + byteArray);
                                        Log.d(TAG, "UserGUID=" + UserGUID);
                                        ReturnUserpicture = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                                            @Override
                                            public BaseResult run() {
                                                return UMSInteractive.getInstance().changeUserIcon(UserGUID, "", "png", byteArray);
                                            }
                                        }, ASYNC_INVOKE_TYPE_USER_PIVTURE, AsyncUserMassageHandler);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void cropConfig(CropImage.ActivityBuilder builder) {

                                // Requests a 300 x 200 output, which matches the fixed 3:2 aspect
                                // ratio (300 / 200 = 1.5), in a rectangular frame with no
                                // guidelines and single-touch only.
                                builder
                                        .setMultiTouchEnabled(false)
                                        .setGuidelines(CropImageView.Guidelines.OFF)
                                        .setCropShape(CropImageView.CropShape.RECTANGLE)
                                        .setRequestedSize(300, 200)
                                        .setAspectRatio(3, 2);
                            }


                            @Override
                            public void onPermissionDenied(int requestCode, String[] permissions, int[] grantResults) {

                            }
                        });
                    }
                    break;
                    case 1: {
                        imagePicker.startCamera(MySettingFragment.this, new ImagePicker.Callback() {
                            @Override
                            public void onPickImage(Uri imageUri) {

                            }

                            @Override
                            public void onCropImage(Uri imageUri) {
                                Log.d(TAG,"imageUri="+imageUri);
                                if(imageUri!=null) {

                                    try {
                                        photo = MediaStore.Images.Media.getBitmap(mActivity.getContentResolver(), imageUri);
                                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                        photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                                        byteArray = stream.toByteArray();
                                        // The shared photo field is recycled after encoding, and
                                        // setImageToHeadView checks isRecycled before it reuses
                                        // that field.
                                        photo.recycle();
                                        Log.d(TAG, "byteArray=" + byteArray);
                                        Log.d(TAG, "UserGUID=" + UserGUID);
                                        ReturnUserpicture = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                                            @Override
                                            public BaseResult run() {
                                                return UMSInteractive.getInstance().changeUserIcon(UserGUID, "", "png", byteArray);
                                            }
                                        }, ASYNC_INVOKE_TYPE_USER_PIVTURE, AsyncUserMassageHandler);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void cropConfig(CropImage.ActivityBuilder builder) {

                                builder
                                        .setMultiTouchEnabled(false)
                                        .setGuidelines(CropImageView.Guidelines.OFF)
                                        .setCropShape(CropImageView.CropShape.RECTANGLE)
                                        .setRequestedSize(300, 200)
                                        .setAspectRatio(3, 2);
                            }

                            @Override
                            public void onPermissionDenied(int requestCode, String[] permissions, int[] grantResults) {

                            }
                        });

                    }
                    break;
                }
            }

            @Override
            public void onBottomBtnClick() {
                Log.i("asd", "asd");
            }

        }).show();
        // Always returns 0; the user's choice is delivered through the listeners.
        return 0;
    }
    /**
     * Forwards every result to the picker first, then acts only on CAMERA_PERMISSION_REQUEST_CODE
     * (166). If every entry is granted, which includes an empty array, the system camera is
     * launched with CODE_CAMERA_REQUEST and IMAGE_FILE_NAME. Any denial only shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        imagePicker.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        if (requestCode != CAMERA_PERMISSION_REQUEST_CODE) {
            return;
        }
        boolean allGranted = true;
        for (int i = 0; i < permissions.length; i++) { //判断是否权限被拒绝
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                Log.e(TAG, "onRequestPermissionsResult permissions[" + i + "] = " + permissions[i] + " granted failed!!!");
                allGranted = false;
            } else {
                Log.d(TAG, "onRequestPermissionsResult permissions[" + i + "] = " + permissions[i] + " granted.");
            }
        }
        if (allGranted) {
            startActivityForResult(PathDealUtil.getInstance().choseHeadImageFromCameraCapture(mActivity, IMAGE_FILE_NAME), CODE_CAMERA_REQUEST);
        } else {
            Toast.makeText(mActivity, "没有获取到权限，重新请求，或者关闭app", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Acts on any non-cancelled result, and on MIUI even on a cancelled one, because camera
     * capture there can come back empty. Gallery and camera results go to cropping under
     * CODE_RESULT_REQUEST, whose result uploads the image, and a rename result fetches the profile
     * again. Results outside this condition skip both super and the picker's handler.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        //拍照会返回空
        if (resultCode != 0||PermissionUtil.getSystem().equals("sys_miui")) {
            switch (requestCode) {
                case CODE_GALLERY_REQUEST://调用相册后返回 裁剪
                    if (intent != null) {
                        oldUri = intent.getData();
                    } else {
                        // Without an intent, this falls back to the URI that camera capture wrote.
                        oldUri = PathDealUtil.getInstance().getCameraCaptureUri();
                    }
                    if (oldUri != null) {
                        Log.i(TAG, "oldUri.getPath()= " + oldUri.getPath());
                    }
                    // The source URI may still be null here if neither the intent nor the capture
                    // had one; it is passed on unchanged.
                    startActivityForResult(PathDealUtil.getInstance().cropRawPhoto(oldUri, mActivity, isSquare), CODE_RESULT_REQUEST);
                    break;
                case CODE_CAMERA_REQUEST://调用照相机返回
                    // The captured photo is sent to cropping and returns under
                    // CODE_RESULT_REQUEST, like the gallery path.
                    startActivityForResult(PathDealUtil.getInstance().ShootPhoto(mActivity, true), CODE_RESULT_REQUEST);
                    break;
                case CODE_RESULT_REQUEST://不论拍照还是相册返回 上传服务器
                    if (intent != null) {
                        setImageToHeadView(intent);//设置图片
                    }
                    break;
                case CODE_RESULT_CHANGE_NAME:
                    upDataUserMassage();
                    break;
            }
            // Runs after the switch for every code that passes the condition, so the picker also
            // receives its own request codes.
            super.onActivityResult(requestCode, resultCode, intent);
            if (imagePicker != null) {
                imagePicker.onActivityResult(this, requestCode, resultCode, intent);
            }
        }
    }
    /**
     * Takes the cropped bitmap from the "data" extra. On MIUI, when there are no extras, it
     * decodes the file at PathDealUtil.CACHE_PATH instead. The bitmap is then JPEG-encoded at
     * quality 100 and uploaded.
     */
    private void setImageToHeadView(Intent intent) {
        //判断相册传过来的数据类型
        Bundle extras = intent.getExtras();
        //如果是有裁剪图片的布局
        if (extras != null) {
            photo = extras.getParcelable("data");//圖片數據
        } else if(PermissionUtil.getSystem().equals("sys_miui")){ //miui系统的手机拍照返回空,直接取照片
            try {
                photo = BitmapFactory.decodeFile(PathDealUtil.CACHE_PATH);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The camera picker path recycles the shared photo field, so this check stops the method
        // from encoding a freed bitmap, and a missing bitmap also ends it without an upload.
        if (photo == null || photo.isRecycled()) {
            return;
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        byteArray = stream.toByteArray();
        Log.d(TAG,"byteArray="+byteArray);
        Log.d(TAG,"UserGUID="+UserGUID);
        // Unlike the picker uploads, this one sends the login password as the second argument.
        ReturnUserpicture = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return UMSInteractive.getInstance().changeUserIcon(UserGUID, AppConfig.getInstance(getContext()).getUserLoginPassword(), "png",byteArray );
            }
        }, ASYNC_INVOKE_TYPE_USER_PIVTURE, AsyncUserMassageHandler);
    }
    /**
     * Lets the host refresh the profile from outside, through the same request that onCreateView
     * sends.
     */
    public void reloadData(){
        upDataUserMassage();
    }
}
