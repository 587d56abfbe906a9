/*
 * Lists pending requests to join a family circle and lets the admin accept or refuse each one.
 * onCreate binds the views, then getRequestData starts an asynchronous fetch whose reply arrives
 * in asyncRequestHandler. The handler fills the list and attaches adapter callbacks for agree and
 * refuse. Both callbacks call processCustomGroupRequest and report back to the same handler under
 * their own invoke type. Replies are matched by invoke type and by a serial number stored when
 * each call was started, and a successful agree or refuse closes the screen.
 */
package com.norrebex.cloudvideo.common.activity.info;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.common.adapter.AdapterRequestApplyForList;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetRequestedMemberOfCustomGroupResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.ProcessCustomGroupRequestResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSUser;
import com.norrebex.cloudvideo.util.PackageConfig;
import com.norrebex.util.ELog;

import java.util.ArrayList;
import java.util.List;

/**
 * 亲人圈申请加入详情
 */

public class InplayForInformationActivity extends BaseActivity {

    private static final String TAG = "InplayForInformationActivity";

    /**
     * These strings tag each asynchronous call, and the handler's switch routes replies on them,
     * so each must stay unique.
     */
    private static final String ASYNC_INVOKE_TYPE_REQUESTED_MEMBER_CUSTOMGROUP = "getRequestCustemGroup";
    private static final String ASYNC_INVOKE_TYPE_REQUESTED_MEMBER_CUSTOMGROUP_AGREE = "getRequestCustemGroupAgree";
    private static final String ASYNC_INVOKE_TYPE_REQUESTED_MEMBER_CUSTOMGROUP_REFUSE = "getRequestCustemGroupRefuse";

    /**
     * Serial numbers returned by AsyncInvokeAdapter.invoke; the handler ignores any reply whose
     * serial differs, such as a reply from an earlier agree when the admin tapped twice.
     */
    private int asyncRequestMemberOfCustomGroup, asyncRequestMemberOfCustomGroupAgree, asyncRequestMemberOfCustomGroupRefuse;

    private ListView list_show_applay_for;
    private TextView tv_no_info;
    private String getGroupGUID, getAdminGUID;
    private AdapterRequestApplyForList ApplyForAdapter;
    /**
     * The handler keeps its own copy of the members because the agree and refuse callbacks resolve
     * the tapped row index against this list when the call runs.
     */
    private List<UMSUser> setDatList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (new PackageConfig(MainApp.mPackageNanme).getPackageInVersion()) {
            setContentView(R.layout.sc_activity_inplay_for_information);
        } else {
            setContentView(R.layout.activity_inplay_for_information);
        }
        inCreateView();
        getRequestData();
    }

    private void getRequestData() {
        // The extras must be present and include GrpGUID and AdminGUID, which the agree and refuse
        // calls reuse later.
        Bundle getGroupMassage = getIntent().getExtras();
        getGroupGUID = getGroupMassage.getString("GrpGUID");
        getAdminGUID = getGroupMassage.getString("AdminGUID");
        // The fetch uses the signed-in user's GUID and password, while processing a request uses
        // the AdminGUID passed in the Intent.
        asyncRequestMemberOfCustomGroup = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return UMSInteractive.getInstance().getRequestedMemberOfCustomGroup(
                        AppConfig.getInstance(InplayForInformationActivity.this).getUserGUID(), getGroupGUID,
                        AppConfig.getInstance(InplayForInformationActivity.this).getUserLoginPassword());
            }
        }, ASYNC_INVOKE_TYPE_REQUESTED_MEMBER_CUSTOMGROUP, asyncRequestHandler);
    }

    private void inCreateView() {
        list_show_applay_for = (ListView) findViewById(R.id.list_show_applay_for);
        tv_no_info = (TextView) findViewById(R.id.tv_no_info);
        // The empty-state text starts hidden, and the handler changes it once members arrive.
        tv_no_info.setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_title)).setText("申请信息");
    }

    public void MyOnClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * Runs on the thread that created the activity, so replies from background calls can touch
     * views here.
     */
    private Handler asyncRequestHandler = new Handler() {
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            final String invokeType = b.getString("invokeType");
            int invokeSerial = b.getInt("serial");
            BaseResult result = b.getParcelable("result");
            // Every message must carry invokeType, because a switch on a null String throws a
            // NullPointerException.
            switch (invokeType) {
                case ASYNC_INVOKE_TYPE_REQUESTED_MEMBER_CUSTOMGROUP:
                    // The instanceof test also rejects a null result, so the later null check
                    // never fails at that point.
                    if (invokeSerial == asyncRequestMemberOfCustomGroup
                            && result instanceof GetRequestedMemberOfCustomGroupResult) {
                        //得到这个自定义组申请的所有成员
                        GetRequestedMemberOfCustomGroupResult getRequestData = (GetRequestedMemberOfCustomGroupResult) result;
                        if (getRequestData != null) {
                            // Only result code 0 fills the list; any other code, or a null member
                            // list, leaves the screen empty without a message.
                            switch (getRequestData.getResult()) {
                                case 0:
                                    if (getRequestData.getMembers() != null) {
                                        tv_no_info.setVisibility(View.VISIBLE);
                                        List<UMSUser> datList = getRequestData.getMembers();
                                        // Each member is rebuilt field by field into a new
                                        // UMSUser, so the adapter holds copies rather than the
                                        // objects from the result.
                                        setDatList = new ArrayList<UMSUser>();
                                        for (int i = 0; i < datList.size(); i++) {
                                            ELog.d(TAG, "getUserGUID=" + datList.get(i).getUserGUID());
                                            ELog.d(TAG, "getUserName=" + datList.get(i).getUserName());
                                            ELog.d(TAG, "getIconUrl=" + datList.get(i).getIconUrl());
                                            ELog.d(TAG, "isFriendFromBindedUser=" + datList.get(i).isFriendFromBindedUser());
                                            ELog.d(TAG, "isFriend=" + datList.get(i).isFriend());
                                            ELog.d(TAG, "isSTBUser=" + datList.get(i).isSTBUser());

                                            setDatList.add(new UMSUser(datList.get(i).getUserGUID(),
                                                    datList.get(i).getUserName(),
                                                    datList.get(i).getIconUrl(),
                                                    datList.get(i).isFriendFromBindedUser(),
                                                    datList.get(i).isFriend(),
                                                    datList.get(i).isSTBUser()
                                            ));
                                        }
                                        // The adapter receives tv_no_info along with the list, so
                                        // it can update the empty-state view itself.
                                        ApplyForAdapter = new AdapterRequestApplyForList(
                                                tv_no_info, setDatList, InplayForInformationActivity.this);
                                        list_show_applay_for.setAdapter(ApplyForAdapter);
                                        list_show_applay_for.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                                            }
                                        });
                                        // Despite the listener's name, this callback accepts the
                                        // request: it passes true as the decision for the user at
                                        // row i.
                                        ApplyForAdapter.setOnItemDeleteClickListener2(new AdapterRequestApplyForList.onItemDeleteListener2() {
                                            @Override
                                            public void onDeleteClick(final int i) {
                                                // Only the serial of the latest agree is kept, so a
                                                // reply to an earlier tap is dropped by the handler.
                                                asyncRequestMemberOfCustomGroupAgree = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                                                    @Override
                                                    public BaseResult run() {
                                                        return UMSInteractive.getInstance().processCustomGroupRequest(
                                                                getAdminGUID, getGroupGUID, setDatList.get(i).getUserGUID(), true,
                                                                AppConfig.getInstance(InplayForInformationActivity.this).getUserLoginPassword());
                                                    }
                                                }, ASYNC_INVOKE_TYPE_REQUESTED_MEMBER_CUSTOMGROUP_AGREE, asyncRequestHandler);
                                            }
                                        });

                                        // This callback refuses the request by passing false for
                                        // the user at row i, and it reports under the refuse
                                        // invoke type.
                                        ApplyForAdapter.setOnItemDeleteClickListener(new AdapterRequestApplyForList.onItemDeleteListener() {
                                            @Override
                                            public void onDeleteClick(final int i) {
                                                asyncRequestMemberOfCustomGroupRefuse = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                                                    @Override
                                                    public BaseResult run() {
                                                        return UMSInteractive.getInstance().processCustomGroupRequest(
                                                                getAdminGUID, getGroupGUID, setDatList.get(i).getUserGUID(), false,
                                                                AppConfig.getInstance(InplayForInformationActivity.this).getUserLoginPassword());
                                                    }
                                                }, ASYNC_INVOKE_TYPE_REQUESTED_MEMBER_CUSTOMGROUP_REFUSE, asyncRequestHandler);
                                            }
                                        });
                                    }
                                    break;
                            }
                        }
                    }
                    break;
                // Agree and refuse replies are handled alike: code 0 confirms with a toast and
                // finishes the screen, and any other code toasts a failure and stays.
                case ASYNC_INVOKE_TYPE_REQUESTED_MEMBER_CUSTOMGROUP_AGREE:
                    if (invokeSerial == asyncRequestMemberOfCustomGroupAgree
                            && result instanceof ProcessCustomGroupRequestResult) {
                        ProcessCustomGroupRequestResult mProcessCustomGroupRequestResult = (ProcessCustomGroupRequestResult) result;
                        if (mProcessCustomGroupRequestResult != null) {
                            switch (mProcessCustomGroupRequestResult.getResult()) {
                                case 0:
                                    Toast.makeText(InplayForInformationActivity.this, "你已同意加入", Toast.LENGTH_SHORT).show();
                                    finish();
                                    break;
                                default:
                                    Toast.makeText(InplayForInformationActivity.this, "加入失败", Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        }
                    }
                    break;
                case ASYNC_INVOKE_TYPE_REQUESTED_MEMBER_CUSTOMGROUP_REFUSE:
                    if (invokeSerial == asyncRequestMemberOfCustomGroupRefuse && result instanceof ProcessCustomGroupRequestResult) {
                        ProcessCustomGroupRequestResult mRefusr = (ProcessCustomGroupRequestResult) result;
                        if (mRefusr != null) {
                            switch (mRefusr.getResult()) {
                                case 0:
                                    Toast.makeText(InplayForInformationActivity.this, "你已拒绝加入", Toast.LENGTH_SHORT).show();
                                    finish();
                                    break;
                                default:
                                    Toast.makeText(InplayForInformationActivity.this, "拒绝失败", Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        }
                    }
                    break;
            }
            // The superclass call comes after the dispatch, and Handler's default handleMessage
            // does nothing.
            super.handleMessage(msg);
        }
    };
}
