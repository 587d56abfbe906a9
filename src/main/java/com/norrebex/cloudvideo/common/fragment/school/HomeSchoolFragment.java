/*
 * Shows the home-school web page. onAttach keeps the activity, and onCreateView inflates the
 * layout, gives the web view that activity and a JavaScript bridge, then loads the home-school
 * route of the default H5 address. onBackKey passes the back key on to the web view.
 */
package com.norrebex.cloudvideo.common.fragment.school;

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
import com.norrebex.cloudvideo.util.CloudVideoJavascriptInterface;
import com.norrebex.util.EWebView;

/**
 * AppMainActivity 的家校 tab: 显示家校 H5 页面。
 */
public class HomeSchoolFragment extends BaseWebViewFragment {
    private EWebView eWebView;
    private Activity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept here so that onCreateView, which runs later, can hand the activity to the web view
        // and the bridge. The cast requires the host context to be an Activity.
        mActivity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_third, container, false);
        eWebView = (EWebView) view.findViewById(R.id.eWebView);
        eWebView.setActivity(mActivity);
        // Registered before loadPage, so scripts on the loaded page can reach the bridge under the
        // name cloudVideo.
        eWebView.addJavascriptInterface(new CloudVideoJavascriptInterface(mActivity), "cloudVideo");
        eWebView.loadPage(MainApp.mDEFAULT_H5URL_ADDRESS + "#/home-school", "家校");
        initWebView(eWebView, "HomeSchool");
        return view;
    }

    public void onBackKey() {
        // Requires onCreateView to have run, since eWebView is only assigned there.
        eWebView.onBackKey();
    }
}
