package com.norrebex.cloudvideo.common.sc;

import com.norrebex.cloudvideo.app.MainApp;

/**
 * SCMainActivity 的乡音 tab: 显示 H5 页面 "乡音"。
 */
public class SCVioceFragment extends SCMainFragment {

    @Override
    protected String pageUrl() {
        return MainApp.mDEFAULT_H5URL_ADDRESS + "#/voice";
    }

    @Override
    protected String pageName() {
        return "乡音";
    }
}
