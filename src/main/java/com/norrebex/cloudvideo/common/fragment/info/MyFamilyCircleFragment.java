/*
 * Drives the settings screen for one family circle (a custom group): its picture, name and
 * description, links to related screens, and a leave or dissolve action. The starting group data
 * comes from the hosting activity's intent extras and is then refreshed from the server. Every
 * server call goes through AsyncInvokeAdapter and returns to asyncGroupMassageHandler, which
 * routes each reply by its invoke-type string and drops replies whose serial is not the latest one
 * stored for that type. While the fragment is started, a repeating TimeRunble polls the pending
 * member-request count every 1000 ms for the badge, and a StateMachine monitor reloads the group
 * when a matching modification notice arrives. A new picture is cropped, compressed to JPEG bytes
 * and uploaded with updateCustomGroupInfo.
 */
package com.norrebex.cloudvideo.common.fragment.info;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIItemListener;
import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.info.FamilyDescribeView;
import com.norrebex.cloudvideo.common.activity.info.FamilyDimensionCodeView;
import com.norrebex.cloudvideo.common.activity.info.InplayForInformationActivity;
import com.norrebex.cloudvideo.common.activity.info.InvitedNumberActivity;
import com.norrebex.cloudvideo.common.activity.info.ReviseCircleFrendNameView;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.core.StateMachine;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.GetNotificationResult;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetCustomGroupInfoResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetRequestedMemberOfCustomGroupResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSCustomGroup;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UpdateCustomGroupInfoResult;
import com.norrebex.cloudvideo.util.BadgeView;
import com.norrebex.cloudvideo.util.BuildUtils;
import com.norrebex.cloudvideo.util.PackageConfig;
import com.norrebex.cloudvideo.util.PathDealUtil;
import com.norrebex.cloudvideo.util.PermissionUtil;
import com.norrebex.util.ELog;
import com.linchaolong.android.imagepicker.ImagePicker;
import com.linchaolong.android.imagepicker.cropper.CropImage;
import com.linchaolong.android.imagepicker.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The group identity and permissions are read once from the activity intent in inCreateView, and
 * later server replies may overwrite name, description and icon URL. Click handling for every row
 * is done in onClick through this class's OnClickListener implementation.
 */
public class MyFamilyCircleFragment extends Fragment implements View.OnClickListener {
    private final static String TAG = "MyFamilyCircleFragment";
    private ImageView main_picture;//群组头像
    private RelativeLayout relat_revise_family_name;//修改群组名称
    private RelativeLayout relat_describ_family;//亲情圈描述
    private RelativeLayout relat_family_dimension_code;//亲情圈二维码
    private TextView txt_group_name;//群组名称
    private RelativeLayout relat_invite_numbber;//成员邀请
    private RelativeLayout relat_apply_for_information;//成员申请信息
    private RelativeLayout rl_circle_setting_dissolution;//解散
    private ProgressBar pb_time;//加载
    private BadgeView badge_view_with_text;
    /**
     * These four strings are the invoke-type keys. Each is passed to AsyncInvokeAdapter.invoke and
     * read back as "invokeType" in asyncGroupMassageHandler to pick a switch branch, so each one
     * must stay distinct.
     */
    private static final String ASYNC_INVOKE_TYPE_CUSTOM_GROUP = "customGroupMassage";//获取亲情圈消息
    private static final String ASYNC_INVOKE_TYPE_DISSOLVE_CUSTOM_GROUP = "dissolveCustomGroup";//删除或退出亲情圈
    private static final String ASYNC_INVOKE_TYPE_REQUESTED_MEMBER_CUSTOMGROUP = "getRequestCustemGroup";//查询亲情圈未处理的成员申请消息个数
    private static final String ASYNC_INVOKE_TYPE_CHANGE_ICON = "changeGroupIcon";//亲情圈界面更换图片
    /**
     * Each field holds the serial returned by the most recent invoke of its type. The handler
     * compares it with the reply's "serial" so that a reply from an older request of the same type
     * is ignored. The dissolve/exit request has no stored serial and is not filtered.
     */
    private int CustomGroupInfo, asyncRequestMemberOfCustomGroup, changeGroupPicture;//请求的标记

    private String userGuid, GrpGUID, AdminGUID, GrpName, IconUrl, GroupType, Description, iconUrl;
    private Long UpdateTime, MemberRequestTime;
    private Boolean isAdmin;
    /**
     * A value of 1 stops a non-admin from leaving in onClick. Any other value lets the leave
     * request go ahead.
     */
    private int memBind;//0、未绑定设备 1 已绑定设备

    View view;
    private Activity mActivity;
    private TimeRunble timeRunble = new TimeRunble();
    /**
     * Guards loadData so that only one group-info request is in flight at a time. It is cleared
     * only when a GetCustomGroupInfoResult whose serial matches arrives.
     */
    private boolean loadingData = false;
    /**
     * These request codes are shared by startActivityForResult calls in this class and are routed
     * in onActivityResult; imagePicker.onActivityResult also receives every result.
     */
    private final static int CODE_GALLERY_REQUEST = 0xa0;
    private final static int CODE_CAMERA_REQUEST = 0xa1;
    private final static int CODE_RESULT_REQUEST = 0xa2;
    /**
     * 240 by 160 gives the 3:2 ratio that cropRawPhoto asks for, the same ratio as the 300 by 200
     * size set in the ImagePicker crop config.
     */
    private static int output_X = 240;//图片剪切宽高，3比2
    private static int output_Y = 160;
    private byte[] byteArray;//转换成的byte字节流
    private final static String IMAGE_FILE_NAME = "temp_head_image.jpg";
    private Bitmap photo;
    /**
     * Passed to PathDealUtil.cropRawPhoto for gallery crops. It is never changed from false in
     * this class.
     */
    private boolean isSquare = false;
    private String[] getmDynamicPermissions = {"android.permission.CAMERA"};
    /**
     * Checked in onRequestPermissionsResult. Only results carrying this code go on to the camera
     * capture step.
     */
    private int CAMERA_PERMISSION_REQUEST_CODE = 166;
    /**
     * Created by ImageReviseDialog and used in onActivityResult and onRequestPermissionsResult, so
     * those paths depend on the dialog having been opened first.
     */
    ImagePicker imagePicker;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is kept as an Activity because inCreateView reads its intent and the
        // dissolve handler calls finish on it.
        mActivity = (Activity) context;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Chooses one of two layouts from the PackageConfig of MainApp.mPackageNanme. Both layouts
        // must define every view id that inCreateView looks up.
        if (new PackageConfig(MainApp.mPackageNanme).getPackageInVersion())
            view = inflater.inflate(R.layout.sc_fragment_myfamily_circle, container, false);
        else
            view = inflater.inflate(R.layout.fragment_myfamily_circle, container, false);
        inCreateView(view);
        return view;
    }
    private View inCreateView(View view) {
        main_picture = (ImageView) view.findViewById(R.id.main_picture);//群组头像
        badge_view_with_text = (BadgeView) view.findViewById(R.id.badge_view_with_text);//成员申请信息个数
        main_picture.setOnClickListener(this);
        relat_revise_family_name = (RelativeLayout) view.findViewById(R.id.relat_revise_family_name);//栏目内容
        relat_revise_family_name.setOnClickListener(this);
        relat_describ_family = (RelativeLayout) view.findViewById(R.id.relat_describ_family);//栏目内容
        relat_describ_family.setOnClickListener(this);
        relat_family_dimension_code = (RelativeLayout) view.findViewById(R.id.relat_family_dimension_code);//栏目内容
        relat_family_dimension_code.setOnClickListener(this);
        txt_group_name = (TextView) view.findViewById(R.id.txt_group_name);//群组名称
        relat_apply_for_information = (RelativeLayout) view.findViewById(R.id.relat_apply_for_information);//栏目内容
        relat_apply_for_information.setOnClickListener(this);
        relat_invite_numbber = (RelativeLayout) view.findViewById(R.id.relat_invite_numbber);//栏目内容
        relat_invite_numbber.setOnClickListener(this);
        rl_circle_setting_dissolution = (RelativeLayout) view.findViewById(R.id.rl_circle_setting_dissolution);//解散or退出
        Button tv_exit_circle = (Button) view.findViewById(R.id.tv_exit_circle);
        pb_time = (ProgressBar) view.findViewById(R.id.pb_time);//解散亲情圈时，加载
        pb_time.setVisibility(View.GONE);
        rl_circle_setting_dissolution.setOnClickListener(this);

        // The hosting activity's intent must carry extras, because the bundle is used without a
        // null check. A missing long key yields 0 and a missing boolean key yields false, so a
        // missing "groupAdmin" gives non-admin behavior.
        Bundle bundle = mActivity.getIntent().getExtras();
        GrpGUID = bundle.getString("groupGUID");//亲情圈id
        GrpName = bundle.getString("groupName");//亲情圈名称
        IconUrl = bundle.getString("groupIconUrl");//亲情圈图片
        UpdateTime = bundle.getLong("groupUpdateTime");//修改时间
        GroupType = bundle.getString("groupGroupType");//群类型
        Description = bundle.getString("groupGroupDescription");//群描述
        MemberRequestTime = bundle.getLong("groupMemberRequestTime");//成员申请时间
        // memBind is copied from the memBind field of a newly constructed MembersListFragment
        // rather than from any instance shown on screen.
        MembersListFragment membersListFragment=new MembersListFragment();
        memBind=membersListFragment.memBind;

        // isAdmin decides the exit button text here, which rows can be opened in onClick, and
        // whether onClick dissolves the circle or sends the leave request.
        isAdmin = bundle.getBoolean("groupAdmin");//判断是否是管理员
        if (isAdmin) {
            tv_exit_circle.setText("解散亲情圈");
        } else {
            tv_exit_circle.setText("退出亲情圈");
        }
        tv_exit_circle.setOnClickListener(this);

        AdminGUID = bundle.getString("groupAdminGUID");//管理员id
        return view;
    }

    /**
     * Each start reloads group info, starts a fresh polling runnable and registers the
     * modification monitor; onStop undoes the polling and the monitor.
     */
    @Override
    public void onStart() {//页面重新加载的时候
        super.onStart();
        // loadData also sets userGuid, which the dissolve and picture-upload calls rely on.
        loadData();
        // A new runnable is created because onStop nulls the field. TimeRunble reposts whatever
        // instance the field holds.
        timeRunble = new TimeRunble();
        // GroupType and GrpGUID select which group's status changes reach
        // customGroupModifyHandler. The 0 and false arguments are passed through unchanged.
        StateMachine.getInstance().addMonitorOfCustomGroupStatus(GroupType, GrpGUID, customGroupModifyHandler, 0, false);
        asyncGroupMassageHandler.post(timeRunble);
    }

    @Override
    public void onStop() {
        super.onStop();
        // removeCallbacks drops the pending delayed run, so polling stops until the next onStart.
        if (timeRunble != null) {
            asyncGroupMassageHandler.removeCallbacks(timeRunble);
            timeRunble = null;
        }
        StateMachine.getInstance().removeMonitorOfCustomGroupStatus(customGroupModifyHandler);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        //隐藏时停止监听
        if (hidden) {
            StateMachine.getInstance().removeMonitorOfCustomGroupStatus(customGroupModifyHandler);
        } else {
            // Showing the fragment again re-registers with the same arguments as onStart, so the
            // group modification notices resume.
            StateMachine.getInstance().addMonitorOfCustomGroupStatus(GroupType, GrpGUID, customGroupModifyHandler, 0, false);
        }
    }



    private void loadData() {
        // A call made while a load is pending is dropped rather than queued. For example, a
        // modification notice that arrives during the onStart load does not start a second
        // request.
        if (!loadingData) {
            loadingData = true;
            userGuid = AppConfig.getInstance(getContext()).getUserGUID();//获取用户ID
            // The block runs off the main thread inside AsyncInvokeAdapter. The returned serial is
            // kept so the handler can match the reply.
            CustomGroupInfo = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                @Override
                public BaseResult run() {//获取群组消息环境
                    return UMSInteractive.getInstance().getCustomGroupInfo(userGuid, GrpGUID, true, AppConfig.getInstance(getContext()).getUserLoginPassword());
                }
            }, ASYNC_INVOKE_TYPE_CUSTOM_GROUP, asyncGroupMassageHandler);
        }
    }

    /**
     * Runs on the thread that created the fragment, so the view updates and toasts in each branch
     * run there. Replies carry "invokeType", "serial" and a parcelable "result" in the message
     * data.
     */
    private Handler asyncGroupMassageHandler = new Handler() {//获取群组消息环境处理

        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            String invokeType = b.getString("invokeType");
            int invokeSerial = b.getInt("serial");
            BaseResult result = b.getParcelable("result");

            // Switching on a String needs a non-null invokeType, so every message posted here must
            // set it.
            switch (invokeType) {
                case ASYNC_INVOKE_TYPE_CHANGE_ICON:
                    // The type check and the serial check together keep a stale or mismatched
                    // reply from being cast. A non-zero result only writes a debug log, and the
                    // user sees no failure message.
                    if (invokeSerial == changeGroupPicture && result instanceof UpdateCustomGroupInfoResult) {
                        UpdateCustomGroupInfoResult mUpdateCustomGroupInfoResult = (UpdateCustomGroupInfoResult) result;
                        if (mUpdateCustomGroupInfoResult != null) {
                            switch (mUpdateCustomGroupInfoResult.getResult()) {
                                case 0:
                                    Toast.makeText(getContext(), "图像更换成功", Toast.LENGTH_SHORT).show();
                                    break;
                                default:
                                    Log.d("DEVTAG24", "default fatal");
                                    break;

                            }
                        }
                    }
                    break;
                case ASYNC_INVOKE_TYPE_CUSTOM_GROUP:
                    // Only a matching reply clears loadingData. A reply from an older request
                    // leaves the guard set.
                    if (invokeSerial == CustomGroupInfo && result instanceof GetCustomGroupInfoResult) {
                        GetCustomGroupInfoResult mGetCustomGroupInfoResult = (GetCustomGroupInfoResult) result;
                        loadingData = false;
                        if (mGetCustomGroupInfoResult != null) {
                            switch (mGetCustomGroupInfoResult.getResult()) {
                                case 0:
                                    if (mGetCustomGroupInfoResult.getGroup() != null) {
                                        UMSCustomGroup mUMSCustomGroup = mGetCustomGroupInfoResult.getGroup();
                                        Log.d("devtag23", "22getGroupName=" + mUMSCustomGroup.getGroupName());
                                        iconUrl = mUMSCustomGroup.getIconUrl();
                                        // Glide shows default_photo until the server icon loads
                                        // into the header image.
                                        Glide.with(mActivity)
                                                .load(mUMSCustomGroup.getIconUrl())
                                                .placeholder(R.drawable.default_photo)
                                                .into(main_picture);//群组头像
                                        txt_group_name.setText(mUMSCustomGroup.getGroupName());//群组名称
                                        // GrpName and Description are cached so that onClick
                                        // passes the server's current values to the rename,
                                        // description and QR code screens.
                                        GrpName = mUMSCustomGroup.getGroupName();//修改后群组名称
                                        Description = mUMSCustomGroup.getGroupDescription();//群组描述
                                    }

                                    break;
                            }
                        }
                    }

                    break;

                case ASYNC_INVOKE_TYPE_REQUESTED_MEMBER_CUSTOMGROUP://成员已申请个数
                    // The badge shows the number of returned members. For example, three pending
                    // requests give a badge of 3.
                    if (invokeSerial == asyncRequestMemberOfCustomGroup && result instanceof GetRequestedMemberOfCustomGroupResult) {
                        GetRequestedMemberOfCustomGroupResult getRequestData = (GetRequestedMemberOfCustomGroupResult) result;
                        if (getRequestData != null) {
                            switch (getRequestData.getResult()) {
                                case 0:
                                    if (getRequestData.getMembers() != null) {
                                        badge_view_with_text.setShowNum(true);
                                        badge_view_with_text.setBadgeNum(getRequestData.getMembers().size());
                                        badge_view_with_text.redraw();
                                        // Returning here skips the hide step below. A failure, a
                                        // null member list, a mismatched serial or a wrong result
                                        // type all fall through and hide the badge.
                                        return;
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    // 没有可显示的申请个数时隐藏角标
                    badge_view_with_text.setShowNum(false);
                    badge_view_with_text.redraw();
                    break;

                case ASYNC_INVOKE_TYPE_DISSOLVE_CUSTOM_GROUP://删除或退出亲情圈
                    // Handles both the admin dissolve and the non-admin leave request, which share
                    // this invoke type. The wording of the message follows isAdmin.
                    pb_time.setVisibility(View.GONE);
                    StringBuffer text = new StringBuffer();
                    if (isAdmin) {
                        text.append("解散");
                    } else {
                        text.append("退出");
                    }
                    text.append("亲情圈");
                    // A result of 0 counts as success and closes the hosting activity. Any other
                    // value keeps the screen open with a failure toast.
                    if (result.getResult() == 0) {
                        text.append("成功");
                        mActivity.finish();
                    } else {
                        text.append("失败");
                    }

                    // The notification state is refreshed after either outcome, before the toast
                    // is shown.
                    StateMachine.getInstance().updateNotification(null);
                    Toast.makeText(mActivity, text.toString(), Toast.LENGTH_SHORT).show();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Remembers the last modification that caused a reload, so an equal notice delivered again
     * does not reload twice.
     */
    GetNotificationResult.CustomGroupModification lastCustomGroupModification = null;
    private Handler customGroupModifyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Notices arrive as a parcelable list under "data", and a message without it is
            // ignored.
            ArrayList<GetNotificationResult.CustomGroupModification> m = msg.getData().getParcelableArrayList("data");
            if (null != m) {
                for (GetNotificationResult.CustomGroupModification i : m) {
                    // Only the "customGroupModificationInfo" field counts. Other modified fields
                    // in the list are skipped.
                    if (i.getModifiedField().equals("customGroupModificationInfo")
                            && (null == lastCustomGroupModification || !lastCustomGroupModification.equals(i))) {
                        ELog.i(TAG, "custom group modified");
                        lastCustomGroupModification = i;
                        // One reload covers the whole message, so the loop stops at the first new
                        // matching notice.
                        loadData();
                        break;
                    }
                }
            }
        }
    };

    /**
     * 获取未处理的成员申请情况
     */
    private void getRequestData() {
        // Called every second by TimeRunble. Each call replaces the stored serial, so only the
        // newest count reply updates the badge.
        asyncRequestMemberOfCustomGroup = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return UMSInteractive.getInstance().getRequestedMemberOfCustomGroup(AppConfig.getInstance(mActivity).getUserGUID(), GrpGUID, AppConfig.getInstance(mActivity).getUserLoginPassword());
            }
        }, ASYNC_INVOKE_TYPE_REQUESTED_MEMBER_CUSTOMGROUP, asyncGroupMassageHandler);
    }



    @Override
    public void onClick(View v) {
        // Rows limited to admins show a toast for other users instead of opening the screen. The
        // description and QR code rows open for everyone.
        switch (v.getId()) {
            case R.id.relat_revise_family_name://修改群名称
                // The rename screen receives the cached name, which may have been refreshed by the
                // last group-info reply.
                if (isAdmin) {
                    Intent ReceveName = new Intent(getContext(), ReviseCircleFrendNameView.class);
                    Bundle grpName = new Bundle();
                    grpName.putString("grpName", GrpName);
                    grpName.putString("GrpGUID", GrpGUID);
                    ReceveName.putExtras(grpName);
                    startActivity(ReceveName);
                } else {
                    BuildUtils.setToast(getContext(), "不是管理员权限无法修改名称");
                }

                break;
            case R.id.main_picture://修改头像
                if (isAdmin) {
                    ImageReviseDialog();
                } else {
                    BuildUtils.setToast(getContext(), "不是管理员权限无法修改");
                }

                break;
            case R.id.relat_describ_family://描述亲情圈
                // isAdmin is passed along so the description screen can decide on its own whether
                // editing is allowed.
                Intent describInt = new Intent(getContext(), FamilyDescribeView.class);
                Bundle describ = new Bundle();
                describ.putString("Description", Description);
                describ.putString("GrpGUID", GrpGUID);
                describ.putBoolean("isAdmin", isAdmin);
                describInt.putExtras(describ);
                startActivity(describInt);
                break;
            case R.id.relat_family_dimension_code://二维码亲情圈
                Intent DimensionCodeInt = new Intent(getContext(), FamilyDimensionCodeView.class);
                Bundle code = new Bundle();
                code.putString("GrpGUID", GrpGUID);
                code.putString("GrpName", GrpName);
                code.putString("GroupType", GroupType);
                // iconUrl is set only by a successful group-info reply, so before that it is null.
                code.putString("iconUrl", iconUrl);
                DimensionCodeInt.putExtras(code);
                startActivity(DimensionCodeInt);
                break;
            case R.id.relat_invite_numbber://亲情圈邀请
                if (isAdmin) {
                    Intent InvitedNumb = new Intent(getContext(), InvitedNumberActivity.class);
                    Bundle Request = new Bundle();
                    Request.putString("GrpGUID", GrpGUID);
                    InvitedNumb.putExtras(Request);
                    startActivity(InvitedNumb);
                } else {
                    BuildUtils.setToast(getContext(), "不是管理员权限无法邀请成员");
                }

                break;
            case R.id.relat_apply_for_information://审批成员
                if (isAdmin) {
                    Intent Inpfor = new Intent(getContext(), InplayForInformationActivity.class);
                    Bundle Request = new Bundle();
                    Request.putString("GrpGUID", GrpGUID);
                    Request.putString("AdminGUID", AdminGUID);//管理群组
                    Inpfor.putExtras(Request);
                    startActivity(Inpfor);
                } else {
                    BuildUtils.setToast(getContext(), "不是管理员权限无法查看申请信息");
                }

                break;
            // The row and the button share this case, so tapping either one sends the same
            // request.
            case R.id.rl_circle_setting_dissolution:
            case R.id.tv_exit_circle://解散
                if (isAdmin) {
                    pb_time.setVisibility(View.VISIBLE);
                    // Admins dissolve the group immediately, and the progress bar is hidden again
                    // when the reply arrives in the handler.
                    AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                        @Override
                        public BaseResult run() {
                            return UMSInteractive.getInstance().dissolveCustomGroup(userGuid, GrpGUID);
                        }
                    }, ASYNC_INVOKE_TYPE_DISSOLVE_CUSTOM_GROUP, asyncGroupMassageHandler);
                } else {//非管理员
                    // A non-admin with memBind equal to 1 only gets a toast, and no request is
                    // sent.
                    if(memBind==1){
                        BuildUtils.setToast(getContext(),"请先解绑机顶盒的关联关系");
                    }else {
                        pb_time.setVisibility(View.VISIBLE);
                        AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                            @Override
                            public BaseResult run() {
                                // Leaving is sent through requestJoinCustomGroup with 2 as its
                                // last argument. Its reply reuses the dissolve invoke type, so it
                                // gets the same toast and finish handling.
                                return UMSInteractive.getInstance().requestJoinCustomGroup(AppConfig.getInstance(getContext()).getUserGUID(), GrpGUID, AppConfig.getInstance(getContext()).getUserLoginPassword(), 2);
                            }
                        }, ASYNC_INVOKE_TYPE_DISSOLVE_CUSTOM_GROUP, asyncGroupMassageHandler);

                    }
                }

                break;

        }
    }
    /* 截取图片 */
   public void cropRawPhoto(Uri uri) {
       // Builds a system crop request at a 3:2 ratio with a 240 by 160 output size.
       Intent intent = new Intent("com.android.camera.action.CROP");
       intent.setDataAndType(uri, "image/*");
       intent.putExtra("crop", "false");
       intent.putExtra("aspectX", 3);// 裁剪框比例
       intent.putExtra("aspectY", 2);
       intent.putExtra("outputX", output_X);// 输出图片大小
       intent.putExtra("outputY", output_Y);
       // With return-data set, the cropped bitmap comes back in the "data" extra, which
       // setImageToHeadView reads under CODE_RESULT_REQUEST.
       intent.putExtra("return-data", true);
       startActivityForResult(intent, CODE_RESULT_REQUEST);
   }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Cancelled results are skipped, except when PermissionUtil reports "sys_miui", where they
        // are routed as well.
        if (resultCode != Activity.RESULT_CANCELED || PermissionUtil.getSystem().equals("sys_miui")) {
            switch (requestCode) {
                case CODE_RESULT_REQUEST:
                    if (intent != null) {
                        setImageToHeadView(intent);
                    }
                    break;
                case CODE_GALLERY_REQUEST:
                    if (intent != null && intent.getData() != null) {
                        // A picked gallery image goes straight to a crop step whose result is
                        // uploaded under CODE_RESULT_REQUEST.
                        startActivityForResult(PathDealUtil.getInstance().cropRawPhoto(intent.getData(), mActivity, isSquare), CODE_RESULT_REQUEST);
                    }
                    break;
                case CODE_CAMERA_REQUEST:
                        // The camera result does not read the returned intent.
                        // PathDealUtil.ShootPhoto builds the follow-up crop intent itself.
                        Intent intent1 = PathDealUtil.getInstance().ShootPhoto(mActivity, false);
                        if (intent1 != null) {
                            startActivityForResult(intent1, CODE_RESULT_REQUEST);
                        }
                    break;
            }
            super.onActivityResult(requestCode, resultCode, intent);
            // Every result that passes the check above is also given to the ImagePicker, which
            // drives its own chooser, camera and crop callbacks.
            imagePicker.onActivityResult(this, requestCode, resultCode, intent);
        }
    }
    public int ImageReviseDialog() {
        // A new picker is created each time the dialog opens, replacing the one that
        // onActivityResult and onRequestPermissionsResult forward to.
        imagePicker = new ImagePicker();
        imagePicker.setTitle("设置头像");
        // Turning cropping on makes the picker call onCropImage with the cropped image, and that
        // callback does the upload.
        imagePicker.setCropImage(true);
        List<String> strings = new ArrayList<>();
        strings.add("相册");
        strings.add("拍摄");
        DialogUIUtils.showBottomSheetAndCancel(mActivity,strings,"取消",new DialogUIItemListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
                // Position 0 is the gallery item and position 1 is the camera item, in the order
                // they were added to the list. Both callbacks handle the crop in the same way.
                switch (position) {
                    case 0: {
                        imagePicker.startChooser(MyFamilyCircleFragment.this, new ImagePicker.Callback() {
                            @Override
                            public void onPickImage(Uri imageUri) {
                                // 选中图片回调
                                Log.d(TAG, "imageUri=" + imageUri);
                            }

                            @Override
                            public void onCropImage(Uri imageUri) {
                                // 裁剪图片回调
                                Log.d(TAG, "imageUri=" + imageUri);
                                if(imageUri != null){
                                    try {
                                        // Loads the cropped image as a full bitmap. An IOException
                                        // here skips the upload and only prints the stack trace.
                                        photo = MediaStore.Images.Media.getBitmap(mActivity.getContentResolver(), imageUri);
                                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                        // JPEG quality 100 keeps the full quality of the cropped
                                        // image. The bytes are stored in byteArray, which the
                                        // background block reads later.
                                        photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);//压缩质量100
                                        byteArray = baos.toByteArray();//byte字节转换流
                                        // Recycling is safe here because the compressed bytes are
                                        // already in byteArray. The bitmap is not used again after
                                        // this point.
                                        photo.recycle();
                                        Log.d(TAG, "byteArray=" + byteArray);
                                        Log.d("devtag24", "GrpGUID=" + GrpGUID);
                                        Log.d("devtag24", "byteArray=" + byteArray.toString());
                                        // Storing the serial lets the handler show the success
                                        // toast only for the newest picture upload.
                                        changeGroupPicture = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                                            @Override
                                            public BaseResult run() {
                                                return UMSInteractive.getInstance().updateCustomGroupInfo(userGuid, GrpGUID, "", "", "png", byteArray, AppConfig.getInstance(getContext()).getUserLoginPassword());
                                            }
                                        }, ASYNC_INVOKE_TYPE_CHANGE_ICON, asyncGroupMassageHandler);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            // Crops with a fixed 3:2 rectangle and asks for a 300 by 200 result,
                            // with multi-touch and guidelines turned off.
                            @Override
                            public void cropConfig(CropImage.ActivityBuilder builder) {
                                // 裁剪参数配置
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
                        // Follows the same crop and upload steps as the gallery branch, but starts
                        // from the camera.
                        imagePicker.startCamera(MyFamilyCircleFragment.this, new ImagePicker.Callback() {
                            @Override
                            public void onPickImage(Uri imageUri) {
                                // 选中图片回调
                            }

                            @Override
                            public void onCropImage(Uri imageUri) {
                                // 裁剪图片回调
                                Log.d(TAG, "imageUri=" + imageUri);
                                if(imageUri != null){
                                    try {
                                        photo = MediaStore.Images.Media.getBitmap(mActivity.getContentResolver(), imageUri);
                                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                        photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);//压缩质量100
                                        byteArray = baos.toByteArray();//byte字节转换流
                                        photo.recycle();
                                        Log.d(TAG, "byteArray=" + byteArray);
                                        Log.d("devtag24", "GrpGUID=" + GrpGUID);

                                        Log.d("devtag24", "byteArray=" + byteArray.toString());
                                        changeGroupPicture = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                                            @Override
                                            public BaseResult run() {
                                                return UMSInteractive.getInstance().updateCustomGroupInfo(userGuid, GrpGUID, "", "", "png", byteArray, AppConfig.getInstance(getContext()).getUserLoginPassword());
                                            }
                                        }, ASYNC_INVOKE_TYPE_CHANGE_ICON, asyncGroupMassageHandler);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void cropConfig(CropImage.ActivityBuilder builder) {
                                // 裁剪参数配置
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

        // The return value is always 0 and is not used in onClick.
        return 0;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The picker sees every permission result first, whatever the request code.
        imagePicker.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        // Only results for request code 166 continue on to the camera capture step.
        if (requestCode != CAMERA_PERMISSION_REQUEST_CODE) {
            return;
        }
        boolean allGranted = true;
        for (int i = 0; i < permissions.length; i++) {
            // 0 is PackageManager.PERMISSION_GRANTED, so any other value marks that permission as
            // denied. One denial is enough to stop the capture.
            if (grantResults[i] != 0) {
                Log.e(TAG, "onRequestPermissionsResult permissions[" + i + "] = " + permissions[i] + " granted failed!!!");
                allGranted = false;
            } else {
                Log.d(TAG, "onRequestPermissionsResult permissions[" + i + "] = " + permissions[i] + " granted.");
            }
        }
        if (allGranted) {
            // The capture result comes back as CODE_CAMERA_REQUEST, which onActivityResult turns
            // into a crop request.
            startActivityForResult(PathDealUtil.getInstance().choseHeadImageFromCameraCapture(mActivity, IMAGE_FILE_NAME), CODE_CAMERA_REQUEST);
        } else {
            Toast.makeText(mActivity, "没有获取到权限，重新请求，或者关闭app", Toast.LENGTH_SHORT).show();
        }

    }

    //用来设置已有的
    private void setImageToHeadView(Intent intent) {
        // Prefers the bitmap returned in the "data" extra. When the intent has no extras, the
        // image is decoded from PathDealUtil.CACHE_PATH instead.
        Bundle extras = intent.getExtras();
        if (extras != null) {
            photo = extras.getParcelable("data");
        }else {
            try {
                // An exception while decoding is only printed, and the null check below then stops
                // the upload.
                photo = BitmapFactory.decodeFile(PathDealUtil.CACHE_PATH);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // With no bitmap, nothing is sent, and changeGroupPicture keeps the serial of the previous
        // upload.
        if (photo == null) {
            return;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);//压缩质量100
        byteArray = baos.toByteArray();//byte字节转换流
        photo.recycle();
        Log.d("devtag24", "GrpGUID=" + GrpGUID);
        Log.d("devtag24", "byteArray=" + byteArray.toString());
        // Sends the bytes with empty strings for the other two text fields and "png" as the
        // format. The reply is matched through changeGroupPicture.
        changeGroupPicture = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return UMSInteractive.getInstance().updateCustomGroupInfo(userGuid, GrpGUID, "", "", "png", byteArray, AppConfig.getInstance(getContext()).getUserLoginPassword());
            }
        }, ASYNC_INVOKE_TYPE_CHANGE_ICON, asyncGroupMassageHandler);

    }

    /**
     * Each run requests the pending member count and then reposts itself 1000 ms later, until
     * onStop removes it.
     */
    private class TimeRunble implements Runnable {
        @Override
        public void run() {
            getRequestData();
            // Posting the field rather than this instance means the chain follows whatever
            // runnable onStart last stored.
            asyncGroupMassageHandler.postDelayed(timeRunble, 1000);
        }

    }
}
