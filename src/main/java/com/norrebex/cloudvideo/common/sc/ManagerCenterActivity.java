/*
 * Shows a web page for the manager center inside this screen through the AgentWebUtil helper.
 * onCreate builds the layout, picks the address with OpenUrl and hands it, together with the
 * container view, to the helper. The resume, pause and destroy callbacks pass on to the helper
 * after the superclass call, and their null checks skip the helper if onCreate never assigned it.
 */
package com.norrebex.cloudvideo.common.sc;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.common.activity.utils.AgentWebUtil;

//管理中心
public class ManagerCenterActivity extends BaseActivity {

    /**
     * Created once in onCreate and then driven by this activity's lifecycle callbacks.
     */
    AgentWebUtil agentWebUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These soft input flags are set before the content view: the keyboard starts hidden, and
        // the window resizes when it opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agent_web_layout);
        ((View)findViewById(R.id.ivStatusHeight)).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));//pading 状态栏
        // Built last because it needs the container view that exists only after setContentView.
        agentWebUtil=new AgentWebUtil(this,(ViewGroup) findViewById(R.id.managerCenterAgentWebViewID),OpenUrl());
    }


    @Override
    protected void onStart() {
        super.onStart();
    }


    /**
     * Returns a bundled local asset page for the one matching package name. Otherwise it appends
     * the "#/manager-center" route to the configured base address. Because equals is called on the
     * literal, a null package name simply takes the else branch.
     */
    private String OpenUrl() {
        String url = "";
        if ("com.norrebex.cloudvideo.shanxi".equals(MainApp.mPackageNanme)) {//陕西定制
            url = "file:///android_asset/medium/index.html";
        } else {
            url = MainApp.mDEFAULT_H5URL_ADDRESS + "#/manager-center";
        }
        return url;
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
        if (agentWebUtil != null) {
            agentWebUtil.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (agentWebUtil != null) {
            agentWebUtil.onDestroy();
        }
    }
}
