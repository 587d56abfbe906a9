/*
 * Shows a paged family album for the group named in the activity intent. Loading takes two steps:
 * the group info is fetched first for its member list, and only with a non-empty list is the album
 * fetched. Each album entry then gets the uploader's nickname and icon from the matching member.
 * Both requests run through AsyncInvokeAdapter and answer on asyncInvokeHandler, which drops any
 * reply whose serial isn't the latest request's. Pull-to-refresh restarts at page 1, or fetches
 * the members again if there are none. Load-more moves the static pageIndex forward, and a delete
 * reply reaching the handler triggers a refresh.
 */
package com.norrebex.cloudvideo.common.fragment.info;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.view.photoView.Image;
import com.norrebex.cloudvideo.common.view.scanner.MyListView;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.HttpFunction;
import com.norrebex.cloudvideo.csInteractive.csm.CSMInteractive;
import com.norrebex.cloudvideo.csInteractive.csm.entity.CSMFamilyCircleEntity;
import com.norrebex.cloudvideo.csInteractive.csm.entity.GetFamilyAlbumResult;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetCustomGroupInfoResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSUser;

import java.util.ArrayList;
import java.util.List;

public class FamilyPhotoFragment extends Fragment implements MyListView.OnRefreshListener {
    private static final String ASYNC_INVOKE_TYPE_GET_FAMILY_ALBUM = "album";
    private static final String ASYNC_INVOKE_TYPE_USER_INFO = "userInfo";
    private static final String pageSize = "10";
    private Activity mActivity;
    private MyListView listView;
    private AdapterFamilyPhoto familyPhoto;
    private List<List<Image>> imagesList;
    private List<UMSUser> members;
    /**
     * Serial of the latest request of either kind. Starting a new request makes replies to every
     * earlier one be ignored, whichever kind they were.
     */
    private int asyncGetSerial;
    private TextView tv_no_info;
    /**
     * Static, so it is shared by every instance of this fragment. getFamilyPhoto and updateRefresh
     * reset it to 1, and onLoad increases it.
     */
    public static int pageIndex = 1;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_family_photo, container, false);
        listView = (MyListView) view.findViewById(R.id.lv_main);
        tv_no_info = (TextView) view.findViewById(R.id.tv_no_info);
        tv_no_info.setVisibility(View.GONE);
        listView.setonRefreshListener(this);

        // As in the call fragment, assumes the intent has extras with the group GUID and type, and
        // writes them into AppConfig before the first request reads them.
        Bundle bundle = mActivity.getIntent().getExtras();
        String GrpGUID = bundle.getString("groupGUID");
        AppConfig.getInstance(mActivity).setGrpGUID(GrpGUID);
        String GroupType = bundle.getString("groupGroupType");
        AppConfig.getInstance(mActivity).setGroupType(GroupType);

        // Starts the chain: the group-info reply fills members, and only then is the album
        // requested.
        getCustomGroupInfo();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    /**
     * Builds a new empty list and adapter each time, so pages loaded before are dropped. The
     * adapter also gets the no-info view and this handler.
     */
    private void getFamilyPhoto() {
        imagesList = new ArrayList<>();
        familyPhoto = new AdapterFamilyPhoto(tv_no_info, mActivity, imagesList, asyncInvokeHandler);
        listView.setAdapter(familyPhoto);
        pageIndex = 1;
        getFamilyAlbum();
    }

    /**
     * pageIndex is read when run executes, so a change to it before then changes which page is
     * fetched.
     */
    private void getFamilyAlbum() {
        asyncGetSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            AppConfig appConfig = AppConfig.getInstance(mActivity);

            @Override
            public BaseResult run() {
                return CSMInteractive.getInstance().getFamilyAlbum(appConfig.getUserGUID(), appConfig.getGrpGUID(), appConfig.getGroupType(), pageSize, pageIndex);
            }
        }, ASYNC_INVOKE_TYPE_GET_FAMILY_ALBUM, asyncInvokeHandler);
    }

    private void getCustomGroupInfo() {
        asyncGetSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                AppConfig appConfig = AppConfig.getInstance(mActivity);
                return UMSInteractive.getInstance().getCustomGroupInfo(appConfig.getUserGUID(), appConfig.getGrpGUID(), true, appConfig.getUserLoginPassword());
            }
        }, ASYNC_INVOKE_TYPE_USER_INFO, asyncInvokeHandler);
    }

    /**
     * Each message bundle carries invokeType, serial and result; invokeType picks the branch.
     */
    private Handler asyncInvokeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            String invokeType = b.getString("invokeType");
            int invokeSerial = b.getInt("serial");
            BaseResult result = (BaseResult) b.getParcelable("result");

            switch (invokeType) {
                case ASYNC_INVOKE_TYPE_GET_FAMILY_ALBUM:
                    if (invokeSerial == asyncGetSerial) {
                        if (result instanceof GetFamilyAlbumResult) {
                            GetFamilyAlbumResult loginResult = (GetFamilyAlbumResult) result;
                            if (loginResult != null) {
                                switch (loginResult.getResult()) {
                                    case 0:
                                        // The uploader details are filled in only when members are
                                        // known. Example: an entry whose uploadUserId equals a
                                        // member's GUID takes that member's nickname and icon, and
                                        // an entry with no match keeps its fields unchanged. With
                                        // no members, the no-info text is shown instead.
                                        if (members != null && members.size() > 0) {
                                            List<CSMFamilyCircleEntity> csmFamilyCircleEntities = loginResult.getFamilyCircleInfo();
                                            for (int i = 0; i < csmFamilyCircleEntities.size(); i++) {
                                                for (int k = 0; k < members.size(); k++) {
                                                    if (csmFamilyCircleEntities.get(i).getUploadUserId().equals(members.get(k).getUserGUID())
                                                            ) {
                                                        csmFamilyCircleEntities.get(i).setUsername(members.get(k).getNickName());
                                                        csmFamilyCircleEntities.get(i).setUserUrl(members.get(k).getIconUrl());
                                                    }
                                                }

                                            }
                                            tv_no_info.setVisibility(View.GONE);
                                            loginResult.setFamilyCircleInfo(csmFamilyCircleEntities);
                                            familyPhoto.setGetFamilyAlbumResult(loginResult);
                                            listView.onRefreshComplete();
                                        } else {
                                            tv_no_info.setVisibility(View.VISIBLE);
                                        }
                                        break;
                                    // A nonzero result code ends the refresh indicator and leaves
                                    // the list as it was.
                                    default:
                                        listView.onRefreshComplete();
                                        break;
                                }
                            } else {
                                listView.onRefreshComplete();
                                Toast.makeText(mActivity, "连接服务器失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    break;
                case ASYNC_INVOKE_TYPE_USER_INFO:
                    if (invokeSerial == asyncGetSerial) {
                        if (result instanceof GetCustomGroupInfoResult) {
                            GetCustomGroupInfoResult GroupInfo = (GetCustomGroupInfoResult) result;
                            if (GroupInfo != null) {
                                switch (GroupInfo.getResult()) {
                                    case 0:
                                        // An empty member list requests the group info again, so
                                        // the album isn't loaded until the group reports at least
                                        // one member.
                                        members = GroupInfo.getGroup().getMembers();
                                        if (members != null && members.size() > 0) {
                                            getFamilyPhoto();
                                        } else {
                                            getCustomGroupInfo();
                                        }
                                        break;
                                    default:
                                        if (listView != null) {
                                            listView.onRefreshComplete();
                                        }
                                        Toast.makeText(mActivity, "失败！", Toast.LENGTH_SHORT).show();
                                        break;
                                }
                            } else {
                                if (listView != null) {
                                    listView.onRefreshComplete();
                                }
                                Toast.makeText(mActivity, "连接服务器失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    break;
                // Delete replies are matched against the serial kept in HttpFunction, not
                // asyncGetSerial. A result code of 0 reloads from page 1.
                case "ASYNC_INVOKE_TYPE_DEL_FAMILY_CIRCLE":
                    if (invokeSerial == HttpFunction.asyncdelFamilyCircleInfoSerial) {
                        if (result.getResult() == 0) {
                            Toast.makeText(mActivity, "删除成功", Toast.LENGTH_SHORT).show();
                            updateRefresh();
                        } else {
                            Toast.makeText(mActivity, "删除失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };


    /**
     * Restarts at page 1 but keeps the current adapter, unlike getFamilyPhoto, which replaces it.
     */
    public void updateRefresh() {
        pageIndex = 1;
        getFamilyAlbum();
    }

    /**
     * Without members the album can't be annotated, so the group info is fetched again first.
     */
    @Override
    public void onRefresh() {
        if (members == null || members.size() == 0) {
            getCustomGroupInfo();
        } else {
            updateRefresh();
        }
    }

    /**
     * Asks for the next page; for example, after the first load pageIndex goes from 1 to 2 and
     * page 2 is requested with page size 10.
     */
    @Override
    public void onLoad() {
        pageIndex++;
        getFamilyAlbum();
    }


}
