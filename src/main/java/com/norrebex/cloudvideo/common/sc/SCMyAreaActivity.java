/*
 * Shows a full-screen web page for the area tree inside an AgentWebUtil container. On creation,
 * the view reserved for the status bar is resized to the bar's height. The address is the app's H5
 * base address plus the area-tree route. Resume, pause and destroy events are passed on to the
 * container so the web view follows the activity lifecycle.
 */
package com.norrebex.cloudvideo.common.sc;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.common.activity.utils.AgentWebUtil;

public class SCMyAreaActivity extends BaseActivity {

    AgentWebUtil agentWebUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agent_web_layout);
        View statusHeight = findViewById(R.id.ivStatusHeight);
        // The view gets full width and a height equal to the status bar height from
        // getStatusBarHeight(), so the web content starts below the system bar.
        LinearLayout.LayoutParams statusLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,getStatusBarHeight());
        statusHeight.setLayoutParams(statusLayoutParams);
        String url = MainApp.mDEFAULT_H5URL_ADDRESS+"#/area-tree/init/0";
        // The web view is built inside the managerCenterAgentWebViewID container and loads the URL
        // straight away.
        agentWebUtil = new AgentWebUtil(this, (ViewGroup) findViewById(R.id.managerCenterAgentWebViewID), url);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null checks cover lifecycle calls that arrive after onCreate failed before the
        // helper was assigned.
        if (agentWebUtil != null) {
            agentWebUtil.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (agentWebUtil !=null) {
            agentWebUtil.onPause();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (agentWebUtil !=null) {
            agentWebUtil.onDestroy();
        }
    }
}
