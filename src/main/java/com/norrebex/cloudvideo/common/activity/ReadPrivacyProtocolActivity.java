/*
 * Shows the privacy policy in an EWebView and keeps the agree bar hidden until the page has been
 * scrolled to its bottom. The page is chosen by the application's package name. Cancel just
 * finishes the activity, while submit sets result code 65537 first, so the caller can tell
 * agreement from cancellation.
 */
package com.norrebex.cloudvideo.common.activity;

import android.os.Bundle;
import android.view.View;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.util.MyWebView;
import com.norrebex.util.EWebView;

public class ReadPrivacyProtocolActivity extends BaseActivity {
    EWebView ReadPrivacyProtocolEWebViewId;
    View ReadPrivacyProtocolRelativeViewID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_privacy_protocol);

        ReadPrivacyProtocolEWebViewId = (EWebView)findViewById(R.id.ReadPrivacyProtocolEWebViewId);
        ReadPrivacyProtocolEWebViewId.setActivity(this);
        // Only this one package name gets the first page; every other package loads the default
        // page.
        if ("com.norrebex.cloudvideo.jilin".equals(MainApp.mPackageNanme)) {
            //加载隐私条约
            ReadPrivacyProtocolEWebViewId.loadPage("http://203.0.113.10:8674/media/Privacy.html", "隐私条约");
        } else {
            //加载默认隐私条约
            ReadPrivacyProtocolEWebViewId.loadPage("http://monitor.example:10555/portal/Privacy.html", "隐私条约");
        }
        ReadPrivacyProtocolRelativeViewID = findViewById(R.id.ReadPrivacyProtocolRelativeViewID);

        ReadPrivacyProtocolEWebViewId.getWebView().setOnCustomScroolChangeListener(new MyWebView.ScrollInterface() {
            @Override
            public void onSChanged(int l, int t, int oldl, int oldt) {
                //webView.getContentHeight()内容高度
                //webView.getHeight()webview控件高度
                //webView.getScrollY() 滚动的距离
                float webViewContentHeight = ReadPrivacyProtocolEWebViewId.getWebView().getContentHeight() * ReadPrivacyProtocolEWebViewId.getWebView().getScale();
                float webViewCurrentHeight = ReadPrivacyProtocolEWebViewId.getWebView().getHeight() + ReadPrivacyProtocolEWebViewId.getWebView().getScrollY();
                System.out.println("webViewContentHeight=" + webViewContentHeight);
                System.out.println("webViewCurrentHeight=" + webViewCurrentHeight);
                //两者距离之差如果小于10个像素左右就判定和底部了,可能用少数手机不是特别准确调试可以减小，或者增大
                if (webViewContentHeight - webViewCurrentHeight <= 10) {
                    System.out.println("WebView滑动到了底端");
                    // The change is posted to the view's queue; it runs on every scroll event near
                    // the bottom, and repeat calls just set the same state again.
                    ReadPrivacyProtocolRelativeViewID.post(new Runnable() {
                        @Override
                        public void run() {

                            //展示“同意”按钮视图
                            ReadPrivacyProtocolRelativeViewID.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        });
    }

    /**
     * Only these two view ids are handled; a click from any other view does nothing.
     */
    public void ReadProtocolOnClick(View view) {
        switch (view.getId())
        {
            case R.id.ReadPrivacyProtocolCancel:
                //返回
                finish();
                break;
            case R.id.ReadPrivacyProtocolSubmit:
                //同意
                setResult(65537);
                finish();
                break;
        }
    }
}
