/*
 * Loads a web page through AgentWebUtil and tells the page when the fragment is hidden or shown.
 * The setup matches SHOWHomeFragment: the Activity is kept on attach, and the helper is built in
 * onCreateView from OpenUrl. onHiddenChanged maps a hide to AndroidToJsASPageQuit and a show to
 * AndroidToJsASPageEnter. Each of those calls window.systemEvent, and the page can tell them apart
 * only by the which/keyCode value.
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
import com.norrebex.util.ELog;

public class SHOWMainFragment extends BaseWebViewFragment {
    private Activity mActivity;
    private View view;

    public final int SCANNIN_GREQUEST_CODE = 61441;


    AgentWebUtil agentWebUtil;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires an Activity host. It sets mActivity before onCreateView uses it.
        mActivity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = inflater.inflate(R.layout.agent_web_layout,container,false);
        // Until this line runs, agentWebUtil is null, which is why resume, pause and destroy check
        // it first.
        agentWebUtil = new AgentWebUtil(mActivity, (ViewGroup) view.findViewById(R.id.managerCenterAgentWebViewID), OpenUrl());
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Fires only on hide/show transitions after the view exists. Quit and Enter do not
        // null-check agentWebUtil, so both rely on onCreateView having run.
        if (hidden) {
            AndroidToJsASPageQuit();
        } else {
            AndroidToJsASPageEnter();
        }

        ELog.i("test", "hide " + hidden);

    }

    /**
     * The route depends on package name. jiyuan, zhongyuan and youeryuan share "#/home", village
     * gets "#/home/1/148" and huailai gets "#/home/259". Any other package, including
     * com.norrebex.cloudvideo itself, takes "#/home/1/144".
     */
    public String OpenUrl() {
        StringBuffer sb = new StringBuffer(MainApp.mDEFAULT_H5URL_ADDRESS);
        switch (MainApp.mPackageNanme) {
            case "com.norrebex.cloudvideo.jiyuan":
            case "com.norrebex.cloudvideo.zhongyuan":
            case "com.norrebex.cloudvideo.youeryuan":
                sb.append("#/home");
                break;
            case "com.norrebex.cloudvideo.village":
                sb.append("#/home/1/148");
                break;
            case "com.norrebex.cloudvideo.huailai":
                sb.append("#/home/259");
                break;
            default:
                sb.append("#/home/1/144");
                break;
        }
        return sb.toString();
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    /**
     * Empty. A back press routed here does not reach the web page, unlike
     * SHOWValFragment.onBackKey.
     */
    public void onBackKey() {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (agentWebUtil != null)
            agentWebUtil.onResume();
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

    public void AndroidToJsASPageEnter(){
        agentWebUtil.quickCallJs("window.systemEvent", "{'which': 2001, 'keyCode': 2001}");
    }

    /**
     * Sent on hide with 2000, while the show event uses 2001.
     */
    public void AndroidToJsASPageQuit(){
        agentWebUtil.quickCallJs("window.systemEvent", "{'which': 2000, 'keyCode': 2000}");
    }
}
