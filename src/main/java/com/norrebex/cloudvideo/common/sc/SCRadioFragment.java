/*
 * Tab fragment that reuses SCMainFragment unchanged apart from the hash route and the page name it
 * loads.
 */
package com.norrebex.cloudvideo.common.sc;

import com.norrebex.cloudvideo.app.MainApp;

/**
 * SCMainActivity 的乡村广播 tab: 显示 H5 页面 "乡村广播"。
 */
public class SCRadioFragment extends SCMainFragment {

    @Override
    protected String pageUrl() {
        return MainApp.mDEFAULT_H5URL_ADDRESS + "#/radio";
    }

    @Override
    protected String pageName() {
        return "乡村广播";
    }
}
