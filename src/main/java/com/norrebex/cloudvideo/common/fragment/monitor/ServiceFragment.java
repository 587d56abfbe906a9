/*
 * Shows a public-service page: it sets the title, hides the top images, loads a banner into
 * img_community with Glide, and makes img_family open LiveVideoPlayerActivity. The banner address
 * combines a host from string resources with a fixed path. The activity captured in onAttach
 * supplies Glide's context, and onAttach runs before onCreateView builds the views. Tapping
 * img_family passes fixed play and device identifiers as intent extras.
 */
package com.norrebex.cloudvideo.common.fragment.monitor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.monitor.LiveVideoPlayerActivity;
import com.norrebex.util.ELog;

public class ServiceFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "LookHouseFamily";
    public TextView title_imv;
    private static final String ASYNC_INVOKE_TYPE_QUERY_IDENTIFY_CODE = "queryIdentifyCode";
    private static final String ASYNC_INVOKE_TYPE_CHECK_TEL_EXIST = "checkTELExist";
    private static final String ASYNC_INVOKE_TYPE_REJISTER = "userRejister";
    private View settingView;
    private EditText edt_code;
    private TextView edt_phone_numb;
    private Activity mActivity;
    private Button btn_submit;
    private ImageView imgMsg, iv_msgRed, img_family, img_community, img_top;
    private TextView but_get_return;
    private String titleName = "", phone = "";
    private int serialOfQueryIdentifyCode, serialOfCheckTELExist, serialOfRegister;
    private LinearLayout layout_permission_check;
    private Class<?> startMonitorActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host context to be an Activity; the reference is later handed to
        // Glide.with.
        this.mActivity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        settingView = inflater.inflate(R.layout.fragment_service, container, false);
        // Must run after the inflate above, because every lookup reads settingView; its return
        // value is not used here.
        inCreateView();
        return settingView;
    }

    private View inCreateView() {

        title_imv = (TextView) settingView.findViewById(R.id.title_imv);
        title_imv.setText("公益服务");
        img_family = (ImageView) settingView.findViewById(R.id.img_family);
        img_family.setBackgroundResource(R.drawable.list1);
        img_top = (ImageView) settingView.findViewById(R.id.img_top);
        img_top.setVisibility(View.GONE);
        img_community = (ImageView) settingView.findViewById(R.id.img_community);
        // The load is tied to the activity, and the image goes straight into img_community, which
        // is then made visible.
        Glide.with(mActivity)
                .load("http://" + getString(R.string.service_banner_address) + "/service-test/assets/classroom-live-list/detail-info.jpg").into(img_community);
        img_community.setVisibility(View.VISIBLE);
        img_family.setOnClickListener(this);

        ImageView top_imv = (ImageView) settingView.findViewById(R.id.top_imv);
        top_imv.setVisibility(View.GONE);
        // Sets full-width layout parameters and the title background on top_imv, though as GONE it
        // takes up no space.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        top_imv.setLayoutParams(layoutParams);
        top_imv.setScaleType(ImageView.ScaleType.FIT_XY);
        top_imv.setBackgroundResource(R.color.title_background);

        return settingView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_family:
                Intent videoCallIntent;
                videoCallIntent = new Intent(getActivity(), LiveVideoPlayerActivity.class);

                // Starts the player activity in a new task.
                videoCallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The extras are fixed values read by LiveVideoPlayerActivity under these keys;
                // controlPower is passed as false.
                videoCallIntent.putExtra("playUrl", "34228888888888888881");
                videoCallIntent.putExtra("deviceID", "51010100002858");
                videoCallIntent.putExtra("stbid", "51010100005049");
                videoCallIntent.putExtra("controlPower", false);
                ELog.i("LookHouseFamily", "start video play activity");
                startActivity(videoCallIntent);
                break;
            default:
                break;
        }
    }
}
