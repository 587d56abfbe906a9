/*
 * Shows the web page named by the "securl" intent extra inside an AgentWebUtil-managed container,
 * with a spacer above it sized to the status bar. Resume, pause and destroy are forwarded to
 * AgentWebUtil so the page follows the activity lifecycle.
 */
package com.norrebex.cloudvideo.common.sc;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.common.activity.utils.AgentWebUtil;

public class SCSecWebActivity extends BaseActivity {
    private String Securl;
    private AgentWebUtil agentWebUtil;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agent_web_layout);
        Securl = getIntent().getStringExtra("securl");
        // The spacer gets the status bar height so the web content starts below the status bar.
        findViewById(R.id.ivStatusHeight).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        agentWebUtil = new AgentWebUtil(this, (ViewGroup) findViewById(R.id.managerCenterAgentWebViewID), Securl);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (agentWebUtil != null) {
            agentWebUtil.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        agentWebUtil.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        agentWebUtil.onDestroy();
    }
}
