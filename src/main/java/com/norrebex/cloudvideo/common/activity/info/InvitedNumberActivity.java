/*
 * Entry screen for inviting members to a family circle. onCreate picks a layout and reads GrpGUID
 * from the launching Intent. Tapping the search row opens FamilyInviteFriend with that GUID. The
 * back button is handled by MyOnClick.
 */
package com.norrebex.cloudvideo.common.activity.info;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.util.PackageConfig;

/**
 * 邀请成员
 */
public class InvitedNumberActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "InvitedNumberActivity";

    private RelativeLayout relay_search_number;

    private String grpGUID;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (new PackageConfig(MainApp.mPackageNanme).getPackageInVersion()) {
            setContentView(R.layout.sc_activity_invite_number);
        } else {
            setContentView(R.layout.activity_invite_number);
        }
        // The Intent must carry extras, because getExtras() is dereferenced with no null check.
        grpGUID = getIntent().getExtras().getString("GrpGUID");
        inCreateView();
    }

    private void inCreateView() {
        relay_search_number = (RelativeLayout) findViewById(R.id.relay_search_number);
        //设置标题
        ((TextView) findViewById(R.id.tv_title)).setText("邀请成员");
        //设置监听
        relay_search_number.setOnClickListener(this);
    }

    public void MyOnClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.relay_search_number:
                //邀请朋友
                Intent InvitedNumb = new Intent(InvitedNumberActivity.this, FamilyInviteFriend.class);
                Bundle bunder = new Bundle();
                // The key is written as lowercase grpGUID, unlike the GrpGUID read in onCreate, so
                // FamilyInviteFriend must read it under this exact spelling.
                bunder.putString("grpGUID", grpGUID);
                InvitedNumb.putExtras(bunder);
                startActivity(InvitedNumb);
                break;
        }
    }

}
