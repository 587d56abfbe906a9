/*
 * Tab fragment that reuses SCMainFragment unchanged apart from the hash route and the page name it
 * loads.
 */
package com.norrebex.cloudvideo.common.sc;

import com.norrebex.cloudvideo.app.MainApp;

/**
 * SCMainActivity 的便民服务 tab: 显示 H5 页面 "便民服务"。
 */
public class SCPublicFragment extends SCMainFragment {

    @Override
    protected String pageUrl() {
        return MainApp.mDEFAULT_H5URL_ADDRESS + "#/public";
    }

    @Override
    protected String pageName() {
        return "便民服务";
    }
}
