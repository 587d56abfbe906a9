/*
 * Loads a web page through AgentWebUtil, with the same attach, create and lifecycle forwarding as
 * SHOWMainFragment. Hiding the fragment sends the page a window.systemEvent with 2000, and showing
 * it sends one with 2001. OpenUrl is the only piece that differs between packages.
 */
package com.norrebex.cloudvideo.common.fragment.showplatform;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseWebViewFragment;
import com.norrebex.cloudvideo.common.activity.utils.AgentWebUtil;

public class SHOWVideoFragment extends BaseWebViewFragment {

    private Activity mActivity;
    private View view;

    public final int SCANNIN_GREQUEST_CODE = 61441;

    AgentWebUtil agentWebUtil;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mActivity must be set here, before onCreateView passes it to AgentWebUtil.
        mActivity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = inflater.inflate(R.layout.agent_web_layout,container,false);
        // Before this line, agentWebUtil is null. The lifecycle methods guard against that, but
        // the Quit/Enter calls do not.
        agentWebUtil = new AgentWebUtil(mActivity, (ViewGroup) view.findViewById(R.id.managerCenterAgentWebViewID), OpenUrl());
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Called only on hide/show transitions, which happen after onCreateView.
        if (hidden) {
            AndroidToJsASPageQuit();
        } else {
            AndroidToJsASPageEnter();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (agentWebUtil != null)
            agentWebUtil.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (agentWebUtil != null)
            agentWebUtil.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (agentWebUtil != null)
            agentWebUtil.onDestroy();
    }

    /**
     * For the xin package, a plain path is added: base + "emsp/www/". The result therefore depends
     * on how the base address ends. Every other package gets the hash route base + "#/share".
     */
    public String OpenUrl() {
        StringBuffer sb = new StringBuffer(MainApp.mDEFAULT_H5URL_ADDRESS);
        switch (MainApp.mPackageNanme) {
            case "com.norrebex.cloudvideo.xin":
                sb.append("emsp/www/");
                break;
            default:
                sb.append("#/share");
                break;
        }
        return sb.toString();
    }
    /**
     * Sent when the fragment becomes visible again.
     */
    public void AndroidToJsASPageEnter(){
        agentWebUtil.quickCallJs("window.systemEvent", "{'which': 2001, 'keyCode': 2001}");
    }

    /**
     * Sent on hide. It differs from the enter event only in the 2000 value.
     */
    public void AndroidToJsASPageQuit(){
        agentWebUtil.quickCallJs("window.systemEvent", "{'which': 2000, 'keyCode': 2000}");
    }


}
