/*
 * Tab fragment that keeps all of SCMainFragment's web view setup and only swaps in a different
 * hash route and page name.
 */
package com.norrebex.cloudvideo.common.sc;

import com.norrebex.cloudvideo.app.MainApp;

/**
 * SCMainActivity 的大村小事 tab: 显示 H5 页面 "大村小事"。
 */
public class SCAffairFragment extends SCMainFragment {

    @Override
    protected String pageUrl() {
        return MainApp.mDEFAULT_H5URL_ADDRESS + "#/home-village-affair/0/149";
    }

    @Override
    protected String pageName() {
        return "大村小事";
    }
}
