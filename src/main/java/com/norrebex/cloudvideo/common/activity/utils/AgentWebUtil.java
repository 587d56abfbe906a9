/*
 * Puts a WebView with JavaScript and DOM storage on into a caller-supplied container and loads the
 * URL. A file request from the page works in a fixed order. onShowFileChooser stores the page's
 * callback, asks the host activity for a request code and starts the chooser intent for a result.
 * The activity's onActivityResult must then pass the result to onFileChoose, which hands the
 * picked URIs to the page and calls onFinishChooseFile.
 */
package com.norrebex.cloudvideo.common.activity.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norrebex.util.agentWebView.IFileChooserAgentListener;

/**
 * 在给定的容器里放一个 WebView 并打开 url; 生命周期由宿主 activity / fragment 转过来。
 * 页面要选文件时, 向宿主 activity (IFileChooserAgentListener) 要一个请求码,
 * 结果经 onFileChoose 回到页面。
 */
public class AgentWebUtil {
    private Activity activity;
    private WebView webView;
    /**
     * The page's file-chooser callback that is still waiting for an answer. It is set in
     * onShowFileChooser and cleared once onFileChoose delivers. Only one is kept at a time.
     */
    private ValueCallback<Uri[]> filePathCallback;

    public AgentWebUtil(Activity activity, ViewGroup container, String url) {
        this.activity = activity;
        webView = new WebView(activity);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                if (!(AgentWebUtil.this.activity instanceof IFileChooserAgentListener)) {
                    // Returning false tells WebView the chooser was not handled, so the page's
                    // file input gets no result from this class.
                    return false;
                }
                if (filePathCallback != null) {
                    // An earlier request that is still waiting is answered with null before its
                    // callback is replaced, so that page does not wait forever.
                    filePathCallback.onReceiveValue(null);
                }
                filePathCallback = callback;
                int requestCode = ((IFileChooserAgentListener) AgentWebUtil.this.activity).onStartChooseFile(AgentWebUtil.this);
                AgentWebUtil.this.activity.startActivityForResult(params.createIntent(), requestCode);
                return true;
            }
        });
        container.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.loadUrl(url);
    }

    /**
     * 调用页面里的 js 函数, 例如 quickCallJs("window.systemEvent", "{'which': 2001}")
     * 执行 window.systemEvent({'which': 2001})。
     */
    public void quickCallJs(String method, String param) {
        // The call text is built by plain concatenation, so param must already be valid
        // JavaScript, such as a quoted string or an object literal. The script's return value is
        // discarded.
        webView.evaluateJavascript(method + "(" + param + ")", null);
    }

    public void onResume() {
        webView.onResume();
    }

    public void onPause() {
        webView.onPause();
    }

    public void onDestroy() {
        ((ViewGroup) webView.getParent()).removeView(webView);
        webView.destroy();
    }

    public void onFileChoose(int requestCode, int resultCode, Intent data) {
        if (filePathCallback != null) {
            // parseResult turns the result code and intent into a URI array, or null when the pick
            // was cancelled.
            filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            filePathCallback = null;
        }
        ((IFileChooserAgentListener) activity).onFinishChooseFile(requestCode, this);
    }
}
