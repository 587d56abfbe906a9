/*
 * Shows a page in an EWebView instead of AgentWebUtil. onCreateView binds the view to the
 * Activity, exposes CloudVideoJavascriptInterface to page scripts as "cloudVideo", and starts a
 * thread that only posts one message to handler. The handler picks a URL and title by package
 * name, loads the page and then calls initWebView. Hide and show transitions are forwarded to
 * hidePage and showPage.
 */
package com.norrebex.cloudvideo.common.fragment.showplatform;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseWebViewFragment;
import com.norrebex.cloudvideo.util.CloudVideoJavascriptInterface;
import com.norrebex.util.ELog;
import com.norrebex.util.EWebView;

import org.greenrobot.eventbus.EventBus;

public class SHOWValFragment extends BaseWebViewFragment {
    public EWebView eWebView;
    private Activity mActivity;
    private View view;

    public final int SCANNIN_GREQUEST_CODE = 61441;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires an Activity host. setActivity and the JavaScript interface both
        // receive this value.
        mActivity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = inflater.inflate(R.layout.sc_fragment_webview, container, false);

        eWebView = (EWebView) view.findViewById(R.id.eWebView);

        eWebView.setActivity(mActivity);

        eWebView.addJavascriptInterface(new CloudVideoJavascriptInterface(mActivity), "cloudVideo");

        // The page load runs later, in handleMessage, on the handler's Looper. When the fragment
        // was created on the main thread, that means after onCreateView has returned.
        new Thread(new MyThread()).start();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        ELog.i("test", "hide " + hidden);
        // Assumes onCreateView has already set eWebView.
        if (hidden) {
            eWebView.hidePage();
        } else {
            eWebView.showPage();
        }

    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment.
     * handleMessage therefore touches eWebView on that thread, not on MyThread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int i = (Integer) msg.obj;
            // The URL is chosen by package name. village and huailai load base +
            // "#/home-village-affair/0/149". xin loads the xin_emsp_url string resource instead of
            // building on the base address, and getString needs the fragment attached. Every other
            // package loads base + "#/home-village-affair/0/145".
            if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.village") || MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.huailai"))
                eWebView.loadPage(MainApp.mDEFAULT_H5URL_ADDRESS + "#/home-village-affair/0/149", "大村小事");
            else if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.xin"))
                eWebView.loadPage(getString(R.string.xin_emsp_url), "文明实践");
            else
                eWebView.loadPage(MainApp.mDEFAULT_H5URL_ADDRESS + "#/home-village-affair/0/145", "大区小事");
            // Runs after loadPage for every message handled, with the tag "Main".
            initWebView(eWebView, "Main");
        }
    };

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sends exactly one message and ends. obtainMessage already targets handler, so sendMessage
     * delivers it there.
     */
    public class MyThread implements Runnable {

        @Override
        public void run() {
            Message message = handler.obtainMessage();
            message.obj =  0;
            handler.sendMessage(message);
        }
    }

    /**
     * Passes the back key to EWebView. This is valid only after onCreateView has set eWebView.
     */
    public void onBackKey() {
        eWebView.onBackKey();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

    }
}
