/*
 * Screen with an empty, transparent title bar and a back button that finishes it, hosting
 * SCMyFragment in R.id.kindergartenFragmentViewID. onCreate only builds the frame and sizes the
 * status-bar spacer, while the fragment is attached later in onStart.
 */
package com.norrebex.cloudvideo.common.activity.my;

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
import com.norrebex.cloudvideo.common.sc.SCMyFragment;

public class KindergartenMyActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kindergarten_my);

		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		((TextView)findViewById(R.id.tv_title)).setText("");
		findViewById(R.id.ivStatusHeight).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,getStatusBarHeight()));
		findViewById(R.id.titleLLViewID).setBackgroundResource(R.color.my_transparent);
	}

	@Override
	protected void onStart() {
		// This runs on every start; a new SCMyFragment is added under the tag
		// "mySetting" only when none is there yet.
		super.onStart();
		//获取需要添加的Fragment
		Fragment fragment = new SCMyFragment();
		//获取FragmentManager管理器
		FragmentManager fragmentManager = getSupportFragmentManager();
		if (fragmentManager.findFragmentByTag("mySetting") != null) {
			return;
		}
		//开启事务
		FragmentTransaction fragmentTransaction =fragmentManager.beginTransaction();
		//添加Fragment
		fragmentTransaction.add(R.id.kindergartenFragmentViewID,  fragment, "mySetting");
		//提交事务
		fragmentTransaction.commit();
	}
}
