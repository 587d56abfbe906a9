/*
 * Hosts the LookHouseFamily fragment in a full-screen container under a custom status-bar spacer.
 * initView wires the back button to finish, sets the title text, sizes the spacer to the status
 * bar height and hides the title bar view. It then adds the fragment under the tag "lookHome" only
 * when the fragment manager has no fragment with that tag.
 */
package com.norrebex.cloudvideo.common.activity.monitor;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseFragmentActivity;
import com.norrebex.cloudvideo.common.fragment.monitor.LookHouseFamily;

public class LookHouseFamilyActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_look_house_family);

        initView();

    }


    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText("蜻蜓眼");
        // Replaces the spacer's layout params with LinearLayout params whose height equals the
        // status bar height reported by the base activity, so the spacer's parent is expected to
        // be a LinearLayout.
        findViewById(R.id.ivStatusHeight).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        findViewById(R.id.titleLLViewID).setVisibility(View.GONE);
        // A fragment object is created on every call, but it is only used when the tag lookup
        // below finds nothing. After the activity is recreated, the fragment manager has already
        // restored the tagged fragment, so the check prevents a second copy.
        Fragment firstFragment = new LookHouseFamily();
        android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();
        //开启碎片管理事务
        android.support.v4.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        //加入界面碎片
        if (fragmentManager.findFragmentByTag("lookHome") == null) {
            // When the fragment already exists, nothing is added and the commit below runs on an
            // empty transaction.
            fragmentTransaction.add(R.id.LookHouseFragmentViewID, firstFragment, "lookHome");
        }
        //提交碎片加入
        fragmentTransaction.commit();

    }


}
