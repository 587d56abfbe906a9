/*
 * Fragment that forwards its own pause and resume, tagged with fragmentTag, to an EWebView; until
 * initWebView is called, both callbacks do nothing beyond the base behavior.
 */
package com.norrebex.cloudvideo.common.activity.base;

import android.support.v4.app.Fragment;

import com.norrebex.util.EWebView;

public class BaseWebViewFragment extends Fragment {
    private EWebView eWebView;
    private String fragmentTag;

    public void initWebView(EWebView eWebView, String fragmentTag) {
        this.eWebView = eWebView;
        this.fragmentTag = fragmentTag;
    }

    public void onPause() {
        super.onPause();
        if (eWebView != null) {
            eWebView.onPause(fragmentTag);
        }
    }

    public void onResume() {
        super.onResume();
        if (eWebView != null) {
            eWebView.onResume(fragmentTag);
        }
    }
}
