/*
 * Hosts an H5 page in an EWebView for one tab, and subclasses override pageUrl and pageName to
 * choose the page. onAttach stores the host activity. onCreateView then inflates the layout, binds
 * the JavaScript bridge, loads the page and runs the base class setup. onHiddenChanged hides or
 * shows the page whenever the host hides or shows this fragment.
 */
package com.norrebex.cloudvideo.common.sc;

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
 * SCMainActivity 的首页 tab: 显示 H5 首页。
 * 其他 H5 tab (SCAffairFragment 等) 继承本类, 只换页面地址和名字。
 */
public class SCMainFragment extends BaseWebViewFragment {
    public EWebView eWebView;
    private Activity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept so that onCreateView, which runs after onAttach, can hand the activity to the web
        // view and to the bridge.
        mActivity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sc_fragment_webview, container, false);
        eWebView = (EWebView) view.findViewById(R.id.eWebView);
        eWebView.setActivity(mActivity);
        // Registered before loadPage, so the object named cloudVideo is in place when the page
        // loads.
        eWebView.addJavascriptInterface(new CloudVideoJavascriptInterface(mActivity), "cloudVideo");
        eWebView.loadPage(pageUrl(), pageName());
        initWebView(eWebView, pageName());
        return view;
    }

    protected String pageUrl() {
        return MainApp.mDEFAULT_H5URL_ADDRESS + "#/home";
    }

    protected String pageName() {
        return "首页";
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // eWebView is only assigned in onCreateView, so this relies on the view having been
        // created.
        if (hidden) {
            eWebView.hidePage();
        } else {
            eWebView.showPage();
        }
    }

    public void onBackKey() {
        eWebView.onBackKey();
    }
}
